/*
 * Mirrors string resource ids from the generated R.string class as public static int fields of the
 * same names, giving other code one place to reach text resources. Each field holds an id, not the
 * text. The text is resolved at runtime through a Context or Resources, for example
 * getString(StringIds.app_name), which picks the variant for the current locale and configuration.
 */
package app.band.receiver;

import com.quadalor.mikun.R;

/**
 * Abstract and without instance members, so it cannot be instantiated; callers read its static
 * fields directly.
 */
public abstract class StringIds {
    /**
     * These fields are not final, so each value is copied from R.string when StringIds is
     * initialized. It is therefore not a compile-time constant and cannot be a switch case label,
     * and reassigning a field elsewhere would change the id every later reader resolves.
     */
    public static int access_service_desc = R.string.access_service_desc;
    public static int activity_other_permissions_title = R.string.activity_other_permissions_title;
    public static int alert_text = R.string.alert_text;
    public static int app_header_text = R.string.app_header_text;
    /**
     * The app_manage_ entries run from here through app_manage_version and are kept in
     * alphabetical order, so a new app_manage_ string belongs at its sorted place inside this run
     * rather than at the end.
     */
    public static int app_manage_authkey_not_obtained = R.string.app_manage_authkey_not_obtained;
    public static int app_manage_authkey_obtained = R.string.app_manage_authkey_obtained;
    public static int app_manage_band_app_title = R.string.app_manage_band_app_title;
    public static int app_manage_bond_dialog_msg = R.string.app_manage_bond_dialog_msg;
    public static int app_manage_bond_dialog_ok = R.string.app_manage_bond_dialog_ok;
    public static int app_manage_bond_dialog_title = R.string.app_manage_bond_dialog_title;
    public static int app_manage_bt_disabled = R.string.app_manage_bt_disabled;
    public static int app_manage_btn_install = R.string.app_manage_btn_install;
    public static int app_manage_btn_uninstall = R.string.app_manage_btn_uninstall;
    public static int app_manage_cancel = R.string.app_manage_cancel;
    public static int app_manage_close = R.string.app_manage_close;
    public static int app_manage_connect_device = R.string.app_manage_connect_device;
    public static int app_manage_connect_error_title = R.string.app_manage_connect_error_title;
    public static int app_manage_connect_first_hint = R.string.app_manage_connect_first_hint;
    public static int app_manage_connecting_hint = R.string.app_manage_connecting_hint;
    /**
     * Where a resource's text holds format placeholders, it must be resolved with getString(id,
     * args...); setText(id) alone shows the placeholders unfilled.
     */
    public static int app_manage_current_device_text = R.string.app_manage_current_device_text;
    public static int app_manage_default_app_name = R.string.app_manage_default_app_name;
    public static int app_manage_desc = R.string.app_manage_desc;
    public static int app_manage_device_connect = R.string.app_manage_device_connect;
    public static int app_manage_device_connected = R.string.app_manage_device_connected;
    public static int app_manage_device_disconnect = R.string.app_manage_device_disconnect;
    public static int app_manage_device_not_connected = R.string.app_manage_device_not_connected;
    public static int app_manage_device_not_selected = R.string.app_manage_device_not_selected;
    public static int app_manage_device_not_support = R.string.app_manage_device_not_support;
    public static int app_manage_download_complete = R.string.app_manage_download_complete;
    public static int app_manage_download_error_fail = R.string.app_manage_download_error_fail;
    public static int app_manage_download_error_latest = R.string.app_manage_download_error_latest;
    public static int app_manage_download_error_no_app = R.string.app_manage_download_error_no_app;
    public static int app_manage_download_error_no_model = R.string.app_manage_download_error_no_model;
    public static int app_manage_download_error_no_pkg = R.string.app_manage_download_error_no_pkg;
    public static int app_manage_download_latest_band_app = R.string.app_manage_download_latest_band_app;
    public static int app_manage_downloading_latest_band_app = R.string.app_manage_downloading_latest_band_app;
    public static int app_manage_error_title = R.string.app_manage_error_title;
    public static int app_manage_faq_text = R.string.app_manage_faq_text;
    public static int app_manage_get_authkey_header = R.string.app_manage_get_authkey_header;
    public static int app_manage_install_fail = R.string.app_manage_install_fail;
    public static int app_manage_install_success = R.string.app_manage_install_success;
    public static int app_manage_installed_app_name = R.string.app_manage_installed_app_name;
    public static int app_manage_installing_band_app = R.string.app_manage_installing_band_app;
    /**
     * Every field here is a plain int, so passing one where a CharSequence is expected does not
     * compile; TextView.setText has an int overload that resolves the id itself.
     */
    public static int app_manage_liars_bar_name = R.string.app_manage_liars_bar_name;
    public static int app_manage_login_basic_security = R.string.app_manage_login_basic_security;
    public static int app_manage_login_failure_security = R.string.app_manage_login_failure_security;
    public static int app_manage_management_header = R.string.app_manage_management_header;
    public static int app_manage_no_auth_token = R.string.app_manage_no_auth_token;
    public static int app_manage_no_authkey_available_hint = R.string.app_manage_no_authkey_available_hint;
    public static int app_manage_no_device_available_hint = R.string.app_manage_no_device_available_hint;
    public static int app_manage_no_device_connected_hint = R.string.app_manage_no_device_connected_hint;
    public static int app_manage_no_device_tip = R.string.app_manage_no_device_tip;
    public static int app_manage_obtain_button_text = R.string.app_manage_obtain_button_text;
    public static int app_manage_operation_confirm = R.string.app_manage_operation_confirm;
    public static int app_manage_permission_denied_msg = R.string.app_manage_permission_denied_msg;
    public static int app_manage_permission_denied_title = R.string.app_manage_permission_denied_title;
    public static int app_manage_permission_exit = R.string.app_manage_permission_exit;
    public static int app_manage_permission_go_to_settings = R.string.app_manage_permission_go_to_settings;
    public static int app_manage_search_device_button_text = R.string.app_manage_search_device_button_text;
    public static int app_manage_select_device_header = R.string.app_manage_select_device_header;
    public static int app_manage_step1_tip = R.string.app_manage_step1_tip;
    public static int app_manage_title = R.string.app_manage_title;
    public static int app_manage_uninstall_fail = R.string.app_manage_uninstall_fail;
    public static int app_manage_uninstall_success = R.string.app_manage_uninstall_success;
    public static int app_manage_uninstalling_band_app = R.string.app_manage_uninstalling_band_app;
    public static int app_manage_version = R.string.app_manage_version;
    /**
     * app_header_text precedes the app_manage_ run and app_name follows it because, after app_,
     * the next characters compare as h, m, n. app_update_check_new_version comes after that with
     * u.
     */
    public static int app_name = R.string.app_name;
    public static int app_update_check_new_version = R.string.app_update_check_new_version;
    /**
     * The bili_order_ run and the douyin_ run further down are separate prefixes, so they sit
     * apart in sorted order with the btn_, dashboard_, device_ and dialog_ entries between them.
     */
    public static int bili_order_copy = R.string.bili_order_copy;
    public static int bili_order_details = R.string.bili_order_details;
    public static int bili_order_list = R.string.bili_order_list;
    public static int bili_order_step_get_order = R.string.bili_order_step_get_order;
    public static int bili_order_verify_hint = R.string.bili_order_verify_hint;
    public static int bili_order_verify_title = R.string.bili_order_verify_title;
    public static int btn_bt_connect = R.string.btn_bt_connect;
    public static int btn_bt_disconnect = R.string.btn_bt_disconnect;
    public static int btn_verify_order = R.string.btn_verify_order;
    /**
     * Several dashboard_ entries come in pairs for opposite states, such as device_connected and
     * device_disconnected or health_app_started and health_app_not_started; each state has its own
     * id.
     */
    public static int dashboard_bg_permission_details = R.string.dashboard_bg_permission_details;
    public static int dashboard_bg_permission_text = R.string.dashboard_bg_permission_text;
    public static int dashboard_btn_mobile = R.string.dashboard_btn_mobile;
    public static int dashboard_btn_start_bk_perm = R.string.dashboard_btn_start_bk_perm;
    public static int dashboard_btn_tv = R.string.dashboard_btn_tv;
    public static int dashboard_default_device = R.string.dashboard_default_device;
    public static int dashboard_device_connected = R.string.dashboard_device_connected;
    public static int dashboard_device_disconnected = R.string.dashboard_device_disconnected;
    public static int dashboard_health_app_not_started = R.string.dashboard_health_app_not_started;
    public static int dashboard_health_app_started = R.string.dashboard_health_app_started;
    public static int dashboard_mi_health_app = R.string.dashboard_mi_health_app;
    public static int dashboard_running_log_text = R.string.dashboard_running_log_text;
    public static int dashboard_state_text = R.string.dashboard_state_text;
    /**
     * device_group_ and device_list_ cover the same three suffixes, each as a distinct id, so the
     * six fields resolve independently of one another.
     */
    public static int device_group_miband = R.string.device_group_miband;
    public static int device_group_redmi_watch = R.string.device_group_redmi_watch;
    public static int device_group_xiaomi_watch = R.string.device_group_xiaomi_watch;
    public static int device_list_miband = R.string.device_list_miband;
    public static int device_list_redmi_watch = R.string.device_list_redmi_watch;
    public static int device_list_xiaomi_watch = R.string.device_list_xiaomi_watch;
    /**
     * The dialog_access_guide_ steps go 1 to 3, each with a matching _desc id, and the attention
     * entry has both a _2 and a _desc variant.
     */
    public static int dialog_access_guide_attention = R.string.dialog_access_guide_attention;
    public static int dialog_access_guide_attention_2 = R.string.dialog_access_guide_attention_2;
    public static int dialog_access_guide_attention_desc = R.string.dialog_access_guide_attention_desc;
    public static int dialog_access_guide_step1 = R.string.dialog_access_guide_step1;
    public static int dialog_access_guide_step1_desc = R.string.dialog_access_guide_step1_desc;
    public static int dialog_access_guide_step2 = R.string.dialog_access_guide_step2;
    public static int dialog_access_guide_step2_desc = R.string.dialog_access_guide_step2_desc;
    public static int dialog_access_guide_step3 = R.string.dialog_access_guide_step3;
    public static int dialog_access_guide_step3_desc = R.string.dialog_access_guide_step3_desc;
    /**
     * dialog_ak_step_ runs 1 to 5, and every step has a title id and a _text id. Steps 1 and 4
     * also have a _new_text id, which sorts before _text because n precedes t.
     */
    public static int dialog_ak_step_1 = R.string.dialog_ak_step_1;
    public static int dialog_ak_step_1_new_text = R.string.dialog_ak_step_1_new_text;
    public static int dialog_ak_step_1_text = R.string.dialog_ak_step_1_text;
    public static int dialog_ak_step_2 = R.string.dialog_ak_step_2;
    public static int dialog_ak_step_2_text = R.string.dialog_ak_step_2_text;
    public static int dialog_ak_step_3 = R.string.dialog_ak_step_3;
    public static int dialog_ak_step_3_text = R.string.dialog_ak_step_3_text;
    public static int dialog_ak_step_4 = R.string.dialog_ak_step_4;
    public static int dialog_ak_step_4_new_text = R.string.dialog_ak_step_4_new_text;
    public static int dialog_ak_step_4_text = R.string.dialog_ak_step_4_text;
    public static int dialog_ak_step_5 = R.string.dialog_ak_step_5;
    public static int dialog_ak_step_5_text = R.string.dialog_ak_step_5_text;
    public static int dialog_install_perm_text = R.string.dialog_install_perm_text;
    public static int dialog_install_perm_text2 = R.string.dialog_install_perm_text2;
    public static int dialog_login_account_name_hint = R.string.dialog_login_account_name_hint;
    public static int dialog_login_btn = R.string.dialog_login_btn;
    public static int dialog_login_cancel_btn = R.string.dialog_login_cancel_btn;
    public static int dialog_login_hint = R.string.dialog_login_hint;
    public static int dialog_login_pwd_hint = R.string.dialog_login_pwd_hint;
    /**
     * dialog_mi_account_login_title sorts after the dialog_login_ entries since m follows l, so
     * the two do not form one run.
     */
    public static int dialog_mi_account_login_title = R.string.dialog_mi_account_login_title;
    public static int dialog_order_verify_bili = R.string.dialog_order_verify_bili;
    public static int dialog_order_verify_douyin = R.string.dialog_order_verify_douyin;
    public static int dialog_order_verify_exit = R.string.dialog_order_verify_exit;
    public static int dialog_privacy_agree_btn = R.string.dialog_privacy_agree_btn;
    public static int dialog_privacy_exit_btn = R.string.dialog_privacy_exit_btn;
    public static int dialog_tv_setting_address = R.string.dialog_tv_setting_address;
    public static int dialog_tv_setting_exit = R.string.dialog_tv_setting_exit;
    public static int dialog_tv_setting_header = R.string.dialog_tv_setting_header;
    public static int dialog_tv_setting_ip = R.string.dialog_tv_setting_ip;
    public static int dialog_tv_setting_save = R.string.dialog_tv_setting_save;
    public static int dialog_tv_setting_tips = R.string.dialog_tv_setting_tips;
    public static int douyin_code_check = R.string.douyin_code_check;
    public static int douyin_code_detail = R.string.douyin_code_detail;
    public static int douyin_code_num_hint = R.string.douyin_code_num_hint;
    public static int douyin_code_number = R.string.douyin_code_number;
    public static int douyin_code_title = R.string.douyin_code_title;
    public static int douyin_code_view = R.string.douyin_code_view;
    public static int douyin_get_code = R.string.douyin_get_code;
    public static int douyin_get_code_num = R.string.douyin_get_code_num;
    public static int douyin_order_list = R.string.douyin_order_list;
    /**
     * first_fragment_label and second_fragment_label sit apart because sorting is by full name,
     * not by meaning; the same holds for next and previous.
     */
    public static int first_fragment_label = R.string.first_fragment_label;
    public static int first_launch_guide_btn_done = R.string.first_launch_guide_btn_done;
    public static int first_launch_guide_page1_intro = R.string.first_launch_guide_page1_intro;
    public static int first_launch_guide_page1_title = R.string.first_launch_guide_page1_title;
    public static int first_launch_guide_title = R.string.first_launch_guide_title;
    public static int fragment_setting_title = R.string.fragment_setting_title;
    public static int gesture_control_header_text = R.string.gesture_control_header_text;
    /**
     * Step 1 is named guide_steps_1 and guide_step_1_desc, while steps 2 and 3 use the guide_step2
     * and guide_step3 forms. A name built from a step number with one pattern, for example via
     * Resources.getIdentifier, therefore matches only some of them.
     */
    public static int guide_finish = R.string.guide_finish;
    public static int guide_next_step = R.string.guide_next_step;
    public static int guide_step2 = R.string.guide_step2;
    public static int guide_step2_desc = R.string.guide_step2_desc;
    public static int guide_step3 = R.string.guide_step3;
    public static int guide_step3_desc = R.string.guide_step3_desc;
    public static int guide_step3_desc2 = R.string.guide_step3_desc2;
    public static int guide_step_1_desc = R.string.guide_step_1_desc;
    public static int guide_steps_1 = R.string.guide_steps_1;
    public static int install = R.string.install;
    public static int landing_device_hint = R.string.landing_device_hint;
    public static int landing_loading_apps = R.string.landing_loading_apps;
    public static int landing_my_device = R.string.landing_my_device;
    public static int landing_no_apps_hint = R.string.landing_no_apps_hint;
    public static int landing_recommended_apps = R.string.landing_recommended_apps;
    public static int lorem_ipsum = R.string.lorem_ipsum;
    public static int manage_app_backward_desc = R.string.manage_app_backward_desc;
    public static int manage_app_download_apps = R.string.manage_app_download_apps;
    public static int manage_app_get_device_title = R.string.manage_app_get_device_title;
    public static int manage_app_login_mi_account = R.string.manage_app_login_mi_account;
    public static int manage_app_management_title = R.string.manage_app_management_title;
    public static int manage_app_management_title_with_model = R.string.manage_app_management_title_with_model;
    public static int manage_app_no_device_connected_hint = R.string.manage_app_no_device_connected_hint;
    public static int manage_app_select_device_title = R.string.manage_app_select_device_title;
    /**
     * Sorted under its own spelling, it follows the manage_app_ run instead of joining it; code
     * must reference it by this exact name.
     */
    public static int mange_app_no_device_hint = R.string.mange_app_no_device_hint;
    public static int msg_api_guide_step1 = R.string.msg_api_guide_step1;
    public static int msg_api_guide_step2 = R.string.msg_api_guide_step2;
    public static int next = R.string.next;
    public static int order_verify_copy_text = R.string.order_verify_copy_text;
    public static int order_verify_dialog_order_hint = R.string.order_verify_dialog_order_hint;
    public static int order_verify_divider = R.string.order_verify_divider;
    public static int order_verify_order_number_text = R.string.order_verify_order_number_text;
    public static int order_verify_tips = R.string.order_verify_tips;
    public static int order_verify_title_text = R.string.order_verify_title_text;
    public static int package_name = R.string.package_name;
    /**
     * pre_connect_dialog_step and reconnect_failed_dialog_message each have a second id with an
     * extra suffix; the caller chooses which of the two ids to resolve.
     */
    public static int pre_connect_dialog_checked = R.string.pre_connect_dialog_checked;
    public static int pre_connect_dialog_not_show = R.string.pre_connect_dialog_not_show;
    public static int pre_connect_dialog_step = R.string.pre_connect_dialog_step;
    public static int pre_connect_dialog_step_miband10pro = R.string.pre_connect_dialog_step_miband10pro;
    public static int pre_connect_dialog_title = R.string.pre_connect_dialog_title;
    public static int previous = R.string.previous;
    public static int privacy_dialog_checkbox = R.string.privacy_dialog_checkbox;
    /**
     * This is an id like any other; the text it names is only obtained by resolving it, for
     * example getString(StringIds.privacy_policy_online_url), before use.
     */
    public static int privacy_policy_online_url = R.string.privacy_policy_online_url;
    public static int progress_dialog_text = R.string.progress_dialog_text;
    public static int progress_percentage_default = R.string.progress_percentage_default;
    public static int qq_chat_group = R.string.qq_chat_group;
    public static int qr_code_desc = R.string.qr_code_desc;
    public static int qrcode = R.string.qrcode;
    /**
     * reconnect_auth_error_ provides message, positive and title ids, while
     * reconnect_failed_dialog_ provides message, its suffixed variant and positive.
     */
    public static int reconnect_auth_error_message = R.string.reconnect_auth_error_message;
    public static int reconnect_auth_error_positive = R.string.reconnect_auth_error_positive;
    public static int reconnect_auth_error_title = R.string.reconnect_auth_error_title;
    public static int reconnect_failed_dialog_message = R.string.reconnect_failed_dialog_message;
    public static int reconnect_failed_dialog_message_miband10pro = R.string.reconnect_failed_dialog_message_miband10pro;
    public static int reconnect_failed_dialog_positive = R.string.reconnect_failed_dialog_positive;
    public static int remote_control_desc = R.string.remote_control_desc;
    public static int scan_qr_code_tip = R.string.scan_qr_code_tip;
    public static int second_fragment_label = R.string.second_fragment_label;
    public static int settings_description = R.string.settings_description;
    public static int settings_title = R.string.settings_title;
    public static int sponsor_dialog_btn_exit = R.string.sponsor_dialog_btn_exit;
    public static int sponsor_dialog_btn_verify = R.string.sponsor_dialog_btn_verify;
    public static int sponsor_dialog_input_hint = R.string.sponsor_dialog_input_hint;
    public static int sponsor_dialog_input_lable = R.string.sponsor_dialog_input_lable;
    public static int sponsor_dialog_title = R.string.sponsor_dialog_title;
    public static int sponsor_tip_text = R.string.sponsor_tip_text;
    public static int sync_string = R.string.sync_string;
    public static int title_activity_accel_chart = R.string.title_activity_accel_chart;
    public static int title_activity_main_entry = R.string.title_activity_main_entry;
    public static int title_app_management = R.string.title_app_management;
    public static int title_home = R.string.title_home;
    public static int title_settings = R.string.title_settings;
    public static int uninstall = R.string.uninstall;
    /**
     * The upload_rpk_ and upload_watchface_ sets mirror each other with completed, failed and
     * in_progress ids. uploading_rpk and uploading_watchface follow them because upload_ sorts
     * before uploading, since _ (0x5F) precedes i (0x69).
     */
    public static int upload_rpk_operation_completed = R.string.upload_rpk_operation_completed;
    public static int upload_rpk_operation_failed = R.string.upload_rpk_operation_failed;
    public static int upload_rpk_operation_in_progress = R.string.upload_rpk_operation_in_progress;
    public static int upload_watchface_operation_completed = R.string.upload_watchface_operation_completed;
    public static int upload_watchface_operation_failed = R.string.upload_watchface_operation_failed;
    public static int upload_watchface_operation_in_progress = R.string.upload_watchface_operation_in_progress;
    public static int uploading_rpk = R.string.uploading_rpk;
    public static int uploading_watchface = R.string.uploading_watchface;
}
