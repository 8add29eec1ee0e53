/*
 * Declares the int ID constants for the string entries of com.jalrofen.together, one named field
 * per entry, grouped by name prefix. The class has no methods and no instance state: every field
 * is public static final int set from a hex literal, so it is a compile-time constant that Java
 * copies into every class that reads it. Names run in ASCII order, uppercase letters before
 * lowercase, and values rise in that same order. Because values rise, no two fields share an ID,
 * and the class has nothing to call in any order.
 */
package com.jalrofen.together;

/**
 * The class is final and every member is static, so callers read fields through the class name and
 * never need an instance. No constructor is declared, so the compiler's default public constructor
 * exists, but an instance would carry no state. All values lie between 0x7f120176 and 0x7f120713,
 * below Integer.MAX_VALUE (0x7fffffff). Each one is therefore a positive int, and comparisons or
 * sorts on these IDs never meet a sign flip.
 */
public final class R$string {
  /**
   * Being static final and set from a literal, this field is a Java constant variable, so any
   * class that reads it compiles the number 0x7f120176 straight into its own bytecode. If this
   * value changes, classes built against the old value keep using 0x7f120176 until they are
   * recompiled. Edit values only by regenerating the whole class, never by hand on one field.
   */
  public static final int gsdk_account_qrcode_cancel_auth_login = 0x7f120176;

  public static final int gsdk_account_qrcode_invalid = 0x7f120177;

  public static final int gsdk_account_qrcode_login = 0x7f120178;

  /**
   * The qrcode_login fields sort by plain prefix order: gsdk_account_qrcode_login (0x7f120178)
   * comes before _login_confirm (0x7f120179), _login_success (0x7f12017a) and _login_tip
   * (0x7f12017b). The shorter name is a prefix of the longer ones, so it sorts first. The four IDs
   * are consecutive here, but code should still name each field and never add an offset to the
   * base ID.
   */
  public static final int gsdk_account_qrcode_login_confirm = 0x7f120179;

  public static final int gsdk_account_qrcode_login_success = 0x7f12017a;

  public static final int gsdk_account_qrcode_login_tip = 0x7f12017b;

  public static final int gsdk_account_read_agree = 0x7f12017c;

  public static final int gsdk_account_real_name_title = 0x7f12017d;

  public static final int gsdk_account_recent = 0x7f12017e;

  public static final int gsdk_account_replace_the_retry = 0x7f12017f;

  /**
   * The cancel_condition fields come in pairs, a base name and a _detail name, for second and
   * third. In each pair the _detail ID is the base plus one: 0x7f120180 and 0x7f120181 for second,
   * 0x7f12018b and 0x7f12018c for third. The third pair is not next to the second, because other
   * gsdk_account names such as security and switch sort between them.
   */
  public static final int gsdk_account_second_cancel_condition = 0x7f120180;

  public static final int gsdk_account_second_cancel_condition_detail = 0x7f120181;

  public static final int gsdk_account_security = 0x7f120182;

  public static final int gsdk_account_send_verification_code = 0x7f120183;

  public static final int gsdk_account_sign_off_after_read = 0x7f120184;

  /**
   * The four succession_code fields sit together because they share the
   * gsdk_account_succession_code_ prefix: activity_null (0x7f120185), format_error_message,
   * length_error_message and shark_dialog_dismiss_error_message (0x7f120188). Inside the group the
   * order is alphabetical by the suffix, 'a' < 'f' < 'l' < 's'. So adding a new suffix here would
   * shift the IDs of every later field when values are regenerated.
   */
  public static final int gsdk_account_succession_code_activity_null = 0x7f120185;

  public static final int gsdk_account_succession_code_format_error_message = 0x7f120186;

  public static final int gsdk_account_succession_code_length_error_message = 0x7f120187;

  public static final int gsdk_account_succession_code_shark_dialog_dismiss_error_message = 0x7f120188;

  public static final int gsdk_account_switch_error = 0x7f120189;

  public static final int gsdk_account_switch_login_toast_not_login = 0x7f12018a;

  public static final int gsdk_account_third_cancel_condition = 0x7f12018b;

  public static final int gsdk_account_third_cancel_condition_detail = 0x7f12018c;

  /**
   * gsdk_account_third_login_cancel (0x7f12018d) and gsdk_account_three_login_cancel (0x7f12018e)
   * are separate fields with separate IDs even though their names differ by only a few letters.
   * "thi" sorts before "thr", which puts third first. Code that means one of them must name that
   * exact field, since passing the other gives a different entry.
   */
  public static final int gsdk_account_third_login_cancel = 0x7f12018d;

  public static final int gsdk_account_three_login_cancel = 0x7f12018e;

  /**
   * gsdk_account_tiktok_not_installed (0x7f12018f) and gsdk_tiktok_not_installed (0x7f1201ea),
   * declared further down, are two distinct IDs. They differ only by the account_ segment, so a
   * search for tiktok_not_installed finds both. Changing the use of one does not touch the other.
   */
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

  /**
   * The three base_dialog button fields, _cancel (0x7f1201a6), _confirm (0x7f1201a7) and _ok
   * (0x7f1201a8), are consecutive because their suffixes sort c < c-o-n < o. They are distinct
   * from the other confirm-like fields in this class, such as gsdk_upgrade_confirm,
   * gsdk_webview_confirm, mtrl_picker_confirm and str_general_btnConfirm, each of which has its
   * own value.
   */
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

  /**
   * The five gsdk_download fields, complete, downloading, fail, paused and resume, take 0x7f1201b6
   * through 0x7f1201ba. 0x1ba minus 0x1b6 is 4, so the span holds exactly five IDs with no other
   * field between them.
   */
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

  /**
   * The permission fields come in triples, base, _once and _permanent, for six subjects: camera,
   * file, location, video, voice_file and voice. For camera the triple is 0x7f1201cd, 0x7f1201ce
   * and 0x7f1201cf. The whole block runs from 0x7f1201cd to 0x7f1201de; 0x1de minus 0x1cd is 17,
   * plus one gives 18 IDs, which is 6 subjects times 3.
   */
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

  /**
   * voice_file sorts ahead of voice because the names are compared character by character after
   * "gsdk_permission_voice_", where 'f' (0x66) is lower than 'r' (0x72). That is why
   * gsdk_permission_voice_file_refused (0x7f1201d9) precedes gsdk_permission_voice_refused
   * (0x7f1201dc). Do not assume the shorter subject name comes first.
   */
  public static final int gsdk_permission_voice_file_refused = 0x7f1201d9;

  public static final int gsdk_permission_voice_file_refused_once = 0x7f1201da;

  public static final int gsdk_permission_voice_file_refused_permanent = 0x7f1201db;

  public static final int gsdk_permission_voice_refused = 0x7f1201dc;

  public static final int gsdk_permission_voice_refused_once = 0x7f1201dd;

  public static final int gsdk_permission_voice_refused_permanent = 0x7f1201de;

  public static final int gsdk_place_qr_code = 0x7f1201df;

  public static final int gsdk_push_channel_id = 0x7f1201e0;

  public static final int gsdk_push_channel_name = 0x7f1201e1;

  public static final int gsdk_push_default_title = 0x7f1201e2;

  /**
   * gsdk_push_default_title is 0x7f1201e2 and gsdk_rating_cannel is 0x7f1201e4, a step of two.
   * Values always rise down the file, but adjacent fields are not always one apart. An ID
   * therefore cannot be worked out by counting fields from a known one, and neither can the count
   * of fields between two IDs.
   */
  public static final int gsdk_rating_cannel = 0x7f1201e4;

  public static final int gsdk_rating_submit = 0x7f1201e5;

  public static final int gsdk_realname_network_reason_error = 0x7f1201e6;

  public static final int gsdk_realname_not_login = 0x7f1201e7;

  public static final int gsdk_save_image = 0x7f1201e8;

  public static final int gsdk_scan_qr = 0x7f1201e9;

  public static final int gsdk_tiktok_not_installed = 0x7f1201ea;

  public static final int gsdk_upgrade_cancel = 0x7f1201eb;

  /**
   * gsdk_upgrade_confirm (0x7f1201ec) and gsdk_upgrade_confirme (0x7f1201ed) are two fields with
   * two IDs. The shorter name is a prefix of the longer one, so it sorts first. Both names stand
   * as written, and swapping one for the other selects a different entry.
   */
  public static final int gsdk_upgrade_confirm = 0x7f1201ec;

  public static final int gsdk_upgrade_confirme = 0x7f1201ed;

  public static final int gsdk_upgrade_exit = 0x7f1201ee;

  public static final int gsdk_webview_audio_permission = 0x7f1201ef;

  public static final int gsdk_webview_back_to_game = 0x7f1201f0;

  public static final int gsdk_webview_cancel = 0x7f1201f1;

  public static final int gsdk_webview_confirm = 0x7f1201f2;

  public static final int gsdk_webview_invalid_url = 0x7f1201f3;

  public static final int gsdk_webview_invalid_url_format = 0x7f1201f4;

  public static final int gsdk_webview_invalid_url_null = 0x7f1201f5;

  /**
   * gsdk_webview_save_image (0x7f1201f6) is a separate ID from gsdk_save_image (0x7f1201e8),
   * declared above. The webview group also has _save_image_fail and _save_image_success right
   * after it, at 0x7f1201f7 and 0x7f1201f8, because those names extend the same prefix.
   */
  public static final int gsdk_webview_save_image = 0x7f1201f6;

  public static final int gsdk_webview_save_image_fail = 0x7f1201f7;

  public static final int gsdk_webview_save_image_success = 0x7f1201f8;

  public static final int gsdk_webview_settings = 0x7f1201f9;

  /**
   * The three webview upload_permission fields sort as _file (0x7f1201fa), _file_video
   * (0x7f1201fb) and _video (0x7f1201fc). _file_video comes between the other two because it
   * begins with _file. A caller choosing among them must pick the field by name, since the order
   * here follows spelling only.
   */
  public static final int gsdk_webview_upload_permission_file = 0x7f1201fa;

  public static final int gsdk_webview_upload_permission_file_video = 0x7f1201fb;

  public static final int gsdk_webview_upload_permission_video = 0x7f1201fc;

