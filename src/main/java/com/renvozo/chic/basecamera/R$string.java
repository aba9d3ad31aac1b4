/*
 * Maps each string name the app uses to a fixed int resource ID, held as public static final int
 * fields on a final class with a private constructor, so the class carries no text and no mutable
 * state. A caller hands one of these IDs to an Android resource lookup such as Context.getString
 * or Resources.getString, which finds the text for the current configuration at run time. The
 * fields are sorted by name in ASCII order and their values rise with that order, but not always
 * by one, so an ID must be read from its own field and never worked out from a neighbour.
 */
package com.renvozo.chic.basecamera;

/**
 * Each field is a constant variable in the Java sense, so javac copies its value into every class
 * that reads it. Reading R$string.app_name compiles to the literal 2131755472 and does not even
 * initialize this class. If a value here changes, any class compiled against the old value keeps
 * the old number until it is recompiled as well.
 */
public final class R$string {
  /**
   * Uppercase names sort ahead of lowercase ones in ASCII ('V' is 0x56, 'a' is 0x61), which is why
   * this field comes first with the smallest value in the class, 2131755008.
   */
  public static final int VIP = 2131755008;
  
  /**
   * The field type is plain int, so the compiler accepts these IDs anywhere an int is expected,
   * and a mix-up with some other int is not caught until run time. The 27 abc_ fields take the
   * unbroken run 2131755009 through 2131755035, one apart in name order.
   */
  public static final int abc_action_bar_home_description = 2131755009;
  
  public static final int abc_action_bar_up_description = 2131755010;
  
  public static final int abc_action_menu_overflow_description = 2131755011;
  
  public static final int abc_action_mode_done = 2131755012;
  
  public static final int abc_activity_chooser_view_see_all = 2131755013;
  
  public static final int abc_activitychooserview_choose_application = 2131755014;
  
  public static final int abc_capital_off = 2131755015;
  
  public static final int abc_capital_on = 2131755016;
  
  public static final int abc_menu_alt_shortcut_label = 2131755017;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131755018;
  
  public static final int abc_menu_delete_shortcut_label = 2131755019;
  
  public static final int abc_menu_enter_shortcut_label = 2131755020;
  
  public static final int abc_menu_function_shortcut_label = 2131755021;
  
  public static final int abc_menu_meta_shortcut_label = 2131755022;
  
  public static final int abc_menu_shift_shortcut_label = 2131755023;
  
  public static final int abc_menu_space_shortcut_label = 2131755024;
  
  public static final int abc_menu_sym_shortcut_label = 2131755025;
  
  public static final int abc_prepend_shortcut_label = 2131755026;
  
  public static final int abc_search_hint = 2131755027;
  
  public static final int abc_searchview_description_clear = 2131755028;
  
  public static final int abc_searchview_description_query = 2131755029;
  
  public static final int abc_searchview_description_search = 2131755030;
  
  public static final int abc_searchview_description_submit = 2131755031;
  
  public static final int abc_searchview_description_voice = 2131755032;
  
  public static final int abc_shareactionprovider_share_with = 2131755033;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755034;
  
  public static final int abc_toolbar_collapse_description = 2131755035;
  
  /**
   * The name is used as spelled. It sorts ahead of every account_ field because its seventh
   * character '_' (0x5F) is below 't' (0x74), so it takes 2131755036, right after the abc_ run.
   */
  public static final int accoun_verification_code_sent_via_sms = 2131755036;
  
  public static final int account_agree = 2131755037;
  
  public static final int account_agree_and_login = 2131755038;
  
  /**
   * A name and the same name with _zh appended are separate fields with separate values:
   * account_agree_and_login is 2131755038 and this one is 2131755039. Nothing in the class links
   * them, so the calling code chooses which of the pair to pass.
   */
  public static final int account_agree_and_login_zh = 2131755039;
  
  public static final int account_agree_and_oauth_zh = 2131755040;
  
  public static final int account_agree_and_register = 2131755041;
  
  public static final int account_agree_and_register_zh = 2131755042;
  
  /**
   * The gap between a plain name and its _zh twin is not fixed. account_agree is 2131755037 but
   * this field is 2131755043, six higher, because five account_agree_and_ names sort between them
   * ('a' comes before 'z' after the shared underscore). Code that finds a _zh ID by adding a
   * constant would therefore read the wrong string.
   */
  public static final int account_agree_zh = 2131755043;
  
  public static final int account_auth_login_to_zh = 2131755044;
  
  public static final int account_auth_login_zh = 2131755045;
  
  public static final int account_authorize_login_content = 2131755046;
  
  public static final int account_authorize_login_content_zh = 2131755047;
  
  public static final int account_authorized_hint = 2131755048;
  
  public static final int account_authorized_hint_zh = 2131755049;
  
  public static final int account_authorized_title = 2131755050;
  
  public static final int account_authorized_title_zh = 2131755051;
  
  public static final int account_camera_permission_desc = 2131755052;
  
  public static final int account_camera_permission_title = 2131755053;
  
  public static final int account_cancel_login = 2131755054;
  
  public static final int account_cancel_login_zh = 2131755055;
  
  public static final int account_click_clear_to_clear_history = 2131755056;
  
  public static final int account_cn_cyber_identity_id = 2131755057;
  
  public static final int account_current_account = 2131755058;
  
  public static final int account_default_slogan = 2131755059;
  
  public static final int account_delete = 2131755060;
  
  public static final int account_disagree = 2131755061;
  
  public static final int account_disagree_zh = 2131755062;
  
  public static final int account_edit = 2131755063;
  
  public static final int account_get_your_account_information = 2131755064;
  
  public static final int account_get_your_account_information_zh = 2131755065;
  
  /**
   * Three fields end in last_login with different prefixes and different values: this one at
   * 2131755066, account_sdk_last_login at 2131755110 and accountsdk_last_login at 2131755238. They
   * are unrelated IDs, so swapping one prefix for another at a call site silently changes which
   * string is looked up.
   */
  public static final int account_last_login = 2131755066;
  
  public static final int account_log_in_with_facebook = 2131755067;
  
  public static final int account_log_in_with_google = 2131755068;
  
  public static final int account_log_in_with_huawei = 2131755069;
  
  public static final int account_log_in_with_qq = 2131755070;
  
  public static final int account_log_in_with_sms = 2131755071;
  
  public static final int account_log_in_with_wechat = 2131755072;
  
  public static final int account_log_in_with_weibo = 2131755073;
  
  public static final int account_login_with_email = 2131755074;
  
  public static final int account_logoff_mtid = 2131755075;
  
  public static final int account_logoff_mtid_zh = 2131755076;
  
  public static final int account_mt_authorization = 2131755077;
  
  public static final int account_mt_authorization_zh = 2131755078;
  
  public static final int account_mt_id = 2131755079;
  
  public static final int account_mt_id_zh = 2131755080;
  
  public static final int account_other_phone_login = 2131755081;
  
  public static final int account_reject = 2131755082;
  
  public static final int account_reject_zh = 2131755083;
  
  public static final int account_rsa_public_key = 2131755084;
  
  public static final int account_sdk_clear_last_login_record = 2131755085;
  
  public static final int account_sdk_click_rect_to_login = 2131755086;
  
  public static final int account_sdk_comma = 2131755087;
  
  public static final int account_sdk_continue_bind = 2131755088;
  
  public static final int account_sdk_faq = 2131755089;
  
  /**
   * Digits sort before letters, so answer_1 and answer_2 sit at 2131755090 and 2131755091 ahead of
   * answer_desc_1 and answer_desc_2 at 2131755092 and 2131755093. The title comes last at
   * 2131755094 because 'title' sorts after 'answer'.
   */
  public static final int account_sdk_faq_email_verification_code_answer_1 = 2131755090;
  
  public static final int account_sdk_faq_email_verification_code_answer_2 = 2131755091;
  
  public static final int account_sdk_faq_email_verification_code_answer_desc_1 = 2131755092;
  
  public static final int account_sdk_faq_email_verification_code_answer_desc_2 = 2131755093;
  
  public static final int account_sdk_faq_email_verification_code_title = 2131755094;
  
  /**
   * This block has the same shape with four answers. answer_1 to answer_4 take 2131755095 to
   * 2131755098, the two desc_ fields take 2131755099 and 2131755100, and the title takes
   * 2131755101. Name order matches numeric order only while every suffix has a single digit.
   */
  public static final int account_sdk_faq_mobile_verification_code_answer_1 = 2131755095;
  
  public static final int account_sdk_faq_mobile_verification_code_answer_2 = 2131755096;
  
  public static final int account_sdk_faq_mobile_verification_code_answer_3 = 2131755097;
  
  public static final int account_sdk_faq_mobile_verification_code_answer_4 = 2131755098;
  
  public static final int account_sdk_faq_mobile_verification_code_answer_desc_1 = 2131755099;
  
