/*
 * Builds QR code bitmaps with ZXing and can save them as JPEG files. The one-argument createQrCode
 * encodes the content into a 400 by 400 matrix and paints set cells opaque black and the rest
 * opaque white. The three-argument form calls it and writes the result under a timestamp name in
 * dirPath. It recycles the bitmap on every outcome, so callers receive only a path.
 */
package com.fenvonix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
	private static final int QR_SIZE = 400;

	/** A black-on-white QR code of the content, null on failure. */
	public static Bitmap createQrCode(String content) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// The UTF-8 hint lets non-ASCII text such as Chinese be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major fill: in a 400-wide matrix, cell x=3, y=2 lands at index 803.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Saves the QR code of the content as a JPEG in dirPath; returns its full path, null on failure. */
	public static String createQrCode(Context context, String content, String dirPath) {
		Bitmap bitmap = createQrCode(content);
		if (bitmap == null) {
			return null;
		}
		File file = new File(dirPath, CommonUtils.getCurrentTimestampString() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false return from compress also yields null, and finally still recycles the bitmap
			// and closes the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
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
