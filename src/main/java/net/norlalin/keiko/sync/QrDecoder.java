/*
 * Loads an image from a content URI and tries to read one QR code from it with ZXing, returning
 * null on the expected failures.
 */
package net.norlalin.keiko.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

class QrDecoder {
	static Result decodeQr(Context context, Uri uri) {
		Result result = null;
		try {
			Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
			if(bm != null) {
				int w = bm.getWidth();
				int h = bm.getHeight();
				// One int per pixel, so a 1000x800 image needs 800000 ints, about 3.2 MB, on top
				// of the bitmap.
				int[] pixels = new int[w * h];
				// 取得每个像素的 ARGB 数组。
				bm.getPixels(pixels, 0, w, 0, 0, w, h);
				
				// 初始化 Reader。
				RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
				// HybridBinarizer turns luminance into black and white with local thresholds,
				// which copes with uneven lighting.
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				Reader reader = new QRCodeReader();
				try {
					// 解析结果。
					result = reader.decode(binaryBitmap);
				} catch(NotFoundException | ChecksumException | FormatException e) {
					
				}
			}
		} catch(IOException e) {
			
		}
		return result;
	}
}