  /**
   * The three hamlet_fb fields, aid, client_token and protocol_scheme, hold consecutive IDs
   * 0x7f1201fd to 0x7f1201ff. Like every field here they hold only an int ID, not the text the ID
   * refers to, so reading them gives a number and never the value stored under that name.
   */
  public static final int hamlet_fb_aid = 0x7f1201fd;

  public static final int hamlet_fb_client_token = 0x7f1201fe;

  public static final int hamlet_fb_protocol_scheme = 0x7f1201ff;

  public static final int header = 0x7f120200;

  public static final int header_hint = 0x7f120201;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f120202;

  public static final int hours_ago = 0x7f120203;

  /**
   * ic_flip_24 (0x7f120204) is followed by ic_flip_24_horizontally and ic_flip_24_vertically
   * because the base name is a prefix of both. The rotate pair comes next, left before right
   * (0x7f120207, 0x7f120208). Every one of these fields is still a string ID, whatever its name
   * suggests.
   */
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

  public static final int is_emulator = 0x7f12020e;

  public static final int item_view_role_description = 0x7f12020f;

  public static final int jump_ad = 0x7f120210;

  public static final int just_now = 0x7f120211;

  public static final int key_external_derectory_device_parameter = 0x7f120212;

  public static final int label = 0x7f120213;

  public static final int load_dex_waiting = 0x7f120214;

  public static final int log_in_text = 0x7f120215;

  public static final int login_method = 0x7f120216;

  /**
   * The m3 fields form two runs: four typeface names (0x7f120217 to 0x7f12021a) and eleven easing
   * names (0x7f12021b to 0x7f120225). For the easing run, 0x225 minus 0x21b is 10, plus one gives
   * 11: emphasized with its accelerate, decelerate and path_data variants, legacy with two
   * variants, linear, and standard with two variants.
   */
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

  /**
   * The material clock, hour and minute fields sort by the word after "material_": clock before
   * hour before minute before motion. That puts material_hour_selection (0x7f120229) and
   * material_hour_suffix (0x7f12022a) next to each other, and likewise the two minute fields at
   * 0x7f12022b and 0x7f12022c.
   */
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

  /**
   * The material_timepicker fields are ordered by spelling, not by use: am (0x7f120234),
   * clock_mode_description, hour, minute, pm (0x7f120238), select_time,
   * text_input_mode_description. So am and pm are four IDs apart, and their shared prefix says
   * nothing about where each sits in the value range.
   */
  public static final int material_timepicker_am = 0x7f120234;

  public static final int material_timepicker_clock_mode_description = 0x7f120235;

  public static final int material_timepicker_hour = 0x7f120236;

  public static final int material_timepicker_minute = 0x7f120237;

  public static final int material_timepicker_pm = 0x7f120238;

  public static final int material_timepicker_select_time = 0x7f120239;

  public static final int material_timepicker_text_input_mode_description = 0x7f12023a;

  /**
   * The menu fields pair a title with a titleCondensed for menu1, menu2 and menu3, six consecutive
   * IDs from 0x7f12023b to 0x7f120240. In each pair the condensed ID is the title plus one,
   * because "title" is a prefix of "titleCondensed".
   */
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

  /**
   * The mtrl_picker block spans 0x7f120248 to 0x7f120266; 0x266 minus 0x248 is 30, so it holds 31
   * fields, all one apart. mtrl_picker_confirm (0x7f12024c) and mtrl_timepicker_confirm
   * (0x7f120267) are different IDs. The timepicker one sorts after the whole picker block, because
   * "pi" comes before "ti".
   */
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

  /**
   * The range_header fields place only_end_selected before only_start_selected ('e' < 's'), then
   * selected, title and unselected. The five IDs are 0x7f120257 to 0x7f12025b. The date_header
   * trio above follows the same rule, selected, title, unselected, at 0x7f12024d to 0x7f12024f.
   */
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

  /**
   * net_error (0x7f12026a), no_net (0x7f12026b) and no_url (0x7f12026c) are three separate IDs.
   * "net" sorts before "no_" because 'e' < 'o', and no_net precedes no_url because 'n' < 'u'. Each
   * names its own entry, so code that reports network failures has to pick among these and the
   * gsdk_ and pay_ variants by name.
   */
  public static final int net_error = 0x7f12026a;

  public static final int no_net = 0x7f12026b;

  public static final int no_url = 0x7f12026c;

  public static final int os_verision_low = 0x7f12026d;

  public static final int password_toggle_content_description = 0x7f12026e;

  public static final int path_password_eye = 0x7f12026f;

  public static final int path_password_eye_mask_strike_through = 0x7f120270;

  public static final int path_password_eye_mask_visible = 0x7f120271;

  public static final int path_password_strike_through = 0x7f120272;

  /**
   * The pay_ fields (0x7f120273 to 0x7f120277) are a different set from the gsdk_pay_ fields
   * (0x7f1201c4 to 0x7f1201cc). For example pay_network_error is 0x7f120275, while
   * gsdk_pay_notwork_unavailable is 0x7f1201c6. Renaming across these prefixes changes both a
   * field's place in the file and its ID.
   */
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

  /**
   * picker_am, picker_pm and picker_today (0x7f12027e to 0x7f120280) are distinct from
   * material_timepicker_am and material_timepicker_pm. They also sort after pick_image_ because
   * '_' (0x5f) is lower than 'e' (0x65) at the fifth character. So pick_image_gallery (0x7f12027d)
   * sits directly before picker_am.
   */
  public static final int picker_am = 0x7f12027e;

  public static final int picker_pm = 0x7f12027f;

  public static final int picker_today = 0x7f120280;

  public static final int play_games_sdk_version = 0x7f120281;

  public static final int project_id = 0x7f120282;

  public static final int push_notification_channel_name = 0x7f120283;

  public static final int rationale_ask = 0x7f120284;

  public static final int rationale_ask_again = 0x7f120285;

  public static final int record_filter = 0x7f120286;

  /**
   * The report_reason fields start with three "im" names (0x7f120287 to 0x7f120289) and then the
   * "pico" names, because 'i' sorts before 'p'. The pico run goes from 0x7f12028a to 0x7f1202ac;
   * 0x2ac minus 0x28a is 0x22, or 34, so it holds 35 consecutive IDs.
   */
  public static final int report_reason_imHate_motivated = 0x7f120287;

  public static final int report_reason_imSpamFake = 0x7f120288;

  public static final int report_reason_imViolentGraphic = 0x7f120289;

  public static final int report_reason_pico_abuseChild = 0x7f12028a;

  public static final int report_reason_pico_ansa = 0x7f12028b;

  public static final int report_reason_pico_ansa_explicit_content = 0x7f12028c;

  public static final int report_reason_pico_ansa_sexual_assault = 0x7f12028d;

  public static final int report_reason_pico_bullying_harassment = 0x7f12028e;

  /**
   * report_reason_pico_bullying_harassment_I (0x7f12028f) sorts before _others (0x7f120290)
   * because uppercase 'I' (0x49) is below lowercase 'o' (0x6f). The base name without a suffix
   * comes first at 0x7f12028e. The same base-then-suffixes pattern repeats for
   * harmful_misinformation, illegal_activities, minor_safety, suicide_disoredered and
   * violent_extremism.
   */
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

  /**
   * The srl fields run from 0x7f1202b6 to 0x7f1202c6, which is 17 IDs: two content fields, seven
   * footer states and eight header states. The footer and header sets differ: footer has nothing,
   * header has secondary and update. So code that maps a footer state to the matching header state
   * by name cannot assume both exist.
   */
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

  /**
   * str_Camera_ comes before str_ChangeAvatar_ because 'a' < 'h', and both come before str_Home_
   * and before every lowercase group such as str_driftbottle_, since uppercase letters sort below
   * lowercase. The camera run starts at 0x7f1202c8 with DepthOfField and ends at 0x7f1202e4 with
   * Video.
   */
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

  /**
   * The camera tips use unpadded numbers, so they sort as text: Tips1 is 0x7f1202d6, Tips10 to
   * Tips14 follow at 0x7f1202d7 to 0x7f1202db, and Tips2 is only reached at 0x7f1202dc. Tips9 ends
   * the run at 0x7f1202e3. To get tip n, code must name the field; adding n minus 1 to Tips1 would
   * give Tips10 for n = 2.
   */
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

