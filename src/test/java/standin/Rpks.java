package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test data for the stand-in server: rpk zips with a manifest.json, and app builds. */
public final class Rpks {
    private Rpks() {
    }

    /** Writes {@code <data>/apps/<model>/<pkg>-<version>.rpk} and returns it. */
    public static File write(File data, String model, String pkg, String name, String version, String intro) throws IOException {
        File dir = new File(data, "apps/" + model);
        dir.mkdirs();
        File rpk = new File(dir, pkg + "-" + version + ".rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            String manifest = "{\"package\":\"" + pkg + "\",\"name\":\"" + name + "\",\"versionName\":\"" + version
                    + "\",\"description\":\"" + name + " " + version + "\""
                    + (intro == null ? "" : ",\"intro\":\"" + intro + "\",\"icon\":\"icon.png\"") + "}";
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("icon.png"));
            zip.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            zip.putNextEntry(new ZipEntry("main.js"));
            zip.write((pkg + version).getBytes(StandardCharsets.UTF_8));
        }
        return rpk;
    }
}
