package com.garsario.shellad;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int center_game_color_bg=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int more_game_back=0x7f020002;
        public static final int more_game_bottom_color_bg=0x7f020003;
        public static final int more_game_button=0x7f020004;
        public static final int more_game_center_color_bg=0x7f020005;
        public static final int more_game_download=0x7f020006;
        public static final int more_game_play_now=0x7f020007;
        public static final int more_game_style_btn=0x7f020008;
        public static final int more_game_style_btn_ck=0x7f020009;
        public static final int more_game_title_color_bg=0x7f02000a;
        public static final int more_game_top_color_bg=0x7f02000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040003;
        public static final int more_game_list_view_name=0x7f040000;
        public static final int more_game_main_ui_app_content=0x7f040002;
        public static final int more_game_main_ui_app_name=0x7f040001;
    }
    public static final class id {
        public static final int action_settings=0x7f050013;
        public static final int more_game_app_container=0x7f050006;
        public static final int more_game_app_scrollview=0x7f050005;
        public static final int more_game_back=0x7f050012;
        public static final int more_game_bottom=0x7f05000b;
        public static final int more_game_bottom_app_content=0x7f05000e;
        public static final int more_game_bottom_app_icon=0x7f05000c;
        public static final int more_game_bottom_app_name=0x7f05000d;
        public static final int more_game_bottom_app_play=0x7f05000f;
        public static final int more_game_btn_list=0x7f050003;
        public static final int more_game_center=0x7f050007;
        public static final int more_game_center_app_icon=0x7f050008;
        public static final int more_game_center_app_name=0x7f050009;
        public static final int more_game_center_app_play=0x7f05000a;
        public static final int more_game_list_view_icon=0x7f050011;
        public static final int more_game_list_view_name=0x7f050010;
        public static final int more_game_logo_title=0x7f050002;
        public static final int more_game_logo_top=0x7f050001;
        public static final int more_game_radio_group=0x7f050004;
        public static final int more_game_rl_top=0x7f050000;
    }
    public static final class layout {
        public static final int more_game_list_view=0x7f030000;
        public static final int more_game_main_ui=0x7f030001;
        public static final int more_game_style_btn=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int style_button=0x7f070002;
    }
}
