package com.evtavo.cybersignage;

/**
 * Holds the content layout and its array of areas.
 */
public final class d_contents
	{
	String	bgdeco;	//	背景装飾
	/**
	 * The comment says area count, the same role contarea.length plays.
	 */
	Integer	idx_cnt;//	エリア数
	String	dbcol;	//	DB文字色
	Double	dwidth;	//	DB幅
	Double	dheight;//	DB高さ
	d_contarea[]	contarea;
	}
