package com.evtavo.cybersignage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

public class Control {
	/**
	 * Shared singleton that supplies the app folder, server base URLs, the owncd, tencd and
	 * tanmatu codes and the serial key, and that holds the running byte totals Ssize and Nsize and
	 * the stop flag polled by the download and copy loops.
	 */
	CyberInfo oCyber = CyberInfo.getInstance();
    CyberSignage cs;
    ProgressDialog  dialog;
    /**
     * Path of the staged schedule ini under download, named by date plus .ini. SetFileDownload
     * always sets it, and SetFileDownload_Chk sets it only when no local settime.ini exists;
     * ContensDownload reads its download sections, checkSchedule compares it with the installed
     * schedule and ContensChange copies it over the installed schedule.
     */
    public String schedule_down ;
    /**
     * Material list rebuilt by ContensDownload or ContensCopy, one D_down per schedule entry.
     * sdownf 1 means the file still has to be fetched or copied and then moved; the scan sets it
     * to 0 when contents already holds a file of the listed size. sfptn picks the folder: 2 quick,
     * 1 o plus sakey, 101 and 102 telop, 103 deco, anything else directly under contents.
     */
    ArrayList<D_down>   slist;
    /**
     * Set to 1 by Control_start when a download is due; nothing in this class sets it back to 0,
     * so once it is 1 every later Control_start on this instance returns true.
     */
    Integer dl_flg = 0;
    /**
     * Top-level material folders under contents that no current slist entry kept; the free-space
     * loop may delete them at once, and ContensChange or ContensChangeC deletes those not modified
     * for ten days.
     */
    ArrayList<File> del_list;
    /**
     * Same role as del_list, for subfolders of contents/deco.
     */
    ArrayList<File> del_listd;
    /**
     * Same role as del_list, for subfolders of contents/quick.
     */
    ArrayList<File> del_listq;
    /**
     * Same role as del_list, for subfolders of the contents folders whose names start with o.
     */
    ArrayList<File> del_lists;
    /**
     * Same role as del_list, for subfolders of contents/telop.
     */
    ArrayList<File> del_listt;
    /**
     * Outcome of ContensChange or ContensChangeC: set to 1 at their start and to 2 when any
     * schedule copy, file move or staged file check fails; ContensChange sends it to result.php as
     * kekka.
     */
    Integer err_flg;
    /**
     * Paths of files the player is currently showing. When checkSchedule reports the schedule
     * unchanged, ContensChange writes a replacement for any of these as a .new file beside it
     * instead of overwriting; if this is null in that case the lookup throws and the catch sets
     * err_flg to 2.
     */
    public String[] playpath = null;
    /**
     * Result of the last Control_start call, true when a download is wanted.
     */
    boolean play_flg = false;

	/**
	 * Used only to open the config SharedPreferences in setSettimeInfo.
	 */
	private Context mContext;

	/**
	 * Only stores the context; every other field is filled by the check, download, copy and change
	 * methods.
	 */
	public Control(Context context) {
		mContext = context;
	}