  public static final int account_sdk_faq_mobile_verification_code_answer_desc_2 = 2131755100;
  
  public static final int account_sdk_faq_mobile_verification_code_title = 2131755101;
  
  public static final int account_sdk_faq_phone_or_email_is_registered_answer_1 = 2131755102;
  
  public static final int account_sdk_faq_phone_or_email_is_registered_answer_2 = 2131755103;
  
  public static final int account_sdk_faq_phone_or_email_is_registered_answer_desc_1 = 2131755104;
  
  public static final int account_sdk_faq_phone_or_email_is_registered_answer_desc_2 = 2131755105;
  
  public static final int account_sdk_faq_phone_or_email_is_registered_title = 2131755106;
  
  public static final int account_sdk_force_bind_tip_content = 2131755107;
  
  public static final int account_sdk_help_center = 2131755108;
  
  public static final int account_sdk_i_understand_and_i_wish_to_continue_the_operation = 2131755109;
  
  public static final int account_sdk_last_login = 2131755110;
  
  public static final int account_sdk_login_by_app = 2131755111;
  
  public static final int account_sdk_no_email_verification_code_received = 2131755112;
  
  public static final int account_sdk_no_mobile_phone_verification_code_received = 2131755113;
  
  public static final int account_sdk_phone_or_email_is_registered = 2131755114;
  
  public static final int account_sdk_please_confirm_again = 2131755115;
  
  public static final int account_sdk_please_type_the_red_text_into_the_box_to_confirm = 2131755116;
  
  public static final int account_sdk_query_logout_results = 2131755117;
  
  public static final int account_sdk_quick_tool = 2131755118;
  
  public static final int account_sdk_recent_login = 2131755119;
  
  public static final int account_sdk_setting_bind_phone = 2131755120;
  
  public static final int account_sdk_setting_login_phone = 2131755121;
  
  public static final int account_sdk_setting_no_registered_phone = 2131755122;
  
  public static final int account_sdk_tap_here = 2131755123;
  
  public static final int account_sdk_the_phone_is_bind = 2131755124;
  
  public static final int account_sdk_the_phone_is_bind_zh = 2131755125;
  
  public static final int account_sdk_unbind_history_account = 2131755126;
  
  public static final int account_sdk_unbind_history_account_zh = 2131755127;
  
  public static final int account_sdk_use_other_phone_to_bind = 2131755128;
  
  public static final int account_sdk_verify_bind_phone = 2131755129;
  
  public static final int account_sdk_verify_login_phone = 2131755130;
  
  public static final int account_sdk_verify_success_please_setting_new_phone = 2131755131;
  
  public static final int account_sdk_verify_success_the_phone_is_unbind = 2131755132;
  
  public static final int account_sdk_verify_through_the_bound_phone_number = 2131755133;
  
  public static final int account_sdk_verify_through_the_login_phone_number = 2131755134;
  
  public static final int account_sdk_whether_to_change_to_this_mobile_phone_number = 2131755135;
  
  /**
   * The values jump from 2131755135 on the field above to 2131755137 here, and no field in this
   * class holds 2131755136. This is the first of several such breaks, so a field's place in the
   * list cannot be turned into its value.
   */
  public static final int account_storage_permission_desc = 2131755137;
  
  public static final int account_storage_permission_title = 2131755138;
  
  public static final int account_switch_account = 2131755139;
  
  public static final int account_terms_of_use_and_privacy_policy = 2131755140;
  
  public static final int account_terms_of_use_and_privacy_policy_zh = 2131755141;
  
  public static final int account_title_email_login = 2131755142;
  
  public static final int account_title_password_login = 2131755143;
  
  public static final int account_title_sms_login = 2131755144;
  
  public static final int account_verification_code_sent = 2131755145;
  
  /**
   * Names starting with accountsdk_ follow every account_ name because, after the shared letters
   * 'account', 's' (0x73) is above '_' (0x5F). This run holds 278 fields, 2131755146 through
   * 2131755423, without a break.
   */
  public static final int accountsdk_account_bind_by_id = 2131755146;
  
  public static final int accountsdk_account_bind_by_name = 2131755147;
  
  public static final int accountsdk_account_input_logoff_phone_number = 2131755148;
  
  public static final int accountsdk_account_log_off = 2131755149;
  
  public static final int accountsdk_account_log_off_audit = 2131755150;
  
  public static final int accountsdk_account_not_exist = 2131755151;
  
  public static final int accountsdk_account_query_by_contact_method = 2131755152;
  
  public static final int accountsdk_account_query_by_id = 2131755153;
  
  public static final int accountsdk_account_query_by_name = 2131755154;
  
  public static final int accountsdk_ad_login_app_tip = 2131755155;
  
  public static final int accountsdk_ad_login_last_tip = 2131755156;
  
  public static final int accountsdk_ad_login_rule_agree = 2131755157;
  
  public static final int accountsdk_ad_login_rule_agree_with_app = 2131755158;
  
  public static final int accountsdk_agree_to_login = 2131755159;
  
  public static final int accountsdk_agree_to_register = 2131755160;
  
  public static final int accountsdk_agree_to_submit = 2131755161;
  
  public static final int accountsdk_area = 2131755162;
  
  public static final int accountsdk_assoc_fail_dialog_content = 2131755163;
  
  public static final int accountsdk_assoc_fail_dialog_content_zh = 2131755164;
  
  public static final int accountsdk_assoc_fail_dialog_sure = 2131755165;
  
  public static final int accountsdk_assoc_fail_dialog_sure_zh = 2131755166;
  
  public static final int accountsdk_back = 2131755167;
  
  public static final int accountsdk_bind = 2131755168;
  
  public static final int accountsdk_bind_cmcc_rule_without_meitu = 2131755169;
  
  public static final int accountsdk_bind_ctcc_rule_without_meitu = 2131755170;
  
  public static final int accountsdk_bind_cucc_rule_without_meitu = 2131755171;
  
  public static final int accountsdk_bind_login_phone_number = 2131755172;
  
  public static final int accountsdk_bind_login_phone_number_zh = 2131755173;
  
  public static final int accountsdk_bind_phone = 2131755174;
  
  public static final int accountsdk_bind_phone_buttom = 2131755175;
  
  public static final int accountsdk_bind_phone_buttom_only_zh = 2131755176;
  
  public static final int accountsdk_bind_phone_second_tilte = 2131755177;
  
  public static final int accountsdk_bind_phone_second_tilte_zh = 2131755178;
  
  public static final int accountsdk_bind_second_title = 2131755179;
  
  public static final int accountsdk_bind_title = 2131755180;
  
  public static final int accountsdk_bind_title_only_zh = 2131755181;
  
  public static final int accountsdk_bindphone_dialog_content = 2131755182;
  
  public static final int accountsdk_bindphone_dialog_sure = 2131755183;
  
  public static final int accountsdk_bindphone_fail_dialog_cancel = 2131755184;
  
  public static final int accountsdk_bindphone_fail_dialog_cancel_zh = 2131755185;
  
  public static final int accountsdk_bindphone_fail_dialog_content = 2131755186;
  
  public static final int accountsdk_bindphone_fail_dialog_content_zh = 2131755187;
  
  public static final int accountsdk_bindphone_fail_dialog_sure = 2131755188;
  
  public static final int accountsdk_bindphone_fail_dialog_sure_zh = 2131755189;
  
  public static final int accountsdk_bottom_login_tips = 2131755190;
  
  public static final int accountsdk_bottom_login_tips_zh = 2131755191;
  
  public static final int accountsdk_camera_album = 2131755192;
  
  public static final int accountsdk_camera_back_tips = 2131755193;
  
  public static final int accountsdk_camera_card = 2131755194;
  
  public static final int accountsdk_camera_face = 2131755195;
  
  public static final int accountsdk_camera_face_tips = 2131755196;
  
  public static final int accountsdk_camera_falsh_text = 2131755197;
  
  public static final int accountsdk_camera_hand_held_tips = 2131755198;
  
  public static final int accountsdk_camera_passport = 2131755199;
  
  public static final int accountsdk_camera_passport_tips = 2131755200;
  
  public static final int accountsdk_camera_retake = 2131755201;
  
  /**
   * Three fields share the accountsdk_cancel stem: the plain name at 2131755202, _only_zh at
   * 2131755203 and _zh at 2131755204. '_o' sorts before '_z', so the longer name lands in the
   * middle.
   */
  public static final int accountsdk_cancel = 2131755202;
  
  public static final int accountsdk_cancel_only_zh = 2131755203;
  
  public static final int accountsdk_cancel_zh = 2131755204;
  
  public static final int accountsdk_check_offline_title = 2131755205;
  
  public static final int accountsdk_choose_file = 2131755206;
  
  public static final int accountsdk_choose_mobile_code_empty_tip = 2131755207;
  
