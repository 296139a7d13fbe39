package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the QR scanner's camera manager: the "camera" is the picture file named by the
 * Java system property fenvonix.camera.picture (PNG or JPEG); without one, opening fails with an
 * IOException like a missing camera.
 */
public final class CameraManager {

	private static CameraManager instance;

	private Bitmap frame;

	private CameraManager() {
	}

	/** Init; called once with the application context. */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager();
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/** Opens the camera. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (frame != null) {
			return;
		}
		String path = System.getProperty("fenvonix.camera.picture");
		if (path == null || !new File(path).isFile()) {
			throw new IOException("no camera picture");
		}
		frame = BitmapFactory.decodeFile(path);
		if (frame == null) {
			throw new IOException("unreadable camera picture: " + path);
		}
	}

	/** Closes the camera. */
	public void closeDriver() {
		frame = null;
	}

	/** The current frame, or null while the camera is closed. */
	public Bitmap getFrame() {
		return frame;
	}
}
