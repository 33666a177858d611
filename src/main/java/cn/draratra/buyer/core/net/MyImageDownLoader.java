/*
 * The body is streamed into a sibling file with a ".part" suffix and renamed onto the target only
 * after it has been read to the end. Every outcome goes through notifyFinish, which posts to the
 * main looper and does nothing for a null listener. Each call starts its own thread, and nothing
 * tracks or cancels it.
 */
package cn.draratra.buyer.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a worker thread and reports on the main thread: code 0 with
 * an empty error on success, -1 with the error text otherwise. A file that already exists is
 * reported at once without downloading again.
 */
public class MyImageDownLoader {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept; the result is always delivered on the main looper.
     */
    public MyImageDownLoader(Context context) {
    }

    public void download(final String url, final String filePath, final DownLoaderListener listener) {
        // length() is 0 for a missing file as well as an empty one, so both are downloaded; any
        // non-empty file counts as done.
        if (new File(filePath).length() > 0) {
            notifyFinish(listener, RESULT_OK, "");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(filePath);
                File part = new File(filePath + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(Constans.DEFAULT_TIMEOUT);
                    conn.setReadTimeout(Constans.DEFAULT_TIMEOUT);
                    int status = conn.getResponseCode();
                    // Only 200 counts. Any other status, for example 404, is reported as "http
                    // 404", and no part file is created.
                    if (status != HttpURLConnection.HTTP_OK) {
                        notifyFinish(listener, RESULT_FAILED, "http " + status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The rename makes the finished file appear at filePath in one step. A failed
                    // rename is reported with the target path.
                    if (!part.renameTo(target)) {
                        notifyFinish(listener, RESULT_FAILED, "cannot write " + filePath);
                        return;
                    }
                    notifyFinish(listener, RESULT_OK, "");
                } catch (Exception e) {
                    // Any exception, including a timeout after Constans.DEFAULT_TIMEOUT, deletes
                    // the part file. A null message becomes the text "null" through
                    // String.valueOf.
                    part.delete();
                    notifyFinish(listener, RESULT_FAILED, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Because the result is always posted, the listener runs after download has returned, even for
     * an existing file.
     */
    private void notifyFinish(final DownLoaderListener listener, final int resultCode, final String error) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinish(resultCode, error);
            }
        });
    }

    public interface DownLoaderListener {
        void onDownloadFinish(int resultCode, String error);
    }
}