  public static final int accountsdk_close = 2131755208;
  
  public static final int accountsdk_count_down_seconds = 2131755209;
  
  public static final int accountsdk_crop_complete = 2131755210;
  
  public static final int accountsdk_delete = 2131755211;
  
  public static final int accountsdk_dialog_bind_oher_phone = 2131755212;
  
  public static final int accountsdk_dialog_bind_oher_phone_zh = 2131755213;
  
  public static final int accountsdk_dialog_bind_phone_tip = 2131755214;
  
  public static final int accountsdk_dialog_bind_phone_tip_suggest_1 = 2131755215;
  
  public static final int accountsdk_dialog_bind_phone_tip_suggest_1_zh = 2131755216;
  
  public static final int accountsdk_dialog_bind_phone_tip_suggest_2 = 2131755217;
  
  public static final int accountsdk_dialog_bind_phone_tip_suggest_2_zh = 2131755218;
  
  public static final int accountsdk_dialog_bind_phone_tip_zh = 2131755219;
  
  public static final int accountsdk_dialog_login_unbind_phone = 2131755220;
  
  public static final int accountsdk_dialog_login_unbind_phone_zh = 2131755221;
  
  public static final int accountsdk_dialog_other_login = 2131755222;
  
  public static final int accountsdk_dialog_other_login_zh = 2131755223;
  
  public static final int accountsdk_dialog_phone_unavailable = 2131755224;
  
  public static final int accountsdk_dialog_query_login_method = 2131755225;
  
  public static final int accountsdk_error_network = 2131755226;
  
  public static final int accountsdk_help = 2131755227;
  
  public static final int accountsdk_help_zh = 2131755228;
  
  public static final int accountsdk_hint_dialog_content = 2131755229;
  
  public static final int accountsdk_hint_dialog_title = 2131755230;
  
  public static final int accountsdk_history_login_failed_tip = 2131755231;
  
  public static final int accountsdk_history_login_tips = 2131755232;
  
  public static final int accountsdk_ignore = 2131755233;
  
  public static final int accountsdk_ignore_only_zh = 2131755234;
  
  public static final int accountsdk_input_phone = 2131755235;
  
  public static final int accountsdk_input_phone_bind_tip = 2131755236;
  
  public static final int accountsdk_input_phone_tip = 2131755237;
  
  public static final int accountsdk_last_login = 2131755238;
  
  public static final int accountsdk_last_login_account_tip = 2131755239;
  
  public static final int accountsdk_last_login_email = 2131755240;
  
  public static final int accountsdk_last_login_phone = 2131755241;
  
  public static final int accountsdk_last_login_phone_zh = 2131755242;
  
  public static final int accountsdk_login = 2131755243;
  
  public static final int accountsdk_login_account_agreement = 2131755244;
  
  public static final int accountsdk_login_agreement = 2131755245;
  
  public static final int accountsdk_login_agreement_zh = 2131755246;
  
  public static final int accountsdk_login_and_get = 2131755247;
  
  public static final int accountsdk_login_and_get_zh = 2131755248;
  
  public static final int accountsdk_login_areacode = 2131755249;
  
  public static final int accountsdk_login_argee_tip = 2131755250;
  
  public static final int accountsdk_login_argee_tip_zh = 2131755251;
  
  public static final int accountsdk_login_by_password = 2131755252;
  
  public static final int accountsdk_login_by_sms_zh = 2131755253;
  
  public static final int accountsdk_login_cmcc_agreement = 2131755254;
  
  public static final int accountsdk_login_cmcc_service = 2131755255;
  
  public static final int accountsdk_login_ctcc_agreement = 2131755256;
  
  public static final int accountsdk_login_ctcc_service = 2131755257;
  
  public static final int accountsdk_login_cucc_agreement = 2131755258;
  
  public static final int accountsdk_login_cucc_service = 2131755259;
  
  public static final int accountsdk_login_dialog_title = 2131755260;
  
  public static final int accountsdk_login_dialog_title_only_zh = 2131755261;
  
  public static final int accountsdk_login_dialog_title_zh = 2131755262;
  
  public static final int accountsdk_login_email = 2131755263;
  
  public static final int accountsdk_login_email_not_get = 2131755264;
  
  public static final int accountsdk_login_email_not_get_cancel = 2131755265;
  
  public static final int accountsdk_login_email_not_get_content = 2131755266;
  
  public static final int accountsdk_login_email_prompt = 2131755267;
  
  public static final int accountsdk_login_error = 2131755268;
  
  public static final int accountsdk_login_existing_account = 2131755269;
  
  public static final int accountsdk_login_forget_password = 2131755270;
  
  public static final int accountsdk_login_forget_pwd_email = 2131755271;
  
  public static final int accountsdk_login_forget_pwd_phone = 2131755272;
  
  public static final int accountsdk_login_get_sms = 2131755273;
  
  public static final int accountsdk_login_get_verify = 2131755274;
  
  public static final int accountsdk_login_help = 2131755275;
  
  public static final int accountsdk_login_history_clear = 2131755276;
  
  public static final int accountsdk_login_history_msg = 2131755277;
  
  public static final int accountsdk_login_history_subtitle = 2131755278;
  
  public static final int accountsdk_login_history_title = 2131755279;
  
  public static final int accountsdk_login_listen_code = 2131755280;
  
  public static final int accountsdk_login_loading = 2131755281;
  
  public static final int accountsdk_login_more = 2131755282;
  
  public static final int accountsdk_login_more_zh = 2131755283;
  
  public static final int accountsdk_login_other = 2131755284;
  
  public static final int accountsdk_login_other_account = 2131755285;
  
  public static final int accountsdk_login_other_account_zh = 2131755286;
  
  public static final int accountsdk_login_other_and_get = 2131755287;
  
  public static final int accountsdk_login_other_title = 2131755288;
  
  public static final int accountsdk_login_oversea_phone_dialog_content = 2131755289;
  
  public static final int accountsdk_login_password = 2131755290;
  
  public static final int accountsdk_login_password_maxlength_error = 2131755291;
  
  public static final int accountsdk_login_password_prompt = 2131755292;
  
  public static final int accountsdk_login_phone = 2131755293;
  
  public static final int accountsdk_login_phone_dialog_confirm = 2131755294;
  
  public static final int accountsdk_login_phone_dialog_content = 2131755295;
  
  public static final int accountsdk_login_phone_error = 2131755296;
  
  public static final int accountsdk_login_phone_error_pwd = 2131755297;
  
  public static final int accountsdk_login_phone_null = 2131755298;
  
  public static final int accountsdk_login_phone_set_pwd = 2131755299;
  
  public static final int accountsdk_login_privacy = 2131755300;
  
  public static final int accountsdk_login_pwd_null = 2131755301;
  
  public static final int accountsdk_login_qq_uninstalled = 2131755302;
  
  public static final int accountsdk_login_quick = 2131755303;
  
  public static final int accountsdk_login_quick_dialog_content = 2131755304;
  
  public static final int accountsdk_login_quick_dialog_sure = 2131755305;
  
  public static final int accountsdk_login_quick_dialog_sure_zh = 2131755306;
  
  public static final int accountsdk_login_quick_error = 2131755307;
  
  public static final int accountsdk_login_quick_error_more = 2131755308;
  
  public static final int accountsdk_login_quick_error_text = 2131755309;
  
  public static final int accountsdk_login_quick_meitu_agreement = 2131755310;
  
  public static final int accountsdk_login_quick_register_msg = 2131755311;
  
  public static final int accountsdk_login_quick_screen_other = 2131755312;
  
  public static final int accountsdk_login_quick_text = 2131755313;
  
  public static final int accountsdk_login_quick_title = 2131755314;
  
  public static final int accountsdk_login_register_msg = 2131755315;
  
  public static final int accountsdk_login_request_again = 2131755316;
  
  public static final int accountsdk_login_request_error = 2131755317;
  
  public static final int accountsdk_login_request_error_zh = 2131755318;
  
  public static final int accountsdk_login_rule_agree = 2131755319;
  
  public static final int accountsdk_login_rule_agree_new = 2131755320;
  
  public static final int accountsdk_login_rule_agree_new_separator = 2131755321;
  
  public static final int accountsdk_login_rule_agree_new_separator_zh = 2131755322;
  
  public static final int accountsdk_login_rule_agree_new_zh = 2131755323;
  
  public static final int accountsdk_login_rule_agree_with_app = 2131755324;
  
  public static final int accountsdk_login_screen_other = 2131755325;
  
  public static final int accountsdk_login_screen_quick_title = 2131755326;
  
  public static final int accountsdk_login_sina = 2131755327;
  
  public static final int accountsdk_login_sina_zh = 2131755328;
  
  public static final int accountsdk_login_sso_msg = 2131755329;
  
  public static final int accountsdk_login_sso_msg_tip = 2131755330;
  
