/*
 * Reads a UTF-8 INI file into a map from section name to key-value map, keeping either every
 * section or just one.
 */
package com.evtavo.cybersignage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * INIファイル（UTF-8）の読み込み
 */
public class Readini {

	/**
	 * キーの値を取得する（キーがない場合はdefault）
	 */
	public static String getProfileString(String file, String section, String key, String def) throws IOException {
		// Parses the file for this section only and returns def when the section or the key is
		// absent.
		HashMap<String, String> keys = readIni(file, section).get(section);
		if (keys == null || !keys.containsKey(key)) {
			return def;
		}
		return keys.get(key);
	}

	/**
	 * セクションごとのキーと値（sectionが""の場合は全セクション）
	 */
	public static HashMap<String, HashMap<String, String>> readIni(String file, String section) throws IOException {
		HashMap<String, HashMap<String, String>> ini = new HashMap<String, HashMap<String, String>>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			HashMap<String, String> keys = null;
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					// keys is null outside wanted sections, so their lines and any lines before
					// the first header are skipped; a repeated section name replaces the earlier
					// one.
					keys = null;
					if (section.equals("") || section.equals(name)) {
						keys = new HashMap<String, String>();
						ini.put(name, keys);
					}
				} else if (keys != null && line.indexOf('=') > 0) {
					int point = line.indexOf('=');
					keys.put(line.substring(0, point).trim(), line.substring(point + 1).trim());
				}
			}
		} finally {
			br.close();
		}
		return ini;
	}
}
