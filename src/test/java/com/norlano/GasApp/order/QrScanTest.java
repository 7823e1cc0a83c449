/*
 * Feeds real QR pictures to the scanner through a fake gallery. qrFile draws a zxing matrix into a
 * PNG in the cache directory. pick then sets that path on the Gallery provider and returns a
 * content URI under its authority as the gallery's result, and the scanner reads the file back
 * through the provider's query. One test walks through three pictures in turn: a QR with an
 * unexpected address, a file that is not a picture, and the station code that opens the refuel
 * form.
 */
package com.norlano.GasApp.order;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlano.GasApp.activity.QRCaptureActivity;
import com.norlano.GasApp.activity.SetOilGunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: a QR picture picked from the gallery is decoded for real (zxing) and leads to J11. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest extends OrderTestCase {

    /** The gallery's media provider: answers the DATA column with the file the test names. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared static value: pick sets it before the result is delivered, and query reads it. It
         * persists across queries and tests until it is set again.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the caller's projection, but each row carries only
            // the path value. MatrixCursor.addRow throws unless exactly one column is requested.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String qrFile(String text) throws Exception {
        // 300 by 300 is the requested size; the matrix's own width and height then size the
        // bitmap.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become opaque black and all others opaque white, so the decoder sees
                // full contrast.
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Picks the file in the gallery (request 1000) and hands it back to the scanner. */
    private static void pick(QRCaptureActivity activity, String path) {
        Gallery.path = path;
        clickText(activity.getWindow().getDecorView(), "相册");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        settle();
    }

    @Test
    public void galleryPictureIsDecodedAndOpensTheRefuelForm() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        loginAs("10001");
        QRCaptureActivity activity = Robolectric.buildActivity(QRCaptureActivity.class).setup().get();

        pick(activity, qrFile("https://other.example/pay/M000000001"));
        // A QR whose text is not the expected station address is refused with this toast.
        assertEquals("请扫描油品加油二维码", ShadowToast.getTextOfLatestToast());

        // An empty PNG file cannot be decoded and brings up a dialog. The dialog is dismissed so
        // that the next pick starts with no dialog showing.
        File notAPicture = File.createTempFile("notqr", ".png", activity.getCacheDir());
        pick(activity, notAPicture.getPath());
        assertNotNull(findText(dialogView(), "此图片无法识别"));
        ShadowDialog.getLatestDialog().dismiss();

        pick(activity, qrFile("https://oil-qr.example/s?code=M000000001"));
        Intent next = nextStarted(activity, SetOilGunActivity.class);
        assertEquals("M000000001", next.getStringExtra("mapId"));
        assertTrue(activity.isFinishing());
    }
}
