/*
 * Byte-for-byte file copy that reports failure by returning false rather than throwing.
 */
package com.fenvonix.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Copies src to dst. An existing dst is replaced only if overwrite is set; false on failure. */
	public static boolean copyFile(File src, File dst, boolean overwrite) {
		// A missing or directory src, or an existing dst without overwrite, is refused before any
		// stream opens.
		if (!src.isFile() || (dst.exists() && !overwrite)) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks and writes only the n bytes each read filled.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
