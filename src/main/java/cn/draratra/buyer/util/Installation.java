package cn.draratra.buyer.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * A random UUID made on first use and kept in a file of the app's files dir, so it lasts until
 * the app is uninstalled or its data cleared. Returns "" if the file can be neither read nor
 * written.
 */
public class Installation {

    private static final String FILE_NAME = "INSTALLATION";

    private static String uuid;

    public static synchronized String getUuid(Context context) {
        if (uuid == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!file.exists()) {
                    writeFile(file);
                }
                uuid = readFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return uuid;
    }

    private static String readFile(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8").trim();
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
