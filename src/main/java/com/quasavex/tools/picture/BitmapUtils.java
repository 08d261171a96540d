package com.quasavex.tools.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes small JPEG copies of pictures for upload.
 */
public final class BitmapUtils {
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * Writes a copy of the picture, scaled down to at most 1280 px on its longer side, turned
     * upright by its EXIF orientation and saved as JPEG, into QuasaVexPaths.tmpDir. Returns the
     * path of the copy; the original is left alone.
     */
    public static String saveCompressedImage(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        bitmap = scaleAndRotate(bitmap, readRotation(path));

        FileUtils.createDirectory(QuasaVexPaths.tmpDir);
        File target = File.createTempFile("img_" + FileUtils.getFileNameWithoutExtension(path) + "_", ".jpg",
                new File(QuasaVexPaths.tmpDir));
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot compress " + path);
            }
        } finally {
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int rotation) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longer > MAX_SIDE ? (float) MAX_SIDE / longer : 1f;
        if (scale == 1f && rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