    /**
     * The str_driftbottle_ group begins here at 0x7f120447. Its names also sort in ASCII order:
     * minutesAgo before myBottleListNull because 'i' < 'y', and pickedBottleName before
     * picked_title01 because 'B' (0x42) is below '_' (0x5f). Values keep rising, so this field is
     * still larger than every ID declared above it.
     */
    public static final int str_driftbottle_minutesAgo=0x7f120447;
    public static final int str_driftbottle_myBottleListNull=0x7f120448;
    public static final int str_driftbottle_myBottleName=0x7f120449;
    public static final int str_driftbottle_nextPart=0x7f12044a;
    public static final int str_driftbottle_no=0x7f12044b;
    public static final int str_driftbottle_nullToast=0x7f12044c;
    public static final int str_driftbottle_numMax=0x7f12044d;
    public static final int str_driftbottle_numNull=0x7f12044e;
    public static final int str_driftbottle_openLoading=0x7f12044f;
    public static final int str_driftbottle_pickLoading=0x7f120450;
    public static final int str_driftbottle_pickedBottleListNull=0x7f120451;
    public static final int str_driftbottle_pickedBottleName=0x7f120452;
    public static final int str_driftbottle_picked_title01=0x7f120453;
    public static final int str_driftbottle_recently=0x7f120454;
    public static final int str_driftbottle_reply=0x7f120455;
    public static final int str_driftbottle_replyNull=0x7f120456;
    /**
     * replyReceiveMessageToast (0x7f120457) and replyReceiveMessageToast1 (0x7f120458) are
     * separate IDs, the unsuffixed name first. The same prefix rule orders sendBottleLimit before
     * sendBottleTotalLimit ('L' < 'T'), and reviewFailed before reviewing ('F' < 'i').
     */
    public static final int str_driftbottle_replyReceiveMessageToast=0x7f120457;
    public static final int str_driftbottle_replyReceiveMessageToast1=0x7f120458;
    public static final int str_driftbottle_replyToYou=0x7f120459;
    public static final int str_driftbottle_return=0x7f12045a;
    public static final int str_driftbottle_reviewFailed=0x7f12045b;
    public static final int str_driftbottle_reviewing=0x7f12045c;
    public static final int str_driftbottle_send=0x7f12045d;
    public static final int str_driftbottle_sendBottleLimit=0x7f12045e;
    public static final int str_driftbottle_sendBottleTotalLimit=0x7f12045f;
    public static final int str_driftbottle_sendLoading=0x7f120460;
    public static final int str_driftbottle_sendToast=0x7f120461;
    /**
     * The tarot block holds 22 names with four fields each: name1, name1_desc, name2 and
     * name2_desc. It spans 0x7f120462 (Death1) to 0x7f1204b9 (TheWorld2_desc); 0x4b9 minus 0x462
     * is 0x57, or 87, so it holds 88 IDs, which is 22 times 4. Names without a "The" prefix, such
     * as Death, Judgement, Justice, Strength and Temperance, sort ahead of all "The" names.
     */
    public static final int str_driftbottle_tarot_Death1=0x7f120462;
    public static final int str_driftbottle_tarot_Death1_desc=0x7f120463;
    public static final int str_driftbottle_tarot_Death2=0x7f120464;
    public static final int str_driftbottle_tarot_Death2_desc=0x7f120465;
    public static final int str_driftbottle_tarot_Judgement1=0x7f120466;
    public static final int str_driftbottle_tarot_Judgement1_desc=0x7f120467;
    public static final int str_driftbottle_tarot_Judgement2=0x7f120468;
    public static final int str_driftbottle_tarot_Judgement2_desc=0x7f120469;
    public static final int str_driftbottle_tarot_Justice1=0x7f12046a;
    public static final int str_driftbottle_tarot_Justice1_desc=0x7f12046b;
    public static final int str_driftbottle_tarot_Justice2=0x7f12046c;
    public static final int str_driftbottle_tarot_Justice2_desc=0x7f12046d;
    public static final int str_driftbottle_tarot_Strength1=0x7f12046e;
    public static final int str_driftbottle_tarot_Strength1_desc=0x7f12046f;
    public static final int str_driftbottle_tarot_Strength2=0x7f120470;
    public static final int str_driftbottle_tarot_Strength2_desc=0x7f120471;
    public static final int str_driftbottle_tarot_Temperance1=0x7f120472;
    public static final int str_driftbottle_tarot_Temperance1_desc=0x7f120473;
    public static final int str_driftbottle_tarot_Temperance2=0x7f120474;
    public static final int str_driftbottle_tarot_Temperance2_desc=0x7f120475;
    public static final int str_driftbottle_tarot_TheChariot1=0x7f120476;
    public static final int str_driftbottle_tarot_TheChariot1_desc=0x7f120477;
    public static final int str_driftbottle_tarot_TheChariot2=0x7f120478;
    public static final int str_driftbottle_tarot_TheChariot2_desc=0x7f120479;
    public static final int str_driftbottle_tarot_TheDevil1=0x7f12047a;
    public static final int str_driftbottle_tarot_TheDevil1_desc=0x7f12047b;
    public static final int str_driftbottle_tarot_TheDevil2=0x7f12047c;
    public static final int str_driftbottle_tarot_TheDevil2_desc=0x7f12047d;
    public static final int str_driftbottle_tarot_TheEmperor1=0x7f12047e;
    public static final int str_driftbottle_tarot_TheEmperor1_desc=0x7f12047f;
    public static final int str_driftbottle_tarot_TheEmperor2=0x7f120480;
    public static final int str_driftbottle_tarot_TheEmperor2_desc=0x7f120481;
    public static final int str_driftbottle_tarot_TheEmpress1=0x7f120482;
    public static final int str_driftbottle_tarot_TheEmpress1_desc=0x7f120483;
    public static final int str_driftbottle_tarot_TheEmpress2=0x7f120484;
    public static final int str_driftbottle_tarot_TheEmpress2_desc=0x7f120485;
    /**
     * Within each tarot name the order is 1, 1_desc, 2, 2_desc, so each _desc ID is its title ID
     * plus one. For example, TheFool1 is 0x7f120486 and TheFool1_desc is 0x7f120487. This holds
     * only because of how the names are spelled; a new field whose name falls between them would
     * shift every later value.
     */
    public static final int str_driftbottle_tarot_TheFool1=0x7f120486;
    public static final int str_driftbottle_tarot_TheFool1_desc=0x7f120487;
    public static final int str_driftbottle_tarot_TheFool2=0x7f120488;
    public static final int str_driftbottle_tarot_TheFool2_desc=0x7f120489;
    public static final int str_driftbottle_tarot_TheHangedMan1=0x7f12048a;
    public static final int str_driftbottle_tarot_TheHangedMan1_desc=0x7f12048b;
    public static final int str_driftbottle_tarot_TheHangedMan2=0x7f12048c;
    public static final int str_driftbottle_tarot_TheHangedMan2_desc=0x7f12048d;
    public static final int str_driftbottle_tarot_TheHermit1=0x7f12048e;
    public static final int str_driftbottle_tarot_TheHermit1_desc=0x7f12048f;
    public static final int str_driftbottle_tarot_TheHermit2=0x7f120490;
    public static final int str_driftbottle_tarot_TheHermit2_desc=0x7f120491;
    public static final int str_driftbottle_tarot_TheHierophant1=0x7f120492;
    public static final int str_driftbottle_tarot_TheHierophant1_desc=0x7f120493;
    public static final int str_driftbottle_tarot_TheHierophant2=0x7f120494;
    public static final int str_driftbottle_tarot_TheHierophant2_desc=0x7f120495;
    public static final int str_driftbottle_tarot_TheHighPriestess1=0x7f120496;
    public static final int str_driftbottle_tarot_TheHighPriestess1_desc=0x7f120497;
    public static final int str_driftbottle_tarot_TheHighPriestess2=0x7f120498;
    public static final int str_driftbottle_tarot_TheHighPriestess2_desc=0x7f120499;
    public static final int str_driftbottle_tarot_TheLovers1=0x7f12049a;
    public static final int str_driftbottle_tarot_TheLovers1_desc=0x7f12049b;
    public static final int str_driftbottle_tarot_TheLovers2=0x7f12049c;
    public static final int str_driftbottle_tarot_TheLovers2_desc=0x7f12049d;
    public static final int str_driftbottle_tarot_TheMagician1=0x7f12049e;
    public static final int str_driftbottle_tarot_TheMagician1_desc=0x7f12049f;
    public static final int str_driftbottle_tarot_TheMagician2=0x7f1204a0;
    public static final int str_driftbottle_tarot_TheMagician2_desc=0x7f1204a1;
    public static final int str_driftbottle_tarot_TheMoon1=0x7f1204a2;
    public static final int str_driftbottle_tarot_TheMoon1_desc=0x7f1204a3;
    public static final int str_driftbottle_tarot_TheMoon2=0x7f1204a4;
    public static final int str_driftbottle_tarot_TheMoon2_desc=0x7f1204a5;
    public static final int str_driftbottle_tarot_TheStar1=0x7f1204a6;
    public static final int str_driftbottle_tarot_TheStar1_desc=0x7f1204a7;
    public static final int str_driftbottle_tarot_TheStar2=0x7f1204a8;
    public static final int str_driftbottle_tarot_TheStar2_desc=0x7f1204a9;
    public static final int str_driftbottle_tarot_TheSun1=0x7f1204aa;
    public static final int str_driftbottle_tarot_TheSun1_desc=0x7f1204ab;
    public static final int str_driftbottle_tarot_TheSun2=0x7f1204ac;
    public static final int str_driftbottle_tarot_TheSun2_desc=0x7f1204ad;
    public static final int str_driftbottle_tarot_TheTower1=0x7f1204ae;
    public static final int str_driftbottle_tarot_TheTower1_desc=0x7f1204af;
    public static final int str_driftbottle_tarot_TheTower2=0x7f1204b0;
    public static final int str_driftbottle_tarot_TheTower2_desc=0x7f1204b1;
    public static final int str_driftbottle_tarot_TheWheelofFortune1=0x7f1204b2;
    public static final int str_driftbottle_tarot_TheWheelofFortune1_desc=0x7f1204b3;
    public static final int str_driftbottle_tarot_TheWheelofFortune2=0x7f1204b4;
    public static final int str_driftbottle_tarot_TheWheelofFortune2_desc=0x7f1204b5;
    public static final int str_driftbottle_tarot_TheWorld1=0x7f1204b6;
    public static final int str_driftbottle_tarot_TheWorld1_desc=0x7f1204b7;
    public static final int str_driftbottle_tarot_TheWorld2=0x7f1204b8;
    public static final int str_driftbottle_tarot_TheWorld2_desc=0x7f1204b9;
    /**
     * str_driftbottle_tarot_guide (0x7f1204ba) and tarot_save come after the whole card block
     * because their lowercase first letters sort above the uppercase 'D', 'J', 'S' and 'T' of the
     * card names. Any new card name starting with uppercase would land before guide and push
     * guide's ID up.
     */
    public static final int str_driftbottle_tarot_guide=0x7f1204ba;
    public static final int str_driftbottle_tarot_save=0x7f1204bb;
    public static final int str_driftbottle_typeLetter=0x7f1204bc;
    public static final int str_driftbottle_typeLetter2=0x7f1204bd;
    public static final int str_driftbottle_uploadGifBlockTips=0x7f1204be;
    public static final int str_driftbottle_uploadLimit=0x7f1204bf;
    public static final int str_driftbottle_yearsAgo=0x7f1204c0;
    public static final int str_driftbottle_yes=0x7f1204c1;
    /**
     * The str_duoInteraction_ group puts its uppercase names HighFive, HoldHands, Hug and Title
     * (0x7f1204c2 to 0x7f1204c5) before the lowercase tips names. HighFive precedes HoldHands
     * because 'i' < 'o' at the second letter.
     */
    public static final int str_duoInteraction_HighFive=0x7f1204c2;
    public static final int str_duoInteraction_HoldHands=0x7f1204c3;
    public static final int str_duoInteraction_Hug=0x7f1204c4;
    public static final int str_duoInteraction_Title=0x7f1204c5;
    /**
     * The duoInteraction tips use unpadded numbers, as the camera tips do. tips1 is 0x7f1204c6,
     * tips10 to tips12 are 0x7f1204c7 to 0x7f1204c9, and tips2 only comes at 0x7f1204ca, ending
     * with tips9 at 0x7f1204d1. A tip index therefore cannot be turned into an ID by arithmetic.
     */
    public static final int str_duoInteraction_tips1=0x7f1204c6;
    public static final int str_duoInteraction_tips10=0x7f1204c7;
    public static final int str_duoInteraction_tips11=0x7f1204c8;
    public static final int str_duoInteraction_tips12=0x7f1204c9;
    public static final int str_duoInteraction_tips2=0x7f1204ca;
    public static final int str_duoInteraction_tips3=0x7f1204cb;
    public static final int str_duoInteraction_tips4=0x7f1204cc;
    public static final int str_duoInteraction_tips5=0x7f1204cd;
    public static final int str_duoInteraction_tips6=0x7f1204ce;
    public static final int str_duoInteraction_tips7=0x7f1204cf;
    public static final int str_duoInteraction_tips8=0x7f1204d0;
    public static final int str_duoInteraction_tips9=0x7f1204d1;
    /**
     * str_exchange_YesTitle (0x7f1204d2) sorts first among the exchange fields because 'Y' is
     * uppercase, while yesBtn and yesText, lowercase, end the group at 0x7f1204e1 and 0x7f1204e2.
     * YesTitle and yesText are therefore distinct fields with IDs 16 apart, not neighbours.
     */
    public static final int str_exchange_YesTitle=0x7f1204d2;
    public static final int str_exchange_codeErrorTip1=0x7f1204d3;
    public static final int str_exchange_codeErrorTip2=0x7f1204d4;
    public static final int str_exchange_codeErrorTip3=0x7f1204d5;
    /**
     * The codeErrorTip suffixes run 1, 2, 3, 5, 6, 7, 8, yet their IDs are consecutive: Tip3 is
     * 0x7f1204d5 and Tip5 is 0x7f1204d6. A suffix number therefore cannot be used as an offset
     * from Tip1; each tip must be named.
     */
    public static final int str_exchange_codeErrorTip5=0x7f1204d6;
    public static final int str_exchange_codeErrorTip6=0x7f1204d7;
    public static final int str_exchange_codeErrorTip7=0x7f1204d8;
    public static final int str_exchange_codeErrorTip8=0x7f1204d9;
    public static final int str_exchange_enterTip=0x7f1204da;
    public static final int str_exchange_exchangeBtn=0x7f1204db;
    public static final int str_exchange_history=0x7f1204dc;
    public static final int str_exchange_historyCode=0x7f1204dd;
    public static final int str_exchange_historyDetail=0x7f1204de;
    public static final int str_exchange_historyTime=0x7f1204df;
    public static final int str_exchange_pagename=0x7f1204e0;
    public static final int str_exchange_yesBtn=0x7f1204e1;
    public static final int str_exchange_yesText=0x7f1204e2;
    /**
     * The str_expression_ group holds both an uppercase run, Bomb to Yes (0x7f1204e3 to
     * 0x7f1204fd), and a lowercase run, applaud to triggeredPara (0x7f1204fe to 0x7f120514). Yes
     * is directly followed by applaud because 'Y' (0x59) sorts below 'a' (0x61).
     */
    public static final int str_expression_Bomb=0x7f1204e3;
    public static final int str_expression_Bye=0x7f1204e4;
    public static final int str_expression_Clap=0x7f1204e5;
    public static final int str_expression_Fight=0x7f1204e6;
    public static final int str_expression_Flower=0x7f1204e7;
    public static final int str_expression_Go=0x7f1204e8;
    public static final int str_expression_Good=0x7f1204e9;
    public static final int str_expression_Heartbreak=0x7f1204ea;
    public static final int str_expression_Hi=0x7f1204eb;
    public static final int str_expression_Kiss=0x7f1204ec;
    public static final int str_expression_Laughing=0x7f1204ed;
    public static final int str_expression_Like=0x7f1204ee;
    public static final int str_expression_Love=0x7f1204ef;
    public static final int str_expression_Money=0x7f1204f0;
    public static final int str_expression_Peeking=0x7f1204f1;
    public static final int str_expression_Sleep=0x7f1204f2;
    public static final int str_expression_Smile=0x7f1204f3;
    public static final int str_expression_Sorry=0x7f1204f4;
    public static final int str_expression_Speechless=0x7f1204f5;
    public static final int str_expression_Thanks=0x7f1204f6;
    /**
     * Tips1 to Tips4 (0x7f1204f7 to 0x7f1204fa) sit inside the uppercase expression run, after
     * Thanks ('h' < 'i') and before Woah. They are single-digit suffixes, so unlike the camera
     * tips their text order matches their number order here.
     */
    public static final int str_expression_Tips1=0x7f1204f7;
    public static final int str_expression_Tips2=0x7f1204f8;
    public static final int str_expression_Tips3=0x7f1204f9;
    public static final int str_expression_Tips4=0x7f1204fa;
    public static final int str_expression_Woah=0x7f1204fb;
    public static final int str_expression_Yay=0x7f1204fc;
    public static final int str_expression_Yes=0x7f1204fd;
    public static final int str_expression_applaud=0x7f1204fe;
    /**
     * str_expression_bye (0x7f1204ff) is a different field from str_expression_Bye (0x7f1204e4),
     * since Java names are case-sensitive. The same holds for like and Like, love and Love, sorry
     * and Sorry, and thanks and Thanks. Changing case in a field reference silently selects the
     * other entry, because both names compile.
     */
    public static final int str_expression_bye=0x7f1204ff;
    public static final int str_expression_clown=0x7f120500;
    public static final int str_expression_cool=0x7f120501;
    public static final int str_expression_cry=0x7f120502;
    public static final int str_expression_cryWithLaughter=0x7f120503;
    public static final int str_expression_greet=0x7f120504;
    public static final int str_expression_happy=0x7f120505;
    public static final int str_expression_howling=0x7f120506;
    public static final int str_expression_like=0x7f120507;
    public static final int str_expression_love=0x7f120508;
    public static final int str_expression_no=0x7f120509;
    public static final int str_expression_ok=0x7f12050a;
    public static final int str_expression_questioning=0x7f12050b;
    public static final int str_expression_raisethegun=0x7f12050c;
    public static final int str_expression_sad=0x7f12050d;
    public static final int str_expression_shipping=0x7f12050e;
    public static final int str_expression_shocked=0x7f12050f;
    public static final int str_expression_shy=0x7f120510;
    public static final int str_expression_sorry=0x7f120511;
    public static final int str_expression_stunned=0x7f120512;
    public static final int str_expression_thanks=0x7f120513;
    public static final int str_expression_triggeredPara=0x7f120514;
    /**
     * The str_feeds_ group runs from abandonDraft (0x7f120515) to view (0x7f120542). btnViewAll,
     * btnViewAllContent and btnViewAllReplies take 0x7f12051d to 0x7f12051f in prefix order,
     * followed by btnViewNumReplies, since 'A' < 'N'.
     */
    public static final int str_feeds_abandonDraft=0x7f120515;
    public static final int str_feeds_allComments=0x7f120516;
    public static final int str_feeds_allPosts=0x7f120517;
    public static final int str_feeds_authorTag=0x7f120518;
    public static final int str_feeds_btnAll=0x7f120519;
    public static final int str_feeds_btnDelete=0x7f12051a;
    public static final int str_feeds_btnLike=0x7f12051b;
    public static final int str_feeds_btnPublish=0x7f12051c;
    public static final int str_feeds_btnViewAll=0x7f12051d;
    public static final int str_feeds_btnViewAllContent=0x7f12051e;
    public static final int str_feeds_btnViewAllReplies=0x7f12051f;
    public static final int str_feeds_btnViewNumReplies=0x7f120520;
    public static final int str_feeds_confirmCommentDelete=0x7f120521;
    public static final int str_feeds_confirmPostDelete=0x7f120522;
    public static final int str_feeds_followingTabEmpty=0x7f120523;
    public static final int str_feeds_friendTabEmpty=0x7f120524;
    public static final int str_feeds_hashtagPosts=0x7f120525;
    public static final int str_feeds_hashtagViews=0x7f120526;
    public static final int str_feeds_publishDate=0x7f120527;
    public static final int str_feeds_replyTips=0x7f120528;
    public static final int str_feeds_socialTagFriends=0x7f120529;
    public static final int str_feeds_tabExplore=0x7f12052a;
    public static final int str_feeds_tabFeeds=0x7f12052b;
    public static final int str_feeds_tabFollowing=0x7f12052c;
    public static final int str_feeds_tabFriends=0x7f12052d;
    public static final int str_feeds_tipFailedToPublish=0x7f12052e;
    public static final int str_feeds_tipPublished=0x7f12052f;
    public static final int str_feeds_tipsCommentDeleted=0x7f120530;
    public static final int str_feeds_tipsGIFNotSupported=0x7f120531;
    public static final int str_feeds_tipsHashtagLimit=0x7f120532;
    public static final int str_feeds_tipsNoComment=0x7f120533;
    public static final int str_feeds_tipsPicUploadFailed=0x7f120534;
    public static final int str_feeds_tipsPostDeleted1=0x7f120535;
    public static final int str_feeds_tipsPostDeleted2=0x7f120536;
    public static final int str_feeds_tipsPublishComment=0x7f120537;
    public static final int str_feeds_tipsPublishPost=0x7f120538;
    public static final int str_feeds_tipsWordCountLimit=0x7f120539;
    public static final int str_feeds_titleAddHashtags=0x7f12053a;
    public static final int str_feeds_titleAllHashtags=0x7f12053b;
    public static final int str_feeds_titleAllReplies=0x7f12053c;
    public static final int str_feeds_titleHotTopics=0x7f12053d;
    public static final int str_feeds_titleRankByHottest=0x7f12053e;
    public static final int str_feeds_titleRankByLatest=0x7f12053f;
    public static final int str_feeds_totalPosts=0x7f120540;
    public static final int str_feeds_totalViews=0x7f120541;
    public static final int str_feeds_view=0x7f120542;
    /**
     * The str_general_ fields start with the uppercase names BtnSetting, DragAdjustOrder and
     * EditBtn (0x7f120543 to 0x7f120545), then admin. btncustomise (0x7f120554) comes after btnYes
     * (0x7f120553) rather than beside btnConfirm, because lowercase 'c' sorts above uppercase 'Y'.
     */
    public static final int str_general_BtnSetting=0x7f120543;
    public static final int str_general_DragAdjustOrder=0x7f120544;
    public static final int str_general_EditBtn=0x7f120545;
    public static final int str_general_admin=0x7f120546;
    public static final int str_general_btnConfirm=0x7f120547;
    public static final int str_general_btnGotIt=0x7f120548;
    public static final int str_general_btnMore=0x7f120549;
    public static final int str_general_btnNext=0x7f12054a;
    public static final int str_general_btnNext2=0x7f12054b;
    public static final int str_general_btnNo=0x7f12054c;
    public static final int str_general_btnOk=0x7f12054d;
    public static final int str_general_btnPrev=0x7f12054e;
    public static final int str_general_btnRemove=0x7f12054f;
    public static final int str_general_btnReport=0x7f120550;
    public static final int str_general_btnRetry=0x7f120551;
    public static final int str_general_btnViewMore=0x7f120552;
    public static final int str_general_btnYes=0x7f120553;
    public static final int str_general_btncustomise=0x7f120554;
    public static final int str_general_communityGuide=0x7f120555;
    public static final int str_general_creator=0x7f120556;
    public static final int str_general_emojiTip=0x7f120557;
    public static final int str_general_enterTip=0x7f120558;
    public static final int str_general_eventMod=0x7f120559;
    /**
     * str_general_hourAgo (0x7f12055a) and str_general_minAgo (0x7f12055d) are distinct from the
     * unprefixed hours_ago (0x7f120203) and minutes_ago (0x7f120242), and from
     * str_driftbottle_minutesAgo (0x7f120447). The same idea appears under several names, and each
     * name carries its own ID.
     */
    public static final int str_general_hourAgo=0x7f12055a;
    public static final int str_general_latest=0x7f12055b;
    public static final int str_general_loadingFailBtn=0x7f12055c;
    public static final int str_general_minAgo=0x7f12055d;
    public static final int str_general_private=0x7f12055e;
    public static final int str_general_public=0x7f12055f;
    public static final int str_general_recent=0x7f120560;
    public static final int str_general_reconnecting=0x7f120561;
    public static final int str_general_tipFailed=0x7f120562;
    public static final int str_general_tipInternetFail=0x7f120563;
    public static final int str_general_tipSuccessful=0x7f120564;
    public static final int str_general_today=0x7f120565;
    public static final int str_general_yesterday=0x7f120566;
    public static final int str_guide_bodyGuideInfo=0x7f120567;
    public static final int str_guide_bodyIntroCommunityGuide=0x7f120568;
    public static final int str_guide_btnAcquireAndWearTitle=0x7f120569;
    public static final int str_guide_btnAcquireOnly=0x7f12056a;
    public static final int str_guide_btnAcquireTitle=0x7f12056b;
    public static final int str_guide_btnComplete=0x7f12056c;
    public static final int str_guide_btnGo=0x7f12056d;
    public static final int str_guide_btnGoMeetNewPlayers=0x7f12056e;
    /**
     * contentGuideTips1 to 5 take 0x7f12056f to 0x7f120573, and tabGuideTips1 to 5 follow at
     * 0x7f120574 to 0x7f120578, because "content" sorts before "tab". The two sets line up by
     * index: content tip n is 0x7f12056e plus n, and tab tip n is 0x7f120573 plus n.
     */
    public static final int str_guide_contentGuideTips1=0x7f12056f;
    public static final int str_guide_contentGuideTips2=0x7f120570;
    public static final int str_guide_contentGuideTips3=0x7f120571;
    public static final int str_guide_contentGuideTips4=0x7f120572;
    public static final int str_guide_contentGuideTips5=0x7f120573;
    public static final int str_guide_tabGuideTips1=0x7f120574;
    public static final int str_guide_tabGuideTips2=0x7f120575;
    public static final int str_guide_tabGuideTips3=0x7f120576;
    public static final int str_guide_tabGuideTips4=0x7f120577;
    public static final int str_guide_tabGuideTips5=0x7f120578;
    public static final int str_guide_tipsGuide=0x7f120579;
    public static final int str_guide_titleAcquiredSuccessfully=0x7f12057a;
    public static final int str_guide_titleCommunityGuide=0x7f12057b;
    public static final int str_guide_titleGoMeetNewPlayers=0x7f12057c;
    public static final int str_guide_titleGuideInfo=0x7f12057d;
    public static final int str_guide_titleGuideTips=0x7f12057e;
    public static final int str_guide_titleHowtoBeCommunityGuide1=0x7f12057f;
    public static final int str_guide_titleHowtoBeCommunityGuide2=0x7f120580;
    public static final int str_guide_titleHowtoBeCommunityGuide3=0x7f120581;
    public static final int str_guide_titleIntroCommunityGuide=0x7f120582;
    /**
     * titleTask1 to titleTask4 hold 0x7f120583 to 0x7f120586. With single-digit suffixes, text
     * order equals number order. They sort after titleIntroCommunityGuide because 'T' in "Task" is
     * above 'I' in "Intro".
     */
    public static final int str_guide_titleTask1=0x7f120583;
    public static final int str_guide_titleTask2=0x7f120584;
    public static final int str_guide_titleTask3=0x7f120585;
    public static final int str_guide_titleTask4=0x7f120586;
    public static final int str_guide_toastAcquired=0x7f120587;
    public static final int str_guide_toastAcquiredAndWorn=0x7f120588;
    /**
     * The str_insetting_ group starts with eight uppercase names, CategoryCustomize to
     * TabPerformance (0x7f120589 to 0x7f120590), before the lowercase agreeAvatarClone at
     * 0x7f120591. Category sorts before Item, and Item before Tab, by the letters 'C' < 'I' < 'T'.
     */
    public static final int str_insetting_CategoryCustomize=0x7f120589;
    public static final int str_insetting_CategoryGraphic=0x7f12058a;
    public static final int str_insetting_ItemAvatarDisplayQuality=0x7f12058b;
    public static final int str_insetting_ItemFrameRate=0x7f12058c;
    public static final int str_insetting_ItemGraphic=0x7f12058d;
    public static final int str_insetting_ItemResolution=0x7f12058e;
    public static final int str_insetting_TabConventional=0x7f12058f;
    public static final int str_insetting_TabPerformance=0x7f120590;
    public static final int str_insetting_agreeAvatarClone=0x7f120591;
    /**
     * agreeAvatarCloneChoice1 to 3 (0x7f120592 to 0x7f120594) follow agreeAvatarClone (0x7f120591)
     * because that name is their prefix. agreeInteraction then comes at 0x7f120595, since 'I'
     * after "agree" is above 'A'.
     */
    public static final int str_insetting_agreeAvatarCloneChoice1=0x7f120592;
    public static final int str_insetting_agreeAvatarCloneChoice2=0x7f120593;
    public static final int str_insetting_agreeAvatarCloneChoice3=0x7f120594;
    public static final int str_insetting_agreeInteraction=0x7f120595;
    public static final int str_insetting_agreeNearMe=0x7f120596;
    public static final int str_insetting_agreeNearMeExp=0x7f120597;
    public static final int str_insetting_agreeURL=0x7f120598;
    public static final int str_insetting_antialiasing=0x7f120599;
    public static final int str_insetting_avatarDownloadTip=0x7f12059a;
    public static final int str_insetting_avatarDynamicBones=0x7f12059b;
    public static final int str_insetting_avatarMaxDownload=0x7f12059c;
    public static final int str_insetting_avatarSound=0x7f12059d;
    public static final int str_insetting_comprehensive=0x7f12059e;
    public static final int str_insetting_downgradeItem=0x7f12059f;
    public static final int str_insetting_downgradeTip=0x7f1205a0;
    public static final int str_insetting_equipmentPressure=0x7f1205a1;

