/*
 * Stateless static helpers used across the screens. They cover a connectivity check, down-sampled
 * bitmap decoding, timestamp file names, the app's photo folder and a byte writer, which the
 * picture screens combine when saving an image. They also hold date checks on yyyy-MM-dd HH:mm:ss
 * text and a phone-number pattern. Each date method makes its own SimpleDateFormat instead of
 * sharing one, because that class is not thread-safe.
 */
package com.fenvonix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	/** Decoded bitmaps are down-sampled until neither side is more than twice this size. */
	private static final int SAMPLE_SIZE = 480;
	/**
	 * Shared by getRemainingDays and isDateInFuture; TypeDiscountActivity formats its end date
	 * with the same pattern.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Null if the file cannot be decoded. */
	public static Bitmap decodeSampledBitmapFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight without allocating pixels; an unreadable
		// file leaves them at -1, so the loop is skipped and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while both halved sides stay at least 480. A 4000x3000 photo steps to 2
		// (2000x1500 halves), then to 4 (1000x750), and stops at 4 because 4000/8 is 500 but
		// 3000/8 is 375.
		while (options.outWidth / (sampleSize * 2) >= SAMPLE_SIZE
				&& options.outHeight / (sampleSize * 2) >= SAMPLE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** E.g. "20240131235959123", used as a file name stem. */
	public static String getCurrentTimestampString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** The app's photo folder, created if missing. */
	public static String getPhotoDirectory(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			// The external app folder is null when shared storage is unavailable, so the internal
			// files folder is used.
			base = context.getFilesDir();
		}
		File dir = new File(base, "photo");
		// The result of mkdirs is ignored, so an existing folder is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean writeBytesToFile(byte[] bytes, String dir, String fileName) {
		FileOutputStream out = null;
		try {
			// Creates or truncates the file; true is returned only after the whole array is
			// written.
			out = new FileOutputStream(new File(dir, fileName));
			out.write(bytes);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Whole days from now until endDate ("yyyy-MM-dd HH:mm:ss"), 0 if it cannot be read. */
	public static long getRemainingDays(String endDate) {
		try {
			long millis = new SimpleDateFormat(DATE_PATTERN).parse(endDate).getTime() - System.currentTimeMillis();
			// Integer division truncates toward zero: 36 hours left gives 1, and 36 hours past
			// gives -1.
			return millis / (24L * 60 * 60 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** True if date ("yyyy-MM-dd HH:mm:ss") is after now; false if it cannot be read. */
	public static boolean isDateInFuture(String date) {
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(date).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isPhoneNumber(String number) {
		// matches tests the whole string, so a leading +86, spaces or a twelfth digit make it
		// fail.
		return number != null && number.matches("1\\d{10}");
	}
}
