/*
 * Static helpers for HTTP, files, dates, INI reading and serial registration. Requests go through
 * connect, and readTo maps 404 to 2, other non-200 codes and I/O errors to 1, and streams a 200
 * body into the caller's output. The GET, POST and download helpers therefore differ only in where
 * the bytes go and how the code is reported.
 */
package com.evtavo.cybersignage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 共通処理（通信・ファイル・日付・INIファイル）
 */
public class Common {

	/**
	 * ファイルコピー
	 */
	public static void copyTransfer(String srcPath, String destPath) throws IOException {
		FileUtil.copyTransfer(srcPath, destPath);
	}

	/**
	 * ファイル・ディレクトリ削除
	 */
	public static void deleteFile(File f) {
		FileUtil.delete(f);
	}

	/**
	 * ファイル移動（移動できない場合はコピーして削除）
	 */
	public static boolean moveFile(String fromPath, String toPath) {
		File from = new File(fromPath);
		// A rename is tried first; if it fails the file is copied and the source deleted, and
		// false comes only from a failed copy.
		if (from.renameTo(new File(toPath))) {
			return true;
		}
		try {
			copyTransfer(fromPath, toPath);
		} catch (IOException e) {
			return false;
		}
		deleteFile(from);
		return true;
	}

	/**
	 * 拡張子を除いたファイル名
	 */
	public static String getPreffix(String fileName) {
		// The last dot is used, so "a.b.png" gives "a.b", a name without a dot is returned whole,
		// and ".ini" gives the empty string.
		int point = fileName.lastIndexOf(".");
		if (point != -1) {
			return fileName.substring(0, point);
		}
		return fileName;
	}

	/**
	 * 外部ストレージの空き容量（バイト）
	 */
	public static Double getSDFreeSize() {
		return (double) Environment.getExternalStorageDirectory().getFreeSpace();
	}

