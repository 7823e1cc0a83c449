/*
 * start spawns a daemon thread that runs download. download streams the response from the shared
 * BaseApi client into the file and reports each stage through send. Any exception, or a body
 * shorter than its stated length, ends in FAILURE, and then whatever file is at the path is
 * deleted.
 */
package com.norlano.GasApp.utils;

import android.os.Handler;
import android.util.Log;

import com.norlano.GasApp.setting.BaseApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a background thread and reports to the handler with
 * {@code msg.what}: {@link #START} when the download starts, the progress in percent (0-100) while
 * it runs, then {@link #SUCCESS} or {@link #FAILURE}.
 */
public class FileDownload {
    /**
     * The stage codes start at 200, so they never collide with progress values, which stay within
     * 0-100.
     */
    public static final int START = 200;
    public static final int SUCCESS = 201;
    public static final int FAILURE = 202;
    private static final String TAG = "FileDownload";

    private final File file;
    private final String url;
    private final Handler handler;

    public FileDownload(File file, String url, Handler handler) {
        this.file = file;
        this.url = url;
        this.handler = handler;
    }

    public void start() {
        // Each call starts a new thread, and the daemon flag keeps it from holding the JVM open.
        // Calling start twice runs two downloads into the same file.
        Thread thread = new Thread(this::download, "FileDownload");
        thread.setDaemon(true);
        thread.start();
    }

    private void download() {
        // START is sent before validation, so a missing url or file still gives START and then
        // FAILURE.
        send(START);
        boolean ok = false;
        try {
            if (url == null || url.trim().isEmpty() || file == null) {
                throw new IOException("no download url or file");
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Request request = new Request.Builder().url(url.trim()).build();
            // Goes through the BaseApi client, whose interceptor may redirect the host.
            // try-with-resources closes the response on every path.
            try (Response response = BaseApi.client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the size is unknown. In that case no progress is sent
                // and the length check below is skipped.
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Example: with total 20000 and reads of 8192, the values sent are 40,
                            // 81 and then 100. The multiply is done in long, so it cannot
                            // overflow, and lastPercent suppresses repeats.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                send(Math.min(percent, 100));
                            }
                        }
                    }
                    out.flush();
                }
                // Catches a stream that ended early, e.g. 15000 of 20000 bytes, and routes it to
                // FAILURE.
                if (total > 0 && done != total) {
                    throw new IOException("incomplete download: " + done + " of " + total);
                }
                ok = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + url, e);
        }
        // Runs after every failure, so no partial file is left behind. A file that was already at
        // this path before the call is removed too.
        if (!ok && file != null && file.exists()) {
            file.delete();
        }
        send(ok ? SUCCESS : FAILURE);
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
