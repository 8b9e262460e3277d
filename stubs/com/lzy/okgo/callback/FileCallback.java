// Stand-in for okgo 2.x FileCallback: saves the reply body to the download folder, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL = 200;

    /** Called on the main thread while the body is saved; progress runs from 0 to 1. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        // Unlike okgo's FileCallback constructors, this stub takes no folder or file name from its
        // caller. The file name is the last URL path segment, or a timestamp when that segment is
        // empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        List<String> segments = response.request().url().pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (name.length() == 0) {
            name = "download_" + System.currentTimeMillis();
        }
        File file = new File(dir, name);

        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    postProgress(current, total, start, now);
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        postProgress(current, total < 0 ? current : total, start, SystemClock.elapsedRealtime());
        return file;
    }

    private void postProgress(final long current, final long total, long start, long now) {
        final float progress = total > 0 ? current * 1.0f / total : 0;
        final long speed = now > start ? current * 1000 / (now - start) : current;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
