package com.velnotra.domain;

public final class R
{
  private R()
  {
  }

  public static final class plurals
  {
    private plurals()
    {
    }

    public static int error_wait_seconds = 2131689496;

    public static int error_wait_minutes = 2131689495;

    public static int error_wait_about_hours = 2131689494;

  }

  public static final class string
  {
    private string()
    {
    }

    public static int import_added_your_recipe = 2131821893;

    public static int import_added_your_video = 2131821894;

    public static int error_title_then_body = 2131821383;

    public static int error_unexpected_title = 2131821386;

    public static int error_unexpected_body = 2131821384;

    public static int error_unexpected_body_ref = 2131821385;

    public static int error_offline_title = 2131821312;

    public static int error_offline_body = 2131821311;

    public static int error_load_unexpected_title = 2131821264;

    public static int error_load_unexpected_body = 2131821262;

    public static int error_load_unexpected_body_ref = 2131821263;

    public static int error_load_offline_body = 2131821261;

    public static int error_load_not_found_title = 2131821260;

    public static int error_load_not_found_body = 2131821259;

    public static int error_load_no_access_title = 2131821258;

    public static int error_load_no_access_body = 2131821257;

    public static int error_load_what_your_recipes = 2131821290;

    public static int error_load_what_stories = 2131821279;

    public static int error_load_what_your_invitations = 2131821289;

    public static int error_load_what_creators = 2131821269;

    public static int error_load_what_creator_page = 2131821268;

    public static int error_load_what_suggestions = 2131821280;

    public static int error_load_what_grocery_list = 2131821271;

    public static int error_load_what_notifications = 2131821274;

    public static int error_load_what_your_family = 2131821288;

    public static int error_load_what_plan = 2131821276;

    public static int error_load_what_kitchen_tastes = 2131821272;

    public static int error_load_what_this_recipe = 2131821285;

    public static int error_load_what_shares = 2131821278;

    public static int error_load_what_the_recipe = 2131821282;

    public static int error_load_what_this_story = 2131821286;

    public static int error_load_what_results = 2131821277;

    public static int error_load_what_account = 2131821265;

    public static int error_load_what_notification_settings = 2131821273;

    public static int error_load_what_activity = 2131821266;

    public static int error_load_what_comments = 2131821267;

    public static int error_load_what_their_recipes = 2131821284;

    public static int error_load_what_their_plan = 2131821283;

    public static int error_load_what_the_invitation = 2131821281;

    public static int error_load_what_other_dishes = 2131821275;

    public static int error_load_what_todays_menu = 2131821287;

    public static int error_load_what_discover = 2131821270;

    public static int error_session_expired_title = 2131821355;

    public static int error_session_expired_body = 2131821354;

    public static int error_not_allowed_title = 2131821306;

    public static int error_email_invalid_title = 2131821201;

    public static int error_email_invalid_body = 2131821200;

    public static int error_email_not_verified_title = 2131821203;

    public static int error_email_not_verified_body = 2131821202;

    public static int error_email_unchanged_title = 2131821205;

    public static int error_email_unchanged_body = 2131821204;

    public static int error_otp_invalid_or_expired_title = 2131821314;

    public static int error_otp_invalid_or_expired_body = 2131821313;

    public static int error_password_too_weak_title = 2131821317;

    public static int error_password_too_weak_body = 2131821316;

    public static int error_password_empty_body = 2131821315;

    public static int error_reauthentication_required_title = 2131821348;

    public static int error_reauthentication_required_body = 2131821347;

    public static int error_phone_invalid_title = 2131821320;

    public static int error_phone_too_long_body = 2131821325;

    public static int error_phone_too_short_body = 2131821326;

    public static int error_phone_not_indian_body = 2131821323;

    public static int error_phone_country_not_supported_title = 2131821319;

    public static int error_phone_country_not_supported_body = 2131821318;

    public static int error_phone_own_number_body = 2131821324;

    public static int error_phone_not_a_mobile_body = 2131821321;

    public static int error_phone_not_digits_body = 2131821322;

    public static int error_sms_not_available_title = 2131821361;

    public static int error_sms_not_available_body = 2131821360;

    public static int error_sign_in_link_invalid_or_expired_title = 2131821357;

    public static int error_sign_in_link_invalid_or_expired_body = 2131821356;

    public static int error_sign_in_method_already_present_title = 2131821359;

    public static int error_sign_in_method_already_present_body = 2131821358;

    public static int error_identity_already_linked_title = 2131821234;

    public static int error_identity_already_linked_body = 2131821233;

    public static int error_last_admin_protected_title = 2131821253;

    public static int error_last_admin_protected_body = 2131821252;

    public static int error_limit_reached_title = 2131821254;

    public static int error_rejected_title = 2131821349;

    public static int error_invalid_role_transition_title = 2131821245;

