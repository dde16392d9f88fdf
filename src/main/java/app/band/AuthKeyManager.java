package app.band;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 授权码读取：小米运动健康 App 在【设置】中导出的运行日志存放在共享存储里（下载、文档目录，或该 App 的
 * 日志目录），日志中 authKey 后面的 32 位十六进制串就是手环的授权码。读共享存储需要所有文件访问权限。
 */
public final class AuthKeyManager {

    /** 日志所在目录最多向下找几层。 */
    private static final int MAX_DEPTH = 4;

    private static final Pattern AUTH_KEY = Pattern.compile("auth_?key\\W{0,4}([0-9a-f]{32})(?![0-9a-f])", Pattern.CASE_INSENSITIVE);

    public final Context context;

    public AuthKeyManager(Context context) {
        this.context = context;
    }

    /**
     * 依次读取各目录下的 .log、.txt 文件与导出的 .zip 包，按首次出现的顺序返回不重复的授权码（小写）。
     * 找不到时为空列表。
     */
    public static ArrayList<String> loadAuthKeys(Context context) throws IOException {
        Set<String> keys = new LinkedHashSet<>();
        File storage = Environment.getExternalStorageDirectory();
        File[] roots = {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                new File(storage, "Android/data/com.mi.health/files/log"),
                new File(storage, "Android/data/com.xiaomi.wearable/files/log"),
        };
        for (File root : roots) {
            scan(root, 0, keys);
        }
        return new ArrayList<>(keys);
    }

    private static void scan(File file, int depth, Set<String> keys) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || depth >= MAX_DEPTH) {
                return;
            }
            for (File child : children) {
                scan(child, depth + 1, keys);
            }
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".log") || name.endsWith(".txt")) {
            try (InputStream in = new FileInputStream(file)) {
                readKeys(in, keys);
            }
        } else if (name.endsWith(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String entryName = entry.getName().toLowerCase(Locale.ROOT);
                    if (!entry.isDirectory() && (entryName.endsWith(".log") || entryName.endsWith(".txt"))) {
                        readKeys(zip, keys);
                    }
                }
            }
        }
    }

    /** 读到流结束，不关闭流（zip 的下一项还要用）。 */
    private static void readKeys(InputStream in, Set<String> keys) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher matcher = AUTH_KEY.matcher(line);
            while (matcher.find()) {
                keys.add(matcher.group(1).toLowerCase(Locale.ROOT));
            }
        }
    }
}
