/*
 * Three named int constants for dimension names, public, static and reassignable.
 */
package app.band.receiver;

public abstract class DimenResources {
	public static int common_progress_bar_height = 2131099734;
	public static int nav_indicator_height = 2131100429;
	public static int nav_indicator_width = 2131100430;
}
