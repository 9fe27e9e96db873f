package com.dorvovan.tiantian.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

/**
 * Scaling, rotating and saving of the score pages before upload.
 */
public class ImageUtils {

    // longest side of a page after getSmallBitmap
    private static final int MAX_SIZE = 1920;

    /**
     * Writes a scaled JPEG copy of srcPath at quality to destPath and returns destPath (no file
     * there when it failed).
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap != null)
            save(bitmap, destPath, quality);

        return destPath;
    }

    /**
     * The image at path decoded at a power-of-two scale whose longest side is at most MAX_SIZE.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
            options.inSampleSize *= 2;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Overwrites path with bitmap as JPEG; true when written.
     */
    public static boolean saveBmpToPath(Bitmap bitmap, String path, Context context) {
        return save(bitmap, path, 100);
    }

    private static boolean save(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
