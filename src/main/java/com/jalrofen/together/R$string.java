package com.jalrofen.together;

/**
 * Each field holds the int ID of one string resource. Callers pass it to Resources.getString or
 * Context.getString to get the text for the current locale. Each field is a static final int set
 * from a constant, so Java copies the value into every class that reads it. Changing a number here
 * does not reach classes already built against the old value, so these IDs and the resource table
 * they index must change together.
 */
public final class R$string {
  /**
   * Across this class the values rise strictly in the alphabetical order of the names, and no two
   * fields share a value. Each ID therefore selects exactly one string. These are string IDs only:
   * passing one to an API that expects another resource type still compiles, but the lookup fails
   * at run time with Resources.NotFoundException.
   */
  public static final int gsdk_account_qrcode_cancel_auth_login = 0x7f120176;

  public static final int gsdk_account_qrcode_invalid = 0x7f120177;

  public static final int gsdk_account_qrcode_login = 0x7f120178;

  public static final int gsdk_account_qrcode_login_confirm = 0x7f120179;

  public static final int gsdk_account_qrcode_login_success = 0x7f12017a;

  public static final int gsdk_account_qrcode_login_tip = 0x7f12017b;

  public static final int gsdk_account_read_agree = 0x7f12017c;

  public static final int gsdk_account_real_name_title = 0x7f12017d;

  public static final int gsdk_account_recent = 0x7f12017e;

  public static final int gsdk_account_replace_the_retry = 0x7f12017f;

  public static final int gsdk_account_second_cancel_condition = 0x7f120180;

  public static final int gsdk_account_second_cancel_condition_detail = 0x7f120181;

  public static final int gsdk_account_security = 0x7f120182;

  public static final int gsdk_account_send_verification_code = 0x7f120183;

  public static final int gsdk_account_sign_off_after_read = 0x7f120184;

  public static final int gsdk_account_succession_code_activity_null = 0x7f120185;

  public static final int gsdk_account_succession_code_format_error_message = 0x7f120186;

  public static final int gsdk_account_succession_code_length_error_message = 0x7f120187;

  public static final int gsdk_account_succession_code_shark_dialog_dismiss_error_message = 0x7f120188;

  public static final int gsdk_account_switch_error = 0x7f120189;

  public static final int gsdk_account_switch_login_toast_not_login = 0x7f12018a;

  public static final int gsdk_account_third_cancel_condition = 0x7f12018b;

  public static final int gsdk_account_third_cancel_condition_detail = 0x7f12018c;

  public static final int gsdk_account_third_login_cancel = 0x7f12018d;

  /**
   * gsdk_account_three_login_cancel and gsdk_account_third_login_cancel have different values and
   * name separate strings. Using one in place of the other shows different text and raises no
   * error.
   */
  public static final int gsdk_account_three_login_cancel = 0x7f12018e;

  public static final int gsdk_account_tiktok_not_installed = 0x7f12018f;

  public static final int gsdk_account_to_link = 0x7f120190;

  public static final int gsdk_account_token_error = 0x7f120191;

  public static final int gsdk_account_try_again_tomorrow = 0x7f120192;

  public static final int gsdk_account_unbind = 0x7f120193;

  public static final int gsdk_account_unbind_alert = 0x7f120194;

  public static final int gsdk_account_unbind_original_account = 0x7f120195;

  public static final int gsdk_account_unbind_success = 0x7f120196;

  public static final int gsdk_account_unbind_tip = 0x7f120197;

  public static final int gsdk_account_unbind_tips = 0x7f120198;

  public static final int gsdk_account_use_verification_code_login = 0x7f120199;

  public static final int gsdk_account_user_agree = 0x7f12019a;

  public static final int gsdk_account_user_type_error = 0x7f12019b;

  public static final int gsdk_account_verification_activation_code = 0x7f12019c;

  public static final int gsdk_account_verification_activation_code_msg = 0x7f12019d;

  public static final int gsdk_account_verification_code_error = 0x7f12019e;

  public static final int gsdk_account_verification_code_expired = 0x7f12019f;

  public static final int gsdk_account_visitor_login_cancel = 0x7f1201a0;

  public static final int gsdk_account_visitor_login_tip = 0x7f1201a1;

  public static final int gsdk_account_visitor_nickname = 0x7f1201a2;

  public static final int gsdk_account_website_account_not_unbundling = 0x7f1201a3;

