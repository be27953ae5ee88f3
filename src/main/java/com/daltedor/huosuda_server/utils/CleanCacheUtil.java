/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize walks
 * both trees with sizeOf and formats the byte total; clearAllCache runs deleteContents on both,
 * which removes everything inside them but keeps the directories themselves.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache (the internal cache dir and the external one).
 */
public class CleanCacheUtil {

    /** The size of the caches as text, e.g. "0 KB", "12.50 KB", "3.20 MB". */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Units are powers of 1024: 1536 bytes gives kb 1.5 and "1.50 KB", under 1024 bytes gives
        // "0 KB", and 3,355,443 bytes gives kb 3276.8, mb 3.2 and "3.20 MB"; Locale.US keeps the
        // decimal point a '.'.
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0 KB";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2f KB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // A null directory (getExternalCacheDir gives null when shared storage is unavailable) or
        // a missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a directory that cannot be read, and such a directory adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because File.delete removes a directory only when it
                // is empty; a failed delete is ignored.
                child.delete();
            }
        }
    }
}
