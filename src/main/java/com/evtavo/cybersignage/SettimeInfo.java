/*
 * Holds the device's timer, playback and play-log settings in one process-wide object reached
 * through getInstance. Most members just store and return a value; the play-log interval setter
 * converts minutes to milliseconds, the batch-size setter clamps and substitutes defaults, and
 * getPlogint enforces a lower bound. Fields keep the defaults written here until a setter
 * overwrites them, and nothing shown here saves them.
 */
package com.evtavo.cybersignage;

public class SettimeInfo {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null; the private
	 * constructor keeps other code from creating more.
	 */
	private static SettimeInfo instance = new SettimeInfo();

	private Integer _Poweroff = 0;
	private String _Ontime = "0000";
	private String _Offtime = "0000";
	private String _Settime = "";
	private Integer _Reboot = 0;
	private String _Chgflg = "0";
	private String _Chgdate = "";
	private Integer _Rotation = 0;
	private Integer _Hwkey = 0;
	private Integer _Poweron = 0;
	private Integer _Direction = 0;
	private Integer _Upinfo = 0;
	private Integer _Mrevision = 0;
	/**
	 * Unlike the other underscore-prefixed Integer fields, which start at 0, _Autoboot starts at
	 * 1.
	 */
	private Integer _Autoboot = 1;
	private Integer _Dldsp = 0;
	private Integer _Dlpos = 0;
	private Integer _Connect = 0;
	private Integer _Wifi = 0;
	private Integer _Applink = 0;
	private Integer _Startplay = 0;
	private Integer _Rewrite = 0;
	private Integer _Pbmode = 0;
	private Integer _Keikai = 0;
	private Integer _Plog = 0;
	/**
	 * Kept in milliseconds, while setPlogint takes minutes.
	 */
	private Integer _Plogint  = 0;
	private Integer _PlogScnt = 0;
	private Integer Plogintdef = 600000;	// プレイログ送信間隔デフォルト(10分未満は設定不可)
	private Integer PlogScntdef = 2000;	// プレイログ一括送信行数デフォルト
	private Integer PlogScntmax = 10000;	// プレイログ一括送信行数最大値
	private Integer _WebZoom = 0;
	private Integer _ContReload = 0;
	private Integer _DownRetry = 0;

	private SettimeInfo() {
	}

	public static SettimeInfo getInstance() {
		return instance;
	}

	public void setPoweroff(Integer sPoweroff) {
		this._Poweroff = sPoweroff;
	}

	public Integer getPoweroff() {
		return (this._Poweroff);
	}

	public void setOntime(String sOntime) {
		this._Ontime = sOntime;
	}

	public String getOntime() {
		return (this._Ontime);
	}

	public void setOfftime(String sOfftime) {
		this._Offtime = sOfftime;
	}

	public String getOfftime() {
		return (this._Offtime);
	}

	public void setSettime(String sSettime) {
		this._Settime = sSettime;
	}

	public String getSettime() {
		return (this._Settime);
	}

	public void setReboot(Integer sReboot) {
		this._Reboot = sReboot;
	}

	public Integer getReboot() {
		return (this._Reboot);
	}

	public void setChgflg(String sChgflg) {
		this._Chgflg = sChgflg;
	}

	public String getChgflg() {
		return (this._Chgflg);
	}

	public void setChgdate(String sChgdate) {
		this._Chgdate = sChgdate;
	}

	public String getChgdate() {
		return (this._Chgdate);
	}

	public void setRotation(Integer sRotation) {
		this._Rotation = sRotation;
	}

	public Integer getRotation() {
		return (this._Rotation);
	}

	public void setHwkey(Integer sHwkey) {
		this._Hwkey = sHwkey;
	}

	public Integer getHwkey() {
		return (this._Hwkey);
	}

	public void setPoweron(Integer sPoweron) {
		this._Poweron = sPoweron;
	}

	public Integer getPoweron() {
		return (this._Poweron);
	}

	public void setDirection(Integer sDirection) {
		this._Direction = sDirection;
	}

	public Integer getDirection() {
		return (this._Direction);
	}

