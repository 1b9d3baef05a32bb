package com.renrolia.pizzacut;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class raw {
        public static final int bravo=0x7f030000;
        public static final int cut=0x7f030001;
        public static final int error=0x7f030002;
        public static final int ganar=0x7f030003;
        public static final int ingame1=0x7f030004;
        public static final int ingame2=0x7f030005;
        public static final int ingame3=0x7f030006;
        public static final int logro=0x7f030007;
        public static final int mamamia=0x7f030008;
        public static final int menu=0x7f030009;
        public static final int nocut=0x7f03000a;
        public static final int perder=0x7f03000b;
        public static final int round=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int menu_resume=0x7f040003;
        public static final int menu_stop=0x7f040002;
    }
}
