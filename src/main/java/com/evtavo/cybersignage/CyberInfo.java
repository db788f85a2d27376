/*
 * Process-wide holder for settings shared across screens: server URLs, file and directory names,
 * account and shop codes, display sizes, package info, SDK level and status flags. One eagerly
 * created instance is reached through getInstance. Every other field has a plain getter and setter
 * with no checks and no locking, so readers see whatever the last caller stored.
 */
package com.evtavo.cybersignage;

import android.content.pm.PackageInfo;

public class CyberInfo {
    /**
     * Created when the class loads, so getInstance never returns null; nothing here resets it, so
     * values last as long as the process.
     */
    private static CyberInfo instance = new CyberInfo();
    /**
     * The three upper-case URL fields start with fixed defaults, while the _G_ URL fields start
     * empty; ConfigList builds request URLs from getG_svrurl, so that value must be set before the
     * update check runs.
     */
    private String _INIURL = "http://www.vendor.example/cybersignage/";
    private String _SVRURL = "http://signage.vendor.example/";
    private String _SVRURLC = "http://csc.vendor.example/";
    private String _DataPath ="/data/data/";
    /**
     * _serfile and _cfgfile start as bare file names, while _serfile_f and _cfgfile_f start empty
     * until set.
     */
    private String _serfile ="serial.cfg";
    private String _cfgfile ="config.cfg";
    private String _ctlfile ="dsctl.ini";
    private String _serfile_f ="";
    private String _cfgfile_f ="";
    private String _INFOINI ="csinfo.ini";
    private String _INFOSTR="cybersignageinfo";
    private String _sdcard ="";
    /**
     * Starts empty; ConfigList appends "/appdown" to it for downloads, so it must be set before
     * the update flow runs.
     */
    private String _G_apppath ="";
    private String _inif ="";
    private String _G_svrurl = "";
    private String _G_svrurlc = "";
    private String _G_svrurls = "";
    private String _G_account = "";
    /**
     * Boxed Integer codes default to 0; the setters accept null, and the getters then return null.
     */
    private Integer _G_owncd = 0;
    private Integer _G_tencd = 0;
    private Integer _G_tanmatu = 0;
    private Integer _G_edition = 0;
    private Integer _G_playerlogo = 0;
    private boolean _G_naviren = false;
    /**
     * Both sizes start at 0.0 until set.
     */
    private Double _Ssize = 0.0;
    private Double _Nsize = 0.0;
    private String _nowdate = "";
    /**
     * Null until setPackageInfo is called; ConfigList reads versionName from it without a null
     * check.
     */
    private PackageInfo _packageInfo = null;
    private String _font ="";
    private String _serialkey ="";
    /**
     * Defaults to 1, so until setSdkv is called ConfigList's API-level checks treat the device as
     * the oldest level and skip the raw-size lookups.
     */
    private int _sdkv =1;
	/**
	 * Plain int flags that start at 0.
	 */
	private int _upFlg =0;
	private int _stop =0;
    private String _Simport = "";
    
    /**
     * Private, so the static field holds the only instance.
     */
    private CyberInfo() {
        // 内部で生成させないようにする
    }

    public static CyberInfo getInstance() {
        return instance;
    }
    
    public void setIniurl(String sIniurl) {
    	_INIURL = sIniurl;
    }
    public String getIniurl() {
        return _INIURL;
    }
    