    public static int error_conflict_title = 2131821193;

    public static int error_conflict_body = 2131821192;

    public static int error_meal_name_taken_title = 2131821297;

    public static int error_meal_name_taken_title_unnamed = 2131821298;

    public static int error_meal_name_taken_body = 2131821295;

    public static int error_meal_name_taken_body_archived = 2131821296;

    public static int error_category_name_taken_title = 2131821189;

    public static int error_category_name_taken_body = 2131821188;

    public static int error_photo_unreadable_title = 2131821330;

    public static int error_photo_unreadable_body = 2131821329;

    public static int error_upload_too_big_body = 2131821391;

    public static int error_upload_invalid_title = 2131821388;

    public static int error_upload_invalid_body = 2131821387;

    public static int error_upload_type_title = 2131821393;

    public static int error_upload_type_body = 2131821392;

    public static int error_photo_too_large_title = 2131821328;

    public static int error_photo_too_large_body = 2131821327;

    public static int error_family_name_invalid_title = 2131821213;

    public static int error_family_name_invalid_body = 2131821212;

    public static int error_name_invalid_title = 2131821305;

    public static int error_name_invalid_body = 2131821304;

    public static int error_meal_archived_title = 2131821294;

    public static int error_meal_archived_body = 2131821293;

    public static int error_invitation_expired_title = 2131821249;

    public static int error_invitation_expired_body = 2131821248;

    public static int error_invitation_cancelled_title = 2131821247;

    public static int error_invitation_cancelled_body = 2131821246;

    public static int error_link_invalid_title = 2131821256;

    public static int error_link_invalid_body = 2131821255;

    public static int error_already_in_family_title = 2131821183;

    public static int error_already_in_family_body = 2131821182;

    public static int error_family_admin_required_title = 2131821207;

    public static int error_family_admin_required_body = 2131821206;

    public static int error_family_membership_required_title = 2131821211;

    public static int error_family_membership_required_body = 2131821210;

    public static int error_family_share_not_found_title = 2131821217;

    public static int error_family_share_not_found_body = 2131821216;

    public static int error_family_share_self_title = 2131821222;

    public static int error_family_share_self_body = 2131821221;

    public static int error_family_share_target_not_found_title = 2131821224;

    public static int error_family_share_target_not_found_body = 2131821223;

    public static int error_family_member_not_found_title = 2131821209;

    public static int error_family_member_not_found_body = 2131821208;

    public static int error_family_share_scope_title = 2131821220;

    public static int error_family_share_scope_body = 2131821219;

    public static int error_family_share_outgoing_body = 2131821218;

    public static int error_family_share_exists_title = 2131821215;

    public static int error_family_share_exists_body = 2131821214;

    public static int error_remove_admin_body = 2131821350;

    public static int error_role_already_admin_body = 2131821352;

    public static int error_remove_self_body = 2131821351;

    public static int error_role_already_member_body = 2131821353;

    public static int error_rate_short_body = 2131821344;

    public static int error_rate_short_body_load = 2131821345;

    public static int error_rate_short_title = 2131821346;

    public static int error_rate_long_body = 2131821341;

    public static int error_rate_long_body_load = 2131821342;

    public static int error_rate_long_title = 2131821343;

    public static int error_not_found_title = 2131821308;

    public static int error_not_found_body = 2131821307;

    public static int error_upload_not_found_title = 2131821390;

    public static int error_upload_not_found_body = 2131821389;

    public static int error_import_not_found_title = 2131821238;

    public static int error_import_not_found_body = 2131821237;

    public static int error_story_not_found_title = 2131821363;

    public static int error_story_not_found_body = 2131821362;

    public static int error_story_own_title = 2131821365;

    public static int error_story_own_body = 2131821364;

    public static int error_story_recipe_unavailable_title = 2131821367;

    public static int error_story_recipe_unavailable_body = 2131821366;

    public static int error_suggestion_not_found_title = 2131821375;

    public static int error_suggestion_not_found_body = 2131821374;

    public static int error_plan_proposal_not_found_title = 2131821336;

    public static int error_plan_proposal_not_found_body = 2131821335;

    public static int error_cook_session_not_found_title = 2131821197;

    public static int error_cook_session_not_found_body = 2131821196;

    public static int error_grocery_list_not_found_title = 2131821230;

    public static int error_grocery_list_not_found_body = 2131821229;

    public static int error_grocery_item_not_found_title = 2131821226;

    public static int error_grocery_item_not_found_body = 2131821225;

    public static int error_category_not_found_title = 2131821191;

    public static int error_category_not_found_body = 2131821190;

    public static int error_invitation_not_found_title = 2131821251;

    public static int error_invitation_not_found_body = 2131821250;

    public static int error_import_not_ready_title = 2131821240;

    public static int error_import_not_ready_body = 2131821239;

