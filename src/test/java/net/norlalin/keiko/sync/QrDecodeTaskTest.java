/*
 * Checks that QrDecodeTask reads the text of a QR code from a picture file. The test draws a
 * 300×300 code with ZXing, saves it as a PNG in the app cache, and starts the task on the file's
 * Uri. It then waits until the task's callback has stored a result. The PictureFiles shadow,
 * registered through @Config, is what lets the task see the drawn pixels.
 */
package net.norlalin.keiko.sync;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import net.norlalin.keiko.lib.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = QrDecodeTaskTest.PictureFiles.class)
public class QrDecodeTaskTest {
    /** Robolectric answers getBitmap with a blank picture; this reads the file, as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureFiles {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    @Test
    public void readsTheQrCodeOfAPicture() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("norlalin://book/detail?bid=101", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each BitMatrix cell that is true becomes an opaque black pixel and every other cell
        // opaque white. The matrix is indexed (x, y) just like the bitmap.
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the decoder sees exactly the drawn modules. The quality argument has
        // no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // A one-element array lets the lambda store the result, because a lambda can only capture
        // effectively final locals.
        final Result[] read = new Result[1];
        new QrDecodeTask(RuntimeEnvironment.getApplication(), Uri.fromFile(file), result -> read[0] = result).execute();
        TestApp.await(() -> read[0] != null);
        assertEquals("norlalin://book/detail?bid=101", read[0].getText());
    }
}
