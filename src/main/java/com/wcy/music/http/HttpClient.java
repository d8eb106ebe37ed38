/*
 * Downloads a URL to a file. downloadFile runs the blocking download on a new thread and posts the
 * result to the main looper, where the callback gets onSuccess or onFail and then onFinish.
 * download streams the response into a sibling .tmp file and renames that file onto the target.
 */
package com.wcy.music.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    /**
     * Shared by all downloads, so callbacks run on the UI thread no matter which thread started
     * the download.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into dir/fileName on a worker thread and tells the callback on the main
     * thread.
     */
    public static void downloadFile(final String url, final String dir, final String fileName,
                                    final HttpCallback<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Exception error = null;
                try {
                    file = download(url, new File(dir, fileName));
                } catch (Exception e) {
                    error = e;
                }
                // The result is copied into final locals because the posted Runnable can capture
                // only effectively final variables.
                final File result = file;
                final Exception failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(failure);
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking download. The bytes go to a ".tmp" file first, renamed when complete, so file only
     * ever exists whole.
     */
    public static File download(String url, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; only n bytes are written each time, since the last
            // read usually fills just part of the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Runs even when reading or writing fails; try-with-resources closes both streams
            // before this.
            connection.disconnect();
        }
        // A failed transfer throws before this point, which can leave the .tmp file behind, but
        // the target file never receives partial bytes.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot rename " + tmp);
        }
        return file;
    }
}
