/*
 * Keeps one process-wide folder path. getFolder falls back to the external storage root, and
 * caches it, when no folder has been set.
 */
package com.evtavo.cybersignage;

import android.os.Environment;

import java.io.File;

/**
 * 選択フォルダを保持します。
 *
 */
public class FolderSelect {
	private static String foldername;

	public static void setFolder(String folder){
		foldername = folder;
	}
	public static String getFolder(){
		if (foldername == null){
			File sdcard = Environment.getExternalStorageDirectory();
			foldername = sdcard.toString();
		}
		return foldername;
	}
}