	/**
	 * ファイルチェック
	 */  
	public boolean Control_start() {

        // 現在の時刻を取得
		Date now = new Date();
		// フォーマットパターンを指定して変換する
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// Today's date as yyyyMMdd; the fixed-width digits make String.compareTo agree with date
		// order, which the HAISIN test relies on.
		String sysdate = sdf1.format(now);
        // The installed schedule file; when it is missing a download is always requested.
        File fchk = new File(oCyber.getInif());
        if(fchk.exists()) {
            String haisin = "";
            try {
                // If the read fails haisin stays empty, and an empty string sorts before any date,
                // so a read error counts as a stale schedule.
                haisin = Readini.getProfileString(oCyber.getInif(), "CYBERSIGNAGE", "HAISIN", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 本日のスケジュールは有効か
            if(haisin.compareTo(sysdate) < 0){
                // HAISIN earlier than today means the installed schedule is not today's; an equal
                // or later date leaves dl_flg as it was.
                dl_flg = 1;
            }
        } else {
            dl_flg = 1;
        }
        // The return mirrors dl_flg: true asks the caller to download, false means today's
        // schedule is already installed.
        if(dl_flg == 0){
			play_flg = false;
        } else {
			play_flg = true;
        }
		return play_flg;
	}

	/**
	 * ファイルダウンロード条件チェック
	 */
    public boolean SetFileDownload_Chk() {
		// Decides whether a new schedule should be downloaded now. On the first call of a new day
		// it records the date and asks; otherwise it fetches settime.ini, compares it with the
		// local copy and falls back to the HAISIN test, and every true result is finally confirmed
		// against the server.
		boolean downFlg =false;
        String scurl;
        String res1;
        String chkfile;
        String tofile;
        String res;
		// tm1 and tm2 hold the local and downloaded SETTIME values and ct2 the downloaded CHGDATE;
		// an IOException while reading leaves them empty, which matches no marker below and gives
		// no download from the settings branch.
		String tm1= "";
        String tm2 = "";
        String ct2 = "";

        // 現在の時刻を取得
		Date now = new Date();
		// フォーマットパターンを指定して変換する
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String sysdate = sdf1.format(now);
        // Epoch milliseconds appended as a query string so each request URL differs from the
        // previous one.
        Long ut = now.getTime();
        // 日付変更点？
        if(sysdate.equals(oCyber.getNowdate())){
            // サーバー変更のチェック
            res = oCyber.getG_svrurl()+"inifile/"+String.format("%04d", oCyber.getG_owncd())+"/"+String.format("%04d", oCyber.getG_tencd())+"/"+"settime.ini?"+ ut.toString();
            // The fetched settings land in the staging folder first; they reach the active
            // settime.ini only through the copyTransfer calls below or in SetFileDownload and
            // ContensChange.
            tofile = oCyber.getG_apppath()+"/download/settime.ini";
            // ダウンロードディレクトリ作成
            File objFile = new File(oCyber.getG_apppath()+"/download");
            // フォルダの存在チェック
            if(objFile.exists()){
            } else {
                // フォルダの作成
                objFile.mkdir();
            }

            // 設定ファイルのダウンロード
            if(Common.getwebFile(res,tofile)){
                // The active settings file; whether it exists selects between the SETTIME
                // comparison and the schedule probe.
                chkfile = oCyber.getG_apppath()+"/settime.ini";
                File ckfile = new File(chkfile);
                if(ckfile.exists()){
                    // ファイル変更日時チェック
                    try {
                        // The local default 20010101 lets any real downloaded SETTIME compare as
                        // newer, while the downloaded defaults 00000000 mark keys that are
                        // missing.
                        tm1 = Readini.getProfileString(chkfile,"CYBERSIGNAGE", "SETTIME", "20010101");
                        tm2 = Readini.getProfileString(tofile,"CYBERSIGNAGE", "SETTIME", "00000000");
                        ct2 = Readini.getProfileString(tofile,"CYBERSIGNAGE", "CHGDATE", "00000000");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A downloaded file lacking SETTIME or CHGDATE ends the check with false at
                    // once, skipping the HAISIN fallback and the server check too.
                    if(ct2.equals("00000000") || tm2.equals("00000000")) {
                        return false;
                    }
                    // CHGDATE 99999999 installs the new settings immediately and does not by
                    // itself request a schedule download.
                    if (ct2.equals("99999999")) {
                        try {
                            Common.copyTransfer(tofile, chkfile);
                            setSettimeInfo();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (tm1.compareTo(tm2) < 0) {
                        // プレイリストダウンロード
                        try {
                            // A newer SETTIME requests a download only once that time has been
                            // reached; a future SETTIME waits for a later call, and a parse
                            // failure in Common.toCalendar just leaves downFlg false.
                            Date tm2f = Common.toCalendar(tm2).getTime();
                            if (tm2f.compareTo(now) <= 0) {
                                downFlg = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 本日のスケジュールファイルのダウンロードチェック
                    res1 = oCyber.getG_svrurl()+"schedule/"+String.format("%04d",oCyber.getG_owncd())+"/"+ String.format("%04d",oCyber.getG_tencd())+"/"+sysdate+"u.ini";
                    res1 = res1+"?"+ ut.toString();
                    // 本日分の入荷があるかチェック
                    schedule_down = oCyber.getG_apppath()+"/download/"+sysdate+".ini";
                    // A return of 2 from getwebFile2 installs the staged settings without
                    // requesting a download; any other return requests one.
                    if(Common.getwebFile2(res1,schedule_down) ==2){
                        try {
                            Common.copyTransfer(tofile, chkfile);
                            setSettimeInfo();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        downFlg = true;
                    }
                }
            }
            // Even when the settings gave no reason, a missing installed schedule or a HAISIN
            // before today still requests a download, the same test as Control_start.
            if (!downFlg) {
                File fchk = new File(oCyber.getInif());
                if(fchk.exists()) {
                    try {
                        String haisin = Readini.getProfileString(oCyber.getInif(), "CYBERSIGNAGE", "HAISIN", "");
                        if (haisin.compareTo(sysdate) < 0) {
                            downFlg = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    downFlg = true;
                }
            }
        } else {
            // Date changed since the last check: the new date is stored so later calls on the same
            // day take the settings path, and a download is requested.
            oCyber.setNowdate(sysdate);
            downFlg = true;
        }
        if(downFlg) {
            // Final gate: a requested download is cancelled when Common.chkwebFile returns false
            // for today's u.ini schedule URL, so true is returned only when that check succeeds.
            scurl = oCyber.getG_svrurl()+"schedule/"+String.format("%04d",oCyber.getG_owncd())+"/"+
                    String.format("%04d",oCyber.getG_tencd())+"/"+sysdate+"u.ini";
            if (!Common.chkwebFile(scurl+"?"+ ut.toString())) {
                downFlg=false;
            }
        }
        return downFlg;
    }

	/**
	 * ファイルダウンロード＆camcel
	 */
    public boolean SetFileDownload(String Ymd, CyberSignage.BackgroundTask bt) {
		// Stages the schedule for Ymd and, when its FOOTER DATA_END is 1, downloads its materials.
		// Returns true only when ContensDownload returned 1, which leaves slist, the delete lists
		// and schedule_down ready for ContensChange.
		boolean rc =false;
        String tofile;
        String res;
        String newfile;

		// ダウンロードディレクトリ作成
		File objFile = new File(oCyber.getG_apppath());
		// フォルダの存在チェック
		if(objFile.exists()){
		} else {
			// フォルダの作成
			objFile.mkdir();
		}
//ダウンロードフォルダから設定ファイルをコピー
        tofile = oCyber.getG_apppath()+"/download/settime.ini";
        // The staged settime.ini is saved as settime.ini.new before the download folder is wiped,
        // because the wipe would delete it; ContensChange later promotes this copy. A failed copy
        // is ignored.
        newfile = oCyber.getG_apppath()+"/settime.ini.new";
        try {
            Common.copyTransfer(tofile, newfile);
        } catch (IOException e) {
        }
        File df = new File(oCyber.getG_apppath()+"/download");
        // Clearing download drops leftovers of earlier runs, so only files fetched in this run can
        // be moved into contents.
        Common.deleteFile(df);
		// ダウンロードディレクトリ作成
		File objFile1 = new File(oCyber.getG_apppath()+"/download");
		// フォルダの存在チェック
		if(objFile1.exists()){
		} else {
			// フォルダの作成
			objFile1.mkdir();
		}

        // ダウンロード開始
        res = oCyber.getG_svrurl()+"schedule/"+String.format("%04d",oCyber.getG_owncd())+"/"+String.format("%04d",oCyber.getG_tencd())+"/"+Ymd+"u.ini";
        Date date = new Date();
        Long ut = date.getTime();
        res = res+"?"+ ut.toString();
        // Shared with ContensDownload, checkSchedule and ContensChange, which all read this staged
        // file.
        schedule_down = oCyber.getG_apppath()+"/download/"+Ymd+".ini";
        // Only a return of 0 continues; any other value leaves rc false without touching contents
        // or settings.
        Integer rc2 = Common.getwebFile2(res,schedule_down);
		// 入荷があったダウンロード
        if(rc2 == 0) {
            Integer data_end = 0;
            try {
                // A missing key or a read error gives 0 and stops here; a non-numeric value throws
                // NumberFormatException, which this catch does not handle.
                data_end = Integer.parseInt(Readini.getProfileString(schedule_down,"FOOTER", "DATA_END", "0"));
            } catch (IOException e) {
                data_end = 0;
            }
            if(data_end == 1) {
                // ContensDownload returns 1 when every pending file arrived, 2 when a file failed
                // five times or the stop flag was raised, and 3 when free space stayed short.
                Integer kekka = ContensDownload(bt);
                if (kekka == 1) {
                    rc = true;
                } else if (oCyber.getStop() != 1){
                    SettimeInfo oSetT = SettimeInfo.getInstance();
                    if (oSetT.getDownRetry() == 0) {
                        // The query carries owncd, tencd, tanmatu and the ContensDownload code as
                        // kekka, and ends with a bare timestamp parameter.
                        String urlString = oCyber.getG_svrurl() + "result.php?owncd=" + oCyber.getG_owncd().toString() + "&tencd=" +
                                oCyber.getG_tencd().toString() + "&term=" + oCyber.getG_tanmatu().toString() + "&kekka=" + kekka.toString() + "&"
                                + ut.toString();
                        Common.setwebFile(urlString);
                        try {
                            Common.copyTransfer(newfile, oCyber.getG_apppath() + "/settime.ini");
                            setSettimeInfo();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return rc;
	}
    /*コンテンツファイル回収*/
    private int ContensDownload( CyberSignage.BackgroundTask bt) {
		// Returns 1, 2 or 3 as described at its call. It builds slist from the staged schedule,
		// marks entries already present in contents, queues unmatched folders for deletion, frees
		// space by deleting queued folders oldest first, then downloads every pending entry into
		// the matching path under download.
		boolean kekka;
        slist = new ArrayList<D_down>();
        Integer cnt;
        Integer szi_cnt;
        String rbuf;
        File dir;
        boolean downflg;

        try {
            // Each SOZAI value is colon-separated path:file:size with an optional pattern and
            // akey, so 12:a.mp4:2048:1:7 gives sfpath 12, sfilenm a.mp4, sfilesz 2048, sfptn 1 and
            // sakey 7. Three fields, or six or more, give pattern 0; fewer than three throw
            // ArrayIndexOutOfBoundsException, which leaves this method.
            szi_cnt = Integer.parseInt(Readini.getProfileString(schedule_down,"DOWNLOAD", "SOZAI_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(schedule_down,"DOWNLOAD", "SOZAI"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                if(stData.length == 4) {
                    s.sfptn = stData[3];
                    s.sakey = "";
                } else if(stData.length == 5) {
                    s.sfptn = stData[3];
                    s.sakey = stData[4];
                } else {
                    s.sfptn = "0";
                    s.sakey = "";
                }
                slist.add(s);
            }
            // Telop entries carry no pattern field; WTELOP entries get 101 and WTELOPS entries
            // 102, and both are stored under the telop folder.
            szi_cnt = Integer.parseInt(Readini.getProfileString(schedule_down,"DOWNLOAD_WTELOP", "WTELOP_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(schedule_down,"DOWNLOAD_WTELOP", "WTELOP"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "101";

                slist.add(s);
            }
            szi_cnt = Integer.parseInt(Readini.getProfileString(schedule_down,"DOWNLOAD_WTELOPS", "WTELOPS_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(schedule_down,"DOWNLOAD_WTELOPS", "WTELOPS"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "102";

                slist.add(s);
            }
            // DECO entries get pattern 103 and are stored under the deco folder.
            szi_cnt = Integer.parseInt(Readini.getProfileString(schedule_down,"DOWNLOAD_DECO", "DECO_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(schedule_down,"DOWNLOAD_DECO", "DECO"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "103";
                slist.add(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Entries whose folder, file or o plus sakey name is not a single plain name are dropped,
        // so every path built from slist below stays one level inside its base folder.
        removeInvalidEntries();
        SettimeInfo oSetT = SettimeInfo.getInstance();
        // 削除データの取得（全て対象）
        del_list = new ArrayList<File>();
        del_listq = new ArrayList<File>();
        del_listt = new ArrayList<File>();
        del_lists = new ArrayList<File>();
        del_listd = new ArrayList<File>();
        // Top-level folders are matched by name in this order: quick, telop, a name starting with
        // o, deco, and otherwise a plain material folder, so any other folder whose name starts
        // with o is scanned as an owner folder.
        dir = new File(oCyber.getG_apppath()+"/contents");
        if(dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() == true) {
                    // Becomes true when a matching entry's file is present with the listed size;
                    // it is reset here for each top-level folder.
                    downflg = false;
                    // サブフォルダ(素材単位）
                    if(files[i].getName().equals("quick")){
                        File[] filesq = files[i].listFiles();
                        for (int j = 0; j < filesq.length; j++) {
                            if (filesq[j].isDirectory() == true) {
                                // ファイルチェック
                                for(Integer cnt1 = 0; cnt1<slist.size();cnt1++) {
                                    // Quick subfolders are named by sfpath and are matched only
                                    // against pattern 2 entries.
                                    if(slist.get(cnt1).sfptn.equals("2")) {
                                        // サブフォルダ(素材単位）
                                        String folno1 = slist.get(cnt1).sfpath;
                                        if (filesq[j].getName().equals(folno1)) {
                                            File df1 = new File(oCyber.getG_apppath() + "/contents/quick/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                            // ファイルサイズが一致した場合OK
                                            if (df1.exists()) {
                                                Long lFileSize = df1.length();
                                                // A file is kept only when its length equals the
                                                // listed size and Rewrite is not 1; Rewrite 1 makes
                                                // every file download again and leaves its folder on
                                                // the delete list.
                                                if ((oSetT.getRewrite() != 1) && (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz))) {
                                                    downflg = true;
                                                    D_down chg = new D_down();
                                                    // chg is the list's own element, so setting sdownf
                                                    // already changes slist; the set call stores the
                                                    // same object back.
                                                    chg = slist.get(cnt1);
                                                    chg.sdownf = 0;
                                                    slist.set(cnt1, chg);
                                                }
                                            }
                                            // The search stops at the first entry whose folder
                                            // matches, whether or not the file was kept, so later
                                            // entries for the same folder keep sdownf 1.
                                            break;
                                        }
                                    }
                                }
                                // サーバーに存在しないデータは削除対象
                                if (!downflg) {
                                    del_listq.add(filesq[j]);
                                }
                            }
                        }
                    } else {
                        if (files[i].getName().equals("telop")) {
                            File[] filesq = files[i].listFiles();
                            for (int j = 0; j < filesq.length; j++) {
                                if (filesq[j].isDirectory() == true) {
                                    // ファイルチェック
                                    for (Integer cnt1 = 0; cnt1 < slist.size(); cnt1++) {
                                        // When a pattern 101 file is kept, every pattern 102 entry
                                        // in the same folder whose name starts with the
                                        // Common.getPreffix value of the 101 name plus a hyphen is
                                        // marked present too, without a size check of its own.
                                        if (slist.get(cnt1).sfptn.equals("101")) {
                                            // サブフォルダ(素材単位）
                                            String folno1 = slist.get(cnt1).sfpath;
                                            String folno = filesq[j].getName();
                                            if (folno.equals(folno1)) {
                                                File df1 = new File(oCyber.getG_apppath() + "/contents/telop/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                // ファイルサイズが一致した場合OK
                                                if (df1.exists()) {
                                                    Long lFileSize = df1.length();
                                                    if ((oSetT.getRewrite() != 1) && (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz))) {
                                                        downflg = true;
                                                        D_down chg = new D_down();
                                                        chg = slist.get(cnt1);
                                                        chg.sdownf = 0;
                                                        slist.set(cnt1, chg);
                                                        for (Integer cnts = 0; cnts < slist.size(); cnts++) {
                                                            if (slist.get(cnts).sfptn.equals("102")) {
                                                                if (slist.get(cnts).sfpath.equals(folno)) {
                                                                    // フロントストリングSEARCH
                                                                    if (slist.get(cnts).sfilenm.startsWith(Common.getPreffix(slist.get(cnt1).sfilenm) + "-")) {
                                                                        D_down chgs = new D_down();
                                                                        chgs = slist.get(cnts);
                                                                        chgs.sdownf = 0;
                                                                        slist.set(cnts, chgs);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // サーバーに存在しないデータは削除対象
                                    if (!downflg) {
                                        del_listt.add(filesq[j]);
                                    }
                                }
                            }
                        } else {
                            // Owner folders hold one subfolder per material; only the subfolder
                            // name is compared with sfpath, while the size check reads the file
                            // under o plus that entry's sakey.
                            if (files[i].getName().substring(0, 1).equals("o")) {
                                // サブフォルダ(オーナー単位）
                                File[] filess = files[i].listFiles();
                                for (int j = 0; j < filess.length; j++) {
                                    if (filess[j].isDirectory() == true) {
                                        // ファイルチェック
                                        for (Integer cnt1 = 0; cnt1 < slist.size(); cnt1++) {
                                            if (slist.get(cnt1).sfptn.equals("1")) {
                                                // サブフォルダ(素材単位）
                                                String folno1 = slist.get(cnt1).sfpath;
                                                if (filess[j].getName().equals(folno1)) {
                                                    File df1 = new File(oCyber.getG_apppath() + "/contents/o" + slist.get(cnt1).sakey + "/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                    // ファイルサイズが一致した場合OK
                                                    if (df1.exists()) {
                                                        Long lFileSize = df1.length();
                                                        if ((oSetT.getRewrite() != 1) && (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz))) {
                                                            downflg = true;
                                                            D_down chg = new D_down();
                                                            chg = slist.get(cnt1);
                                                            chg.sdownf = 0;
                                                            slist.set(cnt1, chg);
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // サーバーに存在しないデータは削除対象
                                        if (!downflg) {
                                            del_lists.add(filess[j]);
                                        }
                                    }
                                }
                            } else {
                                // Deco subfolders are matched against pattern 103 entries in the
                                // same way as quick subfolders.
                                if (files[i].getName().equals("deco")) {
                                    // サブフォルダ（フレーム背景）
                                    File[] filesd = files[i].listFiles();
                                    for (int j = 0; j < filesd.length; j++) {
                                        if (filesd[j].isDirectory() == true) {
                                            // ファイルチェック
                                            for (Integer cnt1 = 0; cnt1 < slist.size(); cnt1++) {
                                                if (slist.get(cnt1).sfptn.equals("103")) {
                                                    // サブフォルダ(素材単位）
                                                    String folno1 = slist.get(cnt1).sfpath;
                                                    if (filesd[j].getName().equals(folno1)) {
                                                        File df1 = new File(oCyber.getG_apppath() + "/contents/deco/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                        // ファイルサイズが一致した場合OK
                                                        if (df1.exists()) {
                                                            Long lFileSize = df1.length();
                                                            if ((oSetT.getRewrite() != 1) && (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz))) {
                                                                downflg = true;
                                                                D_down chg = new D_down();
                                                                chg = slist.get(cnt1);
                                                                chg.sdownf = 0;
                                                                slist.set(cnt1, chg);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // サーバーに存在しないデータは削除対象
                                            if (!downflg) {
                                                del_listd.add(filesd[j]);
                                            }
                                        }
                                    }
                                } else {
                                    // サブフォルダ(素材単位）
                                    downflg = false;
                                    // ファイルチェック
                                    for (cnt = 0; cnt < slist.size(); cnt++) {
                                        if ((!slist.get(cnt).sfptn.equals("2")) && (!slist.get(cnt).sfptn.equals("101")) && (!slist.get(cnt).sfptn.equals("102")) && (!slist.get(cnt).sfptn.equals("1")) && (!slist.get(cnt).sfptn.equals("103"))) {
                                            String folno1 = slist.get(cnt).sfpath;
                                            if (files[i].getName().equals(folno1)) {
                                                File df1 = new File(oCyber.getG_apppath() + "/contents/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm);
                                                // ファイルサイズが一致した場合OK
                                                if (df1.exists()) {
                                                    Long lFileSize = df1.length();
                                                    if ((oSetT.getRewrite() != 1) && (lFileSize == Long.parseLong(slist.get(cnt).sfilesz))) {
                                                        downflg = true;
                                                        D_down chg = new D_down();
                                                        chg = slist.get(cnt);
                                                        chg.sdownf = 0;
                                                        slist.set(cnt, chg);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // サーバーに存在しないデータは削除対象
                                    if (!downflg) {
                                        del_list.add(files[i]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Adds the listed size of each pending entry to oCyber's Ssize, which this method does not
        // reset; the sum is the volume used by the space check and the progress percentage.
        for(cnt= 0; cnt <slist.size();cnt++) {
            if(slist.get(cnt).sdownf == 1) {
                oCyber.setSsize(oCyber.getSsize()+Integer.parseInt(slist.get(cnt).sfilesz));
            }
        }
// 空き容量チェック
        Double  Esize;
        // Required space is the pending volume plus a margin of 200 MiB, 200 x 1048576 = 209715200
        // bytes, when Sdkv is Jelly Bean MR1 or later, else 100 MiB; 50 MiB pending on a newer
        // device needs 52428800 + 209715200 = 262144000 bytes free.
        Double  FSize = Common.getSDFreeSize();
        if(oCyber.getSdkv()>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Esize = oCyber.getSsize() + 209715200.0;
        } else {
            Esize = oCyber.getSsize() + 104857600.0;
        }
        // FileSortRule orders newest first, so counting the index down from the end visits the
        // oldest folders first. Inside each container the oldest subfolders come first, only those
        // on the matching delete list are removed, free space is read again after each step, and
        // the loops stop when enough is free or every folder was visited.
        if(FSize < Esize) {
            File[] fileList = dir.listFiles();
            Arrays.sort(fileList,new FileSortRule());
            int fileCount = fileList.length;
            while(FSize < Esize) {
                fileCount--;
                if (fileCount >= 0) {
                    if(fileList[fileCount].getName().equals("quick")){
                        File[] fileListq = fileList[fileCount].listFiles();
                        Arrays.sort(fileListq,new FileSortRule());
                        int fileCountq = fileListq.length;
                        while (FSize < Esize) {
                            fileCountq--;
                            if (fileCountq >= 0) {
                                // Matching is by folder name only, so a subfolder is removed when
                                // its name equals any queued quick folder's name.
                                if(del_listq != null) {
                                    for (cnt = 0; cnt < del_listq.size(); cnt++) {
                                        if (fileListq[fileCountq].getName().equals(del_listq.get(cnt).getName())) {
                                            Common.deleteFile(fileListq[fileCountq]);
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                            FSize = Common.getSDFreeSize();
                        }
                    } else {
                        if(fileList[fileCount].getName().equals("telop")) {
                            File[] fileListt = fileList[fileCount].listFiles();
                            Arrays.sort(fileListt,new FileSortRule());
                            int fileCountt = fileListt.length;
                            while(FSize < Esize) {
                                fileCountt--;
                                if (fileCountt >= 0) {
                                    if(del_listt != null) {
                                        for (cnt = 0; cnt < del_listt.size(); cnt++) {
                                            if (fileListt[fileCountt].getName().equals(del_listt.get(cnt).getName())) {
                                                Common.deleteFile(fileListt[fileCountt]);
                                            }
                                        }
                                    }
                                } else {
                                    break;
                                }
                                FSize = Common.getSDFreeSize();
                            }
                        } else {
                            if(fileList[fileCount].getName().substring(0,1).equals("o")) {
                                File[] fileLists = fileList[fileCount].listFiles();
                                Arrays.sort(fileLists,new FileSortRule());
                                int fileCounts = fileLists.length;
                                while(FSize < Esize) {
                                    fileCounts--;
                                    if (fileCounts >= 0) {
                                        if(del_lists != null) {
                                            for (cnt = 0; cnt < del_lists.size(); cnt++) {
                                                if (fileLists[fileCounts].getName().equals(del_lists.get(cnt).getName())) {
                                                    Common.deleteFile(fileLists[fileCounts]);
                                                }
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    FSize = Common.getSDFreeSize();
                                }
                            } else {
                                if(fileList[fileCount].getName().equals("deco")) {
                                    File[] fileListd = fileList[fileCount].listFiles();
                                    Arrays.sort(fileListd,new FileSortRule());
                                    int fileCountd = fileListd.length;
                                    while(FSize < Esize) {
                                        fileCountd--;
                                        if (fileCountd >= 0) {
                                            if(del_listd != null) {
                                                for (cnt = 0; cnt < del_listd.size(); cnt++) {
                                                    if (fileListd[fileCountd].getName().equals(del_listd.get(cnt).getName())) {
                                                        Common.deleteFile(fileListd[fileCountd]);
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                        FSize = Common.getSDFreeSize();
                                    }
                                } else {
                                    // Top-level material folders are removed only when they appear
                                    // on del_list; kept folders are passed over.
                                    if(del_list != null) {
                                        for (cnt = 0; cnt < del_list.size(); cnt++) {
                                            if (fileList[fileCount].getName().equals(del_list.get(cnt).getName())) {
                                                Common.deleteFile(fileList[fileCount]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
                FSize = Common.getSDFreeSize();
            }
        }
		// Space is measured once more; if the deletions did not free enough, nothing is downloaded
		// and 3 is returned.
		if(Common.getSDFreeSize() >= Esize) {
            // ダウンロードディレクトリ作成
            File objFile2 = new File(oCyber.getG_apppath() + "/download");
            // フォルダの存在チェック
            if (objFile2.exists()) {
            } else {
                // フォルダの作成
                objFile2.mkdir();
            }
            // ファイルダウンロード
            URL url = null;
            InputStream in = null;
            FileOutputStream out = null;
            HttpURLConnection http = null;
            HttpsURLConnection https = null;
            String  getfile;
            String  fromFile;
            String  tofile;
            PrintStream ps;
			String postparam;
	        Integer ecnt;
	        long leng;
	        byte[] buf;
	        int len;
	        long st;
	        Double endsize;
	        Integer stop;
        	Integer per;

            // Each pending entry gets up to five attempts before the whole run gives up.
            for (cnt = 0; cnt < slist.size(); cnt++) {
                if(slist.get(cnt).sdownf == 1) {
                    kekka = true;
                    // Nsize before this file; each attempt resets the counter to it, so bytes from
                    // a failed attempt are not counted twice.
                    endsize = oCyber.getNsize();
                    // Time after which the next progress callback may be sent.
                    st = System.currentTimeMillis();
                    for(ecnt = 0;ecnt<5;ecnt++) {
                        oCyber.setNsize(endsize);

						Long utd = new Date().getTime();
                        // QUICK素材
                        if (slist.get(cnt).sfptn.equals("2")) {
                            // Quick material comes from readfile.php under the G_svrurlc base,
                            // with akey, the serial key and a timestamp in the URL; the same akey
                            // and serial key are also sent as the POST body.
                            getfile = "akey=" + slist.get(cnt).sakey;
                            getfile = getfile + "&ser=" + oCyber.getSerialkey();

                            fromFile = oCyber.getG_svrurlc() + "quick/readfile.php?" + getfile+ "&" + utd.toString();
                            tofile = oCyber.getG_apppath() + "/download/quick/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                            // テンポラリーディレクトリ作成
                            File objFile3 = new File(oCyber.getG_apppath() + "/download/quick/" + slist.get(cnt).sfpath);
                            // フォルダの存在チェック
                            if (objFile3.exists()) {
                            } else {
                                // フォルダの作成
                                objFile3.mkdirs();
                            }
                            // ダウンロードファイル情報
                            postparam = "akey=" + slist.get(cnt).sakey + "&ser=" + oCyber.getSerialkey();
                        } else {
                            // TELOP素材
                            if ((slist.get(cnt).sfptn.equals("101")) || (slist.get(cnt).sfptn.equals("102"))) {
                                // Telop files, patterns 101 and 102, come from downloadtelop.php
                                // and are addressed by owncd, sfpath as contcd and the file name.
                                tofile = oCyber.getG_apppath() + "/download/telop/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                                fromFile = oCyber.getG_svrurl() + "material/downloadtelop.php";
                                // テンポラリーディレクトリ作成
                                File objFile3 = new File(oCyber.getG_apppath() + "/download/telop/" + slist.get(cnt).sfpath);
                                // フォルダの存在チェック
                                if (objFile3.exists()) {
                                } else {
                                    // フォルダの作成
                                    objFile3.mkdirs();
                                }
                                // ダウンロードファイル情報
                                postparam = "pptn=1&ser=" + oCyber.getSerialkey()+ "&owner=" + oCyber.getG_owncd() + "&contcd=" +
                                        slist.get(cnt).sfpath + "&fname=" + slist.get(cnt).sfilenm+"&aus=SJAppID/CyberSignage";
                            } else {
                                if (slist.get(cnt).sfptn.equals("1")) {
                                    // Pattern 1 files use sakey as the owner parameter and are
                                    // staged under download/o plus sakey, mirroring the contents
                                    // layout that ContensChange moves them into.
                                    tofile = oCyber.getG_apppath() + "/download/o" + slist.get(cnt).sakey + "/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                                    fromFile = oCyber.getG_svrurl() + "material/downloadfile.php";
                                    // テンポラリーディレクトリ作成
                                    File objFile3 = new File(oCyber.getG_apppath() + "/download/o" + slist.get(cnt).sakey + "/" + slist.get(cnt).sfpath);
                                    // フォルダの存在チェック
                                    if (objFile3.exists()) {
                                    } else {
                                        // フォルダの作成
                                        objFile3.mkdirs();
                                    }
                                    // ダウンロードファイル情報
                                    postparam = "pptn=1&ser=" + oCyber.getSerialkey() + "&owner=" + slist.get(cnt).sakey + "&sozaicd=" +
                                            slist.get(cnt).sfpath + "&fname=" + slist.get(cnt).sfilenm+"&aus=SJAppID/CyberSignage";
                                } else {
                                    // デコレーション素材
                                    if (slist.get(cnt).sfptn.equals("103")) {
                                        // Deco files come from downloaddeco.php and are addressed
                                        // like telop files.
                                        tofile = oCyber.getG_apppath() + "/download/deco/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                                        fromFile = oCyber.getG_svrurl() + "material/downloaddeco.php";
                                        // テンポラリーディレクトリ作成
                                        File objFile3 = new File(oCyber.getG_apppath() + "/download/deco/" + slist.get(cnt).sfpath);
                                        // フォルダの存在チェック
                                        if (objFile3.exists()) {
                                        } else {
                                            // フォルダの作成
                                            objFile3.mkdirs();
                                        }
                                        // ダウンロードファイル情報
                                        postparam = "pptn=1&ser=" + oCyber.getSerialkey() + "&owner=" + oCyber.getG_owncd() + "&contcd=" +
                                                slist.get(cnt).sfpath + "&fname=" + slist.get(cnt).sfilenm+"&aus=SJAppID/CyberSignage";
                                    } else {
                                        // Plain materials: a single mkdir is enough because the
                                        // download folder was created above and the path adds only
                                        // one level.
                                        tofile = oCyber.getG_apppath() + "/download/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                                        fromFile = oCyber.getG_svrurl() + "material/downloadfile.php";
                                        // テンポラリーディレクトリ作成
                                        File objFile3 = new File(oCyber.getG_apppath() + "/download/" + slist.get(cnt).sfpath);
                                        // フォルダの存在チェック
                                        if (objFile3.exists()) {
                                        } else {
                                            // フォルダの作成
                                            objFile3.mkdir();
                                        }
                                        // ダウンロードファイル情報
                                        postparam = "pptn=1&ser=" + oCyber.getSerialkey() + "&owner=" + oCyber.getG_owncd() + "&sozaicd="+
                                                slist.get(cnt).sfpath + "&fname=" + slist.get(cnt).sfilenm+"&aus=SJAppID/CyberSignage";
                                    }
                                }
                            }
                        }
						// ダウンロードファイル情報格納
                        kekka = true;
                        // Opening the FileOutputStream truncates any partial file left by the
                        // previous attempt before the connection is made.
                        try {
                            url = new URL(fromFile);
                            // 保存先ファイルを開く
                            out = new FileOutputStream(tofile);
							// Both branches configure the connection alike: the system http.agent
							// plus an app tag as User-Agent, POST, 40 s connect and 60 s read
							// timeouts, and postparam written as the body. getOutputStream already
							// opens the connection, so the later connect call has no further
							// effect.
							if(url.getProtocol().equals("https")){
								https = (HttpsURLConnection) url.openConnection();
								// User-Agent設定
								String userAgent = System.getProperty("http.agent");
								https.setRequestProperty("User-Agent", userAgent + " SJAppID/CyberSignage");
								// POST設定
								https.setRequestMethod("POST");
								// タイムアウト
								https.setConnectTimeout(40*1000);
								https.setReadTimeout(60*1000);
								// fromに送信項目を追加
								https.setDoOutput(true);
								ps = new PrintStream(https.getOutputStream());
								ps.print(postparam);
								ps.close();
								// 接続開始
								https.connect();
								// ファイル取得
								in = https.getInputStream();
							} else {
								http = (HttpURLConnection) url.openConnection();
								// User-Agent設定
								String userAgent = System.getProperty("http.agent");
								http.setRequestProperty("User-Agent", userAgent + " SJAppID/CyberSignage");
								// POST設定
								http.setRequestMethod("POST");
								// タイムアウト
								http.setConnectTimeout(40*1000);
								http.setReadTimeout(60*1000);
								// fromに送信項目を追加
								http.setDoOutput(true);
								ps = new PrintStream(http.getOutputStream());
								ps.print(postparam);
								ps.close();
								// 接続開始
								http.connect();
								// ファイル取得
								in = http.getInputStream();
							}
                            // Copies 1 KiB chunks until read reports end of stream, adding each
                            // chunk to Nsize for the progress display.
                            leng = 0;
                            buf = new byte[1024];
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);

								// ダウンロードサイズ保持
	                            try {
                                	oCyber.setNsize(oCyber.getNsize()+len);
									stop = oCyber.getStop();
	                        	} catch(Exception e){
									stop = 0;
								}
								// A raised stop flag ends this copy with kekka still true; the
								// check after the item then returns 2, leaving the partial file in
								// download.
								if(stop == 1) {
									break;
								}
								
                                // ダウンロードデータ表示
                                leng += len;
                                long et = System.currentTimeMillis();
                                // Progress is reported at most about once a second: after each
                                // callback the next one is scheduled 1000 ms later.
                                if (st < et){
                                    bt.onProgressUpdate();
                                    st = System.currentTimeMillis()+1000;
                                }
                            }
                        }catch(Exception e){
                            // Any exception, including the IOException that getInputStream raises
                            // for an HTTP error status, fails only this attempt; with dbugflg 1 it
                            // is logged with the attempt number and folder.
                            kekka = false;
                            if( CyberSignage.dbugflg == 1) {
                                sdLog.put("ダウンロードエラー"+ecnt.toString()+slist.get(cnt).sfpath);
                            }
						}finally{
                            // Each cleanup step has its own try, so a null stream or connection
                            // from a failed attempt does not stop the other steps.
                            try {
								out.close();
								in.close();
                            } catch (Exception e) {
                            }
                            try {
								http.disconnect();
                            } catch (Exception e) {
                            }
							try {
								https.disconnect();
                            } catch (Exception e) {
                            }
                        }
                        // A successful attempt ends the retries; a stop request between attempts
                        // returns 2 at once.
                        if(kekka) {
                            break;
                        }
						if(oCyber.getStop() == 1) {
							return 2;
						}
					}
					// Five failed attempts abort the whole run with 2, and the entries after this
					// one are not tried.
					if(!kekka) {
                        if( CyberSignage.dbugflg == 1) {
                            sdLog.put("ダウンロードエラー終了"+ecnt.toString()+slist.get(cnt).sfpath);
                        }
						return 2;
					}
                    if( CyberSignage.dbugflg == 1) {
                        // Overall percentage rounded up: 3145728 bytes done of 8388608 pending
                        // gives 37.5, logged as 38.
                        per = (int)Math.ceil(oCyber.getNsize()*100/oCyber.getSsize());
                        sdLog.put("ダウンロード"+slist.get(cnt).sfpath+" "+per.toString());
                    }
                }
				if(oCyber.getStop() == 1) {
					return 2;
				}
			}
			// Every pending file arrived and no stop was requested.
			return 1;
        } else {
            if( CyberSignage.dbugflg == 1) {
                sdLog.put("空き容量不足");
            }
            // Only reached when space stayed short; slist is left with its pending flags for
            // inspection but nothing was fetched.
            return 3;
        }
    }
    /*コンテンツファイル入れ替え*/
	public boolean ContensChange() {
		// Installs what ContensDownload staged: replaces the schedule, deletes queued folders
		// older than ten days, moves each pending file from download into contents, promotes
		// settime.ini.new and reports the result. It reads slist and the delete lists, so it must
		// follow a ContensDownload on this instance.
		boolean rc =false;
        boolean    cs;
        Integer cnt;
        File getfile;
        File tofile;
        String  chkfile;
        String  newfile;
        String  path;
        int     i;
        String  dirname;
        Integer zipflg;
        int point;
        String  fstr;
        Integer sdelflg;
        String  fpath;

        err_flg = 1;
        // 再生中にデータが変更されないかチェック

        cs = checkSchedule();
        // スケジュールファイル入れ替え
        try {
			// checkSchedule has already compared the installed schedule with the staged one; it
			// has to run before this copy, which makes the two files the same. A failed copy sets
			// err_flg 2 but the material move still runs.
			Common.copyTransfer(schedule_down, oCyber.getInif());
        } catch (Exception e1) {
            err_flg = 2;
            e1.printStackTrace();
        }
        // 10日以前の素材削除
        try {
            if(del_list != null) {
                // The cutoff is ten days before now from Common.addDate; a queued folder is
                // deleted only when its last modification is older, so folders touched within the
                // last ten days stay. Each list has its own try so one failure does not skip the
                // others.
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_list.size(); cnt++) {
                    if (time.getTime() > del_list.get(cnt).lastModified()) {
                        Common.deleteFile(del_list.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_listq != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_listq.size(); cnt++) {
                    if (time.getTime() > del_listq.get(cnt).lastModified()) {
                        Common.deleteFile(del_listq.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_lists != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_lists.size(); cnt++) {
                    if (time.getTime() > del_lists.get(cnt).lastModified()) {
                        Common.deleteFile(del_lists.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_listt != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_listt.size(); cnt++) {
                    if (time.getTime() > del_listt.get(cnt).lastModified()) {
                        Common.deleteFile(del_listt.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_listd != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_listd.size(); cnt++) {
                    if (time.getTime() > del_listd.get(cnt).lastModified()) {
                        Common.deleteFile(del_listd.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
// ダウンロードフォルダのファイルを移動する
        for (cnt = 0; cnt < slist.size(); cnt++) {
            // Only entries not already present are moved; the pattern picks the sub path, so
            // pattern 1 with sakey 7, sfpath 12 and a.mp4 moves from download/o7/12/a.mp4 to
            // contents/o7/12/a.mp4.
            if (slist.get(cnt).sdownf == 1) {
				sdelflg = 0;
                if (slist.get(cnt).sfptn.equals("2")) {
                    fstr = "quick/";
                } else {
					if(slist.get(cnt).sfptn.equals("1")){
						fstr = "o"+slist.get(cnt).sakey+"/";
					} else {
						if(slist.get(cnt).sfptn.equals("101")){
							fstr = "telop/";
							// For a pattern 101 file, the files in its folder that start with its
							// Common.getPreffix prefix plus a hyphen are deleted before the move.
							sdelflg = 1;
						} else {
							if(slist.get(cnt).sfptn.equals("102")){
								fstr = "telop/";
							} else {
								if(slist.get(cnt).sfptn.equals("103")){
									fstr = "deco/";
								} else {
									fstr = "";
								}
							}
						}
					}
				}
                fpath = fstr+slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                getfile = new File(oCyber.getG_apppath() + "/download/" + fpath);
                tofile = new File(oCyber.getG_apppath() + "/contents/" + fpath);
				dirname = oCyber.getG_apppath() + "/contents/" + fstr + slist.get(cnt).sfpath;
                // ダウンロードファイル存在チェック
                if (getfile.exists()) {
                    try {
                        zipflg = 0;
                        // Only a lower-case zip extension counts; such a file's folder is emptied
                        // first so data from the previous archive does not remain.
                        point = tofile.getName().lastIndexOf(".");
                        if (point != -1) {
                            String ext = tofile.getName().substring(point + 1);
                            if (ext.equals("zip")) {
                                zipflg = 1;
                            }
                        }
                        // 格納ディレクトリがない場合はディレクトリ作成
                        File nd = new File(dirname);
						if(zipflg == 1){
	                        Common.deleteFile(nd);
						}
                        nd.mkdirs();
						if(sdelflg == 1){
                    		path = dirname;
                	        File files[] = new File(path).listFiles();
                    	    // The folder was created just above, so listFiles returns an array
                    	    // here; each matching sibling is removed one by one.
                    	    for ( i=0; i< files.length; i++) {
								if(files[i].getName().startsWith(Common.getPreffix(slist.get(cnt).sfilenm)+"-")){
									Common.deleteFile(files[i]);
								}
								
                            }
                        }
                        // cs true means the running schedule is unchanged and playback continues:
                        // a file the player is showing is written as name.new beside it, other
                        // files are moved over their targets. cs false removes the old file and
                        // any .new copy first. A failed move removes the partial target and sets
                        // err_flg 2.
                        if(cs) {
                            if(Arrays.asList(playpath).contains(tofile.getPath())){
                                Common.deleteFile(new File(tofile.getAbsolutePath() + ".new"));
                                if(!Common.moveFile(getfile.getPath(), tofile.getPath() + ".new")){
                                    Common.deleteFile(new File(tofile.getAbsolutePath() + ".new"));
                                    err_flg = 2;
                                }
                            } else {
                                if(!Common.moveFile(getfile.getPath(), tofile.getPath())){
                                    Common.deleteFile(tofile);
                                    err_flg = 2;
                                }
                            }
                        } else {
                            Common.deleteFile(tofile);
                            Common.deleteFile(new File(tofile.getAbsolutePath() + ".new"));
                            if(!Common.moveFile(getfile.getPath(), tofile.getPath())){
                                Common.deleteFile(tofile);
                                err_flg = 2;
                            }
                        }
                        // コンテンツがZIPの場合は展開処理
						if(zipflg == 1){
		// ZIPファイルの展開処理
        					String dirName = tofile.getParent();
							try {
            					// Archives are extracted into a data folder beside the zip,
            					// decoding entry names as MS932; an extraction failure is only
            					// printed and does not change err_flg.
            					unZipf.unZip(tofile.getCanonicalPath(), dirName+"/data","MS932");
        					} catch (Exception e) {
								e.printStackTrace();
        					}
						}
                    } catch (Exception e) {
                        err_flg = 2;
                        e.printStackTrace();
                    }
                } else {
                    err_flg = 2;
                }
            }
        }
        // 再生可能になるまで待機
        try {
            if(slist.size()>0){
                // The pause is skipped when the schedule listed no materials at all.
                Thread.sleep(4000);
            }
        } catch (InterruptedException e) {
        }
		// 設定ファイル入れ替え
        try {
            // The settings saved by SetFileDownload become active only now, after the materials
            // are in place; the .new file is then deleted and SettimeInfo reloaded. An IOException
            // skips the rest of this block and keeps the old settings.
            newfile = oCyber.getG_apppath()+"/settime.ini.new";
            chkfile = oCyber.getG_apppath()+"/settime.ini";
            Common.copyTransfer(newfile, chkfile);
            File df1 = new File(newfile);
            Common.deleteFile(df1);
            setSettimeInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 結果通知
	    Long ut = new Date().getTime();
	    // Reports err_flg, 1 or 2, as kekka together with owncd, tencd, tanmatu and a timestamp.
	    String urlString = oCyber.getG_svrurl() + "result.php?owncd=" + oCyber.getG_owncd().toString() + "&tencd=" +
                oCyber.getG_tencd().toString() + "&term=" + oCyber.getG_tanmatu().toString() + "&kekka=" + err_flg.toString()+
                "&tmptime="+ ut.toString();
		Common.setwebFile(urlString);

		if(err_flg == 1){
			rc = true;
		}
		return rc;
	}
    /*セットタイムファイル反映*/
	public void setSettimeInfo() {
        // Loads settime.ini into the SettimeInfo singleton; a missing file leaves all earlier
        // values in place. Rewrite, DownRetry and ContReload read here steer ContensDownload,
        // SetFileDownload and checkSchedule.
        String chkfile;
        boolean exists;
        int qs_cnt ;
        Integer qsozai;
        Integer i;

        // QUICK自動削除情報設定
        SettimeInfo oSetT = SettimeInfo.getInstance();
        chkfile = oCyber.getG_apppath()+"/settime.ini";
        // 設定ファイルの存在チェック
        exists = new File(chkfile).exists();
        try {
            if(exists){
                // 設定ファイルを読み込み
                oSetT.setSettime(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "SETTIME", ""));
                // Numeric keys go through Integer.parseInt; a non-numeric value throws
                // NumberFormatException, which the IOException catch does not cover, leaving only
                // the keys before it applied.
                oSetT.setReboot(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "REBOOT", "0")));
                oSetT.setPoweroff(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "POWEROFF", "0")));
                oSetT.setOntime(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "ONTIME", "0000"));
                oSetT.setOfftime(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "OFFTIME", "0000"));
                oSetT.setRotation(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "ROTATION", "0")));
                oSetT.setHwkey(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "HWKEY", "0")));
                oSetT.setPoweron(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "POWERON", "0")));
                oSetT.setDirection(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "DIRECTION", "0")));
                oSetT.setUpinfo(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "UPINFO", "0")));
                oSetT.setMrevision(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "MREVISION", "0")));
                // AUTOBOOT defaults to 1, while every other numeric key here defaults to 0.
                oSetT.setAutoboot(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "AUTOBOOT", "1")));
                oSetT.setDlpos(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "DLPOS", "0")));
                oSetT.setDldsp(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "DLDSP", "0")));
                oSetT.setConnect(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "CONNECT", "0")));
                oSetT.setWifi(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "WIFI", "0")));
                oSetT.setApplink(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "APPLINK", "0")));
                oSetT.setStartplay(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "STARTPLAY", "0")));
                oSetT.setRewrite(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "REWRITE", "0")));
                oSetT.setPbmode(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "PBMODE", "0")));
                oSetT.setKeikai(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "KEIKAI", "0")));
                oSetT.setPlog(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "PLOG", "0")));
                oSetT.setPlogint(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "PLOGINT", "0")));
                oSetT.setPlogScnt(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "PLOGSCNT", "0")));
                oSetT.setWebZoom(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "WEBZOOM", "0")));
                oSetT.setContReload(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "CONTRELOAD", "0")));
                oSetT.setDownRetry(Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "DOWNRETRY", "0")));
 // Preferenceに設定値を保存する
                SharedPreferences pref = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = pref.edit();
                e.putInt("autoboot", Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "AUTOBOOT", "1")));
                e.putInt("applink", Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE", "APPLINK", "0")));
                e.commit();
                // QSOZAI1 up to QSOZAI_CNT name quick material numbers whose folders under
                // contents/quick are deleted each time settings load; 0 or a missing key is
                // skipped, and parsing drops leading zeros, so 007 targets folder 7.
                qs_cnt = Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE","QSOZAI_CNT", "0"));
                if(qs_cnt > 0){
                    for(i=1;i<=qs_cnt;i++){
                        qsozai = Integer.parseInt(Readini.getProfileString(chkfile, "CYBERSIGNAGE","QSOZAI"+i.toString(), "0"));
                        if(qsozai > 0){
                            File df = new File(oCyber.getG_apppath()+"/contents/quick/"+qsozai.toString());
                            Common.deleteFile(df);
                        }
                    }
                }
            }
        } catch (IOException e1){
        }
	}
    /*フレームコンテンツファイルコピー*/
	public boolean SetFileCopy(String Ymd) {
        // Import counterpart of SetFileDownload: clears the staging folder and runs ContensCopy
        // only when the import folder holds cs_data/download.ini, returning false without that
        // file.
        boolean    rc = false;
        File df;

		// ダウンロードディレクトリ作成
		File objFile = new File(oCyber.getG_apppath());
		// フォルダの存在チェック
		if(objFile.exists()){
		} else {
			// フォルダの作成
			objFile.mkdir();
		}
        df = new File(oCyber.getG_apppath()+"/download");
        // Clearing download first means only files copied in this run can be moved by
        // ContensChangeC.
        Common.deleteFile(df);
		// ダウンロードディレクトリ作成
		File objFile1 = new File(oCyber.getG_apppath()+"/download");
		// フォルダの存在チェック
		if(objFile1.exists()){
		} else {
			// フォルダの作成
			objFile1.mkdir();
		}
        File objFile2 = new File(oCyber.getSimport()+"/cs_data/download.ini");
		if(objFile2.exists()){
            // rc follows ContensCopy, which is false on a failed quick, owner or deco copy or on a
            // stop request.
            if(ContensCopy()) {
                rc = true;
            }
        }
        return rc;
    }
    /*フレームコンテンツファイルコピー*/
    private boolean ContensCopy() {
        String  tofile;
        // Every source comes from cs_data under oCyber's Simport folder, which holds download.ini,
        // a schedule folder and a contents tree laid out like the app's contents.
        String dpath = oCyber.getSimport()+"/cs_data/";
		boolean downflg;
        ArrayList<String> qslist = new ArrayList<String>();
        String  chkfile;
        String  rbuf;
        Integer cnt;
        Integer szi_cnt;

// 次回・当日のスケジュールからQUICK素材の存在チェック
        // 当日日付を取得
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String sysdate = sdf1.format(now);
        // First pass collects quick material numbers referenced by any schedule file whose name
        // starts with a date of today or later, so quick entries used by no current or future
        // schedule can be left out.
        File scdir = new File(dpath + "schedule/");
        if (scdir.exists()) {
            File[] files = scdir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() == false) {
                    try {
                        // Names shorter than eight characters throw here and the outer empty catch
                        // skips that file.
                        String hiduke = files[i].getName().substring(0,8);
                        if (sysdate.compareTo(hiduke) <= 0) {
                            try {
                                szi_cnt = Integer.parseInt(Readini.getProfileString(dpath + "schedule/"+files[i].getName(),"DOWNLOAD", "SOZAI_CNT", "0"));
                                for(cnt= 1; cnt <= szi_cnt; cnt++) {
                                    rbuf = Readini.getProfileString(dpath + "schedule/"+files[i].getName(),"DOWNLOAD", "SOZAI"+cnt, "");
                                    String[] stData = rbuf.split(":");
                                    // Only the fourth field, the pattern, is tested; each folder
                                    // number is added to qslist once.
                                    if(stData.length > 3 && stData[3].equals("2")) {
                                        int rc = qslist.indexOf(stData[0]);
                                        if(rc == -1) {
                                            qslist.add(stData[0]);
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

// スケジュールファイルのダウンロード情報を読み込み
		chkfile = dpath+"download.ini";
        // slist is rebuilt from download.ini with the same field rules as in ContensDownload.
        slist = new ArrayList<D_down>();
        try {
            szi_cnt = Integer.parseInt(Readini.getProfileString(chkfile,"DOWNLOAD", "SOZAI_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(chkfile,"DOWNLOAD", "SOZAI"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                if(stData.length == 4) {
                    s.sfptn = stData[3];
                    s.sakey = "";
                } else if(stData.length == 5) {
                    s.sfptn = stData[3];
                    s.sakey = stData[4];
                } else {
                    s.sfptn = "0";
                    s.sakey = "";
                }
                // Quick entries no kept schedule refers to are left out of slist and their folder
                // in the import contents tree is deleted; isPlainName limits this to a single
                // folder level.
                if(s.sfptn.equals("2")) {
                    int rc = qslist.indexOf(s.sfpath);
                    if(rc == -1) {
                        try {
                            if (isPlainName(s.sfpath)) {
                                Common.deleteFile(new File(dpath+"/contents/quick/"+s.sfpath));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        slist.add(s);
                    }
                } else {
                    slist.add(s);
                }
            }
            szi_cnt = Integer.parseInt(Readini.getProfileString(chkfile,"DOWNLOAD_WTELOP", "WTELOP_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(chkfile,"DOWNLOAD_WTELOP", "WTELOP"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "101";

                slist.add(s);
            }
            szi_cnt = Integer.parseInt(Readini.getProfileString(chkfile,"DOWNLOAD_WTELOPS", "WTELOPS_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(chkfile,"DOWNLOAD_WTELOPS", "WTELOPS"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "102";

                slist.add(s);
            }
            szi_cnt = Integer.parseInt(Readini.getProfileString(chkfile,"DOWNLOAD_DECO", "DECO_CNT", "0"));
            for(cnt= 1; cnt <= szi_cnt; cnt++) {
                rbuf = Readini.getProfileString(chkfile,"DOWNLOAD_DECO", "DECO"+cnt, "");
                String[] stData = rbuf.split(":");
                D_down s = new D_down();
                s.sdownf = 1;
                s.sfpath = stData[0];
                s.sfilenm = stData[1];
                s.sfilesz = stData[2];
                s.sfptn = "103";
                slist.add(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Drops entries whose names are not single plain names before any path is built from them.
        removeInvalidEntries();

        // 削除データの取得（全て対象）
        del_list = new ArrayList<File>();
        del_listq = new ArrayList<File>();
        del_listt = new ArrayList<File>();
        del_lists = new ArrayList<File>();
        del_listd = new ArrayList<File>();

        // Same scan as ContensDownload, except that Rewrite is not consulted and o-prefixed
        // folders are tested before telop.
        File dir = new File(oCyber.getG_apppath()+"/contents");
        if(dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() == true) {
                    // サブフォルダ(素材単位）
                    downflg = false;
                    if(files[i].getName().equals("quick")){
                        File[] filesq = files[i].listFiles();
                        for (int j = 0; j < filesq.length; j++) {
                            if (filesq[j].isDirectory() == true) {
                                // ファイルチェック
                                for(Integer cnt1 = 0; cnt1<slist.size();cnt1++) {
                                    if(slist.get(cnt1).sfptn.equals("2")) {
                                        // サブフォルダ(素材単位）
                                        String folno1 = slist.get(cnt1).sfpath;
                                        if (filesq[j].getName().equals(folno1)) {
                                            File df1 = new File(oCyber.getG_apppath() + "/contents/quick/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                            // ファイルサイズが一致した場合OK
                                            if (df1.exists()) {
                                                Long lFileSize = df1.length();
                                                // Kept only on an exact size match; a different size
                                                // leaves sdownf 1 so the file is copied again.
                                                if (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz)) {
                                                    downflg = true;
                                                    D_down chg = new D_down();
                                                    chg = slist.get(cnt1);
                                                    chg.sdownf = 0;
                                                    slist.set(cnt1, chg);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                // サーバーに存在しないデータは削除対象
                                if (downflg == false) {
                                    del_listq.add(filesq[j]);
                                }
                            }
                        }
                    } else {
                        if(files[i].getName().substring(0, 1).equals("o")){
                        	// サブフォルダ(オーナー単位）
                            File[] filess = files[i].listFiles();
                            for (int j = 0; j < filess.length; j++) {
                                if (filess[j].isDirectory() == true) {
                                    // ファイルチェック
                                    for(Integer cnt1 = 0; cnt1<slist.size();cnt1++) {
                                        if(slist.get(cnt1).sfptn.equals("1")) {
                                            // サブフォルダ(素材単位）
                                            String folno1 = slist.get(cnt1).sfpath;
                                            if (filess[j].getName().equals(folno1)) {
                                                File df1 = new File(oCyber.getG_apppath() + "/contents/o"+slist.get(cnt1).sakey+"/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                // ファイルサイズが一致した場合OK
                                                if (df1.exists()) {
                                                    Long lFileSize = df1.length();
                                                    if (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz)) {
                                                        downflg = true;
                                                        D_down chg = new D_down();
                                                        chg = slist.get(cnt1);
                                                        chg.sdownf = 0;
                                                        slist.set(cnt1, chg);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // サーバーに存在しないデータは削除対象
                                    if (downflg == false) {
                                        del_lists.add(filess[j]);
                                    }
                                }
                            }
                        } else {
                            if(files[i].getName().equals("telop")){
                            	// サブフォルダ(テロップ単位）
                                File[] filest = files[i].listFiles();
                                for (int j = 0; j < filest.length; j++) {
                                    if (filest[j].isDirectory() == true) {
                                        // ファイルチェック
                                        for(Integer cnt1 = 0; cnt1<slist.size();cnt1++) {
                                            if(slist.get(cnt1).sfptn.equals("101")) {
                                                // サブフォルダ(素材単位）
                                                String folno1 = slist.get(cnt1).sfpath;
                                                String folno = filest[j].getName();
                                                if (folno.equals(folno1)) {
                                                    File df1 = new File(oCyber.getG_apppath() + "/contents/telop/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                    // ファイルサイズが一致した場合OK
                                                    if (df1.exists()) {
                                                        Long lFileSize = df1.length();
                                                        if (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz)) {
                                                            downflg = true;
                                                            D_down chg = new D_down();
                                                            chg = slist.get(cnt1);
                                                            chg.sdownf = 0;
                                                            slist.set(cnt1, chg);
                                                            for (Integer cnts = 0; cnts < slist.size(); cnts++) {
                                                                if (slist.get(cnts).sfptn.equals("102")) {
                                                                    if (slist.get(cnts).sfpath.equals(folno)) {
                                                                        // フロントストリングSEARCH
                                                                        if (slist.get(cnts).sfilenm.startsWith(Common.getPreffix(slist.get(cnt1).sfilenm) + "-")) {
                                                                            D_down chgs = new D_down();
                                                                            chgs = slist.get(cnts);
                                                                            chgs.sdownf = 0;
                                                                            slist.set(cnts, chgs);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // サーバーに存在しないデータは削除対象
                                        if (downflg == false) {
                                            del_listt.add(filest[j]);
                                        }
                                    }
                                }
                            } else {
                                if(files[i].getName().equals("deco")){
                                    // サブフォルダ（フレーム背景）
                                    File[] filesd = files[i].listFiles();
                                    for (int j = 0; j < filesd.length; j++) {
                                        if (filesd[j].isDirectory() == true) {
                                            // ファイルチェック
                                            for(Integer cnt1 = 0; cnt1<slist.size();cnt1++) {
                                                if(slist.get(cnt1).sfptn.equals("103")) {
                                                    // サブフォルダ(素材単位）
                                                    String folno1 = slist.get(cnt1).sfpath;
                                                    if (filesd[j].getName().equals(folno1)) {
                                                        File df1 = new File(oCyber.getG_apppath() + "/contents/deco/" + slist.get(cnt1).sfpath + "/" + slist.get(cnt1).sfilenm);
                                                        // ファイルサイズが一致した場合OK
                                                        if (df1.exists()) {
                                                            Long lFileSize = df1.length();
                                                            if (lFileSize == Long.parseLong(slist.get(cnt1).sfilesz)) {
                                                                downflg = true;
                                                                D_down chg = new D_down();
                                                                chg = slist.get(cnt1);
                                                                chg.sdownf = 0;
                                                                slist.set(cnt1, chg);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // サーバーに存在しないデータは削除対象
                                            if (downflg == false) {
                                                del_listd.add(filesd[j]);
                                            }
                                        }
                                    }
                                } else {
                                    // サブフォルダ(素材単位）
                                    downflg = false;
                                    // ファイルチェック
                                    for (cnt = 0; cnt < slist.size(); cnt++) {
                                        if ((!slist.get(cnt).sfptn.equals("2")) &&(!slist.get(cnt).sfptn.equals("101")) && (!slist.get(cnt).sfptn.equals("102")) && (!slist.get(cnt).sfptn.equals("1")) && (!slist.get(cnt).sfptn.equals("103"))) {
                                            String folno1 = slist.get(cnt).sfpath;
                                            if (files[i].getName().equals(folno1)) {
                                                File df1 = new File(oCyber.getG_apppath() + "/contents/" + slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm);
                                                // ファイルサイズが一致した場合OK
                                                if (df1.exists()) {
                                                    Long lFileSize = df1.length();
                                                    if (lFileSize == Long.parseLong(slist.get(cnt).sfilesz)) {
                                                        downflg = true;
                                                        D_down chg = new D_down();
                                                        chg = slist.get(cnt);
                                                        chg.sdownf = 0;
                                                        slist.set(cnt, chg);
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // サーバーに存在しないデータは削除対象
                                    if (downflg == false) {
                                        del_list.add(files[i]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        for(cnt= 0; cnt <slist.size();cnt++) {
            if(slist.get(cnt).sdownf == 1) {
                oCyber.setSsize(oCyber.getSsize()+Integer.parseInt(slist.get(cnt).sfilesz));
            }
        }
        // 空き容量チェック
        Double  Esize;
        Double  FSize = Common.getSDFreeSize();
        // Fixed 100 MiB margin; unlike the download path, copying continues even when the
        // deletions did not free enough space.
        Esize = oCyber.getSsize() + 104857600.0;
        if(FSize < Esize) {
            File[] fileList = dir.listFiles();
            Arrays.sort(fileList,new FileSortRule());
            int fileCount = fileList.length;
            while(FSize < Esize) {
                fileCount--;
                if (fileCount >= 0) {
                    if(fileList[fileCount].getName().equals("quick")){
                        File[] fileListq = fileList[fileCount].listFiles();
                        Arrays.sort(fileListq,new FileSortRule());
                        int fileCountq = fileListq.length;
                        while (FSize < Esize) {
                            fileCountq--;
                            if (fileCountq >= 0) {
                                if(del_listq != null) {
                                    for (cnt = 0; cnt < del_listq.size(); cnt++) {
                                        if (fileListq[fileCountq].getName().equals(del_listq.get(cnt).getName())) {
                                            Common.deleteFile(fileListq[fileCountq]);
                                        }
                                    }
                                }
                            } else {
                                break;
                            }
                            FSize = Common.getSDFreeSize();
                        }
                    } else {
                        if(fileList[fileCount].getName().substring(0,1).equals("o")){
                            File[] fileLists = fileList[fileCount].listFiles();
                            Arrays.sort(fileLists,new FileSortRule());
                            int fileCounts = fileLists.length;
                            while (FSize < Esize) {
                                fileCounts--;
                                if (fileCounts >= 0) {
                                    if(del_lists != null) {
                                        for (cnt = 0; cnt < del_lists.size(); cnt++) {
                                            if (fileLists[fileCounts].getName().equals(del_lists.get(cnt).getName())) {
                                                Common.deleteFile(fileLists[fileCounts]);
                                            }
                                        }
                                    }
                                } else {
                                    break;
                                }
                                FSize = Common.getSDFreeSize();
                            }
                        } else {
                            if(fileList[fileCount].getName().equals("telop")) {
                                File[] fileListt = fileList[fileCount].listFiles();
                                Arrays.sort(fileListt,new FileSortRule());
                                int fileCountt = fileListt.length;
                                while(FSize < Esize) {
                                    fileCountt--;
                                    if (fileCountt >= 0) {
                                        if(del_listt != null) {
                                            for (cnt = 0; cnt < del_listt.size(); cnt++) {
                                                if (fileListt[fileCountt].getName().equals(del_listt.get(cnt).getName())) {
                                                    Common.deleteFile(fileListt[fileCountt]);
                                                }
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    FSize = Common.getSDFreeSize();
                                }
                            } else {
                                if(fileList[fileCount].getName().equals("deco")) {
                                    File[] fileListd = fileList[fileCount].listFiles();
                                    Arrays.sort(fileListd,new FileSortRule());
                                    int fileCountd = fileListd.length;
                                    while(FSize < Esize) {
                                        fileCountd--;
                                        if (fileCountd >= 0) {
                                            if(del_listd != null) {
                                                for (cnt = 0; cnt < del_listd.size(); cnt++) {
                                                    if (fileListd[fileCountd].getName().equals(del_listd.get(cnt).getName())) {
                                                        Common.deleteFile(fileListd[fileCountd]);
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                        FSize = Common.getSDFreeSize();
                                    }
                                } else {
                                    if(del_list != null) {
                                        for (cnt = 0; cnt < del_list.size(); cnt++) {
                                            if (fileList[fileCount].getName().equals(del_list.get(cnt).getName())) {
                                                Common.deleteFile(fileList[fileCount]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
                FSize = Common.getSDFreeSize();
            }
        }
        // ダウンロードディレクトリ作成
        File objFile = new File(oCyber.getG_apppath()+"/download");
		// フォルダの存在チェック
		if(objFile.exists()){
		} else {
			// フォルダの作成
			objFile.mkdir();
		}
        // ファイルコピー
        String  getfile;
        File cf;

		// Copies each pending file into the same download layout ContensDownload uses, so
		// ContensChangeC can move them with the same path rules; source files that do not exist
		// are skipped without an error.
		for(cnt= 0; cnt <slist.size();cnt++) {
		    if(slist.get(cnt).sdownf == 1) {
// 素材対応
				if(slist.get(cnt).sfptn.equals("2")){
					getfile = "quick/"+slist.get(cnt).sfpath+"/"+slist.get(cnt).sfilenm;
					tofile = oCyber.getG_apppath()+"/download/quick/"+slist.get(cnt).sfpath;
					// テンポラリーディレクトリ作成
					File objFile3 = new File(oCyber.getG_apppath()+"/download/quick/"+slist.get(cnt).sfpath);
					// フォルダの存在チェック
					if(objFile3.exists()){
					} else {
						// フォルダの作成
						objFile3.mkdirs();
					}
					// Quick files are kept encrypted in the import tree and are decrypted with a
					// fixed key while copying; the other patterns are plain copies.
					cf = new File(dpath+"contents/"+getfile);
					if(cf.exists()){
						try {
                            File df2 = new File(tofile);
                            df2.mkdir();
// 暗号化ファイルの復元処理
                            decrypt(cf,new File(oCyber.getG_apppath()+"/download/"+getfile),"CSignage");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed quick, owner or deco copy ends the whole copy with false;
                            // telop and plain material failures are only printed.
                            return false;
						}
			        }
				} else {
					if(slist.get(cnt).sfptn.equals("1")) {
						getfile = "o"+slist.get(cnt).sakey+"/"+slist.get(cnt).sfpath+"/"+slist.get(cnt).sfilenm;
                        tofile = oCyber.getG_apppath()+"/download/o"+slist.get(cnt).sakey+"/"+slist.get(cnt).sfpath;
						// テンポラリーディレクトリ作成
                        File objFile3 = new File(oCyber.getG_apppath() + "/download/o" + slist.get(cnt).sakey + "/" + slist.get(cnt).sfpath);
						// フォルダの存在チェック
						if(objFile3.exists()){
						} else {
							// フォルダの作成
							objFile3.mkdirs();
						}
						cf = new File(dpath+"contents/"+getfile);
						if(cf.exists()){
							try {
                                File df2 = new File(tofile);
                                df2.mkdir();
                                Common.copyTransfer(cf.getPath(),oCyber.getG_apppath()+"/download/"+getfile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
							}
						}
					} else {
                        if ((slist.get(cnt).sfptn.equals("101")) || (slist.get(cnt).sfptn.equals("102"))) {
                            getfile = "telop/"+slist.get(cnt).sfpath+"/"+slist.get(cnt).sfilenm;
							tofile = oCyber.getG_apppath()+"/download/telop/"+slist.get(cnt).sfpath;
							// テンポラリーディレクトリ作成
							File objFile3 = new File(oCyber.getG_apppath()+"/download/telop/"+slist.get(cnt).sfpath);
							// フォルダの存在チェック
							if(objFile3.exists()){
							} else {
								// フォルダの作成
								objFile3.mkdirs();
							}
							// テロップファイル
							cf = new File(dpath+"contents/"+getfile);
							if(cf.exists()){
								try {
	                                File df2 = new File(tofile);
									df2.mkdir();
            	                    Common.copyTransfer(cf.getPath(),oCyber.getG_apppath()+"/download/"+getfile);
                                } catch (Exception e) {
                                    e.printStackTrace();
								}
	                        }
						} else {
                            if (slist.get(cnt).sfptn.equals("103")) {
                                getfile = "deco/"+slist.get(cnt).sfpath+"/"+slist.get(cnt).sfilenm;
                                tofile = oCyber.getG_apppath()+"/download/deco/"+slist.get(cnt).sfpath;
                                // テンポラリーディレクトリ作成
                                File objFile3 = new File(oCyber.getG_apppath()+"/download/deco/"+slist.get(cnt).sfpath);
                                // フォルダの存在チェック
                                if(objFile3.exists()){
                                } else {
                                    // フォルダの作成
                                    objFile3.mkdirs();
                                }
                                cf = new File(dpath+"contents/"+getfile);
                                if(cf.exists()){
                                    try {
                                        File df2 = new File(tofile);
                                        df2.mkdir();
                                        Common.copyTransfer(cf.getPath(),oCyber.getG_apppath()+"/download/"+getfile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            } else {
                                getfile = slist.get(cnt).sfpath+"/"+slist.get(cnt).sfilenm;
                                tofile = oCyber.getG_apppath()+"/download/"+slist.get(cnt).sfpath;
								// テンポラリーディレクトリ作成
								File objFile3 = new File(oCyber.getG_apppath()+"/download/"+slist.get(cnt).sfpath);
								// フォルダの存在チェック
								if(objFile3.exists()){
								} else {
									// フォルダの作成
									objFile3.mkdir();
								}
								cf = new File(dpath+"contents/"+getfile);
								if(cf.exists()){
       	                    		try {
            	                   		File df2 = new File(tofile);
                	       				df2.mkdir();
			                            Common.copyTransfer(cf.getPath(),oCyber.getG_apppath()+"/download/"+getfile);
                             		} catch (Exception e) {
                                		e.printStackTrace();
	                               	}
    	                        }
                            }
                        }
                    }
                }
				// The stop flag is checked after each pending entry and ends the copy with false.
				if(oCyber.getStop() == 1){
					return false;
				}
            }
		}
		String ser = "";
        try {
            // The SERIAL section maps this device's serial key to a colon-separated list of
            // yyyyMMdd dates; schedule files whose first eight characters are in that list are
            // copied into a freshly emptied download/schedule.
            ser = Readini.getProfileString(dpath+"download.ini", "SERIAL", oCyber.getSerialkey(), "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(ser == null) {
            // A null from the reader is treated like an empty value, which skips the schedule
            // copy.
            ser = "";
        }
		if(!ser.equals("")){
        	// 対象スケジュール日付の一覧
        	String[] stData = ser.split(":");
        	// スケジュールディレクトリを一旦削除して再作成する
			Common.deleteFile(new File(oCyber.getG_apppath()+"/download/schedule"));
        	File df = new File(oCyber.getG_apppath()+"/download/schedule");
            if(!df.exists()) {
                df.mkdir();
            }
			// dpath＋スケジュールディレクトリ分のファイルリスト
			File dir1 = new File(dpath+"schedule");
			if(dir1.exists()) {
				File[] files = dir1.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory() == false) {
						// The first eight characters of each file name are compared with the date
						// list, so a file name shorter than eight characters throws here.
						if (Arrays.asList(stData).contains(files[i].getName().substring(0,8))) {
							try {
								Common.copyTransfer(files[i].getPath(),df.getPath()+"/"+files[i].getName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
            		}
				}
        	}
		}
// ダウンロードファイルをコピーする
        try {
   		    // download.ini is kept in the app folder; true is returned here even if some telop or
   		    // plain copies failed.
   		    Common.copyTransfer(dpath+"download.ini", oCyber.getG_apppath()+"/download.ini");
        } catch (Exception e) {
		   	e.printStackTrace();
        }
        return true;
    }

    /*コンテンツファイル入れ替え*/
    public boolean ContensChangeC() {
        // Installs what ContensCopy staged: deletes queued folders older than ten days, moves
        // pending files into contents, replaces the app schedule folder with download/schedule and
        // moves today's schedule onto the installed schedule path. Unlike ContensChange it does no
        // zip extraction, no .new staging and no result report.
        boolean rc =false;
        Integer cnt;
        File getfile;
        File tofile;
        String  fpath;
        String  path;
        String  fstr;
        Integer sdelflg;

        err_flg = 1;
        // 10日以前の素材削除
        try {
            // Only del_list, del_listq, del_lists and del_listt are aged out here, with the same
            // ten-day rule as ContensChange.
            if(del_list != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_list.size(); cnt++) {
                    if (time.getTime() > del_list.get(cnt).lastModified()) {
                        Common.deleteFile(del_list.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_listq != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_listq.size(); cnt++) {
                    if (time.getTime() > del_listq.get(cnt).lastModified()) {
                        Common.deleteFile(del_listq.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_lists != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_lists.size(); cnt++) {
                    if (time.getTime() > del_lists.get(cnt).lastModified()) {
                        Common.deleteFile(del_lists.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(del_listt != null) {
                Date time = Common.addDate(-10).getTime();
                for (cnt = 0; cnt < del_listt.size(); cnt++) {
                    if (time.getTime() > del_listt.get(cnt).lastModified()) {
                        Common.deleteFile(del_listt.get(cnt));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
// ダウンロードフォルダのファイルを移動する
        for (cnt = 0; cnt < slist.size(); cnt++) {
            if (slist.get(cnt).sdownf == 1) {
                sdelflg = 0;
                if (slist.get(cnt).sfptn.equals("2")) {
                    fstr = "quick/";
                } else {
                    if(slist.get(cnt).sfptn.equals("1")){
                        fstr = "o"+slist.get(cnt).sakey+"/";
                    } else {
                        if(slist.get(cnt).sfptn.equals("101")){
                            fstr = "telop/";
                            sdelflg = 1;
                        } else {
                            if(slist.get(cnt).sfptn.equals("102")){
                                fstr = "telop/";
                            } else {
                                if(slist.get(cnt).sfptn.equals("103")){
                                    fstr = "deco/";
                                } else {
                                    fstr = "";
                                }
                            }
                        }
                    }
                }
                // Same path rule as ContensChange: the pattern picks quick, o plus sakey, telop,
                // deco or no prefix.
                fpath = fstr+slist.get(cnt).sfpath + "/" + slist.get(cnt).sfilenm;
                getfile = new File(oCyber.getG_apppath() + "/download/" + fpath);
                tofile = new File(oCyber.getG_apppath() + "/contents/" + fpath);
                // ダウンロードファイル存在チェック
                if (getfile.exists()) {
                    try {
                        // 格納ディレクトリがない場合はディレクトリ作成
                        File nd = new File(oCyber.getG_apppath() + "/contents/" + fstr + slist.get(cnt).sfpath);
                        nd.mkdirs();
                        if(sdelflg == 1){
                            path = oCyber.getG_apppath() + "/contents/" + fstr + slist.get(cnt).sfpath;
                            File files[] = new File(path).listFiles();
                            for (int i = 0; i < files.length; i++) {
                                if(files[i].getName().startsWith(Common.getPreffix(slist.get(cnt).sfilenm)+"-")){
                                    Common.deleteFile(files[i]);
                                }
                            }
                        }
                        // The old target is removed first, so a failed move leaves no file there
                        // and sets err_flg 2.
                        Common.deleteFile(tofile);
                        if(!Common.moveFile(getfile.getPath(), tofile.getPath())){
                            err_flg = 2;
                        }
                    } catch (Exception e) {
                        err_flg = 2;
                        e.printStackTrace();
                    }
                } else {
                    err_flg = 2;
                }
            }
        }
        // スケジュールファイルのコピー

        File df = new File(oCyber.getG_apppath()+"/schedule");
        // The app schedule folder is rebuilt from the staged schedule files; a failed move of any
        // file sets err_flg 2.
        Common.deleteFile(df);
        // スケジュールフォルダがない場合の作成
        File df1 = new File(oCyber.getG_apppath()+"/schedule");
        if(!df1.exists()){
            df1.mkdir();
        }
        File dir = new File(oCyber.getG_apppath()+"/download/schedule");
        if(dir.exists()){
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if(files[i].isDirectory() == false){
                    if(!Common.moveFile(files[i].getPath(), df1.getPath()+"/"+files[i].getName())){
                        err_flg = 2;
                    }
                }
            }
        }
        // スケジュールファイルのコピー
        // 当日日付を取得
        Date now = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String sysdate = sdf1.format(now);
		// Today's schedule is taken from the date plus u.ini, or else the date plus n.ini, and
		// moved onto the installed schedule path, so it leaves the schedule folder; with neither
		// file present the installed schedule and err_flg stay as they are.
		File checkFile = new File(oCyber.getG_apppath()+"/schedule/"+sysdate+"u.ini");
		if(checkFile.exists()) {
            if(!Common.moveFile(oCyber.getG_apppath()+"/schedule/"+sysdate+"u.ini",oCyber.getInif())){
                err_flg = 2;
            }
        } else {
			checkFile = new File(oCyber.getG_apppath()+"/schedule/"+sysdate+"n.ini");
			if(checkFile.exists()){
	            if(!Common.moveFile(oCyber.getG_apppath()+"/schedule/"+sysdate+"n.ini",oCyber.getInif())){
	                err_flg = 2;
	            }
            }
        }
        if(err_flg == 1){
			rc = true;
		}
		return rc;
	}
    /**
     * Decrypts inFile to outFile with DES in CBC mode and PKCS5 padding, using the key string's
     * default-charset bytes as both key and IV, so the string must encode to exactly 8 bytes or
     * init throws. The first three setup failures become IllegalArgumentException;
     * InvalidAlgorithmParameterException is only printed, and the method then returns without
     * writing outFile.
     */
    private void decrypt( File inFile, File outFile, String key ) throws IOException {

        try {
            SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(),"DES");
            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, sksSpec,ivSpec);
            // Nested finally blocks close the output before the input, and close the input even
            // when opening the output fails; the cipher stream strips the padding when it reaches
            // the end.
            InputStream  inStream = new CipherInputStream(new BufferedInputStream(new FileInputStream(inFile)), cipher);
            try {
                OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                    copy(inStream, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
            } finally {
                inStream.close();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("アルゴリズムの取得に失敗しました。:" + e.toString());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("パディング不正で失敗しました。:" + e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("秘密鍵不正で失敗しました。:" + e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }
    /**
     * True only for a non-empty single path component: 12 passes, while a/b, 12/ (File drops the
     * trailing slash, so getName differs), . and .. fail.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }
    /**
     * Walks backwards so removing an element does not shift the indices still to be visited;
     * pattern 1 entries also need o plus sakey to be a plain name, since that becomes a folder
     * level.
     */
    private void removeInvalidEntries() {
        for (int n = slist.size() - 1; n >= 0; n--) {
            D_down s = slist.get(n);
            if (!isPlainName(s.sfpath) || !isPlainName(s.sfilenm)
                    || ("1".equals(s.sfptn) && !isPlainName("o" + s.sakey))) {
                slist.remove(n);
            }
        }
    }
    /**
     * read returns -1 at end of stream, which ends the loop; with a non-empty buffer it never
     * returns 0.
     */
    private void copy(InputStream inStream, OutputStream outStream) throws IOException {
        byte[] byteBuf = new byte[1024];
        int length  = 0;
        while ((length = inStream.read(byteBuf)) > 0) {
            outStream.write(byteBuf, 0, length);
        }
    }
    /**
     * Orders files newest first by lastModified, breaking ties by ascending name: files modified
     * at 100 and 200 compare as Long.compare(200, 100) = 1, so the older one sorts after the
     * newer. The free-space loops walk the sorted array from the end to reach the oldest first.
     */
    class FileSortRule  implements Comparator<File> {
        public int compare(File src, File target) {
            int diff = Long.compare(target.lastModified(), src.lastModified());
            if (diff == 0) {
                diff = src.getName().compareTo(target.getName());
            }
            return diff;
        }
    }

    /**
     * Returns true when the staged schedule matches the installed one apart from KIGEN keys,
     * letting ContensChange keep playing files in place. ContReload 1 always returns false, and
     * any exception, such as a missing section, a missing IDX_CNT or a non-number, also gives
     * false.
     */
    public boolean checkSchedule() {
        boolean rc = true;
        Integer i,j,k;

        try {
            SettimeInfo oSetT = SettimeInfo.getInstance();
            if(oSetT.getContReload() ==1) {
                rc = false;
            } else {
                // Both files are read into section-to-key maps; KIGEN values are removed first so
                // that changes only in those entries do not count as a difference.
                HashMap<String, HashMap<String,String>> ini_now = Common.readIniHM(oCyber.getInif(),"");
                HashMap<String, HashMap<String,String>> ini_new = Common.readIniHM(schedule_down,"");
                // 有効期限(KIGEN)は比較対象から除外
                if (Integer.parseInt(ini_now.get("SCHEDULE").get("IDX_CNT")) > 0) {
                    for (i = 1; i <= Integer.parseInt(ini_now.get("SCHEDULE").get("IDX_CNT")); i++) {
                        if (Integer.parseInt(ini_now.get("CONTAREA" + i.toString()).get("IDX_CNT")) > 0) {
                            for (j = 1; j <= Integer.parseInt(ini_now.get("CONTAREA" + i.toString()).get("IDX_CNT")); j++) {
                                if (Integer.parseInt(ini_now.get("CONTSYO" + i.toString() + "-" + j.toString()).get("IDX_CNT")) > 0) {
                                    for (k = 1; k <= Integer.parseInt(ini_now.get("CONTSYO" + i.toString() + "-" + j.toString()).get("IDX_CNT")); k++) {
                                        ini_now.get("CONTSYO" + i.toString() + "-" + j.toString()).remove("KIGEN" + k.toString());
                                    }
                                }
                            }
                        }
                    }
                }

                // The staged schedule is stripped the same way, following its own counts.
                if (Integer.parseInt(ini_new.get("SCHEDULE").get("IDX_CNT")) > 0) {
                    for (i = 1; i <= Integer.parseInt(ini_new.get("SCHEDULE").get("IDX_CNT")); i++) {
                        if (Integer.parseInt(ini_new.get("CONTAREA" + i.toString()).get("IDX_CNT")) > 0) {
                            for (j = 1; j <= Integer.parseInt(ini_new.get("CONTAREA" + i.toString()).get("IDX_CNT")); j++) {
                                if (Integer.parseInt(ini_new.get("CONTSYO" + i.toString() + "-" + j.toString()).get("IDX_CNT")) > 0) {
                                    for (k = 1; k <= Integer.parseInt(ini_new.get("CONTSYO" + i.toString() + "-" + j.toString()).get("IDX_CNT")); k++) {
                                        ini_new.get("CONTSYO" + i.toString() + "-" + j.toString()).remove("KIGEN" + k.toString());
                                    }
                                }
                            }
                        }
                    }
                }

                // Equal SCHEDULE sections imply equal area counts, and equal CONTAREA sections
                // equal item counts, so walking the installed file's counts covers both files.
                if (ini_now.get("SCHEDULE").equals(ini_new.get("SCHEDULE"))) {
                    if (Integer.parseInt(ini_now.get("SCHEDULE").get("IDX_CNT")) > 0) {
                        for (i = 1; i <= Integer.parseInt(ini_now.get("SCHEDULE").get("IDX_CNT")); i++) {
                            if (ini_now.get("CONTAREA" + i.toString()).equals(ini_new.get("CONTAREA" + i.toString()))) {
                                if (Integer.parseInt(ini_now.get("CONTAREA" + i.toString()).get("IDX_CNT")) > 0) {
                                    for (j = 1; j <= Integer.parseInt(ini_now.get("CONTAREA" + i.toString()).get("IDX_CNT")); j++) {
                                        // The first differing CONTSYO section ends the comparison
                                        // with false.
                                        if (!ini_now.get("CONTSYO" + i.toString() + "-" + j.toString()).equals(ini_new.get("CONTSYO" + i.toString() + "-" + j.toString()))) {
                                            return false;
                                        }
                                    }
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                    // After the schedule parts, the DOWNLOAD_WTELOP and DOWNLOAD_DECO sections
                    // must also be equal for the schedules to count as the same.
                    if (ini_now.get("DOWNLOAD_WTELOP").equals(ini_new.get("DOWNLOAD_WTELOP"))) {
                    } else {
                        return false;
                    }
                    if (ini_now.get("DOWNLOAD_DECO").equals(ini_new.get("DOWNLOAD_DECO"))) {
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            rc = false;
        }
        return rc;
    }
}
