package com.milero.mipuzzle1;

public final class R {
    public static final class array {
        public static final int locked0=0x7f060000;
        public static final int locked1=0x7f060004;
        public static final int locked2=0x7f060008;
        public static final int locked3=0x7f06000d;
        public static final int locked4=0x7f060010;
        public static final int lockedcoord0=0x7f060002;
        public static final int lockedcoord1=0x7f060006;
        public static final int lockedcoord2=0x7f06000a;
        public static final int lockedcoord3=0x7f06000e;
        public static final int lockedcoord4=0x7f060012;
        public static final int menuItemsCompleted=0x7f060014;
        public static final int menuItemsCoord=0x7f060016;
        public static final int menuItemsUncompleted=0x7f060015;
        public static final int puzzle_game_code=0x7f060018;
        public static final int puzzle_game_name=0x7f060017;
        public static final int unlocked0=0x7f060001;
        public static final int unlocked1=0x7f060005;
        public static final int unlocked2=0x7f060009;
        public static final int unlocked3=0x7f06000c;
        public static final int unlocked4=0x7f060011;
        public static final int unlockedcoord0=0x7f060003;
        public static final int unlockedcoord1=0x7f060007;
        public static final int unlockedcoord2=0x7f06000b;
        public static final int unlockedcoord3=0x7f06000f;
        public static final int unlockedcoord4=0x7f060013;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int btn_bg=0x7f070000;
        public static final int btn_fg=0x7f070003;
        public static final int btn_pressed_bg=0x7f070001;
        public static final int btn_pressed_fg=0x7f070004;
        public static final int btn_selected_bg=0x7f070002;
        public static final int btn_selected_fg=0x7f070005;
    }
    public static final class dimen {
        public static final int action_bar_height=0x7f090004;
        public static final int action_bar_logo_width=0x7f090005;
        public static final int action_button_padding_v=0x7f090007;
        public static final int action_button_width=0x7f090006;
        public static final int default_pen_size_max=0x7f090003;
        public static final int default_pen_size_min=0x7f090002;
        public static final int title_size=0x7f090001;
        public static final int tool_palette_gutter=0x7f090008;
        public static final int ui_font_size=0x7f090000;
    }
    public static final class drawable {
        public static final int action_button_bg=0x7f020000;
        public static final int actionbar_button_bg=0x7f020056;
        public static final int actionbar_button_pressed_bg=0x7f020057;
        public static final int actionbar_button_selected_bg=0x7f020058;
        public static final int art1=0x7f020059;
        public static final int art1s=0x7f02005d;
        public static final int art2=0x7f02005a;
        public static final int art2s=0x7f02005e;
        public static final int art3=0x7f02005b;
        public static final int art3s=0x7f02005f;
        public static final int art4=0x7f02005c;
        public static final int art4s=0x7f020060;
        public static final int background=0x7f020001;
        public static final int buyfull=0x7f020002;
        public static final int curtain3=0x7f020003;
        public static final int curtain4=0x7f020004;
        public static final int g0=0x7f020005;
        public static final int g1=0x7f020006;
        public static final int g2=0x7f020007;
        public static final int g3=0x7f020008;
        public static final int g4=0x7f020009;
        public static final int h0=0x7f02000a;
        public static final int h1=0x7f02000b;
        public static final int h2=0x7f02000c;
        public static final int h3=0x7f02000d;
        public static final int h4=0x7f02000e;
        public static final int hiscore=0x7f02000f;
        public static final int ib1=0x7f020010;
        public static final int ib10=0x7f020011;
        public static final int ib11=0x7f020012;
        public static final int ib12=0x7f020013;
        public static final int ib13=0x7f020014;
        public static final int ib14=0x7f020015;
        public static final int ib15=0x7f020016;
        public static final int ib2=0x7f020017;
        public static final int ib20=0x7f020018;
        public static final int ib21=0x7f020019;
        public static final int ib22=0x7f02001a;
        public static final int ib23=0x7f02001b;
        public static final int ib24=0x7f02001c;
        public static final int ib25=0x7f02001d;
        public static final int ib3=0x7f02001e;
        public static final int ib30=0x7f02001f;
        public static final int ib31=0x7f020020;
        public static final int ib32=0x7f020021;
        public static final int ib33=0x7f020022;
        public static final int ib34=0x7f020023;
        public static final int ib35=0x7f020024;
        public static final int ib4=0x7f020025;
        public static final int ib40=0x7f020026;
        public static final int ib41=0x7f020027;
        public static final int ib42=0x7f020028;
        public static final int ib43=0x7f020029;
        public static final int ib44=0x7f02002a;
        public static final int ib45=0x7f02002b;
        public static final int ibs1=0x7f02002c;
        public static final int ibs10=0x7f02002d;
        public static final int ibs11=0x7f02002e;
        public static final int ibs12=0x7f02002f;
        public static final int ibs13=0x7f020030;
        public static final int ibs14=0x7f020031;
        public static final int ibs15=0x7f020032;
        public static final int ibs2=0x7f020033;
        public static final int ibs20=0x7f020034;
        public static final int ibs21=0x7f020035;
        public static final int ibs22=0x7f020036;
        public static final int ibs23=0x7f020037;
        public static final int ibs24=0x7f020038;
        public static final int ibs25=0x7f020039;
        public static final int ibs3=0x7f02003a;
        public static final int ibs30=0x7f02003b;
        public static final int ibs31=0x7f02003c;
        public static final int ibs32=0x7f02003d;
        public static final int ibs33=0x7f02003e;
        public static final int ibs34=0x7f02003f;
        public static final int ibs35=0x7f020040;
        public static final int ibs4=0x7f020041;
        public static final int ibs40=0x7f020042;
        public static final int ibs41=0x7f020043;
        public static final int ibs42=0x7f020044;
        public static final int ibs43=0x7f020045;
        public static final int ibs44=0x7f020046;
        public static final int ibs45=0x7f020047;
        public static final int ic0=0x7f020048;
        public static final int ic1=0x7f020049;
        public static final int ic2=0x7f02004a;
        public static final int ic3=0x7f02004b;
        public static final int ic4=0x7f02004c;
        public static final int ic_action_search=0x7f02004d;
        public static final int icon=0x7f02004e;
        public static final int moregames=0x7f02004f;
        public static final int overflow=0x7f020050;
        public static final int rect6924=0x7f020051;
        public static final int splash=0x7f020052;
        public static final int title=0x7f020053;
        public static final int undo=0x7f020054;
        public static final int win=0x7f020055;
    }
    public static final class id {
        public static final int DesktopContainer=0x7f0c0000;
        public static final int button_play=0x7f0c0007;
        public static final int container=0x7f0c0004;
        public static final int image_splash=0x7f0c0006;
        public static final int item1=0x7f0c000b;
        public static final int item2=0x7f0c000c;
        public static final int loading=0x7f0c0003;
        public static final int mnupreferences=0x7f0c0009;
        public static final int progressBar=0x7f0c0002;
        public static final int root=0x7f0c0008;
        public static final int splash=0x7f0c0005;
        public static final int webView=0x7f0c0001;
        public static final int webviewhelp=0x7f0c000a;
    }
    public static final class layout {
        public static final int ekran=0x7f030000;
        public static final int loading=0x7f030001;
        public static final int main=0x7f030002;
        public static final int overflow_menu=0x7f030003;
        public static final int webview=0x7f030004;
    }
    public static final class menu {
        public static final int menu=0x7f0b0000;
    }
    public static final class raw {
        public static final int applause=0x7f050000;
        public static final int button=0x7f050001;
        public static final int intro=0x7f050002;
        public static final int new_game=0x7f050003;
        public static final int succeed=0x7f050004;
        public static final int wrong=0x7f050005;
    }
    public static final class string {
        public static final int about=0x7f080003;
        public static final int app_name=0x7f080001;
        public static final int button_play=0x7f08000d;
        public static final int hiscore=0x7f08000a;
        public static final int hiscore_title=0x7f080009;
        public static final int new_game=0x7f08000b;
        public static final int ok=0x7f08000e;
        public static final int orientation=0x7f080000;
        public static final int preferences=0x7f080004;
        public static final int preview=0x7f080006;
        public static final int quit=0x7f08000c;
        public static final int reset=0x7f080010;
        public static final int select=0x7f080005;
        public static final int settings=0x7f080002;
        public static final int sounds=0x7f08000f;
        public static final int success=0x7f080008;
        public static final int success_title=0x7f080007;
        public static final int url=0x7f080011;
    }
    public static final class style {
        public static final int ActionBar=0x7f0a0001;
        public static final int ActionBar_Bar=0x7f0a0002;
        public static final int ActionBar_Button=0x7f0a0004;
        public static final int ActionBar_Menu=0x7f0a0006;
        public static final int ActionBar_MenuItem=0x7f0a0005;
        public static final int ActionBar_Text=0x7f0a0003;
        public static final int AppTheme=0x7f0a0000;
        public static final int Theme_AdLoopTheme=0x7f0a0007;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
