/*
 * Named int constants, one per color name, in an abstract class that cannot be instantiated
 * directly; callers read the static fields. The fields are public and not final, so any code can
 * reassign one at run time, and every later reader sees the new number.
 */
package app.band.receiver;

public abstract class ColorResources {
	public static int black = 2131034145;
	public static int blue = 2131034146;
	public static int button_blue = 2131034153;
	public static int button_green = 2131034154;
	public static int button_purple = 2131034157;
	public static int button_red = 2131034158;
	public static int error_red = 2131034210;
	public static int gray = 2131034213;
	public static int icon_tint_selector = 2131034216;
	public static int verify_failure = 2131034901;
	public static int verify_success = 2131034902;
	public static int white = 2131034905;
	public static int table_row_even = 2131034897;
	public static int table_row_odd = 2131034898;
	public static int deep_gray = 2131034165;
	public static int status_bar_success = 2131034889;
	public static int status_bar_failure = 2131034888;
	public static int warning_orange = 2131034903;
	public static int warning_orange_transparent = 2131034904;
	public static int nav_active_indicator = 2131034871;
	public static int success_green = 2131034890;
}