  public static final int gsdk_account_website_not_bound = 0x7f1201a4;

  public static final int gsdk_account_with_unspent_funds = 0x7f1201a5;

  public static final int gsdk_base_dialog_btn_cancel = 0x7f1201a6;

  public static final int gsdk_base_dialog_btn_confirm = 0x7f1201a7;

  public static final int gsdk_base_dialog_btn_ok = 0x7f1201a8;

  public static final int gsdk_cannot_delete_current = 0x7f1201a9;

  public static final int gsdk_channel_default_private_pro = 0x7f1201aa;

  public static final int gsdk_channel_default_user_pro = 0x7f1201ab;

  public static final int gsdk_compliance_age_gate = 0x7f1201ac;

  public static final int gsdk_compliance_agree_all = 0x7f1201ad;

  public static final int gsdk_compliance_back = 0x7f1201ae;

  public static final int gsdk_compliance_have_read_policy_introduction = 0x7f1201af;

  public static final int gsdk_compliance_have_read_protocol_introduction = 0x7f1201b0;

  public static final int gsdk_compliance_read_before_continue = 0x7f1201b1;

  public static final int gsdk_compliance_read_before_game = 0x7f1201b2;

  public static final int gsdk_compliance_real_name_title = 0x7f1201b3;

  public static final int gsdk_compliance_use_policy = 0x7f1201b4;

  public static final int gsdk_core_cert_date_invalid = 0x7f1201b5;

  public static final int gsdk_download_complete = 0x7f1201b6;

  public static final int gsdk_download_downloading = 0x7f1201b7;

  public static final int gsdk_download_fail = 0x7f1201b8;

  public static final int gsdk_download_paused = 0x7f1201b9;

  public static final int gsdk_download_resume = 0x7f1201ba;

  public static final int gsdk_godzilla_dialog_low_storage_tip_button = 0x7f1201bb;

  public static final int gsdk_godzilla_dialog_low_storage_tip_content = 0x7f1201bc;

  public static final int gsdk_incorrect_parameter = 0x7f1201bd;

  public static final int gsdk_init_error = 0x7f1201be;

  public static final int gsdk_local_push_limit_error = 0x7f1201bf;

  public static final int gsdk_local_push_param_error = 0x7f1201c0;

  public static final int gsdk_more_share = 0x7f1201c1;

  public static final int gsdk_notice_notwork_unavailable = 0x7f1201c2;

  public static final int gsdk_notice_param_error = 0x7f1201c3;

  public static final int gsdk_pay_not_bind = 0x7f1201c4;

  public static final int gsdk_pay_not_login = 0x7f1201c5;

  public static final int gsdk_pay_notwork_unavailable = 0x7f1201c6;

  public static final int gsdk_pay_order_querying = 0x7f1201c7;

  public static final int gsdk_pay_server_create_order_error = 0x7f1201c8;

  public static final int gsdk_pay_server_goods_delay = 0x7f1201c9;

  public static final int gsdk_pay_server_product_error = 0x7f1201ca;

  public static final int gsdk_pay_server_system_error = 0x7f1201cb;

  public static final int gsdk_pay_token_uploading = 0x7f1201cc;

  public static final int gsdk_permission_camera_refused = 0x7f1201cd;

  public static final int gsdk_permission_camera_refused_once = 0x7f1201ce;

  public static final int gsdk_permission_camera_refused_permanent = 0x7f1201cf;

  public static final int gsdk_permission_file_refused = 0x7f1201d0;

  public static final int gsdk_permission_file_refused_once = 0x7f1201d1;

  public static final int gsdk_permission_file_refused_permanent = 0x7f1201d2;

  public static final int gsdk_permission_location_refused = 0x7f1201d3;

  public static final int gsdk_permission_location_refused_once = 0x7f1201d4;

  public static final int gsdk_permission_location_refused_permanent = 0x7f1201d5;

  public static final int gsdk_permission_video_refused = 0x7f1201d6;

  public static final int gsdk_permission_video_refused_once = 0x7f1201d7;

  public static final int gsdk_permission_video_refused_permanent = 0x7f1201d8;

  public static final int gsdk_permission_voice_file_refused = 0x7f1201d9;

  public static final int gsdk_permission_voice_file_refused_once = 0x7f1201da;

  public static final int gsdk_permission_voice_file_refused_permanent = 0x7f1201db;

  public static final int gsdk_permission_voice_refused = 0x7f1201dc;