	/**
	 * HTTP接続（postparamがnullの場合はGET）
	 */
	private static HttpURLConnection connect(String urlString, String postparam) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(urlString).openConnection();
		// Connect waits at most 10 s and each read at most 30 s; a timeout is an IOException and
		// becomes a failure.
		http.setConnectTimeout(10000);
		http.setReadTimeout(30000);
		if (postparam != null) {
			http.setRequestMethod("POST");
			// setDoOutput must come before getOutputStream, and the body is written and closed
			// before connect().
			http.setDoOutput(true);
			PrintStream ps = new PrintStream(http.getOutputStream(), false, "UTF-8");
			ps.print(postparam);
			ps.close();
		}
		http.connect();
		return http;
	}

	/**
	 * 応答本文を保存する（0:保存 2:ファイルなし 1:その他のエラー）
	 */
	private static int readTo(String urlString, String postparam, OutputStream out) {
		HttpURLConnection http = null;
		try {
			http = connect(urlString, postparam);
			int code = http.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				return 2;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return 1;
			}
			InputStream in = http.getInputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return 0;
		} catch (IOException e) {
			return 1;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}

	private static String readString(String urlString, String postparam) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any non-zero code from readTo, 1 or 2, becomes null, so callers of the GET and POST
		// helpers cannot tell a missing page from a network error.
		if (readTo(urlString, postparam, out) != 0) {
			return null;
		}
		try {
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * GETで応答を取得する（失敗時はnull）
	 */
	public static String Get_SetInfo(String urlString) {
		return readString(urlString, null);
	}

	/**
	 * POSTで応答を取得する（失敗時はnull）
	 */
	public static String postwebData(String urlString, String postparam) {
		return readString(urlString, postparam);
	}

	/**
	 * ファイルダウンロード（0:保存 2:サーバーにファイルなし 1:その他のエラー）
	 */
	public static Integer getwebFile2(String urlString, String tofile) {
		int rc;
		try {
			FileOutputStream out = new FileOutputStream(tofile);
			rc = readTo(urlString, null, out);
			out.close();
		} catch (IOException e) {
			rc = 1;
		}
		// On any failure whatever is at tofile is deleted, so a partial or error body does not
		// stay behind.
		if (rc != 0) {
			deleteFile(new File(tofile));
		}
		return rc;
	}

	/**
	 * ファイルダウンロード
	 */
	public static boolean getwebFile(String urlString, String tofile) {
		return getwebFile2(urlString, tofile) == 0;
	}

	/**
	 * サーバーにファイルが存在するか
	 */
	public static boolean chkwebFile(String urlString) {
		HttpURLConnection http = null;
		try {
			http = connect(urlString, null);
			return http.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}

	/**
	 * GETで通知する（応答は使わない）
	 */
	public static void setwebFile(String urlString) {
		readTo(urlString, null, new ByteArrayOutputStream());
	}

	/**
	 * 現在日時に日数を加算
	 */
	public static Calendar addDate(int days) {
		return add(Calendar.getInstance(), 0, 0, days, 0, 0, 0, 0);
	}

	/**
	 * 現在日時に時間を加算
	 */
	public static Calendar addHour(int hours) {
		return add(Calendar.getInstance(), 0, 0, 0, hours, 0, 0, 0);
	}

	/**
	 * 日時の加算
	 */
	public static Calendar add(Calendar cal, int year, int month, int day, int hour, int minute, int second, int millisecond) {
		// Works on a clone so the caller's Calendar is unchanged; Calendar rolls fields over, so
		// adding 1 day to 28 Feb 2026 gives 1 March.
		Calendar c = (Calendar) cal.clone();
		c.add(Calendar.YEAR, year);
		c.add(Calendar.MONTH, month);
		c.add(Calendar.DATE, day);
		c.add(Calendar.HOUR_OF_DAY, hour);
		c.add(Calendar.MINUTE, minute);
		c.add(Calendar.SECOND, second);
		c.add(Calendar.MILLISECOND, millisecond);
		return c;
	}

	/**
	 * yyyyMMdd[HHmm[ss]] をCalendarに変換
	 */
	public static Calendar toCalendar(String str) throws ParseException {
		// Only 8, 12 or 14 characters are accepted: a date, a date with hour and minute, or a date
		// with hour, minute and second; a 10-character string throws here.
		if (str.length() != 8 && str.length() != 12 && str.length() != 14) {
			throw new ParseException(str, 0);
		}
		// The pattern is cut to the input length, so 12 characters give yyyyMMddHHmm; non-lenient
		// parsing rejects dates such as 29 Feb 2023 instead of rolling them into March.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss".substring(0, str.length()), Locale.US);
		sdf.setLenient(false);
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(str));
		return cal;
	}

	/**
	 * 実在する日付(yyyyMMdd)か
	 */
	public static boolean checkDate(String str) {
		if (str == null || !str.matches("\\d{8}")) {
			return false;
		}
		try {
			toCalendar(str);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * INIファイルをセクションごとに読み込む（""は全セクション）
	 */
	public static HashMap<String, HashMap<String, String>> readIniHM(String file, String section) throws IOException {
		return Readini.readIni(file, section);
	}

	/**
	 * シリアルキーで端末を登録する（成功時は""）
	 */
	public static String registSerial(Context context, String inputkey) {
		CyberInfo oCyber = CyberInfo.getInstance();
		Long ut = new Date().getTime();
		String rstr = Get_SetInfo(oCyber.getG_svrurls() + "install.php?kisyu=2" + "&serial=" + inputkey
				+ "&freeflg=1" + "&tmptime=" + ut.toString());
		if (rstr == null || rstr.equals("")) {
			return context.getString(R.string.SerialErr2);
		}
		// Replies are colon-separated with the status code first; "S" means success, and any other
		// code picks a message through codeMessage.
		String[] stData = rstr.split(":");
		if (!stData[0].equals("S")) {
			return codeMessage(context, stData[0], "W0,W1,E0,E1,E2,E3,E4", R.string.SerialErr3, R.string.SerialErr4,
					R.string.SerialErr5, R.string.SerialErr6, R.string.SerialErr7, R.string.SerialErr8, R.string.SerialErr9);
		}
		if (stData.length < 4) {
			return context.getString(R.string.SerialErr11);
		}
		rstr = Get_SetInfo(oCyber.getG_svrurls() + "instup.php?serial=" + inputkey + "&tmptime=" + ut.toString());
		if (rstr == null || rstr.equals("")) {
			return context.getString(R.string.SerialErr12);
		}
		stData = rstr.split(":");
		if (!stData[0].equals("S")) {
			return codeMessage(context, stData[0], "W0,W1,W2,E0", R.string.SerialErr13, R.string.SerialErr14,
					R.string.SerialErr14, R.string.SerialErr15);
		}
		// The key is saved under "serial" in two preference files, serial and serialbk, and only
		// after both server steps succeed.
		for (String name : new String[] { "serial", "serialbk" }) {
			SharedPreferences.Editor e = context.getSharedPreferences(name, Activity.MODE_PRIVATE).edit();
			e.putString("serial", inputkey);
			e.commit();
		}
		return "";
	}

	/**
	 * Finds the code's position in the comma list and returns the code followed by the message at
	 * the same position. For example "E0" in "W0,W1,E0,..." is index 2 and picks the third
	 * message, and a code not in the list gives SerialErr10.
	 */
	private static String codeMessage(Context context, String code, String codes, int... messages) {
		int i = Arrays.asList(codes.split(",")).indexOf(code);
		if (i < 0) {
			return context.getString(R.string.SerialErr10);
		}
		return code + context.getString(messages[i]);
	}
}
