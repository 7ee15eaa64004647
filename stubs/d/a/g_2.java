/*
 * Runs each download on the AsyncTask pool with HttpURLConnection and posts the start, progress,
 * done and error callbacks to the main looper. Download ids are a static counter that only goes
 * up.
 */
package d.a;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the outside file-download library: a small working replacement that fetches the
 * URL over HTTP into dirPath/fileName off the main thread and calls back on the main thread.
 */
public class g_2 {
    private static int lastId;
    private final String url;
    private final File file;

    private g_2(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public static g_2 a(String url, String dirPath, String fileName) {
        return new g_2(url, new File(dirPath, fileName));
    }

    public Request a() {
        return new Request();
    }

    public class Request {
        private f_2 startListener;
        private e_2 progressListener;

        public Request F(f_2 listener) {
            startListener = listener;
            return this;
        }

        // This stand-in never pauses or cancels, so those listeners are not kept.
        public Request D(d_2 listener) {
            return this;
        }

        public Request C(b_2 listener) {
            return this;
        }

        public Request E(e_2 listener) {
            progressListener = listener;
            return this;
        }

        /**
         * Starts the download and returns its id. Progress is reported only when the size is known.
         */
        public int K(c_2 listener) {
            Handler main = new Handler(Looper.getMainLooper());
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Status 400 or more ends in c_2.a with an "HTTP <code> for <url>" message,
                    // which DownloadsTest checks for 404.
                    if (connection.getResponseCode() >= 400) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    long total = connection.getContentLengthLong();
                    if (startListener != null) main.post(startListener::a);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            i progress = new i(done, total);
                            if (total > 0 && progressListener != null) main.post(() -> progressListener.a(progress));
                        }
                    }
                    main.post(listener::b);
                } catch (IOException e) {
                    main.post(() -> listener.a(new a(e.toString())));
                }
            });
            return ++lastId;
        }
    }
}