  // String resource ID constants.
    public static final int str_insetting_generalBgm=0x7f1205a2;
    /**
     * str_insetting_interaction (0x7f1205a3) comes right after generalBgm (0x7f1205a2), and mic
     * and micVolume follow. mic precedes micVolume because the shorter name is a prefix of the
     * longer one.
     */
    public static final int str_insetting_interaction=0x7f1205a3;
    public static final int str_insetting_mic=0x7f1205a4;
    public static final int str_insetting_micVolume=0x7f1205a5;
    public static final int str_insetting_noShowFriendsPortal=0x7f1205a6;
    /**
     * The eight options fields run Autoadjust, Customize, High, Low, Middle, Recommend, Turnoff,
     * Turnon, at 0x7f1205a7 to 0x7f1205ae. Turnoff precedes Turnon because 'f' < 'n'. The order is
     * by spelling, not by any level, so Low (0x7f1205aa) sits between High and Middle.
     */
    public static final int str_insetting_optionsAutoadjust=0x7f1205a7;
    public static final int str_insetting_optionsCustomize=0x7f1205a8;
    public static final int str_insetting_optionsHigh=0x7f1205a9;
    public static final int str_insetting_optionsLow=0x7f1205aa;
    public static final int str_insetting_optionsMiddle=0x7f1205ab;
    public static final int str_insetting_optionsRecommend=0x7f1205ac;
    public static final int str_insetting_optionsTurnoff=0x7f1205ad;
    public static final int str_insetting_optionsTurnon=0x7f1205ae;
    public static final int str_insetting_other=0x7f1205af;
    public static final int str_insetting_playerVolume=0x7f1205b0;
    public static final int str_insetting_postEffect=0x7f1205b1;
    /**
     * pressureHigher, pressureSeverely and pressureSmooth (0x7f1205b2 to 0x7f1205b4) sort by 'H' <
     * 'S', then 'e' < 'm'. equipmentPressure, declared above at 0x7f1205a1, is a separate field
     * whose name does not share the pressure prefix.
     */
    public static final int str_insetting_pressureHigher=0x7f1205b2;
    public static final int str_insetting_pressureSeverely=0x7f1205b3;
    public static final int str_insetting_pressureSmooth=0x7f1205b4;
    public static final int str_insetting_shadowQuality=0x7f1205b5;
    public static final int str_insetting_showAvatarSpecial=0x7f1205b6;
    public static final int str_insetting_showNameplate=0x7f1205b7;
    public static final int str_insetting_systemSound=0x7f1205b8;
    public static final int str_insetting_urlWinText=0x7f1205b9;
    public static final int str_insetting_userSpeak=0x7f1205ba;
    /**
     * str_launch_PerformanceInterception (0x7f1205bb) sorts before contact, contactEnter and
     * tipTitle because uppercase 'P' is below every lowercase letter. contact precedes
     * contactEnter by the prefix rule.
     */
    public static final int str_launch_PerformanceInterception=0x7f1205bb;
    public static final int str_launch_contact=0x7f1205bc;
    public static final int str_launch_contactEnter=0x7f1205bd;
    public static final int str_launch_tipTitle=0x7f1205be;
    /**
     * loadingStage1Text (0x7f1205bf) comes before loadingStage2Text1 and loadingStage2Text2. Then
     * comes tip (0x7f1205c2), which precedes tips_001 because "tip" is a prefix of "tips_001".
     */
    public static final int str_loading_loadingStage1Text=0x7f1205bf;
    public static final int str_loading_loadingStage2Text1=0x7f1205c0;
    public static final int str_loading_loadingStage2Text2=0x7f1205c1;
    public static final int str_loading_tip=0x7f1205c2;
    /**
     * The loading tips use three-digit padded numbers, so text order equals number order. tips_001
     * is 0x7f1205c3 and tips_035 is 0x7f1205e5; 0x5e5 minus 0x5c3 is 0x22, or 34, so the run holds
     * 35 consecutive IDs, and tips_n is 0x7f1205c2 plus n (tips_010 is 0x7f1205cc).
     */
    public static final int str_loading_tips_001=0x7f1205c3;
    public static final int str_loading_tips_002=0x7f1205c4;
    public static final int str_loading_tips_003=0x7f1205c5;
    public static final int str_loading_tips_004=0x7f1205c6;
    public static final int str_loading_tips_005=0x7f1205c7;
    public static final int str_loading_tips_006=0x7f1205c8;
    public static final int str_loading_tips_007=0x7f1205c9;
    public static final int str_loading_tips_008=0x7f1205ca;
    public static final int str_loading_tips_009=0x7f1205cb;
    public static final int str_loading_tips_010=0x7f1205cc;
    public static final int str_loading_tips_011=0x7f1205cd;
    public static final int str_loading_tips_012=0x7f1205ce;
    public static final int str_loading_tips_013=0x7f1205cf;
    public static final int str_loading_tips_014=0x7f1205d0;
    public static final int str_loading_tips_015=0x7f1205d1;
    public static final int str_loading_tips_016=0x7f1205d2;
    public static final int str_loading_tips_017=0x7f1205d3;
    public static final int str_loading_tips_018=0x7f1205d4;
    public static final int str_loading_tips_019=0x7f1205d5;
    public static final int str_loading_tips_020=0x7f1205d6;
    public static final int str_loading_tips_021=0x7f1205d7;
    public static final int str_loading_tips_022=0x7f1205d8;
    public static final int str_loading_tips_023=0x7f1205d9;
    public static final int str_loading_tips_024=0x7f1205da;
    public static final int str_loading_tips_025=0x7f1205db;
    public static final int str_loading_tips_026=0x7f1205dc;
    public static final int str_loading_tips_027=0x7f1205dd;
    public static final int str_loading_tips_028=0x7f1205de;
    public static final int str_loading_tips_029=0x7f1205df;
    public static final int str_loading_tips_030=0x7f1205e0;
    public static final int str_loading_tips_031=0x7f1205e1;
    public static final int str_loading_tips_032=0x7f1205e2;
    public static final int str_loading_tips_033=0x7f1205e3;
    public static final int str_loading_tips_034=0x7f1205e4;
    public static final int str_loading_tips_035=0x7f1205e5;
    /**
     * The loading window fields split into winFail (Enter and Load, 0x7f1205e6 to 0x7f1205eb) and
     * winNoLoad (0x7f1205ec to 0x7f1205ee). winFailEnterBtn precedes winFailEnterTitle, and
     * winFailLoadBtn1 and 2 precede winFailLoadText and winFailLoadTitle, all by plain character
     * order.
     */
    public static final int str_loading_winFailEnterBtn=0x7f1205e6;
    public static final int str_loading_winFailEnterTitle=0x7f1205e7;
    public static final int str_loading_winFailLoadBtn1=0x7f1205e8;
    public static final int str_loading_winFailLoadBtn2=0x7f1205e9;
    public static final int str_loading_winFailLoadText=0x7f1205ea;
    public static final int str_loading_winFailLoadTitle=0x7f1205eb;
    public static final int str_loading_winNoLoadBtn=0x7f1205ec;
    public static final int str_loading_winNoLoadText=0x7f1205ed;
    public static final int str_loading_winNoLoadTitle=0x7f1205ee;
    /**
     * The str_login_ group opens with ten uppercase names, BoundSuccessTip3 to UnboundTip
     * (0x7f1205ef to 0x7f1205f8), then acctBoundSuccessTip1 at 0x7f1205f9. So BoundSuccessTip3 and
     * acctBoundSuccessTip1 and 2 are not neighbours, even though their names look like one
     * numbered series.
     */
    public static final int str_login_BoundSuccessTip3=0x7f1205ef;
    public static final int str_login_Facebook=0x7f1205f0;
    public static final int str_login_Google=0x7f1205f1;
    public static final int str_login_Line=0x7f1205f2;
    public static final int str_login_SafetyCheckWinBtn=0x7f1205f3;
    public static final int str_login_SafetyCheckWinText=0x7f1205f4;
    public static final int str_login_SafetyCheckWinTitle=0x7f1205f5;
    public static final int str_login_SettingAcctBtn=0x7f1205f6;
    public static final int str_login_TikTok=0x7f1205f7;
    public static final int str_login_UnboundTip=0x7f1205f8;
    public static final int str_login_acctBoundSuccessTip1=0x7f1205f9;
    public static final int str_login_acctBoundSuccessTip2=0x7f1205fa;
    public static final int str_login_acctBoundTip1=0x7f1205fb;
    public static final int str_login_acctBoundTip2=0x7f1205fc;
    public static final int str_login_acctBoundTip3=0x7f1205fd;
    public static final int str_login_acctPageLogout=0x7f1205fe;
    public static final int str_login_acctPagePassword=0x7f1205ff;
    public static final int str_login_acctPagePasswordChange=0x7f120600;
    public static final int str_login_acctPagePasswordCreate=0x7f120601;
    public static final int str_login_acctPageTab1=0x7f120602;
    public static final int str_login_acctPageTab2=0x7f120603;
    public static final int str_login_acctPageUnbound=0x7f120604;
    public static final int str_login_acctPasswordCheckTip1=0x7f120605;
    public static final int str_login_acctPasswordCheckTip2=0x7f120606;
    public static final int str_login_acctPasswordCheckTip3=0x7f120607;
    /**
     * The acctUbound fields (0x7f120608 to 0x7f12061e) all come before acctUnboundBtn
     * (0x7f12061f), because 'b' < 'n' at the sixth letter. Both spellings stand as written and are
     * separate names. Searching for only one spelling finds only part of the unbound fields.
     */
    public static final int str_login_acctUboundFailTip=0x7f120608;
    public static final int str_login_acctUboundMailText=0x7f120609;
    public static final int str_login_acctUboundMailText1=0x7f12060a;
    public static final int str_login_acctUboundMailText2=0x7f12060b;
    public static final int str_login_acctUboundMailText3=0x7f12060c;
    public static final int str_login_acctUboundMailText4=0x7f12060d;
    public static final int str_login_acctUboundMailText5=0x7f12060e;
    public static final int str_login_acctUboundPhoneMail=0x7f12060f;
    public static final int str_login_acctUboundPhoneText=0x7f120610;
    public static final int str_login_acctUboundPhoneText1=0x7f120611;
    public static final int str_login_acctUboundPhoneText2=0x7f120612;
    public static final int str_login_acctUboundPhoneText3=0x7f120613;
    public static final int str_login_acctUboundPhoneText4=0x7f120614;
    public static final int str_login_acctUboundPhoneText5=0x7f120615;
    public static final int str_login_acctUboundPhoneTitle=0x7f120616;
    /**
     * acctUboundWin1BtnL (0x7f120617) and acctUboundWin1BtnR (0x7f120618) form a left/right pair
     * by suffix, L before R. The same L/R pairing appears in ageWin1BtnL/R at 0x7f120628 and
     * 0x7f120629, and in logoutAcctCheckAssetsWinBtnL/R at 0x7f12064f and 0x7f120650.
     */
    public static final int str_login_acctUboundWin1BtnL=0x7f120617;
    public static final int str_login_acctUboundWin1BtnR=0x7f120618;
    public static final int str_login_acctUboundWin1Text=0x7f120619;
    public static final int str_login_acctUboundWin1Title=0x7f12061a;
    public static final int str_login_acctUboundWin2Text=0x7f12061b;
    public static final int str_login_acctUboundWin2Title=0x7f12061c;
    public static final int str_login_acctUboundWin3Text=0x7f12061d;
    public static final int str_login_acctUboundWin3Title=0x7f12061e;
    public static final int str_login_acctUnboundBtn=0x7f12061f;
    public static final int str_login_acctUnboundSuccessTip1=0x7f120620;
    public static final int str_login_acctUnboundSuccessTip2=0x7f120621;
    public static final int str_login_acctUnboundSuccessTip3=0x7f120622;
    public static final int str_login_ageSetTips=0x7f120623;
    public static final int str_login_ageText=0x7f120624;
    public static final int str_login_ageTextBold=0x7f120625;
    public static final int str_login_ageTextTip=0x7f120626;
    public static final int str_login_ageTitle=0x7f120627;
    public static final int str_login_ageWin1BtnL=0x7f120628;
    public static final int str_login_ageWin1BtnR=0x7f120629;
    public static final int str_login_ageWin1Text=0x7f12062a;
    public static final int str_login_ageWin2Btn=0x7f12062b;
    public static final int str_login_ageWin2Text=0x7f12062c;
    public static final int str_login_ageWin2Text1=0x7f12062d;
    public static final int str_login_ageWin2Text2=0x7f12062e;
    public static final int str_login_ageWin3Tip=0x7f12062f;
    /**
     * The agreeNew fields pair a policy set, PP (0x7f120630 to 0x7f120632), with a terms set, TOS
     * (0x7f120633 to 0x7f120635). Each has a button, text and title, but the PP button is named
     * Btn2 and the TOS button Btn1. Match them by field name, not by the digit.
     */
    public static final int str_login_agreeNewPPBtn2=0x7f120630;
    public static final int str_login_agreeNewPPText=0x7f120631;
    public static final int str_login_agreeNewPPTitle=0x7f120632;
    public static final int str_login_agreeNewTOSBtn1=0x7f120633;
    public static final int str_login_agreeNewTOSText=0x7f120634;
    public static final int str_login_agreeNewTOSTitle=0x7f120635;
    public static final int str_login_agreePolicy=0x7f120636;
    public static final int str_login_agreePolicyPrivacy=0x7f120637;
    public static final int str_login_agreePolicyService=0x7f120638;
    public static final int str_login_appleID=0x7f120639;
    public static final int str_login_boundEnterEmailTip=0x7f12063a;
    public static final int str_login_boundEnterPhoneTip=0x7f12063b;
    public static final int str_login_changeLogin=0x7f12063c;
    public static final int str_login_changePasdWinText=0x7f12063d;
    public static final int str_login_changePwdTip=0x7f12063e;
    public static final int str_login_changeSign=0x7f12063f;
    public static final int str_login_codeBtn=0x7f120640;
    public static final int str_login_codeCheckTip1=0x7f120641;
    public static final int str_login_codeCheckTip2=0x7f120642;
    public static final int str_login_codeCheckTip3=0x7f120643;
    public static final int str_login_codePageResend=0x7f120644;
    public static final int str_login_codePageResend1=0x7f120645;
    public static final int str_login_codePageText=0x7f120646;
    public static final int str_login_codePageTitle=0x7f120647;
    public static final int str_login_deleteAccountPro=0x7f120648;
    public static final int str_login_deletedAccount=0x7f120649;
    public static final int str_login_lastLogin=0x7f12064a;
    public static final int str_login_login=0x7f12064b;
    public static final int str_login_loginFail=0x7f12064c;
    public static final int str_login_logoutAcctCheckAssetsText1=0x7f12064d;
    public static final int str_login_logoutAcctCheckAssetsText2=0x7f12064e;
    public static final int str_login_logoutAcctCheckAssetsWinBtnL=0x7f12064f;
    public static final int str_login_logoutAcctCheckAssetsWinBtnR=0x7f120650;
    public static final int str_login_logoutAcctCheckAssetsWinText=0x7f120651;
    public static final int str_login_logoutAcctCheckAssetsWinTitle=0x7f120652;
    public static final int str_login_logoutAcctCheckBtn1=0x7f120653;
    public static final int str_login_logoutAcctCheckBtn2=0x7f120654;
    public static final int str_login_logoutAcctCheckNo=0x7f120655;
    public static final int str_login_logoutAcctCheckText1=0x7f120656;
    public static final int str_login_logoutAcctCheckText2=0x7f120657;
    /**
     * logoutAcctCheckText2Detail (0x7f120658) directly follows Text2 and precedes Text3, because
     * the base name is its prefix. The same base-then-Detail layout holds for Text3 and
     * Text3Detail, and in the logoutCondition set for Text2, Text3 and Text5.
     */
    public static final int str_login_logoutAcctCheckText2Detail=0x7f120658;
    public static final int str_login_logoutAcctCheckText3=0x7f120659;
    public static final int str_login_logoutAcctCheckText3Detail=0x7f12065a;
    public static final int str_login_logoutAcctCheckYes=0x7f12065b;
    public static final int str_login_logoutCancelBtn1=0x7f12065c;
    public static final int str_login_logoutCancelBtn2=0x7f12065d;
    public static final int str_login_logoutCancelText=0x7f12065e;
    public static final int str_login_logoutConditionAgree=0x7f12065f;
    public static final int str_login_logoutConditionText1=0x7f120660;
    public static final int str_login_logoutConditionText2=0x7f120661;
    public static final int str_login_logoutConditionText2Detail=0x7f120662;
    public static final int str_login_logoutConditionText3=0x7f120663;
    public static final int str_login_logoutConditionText3Detail=0x7f120664;
    /**
     * logoutConditionText5 (0x7f120665) follows Text3Detail directly, with Text5Detail at
     * 0x7f120666. The suffix numbers skip but the IDs do not, so a text index cannot be turned
     * into an ID here either.
     */
    public static final int str_login_logoutConditionText5=0x7f120665;
    public static final int str_login_logoutConditionText5Detail=0x7f120666;
    public static final int str_login_logoutConditionTip=0x7f120667;
    public static final int str_login_logoutDeleteing=0x7f120668;
    public static final int str_login_logoutDoubleConfirmBtn1=0x7f120669;
    public static final int str_login_logoutDoubleConfirmBtn2=0x7f12066a;
    public static final int str_login_logoutDoubleConfirmText1=0x7f12066b;
    public static final int str_login_logoutDoubleConfirmText2=0x7f12066c;
    /**
     * logoutDoubleConfirmText2Plus (0x7f12066d) sits between Text2 and Text3 by the prefix rule.
     * Its two buttons, Btn1 and Btn2, come first at 0x7f120669 and 0x7f12066a because 'B' is below
     * 'T'.
     */
    public static final int str_login_logoutDoubleConfirmText2Plus=0x7f12066d;
    public static final int str_login_logoutDoubleConfirmText3=0x7f12066e;
    public static final int str_login_logoutReminderAgree=0x7f12066f;
    public static final int str_login_logoutReminderText1=0x7f120670;
    public static final int str_login_logoutReminderTip=0x7f120671;
    public static final int str_login_logoutSdkTip=0x7f120672;
    public static final int str_login_logoutSuccessBtn=0x7f120673;
    public static final int str_login_logoutSuccessText1=0x7f120674;
    public static final int str_login_logoutSuccessText2=0x7f120675;
    public static final int str_login_logoutname=0x7f120676;
    public static final int str_login_mailCheckTip1=0x7f120677;
    public static final int str_login_mailCheckTip2=0x7f120678;
    public static final int str_login_mailInputTip=0x7f120679;
    public static final int str_login_mailMessage=0x7f12067a;
    public static final int str_login_moreLogin=0x7f12067b;
    public static final int str_login_offlineWinBtn=0x7f12067c;
    public static final int str_login_offlineWinText=0x7f12067d;
    public static final int str_login_offlineWinTitle=0x7f12067e;
    /**
     * pageNameLoginBtn (0x7f12067f) sorts before pageNamelogout (0x7f120680) because uppercase 'L'
     * is below lowercase 'l'. pageNamelogoutReminder then follows by the prefix rule. The mixed
     * case of "Name" and "name" is part of each field's exact name.
     */
    public static final int str_login_pageNameLoginBtn=0x7f12067f;
    public static final int str_login_pageNamelogout=0x7f120680;
    public static final int str_login_pageNamelogoutReminder=0x7f120681;
    public static final int str_login_passportResetTip1=0x7f120682;
    public static final int str_login_passportResetTip3=0x7f120683;
    public static final int str_login_passportResetTip4=0x7f120684;
    public static final int str_login_passportResetYesTip=0x7f120685;
    public static final int str_login_passwordForget=0x7f120686;
    public static final int str_login_passwordInputBtn=0x7f120687;
    /**
     * passwordInputRequire (0x7f120688) precedes passwordInputRequire1 and 2. passwordInputBtn
     * comes first of all at 0x7f120687, since 'B' < 'R'. passwordInputTip1, Tip2 and Title follow,
     * with Tip before Title because 'p' < 't' at the fourth letter.
     */
    public static final int str_login_passwordInputRequire=0x7f120688;
    public static final int str_login_passwordInputRequire1=0x7f120689;
    public static final int str_login_passwordInputRequire2=0x7f12068a;
    public static final int str_login_passwordInputTip1=0x7f12068b;
    public static final int str_login_passwordInputTip2=0x7f12068c;
    public static final int str_login_passwordInputTitle=0x7f12068d;
    public static final int str_login_phoneCheckTip1=0x7f12068e;
    public static final int str_login_phoneCheckTip2=0x7f12068f;
    public static final int str_login_phoneInputTip=0x7f120690;
    public static final int str_login_phoneMail=0x7f120691;
    public static final int str_login_phoneMailTab1=0x7f120692;
    public static final int str_login_phoneMailTab2=0x7f120693;
    public static final int str_login_phoneMessage=0x7f120694;
    public static final int str_login_requestTimeoutTip=0x7f120695;
    public static final int str_login_resetPwdChoose=0x7f120696;
    public static final int str_login_resetPwdEnterMail=0x7f120697;
    public static final int str_login_resetPwdEnterPhone=0x7f120698;
    public static final int str_login_resetPwdPageCheckTip1=0x7f120699;
    public static final int str_login_resetPwdPageCheckTip2=0x7f12069a;
    public static final int str_login_resetPwdPageName=0x7f12069b;
    public static final int str_login_resetPwdPageText=0x7f12069c;
    public static final int str_login_resetPwdPageText1=0x7f12069d;
    public static final int str_login_resetPwdPageTipText=0x7f12069e;
    public static final int str_login_resetPwdPageTitle=0x7f12069f;
    public static final int str_login_resetPwdPhoneCheckTip=0x7f1206a0;
    public static final int str_login_sendCodeCheck=0x7f1206a1;
    /**
     * signup (0x7f1206a2), signuped (0x7f1206a3) and signupedexplain (0x7f1206a4) each extend the
     * one before. They are the last of the login fields, so str_me_AboutMe takes the next ID,
     * 0x7f1206a5.
     */
    public static final int str_login_signup=0x7f1206a2;
    public static final int str_login_signuped=0x7f1206a3;
    public static final int str_login_signupedexplain=0x7f1206a4;
    public static final int str_me_AboutMe=0x7f1206a5;
    public static final int str_me_AboutMeEmpty=0x7f1206a6;
    public static final int str_me_AvatarShowChoose=0x7f1206a7;
    public static final int str_me_AvatarShowEmpty=0x7f1206a8;
    public static final int str_me_AvatarShowTip=0x7f1206a9;
    public static final int str_me_AvatarShowTitle=0x7f1206aa;
    public static final int str_me_BioEnter=0x7f1206ab;
    public static final int str_me_BioTitle=0x7f1206ac;
    public static final int str_me_Help=0x7f1206ad;
    public static final int str_me_IDTitle=0x7f1206ae;
    public static final int str_me_LanguageAdd=0x7f1206af;
    public static final int str_me_LanguageAdd1=0x7f1206b0;
    public static final int str_me_LanguageChoose=0x7f1206b1;
    public static final int str_me_LanguageCustom=0x7f1206b2;
    public static final int str_me_LanguageEnter=0x7f1206b3;
    public static final int str_me_LanguageMaxTip=0x7f1206b4;
    public static final int str_me_LanguageTitle=0x7f1206b5;
    public static final int str_me_MyLanguage=0x7f1206b6;
    public static final int str_me_NoSaveWin=0x7f1206b7;
    public static final int str_me_ShowOnline=0x7f1206b8;
    public static final int str_me_ShowOnlineText=0x7f1206b9;
    /**
     * str_me_Status24 (0x7f1206ba) sorts before StatusCustom (0x7f1206bb) because the digit '2'
     * (0x32) is below 'C' (0x43). StatusDefault, StatusEmojiEnter and StatusEnter then follow, and
     * StatusEmojiEnter precedes StatusEnter because 'm' < 'n'.
     */
    public static final int str_me_Status24=0x7f1206ba;
    public static final int str_me_StatusCustom=0x7f1206bb;
    public static final int str_me_StatusDefault=0x7f1206bc;
    public static final int str_me_StatusEmojiEnter=0x7f1206bd;
    public static final int str_me_StatusEnter=0x7f1206be;
    /**
     * StatusItem01 to 08 use two-digit padding, so text order equals number order. Item n is
     * 0x7f1206be plus n; for example, Item08 is 0x7f1206c6. StatusNo and StatusTitle follow, since
     * 'N' and 'T' sort above 'I'.
     */
    public static final int str_me_StatusItem01=0x7f1206bf;
    public static final int str_me_StatusItem02=0x7f1206c0;
    public static final int str_me_StatusItem03=0x7f1206c1;
    public static final int str_me_StatusItem04=0x7f1206c2;
    public static final int str_me_StatusItem05=0x7f1206c3;
    public static final int str_me_StatusItem06=0x7f1206c4;
    public static final int str_me_StatusItem07=0x7f1206c5;
    public static final int str_me_StatusItem08=0x7f1206c6;
    public static final int str_me_StatusNo=0x7f1206c7;
    public static final int str_me_StatusTitle=0x7f1206c8;
    public static final int str_me_TagAdd=0x7f1206c9;
    public static final int str_me_TagEnter=0x7f1206ca;
    public static final int str_me_TagMaxTip=0x7f1206cb;
    public static final int str_me_TagTitle=0x7f1206cc;
    /**
     * The eleven str_me_Title fields run from TitleBtnCancelWear (0x7f1206cd) to TitleWearTip
     * (0x7f1206d7); 0x6d7 minus 0x6cd is 10, plus one gives 11. TitleTobewear sits before
     * TitleWear because 'T' < 'W', and TitleWearMaxTip precedes TitleWearTip because 'M' < 'T'.
     */
    public static final int str_me_TitleBtnCancelWear=0x7f1206cd;
    public static final int str_me_TitleFailWear=0x7f1206ce;
    public static final int str_me_TitleHave=0x7f1206cf;
    public static final int str_me_TitleNoGet=0x7f1206d0;
    public static final int str_me_TitleNotWearTip=0x7f1206d1;
    public static final int str_me_TitleSettingText=0x7f1206d2;
    public static final int str_me_TitleTitle=0x7f1206d3;
    public static final int str_me_TitleTobewear=0x7f1206d4;
    public static final int str_me_TitleWear=0x7f1206d5;
    public static final int str_me_TitleWearMaxTip=0x7f1206d6;
    public static final int str_me_TitleWearTip=0x7f1206d7;
    public static final int str_me_VoiceAdd=0x7f1206d8;
    public static final int str_me_VoiceTitle=0x7f1206d9;
    /**
     * The authorizeAlbums fields form two triples, Page and Win, each with Btn, Text and Title.
     * The Page triple is 0x7f1206da to 0x7f1206dc and the Win triple 0x7f1206dd to 0x7f1206df. The
     * Page and Win fields with the same suffix are always three apart.
     */
    public static final int str_me_authorizeAlbumsPageBtn=0x7f1206da;
    public static final int str_me_authorizeAlbumsPageText=0x7f1206db;
    public static final int str_me_authorizeAlbumsPageTitle=0x7f1206dc;
    public static final int str_me_authorizeAlbumsWinBtn=0x7f1206dd;
    public static final int str_me_authorizeAlbumsWinText=0x7f1206de;
    public static final int str_me_authorizeAlbumsWinTitle=0x7f1206df;
    public static final int str_me_coverChange=0x7f1206e0;
    public static final int str_me_coverSave=0x7f1206e1;
    public static final int str_me_coverSettingClarity=0x7f1206e2;
    public static final int str_me_coverSettingDarkness=0x7f1206e3;
    public static final int str_me_coverSettingTitle=0x7f1206e4;
    public static final int str_me_coverUpdate=0x7f1206e5;
    public static final int str_me_detailChecking=0x7f1206e6;
    public static final int str_me_detailChecking1=0x7f1206e7;
    public static final int str_me_detailCheckingTip=0x7f1206e8;
    public static final int str_me_discord=0x7f1206e9;
    public static final int str_me_editChangePhoto=0x7f1206ea;
    public static final int str_me_editInfo=0x7f1206eb;
    public static final int str_me_editInfoTip=0x7f1206ec;
    public static final int str_me_editNickname=0x7f1206ed;
    public static final int str_me_editNicknameTip=0x7f1206ee;
    /**
     * editPhotoCropBtn1 and editPhotoCropBtn2 (0x7f1206ef, 0x7f1206f0) come before
     * editPhotoFromBtn1 (0x7f1206f1) because 'C' < 'F'. They follow editNickname and
     * editNicknameTip, which sort before editPhoto because 'N' < 'P'.
     */
    public static final int str_me_editPhotoCropBtn1=0x7f1206ef;
    public static final int str_me_editPhotoCropBtn2=0x7f1206f0;
    public static final int str_me_editPhotoFromBtn1=0x7f1206f1;
    public static final int str_me_endStatus=0x7f1206f2;
    public static final int str_me_endStatusWin=0x7f1206f3;
    public static final int str_me_enterLanguageText=0x7f1206f4;
    public static final int str_me_entryNameCreater=0x7f1206f5;
    public static final int str_me_entryNameEntered=0x7f1206f6;
    public static final int str_me_entryNameFollow=0x7f1206f7;
    public static final int str_me_entryNameIiked=0x7f1206f8;
    public static final int str_me_entryNameInFollower=0x7f1206f9;
    public static final int str_me_entryNameInfo=0x7f1206fa;
    public static final int str_me_entryNamePF=0x7f1206fb;
    public static final int str_me_entryNameSetting=0x7f1206fc;
    /**
     * goCreater1 and goCreater2 each have Btn, Text and Title, at 0x7f1206fd to 0x7f1206ff and
     * 0x7f120700 to 0x7f120702. The matching field in the second set is always three above the
     * first, for example Btn at 0x7f1206fd and 0x7f120700.
     */
    public static final int str_me_goCreater1Btn=0x7f1206fd;
    public static final int str_me_goCreater1Text=0x7f1206fe;
    public static final int str_me_goCreater1Title=0x7f1206ff;
    public static final int str_me_goCreater2Btn=0x7f120700;
    public static final int str_me_goCreater2Text=0x7f120701;
    public static final int str_me_goCreater2Title=0x7f120702;
    /**
     * idEditError1 and idEditError2 (0x7f120703, 0x7f120704) are followed by idEnter, idForm,
     * idForm1, idForm2 and idModify, with idfunction last at 0x7f12070a because lowercase 'f'
     * sorts above uppercase 'M'.
     */
    public static final int str_me_idEditError1=0x7f120703;
    public static final int str_me_idEditError2=0x7f120704;
    public static final int str_me_idEnter=0x7f120705;
    public static final int str_me_idForm=0x7f120706;
    public static final int str_me_idForm1=0x7f120707;
    public static final int str_me_idForm2=0x7f120708;
    public static final int str_me_idModify=0x7f120709;
    public static final int str_me_idfunction=0x7f12070a;
    public static final int str_me_languageName=0x7f12070b;
    public static final int str_me_myTag=0x7f12070c;
    public static final int str_me_nickEditError1=0x7f12070d;
    public static final int str_me_nicknameEnter=0x7f12070e;
    public static final int str_me_nicknameTitle=0x7f12070f;
    public static final int str_me_noLanguage=0x7f120710;
    public static final int str_me_noPinned=0x7f120711;
    public static final int str_me_photoGiphy=0x7f120712;
    /**
     * str_me_pinned, at 0x7f120713, is the last field and holds the highest value in the class. It
     * sorts after photoGiphy because 'i' > 'h'. A field whose name sorts after it would be given a
     * larger ID and be placed below it.
     */
    public static final int str_me_pinned=0x7f120713;
}