  public static final int accountsdk_login_sso_title = 2131755331;
  
  public static final int accountsdk_login_submit = 2131755332;
  
  public static final int accountsdk_login_switch = 2131755333;
  
  public static final int accountsdk_login_title = 2131755334;
  
  public static final int accountsdk_login_top_title = 2131755335;
  
  public static final int accountsdk_login_verify = 2131755336;
  
  public static final int accountsdk_login_verify_dialog_cancel = 2131755337;
  
  public static final int accountsdk_login_verify_dialog_content = 2131755338;
  
  public static final int accountsdk_login_verify_hit = 2131755339;
  
  public static final int accountsdk_login_wechat_uninstalled = 2131755340;
  
  public static final int accountsdk_login_weixin = 2131755341;
  
  public static final int accountsdk_login_weixin_zh = 2131755342;
  
  public static final int accountsdk_login_with_email = 2131755343;
  
  public static final int accountsdk_login_with_password = 2131755344;
  
  public static final int accountsdk_login_with_password_zh = 2131755345;
  
  /**
   * The five fields starting here and the seven mtcamera_system_ fields further down share several
   * endings but hold different values. For example, the first of these is 2131755346 and the first
   * mtcamera_system_ field is 2131755635, so changing the text behind one set leaves the other
   * unchanged.
   */
  public static final int accountsdk_mtcamera_system_htc = 2131755346;
  
  public static final int accountsdk_mtcamera_system_huawei = 2131755347;
  
  public static final int accountsdk_mtcamera_system_meizu = 2131755348;
  
  public static final int accountsdk_mtcamera_system_samsung = 2131755349;
  
  public static final int accountsdk_mtcamera_system_xiaomi = 2131755350;
  
  public static final int accountsdk_other_login_way = 2131755351;
  
  public static final int accountsdk_other_login_way_zh = 2131755352;
  
  public static final int accountsdk_oversea_bind = 2131755353;
  
  public static final int accountsdk_photo_error = 2131755354;
  
  public static final int accountsdk_platform_email = 2131755355;
  
  public static final int accountsdk_platform_email_zh = 2131755356;
  
  public static final int accountsdk_platform_facebook = 2131755357;
  
  public static final int accountsdk_platform_google = 2131755358;
  
  public static final int accountsdk_platform_huawei = 2131755359;
  
  public static final int accountsdk_platform_huawei_zh = 2131755360;
  
  public static final int accountsdk_platform_phone = 2131755361;
  
  public static final int accountsdk_platform_phone_zh = 2131755362;
  
  public static final int accountsdk_platform_qq = 2131755363;
  
  public static final int accountsdk_platform_sms = 2131755364;
  
  public static final int accountsdk_platform_sms_zh = 2131755365;
  
  public static final int accountsdk_platform_yy_live = 2131755366;
  
  public static final int accountsdk_please_input_account_id = 2131755367;
  
  public static final int accountsdk_please_input_account_name = 2131755368;
  
  public static final int accountsdk_please_input_bind_account_id = 2131755369;
  
  public static final int accountsdk_please_input_bind_account_name = 2131755370;
  
  public static final int accountsdk_please_set_legal_date = 2131755371;
  
  public static final int accountsdk_query = 2131755372;
  
  public static final int accountsdk_query_bind_method = 2131755373;
  
  public static final int accountsdk_query_login_method = 2131755374;
  
  public static final int accountsdk_query_result = 2131755375;
  
  public static final int accountsdk_query_result_item = 2131755376;
  
  public static final int accountsdk_query_result_msg = 2131755377;
  
  public static final int accountsdk_quick_bind_bottom_tips = 2131755378;
  
  public static final int accountsdk_quick_bind_button = 2131755379;
  
  public static final int accountsdk_quick_bind_fail = 2131755380;
  
  public static final int accountsdk_quick_bind_fail_dialog_content = 2131755381;
  
  public static final int accountsdk_quick_bind_fail_not_allow_assoc = 2131755382;
  
  public static final int accountsdk_quick_bind_other_way = 2131755383;
  
  public static final int accountsdk_quick_bind_second_title = 2131755384;
  
  public static final int accountsdk_register_email_auto = 2131755385;
  
  public static final int accountsdk_register_error = 2131755386;
  
  public static final int accountsdk_register_other = 2131755387;
  
  public static final int accountsdk_register_password_hit = 2131755388;
  
  public static final int accountsdk_register_phone_not_set_pwd = 2131755389;
  
  public static final int accountsdk_register_rule_agree = 2131755390;
  
  public static final int accountsdk_register_rule_agree_with_app = 2131755391;
  
  public static final int accountsdk_register_text = 2131755392;
  
  public static final int accountsdk_register_title = 2131755393;
  
  public static final int accountsdk_rule_and = 2131755394;
  
  public static final int accountsdk_search_hint = 2131755395;
  
  public static final int accountsdk_set_permission = 2131755396;
  
  public static final int accountsdk_set_permission_tip1 = 2131755397;
  
  public static final int accountsdk_set_permission_tip2 = 2131755398;
  
  public static final int accountsdk_sure = 2131755399;
  
  public static final int accountsdk_sure_zh = 2131755400;
  
  public static final int accountsdk_switch = 2131755401;
  
  public static final int accountsdk_switch_zh = 2131755402;
  
  public static final int accountsdk_tip_permission_album = 2131755403;
  
  public static final int accountsdk_tip_permission_camera = 2131755404;
  
  public static final int accountsdk_tip_permission_sd = 2131755405;
  
  public static final int accountsdk_title_click_to_login = 2131755406;
  
  public static final int accountsdk_title_email_login = 2131755407;
  
  public static final int accountsdk_title_email_register = 2131755408;
  
  public static final int accountsdk_title_operator_login = 2131755409;
  
  public static final int accountsdk_title_phone_pwd_login = 2131755410;
  
  public static final int accountsdk_title_phone_pwd_register = 2131755411;
  
  public static final int accountsdk_title_verify_auto = 2131755412;
  
  public static final int accountsdk_upgrade_data_dialog_age = 2131755413;
  
  public static final int accountsdk_upgrade_data_dialog_close = 2131755414;
  
  public static final int accountsdk_upgrade_data_dialog_content = 2131755415;
  
  public static final int accountsdk_upgrade_data_dialog_set = 2131755416;
  
  public static final int accountsdk_upgrade_data_dialog_title = 2131755417;
  
  public static final int accountsdk_verification_email_sent_to_email = 2131755418;
  
  public static final int accountsdk_verify_email_title = 2131755419;
  
  public static final int accountsdk_verify_msg = 2131755420;
  
  public static final int accountsdk_verify_not_clear = 2131755421;
  
  public static final int accountsdk_verify_title = 2131755422;
  
  public static final int accountsdk_welcome_back = 2131755423;
  
  /**
   * accountsdk_welcome_back is 2131755423 and this field is 2131755450, so no field here takes any
   * of the 26 values in between. The album_ fields that follow skip values too: 2131755451, then
   * 2131755458, 2131755462, 2131755468 and 2131755470.
   */
  public static final int album_all_picture = 2131755450;
  
  public static final int album_all_picture_tips = 2131755451;
  
  public static final int album_import_guide_tips = 2131755458;
  
  public static final int album_name_all = 2131755462;
  
  public static final int album_thumb_close_ic = 2131755468;
  
  public static final int album_thumb_title_arrow_ic = 2131755470;
  
  public static final int album_thumb_video_ic = 2131755471;
  
  public static final int app_name = 2131755472;
  
  public static final int appbar_scrolling_view_behavior = 2131755473;
  
  public static final int application_id = 2131755474;
  
  public static final int auto_subscribe_dialog_go_setting = 2131755475;
  
  public static final int auto_subscribe_dialog_message = 2131755476;
  
  public static final int auto_subscribe_dialog_sure = 2131755477;
  
  public static final int auto_subscribe_dialog_tips = 2131755478;
  
  public static final int auto_subscribe_dialog_title = 2131755479;
  
  public static final int bottom_sheet_behavior = 2131755480;
  
  /**
   * Several prefixes each have their own cancel ID: this one, accountsdk_cancel (2131755202),
   * hms_cancel (2131755554), permission_dialog_cancel (2131755677) and upsdk_cancel (2131755979).
   * Choosing among them decides only which string is looked up.
   */
  public static final int cancel = 2131755481;
  
  public static final int capsule_camera_name = 2131755482;
  
  public static final int capsule_open_camera_guide_tips = 2131755483;
  
  public static final int character_counter_content_description = 2131755484;
  
  public static final int character_counter_pattern = 2131755485;
  
  /**
   * The chic_ fields form one unbroken run of 30 values, 2131755486 through 2131755515.
   */
  public static final int chic_delete_media_message = 2131755486;
  
  public static final int chic_delete_media_title = 2131755487;
  