    public static int error_import_paused_title = 2131821242;

    public static int error_import_paused_body = 2131821241;

    public static int error_import_source_unsupported_title = 2131821244;

    public static int error_import_source_unsupported_body = 2131821243;

    public static int error_import_failed_title = 2131821236;

    public static int error_import_failed_body = 2131821235;

    public static int error_grocery_list_completed_title = 2131821228;

    public static int error_grocery_list_completed_body = 2131821227;

    public static int error_cook_session_already_ended_title = 2131821195;

    public static int error_cook_session_already_ended_body = 2131821194;

    public static int error_grocery_range_invalid_title = 2131821232;

    public static int error_grocery_range_invalid_body = 2131821231;

    public static int error_suggestion_not_pending_title = 2131821377;

    public static int error_suggestion_not_pending_body = 2131821376;

    public static int error_suggestion_past_date_title = 2131821379;

    public static int error_suggestion_past_date_body = 2131821378;

    public static int error_suggestion_already_current_meal_title = 2131821369;

    public static int error_suggestion_already_current_meal_body = 2131821368;

    public static int error_suggestion_like_not_allowed_title = 2131821373;

    public static int error_suggestion_like_not_allowed_body = 2131821372;

    public static int error_cannot_like_own_suggestion_title = 2131821187;

    public static int error_cannot_like_own_suggestion_body = 2131821186;

    public static int error_suggestion_duplicate_title = 2131821371;

    public static int error_suggestion_duplicate_body = 2131821370;

    public static int error_plan_proposal_expired_title = 2131821334;

    public static int error_plan_proposal_expired_body = 2131821333;

    public static int error_plan_proposal_not_open_title = 2131821338;

    public static int error_plan_proposal_not_open_body = 2131821337;

    public static int error_meal_plan_date_past_title = 2131821302;

    public static int error_meal_plan_date_past_body = 2131821301;

    public static int error_meal_plan_date_out_of_range_title = 2131821300;

    public static int error_meal_plan_date_out_of_range_body = 2131821299;

    public static int error_meal_plan_slot_empty_body = 2131821303;

    public static int error_meal_already_in_slot_title = 2131821292;

    public static int error_meal_already_in_slot_body = 2131821291;

    public static int error_plan_proposal_conflict_title = 2131821332;

    public static int error_plan_proposal_conflict_body = 2131821331;

    public static int error_plan_proposal_slot_applied_title = 2131821340;

    public static int error_plan_proposal_slot_applied_body = 2131821339;

    public static int error_notification_locked_body = 2131821309;

    public static int error_notification_type_unknown_body = 2131821310;

    public static int error_draft_too_long_body = 2131821198;

    public static int error_draft_too_short_body = 2131821199;

    public static int error_text_too_long_body = 2131821380;

    public static int error_text_too_short_body = 2131821381;

    public static int error_text_unsupported_body = 2131821382;

    public static int error_wait_about_an_hour = 2131821394;

    public static int import_problem_deleted_body = 2131821927;

    public static int import_problem_deleted_title = 2131821928;

    public static int import_problem_gone_body = 2131821929;

    public static int import_problem_gone_title = 2131821930;

    public static int import_problem_link_body = 2131821931;

    public static int import_problem_link_title = 2131821932;

    public static int import_problem_photo_too_large_body = 2131821933;

    public static int import_problem_photo_too_large_title = 2131821934;

    public static int import_problem_photo_unreadable_body = 2131821935;

    public static int import_problem_photo_unreadable_title = 2131821936;

    public static int import_problem_too_long_body = 2131821937;

    public static int import_problem_too_long_title = 2131821938;

    public static int import_problem_too_many_body = 2131821939;

    public static int import_problem_too_many_title = 2131821940;

    public static int import_problem_too_short_body = 2131821941;

    public static int import_problem_too_short_title = 2131821942;

    public static int recipe_form_description_too_long = 2131823110;

    public static int recipe_form_ingredient_amount_invalid = 2131823111;

    public static int recipe_form_ingredient_name_too_long = 2131823112;

    public static int recipe_form_ingredient_needs_name = 2131823113;

    public static int recipe_form_ingredient_unit_too_long = 2131823114;

    public static int recipe_form_minutes_invalid = 2131823115;

    public static int recipe_form_name_missing = 2131823116;

    public static int recipe_form_name_too_long = 2131823117;

    public static int recipe_form_notes_too_long = 2131823118;

    public static int recipe_form_serves_invalid = 2131823119;

    public static int recipe_form_steps_too_long = 2131823120;

    public static int recipe_form_too_many_categories = 2131823121;

    public static int recipe_form_too_many_ingredients = 2131823122;

    public static int error_authentication_failed_body = 2131824618;

    public static int error_authentication_failed_title = 2131824619;
  }
}
