/*
 * Mirrors layout resource ids from the generated R.layout class as public static int fields with
 * the same names, so other code can reach layouts through LayoutIds rather than R.
 */
package app.band.receiver;

import com.quadalor.mikun.R;

/**
 * Abstract and without instance members, so it cannot be instantiated and is reached only through
 * its static fields.
 */
public abstract class LayoutIds {
    /**
     * These fields are not final, so each value is copied from R.layout when LayoutIds is first
     * initialized. That means it is not a compile-time constant, cannot be a switch case label,
     * and any code that reassigns one changes it for every later reader.
     */
    public static int activity_app_update = R.layout.activity_app_update;
    public static int activity_band_app = R.layout.activity_band_app;
    public static int activity_band_manager = R.layout.activity_band_manager;
    public static int activity_faq = R.layout.activity_faq;
    public static int activity_main_entry = R.layout.activity_main_entry;
    public static int activity_manage_band_app = R.layout.activity_manage_band_app;
    public static int activity_other_permissions = R.layout.activity_other_permissions;
    public static int activity_privacy_policy = R.layout.activity_privacy_policy;
    public static int activity_quick_connect = R.layout.activity_quick_connect;
    /**
     * Entries are sorted alphabetically by name, so the activity_, dialog_, fragment_ and item_
     * prefixes each form one contiguous run; a new entry goes at its sorted place.
     */
    public static int auth_key_item = R.layout.auth_key_item;
    public static int background_perm_item = R.layout.background_perm_item;
    public static int dialog_auth_key_guide = R.layout.dialog_auth_key_guide;
    public static int dialog_auth_key_tutorial = R.layout.dialog_auth_key_tutorial;
    public static int dialog_first_launch_guide = R.layout.dialog_first_launch_guide;
    public static int dialog_install_perm_guide = R.layout.dialog_install_perm_guide;
    public static int dialog_mi_account_login = R.layout.dialog_mi_account_login;
    public static int dialog_pre_connection = R.layout.dialog_pre_connection;
    public static int dialog_privacy_policy = R.layout.dialog_privacy_policy;
    public static int dialog_progress = R.layout.dialog_progress;
    public static int dialog_qrcode = R.layout.dialog_qrcode;
    public static int dialog_sponsor_unlock = R.layout.dialog_sponsor_unlock;
    /**
     * Each value is only an int id, not a view; it becomes a view hierarchy only when passed to
     * something like setContentView or LayoutInflater.inflate.
     */
    public static int fragment_app_management = R.layout.fragment_app_management;
    public static int fragment_band_app_landing = R.layout.fragment_band_app_landing;
    public static int fragment_settings = R.layout.fragment_settings;
    public static int item_auth_key_retry = R.layout.item_auth_key_retry;
    public static int item_band_app = R.layout.item_band_app;
    public static int item_bt_device_simple = R.layout.item_bt_device_simple;
    public static int item_dropdown_device = R.layout.item_dropdown_device;
    public static int item_log = R.layout.item_log;
    public static int item_permission = R.layout.item_permission;
    public static int item_quick_connect_section = R.layout.item_quick_connect_section;
    public static int item_quick_reconnect = R.layout.item_quick_reconnect;
    public static int item_setting = R.layout.item_setting;
    public static int item_supported_device = R.layout.item_supported_device;
    public static int setting_guide_detail = R.layout.setting_guide_detail;
    public static int usage_qrcode_dialog = R.layout.usage_qrcode_dialog;
    public static int xiaomi_device_item = R.layout.xiaomi_device_item;
}
