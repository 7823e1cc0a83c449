/*
 * Runs one pick of images through the system document picker and hands back local copies. onCreate
 * reads the ImageConfig from the intent, falling back to a single plain pick, and opens
 * ACTION_GET_CONTENT once. onActivityResult gathers the returned Uris and turns each into a file
 * under the config folder, either byte for byte or as a centred square JPEG, stopping at maxSize.
 * It finishes with RESULT_OK and the paths, or with RESULT_CANCELED when none were saved. The
 * activity shows nothing itself, so every path through onActivityResult ends in finish.
 */
package com.norlano.GasApp.view.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen without a view of its own: it asks the system for images (ACTION_GET_CONTENT),
 * copies each chosen one into the config's cache folder (cut to a centred square for the crop
 * set-up) and returns the copies' paths under {@link ImageSelector#EXTRA_RESULT}.
 */
public class ImageSelectorActivity extends Activity {

    /**
     * Request code of the inner system picker, separate from the code the caller waits for.
     */
    private static final int REQUEST_PICK = 1;
    /** Longest side of a cropped avatar. */
    private static final int CROP_MAX_SIDE = 1080;

    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(ImageSelector.EXTRA_CONFIG);
        if (config == null) {
            config = GetImageSelectorConfig.getSingleSelect(this);
        }
        // After a re-creation the system picker is already open; its result still comes here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple choice is asked for only when more than one picture is allowed; the loop in
            // onActivityResult still caps the result at maxSize.
            if (config.multiSelect && config.maxSize > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : pickedUris(data)) {
                // Pictures past maxSize are dropped, not reported.
                if (paths.size() >= config.maxSize) {
                    break;
                }
                String path = config.crop ? cropToFile(uri) : copyToFile(uri);
                // A picture that cannot be read or written is skipped; the others are still
                // returned.
                if (path != null) {
                    paths.add(path);
                }
            }
            // The toast is shown only when the user did pick something but nothing could be saved;
            // backing out of the picker finishes silently.
            if (paths.isEmpty()) {
                Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        // Single-pick results may come only in getData, so it is used when the clip data gave no
        // Uri.
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** Opens the picked picture; file Uris are read directly, the rest through the resolver. */
    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    private File newTarget(String suffix) {
        File dir = new File(config.filePath);
        // If the config folder cannot be made, copies go to the internal cache instead.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        // Millisecond time plus a slice of nanoTime keeps names apart when several pictures are
        // saved in one pass.
        return new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + suffix);
    }

    /** Copies the picked content into a file of our own and returns its path, or null. */
    private String copyToFile(Uri uri) {
        File target = newTarget(".jpg");
        try (InputStream in = open(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            target.delete();
            return null;
        }
    }

    /** Decodes the picked picture, cuts the centred square and writes it as JPEG; null if unreadable. */
    private String cropToFile(Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            if (in == null) {
                return null;
            }
            // A bounds-only decode reads width and height without allocating pixels. The stream is
            // then used up, so it is opened again for the real decode.
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        opts.inSampleSize = 1;
        // Halves the decode while the shorter side would stay at least 1080 after another halving.
        // Example: a 4000-pixel short side gives 2 (4000/4 = 1000 < 1080), so about 2000 pixels
        // are decoded; a 2000-pixel side gives 1.
        while (side / (opts.inSampleSize * 2) >= CROP_MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Cuts the largest centred square. Example: 3000x2000 gives size 2000 and an x offset of
        // 500.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        File target = newTarget(".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            return null;
        } finally {
            // createBitmap can hand back the source itself when the square is the whole picture,
            // so the square is recycled only when it is a separate bitmap.
            if (square != bitmap) {
                square.recycle();
            }
            bitmap.recycle();
        }
    }
}
