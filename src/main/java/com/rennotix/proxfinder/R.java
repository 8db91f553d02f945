package com.rennotix.proxfinder;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int ad=0x7f07000b;
        public static final int contentLabel=0x7f070002;
        public static final int menu_about=0x7f07000e;
        public static final int menu_help=0x7f07000d;
        public static final int menu_settings=0x7f07000c;
        public static final int proxHintLabel=0x7f07000a;
        public static final int sensorAvailableLabel=0x7f070001;
        public static final int sensorCoveredLabel=0x7f070006;
        public static final int sensorCoveredValueLabel=0x7f070007;
        public static final int sensorLabel=0x7f070000;
        public static final int sensorMaxLabel=0x7f070004;
        public static final int sensorMaxValueLabel=0x7f070005;
        public static final int sensorPowerLabel=0x7f070008;
        public static final int sensorPowerValueLabel=0x7f070009;
        public static final int sensorValueLabel=0x7f070003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
    }
    public static final class string {
        public static final int about_button_close=0x7f050009;
        public static final int about_text_main=0x7f050007;
        public static final int about_text_thirdparty=0x7f050008;
        public static final int about_text_version=0x7f050006;
        public static final int about_title=0x7f050005;
        public static final int app_name=0x7f050000;
        public static final int available=0x7f05000e;
        public static final int cm=0x7f05001b;
        public static final int cover_it=0x7f050016;
        public static final int dash=0x7f050012;
        public static final int error=0x7f050010;
        public static final int error_proximity=0x7f050001;
        public static final int help_button_close=0x7f05000c;
        public static final int help_text=0x7f05000b;
        public static final int help_title=0x7f05000a;
        public static final int invalid_max=0x7f050018;
        public static final int ma=0x7f05001c;
        public static final int maybe_max=0x7f05001d;
        public static final int menu_about=0x7f050004;
        public static final int menu_help=0x7f050003;
        public static final int menu_settings=0x7f050002;
        public static final int no_sensor=0x7f050011;
        public static final int pref_covered=0x7f05001e;
        public static final int prefs_covered_summary=0x7f050020;
        public static final int prefs_covered_title=0x7f05001f;
        public static final int prox_sensor=0x7f05000d;
        public static final int proximity=0x7f050015;
        public static final int sensor_covered=0x7f050019;
        public static final int sensor_error=0x7f050013;
        public static final int sensor_max=0x7f050017;
        public static final int sensor_power=0x7f05001a;
        public static final int unavailable=0x7f05000f;
        public static final int waiting=0x7f050014;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
