package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fenvonix.app.seller.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the QR scanner's capture handler: decodes the camera stand-in's frame once on the
 * main looper and hands the result to the activity; when nothing decodes it keeps waiting.
 */
public final class CaptureActivityHandler extends Handler {

	public CaptureActivityHandler(final MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		post(new Runnable() {
			public void run() {
				Bitmap frame = CameraManager.get().getFrame();
				if (frame == null) {
					return;
				}
				int width = frame.getWidth();
				int height = frame.getHeight();
				int[] pixels = new int[width * height];
				frame.getPixels(pixels, 0, width, 0, 0, width, height);
				BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
				Result result;
				try {
					result = new MultiFormatReader().decode(image, hints);
				} catch (NotFoundException e) {
					return;
				}
				activity.handleDecode(result, frame);
			}
		});
	}

	/** Quits: drops a decode not yet run. */
	public void quitSynchronously() {
		removeCallbacksAndMessages(null);
	}
}