  public static final int chic_loading_dialog_sub_message = 2131755488;
  
  public static final int chic_minors_policy = 2131755489;
  
  /**
   * Like every field here, a name ending in _url holds only an int ID. The address is the text of
   * that string resource and is read at run time through the same lookup as any label, so changing
   * it needs no change in this class.
   */
  public static final int chic_minors_policy_url = 2131755490;
  
  public static final int chic_minors_policy_web_title = 2131755491;
  
  public static final int chic_network_error = 2131755492;
  
  public static final int chic_network_error_message = 2131755493;
  
  public static final int chic_ok = 2131755494;
  
  public static final int chic_privacy_btn_agree = 2131755495;
  
  public static final int chic_privacy_btn_disagree = 2131755496;
  
  public static final int chic_privacy_btn_give_up = 2131755497;
  
  public static final int chic_privacy_btn_next = 2131755498;
  
  public static final int chic_privacy_policy = 2131755499;
  
  public static final int chic_privacy_policy_url = 2131755500;
  
  public static final int chic_privacy_policy_web_title = 2131755501;
  
  public static final int chic_privacy_title = 2131755502;
  
  public static final int chic_privacy_user = 2131755503;
  
  public static final int chic_privacy_user_agreement_ensure_message = 2131755504;
  
  public static final int chic_privacy_user_agreement_message = 2131755505;
  
  public static final int chic_privacy_user_protocol_url = 2131755506;
  
  public static final int chic_share_copy_success_notify = 2131755507;
  
  public static final int chic_shop_non_vip_banner_title = 2131755508;
  
  public static final int chic_startup_notification_reminder_message = 2131755509;
  
  public static final int chic_startup_notification_reminder_negative = 2131755510;
  
  public static final int chic_startup_notification_reminder_positive = 2131755511;
  
  public static final int chic_startup_notification_reminder_title = 2131755512;
  
  public static final int chic_title = 2131755513;
  
  public static final int chic_upgrade_version_btn_agree = 2131755514;
  
  public static final int chic_upgrade_version_message = 2131755515;
  
  /**
   * Two breaks meet here. The value jumps from 2131755515 to 2131755518, and the next field jumps
   * again to 2131755525.
   */
  public static final int common_google_play_services_unknown_issue = 2131755518;
  
  public static final int common_refreshing_tips = 2131755525;
  
  public static final int confirm = 2131755526;
  
  /**
   * continue_str at 2131755528 and its _zh twin at 2131755529 have one unused value before them
   * (2131755527) and one after them (2131755530) before delete at 2131755531. Names that read as
   * neighbours do not always sit one apart.
   */
  public static final int continue_str = 2131755528;
  
  public static final int continue_str_zh = 2131755529;
  
  public static final int delete = 2131755531;
  
  /**
   * The five empty_album_tips_ fields differ only in their suffix. They take 2131755532 to
   * 2131755536 in the ASCII order of that suffix: _en, _ja, _ko, _zh, then _zh_tw, which starts
   * like _zh but is longer. Nothing in this class maps a suffix to a field, so the caller must
   * pick the ID to pass.
   */
  public static final int empty_album_tips_en = 2131755532;
  
  public static final int empty_album_tips_ja = 2131755533;
  
  public static final int empty_album_tips_ko = 2131755534;
  
  public static final int empty_album_tips_zh = 2131755535;
  
  public static final int empty_album_tips_zh_tw = 2131755536;
  
  /**
   * Four values, 2131755537 to 2131755540, lie between the last empty_album_tips_ field and this
   * one, and no field uses them.
   */
  public static final int fab_transformation_scrim_behavior = 2131755541;
  
  public static final int fab_transformation_sheet_behavior = 2131755542;
  
  public static final int force_update_content = 2131755543;
  
  public static final int force_update_negative_text = 2131755544;
  
  public static final int force_update_positive_text = 2131755545;
  
  public static final int force_update_title = 2131755546;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131755548;
  
  public static final int hms_abort = 2131755549;
  
  public static final int hms_abort_message = 2131755550;
  
  public static final int hms_bindfaildlg_message = 2131755552;
  
  public static final int hms_bindfaildlg_title = 2131755553;
  
  public static final int hms_cancel = 2131755554;
  
  public static final int hms_check_failure = 2131755555;
  
  public static final int hms_check_no_update = 2131755556;
  
  public static final int hms_checking = 2131755557;
  
  public static final int hms_confirm = 2131755558;
  
  public static final int hms_download_failure = 2131755559;
  
  public static final int hms_download_no_space = 2131755560;
  
  public static final int hms_download_retry = 2131755561;
  
  public static final int hms_downloading = 2131755562;
  
  public static final int hms_downloading_loading = 2131755563;
  
  public static final int hms_downloading_new = 2131755564;
  
  /**
   * The hms_ fields are not contiguous. hms_downloading_new at 2131755564 is followed by this
   * field at 2131755574, and hms_install_message at 2131755576 is followed by hms_retry at
   * 2131755581 and then hms_update at 2131755583.
   */
  public static final int hms_gamebox_name = 2131755574;
  
  public static final int hms_install = 2131755575;
  
  public static final int hms_install_message = 2131755576;
  
  public static final int hms_retry = 2131755581;
  
  public static final int hms_update = 2131755583;
  
  public static final int hms_update_message = 2131755584;
  
  public static final int hms_update_message_new = 2131755585;
  
  public static final int hms_update_title = 2131755586;
  
  public static final int home_back_confirm_tips = 2131755587;
  
  /**
   * Placement follows spelling, so related words end up far apart: hours_ago here is 2131755588,
   * just_now 2131755596, minutes_ago 2131755631, today 2131755921 and yesterday 2131756043. Code
   * that picks one of them from an elapsed time has to hold each ID by name, because there is no
   * range to index into.
   */
  public static final int hours_ago = 2131755588;
  
  public static final int import_fail_tips = 2131755589;
  
  public static final int import_multiple_media_fail_tips = 2131755590;
  
  public static final int import_multiple_picture_fail_tips = 2131755591;
  
  public static final int importing = 2131755592;
  
  public static final int it_can_only_be_used_as_the_verification_phone_number = 2131755593;
  
  public static final int it_can_only_be_used_as_the_verification_phone_number_zh = 2131755594;
  
  public static final int join_chic_vip = 2131755595;
  
  public static final int just_now = 2131755596;
  
  public static final int lofi_open_camera_guide_tips = 2131755597;
  
  public static final int login_again = 2131755598;
  
  public static final int login_cancel = 2131755599;
  
  public static final int login_fail = 2131755600;
  
  public static final int login_first = 2131755601;
  
  public static final int login_success = 2131755602;
  
  public static final int logout_success = 2131755603;
  
  public static final int media_confirm_retain_negative_text = 2131755604;
  
  public static final int media_confirm_retain_positive_text = 2131755605;
  
  public static final int media_confirm_retain_title = 2131755606;
  
  public static final int meitu_ci_variant_id = 2131755607;
  
  public static final int meitu_common_library_language_compat = 2131755608;
  
  public static final int meitu_remote_app_id = 2131755609;
  
  /**
   * The six fields starting here and the six that follow them use the same six suffixes in the
   * same order, so each matching pair is exactly 6 apart: 2131755610 and 2131755616 for
   * choose_file, 2131755615 and 2131755621 for start_download. That offset comes from the matching
   * suffix lists, not from any rule in this class, so each ID should still be read from its own
   * field.
   */
  public static final int meitu_scheme_choose_file = 2131755610;
  
  public static final int meitu_scheme_download_failed = 2131755611;
  
  public static final int meitu_scheme_pic_save_at = 2131755612;
  
  public static final int meitu_scheme_pic_save_pop = 2131755613;
  
  public static final int meitu_scheme_saving = 2131755614;
  
  public static final int meitu_scheme_start_download = 2131755615;
  
  public static final int meitu_webview_choose_file = 2131755616;
  
  public static final int meitu_webview_download_failed = 2131755617;
  
  public static final int meitu_webview_pic_save_at = 2131755618;
  
  public static final int meitu_webview_pic_save_pop = 2131755619;
  
  public static final int meitu_webview_saving = 2131755620;
  
  public static final int meitu_webview_start_download = 2131755621;
  
  /**
   * menu_ starts at 2131755623, one past an unused value. Its seven tips fields then run without a
   * break to 2131755629.
   */
  public static final int menu_cancel_tips = 2131755623;
  
  public static final int menu_capture_tips = 2131755624;
  
  public static final int menu_delete_tips = 2131755625;
  
  public static final int menu_download_tips = 2131755626;
  
  public static final int menu_import_tips = 2131755627;
  
  public static final int menu_share_tips = 2131755628;
  
  public static final int menu_take_photo_tips = 2131755629;
  
  public static final int millennium_open_camera_guide_tips = 2131755630;
  
