package com.garsatro.tr;

public final class R {
    public static final class attr {
        public static final int action=0x7f010000;
        public static final int adtype=0x7f010002;
        public static final int age=0x7f010004;
        public static final int allowcall=0x7f010008;
        public static final int appcode=0x7f010001;
        public static final int effect=0x7f010007;
        public static final int gender=0x7f010003;
        public static final int gps=0x7f010006;
        public static final int reloadInterval=0x7f010005;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int adCauly=0x7f060002;
        public static final int glview=0x7f060001;
        public static final int main=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int bgm_00=0x7f040000;
        public static final int bgm_01=0x7f040001;
        public static final int bgm_02=0x7f040002;
        public static final int bgm_03=0x7f040003;
        public static final int bgm_04=0x7f040004;
        public static final int bgm_05=0x7f040005;
        public static final int bgm_06=0x7f040006;
        public static final int bgm_07=0x7f040007;
        public static final int bgm_08=0x7f040008;
        public static final int bgm_09=0x7f040009;
        public static final int bgm_10=0x7f04000a;
        public static final int bgm_11=0x7f04000b;
        public static final int bgm_12=0x7f04000c;
        public static final int bgm_13=0x7f04000d;
        public static final int bgm_14=0x7f04000e;
        public static final int bgm_15=0x7f04000f;
        public static final int bgm_16=0x7f040010;
        public static final int bgm_17=0x7f040011;
        public static final int bgm_18=0x7f040012;
        public static final int bgm_19=0x7f040013;
        public static final int bgm_20=0x7f040014;
        public static final int bgm_21=0x7f040015;
        public static final int bgm_22=0x7f040016;
        public static final int bgm_23=0x7f040017;
        public static final int fx_24=0x7f040018;
        public static final int fx_25=0x7f040019;
        public static final int fx_26=0x7f04001a;
        public static final int fx_27=0x7f04001b;
        public static final int fx_28=0x7f04001c;
        public static final int fx_29=0x7f04001d;
        public static final int fx_30=0x7f04001e;
        public static final int fx_31=0x7f04001f;
        public static final int fx_32=0x7f040020;
        public static final int fx_33=0x7f040021;
        public static final int fx_34=0x7f040022;
        public static final int fx_35=0x7f040023;
        public static final int fx_36=0x7f040024;
        public static final int fx_37=0x7f040025;
        public static final int fx_38=0x7f040026;
        public static final int fx_39=0x7f040027;
        public static final int fx_40=0x7f040028;
        public static final int fx_41=0x7f040029;
        public static final int fx_42=0x7f04002a;
        public static final int fx_43=0x7f04002b;
        public static final int fx_44=0x7f04002c;
        public static final int fx_45=0x7f04002d;
        public static final int fx_46=0x7f04002e;
        public static final int fx_47=0x7f04002f;
        public static final int fx_48=0x7f040030;
        public static final int fx_49=0x7f040031;
        public static final int fx_50=0x7f040032;
        public static final int fx_51=0x7f040033;
        public static final int fx_52=0x7f040034;
        public static final int fx_53=0x7f040035;
        public static final int fx_54=0x7f040036;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int billing_10000tr=0x7f050017;
        public static final int billing_1000tr=0x7f050013;
        public static final int billing_3000tr=0x7f050014;
        public static final int billing_5000tr=0x7f050015;
        public static final int billing_7000tr=0x7f050016;
        public static final int billing_not_supported_message=0x7f050004;
        public static final int billing_not_supported_title=0x7f050003;
        public static final int buy=0x7f05000a;
        public static final int cannot_connect_message=0x7f050006;
        public static final int cannot_connect_title=0x7f050005;
        public static final int edit_payload=0x7f05000c;
        public static final int edit_payload_accept=0x7f05000e;
        public static final int edit_payload_clear=0x7f05000f;
        public static final int edit_payload_title=0x7f05000d;
        public static final int hello=0x7f050000;
        public static final int help_url=0x7f050009;
        public static final int items_for_sale=0x7f050010;
        public static final int items_you_own=0x7f050011;
        public static final int learn_more=0x7f050008;
        public static final int pkg_name=0x7f050002;
        public static final int recent_transactions=0x7f050012;
        public static final int restoring_transactions=0x7f050007;
        public static final int select_item=0x7f05000b;
    }
    public static final class styleable {
        public static final int[] com_cauly_android_ad_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008 };
        public static final int com_cauly_android_ad_AdView_action = 0;
        public static final int com_cauly_android_ad_AdView_adtype = 2;
        public static final int com_cauly_android_ad_AdView_age = 4;
        public static final int com_cauly_android_ad_AdView_allowcall = 8;
        public static final int com_cauly_android_ad_AdView_appcode = 1;
        public static final int com_cauly_android_ad_AdView_effect = 7;
        public static final int com_cauly_android_ad_AdView_gender = 3;
        public static final int com_cauly_android_ad_AdView_gps = 6;
        public static final int com_cauly_android_ad_AdView_reloadInterval = 5;
    }
}