  public static final int gsdk_permission_voice_refused_once = 0x7f1201dd;

  public static final int gsdk_permission_voice_refused_permanent = 0x7f1201de;

  public static final int gsdk_place_qr_code = 0x7f1201df;

  /**
   * The push channel ID is the text this resource resolves to, not the int stored here. Anything
   * that needs the ID as a string has to read it through getString first.
   */
  public static final int gsdk_push_channel_id = 0x7f1201e0;

  public static final int gsdk_push_channel_name = 0x7f1201e1;

  public static final int gsdk_push_default_title = 0x7f1201e2;

  public static final int gsdk_rating_cannel = 0x7f1201e4;

  public static final int gsdk_rating_submit = 0x7f1201e5;

  public static final int gsdk_realname_network_reason_error = 0x7f1201e6;

  public static final int gsdk_realname_not_login = 0x7f1201e7;

  public static final int gsdk_save_image = 0x7f1201e8;

  public static final int gsdk_scan_qr = 0x7f1201e9;

  /**
   * gsdk_tiktok_not_installed and gsdk_account_tiktok_not_installed are separate entries with
   * their own values. Each call site resolves to whichever one it names.
   */
  public static final int gsdk_tiktok_not_installed = 0x7f1201ea;

  public static final int gsdk_upgrade_cancel = 0x7f1201eb;

  public static final int gsdk_upgrade_confirm = 0x7f1201ec;

  /**
   * gsdk_upgrade_confirme is its own ID, distinct from gsdk_upgrade_confirm above it. Each name
   * resolves to its own string.
   */
  public static final int gsdk_upgrade_confirme = 0x7f1201ed;

  public static final int gsdk_upgrade_exit = 0x7f1201ee;

  public static final int gsdk_webview_audio_permission = 0x7f1201ef;

  public static final int gsdk_webview_back_to_game = 0x7f1201f0;

  public static final int gsdk_webview_cancel = 0x7f1201f1;

  public static final int gsdk_webview_confirm = 0x7f1201f2;

  public static final int gsdk_webview_invalid_url = 0x7f1201f3;

  public static final int gsdk_webview_invalid_url_format = 0x7f1201f4;

  public static final int gsdk_webview_invalid_url_null = 0x7f1201f5;

  public static final int gsdk_webview_save_image = 0x7f1201f6;

  public static final int gsdk_webview_save_image_fail = 0x7f1201f7;

  public static final int gsdk_webview_save_image_success = 0x7f1201f8;

  public static final int gsdk_webview_settings = 0x7f1201f9;

  public static final int gsdk_webview_upload_permission_file = 0x7f1201fa;

  public static final int gsdk_webview_upload_permission_file_video = 0x7f1201fb;

  public static final int gsdk_webview_upload_permission_video = 0x7f1201fc;

  /**
   * The hamlet_fb_* fields, like the rest, are keys into the string table. The text stored under
   * them is only available at run time through getString, never from these ints.
   */
  public static final int hamlet_fb_aid = 0x7f1201fd;

  public static final int hamlet_fb_client_token = 0x7f1201fe;

  public static final int hamlet_fb_protocol_scheme = 0x7f1201ff;

  public static final int header = 0x7f120200;

  public static final int header_hint = 0x7f120201;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f120202;

  public static final int hours_ago = 0x7f120203;

  public static final int ic_flip_24 = 0x7f120204;

  public static final int ic_flip_24_horizontally = 0x7f120205;

  public static final int ic_flip_24_vertically = 0x7f120206;

  public static final int ic_rotate_left_24 = 0x7f120207;

  public static final int ic_rotate_right_24 = 0x7f120208;

  public static final int icon_content_description = 0x7f120209;

  public static final int ijkplayer_dummy = 0x7f12020a;

  public static final int image_upload_chooser_text = 0x7f12020b;

  public static final int indicator_color_error = 0x7f12020c;

  public static final int invoke_api_error = 0x7f12020d;

  /**
   * This is a string ID like every other field here. Reading it returns text through getString and
   * does not check anything about the device.
   */
  public static final int is_emulator = 0x7f12020e;

  public static final int item_view_role_description = 0x7f12020f;

  public static final int jump_ad = 0x7f120210;

  public static final int just_now = 0x7f120211;

  public static final int key_external_derectory_device_parameter = 0x7f120212;

  public static final int label = 0x7f120213;

  public static final int load_dex_waiting = 0x7f120214;

