/*
 * Appends one line per call, a yyyy/MM/dd HH:mm:ss time stamp and then the text, to sdlog.txt in
 * the app folder from CyberInfo, printing rather than throwing on write errors.
 */
package com.evtavo.cybersignage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * デバッグログ（アプリフォルダのsdlog.txtに追記）
 */
public class sdLog {

	public static synchronized void put(String text) {
		String file = CyberInfo.getInstance().getG_apppath() + "/sdlog.txt";
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			w.write(time + " " + text + "\n");
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
