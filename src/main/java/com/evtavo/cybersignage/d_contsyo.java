package com.evtavo.cybersignage;

/**
 * Holds one content item in an area; dsphms is a Long display time, and linkcontcd with linktype
 * link it to child content.
 */
public final class d_contsyo
	{
	String	telop;		//	テロップ
	String	filenm;		//	ファイル名
	String	fptn;		//	ファイルパターン
	String	fpath;		//	ファイルパス
	Integer	repeat;		//	繰り返し回数
	Long	dsphms;		//	表示時間
	Integer	linkcontcd;	//	子コンテンツコード
	Integer	linktype;	//	切替方法

	String	pro2;
	Integer	pro3;
	String	pro4;
	String	pro5;
	Byte	pro1;
	Byte	pro6;
	Byte	pro7;
	String	pro8;
	String	pro9;
	Integer	pro10;
	Long		linkhms;

	String	kidou;	//	起動時間
	Byte	skbn;	//	情報区分
	String	owner;	//	owner
	}
