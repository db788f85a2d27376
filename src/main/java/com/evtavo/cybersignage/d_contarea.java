/*
 * Plain data holder with a kbn value, left/top/width/height, three indices, a start time and
 * d_contsyo entries.
 */
package com.evtavo.cybersignage;

import java.util.Date;

public final class d_contarea {
	Integer	kbn;
	Integer	left;
	Integer	top;
	Integer	width;
	Integer	height;
	Integer	idx_cnt;	//	通信用配列
	Integer	idx_chg;	//	変更用配列
	Integer	idx_pt;		//	再生用ポインタ
	Date		strtime;	//	再生開始日時
	d_contsyo[]	contsyo;
}
