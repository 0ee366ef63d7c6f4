/*
 * Handles the app's file work around the paths in Config. It checks external storage, creates the
 * cache folders, writes and reads files under Config.ImageCachePath, saves bitmaps there as JPEG,
 * and checks for or deletes user.xml under Config.userDataPath. checkFileOperationInSDCard sets
 * Config.bFileOperationInSDCard and makes the folders, so it should run before any write: writing
 * into a missing folder fails, and writeFile only prints that error.
 */
package com.dorvalix.oc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import com.dorvalix.oc.logic.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * File helpers. Bare file names given to writeFile and readFile2String resolve under
 * Config.ImageCachePath, so "accounts.bak" is the file Config.accountsHistoryPath names.
 */
public class Util_File {

	/**
	 * True when external storage is mounted.
	 */
	public static boolean isSDCardExit() {
		// The constant comes first in equals, so a null storage state gives false instead of
		// throwing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Records whether external storage is mounted and creates the cache folders. Creating
	 * audioDownloadPath also creates audioCachePath and rootPath above it.
	 */
	public static void checkFileOperationInSDCard() {
		Config.bFileOperationInSDCard = isSDCardExit();
		// mkdirs returns false when the folder already exists and that result is ignored, so
		// calling this again leaves the folders as they are.
		new File(Config.ImageCachePath).mkdirs();
		new File(Config.audioDownloadPath).mkdirs();
	}

	public static boolean isFiles(String path) {
		return new File(path).exists();
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	public static void writeFile(String content, String fileName, int mode) {
		try {
			// UTF-8 matches what readFile2String decodes, so non-ASCII text survives a round trip;
			// every Java platform must support UTF-8, so the catch is not reached.
			writeFile(content.getBytes("UTF-8"), fileName, mode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Context.MODE_APPEND adds to the end of the file; any other mode replaces its content.
	 */
	public static void writeFile(byte[] data, String fileName, int mode) {
		try {
			// The boolean argument selects append: for example, MODE_PRIVATE truncates the file,
			// while MODE_APPEND keeps the old bytes and adds data after them. I/O errors are only
			// printed, so callers get no sign that a write failed.
			FileOutputStream fos = new FileOutputStream(new File(Config.ImageCachePath, fileName),
					mode == Context.MODE_APPEND);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a file that writeFile wrote, as UTF-8. A file that cannot be read gives "".
	 */
	public static String readFile2String(String fileName) {
		try {
			// getBytesFromFile already turns a missing or unreadable file into an empty array,
			// which decodes to ""; the catch covers only the charset lookup.
			return new String(Util_Convert.getBytesFromFile(new File(Config.ImageCachePath, fileName)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Writes bmp as a JPEG to Config.ImageCachePath + name + Config.format, the file the image
	 * readers look for. The only caller passes flag 0, and the image is always JPEG. A null
	 * bitmap (a download that decoded nothing) writes no file.
	 */
	public static void saveMyBitmap(String name, Bitmap bmp, int flag) throws IOException {
		if (bmp == null) {
			return;
		}
		// Unlike writeFile, this builds the path by joining strings, so Config.ImageCachePath must
		// end with a separator for the file to land inside that folder; I/O errors reach the
		// caller as IOException.
		FileOutputStream fos = new FileOutputStream(Config.ImageCachePath + name + Config.format);
		bmp.compress(CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * True when the user data that UserData saves (user.xml under Config.userDataPath) exists.
	 */
	public static boolean isUserDateExists() {
		return new File(Config.userDataPath, "user.xml").exists();
	}

	/**
	 * Deletes the user data file user.xml.
	 */
	public static void deleteUserData() {
		File file = new File(Config.userDataPath, "user.xml");
		// A missing file is skipped, and a failed delete goes unreported.
		if (file.exists()) {
			file.delete();
		}
	}
}