  public static final int minutes_ago = 2131755631;
  
  public static final int mode_take_picture = 2131755632;
  
  public static final int mode_take_video = 2131755633;
  
  public static final int more_camera_guide_tips = 2131755634;
  
  public static final int mtcamera_system_htc = 2131755635;
  
  public static final int mtcamera_system_huawei = 2131755636;
  
  public static final int mtcamera_system_meitu = 2131755637;
  
  public static final int mtcamera_system_meizu = 2131755638;
  
  public static final int mtcamera_system_oppo = 2131755639;
  
  public static final int mtcamera_system_samsung = 2131755640;
  
  public static final int mtcamera_system_xiaomi = 2131755641;
  
  public static final int mtpay_alipay = 2131755642;
  
  public static final int mtpay_alipay_hint = 2131755643;
  
  public static final int mtpay_buy_gold_count = 2131755644;
  
  public static final int mtpay_confirm_payment = 2131755645;
  
  public static final int mtpay_fee = 2131755646;
  
  public static final int mtpay_internet_permission = 2131755647;
  
  public static final int mtpay_loading = 2131755648;
  
  public static final int mtpay_net_error = 2131755649;
  
  public static final int mtpay_repeat_pay = 2131755650;
  
  public static final int mtpay_select_pay_channel = 2131755651;
  
  public static final int mtpay_wxpay = 2131755652;
  
  public static final int mtrl_chip_close_icon_content_description = 2131755653;
  
  public static final int multimediatools_dummy = 2131755654;
  
  /**
   * Between multimediatools_dummy at 2131755654 and this field at 2131755657, two values are
   * unused. One more unused value (2131755659) follows before password_toggle_content_description
   * at 2131755660.
   */
  public static final int new_camera_theme_dialog_title = 2131755657;
  
  public static final int new_camera_theme_sure_tips = 2131755658;
  
  public static final int password_toggle_content_description = 2131755660;
  
  public static final int path_password_eye = 2131755661;
  
  public static final int path_password_eye_mask_strike_through = 2131755662;
  
  public static final int path_password_eye_mask_visible = 2131755663;
  
  public static final int path_password_strike_through = 2131755664;
  
  /**
   * The album, audio and camera groups of permission_ names share a four-field shape
   * (dialog_message, dialog_title, tips_message, tips_title), so each spans four consecutive
   * values: album 2131755665 to 2131755668, audio 2131755669 to 2131755672, camera 2131755673 to
   * 2131755676. The phone group has just the two tips_ fields, 2131755679 and 2131755680.
   */
  public static final int permission_album_dialog_message = 2131755665;
  
  public static final int permission_album_dialog_title = 2131755666;
  
  public static final int permission_album_tips_message = 2131755667;
  
  public static final int permission_album_tips_title = 2131755668;
  
  public static final int permission_audio_dialog_message = 2131755669;
  
  public static final int permission_audio_dialog_title = 2131755670;
  
  public static final int permission_audio_tips_message = 2131755671;
  
  public static final int permission_audio_tips_title = 2131755672;
  
  public static final int permission_camera_dialog_message = 2131755673;
  
  public static final int permission_camera_dialog_title = 2131755674;
  
  public static final int permission_camera_tips_message = 2131755675;
  
  public static final int permission_camera_tips_title = 2131755676;
  
  public static final int permission_dialog_cancel = 2131755677;
  
  public static final int permission_dialog_go_setting = 2131755678;
  
  public static final int permission_phone_tips_message = 2131755679;
  
  public static final int permission_phone_tips_title = 2131755680;
  
  public static final int personal_information_protection_policy = 2131755681;
  
  public static final int personal_information_protection_policy_zh = 2131755682;
  
  /**
   * Two unused values, 2131755683 and 2131755684, come before this field.
   */
  public static final int pushkit_channel = 2131755685;
  
  public static final int query_logoff_result = 2131755686;
  
  public static final int record_video_guide_tips = 2131755687;
  
  public static final int search_menu_title = 2131755688;
  
  public static final int set_permission_dialog_sure = 2131755689;
  
  public static final int set_permission_tip1_2 = 2131755690;
  
  public static final int setting_sd_card_full = 2131755691;
  
  /**
   * The largest break in the class is here. The previous field is 2131755691 and this one is
   * 2131755724, so no field takes the 32 values in between. There are two more breaks inside
   * share_, before share_sending at 2131755738 and before share_success at 2131755740.
   */
  public static final int share_cancel = 2131755724;
  
  public static final int share_error_appid_nofound = 2131755725;
  
  public static final int share_error_connect = 2131755726;
  
  public static final int share_error_connect_server_timeout = 2131755727;
  
  public static final int share_error_loadPic = 2131755728;
  
  public static final int share_error_params = 2131755729;
  
  public static final int share_error_properties = 2131755730;
  
  public static final int share_error_unknow = 2131755731;
  
  public static final int share_fail = 2131755732;
  
  public static final int share_imageurl_can_not_empty = 2131755733;
  
  public static final int share_processing = 2131755734;
  
  public static final int share_sending = 2131755738;
  
  public static final int share_success = 2131755740;
  
  public static final int share_uninstalled_qq = 2131755741;
  
  public static final int share_uninstalled_sina = 2131755742;
  
  public static final int share_uninstalled_weixin = 2131755743;
  
  /**
   * After the last share_ field at 2131755743, six values go unused before this field at
   * 2131755750.
   */
  public static final int shop_name = 2131755750;
  
  public static final int shorter_historical_account = 2131755751;
  
  public static final int silk_camera_name = 2131755752;
  
  public static final int silk_open_camera_guide_tips = 2131755753;
  
  /**
   * These numbered fields sort by the text of their suffix, not its number. Suffix 1 is
   * 2131755754, suffix 10 is 2131755755, and suffix 2 comes only after 10 through 19, at
   * 2131755765. A lookup that turns an error number N into an ID by adding N to a base value lands
   * on suffix 10 when N is 2, so each number has to be matched to its field by name.
   */
  public static final int sina_error_1 = 2131755754;
  
  public static final int sina_error_10 = 2131755755;
  
  public static final int sina_error_11 = 2131755756;
  
  public static final int sina_error_12 = 2131755757;
  
  public static final int sina_error_13 = 2131755758;
  
  public static final int sina_error_14 = 2131755759;
  
  public static final int sina_error_15 = 2131755760;
  
  public static final int sina_error_16 = 2131755761;
  
  public static final int sina_error_17 = 2131755762;
  
  public static final int sina_error_18 = 2131755763;
  
  public static final int sina_error_19 = 2131755764;
  
  public static final int sina_error_2 = 2131755765;
  
  public static final int sina_error_20 = 2131755766;
  
  public static final int sina_error_21 = 2131755767;
  
  public static final int sina_error_22 = 2131755768;
  
  public static final int sina_error_23 = 2131755769;
  
  public static final int sina_error_24 = 2131755770;
  
  public static final int sina_error_25 = 2131755771;
  
  public static final int sina_error_26 = 2131755772;
  
  public static final int sina_error_27 = 2131755773;
  
  public static final int sina_error_28 = 2131755774;
  
  public static final int sina_error_29 = 2131755775;
  
  public static final int sina_error_3 = 2131755776;
  
  public static final int sina_error_30 = 2131755777;
  
  public static final int sina_error_31 = 2131755778;
  
  public static final int sina_error_32 = 2131755779;
  
  public static final int sina_error_33 = 2131755780;
  
  public static final int sina_error_34 = 2131755781;
  
  public static final int sina_error_35 = 2131755782;
  
  public static final int sina_error_36 = 2131755783;
  
  public static final int sina_error_37 = 2131755784;
  
  public static final int sina_error_38 = 2131755785;
  
  public static final int sina_error_39 = 2131755786;
  
  public static final int sina_error_4 = 2131755787;
  
  public static final int sina_error_40 = 2131755788;
  
  public static final int sina_error_41 = 2131755789;
  
  public static final int sina_error_42 = 2131755790;
  
  public static final int sina_error_43 = 2131755791;
  
  public static final int sina_error_44 = 2131755792;
  
  public static final int sina_error_45 = 2131755793;
  
  public static final int sina_error_46 = 2131755794;
  
  public static final int sina_error_47 = 2131755795;
  
  public static final int sina_error_48 = 2131755796;
  
  public static final int sina_error_49 = 2131755797;
  
  public static final int sina_error_5 = 2131755798;
  
  public static final int sina_error_50 = 2131755799;
  
  public static final int sina_error_51 = 2131755800;
  
  public static final int sina_error_52 = 2131755801;
  
  public static final int sina_error_53 = 2131755802;
  
  public static final int sina_error_54 = 2131755803;
  
  public static final int sina_error_55 = 2131755804;
  
  public static final int sina_error_56 = 2131755805;
  
