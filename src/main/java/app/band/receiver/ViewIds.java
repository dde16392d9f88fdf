/*
 * Mirrors view ids from the generated R.id class as public static int fields of the same names.
 * R.id values are shared across all layouts, so one field such as tv_title serves every layout
 * that declares that id, and the view it finds depends on which hierarchy is searched.
 */
package app.band.receiver;

import com.quadalor.mikun.R;

/**
 * Abstract with no instance members, so it is only read through its static fields.
 */
public abstract class ViewIds {
    /**
     * These fields are not final, so each value is copied from R.id when ViewIds is initialized.
     * It is not a compile-time constant and cannot be a switch case label, and a reassignment
     * elsewhere would affect every later lookup.
     */
    public static int btnConnectDevice = R.id.btnConnectDevice;
    public static int btnInstallRpk = R.id.btnInstallRpk;
    public static int btnScan = R.id.btnScan;
    public static int btnSelectFile = R.id.btnSelectFile;
    public static int btnStart = R.id.btnStart;
    public static int btnToggle = R.id.btnToggle;
    /**
     * btn_action follows the camelCase btn entries because uppercase letters sort before the
     * underscore. In btnConnectDevice versus btn_action, the fourth characters are C (0x43) and _
     * (0x5F).
     */
    public static int btn_action = R.id.btn_action;
    public static int btn_agree = R.id.btn_agree;
    public static int btn_app_install = R.id.btn_app_install;
    public static int btn_app_uninstall = R.id.btn_app_uninstall;
    public static int btn_auth_key_retry = R.id.btn_auth_key_retry;
    public static int btn_back_to_home = R.id.btn_back_to_home;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_check_update = R.id.btn_check_update;
    public static int btn_connect = R.id.btn_connect;
    public static int btn_exit = R.id.btn_exit;
    public static int btn_exit_app = R.id.btn_exit_app;
    public static int btn_get_auth_key = R.id.btn_get_auth_key;
    public static int btn_login = R.id.btn_login;
    public static int btn_login_account = R.id.btn_login_account;
    public static int btn_next = R.id.btn_next;
    public static int btn_reconnect = R.id.btn_reconnect;
    public static int btn_search_devices = R.id.btn_search_devices;
    public static int btn_submit_sponsor_code = R.id.btn_submit_sponsor_code;
    public static int btn_sync = R.id.btn_sync;
    public static int btn_sync_filter = R.id.btn_sync_filter;
    public static int btn_tutorial_ok = R.id.btn_tutorial_ok;
    public static int card_app_list = R.id.card_app_list;
    public static int card_view = R.id.card_view;
    /**
     * Sorting groups the ids by prefix: btn_, cb_, et_, iv_, ll_, pb_, rv_ and tv_ each form one
     * contiguous run.
     */
    public static int cb_action_commit = R.id.cb_action_commit;
    public static int cb_agree = R.id.cb_agree;
    public static int cb_do_not_show = R.id.cb_do_not_show;
    public static int cb_remember = R.id.cb_remember;
    public static int container = R.id.container;
    public static int containerPermissions = R.id.containerPermissions;
    public static int content_page1 = R.id.content_page1;
    public static int deviceList = R.id.deviceList;
    /**
     * findViewById returns null when the current hierarchy holds no view with the id, so an id
     * from this table is only usable against a layout that declares it.
     */
    public static int et_pwd = R.id.et_pwd;
    public static int et_sponsor_code = R.id.et_sponsor_code;
    public static int et_user_name = R.id.et_user_name;
    public static int fragment_container = R.id.fragment_container;
    public static int indicator_auth_key = R.id.indicator_auth_key;
    public static int indicator_devices = R.id.indicator_devices;
    /**
     * findViewById casts its result to the requested view type, so the type asked for must match
     * the view the layout declares; a mismatch throws ClassCastException when the result is
     * assigned.
     */
    public static int iv_app_icon = R.id.iv_app_icon;
    public static int iv_arrow = R.id.iv_arrow;
    public static int iv_back = R.id.iv_back;
    public static int iv_backward = R.id.iv_backward;
    public static int iv_device_icon = R.id.iv_device_icon;
    public static int iv_dialog_qrcode = R.id.iv_dialog_qrcode;
    public static int iv_icon = R.id.iv_icon;
    public static int iv_install_perm_choose_app = R.id.iv_install_perm_choose_app;
    public static int iv_install_perm_enable = R.id.iv_install_perm_enable;
    public static int iv_instructions_image = R.id.iv_instructions_image;
    public static int iv_tutorial_close = R.id.iv_tutorial_close;
    public static int ll_action_container = R.id.ll_action_container;
    public static int ll_apps_of_device = R.id.ll_apps_of_device;
    public static int ll_apps_of_device_container = R.id.ll_apps_of_device_container;
    public static int ll_button_container = R.id.ll_button_container;
    public static int ll_current_management = R.id.ll_current_management;
    public static int ll_device_actions = R.id.ll_device_actions;
    public static int ll_device_status = R.id.ll_device_status;
    public static int ll_filter_warning = R.id.ll_filter_warning;
    public static int ll_fragment_header = R.id.ll_fragment_header;
    public static int ll_reconnect_hint = R.id.ll_reconnect_hint;
    public static int login_status_container = R.id.login_status_container;
    public static int main = R.id.main;
    public static int mobile_navigation = R.id.mobile_navigation;
    public static int nav_divider = R.id.nav_divider;
    public static int nav_host_fragment_activity_main_entry = R.id.nav_host_fragment_activity_main_entry;
    public static int nav_view = R.id.nav_view;
    public static int navigation_landing = R.id.navigation_landing;
    public static int navigation_settings = R.id.navigation_settings;
    public static int pb_bt_searching = R.id.pb_bt_searching;
    public static int pb_connecting_to_device = R.id.pb_connecting_to_device;
    public static int pb_device_connecting = R.id.pb_device_connecting;
    public static int pb_download_app = R.id.pb_download_app;
    public static int pb_install_band_app = R.id.pb_install_band_app;
    public static int pb_installation = R.id.pb_installation;
    public static int pb_loading_apps = R.id.pb_loading_apps;
    public static int pb_obtaining_auth_key = R.id.pb_obtaining_auth_key;
    public static int progress_bar = R.id.progress_bar;
    public static int rb_auth_key = R.id.rb_auth_key;
    public static int rv_app_list = R.id.rv_app_list;
    public static int rv_auth_keys = R.id.rv_auth_keys;
    public static int rv_bt_devices = R.id.rv_bt_devices;
    public static int settings_list_view = R.id.settings_list_view;
    public static int simple_image = R.id.simple_image;
    public static int spinner_app_version = R.id.spinner_app_version;
    public static int sponsor_unlock_status = R.id.sponsor_unlock_status;
    public static int sponsor_unlock_status_container = R.id.sponsor_unlock_status_container;
    public static int srl_app_list = R.id.srl_app_list;
    public static int sv_app_management = R.id.sv_app_management;
    /**
     * textViewAppHeader, tvLog, tvPermissionName and tvPermissionStatus sort before tv_app_info
     * for the same reason as the btn entries: after tv, L and P precede _. textViewAppHeader comes
     * first because e precedes v.
     */
    public static int textViewAppHeader = R.id.textViewAppHeader;
    public static int tvLog = R.id.tvLog;
    public static int tvPermissionName = R.id.tvPermissionName;
    public static int tvPermissionStatus = R.id.tvPermissionStatus;
    public static int tv_app_info = R.id.tv_app_info;
    public static int tv_app_manage_title = R.id.tv_app_manage_title;
    public static int tv_app_name = R.id.tv_app_name;
    public static int tv_app_version = R.id.tv_app_version;
    public static int tv_auth_key = R.id.tv_auth_key;
    public static int tv_auth_key_guide = R.id.tv_auth_key_guide;
    public static int tv_auth_key_status = R.id.tv_auth_key_status;
    public static int tv_connection_status = R.id.tv_connection_status;
    public static int tv_device_action = R.id.tv_device_action;
    public static int tv_device_address = R.id.tv_device_address;
    public static int tv_device_filter = R.id.tv_device_filter;
    public static int tv_device_model = R.id.tv_device_model;
    public static int tv_device_name = R.id.tv_device_name;
    public static int tv_device_status = R.id.tv_device_status;
    public static int tv_devices_status = R.id.tv_devices_status;
    public static int tv_download_latest_app = R.id.tv_download_latest_app;
    public static int tv_download_num = R.id.tv_download_num;
    public static int tv_filter_warning = R.id.tv_filter_warning;
    public static int tv_get_auth_key = R.id.tv_get_auth_key;
    public static int tv_get_devices = R.id.tv_get_devices;
    public static int tv_install_perm_step1 = R.id.tv_install_perm_step1;
    public static int tv_install_perm_step2 = R.id.tv_install_perm_step2;
    public static int tv_instruction_text = R.id.tv_instruction_text;
    public static int tv_item_title = R.id.tv_item_title;
    public static int tv_landing_title = R.id.tv_landing_title;
    public static int tv_login_status = R.id.tv_login_status;
    public static int tv_management_header = R.id.tv_management_header;
    public static int tv_message = R.id.tv_message;
    public static int tv_message_title = R.id.tv_message_title;
    public static int tv_no_apps_hint = R.id.tv_no_apps_hint;
    public static int tv_no_auth_key = R.id.tv_no_auth_key;
    public static int tv_no_devices = R.id.tv_no_devices;
    public static int tv_no_devices_connected = R.id.tv_no_devices_connected;
    public static int tv_obtain_device = R.id.tv_obtain_device;
    public static int tv_page_title = R.id.tv_page_title;
    public static int tv_percentage = R.id.tv_percentage;
    public static int tv_privacy_eula = R.id.tv_privacy_eula;
    public static int tv_qq_chat_group = R.id.tv_qq_chat_group;
    public static int tv_reconnect_hint = R.id.tv_reconnect_hint;
    public static int tv_refund_notice = R.id.tv_refund_notice;
    public static int tv_settings_title = R.id.tv_settings_title;
    public static int tv_sponsor_tip = R.id.tv_sponsor_tip;
    public static int tv_sponsor_unlock_title = R.id.tv_sponsor_unlock_title;
    public static int tv_status = R.id.tv_status;
    public static int tv_status_chip = R.id.tv_status_chip;
    public static int tv_supported = R.id.tv_supported;
    public static int tv_switch_device = R.id.tv_switch_device;
    /**
     * Ids are plain ints, so passing an id from another table, such as a StringIds value, where a
     * view id is expected compiles without error, but the lookup then does not find the intended
     * view.
     */
    public static int tv_title = R.id.tv_title;
    public static int v_action_divider = R.id.v_action_divider;
    /**
     * webView sorts before webview_faq because V precedes v; ids compare case-sensitively, so the
     * spelling must match exactly.
     */
    public static int webView = R.id.webView;
    public static int webview_faq = R.id.webview_faq;
    public static int webview_privacy = R.id.webview_privacy;
}
