/*
 * Stand-in for the vendor SDK base class of message elements (not the real SDK). It keeps the
 * progress type of downloads and the download itself: the "server" copy of a media file is the
 * local file the sender gave, and a download copies it to the requested path in chunks, reporting
 * progress, on the main looper after the call returns.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class V2TIMElem {
    private static final int CHUNK = 64 * 1024;

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * The real SDK fetches the file from the cloud over the network; this stub instead copies the
     * local file at sourcePath to path on the main looper, calling onProgress after each 64 KiB
     * chunk and onSuccess once the copy ends.
     */
    static void download(final String sourcePath, final String path, final V2TIMDownloadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> copy(sourcePath, path, callback));
    }

    private static void copy(String sourcePath, String path, V2TIMDownloadCallback callback) {
        File source = sourcePath == null ? null : new File(sourcePath);
        if (source == null || !source.isFile() || path == null || path.isEmpty()) {
            callback.onError(6017, "file not found on the server");
            return;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[CHUNK];
        try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                callback.onProgress(new V2ProgressInfo(done, total));
            }
        } catch (IOException e) {
            callback.onError(6017, "copy failed: " + e.getMessage());
            return;
        }
        callback.onSuccess();
    }
}
