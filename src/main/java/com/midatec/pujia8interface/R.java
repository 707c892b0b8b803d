package com.midatec.pujia8interface;

public final class R {
    public static final class anim {
        public static final int mobvista_reward_activity_open = 2130771968;
        public static final int mobvista_reward_activity_stay = 2130771969;
    }

    public static final class color {
        public static final int mobvista_interstitial_black = 2130837504;
        public static final int mobvista_interstitial_white = 2130837505;
        public static final int mobvista_reward_black = 2130837506;
        public static final int mobvista_reward_cta_bg = 2130837507;
        public static final int mobvista_reward_desc_textcolor = 2130837508;
        public static final int mobvista_reward_endcard_hor_bg = 2130837509;
        public static final int mobvista_reward_endcard_land_bg = 2130837510;
        public static final int mobvista_reward_endcard_line_bg = 2130837511;
        public static final int mobvista_reward_endcard_vast_bg = 2130837512;
        public static final int mobvista_reward_minicard_bg = 2130837513;
        public static final int mobvista_reward_six_black_transparent = 2130837514;
        public static final int mobvista_reward_title_textcolor = 2130837515;
        public static final int mobvista_reward_white = 2130837516;
    }

    public static final class drawable {
        public static final int mobvista_cm_backward = 2130903041;
        public static final int mobvista_cm_backward_disabled = 2130903042;
        public static final int mobvista_cm_backward_nor = 2130903043;
        public static final int mobvista_cm_backward_selected = 2130903044;
        public static final int mobvista_cm_end_animation = 2130903045;
        public static final int mobvista_cm_exits = 2130903046;
        public static final int mobvista_cm_exits_nor = 2130903047;
        public static final int mobvista_cm_exits_selected = 2130903048;
        public static final int mobvista_cm_forward = 2130903049;
        public static final int mobvista_cm_forward_disabled = 2130903050;
        public static final int mobvista_cm_forward_nor = 2130903051;
        public static final int mobvista_cm_forward_selected = 2130903052;
        public static final int mobvista_cm_head = 2130903053;
        public static final int mobvista_cm_highlight = 2130903054;
        public static final int mobvista_cm_progress = 2130903055;
        public static final int mobvista_cm_refresh = 2130903056;
        public static final int mobvista_cm_refresh_nor = 2130903057;
        public static final int mobvista_cm_refresh_selected = 2130903058;
        public static final int mobvista_cm_tail = 2130903059;
        public static final int mobvista_interstitial_close = 2130903060;
        public static final int mobvista_interstitial_over = 2130903061;
        public static final int mobvista_native_bg_loading_camera = 2130903062;
        public static final int mobvista_reward_activity_ad_end_land_des_rl_hot = 2130903063;
        public static final int mobvista_reward_close = 2130903064;
        public static final int mobvista_reward_end_close_shape_oval = 2130903065;
        public static final int mobvista_reward_end_land_shape = 2130903066;
        public static final int mobvista_reward_end_pager_logo = 2130903067;
        public static final int mobvista_reward_end_shape_oval = 2130903068;
        public static final int mobvista_reward_shape_end_pager = 2130903069;
        public static final int mobvista_reward_shape_progress = 2130903070;
        public static final int mobvista_reward_sound_close = 2130903071;
        public static final int mobvista_reward_sound_open = 2130903072;
        public static final int mobvista_reward_vast_end_close = 2130903073;
        public static final int mobvista_reward_vast_end_ok = 2130903074;
        public static final int mobvista_video_common_full_star = 2130903075;
        public static final int mobvista_video_common_full_while_star = 2130903076;
        public static final int mobvista_video_common_half_star = 2130903077;
        public static final int midatec_pay_ali = 2130903078;
        public static final int midatec_pay_wx = 2130903079;
    }

