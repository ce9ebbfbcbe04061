package org.oblarex.batterywidget;

public final class R {
    public static final class array {
        public static final int color=0x7f050000;
        public static final int colorValues=0x7f050001;
        public static final int size=0x7f050002;
        public static final int sizeValues=0x7f050003;
        public static final int pics=0x7f050004;
        public static final int picsValues=0x7f050005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int battery_1=0x7f020000;
        public static final int battery_100_m=0x7f020001;
        public static final int battery_100_m_orig=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_launcher_=0x7f020004;
        public static final int pic_m=0x7f020005;
        public static final int rectagle_grey=0x7f020006;
        public static final int transparent=0x7f020007;
    }
    public static final class id {
        public static final int backgroundImage=0x7f070001;
        public static final int battery_level=0x7f070002;
        public static final int bottomLayout=0x7f070003;
        public static final int layout_id=0x7f070000;
    }
    public static final class layout {
        public static final int admob_preference=0x7f030000;
        public static final int main=0x7f030001;
        public static final int main_l=0x7f030002;
        public static final int main_m=0x7f030003;
        public static final int main_s=0x7f030004;
        public static final int main_xl=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int appwidget_info=0x7f040000;
        public static final int preference=0x7f040001;
    }
}