  public static final int log_in_text = 0x7f120215;

  public static final int login_method = 0x7f120216;

  public static final int m3_ref_typeface_brand_medium = 0x7f120217;

  public static final int m3_ref_typeface_brand_regular = 0x7f120218;

  public static final int m3_ref_typeface_plain_medium = 0x7f120219;

  public static final int m3_ref_typeface_plain_regular = 0x7f12021a;

  public static final int m3_sys_motion_easing_emphasized = 0x7f12021b;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f12021c;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f12021d;

  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f12021e;

  public static final int m3_sys_motion_easing_legacy = 0x7f12021f;

  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f120220;

  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f120221;

  public static final int m3_sys_motion_easing_linear = 0x7f120222;

  public static final int m3_sys_motion_easing_standard = 0x7f120223;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f120224;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f120225;

  public static final int main_error_code = 0x7f120226;

  public static final int material_clock_display_divider = 0x7f120227;

  public static final int material_clock_toggle_content_description = 0x7f120228;

  public static final int material_hour_selection = 0x7f120229;

  public static final int material_hour_suffix = 0x7f12022a;

  public static final int material_minute_selection = 0x7f12022b;

  public static final int material_minute_suffix = 0x7f12022c;

  public static final int material_motion_easing_accelerated = 0x7f12022d;

  public static final int material_motion_easing_decelerated = 0x7f12022e;

  public static final int material_motion_easing_emphasized = 0x7f12022f;

  public static final int material_motion_easing_linear = 0x7f120230;

  public static final int material_motion_easing_standard = 0x7f120231;

  public static final int material_slider_range_end = 0x7f120232;

  public static final int material_slider_range_start = 0x7f120233;

  public static final int material_timepicker_am = 0x7f120234;

  public static final int material_timepicker_clock_mode_description = 0x7f120235;

  public static final int material_timepicker_hour = 0x7f120236;

  public static final int material_timepicker_minute = 0x7f120237;

  public static final int material_timepicker_pm = 0x7f120238;

  public static final int material_timepicker_select_time = 0x7f120239;

  public static final int material_timepicker_text_input_mode_description = 0x7f12023a;

  public static final int menu1title = 0x7f12023b;

  public static final int menu1titleCondensed = 0x7f12023c;

  public static final int menu2title = 0x7f12023d;

  public static final int menu2titleCondensed = 0x7f12023e;

  public static final int menu3title = 0x7f12023f;

  public static final int menu3titleCondensed = 0x7f120240;

  public static final int message_for_ssl_warning = 0x7f120241;

  public static final int minutes_ago = 0x7f120242;

  public static final int module_name = 0x7f120243;

  public static final int mtrl_badge_numberless_content_description = 0x7f120244;

  public static final int mtrl_chip_close_icon_content_description = 0x7f120245;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f120246;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f120247;

  public static final int mtrl_picker_a11y_next_month = 0x7f120248;

  public static final int mtrl_picker_a11y_prev_month = 0x7f120249;

  public static final int mtrl_picker_announce_current_selection = 0x7f12024a;

  public static final int mtrl_picker_cancel = 0x7f12024b;

  public static final int mtrl_picker_confirm = 0x7f12024c;

  public static final int mtrl_picker_date_header_selected = 0x7f12024d;

  public static final int mtrl_picker_date_header_title = 0x7f12024e;

  public static final int mtrl_picker_date_header_unselected = 0x7f12024f;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f120250;

  public static final int mtrl_picker_invalid_format = 0x7f120251;

  public static final int mtrl_picker_invalid_format_example = 0x7f120252;

  public static final int mtrl_picker_invalid_format_use = 0x7f120253;

  public static final int mtrl_picker_invalid_range = 0x7f120254;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f120255;

  public static final int mtrl_picker_out_of_range = 0x7f120256;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f120257;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f120258;

  public static final int mtrl_picker_range_header_selected = 0x7f120259;

  public static final int mtrl_picker_range_header_title = 0x7f12025a;

  public static final int mtrl_picker_range_header_unselected = 0x7f12025b;

  public static final int mtrl_picker_save = 0x7f12025c;

  public static final int mtrl_picker_text_input_date_hint = 0x7f12025d;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12025e;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12025f;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f120260;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f120261;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f120262;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120263;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f120264;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120265;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f120266;

  public static final int mtrl_timepicker_confirm = 0x7f120267;

