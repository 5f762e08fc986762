package com.peldatro.geomanticomen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读写。
 */
public class BitmapUtils {
    private static final int JPEG_QUALITY = 90;
    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the image file at path, scaled down by halves until its longer side is at most
     * MAX_SIDE pixels. Never returns null: a file that cannot be decoded throws
     * IllegalArgumentException.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode image: " + path);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG to dir/fileName, replacing any file already there.
     */
    public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
