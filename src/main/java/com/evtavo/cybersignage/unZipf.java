/*
 * Unpacks every entry of a ZIP file under a target folder, reading entry names in the given
 * charset.
 */
package com.evtavo.cybersignage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIPファイルの展開
 */
public class unZipf {

	/**
	 * zipの全エントリをdirの下に展開する（エントリ名はcharsetで読む）
	 */
	public static void unZip(String zip, String dir, String charset) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip), Charset.forName(charset));
		try {
			byte[] buf = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are created for each file, since the archive need not hold
				// separate directory entries.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int len;
				// The inner stream reports the end of the current entry, so this loop copies one
				// entry only.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