  public static final int nav_app_bar_navigate_up_description = 0x7f120268;

  public static final int nav_app_bar_open_drawer_description = 0x7f120269;

  public static final int net_error = 0x7f12026a;

  public static final int no_net = 0x7f12026b;

  public static final int no_url = 0x7f12026c;

  public static final int os_verision_low = 0x7f12026d;

  public static final int password_toggle_content_description = 0x7f12026e;

  public static final int path_password_eye = 0x7f12026f;

  public static final int path_password_eye_mask_strike_through = 0x7f120270;

  public static final int path_password_eye_mask_visible = 0x7f120271;

  public static final int path_password_strike_through = 0x7f120272;

  public static final int pay_cancel = 0x7f120273;

  public static final int pay_fail = 0x7f120274;

  public static final int pay_network_error = 0x7f120275;

  public static final int pay_parameter_error = 0x7f120276;

  public static final int pay_unfinish_product_error = 0x7f120277;

  public static final int permission_message = 0x7f120278;

  public static final int permission_need = 0x7f120279;

  public static final int permission_title = 0x7f12027a;

  public static final int pick_image_camera = 0x7f12027b;

  public static final int pick_image_chooser_title = 0x7f12027c;

  public static final int pick_image_gallery = 0x7f12027d;

  public static final int picker_am = 0x7f12027e;

  public static final int picker_pm = 0x7f12027f;

  public static final int picker_today = 0x7f120280;

  /**
   * The int here is not the version itself. The version text comes from getString with this ID.
   */
  public static final int play_games_sdk_version = 0x7f120281;

  /**
   * The project value is the resolved string, not this int. Code that needs it as text must look
   * it up through getString.
   */
  public static final int project_id = 0x7f120282;

  public static final int push_notification_channel_name = 0x7f120283;

  public static final int rationale_ask = 0x7f120284;

  public static final int rationale_ask_again = 0x7f120285;

  public static final int record_filter = 0x7f120286;

  public static final int report_reason_imHate_motivated = 0x7f120287;

  public static final int report_reason_imSpamFake = 0x7f120288;

  public static final int report_reason_imViolentGraphic = 0x7f120289;

  public static final int report_reason_pico_abuseChild = 0x7f12028a;

  public static final int report_reason_pico_ansa = 0x7f12028b;

  public static final int report_reason_pico_ansa_explicit_content = 0x7f12028c;

  public static final int report_reason_pico_ansa_sexual_assault = 0x7f12028d;

  public static final int report_reason_pico_bullying_harassment = 0x7f12028e;

  public static final int report_reason_pico_bullying_harassment_I = 0x7f12028f;

  public static final int report_reason_pico_bullying_harassment_others = 0x7f120290;

  public static final int report_reason_pico_dangerous_acts = 0x7f120291;

  public static final int report_reason_pico_harmful_misinformation = 0x7f120292;

  public static final int report_reason_pico_harmful_misinformation_elections = 0x7f120293;

  public static final int report_reason_pico_harmful_misinformation_health = 0x7f120294;

  public static final int report_reason_pico_harmful_misinformation_other = 0x7f120295;

  public static final int report_reason_pico_hateful_behavior = 0x7f120296;

  public static final int report_reason_pico_illegal_activities = 0x7f120297;

  public static final int report_reason_pico_illegal_activities_drugs = 0x7f120298;

  public static final int report_reason_pico_illegal_activities_frauds = 0x7f120299;

  public static final int report_reason_pico_illegal_activities_gambling = 0x7f12029a;

  public static final int report_reason_pico_illegal_activities_privacy = 0x7f12029b;

  public static final int report_reason_pico_illegal_activities_promotion = 0x7f12029c;

  public static final int report_reason_pico_illegal_activities_sale = 0x7f12029d;

  public static final int report_reason_pico_illegal_activities_wildlife = 0x7f12029e;

  public static final int report_reason_pico_ip = 0x7f12029f;

  public static final int report_reason_pico_minor_safety = 0x7f1202a0;

  public static final int report_reason_pico_minor_safety_abuse = 0x7f1202a1;

  public static final int report_reason_pico_minor_safety_dangerous = 0x7f1202a2;

  public static final int report_reason_pico_minor_safety_nudity = 0x7f1202a3;

  public static final int report_reason_pico_other = 0x7f1202a4;

  public static final int report_reason_pico_other_suitable = 0x7f1202a5;

  public static final int report_reason_pico_suicide_disoredered = 0x7f1202a6;

