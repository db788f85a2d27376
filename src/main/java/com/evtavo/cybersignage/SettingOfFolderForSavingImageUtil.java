/*
 * Lets the user choose a folder through chained AlertDialogs and records the choice with
 * FolderSelect.setFolder. openDialog offers the folder currently returned by
 * FolderSelect.getFolder; its "Other folder" button starts openFreeSelectDialog at the external
 * storage root. That method lists the directory's subfolders and reopens itself for a tapped
 * child, or for the parent on "Other folder". Each step is a fresh dialog, so the current path
 * travels only as a method argument.
 */
package com.evtavo.cybersignage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SettingOfFolderForSavingImageUtil {
	public static final String PREF_NAME = "FOLDER_PATH_FOR_SAVING_IMAGE";
	/**
	 * Ends with a slash, as every path handed to openFreeSelectDialog does, so child names can be
	 * appended directly.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
	public static final String DEFAULT_FOLDER_PATH = ROOT_PATH + "MayVieweLite/SaveImg/";

	public static void openDialog(final Context context) {
		final	String ret = FolderSelect.getFolder();

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle("Select use folder.");
		String[] items = new String[] { ret };
		// Tapping the single item and pressing "Use this folder" both store the same path.
		ad.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					FolderSelect.setFolder(ret);
				default:
					break;
				}
			}
		});
		ad.setPositiveButton("Use this folder", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FolderSelect.setFolder(ret);
			}
		});
		ad.setNegativeButton("Other folder", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openFreeSelectDialog(context, ROOT_PATH);
			}
		});

		ad.create().show();
	}

	private static void openFreeSelectDialog(final Context context, final String parentPath) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(parentPath);

		try {
			File[] files = new File(parentPath).listFiles();
			ArrayList<String> pathList = new ArrayList<String>();
			// listFiles returns null for a path it cannot read; the loop then throws, the catch
			// logs it, and the dialog is shown with no entries.
			for (File file : files) {
				if (file.isDirectory()) {
					pathList.add(file.getName() + "/");
				}
			}
			// Sorted by natural String order, which is case-sensitive.
			Collections.sort(pathList);

			final String[] items = pathList.toArray(new String[0]);
			ad.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					openFreeSelectDialog(context, parentPath + items[which]);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		ad.setPositiveButton("Use this folder", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FolderSelect.setFolder(parentPath);
			}
		});
		ad.setNegativeButton("Other folder", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// At the root the same dialog is reopened with a toast, so browsing never climbs
				// above ROOT_PATH.
				if (parentPath.equals(ROOT_PATH)) {
					Toast.makeText(context, "Can't return.", Toast.LENGTH_SHORT).show();
					openFreeSelectDialog(context, parentPath);
				} else {
					// Going up drops the trailing slash, then cuts just after the previous one,
					// e.g. "/sd/A/B/" becomes "/sd/A/B" and then "/sd/A/".
					String grandparentPath = parentPath.substring(0, parentPath.length() - 1);
					grandparentPath = grandparentPath.substring(0, grandparentPath.lastIndexOf("/") + 1);
					openFreeSelectDialog(context, grandparentPath);
				}
			}
		});

		ad.create().show();
	}

}
