/*
 * Small file helpers for the SDK. They copy a stream into a file, close without throwing, relax
 * StrictMode disk checks for the current thread, and create a cache subfolder.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class IoUtils {

    public static void writeToFile(BufferedSource source, File file) throws IOException {
        Sink sink = Okio.sink(file);
        try {
            // Drains the whole source into the file. The sink is closed even when reading fails,
            // while the source stays open for the caller.
            source.readAll(sink);
        } finally {
            close(sink);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are dropped, which suits finally blocks, where an earlier error
                // matters more.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Lets the calling thread read and write the SDK's files.
     */
    public static void prepare() {
        // The old policy that each call returns is not kept, so the relaxed policy stays in force
        // on this thread.
        StrictMode.allowThreadDiskReads();
        StrictMode.allowThreadDiskWrites();
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs is ignored. An existing folder is fine, and a failure only shows
        // later when a write fails.
        dir.mkdirs();
        return dir;
    }
}