  public static final int report_reason_pico_suicide_disoredered_eating = 0x7f1202a7;

  public static final int report_reason_pico_suicide_disoredered_self_harm = 0x7f1202a8;

  public static final int report_reason_pico_suspectedU18 = 0x7f1202a9;

  public static final int report_reason_pico_violent_extremism = 0x7f1202aa;

  public static final int report_reason_pico_violent_extremism_terrorist = 0x7f1202ab;

  public static final int report_reason_pico_violent_extremism_violent = 0x7f1202ac;

  public static final int reset_filter = 0x7f1202ad;

  public static final int sdk_version_params_error = 0x7f1202ae;

  public static final int search_menu_title = 0x7f1202af;

  public static final int second_error_code = 0x7f1202b0;

  public static final int self_retry = 0x7f1202b1;

  public static final int setting_common = 0x7f1202b2;

  public static final int setting_restart_tips = 0x7f1202b3;

  public static final int setting_rn = 0x7f1202b4;

  public static final int setting_rn_btn = 0x7f1202b5;

  public static final int srl_component_falsify = 0x7f1202b6;

  public static final int srl_content_empty = 0x7f1202b7;

  public static final int srl_footer_failed = 0x7f1202b8;

  public static final int srl_footer_finish = 0x7f1202b9;

  public static final int srl_footer_loading = 0x7f1202ba;

  public static final int srl_footer_nothing = 0x7f1202bb;

  public static final int srl_footer_pulling = 0x7f1202bc;

  public static final int srl_footer_refreshing = 0x7f1202bd;

  public static final int srl_footer_release = 0x7f1202be;

  public static final int srl_header_failed = 0x7f1202bf;

  public static final int srl_header_finish = 0x7f1202c0;

  public static final int srl_header_loading = 0x7f1202c1;

  public static final int srl_header_pulling = 0x7f1202c2;

  public static final int srl_header_refreshing = 0x7f1202c3;

  public static final int srl_header_release = 0x7f1202c4;

  public static final int srl_header_secondary = 0x7f1202c5;

  public static final int srl_header_update = 0x7f1202c6;

  public static final int status_bar_notification_info_overflow = 0x7f1202c7;

  public static final int str_Camera_DepthOfField = 0x7f1202c8;

  public static final int str_Camera_Forward = 0x7f1202c9;

  public static final int str_Camera_LookAtTheCamera = 0x7f1202ca;

  public static final int str_Camera_Panoramic = 0x7f1202cb;

  public static final int str_Camera_Photo = 0x7f1202cc;

  public static final int str_Camera_Save = 0x7f1202cd;

  public static final int str_Camera_Setting = 0x7f1202ce;

  public static final int str_Camera_Share = 0x7f1202cf;

  public static final int str_Camera_ShowFriends = 0x7f1202d0;

  public static final int str_Camera_ShowObjectOutline = 0x7f1202d1;

  public static final int str_Camera_ShowOverheadNameplat = 0x7f1202d2;

  public static final int str_Camera_ShowStrangers = 0x7f1202d3;

  public static final int str_Camera_ShowYourSelf = 0x7f1202d4;

  public static final int str_Camera_Standard = 0x7f1202d5;

  public static final int str_Camera_Tips1 = 0x7f1202d6;

  public static final int str_Camera_Tips10 = 0x7f1202d7;

  public static final int str_Camera_Tips11 = 0x7f1202d8;

  public static final int str_Camera_Tips12 = 0x7f1202d9;

  public static final int str_Camera_Tips13 = 0x7f1202da;

  public static final int str_Camera_Tips14 = 0x7f1202db;

  public static final int str_Camera_Tips2 = 0x7f1202dc;

  public static final int str_Camera_Tips3 = 0x7f1202dd;

  public static final int str_Camera_Tips4 = 0x7f1202de;

  public static final int str_Camera_Tips5 = 0x7f1202df;

  public static final int str_Camera_Tips6 = 0x7f1202e0;

  public static final int str_Camera_Tips7 = 0x7f1202e1;

  public static final int str_Camera_Tips8 = 0x7f1202e2;

  public static final int str_Camera_Tips9 = 0x7f1202e3;

  public static final int str_Camera_Video = 0x7f1202e4;

  public static final int str_ChangeAvatar_Tips1 = 0x7f1202e5;

  public static final int str_Home_NewWorld = 0x7f1202e6;
}
