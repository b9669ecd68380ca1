package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Stand-in for the zip library's ZipManager (library not served): unzip(zip, dir, callback) unzips on java.util.zip in the background. */
public class ZipManager {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ZipManager() {
    }

    /** 解压 zipPath 到 targetDir */
    public static void unzip(final String zipPath, final String targetDir, final IZipCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = unzipAll(zipPath, targetDir, callback);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onFinish(success);
                    }
                });
            }
        }, "unzip").start();
    }

    private static boolean unzipAll(String zipPath, String targetDir, final IZipCallback callback) {
        File zipFile = new File(zipPath);
        long total = Math.max(1, zipFile.length());
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs())
            return false;
        try (FileInputStream fis = new FileInputStream(zipFile); ZipInputStream zis = new ZipInputStream(fis)) {
            String dirPath = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // 不解压到目标目录之外
                if (!out.getCanonicalPath().startsWith(dirPath))
                    throw new IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(zis, os, buffer);
                }
                final int percent = (int) Math.min(100, fis.getChannel().position() * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    private static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