    public static final class id {
        public static final int mobvista_interstitial_iv_close = 2130968576;
        public static final int mobvista_interstitial_pb = 2130968577;
        public static final int mobvista_interstitial_rl_close = 2130968578;
        public static final int mobvista_interstitial_wv = 2130968579;
        public static final int mobvista_iv_adbanner = 2130968580;
        public static final int mobvista_iv_appicon = 2130968581;
        public static final int mobvista_iv_close = 2130968582;
        public static final int mobvista_iv_hottag = 2130968583;
        public static final int mobvista_iv_icon = 2130968584;
        public static final int mobvista_iv_iconbg = 2130968585;
        public static final int mobvista_iv_vastclose = 2130968586;
        public static final int mobvista_iv_vastok = 2130968587;
        public static final int mobvista_ll_bottomlayout = 2130968588;
        public static final int mobvista_playercommon_ll_loading = 2130968589;
        public static final int mobvista_playercommon_ll_sur_container = 2130968590;
        public static final int mobvista_playercommon_rl_root = 2130968591;
        public static final int mobvista_rl_bodycontainer = 2130968592;
        public static final int mobvista_rl_bottomcontainer = 2130968593;
        public static final int mobvista_rl_content = 2130968594;
        public static final int mobvista_rl_playing_close = 2130968595;
        public static final int mobvista_rl_topcontainer = 2130968596;
        public static final int mobvista_sound_switch = 2130968597;
        public static final int mobvista_sv_starlevel = 2130968598;
        public static final int mobvista_tv_adtag = 2130968599;
        public static final int mobvista_tv_appdesc = 2130968600;
        public static final int mobvista_tv_apptitle = 2130968601;
        public static final int mobvista_tv_cta = 2130968602;
        public static final int mobvista_tv_desc = 2130968603;
        public static final int mobvista_tv_install = 2130968604;
        public static final int mobvista_tv_sound = 2130968605;
        public static final int mobvista_tv_vasttag = 2130968606;
        public static final int mobvista_tv_vasttitle = 2130968607;
        public static final int mobvista_vfpv = 2130968608;
        public static final int mobvista_video_templete_container = 2130968609;
        public static final int mobvista_video_templete_progressbar = 2130968610;
        public static final int mobvista_video_templete_videoview = 2130968611;
        public static final int mobvista_video_templete_webview_parent = 2130968612;
        public static final int mobvista_view_bottomline = 2130968613;
        public static final int mobvista_view_shadow = 2130968614;
        public static final int mobvista_viewgroup_ctaroot = 2130968615;
        public static final int mobvista_windwv_close = 2130968616;
        public static final int mobvista_windwv_content = 2130968617;
        public static final int progressBar = 2130968618;
        public static final int midatec_payselected_image = 2130968619;
        public static final int midatec_payselected_listview = 2130968620;
        public static final int midatec_payselected_text = 2130968621;
        public static final int midatec_prads_linearlayout = 2130968622;
    }

    public static final class layout {
        public static final int adapter_midatec_payselected = 2131034112;
        public static final int dialog_midatec_payselected = 2131034113;
        public static final int dialog_midatec_prads = 2131034114;
        public static final int mobvista_interstitial_activity = 2131034115;
        public static final int mobvista_playercommon_player_view = 2131034116;
        public static final int mobvista_reward_activity_video_templete = 2131034117;
        public static final int mobvista_reward_clickable_cta = 2131034118;
        public static final int mobvista_reward_endcard_h5 = 2131034119;
        public static final int mobvista_reward_endcard_native_hor = 2131034120;
        public static final int mobvista_reward_endcard_native_land = 2131034121;
        public static final int mobvista_reward_endcard_vast = 2131034122;
        public static final int mobvista_reward_videoview_item = 2131034123;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int mobvista_reward_appdesc = 2131099649;
        public static final int mobvista_reward_apptitle = 2131099650;
        public static final int mobvista_reward_clickable_cta_btntext = 2131099651;
        public static final int mobvista_reward_endcard_ad = 2131099652;
        public static final int mobvista_reward_endcard_vast_notice = 2131099653;
        public static final int mobvista_reward_install = 2131099654;
    }

    public static final class xml {
        public static final int adp_file_path = 2131230720;
        public static final int gdt_file_path = 2131230721;
    }
}
