/*
 * Turns bitmaps and files into byte arrays and Base64 text: getPictureData feeds Bitmap2Bytes into
 * Base64, and getBytesFromFile copies a file through a 1024-byte buffer.
 */
package com.dorvalix.oc.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Util_Convert {

	/**
	 * The bitmap compressed as a JPEG at quality 100.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency is
		// not kept.
		bm.compress(CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * The whole content of file. A file that cannot be read gives an empty array, never null,
	 * because callers read the length of the result.
	 */
	public static byte[] getBytesFromFile(File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 only at end of file; each pass copies just the len bytes that were
			// filled, since the last chunk is usually shorter than 1024.
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			fis.close();
		} catch (IOException e) {
			// The error is only printed, and any bytes copied before it are still returned.
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * The bitmap's JPEG bytes (Bitmap2Bytes) encoded as Base64 (Base64.DEFAULT).
	 */
	public static String getPictureData(Bitmap bm) {
		return Base64.encodeToString(Bitmap2Bytes(bm), Base64.DEFAULT);
	}
}