    public void setSvrurl(String sSvrurl) {
    	_SVRURL = sSvrurl;
    }
    public String getSvrurl() {
        return _SVRURL;
    }
    public void setSvrurlc(String sSvrurlc) {
    	_SVRURLC = sSvrurlc;
    }
    public String getSvrurlc() {
        return _SVRURLC;
    }
    public void setDataPath(String sDataPath) {
    	_DataPath = sDataPath;
    }
    public String getDataPath() {
        return _DataPath;
    }
    /**
     * The accessor names do not follow the field names: setSetFile and getSetFile use _serfile,
     * while setSerFile and getSerFile use _serfile_f.
     */
    public void setSetFile(String sSetFile) {
    	_serfile = sSetFile;
    }
    public String getSetFile() {
        return _serfile;
    }
    public void setCfgFile(String sCfgFile) {
    	_cfgfile = sCfgFile;
    }
    public String getCfgFile() {
        return _cfgfile;
    }
    public void setCtlFile(String sCtlFile) {
    	_ctlfile = sCtlFile;
    }
    public String getCtlFile() {
        return _ctlfile;
    }
    public void setSerFile(String sSerFile) {
    	_serfile_f = sSerFile;
    }
    public String getSerFile() {
        return _serfile_f;
    }
    /**
     * Works on _cfgfile_f, while setCfgFile works on _cfgfile.
     */
    public void setCfgFile_f(String sCfgFile_f) {
    	_cfgfile_f = sCfgFile_f;
    }
    public String getCfgFile_f() {
        return _cfgfile_f;
    }
    public void setInfoIni(String sInfoIni) {
    	_INFOINI = sInfoIni;
    }
    public String getInfoIni() {
        return _INFOINI;
    }
    public void setSdcard(String sSdcard) {
    	_sdcard = sSdcard;
    }
    public String getSdcard() {
        return _sdcard;
    }
    public void setG_apppath(String sG_apppath) {
    	_G_apppath = sG_apppath;
    }
    public String getG_apppath() {
        return _G_apppath;
    }
    public void setInif(String sInif) {
    	_inif = sInif;
    }
    public String getInif() {
        return _inif;
    }
    public void setG_svrurl(String sG_svrurl) {
    	_G_svrurl = sG_svrurl;
    }
    public String getG_svrurl() {
        return _G_svrurl;
    }
    public void setG_svrurlc(String sG_svrurlc) {
    	_G_svrurlc = sG_svrurlc;
    }
    public String getG_svrurlc() {
        return _G_svrurlc;
    }
    public void setG_svrurls(String sG_svrurls) {
    	_G_svrurls = sG_svrurls;
    }
    public String getG_svrurls() {
        return _G_svrurls;
    }
    public void setG_account(String sG_account) {
    	_G_account = sG_account;
    }
    public String getG_account() {
        return _G_account;
    }
    public void setG_owncd(Integer sG_owncd) {
    	_G_owncd = sG_owncd;
    }
    public Integer getG_owncd() {
        return _G_owncd;
    }
    public void setG_tencd(Integer sG_tencd) {
    	_G_tencd = sG_tencd;
    }
    public Integer getG_tencd() {
        return _G_tencd;
    }
    public void setG_tanmatu(Integer sG_tanmatu) {
    	_G_tanmatu = sG_tanmatu;
    }
    public Integer getG_tanmatu() {
        return _G_tanmatu;
    }
    public void setG_edition(Integer sG_edition) {
    	_G_edition = sG_edition;
    }
    public Integer getG_edition() {
        return _G_edition;
    }
    public void setG_playerlogo(Integer sG_playerlogo) {
    	_G_playerlogo = sG_playerlogo;
    }
    public Integer getG_playerlogo() {
        return _G_playerlogo;
    }
    /**
     * A primitive boolean, so unlike the Integer fields it can never hold null.
     */
    public void setG_naviren(boolean sG_naviren) {
    	_G_naviren = sG_naviren;
    }
    public boolean getG_naviren() {
        return _G_naviren;
    }
    public void setSsize(Double sSsize) {
    	_Ssize = sSsize;
    }
    public Double getSsize() {
        return _Ssize;
    }
    public void setNsize(Double sNsize) {
    	_Nsize = sNsize;
    }
    public Double getNsize() {
        return _Nsize;
    }
    public void setNowdate(String sNowdate) {
    	_nowdate = sNowdate;
    }
    public String getNowdate() {
        return _nowdate;
    }
    public void setPackageInfo(PackageInfo sPackageInfo) {
    	_packageInfo = sPackageInfo;
    }
    public PackageInfo getPackageInfo() {
        return _packageInfo;
    }
    public void setFont(String sFont) {
    	_font = sFont;
    }
    public String getFont() {
        return _font;
    }
    public void setSerialkey(String sSerialkey) {
    	_serialkey = sSerialkey;
    }
    public String getSerialkey() {
        return _serialkey;
    }
    public void setSdkv(int sSdkv) {
    	_sdkv = sSdkv;
    }
    public int getSdkv() {
        return _sdkv;
    }
    public void setUpFlg(int sUpFlg) {
    	_upFlg = sUpFlg;
    }
    public int getUpFlg() {
        return _upFlg;
    }
    public void setStop(int sStop) {
    	_stop = sStop;
    }
    public int getStop() {
        return _stop;
    }
    public void setSimport(String sSimport) {
    	_Simport = sSimport;
    }
    public String getSimport() {
        return _Simport;
    }
	/**
	 * The parameter shadows the field, so "this." is needed; without it the value would only be
	 * assigned back to the parameter.
	 */
	public void setInfoStr(String _INFOSTR) {
		this._INFOSTR = _INFOSTR;
	}
	public String getInfoStr() {
		return _INFOSTR;
	}
}
