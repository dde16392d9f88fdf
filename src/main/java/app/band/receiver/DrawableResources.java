/*
 * Named int constants, one per drawable name, in an abstract class that holds nothing else. Every
 * field is public, static and not final, so a reassignment anywhere changes the value all later
 * readers get.
 */
package app.band.receiver;

public abstract class DrawableResources {
	/**
	 * Lookups go by field name, and the listing order does not follow the numbers; for example,
	 * douyin_code appears before douyin_check_code although its number is larger.
	 */
	public static int obtain_ak_final = 2131165457;
	public static int obtain_ak_first = 2131165458;
	public static int obtain_ak_second = 2131165459;
	public static int obtain_ak_third = 2131165460;
	public static int mi_health_mine = 2131165404;
	public static int mi_health_obtain_log = 2131165405;
	public static int auto_start = 2131165307;
	public static int backgroud_lock = 2131165310;
	public static int batteray_save = 2131165315;
	public static int setting_auto_start = 2131165469;
	public static int setting_battery_optimise = 2131165470;
	public static int setting_bk_lock = 2131165471;
	public static int alert = 2131165304;
	public static int arrow_entering = 2131165305;
	public static int arrow_red = 2131165306;
	public static int backward = 2131165311;
	public static int band_app_install = 2131165312;
	public static int baseline_app_registration_24 = 2131165313;
	public static int baseline_settings_24 = 2131165314;
	public static int bg_device_filter_chip = 2131165316;
	public static int bg_status_chip_blue = 2131165317;
	public static int bg_status_chip_gray = 2131165318;
	public static int bg_status_chip_green = 2131165319;
	public static int bg_status_chip_red = 2131165320;
	public static int bili_entry = 2131165321;
	public static int bili_order = 2131165322;
	public static int bilibili = 2131165323;
	public static int dialog_bg_rounded = 2131165338;
	public static int douyin = 2131165339;
	public static int douyin_code = 2131165341;
	public static int douyin_check_code = 2131165340;
	public static int douyin_entry = 2131165342;
	public static int douyin_list = 2131165343;
	public static int gray_rounded_border = 2131165344;
	public static int green_rounded_border = 2131165345;
	public static int guide = 2131165346;
	public static int guide_card_bg = 2131165347;
	public static int guide_new = 2131165348;
	public static int highlight_shape = 2131165349;
	public static int highlight_transparent = 2131165350;
	public static int image_border = 2131165376;
	public static int ic_close = 2131165361;
	public static int ic_dashboard_black_24dp = 2131165362;
	public static int ic_home_black_24dp = 2131165363;
	public static int ic_notifications_black_24dp = 2131165374;
	public static int install_perm_choose_app = 2131165378;
	public static int install_perm_enable = 2131165379;
	public static int message_api_guide_1 = 2131165402;
	public static int message_api_guide_2 = 2131165403;
	public static int orange_rounded_border = 2131165461;
	public static int outline_bluetooth_connected_24 = 2131165462;
	public static int outline_dashboard_24 = 2131165463;
	public static int outline_get_app_24 = 2131165464;
	public static int outline_home_24 = 2131165465;
	public static int outline_settings_24 = 2131165466;
	public static int recycler_rounded_bg = 2131165468;
	public static int settings = 2131165472;
	public static int spinner_border = 2131165473;
	public static int start_band_app = 2131165474;
	public static int status_indicator_green = 2131165475;
	public static int status_indicator_orange = 2131165476;
	public static int status_indicator_red = 2131165477;
	public static int sync = 2131165478;
	public static int triangle_red = 2131165482;
	public static int usage_qrcode = 2131165483;
	public static int progress_horizontal_blue = 2131165467;
	public static int ic_launcher_background = 2131165365;
	public static int ic_launcher_foreground = 2131165366;
	public static int ic_arrow_drop_down_blue = 2131165352;
	public static int item_selected_bg = 2131165380;
	public static int bottom_nav_color_selector = 2131165324;
}
