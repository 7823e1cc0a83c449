/*
 * Prepares pictures for upload. pathCompress decodes the source at a power-of-two sample and
 * scales it to at most MAX_SIDE. It then turns the picture upright from its EXIF orientation and
 * re-encodes it as JPEG at falling quality until it fits MAX_BYTES or reaches quality 30. The
 * result is written into the folder from tempDir, which deleteTemPicture empties again.
 */
package com.norlano.GasApp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers: compresses a picture into a temporary JPEG for upload, removes those temporary
 * files, and opens the gallery.
 */
public class PictureUtil {
    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    /** Target size of a compressed picture. */
    private static final int MAX_BYTES = 300 * 1024;
    private static final String TEMP_DIR = "upim/tempPic";

    /**
     * Compresses the picture at {@code path} into a JPEG (longest side at most 1280 px, upright,
     * about 300 KB at most) in the temporary folder and returns the new file's path.
     */
    public static String pathCompress(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels, and non-positive
        // sizes mean the file could not be read as an image.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000x3000 source gives sample 2 and decodes to 2000x1500, which rotate then
        // scales by 0.64 to 1280x960.
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode picture: " + path);
        }
        bitmap = rotate(bitmap, readDegree(path));

        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality steps 90, 80 … 30, so there are at most six re-encodes, and a result still above
        // 300 KB at quality 30 is written anyway.
        while (bytes.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        File dir = tempDir();
        // The millisecond time plus the nanoTime remainder makes a name clash between files made
        // in the same millisecond unlikely.
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getAbsolutePath();
    }

    /** Deletes the temporary pictures made by {@link #pathCompress(String)}. */
    public static void deleteTemPicture() {
        File dir = tempDir();
        // listFiles gives null when the folder cannot be listed, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Opens the gallery to pick one picture; the result comes back with the given request code. */
    public static void startActivityForGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    private static File tempDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(System.getProperty("java.io.tmpdir"), TEMP_DIR);
            dir.mkdirs();
        }
        return dir;
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // The sample doubles only while halving again would still leave the longest side at 1280
        // or more, so a large source decodes no smaller than 1280; rotate applies the exact limit.
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        Bitmap scaled = bitmap;
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        boolean change = false;
        // Scale and rotation share one matrix, so a single createBitmap does both; when neither is
        // needed, the input is returned untouched.
        if (max > MAX_SIDE) {
            float scale = (float) MAX_SIDE / max;
            matrix.postScale(scale, scale);
            change = true;
        }
        if (degree != 0) {
            matrix.postRotate(degree);
            change = true;
        }
        if (change) {
            scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its input unchanged, and that object is the return value, so
            // it must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
        }
        return scaled;
    }
}
