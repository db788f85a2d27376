package com.evtavo.cybersignage;

public final class R {
    public static final class array {
        public static final int list=0x7f050000;
        public static final int list_data=0x7f050001;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int is_tablet=0x7f060000;
    }
    public static final class color {
        public static final int black=0x7f070000;
        public static final int black2=0x7f070001;
        public static final int white=0x7f070002;
        public static final int pink=0x7f070003;
        public static final int default_textcolor=0x7f070004;
        public static final int maincolor=0x7f070005;
        public static final int deepskyblue=0x7f070006;
    }
    public static final class drawable {
        public static final int ar_right=0x7f020000;
        public static final int back=0x7f020001;
        public static final int c0=0x7f020002;
        public static final int c1=0x7f020003;
        public static final int c10=0x7f020004;
        public static final int c11=0x7f020005;
        public static final int c12=0x7f020006;
        public static final int c13=0x7f020007;
        public static final int c14=0x7f020008;
        public static final int c15=0x7f020009;
        public static final int c16=0x7f02000a;
        public static final int c17=0x7f02000b;
        public static final int c18=0x7f02000c;
        public static final int c19=0x7f02000d;
        public static final int c2=0x7f02000e;
        public static final int c20=0x7f02000f;
        public static final int c21=0x7f020010;
        public static final int c22=0x7f020011;
        public static final int c23=0x7f020012;
        public static final int c24=0x7f020013;
        public static final int c3=0x7f020014;
        public static final int c4=0x7f020015;
        public static final int c5=0x7f020016;
        public static final int c6=0x7f020017;
        public static final int c7=0x7f020018;
        public static final int c8=0x7f020019;
        public static final int c9=0x7f02001a;
        public static final int conn=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int ic_menu_archive=0x7f02001d;
        public static final int ic_menu_down=0x7f02001e;
        public static final int ic_setting=0x7f02001f;
        public static final int icon=0x7f020020;
        public static final int loading=0x7f020021;
        public static final int logo=0x7f020022;
        public static final int logo40=0x7f020023;
        public static final int logo_e=0x7f020024;
        public static final int logoe=0x7f020025;
        public static final int logow=0x7f020026;
        public static final int switch_off=0x7f020027;
        public static final int switch_on=0x7f020028;
        public static final int title=0x7f020029;
        public static final int tranparent=0x7f02002a;
    }
    public static final class id {
        public static final int back=0x7f0a0000;
        public static final int next=0x7f0a0001;
        public static final int user_name=0x7f0a0003;
        public static final int user_campany=0x7f0a0004;
        public static final int user_ken=0x7f0a0005;
        public static final int user_jyusyo=0x7f0a0006;
        public static final int user_tel=0x7f0a0007;
        public static final int cid=0x7f0a0008;
        public static final int toptext=0x7f0a0009;
        public static final int bottomtext=0x7f0a000a;
        public static final int ar_right=0x7f0a000b;
        public static final int webView1=0x7f0a000c;
        public static final int linearLayout1=0x7f0a000d;
        public static final int check=0x7f0a000e;
        public static final int close=0x7f0a000f;
        public static final int title_layout=0x7f0a0010;
        public static final int ScrollView=0x7f0a0002;
        public static final int ll_user=0x7f0a0014;
        public static final int tv_title1=0x7f0a0015;
        public static final int tv_userid=0x7f0a0016;
        public static final int et_userid=0x7f0a0017;
        public static final int tv_passwd=0x7f0a0018;
        public static final int et_passwd=0x7f0a0019;
        public static final int bt_ninsyou1=0x7f0a001a;
        public static final int ll_serial=0x7f0a001b;
        public static final int tv_title2=0x7f0a001c;
        public static final int tv_serial=0x7f0a001d;
        public static final int et_serial=0x7f0a001e;
        public static final int bt_ninsyou2=0x7f0a001f;
        public static final int ll_account=0x7f0a0020;
        public static final int title_serial=0x7f0a0021;
        public static final int image=0x7f0a0022;
        public static final int text=0x7f0a0023;
        public static final int ScrollView01=0x7f0a0011;
        public static final int loginmain=0x7f0a0012;
        public static final int title_version=0x7f0a0013;
        public static final int user_userid=0x7f0a0024;
        public static final int user_password=0x7f0a0025;
        public static final int user_mail=0x7f0a0026;
        public static final int bt_user=0x7f0a0027;
    }
    public static final class layout {
        public static final int back_next=0x7f030000;
        public static final int campany=0x7f030001;
        public static final int configlist=0x7f030002;
        public static final int configlist_row=0x7f030003;
        public static final int divider=0x7f030004;
        public static final int explain=0x7f030005;
        public static final int login=0x7f030006;
        public static final int main=0x7f030007;
        public static final int preferences=0x7f030008;
        public static final int seriallist=0x7f030009;
        public static final int seriallist_row=0x7f03000a;
        public static final int title=0x7f03000b;
        public static final int toast_layout=0x7f03000c;
        public static final int user=0x7f03000d;
        public static final int user_end=0x7f03000e;
    }
    public static final class raw {
        public static final int dummy=0x7f040000;
        public static final int dummy2=0x7f040001;
    }
    public static final class string {
        public static final int svrurl=0x7f080000;
        public static final int hello=0x7f080003;
        public static final int app_name=0x7f080004;
        public static final int prefs_title=0x7f080005;
        public static final int datadir=0x7f080006;
        public static final int downloadapp=0x7f080007;
        public static final int downpath=0x7f080008;
        public static final int explainaddr=0x7f080009;
        public static final int csinfo=0x7f08000a;
        public static final int packagename=0x7f08000b;
        public static final int shortcut=0x7f08000c;
        public static final int accounturl=0x7f08000d;
        public static final int information=0x7f08000e;
        public static final int Tag_Linkcontcd=0x7f08000f;
        public static final int Tag_Linkhms=0x7f080010;
        public static final int Tag_Linktype=0x7f080011;
        public static final int taikenannai=0x7f080012;
        public static final int prefs_version_title=0x7f080013;
        public static final int inputSerial=0x7f080014;
        public static final int inputSerialLa=0x7f080015;
        public static final int errmsg=0x7f080016;
        public static final int SerialT1=0x7f080017;
        public static final int SerialErr1=0x7f080018;
        public static final int SerialErr2=0x7f080019;
        public static final int SerialErr3=0x7f08001a;
        public static final int SerialErr4=0x7f08001b;
        public static final int SerialErr5=0x7f08001c;
        public static final int SerialErr6=0x7f08001d;
        public static final int SerialErr7=0x7f08001e;
        public static final int SerialErr8=0x7f08001f;
        public static final int SerialErr9=0x7f080020;
        public static final int SerialErr10=0x7f080021;
        public static final int SerialErr11=0x7f080022;
        public static final int SerialErr12=0x7f080023;
        public static final int SerialErr13=0x7f080024;
        public static final int SerialErr14=0x7f080025;
        public static final int SerialErr15=0x7f080026;
        public static final int SerialErr16=0x7f080027;
        public static final int SerialErr17=0x7f080028;
        public static final int SerialErr18=0x7f080029;
        public static final int SerialErr19=0x7f08002a;
        public static final int SerialErr20=0x7f08002b;
        public static final int SerialMsg1=0x7f08002d;
        public static final int InfoErr1=0x7f08002c;
        public static final int svrurlc=0x7f080001;
        public static final int svrurls=0x7f080002;
        public static final int TourokuErr1=0x7f08002f;
        public static final int TourokuMsg1=0x7f080030;
        public static final int TourokuMsg2=0x7f080031;
        public static final int syorityu=0x7f08002e;
        public static final int la_explain1=0x7f080032;
        public static final int sr_CyberSignage1=0x7f080033;
        public static final int sr_CyberSignage2=0x7f080034;
        public static final int sr_CyberSignage3=0x7f080035;
        public static final int sr_CyberSignage4=0x7f080036;
        public static final int sr_CyberSignage5=0x7f080037;
        public static final int sr_CyberSignage6=0x7f080038;
        public static final int sr_CyberSignage7=0x7f080039;
        public static final int sr_CyberSignage8=0x7f08003a;
        public static final int sr_CyberSignage9=0x7f08003b;
        public static final int sr_CyberSignage10=0x7f08003c;
        public static final int sr_CyberSignage11=0x7f08003d;
        public static final int sr_CyberSignage12=0x7f08003e;
        public static final int sr_CyberSignage13=0x7f08003f;
        public static final int sr_CyberSignage14=0x7f080040;
        public static final int sr_SerialList1=0x7f080041;
        public static final int sr_SerialList2=0x7f080042;
        public static final int sr_SerialList3=0x7f080043;
        public static final int sr_SerialList4=0x7f080044;
        public static final int sr_SerialList5=0x7f080045;
        public static final int sr_SerialList6=0x7f080046;
        public static final int LoginT1=0x7f080047;
        public static final int LoginT2=0x7f080048;
        public static final int LoginT3=0x7f080049;
        public static final int LoginT4=0x7f08004a;
        public static final int LoginT5=0x7f08004b;
        public static final int LoginT6=0x7f08004c;
        public static final int LoginT7=0x7f08004d;
        public static final int LoginT8=0x7f08004e;
        public static final int LoginErr1=0x7f08004f;
        public static final int LoginErr2=0x7f080050;
        public static final int LoginErr3=0x7f080051;
        public static final int LoginErr4=0x7f080052;
        public static final int UseridErr1=0x7f080053;
        public static final int UseridErr2=0x7f080054;
        public static final int UseridErr3=0x7f080055;
        public static final int UseridErr4=0x7f080056;
        public static final int UseridErr5=0x7f080057;
        public static final int UseridErr6=0x7f080058;
        public static final int UseridErr7=0x7f080059;
        public static final int UseridErr8=0x7f08005a;
        public static final int ExplainErr1=0x7f08005b;
        public static final int ConfigList1=0x7f08005c;
        public static final int ConfigList2=0x7f08005d;
        public static final int ConfigList3=0x7f08005e;
        public static final int ConfigList4=0x7f08005f;
        public static final int ConfigList5=0x7f080060;
        public static final int ConfigList6=0x7f080061;
        public static final int ConfigList7=0x7f080062;
        public static final int ConfigList8=0x7f080063;
        public static final int LoginT9=0x7f080064;
    }
    public static final class style {
        public static final int TextStyle=0x7f090000;
        public static final int MyTheme=0x7f090001;
        public static final int MyTheme2=0x7f090002;
    }
}