  /**
   * The suffixes step from 56 to 58 while the values stay consecutive, 2131755805 and then
   * 2131755806 here. From this point on the suffix and the value drift apart by one more. This
   * family has 61 fields, 2131755754 through 2131755814, with no break in the values.
   */
  public static final int sina_error_58 = 2131755806;
  
  public static final int sina_error_59 = 2131755807;
  
  public static final int sina_error_6 = 2131755808;
  
  public static final int sina_error_60 = 2131755809;
  
  public static final int sina_error_61 = 2131755810;
  
  public static final int sina_error_62 = 2131755811;
  
  public static final int sina_error_7 = 2131755812;
  
  public static final int sina_error_8 = 2131755813;
  
  public static final int sina_error_9 = 2131755814;
  
  public static final int skip_guide = 2131755815;
  
  public static final int sns_authorize_need = 2131755816;
  
  public static final int sns_loadWebPage = 2131755817;
  
  public static final int sns_loginFailed_checkNetwork = 2131755818;
  
  public static final int sns_loginFailed_tryAgain = 2131755819;
  
  public static final int sns_repeat_same_msg_tips = 2131755820;
  
  public static final int sns_waitamoment = 2131755821;
  
  public static final int srl_component_falsify = 2131755822;
  
  public static final int srl_content_empty = 2131755823;
  
  public static final int status_bar_notification_info_overflow = 2131755824;
  
  public static final int subscribe_dialog_agreement_title = 2131755825;
  
  public static final int subscribe_dialog_free_try = 2131755826;
  
  public static final int subscribe_dialog_not_renewal_item_subtitle = 2131755827;
  
  public static final int subscribe_dialog_not_renewal_item_title_month = 2131755828;
  
  public static final int subscribe_dialog_not_renewal_item_title_season = 2131755829;
  
  public static final int subscribe_dialog_not_renewal_item_title_year = 2131755830;
  
  public static final int subscribe_dialog_privacy_tips = 2131755831;
  
  public static final int subscribe_dialog_privacy_title = 2131755832;
  
  public static final int subscribe_dialog_renewal_free_try_subtitle_month = 2131755833;
  
  public static final int subscribe_dialog_renewal_free_try_subtitle_season = 2131755834;
  
  public static final int subscribe_dialog_renewal_free_try_subtitle_year = 2131755835;
  
  public static final int subscribe_dialog_renewal_item_subtitle_month = 2131755836;
  
  public static final int subscribe_dialog_renewal_item_subtitle_season = 2131755837;
  
  public static final int subscribe_dialog_renewal_item_subtitle_year = 2131755838;
  
  /**
   * In these subscribe_dialog_ triples the order is month, season, year because 'm' < 's' < 'y',
   * and each triple takes three consecutive values, for example 2131755839, 2131755840 and
   * 2131755841 for the renewal item titles.
   */
  public static final int subscribe_dialog_renewal_item_title_month = 2131755839;
  
  public static final int subscribe_dialog_renewal_item_title_season = 2131755840;
  
  public static final int subscribe_dialog_renewal_item_title_year = 2131755841;
  
  public static final int subscribe_dialog_renewal_promotion_title_month = 2131755842;
  
  public static final int subscribe_dialog_renewal_promotion_title_season = 2131755843;
  
  public static final int subscribe_dialog_renewal_promotion_title_year = 2131755844;
  
  public static final int subscribe_dialog_subscribe_tips = 2131755845;
  
  public static final int subscribe_dialog_subtitle = 2131755846;
  
  /**
   * Each field is a compile-time constant, so these IDs can serve as case labels in a switch over
   * a resource ID. The compiler rejects duplicate labels, but the values here only ever increase
   * down the list, so no two fields share a value and any of them can appear together in one
   * switch.
   */
  public static final int subscribe_error_common = 2131755847;
  
  public static final int subscribe_error_data = 2131755848;
  
  public static final int subscribe_error_dealing = 2131755849;
  
  public static final int subscribe_error_repeat_pay = 2131755850;
  
  public static final int subscribe_error_wx_un_support = 2131755851;
  
  public static final int subscribe_error_wx_uninstall = 2131755852;
  
  public static final int subscribe_fail_dialog_message = 2131755853;
  
  public static final int subscribe_fail_dialog_sure = 2131755854;
  
  public static final int subscribe_fail_dialog_title = 2131755855;
  
  public static final int subscribe_jump_to_ali_pay = 2131755856;
  
  public static final int subscribe_new_user_time_down = 2131755857;
  
  public static final int subscribe_promotion_invalid = 2131755858;
  
  public static final int subscribe_retain_dialog_cancel_tips = 2131755859;
  
  public static final int subscribe_retain_dialog_subtitle = 2131755860;
  
  public static final int subscribe_retain_dialog_sure_tips = 2131755861;
  
  public static final int subscribe_retain_dialog_title = 2131755862;
  
  public static final int subscribe_success_dialog_message = 2131755863;
  
  public static final int subscribe_success_dialog_sure = 2131755864;
  
  public static final int subscribe_success_dialog_title = 2131755865;
  
  public static final int subscribe_success_dialog_to_shop = 2131755866;
  
  public static final int subscribe_success_toast_tips = 2131755867;
  
  public static final int subscribe_time_out_dialog_cancel = 2131755868;
  
  public static final int subscribe_time_out_dialog_sure = 2131755869;
  
  public static final int subscribe_time_out_dialog_title = 2131755870;
  
  public static final int subscribe_vip_explain_dialog_sure = 2131755871;
  
  public static final int subscribe_vip_explain_dialog_title = 2131755872;
  
  public static final int subscribe_vip_free_try_content = 2131755873;
  
  public static final int subscribe_vip_free_try_sure = 2131755874;
  
  public static final int subscribe_vip_free_try_tag = 2131755875;
  
  public static final int subscribe_vip_free_try_title = 2131755876;
  
  /**
   * One unused value, 2131755877, separates subscribe_vip_free_try_title from this field.
   */
  public static final int tag_bg_color = 2131755878;
  
  public static final int tag_text_color = 2131755879;
  
  public static final int teemo_ab_aes_key = 2131755880;
  
  public static final int teemo_app_key = 2131755881;
  
  public static final int teemo_app_password = 2131755882;
  
  public static final int teemo_rsa_key = 2131755883;
  
  public static final int teemo_test_ab_aes_key = 2131755884;
  
  public static final int teemo_test_app_key = 2131755885;
  
  public static final int teemo_test_app_password = 2131755886;
  
  public static final int teemo_test_rsa_key = 2131755887;
  
  /**
   * This numbered family has 26 fields, 2131755888 through 2131755913, in the same text order:
   * suffix 1, then 10 to 19, then 2 and 20 to 26, then 3 to 9. So suffix 2 is 2131755899, and
   * suffix 9 is last at 2131755913.
   */
  public static final int tencent_error_1 = 2131755888;
  
  public static final int tencent_error_10 = 2131755889;
  
  public static final int tencent_error_11 = 2131755890;
  
  public static final int tencent_error_12 = 2131755891;
  
  public static final int tencent_error_13 = 2131755892;
  
  public static final int tencent_error_14 = 2131755893;
  
  public static final int tencent_error_15 = 2131755894;
  
  public static final int tencent_error_16 = 2131755895;
  
  public static final int tencent_error_17 = 2131755896;
  
  public static final int tencent_error_18 = 2131755897;
  
  public static final int tencent_error_19 = 2131755898;
  
  public static final int tencent_error_2 = 2131755899;
  
  public static final int tencent_error_20 = 2131755900;
  
  public static final int tencent_error_21 = 2131755901;
  
  public static final int tencent_error_22 = 2131755902;
  
  public static final int tencent_error_23 = 2131755903;
  
  public static final int tencent_error_24 = 2131755904;
  
  public static final int tencent_error_25 = 2131755905;
  
  public static final int tencent_error_26 = 2131755906;
  
  public static final int tencent_error_3 = 2131755907;
  
  public static final int tencent_error_4 = 2131755908;
  
  public static final int tencent_error_5 = 2131755909;
  
  public static final int tencent_error_6 = 2131755910;
  
  public static final int tencent_error_7 = 2131755911;
  
  public static final int tencent_error_8 = 2131755912;
  
  public static final int tencent_error_9 = 2131755913;
  
  public static final int terms_of_service = 2131755914;
  
  public static final int terms_of_service_zh = 2131755915;
  
  public static final int the_phone_number_of_the_following_account = 2131755916;
  
  public static final int the_phone_number_of_the_following_account_zh = 2131755917;
  
  /**
   * From 2131755917 on the field above to 2131755921 here, three values go unused.
   */
  public static final int today = 2131755921;
  
  public static final int try_use = 2131755922;
  
