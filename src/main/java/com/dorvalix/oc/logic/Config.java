/*
 * Holds app-wide constants and static settings: network timeouts, storage directories under the
 * external storage root, separator markers, file suffixes and system file names.
 */
package com.dorvalix.oc.logic;

import android.os.Environment;

import java.io.File;

public class Config {
	public static final int LISTVIEW_IMAGEBUF_MAX = 12;
	public static final int CONNECT_TIMEOUT = 40000;
	public static final int READ_TIMEOUT = 40000;
	public static File sdcardRootPath = Environment.getExternalStorageDirectory();

	public static boolean bFileOperationInSDCard = true;

	/**
	 * Concatenating the File with a string uses its path, so these directories end with a slash
	 * and file names can be appended directly.
	 */
	public static final String fileOperationInSDCardPath = sdcardRootPath + "/york_it/project/ew/";
	public static final String ImageCachePath = fileOperationInSDCardPath;
	public static final String audioCachePath = sdcardRootPath + "/york_it/project/media/";
	public static final String audioDownloadPath = audioCachePath + "download/";
	/**
	 * accountsHistory is a compile-time constant, so using it before its declaration still yields
	 * the full file name.
	 */
	public static final String accountsHistoryPath = fileOperationInSDCardPath + Config.accountsHistory;
	public static final String rootPath = sdcardRootPath + "/york_it/project/";

	public static boolean ifNetworkConnection = true;
	public static final int groupMemberCount = 9;

	public static final String REGULAR_EXPRESSION_0 = "<`>";
	public static final String REGULAR_EXPRESSION_1 = "<~>";
	public static String format = ".jpg";
	public static String AUDIO_SUFFIX = ".m4a";
	public static String AUDIO_REGULAR = "___";

	public static final String accountsHistory = "accounts.bak";

	public static final String COLLECTION_FILE = "SysFile_Collection";
	public static final String OERDERING_FILE = "SysFile_Ordering";

	/**
	 * These read MyApplication.context, which is set in MyApplication.onCreate, so Config must
	 * first be used after that call.
	 */
	public static String userDataPath = MyApplication.context.getFilesDir().toString();
	public static String pwdPath = MyApplication.context.getFilesDir().toString();
	public static String path_IP = MyApplication.context.getFilesDir().toString();
}
