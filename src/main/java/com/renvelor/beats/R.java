package com.renvelor.beats;

/*
 *   This is an automatically generated file.
 *   It will be regenerated as needed during resource packaging.   
*/  
									
public final class R {									
    public static final class attr {									
    }									
    public static final class drawable {									
        public static final int arrow_down=0x7f020000;
        public static final int beats=0x7f020001;
        public static final int beats_rooted=0x7f020002;
        public static final int beats_unroot=0x7f020003;
        public static final int border=0x7f020004;
        public static final int done=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int no_ads=0x7f020007;
        public static final int settings=0x7f020008;
        public static final int stat_notify_beats_red=0x7f020009;
        public static final int symbol_delete=0x7f02000a;
    }									
    public static final class id {									
        public static final int button2=0x7f060008;
        public static final int buttonRoot=0x7f060013;
        public static final int debugView=0x7f060011;
        public static final int disclaimView=0x7f060005;
        public static final int disclaimView2=0x7f060006;
        public static final int ibAds=0x7f06000a;
        public static final int ibInstall=0x7f06000c;
        public static final int ibSettings=0x7f06000b;
        public static final int imageView=0x7f060000;
        public static final int installButton=0x7f060010;
        public static final int linearLayout1=0x7f060009;
        public static final int ll=0x7f060007;
        public static final int mainLayout=0x7f060002;
        public static final int rootedView=0x7f060012;
        public static final int scroll=0x7f060004;
        public static final int scrollView=0x7f060003;
        public static final int scrollView1=0x7f06000e;
        public static final int textView=0x7f060001;
        public static final int textView1=0x7f06000d;
        public static final int textView2=0x7f06000f;
    }									
    public static final class layout {									
        public static final int airpush_notify=0x7f030000;
        public static final int disclaimer=0x7f030001;
        public static final int full_ui=0x7f030002;
        public static final int installation=0x7f030003;
        public static final int start=0x7f030004;
    }									
    public static final class string {									
        public static final int app_name=0x7f050000;
        public static final int backup_text=0x7f050002;
        public static final int bye=0x7f050003;
        public static final int cany=0x7f050005;
        public static final int disc=0x7f050006;
        public static final int disclaimer_text=0x7f050001;
        public static final int wroot=0x7f050004;
    }									
    public static final class xml {									
        public static final int prefs=0x7f040000;
    }									
}