  /**
   * Mixed case also sorts by ASCII codes. 'ttf' comes after 'try' because 't' is above 'r', which
   * places this field at 2131755923, between try_use and the umcsdk_ fields.
   */
  public static final int ttfScroll2Top = 2131755923;
  
  /**
   * The umcsdk_ fields start at 2131755924 and have one break: umcsdk_capaids_text is 2131755929
   * and the next field is 2131755931.
   */
  public static final int umcsdk_account_login = 2131755924;
  
  public static final int umcsdk_account_name = 2131755925;
  
  public static final int umcsdk_auto_login = 2131755926;
  
  public static final int umcsdk_auto_login_ing = 2131755927;
  
  public static final int umcsdk_capability = 2131755928;
  
  public static final int umcsdk_capaids_text = 2131755929;
  
  public static final int umcsdk_cmcc_wap = 2131755931;
  
  public static final int umcsdk_cmcc_wifi = 2131755932;
  
  public static final int umcsdk_get = 2131755933;
  
  public static final int umcsdk_get_sms_code = 2131755934;
  
  public static final int umcsdk_getphonenumber_timeout = 2131755935;
  
  public static final int umcsdk_getsmscode_failure = 2131755936;
  
  public static final int umcsdk_hint_passwd = 2131755937;
  
  public static final int umcsdk_hint_username = 2131755938;
  
  public static final int umcsdk_local_mobile = 2131755939;
  
  public static final int umcsdk_login = 2131755940;
  
  public static final int umcsdk_login_account_info_expire = 2131755941;
  
  public static final int umcsdk_login_failure = 2131755942;
  
  public static final int umcsdk_login_ing = 2131755943;
  
  public static final int umcsdk_login_limit = 2131755944;
  
  public static final int umcsdk_login_other_number = 2131755945;
  
  public static final int umcsdk_login_owner_number = 2131755946;
  
  public static final int umcsdk_login_success = 2131755947;
  
  public static final int umcsdk_network_error = 2131755948;
  
  public static final int umcsdk_oauth_version_name = 2131755949;
  
  public static final int umcsdk_openapi_error = 2131755950;
  
  public static final int umcsdk_other_wap = 2131755951;
  
  public static final int umcsdk_other_wifi = 2131755952;
  
  public static final int umcsdk_permission = 2131755953;
  
  public static final int umcsdk_permission_no = 2131755954;
  
  public static final int umcsdk_permission_ok = 2131755955;
  
  public static final int umcsdk_permission_tips = 2131755956;
  
  public static final int umcsdk_phonenumber_failure = 2131755957;
  
  public static final int umcsdk_pref_about = 2131755958;
  
  public static final int umcsdk_pref_item1 = 2131755959;
  
  public static final int umcsdk_pref_item2 = 2131755960;
  
  public static final int umcsdk_pref_value1 = 2131755961;
  
  public static final int umcsdk_pref_value2 = 2131755962;
  
  public static final int umcsdk_sms_login = 2131755963;
  
  public static final int umcsdk_smscode_error = 2131755964;
  
  public static final int umcsdk_smscode_wait_time = 2131755965;
  
  public static final int umcsdk_smslogin_failure = 2131755966;
  
  public static final int umcsdk_sure = 2131755967;
  
  public static final int umcsdk_switch_account = 2131755968;
  
  public static final int umcsdk_verify_identity = 2131755969;
  
  public static final int umcsdk_version_name = 2131755970;
  
  public static final int unable_to_bind_it_to_the_current_account = 2131755971;
  
  public static final int unable_to_bind_it_to_the_current_account_zh = 2131755972;
  
  public static final int uninstall_app_market = 2131755973;
  
  public static final int update = 2131755974;
  
  public static final int upsdk_app_dl_installing = 2131755975;
  
  public static final int upsdk_app_download_info_new = 2131755976;
  
  public static final int upsdk_app_size = 2131755977;
  
  public static final int upsdk_app_version = 2131755978;
  
  public static final int upsdk_cancel = 2131755979;
  
  public static final int upsdk_checking_update_prompt = 2131755980;
  
  public static final int upsdk_choice_update = 2131755981;
  
  public static final int upsdk_detail = 2131755982;
  
  public static final int upsdk_install = 2131755983;
  
  public static final int upsdk_ota_app_name = 2131755984;
  
  public static final int upsdk_ota_cancel = 2131755985;
  
  public static final int upsdk_ota_force_cancel_new = 2131755986;
  
  public static final int upsdk_ota_notify_updatebtn = 2131755987;
  
  public static final int upsdk_ota_title = 2131755988;
  
  public static final int upsdk_update_check_no_new_version = 2131755989;
  
  public static final int upsdk_updating = 2131755990;
  
  public static final int use = 2131755991;
  
  public static final int video_theme_button_text_import = 2131755992;
  
  public static final int video_theme_button_text_save = 2131755993;
  
  public static final int video_theme_guide_tips = 2131755994;
  
  public static final int video_theme_tips_text_re_choose = 2131755995;
  
  public static final int video_theme_video_save_fail = 2131755996;
  
  /**
   * Two values, 2131755997 and 2131755998, fall between video_theme_video_save_fail and this
   * field, and no field uses them.
   */
  public static final int web_view_add_image = 2131755999;
  
  public static final int web_view_add_image_or_video = 2131756000;
  
  public static final int web_view_add_video = 2131756001;
  
  public static final int web_view_camera_permission_desc = 2131756002;
  
  public static final int web_view_camera_permission_title = 2131756003;
  
  public static final int web_view_go_to_settings = 2131756004;
  
  public static final int web_view_select_from_album = 2131756005;
  
  public static final int web_view_storage_permission_desc = 2131756006;
  
  public static final int web_view_storage_permission_title = 2131756007;
  
  public static final int web_view_turn_on_album_permission = 2131756008;
  
  public static final int web_view_turn_on_album_permission_desc = 2131756009;
  
  public static final int web_view_turn_on_camera_permission = 2131756010;
  
  public static final int web_view_turn_on_camera_permission_desc = 2131756011;
  
  /**
   * The webivew_ spelling is the field name as declared, and callers must use it exactly. It sorts
   * after the web_view_ fields and before webview_camera because, at the fourth character, '_'
   * (0x5F) < 'i' (0x69) < 'v' (0x76).
   */
  public static final int webivew_goto_upgrade = 2131756012;
  
  public static final int webivew_not_upgrade = 2131756013;
  
  public static final int webivew_upgrade_content = 2131756014;
  
  public static final int webview_camera = 2131756015;
  
  public static final int weibosdk_demo_logout_failed = 2131756016;
  
  public static final int weibosdk_demo_logout_success = 2131756017;
  
  public static final int weibosdk_demo_toast_auth_canceled = 2131756018;
  
  public static final int weibosdk_demo_toast_auth_failed = 2131756019;
  
  public static final int weibosdk_demo_toast_auth_success = 2131756020;
  
  /**
   * 'errcode' sorts before 'error' because 'c' comes before 'o', so this field takes 2131756021,
   * just ahead of a numbered family of 21 fields at 2131756022 through 2131756042. In that family
   * suffix 1 is 2131756022, suffixes 10 to 19 take 2131756023 to 2131756032, and suffix 2 is
   * 2131756033.
   */
  public static final int weixin_errcode_deny = 2131756021;
  
  public static final int weixin_error_1 = 2131756022;
  
  public static final int weixin_error_10 = 2131756023;
  
  public static final int weixin_error_11 = 2131756024;
  
  public static final int weixin_error_12 = 2131756025;
  
  public static final int weixin_error_13 = 2131756026;
  
  public static final int weixin_error_14 = 2131756027;
  
  public static final int weixin_error_15 = 2131756028;
  
  public static final int weixin_error_16 = 2131756029;
  
  public static final int weixin_error_17 = 2131756030;
  
  public static final int weixin_error_18 = 2131756031;
  
  public static final int weixin_error_19 = 2131756032;
  
  public static final int weixin_error_2 = 2131756033;
  
  public static final int weixin_error_20 = 2131756034;
  
  public static final int weixin_error_21 = 2131756035;
  
  public static final int weixin_error_3 = 2131756036;
  
  public static final int weixin_error_4 = 2131756037;
  
  public static final int weixin_error_5 = 2131756038;
  
  public static final int weixin_error_6 = 2131756039;
  
  public static final int weixin_error_7 = 2131756040;
  
  public static final int weixin_error_8 = 2131756041;
  
  public static final int weixin_error_9 = 2131756042;
  
  /**
   * This is the highest value in the class. With 2131755008 on the first field, it bounds every ID
   * declared here: the span holds 1036 integers but the class declares 909 fields, so an int
   * inside the span may still match no field.
   */
  public static final int yesterday = 2131756043;
  
  /**
   * This is the class's only constructor and it is private, so no code outside the class can
   * create an instance. It is empty because the class has nothing to set up, and every field is
   * reached through the class name.
   */
  private R$string() {}
}
