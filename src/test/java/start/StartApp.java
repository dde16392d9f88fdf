package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalor.mikun.MainEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.band.ApiClient;
import standin.StandInBand;
import standin.StandInServer;

/**
 * The start command (README): writes the sample data, starts the stand-ins, launches
 * MainEntryActivity under Robolectric, prints the texts the screen shows, top to bottom, and
 * writes target/main-screen.png. Its name is no test's, so a plain `mvn test` leaves it out; it
 * runs with `mvn -o -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File data = new File("target/start-data");
        writeSampleData(data);
        StandInServer server = new StandInServer(data);
        ApiClient.baseUrl = server.start(0);
        System.out.println("服务器替身: " + ApiClient.baseUrl);
        StandInBand band = startBand();

        MainEntryActivity activity = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        layout(decor, width, View.MeasureSpec.EXACTLY, height, View.MeasureSpec.EXACTLY);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);

        System.out.println("==== 屏幕上的文字（自上而下） ====");
        printTexts(decor);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View dialogDecor = dialog.getWindow().getDecorView();
            layout(dialogDecor, (int) (width * 0.9), View.MeasureSpec.EXACTLY, height, View.MeasureSpec.AT_MOST);
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
            System.out.println("---- 对话框 ----");
            printTexts(dialogDecor);
        }

        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + png.getAbsolutePath());
        band.stop();
        server.stop();
    }

    /** The band stand-in: a Xiaomi Smart Band 10, paired and answering scans and the app's link. */
    private static StandInBand startBand() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        StandInBand band = new StandInBand("AA:BB:CC:DD:EE:10", "Xiaomi Smart Band 10 1A2B", "miband10",
                "00112233445566778899aabbccddeeff");
        band.start();
        System.out.println("手环替身: Xiaomi Smart Band 10 1A2B (AA:BB:CC:DD:EE:10)");
        return band;
    }

    private static void layout(View view, int width, int widthMode, int height, int heightMode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void printTexts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1])
                : Integer.compare(places.get(a)[0], places.get(b)[0]));
        for (int i : order) {
            System.out.println(texts.get(i));
        }
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0 && view.getWidth() > 0 && view.getHeight() > 0) {
                int[] place = new int[2];
                view.getLocationInWindow(place);
                places.add(place);
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), places, texts);
            }
        }
    }

    /** Two band apps for miband10 (rpk zips with their manifest.json) and one app build. */
    private static void writeSampleData(File data) throws Exception {
        new File(data, "apps/miband10").mkdirs();
        new File(data, "apk").mkdirs();
        writeRpk(new File(data, "apps/miband10/remote.rpk"),
                "{\"package\":\"com.quadalor.remote\",\"name\":\"万能遥控\",\"versionName\":\"1.2.0\",\"description\":\"用手环遥控电视和投影\"}");
        writeRpk(new File(data, "apps/miband10/timer.rpk"),
                "{\"package\":\"com.example.timer\",\"name\":\"计时器\",\"versionName\":\"1.0.3\",\"description\":\"手环上的倒计时\"}");
        try (OutputStream out = new FileOutputStream(new File(data, "apk/mikun-1.1.apk"))) {
            out.write("apk".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void writeRpk(File file, String manifest) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }
}