	public void setUpinfo(Integer sUpinfo) {
		this._Upinfo = sUpinfo;
	}

	public Integer getUpinfo() {
		return (this._Upinfo);
	}

	public void setMrevision(Integer sMrevision) {
		this._Mrevision = sMrevision;
	}

	public Integer getMrevision() {
		return (this._Mrevision);
	}

	public void setAutoboot(Integer sAutoboot) {
		this._Autoboot = sAutoboot;
	}

	public Integer getAutoboot() {
		return (this._Autoboot);
	}

	public void setDldsp(Integer sDldsp) {
		this._Dldsp = sDldsp;
	}

	public Integer getDldsp() {
		return (this._Dldsp);
	}

	public void setDlpos(Integer sDlpos) {
		this._Dlpos = sDlpos;
	}

	public Integer getDlpos() {
		return (this._Dlpos);
	}

	public void setConnect(Integer sConnect) {
		this._Connect = sConnect;
	}

	public Integer getConnect() {
		return (this._Connect);
	}

	public void setWifi(Integer sWifi) {
		this._Wifi = sWifi;
	}

	public Integer getWifi() {
		return (this._Wifi);
	}

	public void setApplink(Integer sApplink) {
		this._Applink = sApplink;
	}

	public Integer getApplink() {
		return (this._Applink);
	}

	public void setStartplay(Integer sStartplay) {
		this._Startplay = sStartplay;
	}

	public Integer getStartplay() {
		return (this._Startplay);
	}

	public void setRewrite(Integer sRewrite) {
		this._Rewrite = sRewrite;
	}

	public Integer getRewrite() {
		return (this._Rewrite);
	}

	public void setPbmode(Integer sPbmode) {
		this._Pbmode = sPbmode;
	}

	public Integer getPbmode() {
		return (this._Pbmode);
	}

	public void setKeikai(Integer sKeikai) {
		this._Keikai = sKeikai;
	}

	public Integer getKeikai() {
		return (this._Keikai);
	}

	public void setPlog(Integer sPlog) {
		this._Plog = sPlog;
	}

	public Integer getPlog() {
		return (this._Plog);
	}

	public void setPlogint(Integer sPlogint) {
		// Minutes are scaled to milliseconds, e.g. 15 gives 900000; inputs above 35791 overflow
		// int arithmetic, and a null argument throws on unboxing.
		this._Plogint = sPlogint * (60 * 1000);
	}

	public Integer getPlogint() {
		// Stored values below the 600000 ms floor, including the initial 0, read back as 600000;
		// e.g. setPlogint(5) stores 300000 but this returns 600000.
		return (this._Plogint < this.Plogintdef ? this.Plogintdef : this._Plogint);
	}

	public void setPlogScnt(Integer sPlogScnt) {
		// プレイログ一括送信行数を設定する
		try {
			// A null argument throws here on unboxing and is caught below, which stores the
			// default instead.
			if (sPlogScnt >= this.PlogScntmax) {
				this._PlogScnt = this.PlogScntmax;
			} else if (sPlogScnt == 0) {
				this._PlogScnt = this.PlogScntdef;
			} else {
				this._PlogScnt = sPlogScnt;
			}
		} catch (Exception e) {
			this._PlogScnt = this.PlogScntdef;
		}
	}

	/**
	 * Returns 0 until setPlogScnt has been called, because the field is read, not PlogScntdef.
	 */
	public Integer getPlogScnt() {
		// プレイログ一括送信行数を取得する
		return (this._PlogScnt);
	}

	public void setWebZoom(Integer sWebZoom) {
		this._WebZoom = sWebZoom;
	}

	public Integer getWebZoom() {
		return (this._WebZoom);
	}

	public void setContReload(Integer sContReload) {
		this._ContReload = sContReload;
	}

	public Integer getContReload() {
		return (this._ContReload);
	}

	public void setDownRetry(Integer sDownRetry) {
		this._DownRetry = sDownRetry;
	}

	public Integer getDownRetry() {
		return (this._DownRetry);
	}

}
