/*
 * Plain holder of six package-private fields, with no methods or logic.
 */
package com.evtavo.cybersignage;

public final class D_down {
	String sakey;
	String sfpath;
	Integer sdownf;
	String sfilesz;
	String sfilenm;
	String sfptn;
}
