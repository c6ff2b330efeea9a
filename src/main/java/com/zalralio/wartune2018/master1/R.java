package com.zalralio.wartune2018.master1;

public final class R {

    public static final class xml {
        public static final int apollo_file_paths = 2130968576;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int BaseUnityTheme = 2131165189;
        public static final int Dialog_Fullscreen = 2131165186;
        public static final int Transparent = 2131165187;
        public static final int UnityThemeSelector = 2131165188;
        public static final int UnityThemeSelector_Translucent = 2131165190;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int back_cancel = 2131034114;
        public static final int back_config = 2131034115;
        public static final int back_content = 2131034116;
        public static final int back_title = 2131034117;
        public static final int gcloud_gameId = 2131034113;
        public static final int test_app_name = 2131034118;
        public static final int update_cancel = 2131034119;
        public static final int update_confirm = 2131034120;
        public static final int update_content = 2131034121;
        public static final int update_doing = 2131034122;
    }

    public static final class layout {
        public static final int activity_test_login = 2130903040;
        public static final int activity_test_sdk = 2130903041;
        public static final int cg_toolbar_float = 2130903042;
        public static final int dialog_choose_login_way = 2130903043;
        public static final int pack_view = 2130903044;
        public static final int softupdate_progress = 2130903045;
    }

    public static final class id {
        public static final int account_test = 2131230720;
        public static final int button1 = 2131230728;
        public static final int button2 = 2131230729;
        public static final int button3 = 2131230734;
        public static final int button4 = 2131230735;
        public static final int editText1 = 2131230725;
        public static final int editText2 = 2131230727;
        public static final int editText4 = 2131230733;
        public static final int img_hide_left = 2131230739;
        public static final int img_hide_right = 2131230740;
        public static final int img_show = 2131230738;
        public static final int layout_float = 2131230737;
        public static final int login_test = 2131230722;
        public static final int login_way_list = 2131230741;
        public static final int logout_back_cancel = 2131230746;
        public static final int logout_back_config = 2131230744;
        public static final int logout_tips_cancel = 2131230747;
        public static final int logout_tips_config = 2131230745;
        public static final int logout_title = 2131230742;
        public static final int logout_txt = 2131230743;
        public static final int ly_login = 2131230723;
        public static final int ly_pay = 2131230731;
        public static final int password_test = 2131230721;
        public static final int textView1 = 2131230724;
        public static final int textView2 = 2131230726;
        public static final int textView3 = 2131230730;
        public static final int textView4 = 2131230732;
        public static final int textView5 = 2131230736;
        public static final int txt_progress = 2131230748;
        public static final int update_progress = 2131230749;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int app_icon_round = 2130837506;
        public static final int barcolor = 2130837507;
        public static final int choose_dialog = 2130837508;
        public static final int ic_launcher_1 = 2130837509;
        public static final int qq_btn = 2130837510;
        public static final int weixin_btn = 2130837511;
    }

    public static final class color {
        public static final int login_way_txt_black = 2131099648;
        public static final int login_way_txt_gray = 2131099649;
        public static final int login_way_txt_white = 2131099650;
        public static final int trans = 2131099651;
    }

    public static final class attr {
    }
}
