/*
 * Static helpers for streams and files: reading and writing UTF-8 text, listing, moving and
 * deleting files, reporting usable space, and checking whether a service is running.
 */
package com.braronix.videosync.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class Utils {
    /**
     * Reads in 8 KB chunks until read returns -1, then decodes all the bytes at once, so a UTF-8
     * character split across two chunks still decodes; the stream is closed after a full read.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }

    // Names of the files in a folder, sorted; empty when the folder is missing
    public static ArrayList<String> listFileNames(String dir) {
        ArrayList<String> names = new ArrayList<String>();
        // listFiles returns null when the path is missing or is not a directory, and then the list
        // stays empty.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped; only plain files are named.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    public static String getFileName(String url) {
        // Example: "a/b/c.mp4" gives "c.mp4". With no slash, lastIndexOf is -1, so the whole
        // string comes back, and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean moveFile(String fromPath, String toDir, String fileName) {
        new File(toDir).mkdirs();
        // renameTo returns false rather than throwing when the move fails.
        return new File(fromPath).renameTo(new File(toDir, fileName));
    }

    public static long getAvailableSpace(String path) {
        // Bytes usable by this app, or 0 when the path names no partition.
        return new File(path).getUsableSpace();
    }

    /**
     * Children are removed before the folder itself, because File.delete fails on a non-empty
     * directory; failures are not reported.
     */
    public static void deleteDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        new File(path).delete();
    }

    // The file's text, or "" when it cannot be read
    public static String readFile(String dir, String name) {
        try {
            return readStream(new FileInputStream(new File(dir, name)));
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String text, String dir, String name) throws IOException {
        // The folder is created if needed, and an existing file is overwritten.
        new File(dir).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
