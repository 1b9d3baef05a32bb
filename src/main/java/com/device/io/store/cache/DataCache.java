/*
 * Each key names one file in the app's private storage; load reads the whole file into memory and
 * save overwrites it. Failures never reach the caller: load answers null, and save deletes the
 * file.
 */
package com.device.io.store.cache;

import android.content.Context;

import app.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Bytes kept under a key in the device's storage: one private file of the app per key.
 */
public final class DataCache {

    private DataCache() {
    }

    /**
     * The bytes saved under key, or null when nothing is saved or the file cannot be read.
     */
    public static byte[] load(String key) {
        try {
            FileInputStream in = AppContext.context.openFileInput(key);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // Reads 4096-byte chunks: a 10000-byte file takes reads of 4096, 4096 and 1808
                // before -1 ends the loop.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces what key held. A write failure leaves nothing usable under key.
     */
    public static void save(String key, byte[] data) {
        try {
            // MODE_PRIVATE truncates an existing file, so a shorter value leaves none of the older
            // bytes behind.
            FileOutputStream out = AppContext.context.openFileOutput(key, Context.MODE_PRIVATE);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            AppContext.context.deleteFile(key);
        }
    }
}
