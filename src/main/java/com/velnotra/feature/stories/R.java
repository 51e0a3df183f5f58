package com.velnotra.feature.stories;

public final class R {

    private R() {
    }

    public static final class plurals {

        private plurals() {
        }

        public static int stories_activity_reactions = 2131689687;

        public static int stories_activity_replies = 2131689688;

        public static int stories_activity_seen = 2131689689;

        public static int stories_camera_stop_recording = 2131689690;

        public static int stories_caught_up_saved = 2131689691;

        public static int stories_create_share_families = 2131689692;

        public static int stories_recipe_servings = 2131689693;

        public static int stories_recipe_time_servings = 2131689694;

        public static int stories_viewer_seen_by = 2131689695;

        public static int tip_scene_meals = 2131689708;

        public static int tip_scene_minutes = 2131689709;

        public static int tip_scene_to_buy = 2131689710;
    }

    public static final class string {

        private string() {
        }

        public static int stories_activity_close = 2131824024;

        public static int stories_activity_delete = 2131824025;

        public static int stories_activity_delete_confirm = 2131824026;

        public static int stories_activity_delete_now = 2131824027;

        public static int stories_activity_deleting = 2131824028;

        public static int stories_activity_done = 2131824029;

        public static int stories_activity_keep = 2131824030;

        public static int stories_activity_live = 2131824031;

        public static int stories_activity_nobody = 2131824032;

        public static int stories_activity_reacted = 2131824033;

        public static int stories_activity_seen_ago = 2131824034;

        public static int stories_activity_seen_just_now = 2131824035;

        public static int stories_audience_family = 2131824036;

        public static int stories_audience_family_and_shared = 2131824037;

        public static int stories_audience_shared_with_you = 2131824038;

        public static int stories_back_home = 2131824039;

        public static int stories_camera_album = 2131824040;

        public static int stories_camera_allow = 2131824041;

        public static int stories_camera_allow_body = 2131824042;

        public static int stories_camera_allow_title = 2131824043;

        public static int stories_camera_close = 2131824044;

        public static int stories_camera_flip = 2131824045;

        public static int stories_camera_no_microphone = 2131824046;

        public static int stories_camera_not_ready = 2131824047;

        public static int stories_camera_photo = 2131824048;

        public static int stories_camera_photo_failed = 2131824049;

        public static int stories_camera_recording = 2131824050;

        public static int stories_camera_start_recording = 2131824051;

        public static int stories_camera_take_photo = 2131824052;

        public static int stories_camera_title = 2131824053;

        public static int stories_camera_video = 2131824054;

        public static int stories_camera_video_failed = 2131824055;

        public static int stories_camera_video_too_short = 2131824056;

        public static int stories_caught_up = 2131824057;

        public static int stories_create_attach = 2131824058;

        public static int stories_create_attach_none = 2131824059;

        public static int stories_create_attach_off = 2131824060;

        public static int stories_create_attach_on = 2131824061;

        public static int stories_create_attach_pick = 2131824062;

        public static int stories_create_attach_say_which = 2131824063;

        public static int stories_create_audience_family = 2131824064;

        public static int stories_create_audience_heading = 2131824065;

        public static int stories_create_audience_shared = 2131824066;

        public static int stories_create_camera_or_gallery = 2131824067;

        public static int stories_create_caption_placeholder = 2131824068;

        public static int stories_create_close = 2131824069;

        public static int stories_create_disappears = 2131824070;

        public static int stories_create_eyebrow = 2131824071;

        public static int stories_create_family_everyone = 2131824072;

        public static int stories_create_family_one = 2131824073;

        public static int stories_create_family_two = 2131824074;

        public static int stories_create_from_today = 2131824075;

        public static int stories_create_note_family = 2131824076;

        public static int stories_create_note_shared = 2131824077;

        public static int stories_create_nothing_planned = 2131824078;

        public static int stories_create_optional = 2131824079;

        public static int stories_create_photo_unreadable = 2131824080;

        public static int stories_create_retake = 2131824081;

        public static int stories_create_retake_action = 2131824082;

        public static int stories_create_share_as_is = 2131824083;

        public static int stories_create_share_family = 2131824084;

        public static int stories_create_shared_also = 2131824085;

        public static int stories_create_shared_none = 2131824086;

        public static int stories_create_sharing = 2131824087;

        public static int stories_create_take_or_pick = 2131824088;

        public static int stories_create_title = 2131824089;

        public static int stories_create_video_unreadable = 2131824090;

        public static int stories_create_which_dish = 2131824091;

        public static int stories_family_yours = 2131824092;

        public static int stories_gone_body = 2131824093;

        public static int stories_gone_title = 2131824094;

        public static int stories_nothing_body = 2131824095;

        public static int stories_nothing_title = 2131824096;

        public static int stories_reaction_hands = 2131824097;

        public static int stories_reaction_hands_in_sentence = 2131824098;

        public static int stories_reaction_heart = 2131824099;

        public static int stories_reaction_heart_in_sentence = 2131824100;

        public static int stories_reaction_laugh = 2131824101;

        public static int stories_reaction_laugh_in_sentence = 2131824102;

        public static int stories_reaction_love_eyes = 2131824103;

        public static int stories_reaction_love_eyes_in_sentence = 2131824104;

        public static int stories_reaction_wow = 2131824105;

        public static int stories_reaction_wow_in_sentence = 2131824106;

        public static int stories_reaction_yum = 2131824107;

        public static int stories_reaction_yum_in_sentence = 2131824108;

        public static int stories_recipe = 2131824109;

        public static int stories_row_add = 2131824110;

        public static int stories_row_family_new = 2131824111;

        public static int stories_row_family_seen = 2131824112;

        public static int stories_row_yours_new = 2131824113;

        public static int stories_row_yours_seen = 2131824114;

        public static int stories_share_failed = 2131824115;

        public static int stories_share_photo_unreadable = 2131824116;

        public static int stories_share_video_invalid = 2131824117;

        public static int stories_share_video_not_ready = 2131824118;

        public static int stories_share_video_unreadable = 2131824119;

        public static int stories_tip_grocery = 2131824120;

        public static int stories_tip_grocery_1 = 2131824121;

        public static int stories_tip_grocery_1_title = 2131824122;

        public static int stories_tip_grocery_2 = 2131824123;

        public static int stories_tip_grocery_2_title = 2131824124;

        public static int stories_tip_grocery_3 = 2131824125;

        public static int stories_tip_grocery_3_title = 2131824126;

        public static int stories_tip_grocery_4 = 2131824127;

        public static int stories_tip_grocery_4_title = 2131824128;

        public static int stories_tip_grocery_5 = 2131824129;

        public static int stories_tip_grocery_5_title = 2131824130;

        public static int stories_tip_invite = 2131824131;

        public static int stories_tip_invite_1 = 2131824132;

        public static int stories_tip_invite_1_title = 2131824133;

        public static int stories_tip_invite_2 = 2131824134;

        public static int stories_tip_invite_2_title = 2131824135;

        public static int stories_tip_invite_3 = 2131824136;

        public static int stories_tip_invite_3_title = 2131824137;

        public static int stories_tip_invite_4 = 2131824138;

        public static int stories_tip_invite_4_title = 2131824139;

        public static int stories_tip_invite_5 = 2131824140;

        public static int stories_tip_invite_5_title = 2131824141;

        public static int stories_tip_plan = 2131824142;

        public static int stories_tip_plan_1 = 2131824143;

        public static int stories_tip_plan_1_title = 2131824144;

        public static int stories_tip_plan_2 = 2131824145;

        public static int stories_tip_plan_2_title = 2131824146;

        public static int stories_tip_plan_3 = 2131824147;

        public static int stories_tip_plan_3_title = 2131824148;

        public static int stories_tip_plan_4 = 2131824149;

        public static int stories_tip_plan_4_title = 2131824150;

        public static int stories_tip_plan_5 = 2131824151;

        public static int stories_tip_plan_5_title = 2131824152;

        public static int stories_tip_recipe = 2131824153;

        public static int stories_tip_recipe_1 = 2131824154;

        public static int stories_tip_recipe_1_title = 2131824155;

        public static int stories_tip_recipe_2 = 2131824156;

        public static int stories_tip_recipe_2_title = 2131824157;

        public static int stories_tip_recipe_3 = 2131824158;

        public static int stories_tip_recipe_3_title = 2131824159;

        public static int stories_tip_recipe_4 = 2131824160;

        public static int stories_tip_recipe_4_title = 2131824161;

        public static int stories_tip_recipe_5 = 2131824162;

        public static int stories_tip_recipe_5_title = 2131824163;

        public static int stories_tip_step = 2131824164;

        public static int stories_tip_stories = 2131824165;

        public static int stories_tip_stories_1 = 2131824166;

        public static int stories_tip_stories_1_title = 2131824167;

        public static int stories_tip_stories_2 = 2131824168;

        public static int stories_tip_stories_2_title = 2131824169;

        public static int stories_tip_stories_3 = 2131824170;

        public static int stories_tip_stories_3_title = 2131824171;

        public static int stories_tip_stories_4 = 2131824172;

        public static int stories_tip_stories_4_title = 2131824173;

        public static int stories_tip_stories_5 = 2131824174;

        public static int stories_tip_stories_5_title = 2131824175;

        public static int stories_tip_welcome = 2131824176;

        public static int stories_tip_welcome_1 = 2131824177;

        public static int stories_tip_welcome_1_title = 2131824178;

        public static int stories_tip_welcome_2 = 2131824179;

        public static int stories_tip_welcome_2_title = 2131824180;

        public static int stories_tip_welcome_3 = 2131824181;

        public static int stories_tip_welcome_3_title = 2131824182;

        public static int stories_tip_welcome_4 = 2131824183;

        public static int stories_tip_welcome_4_title = 2131824184;

        public static int stories_tip_youtube = 2131824185;

        public static int stories_tip_youtube_1 = 2131824186;

        public static int stories_tip_youtube_1_title = 2131824187;

        public static int stories_tip_youtube_2 = 2131824188;

        public static int stories_tip_youtube_2_title = 2131824189;

        public static int stories_tip_youtube_3 = 2131824190;

        public static int stories_tip_youtube_3_title = 2131824191;

        public static int stories_tip_youtube_4 = 2131824192;

        public static int stories_tip_youtube_4_title = 2131824193;

        public static int stories_tip_youtube_5 = 2131824194;

        public static int stories_tip_youtube_5_title = 2131824195;

        public static int stories_tips_from = 2131824196;

        public static int stories_tips_new = 2131824197;

        public static int stories_tips_number = 2131824198;

        public static int stories_tips_title = 2131824199;

        public static int stories_tips_watched = 2131824200;

        public static int stories_trim_back = 2131824201;

        public static int stories_trim_choose = 2131824202;

        public static int stories_trim_next = 2131824203;

        public static int stories_trim_preparing = 2131824204;

        public static int stories_trim_unreadable = 2131824205;

        public static int stories_trim_window = 2131824206;

        public static int stories_trim_window_spoken = 2131824207;

        public static int stories_trim_yours = 2131824208;

        public static int stories_viewer_gone = 2131824209;

        public static int stories_viewer_like = 2131824210;

        public static int stories_viewer_liked = 2131824211;

        public static int stories_viewer_next = 2131824212;

        public static int stories_viewer_previous = 2131824213;

        public static int stories_viewer_reaction_sent = 2131824214;

        public static int stories_viewer_reply = 2131824215;

        public static int stories_viewer_reply_again = 2131824216;

        public static int stories_viewer_reply_to = 2131824217;

        public static int stories_viewer_save = 2131824218;

        public static int stories_viewer_save_action = 2131824219;

        public static int stories_viewer_saved = 2131824220;

        public static int stories_viewer_saving = 2131824221;

        public static int stories_viewer_seen_action = 2131824222;

        public static int stories_viewer_seen_nobody = 2131824223;

        public static int stories_viewer_send = 2131824224;

        public static int stories_viewer_unlike = 2131824225;

        public static int stories_viewer_yours = 2131824226;

        public static int stories_yours = 2131824227;

        public static int tip_scene_add_a_dish = 2131824341;

        public static int tip_scene_add_a_recipe = 2131824342;

        public static int tip_scene_add_item = 2131824343;

        public static int tip_scene_add_recipe = 2131824344;

        public static int tip_scene_add_recipe_subtitle = 2131824345;

        public static int tip_scene_add_to = 2131824346;

        public static int tip_scene_add_to_list = 2131824347;

        public static int tip_scene_add_to_list_subtitle = 2131824348;

        public static int tip_scene_admin = 2131824349;

        public static int tip_scene_amount_curd = 2131824350;

        public static int tip_scene_amount_onions = 2131824351;

        public static int tip_scene_amount_paneer = 2131824352;

        public static int tip_scene_amount_rajma = 2131824353;

        public static int tip_scene_amount_tomatoes = 2131824354;

        public static int tip_scene_app_copy = 2131824355;

        public static int tip_scene_app_velnotra = 2131824356;

        public static int tip_scene_app_messages = 2131824357;

        public static int tip_scene_app_more = 2131824358;

        public static int tip_scene_apply = 2131824359;

        public static int tip_scene_build_from_to = 2131824360;

        public static int tip_scene_build_subtitle = 2131824361;

        public static int tip_scene_build_this_week = 2131824362;

        public static int tip_scene_build_title = 2131824363;

        public static int tip_scene_cancel = 2131824364;

        public static int tip_scene_check_it_over = 2131824365;

        public static int tip_scene_common_dishes = 2131824366;

        public static int tip_scene_cooked_days_ago = 2131824367;

        public static int tip_scene_day = 2131824368;

        public static int tip_scene_dish_chapati = 2131824369;

        public static int tip_scene_dish_chole = 2131824370;

        public static int tip_scene_dish_idli = 2131824371;

        public static int tip_scene_dish_lemon_rice = 2131824372;

        public static int tip_scene_dish_masala_dosa = 2131824373;

        public static int tip_scene_dish_paneer_tikka = 2131824374;

        public static int tip_scene_dish_poha = 2131824375;

        public static int tip_scene_dish_raj_kachori = 2131824376;

        public static int tip_scene_dish_rajma_chawal = 2131824377;

        public static int tip_scene_dish_veg_biryani = 2131824378;

        public static int tip_scene_family_name = 2131824379;

        public static int tip_scene_from_your_photo = 2131824380;

        public static int tip_scene_go = 2131824381;

        public static int tip_scene_grocery = 2131824382;

        public static int tip_scene_ing_lemon = 2131824383;

        public static int tip_scene_ing_peanuts = 2131824384;

        public static int tip_scene_ing_rice = 2131824385;

        public static int tip_scene_ingredients = 2131824386;

        public static int tip_scene_invite = 2131824387;

        public static int tip_scene_invite_someone = 2131824388;

        public static int tip_scene_invite_subtitle = 2131824389;

        public static int tip_scene_item_curd = 2131824390;

        public static int tip_scene_item_onions = 2131824391;

        public static int tip_scene_item_paneer = 2131824392;

        public static int tip_scene_item_rajma = 2131824393;

        public static int tip_scene_item_tomatoes = 2131824394;

        public static int tip_scene_joined_last_week = 2131824395;

        public static int tip_scene_joining_as = 2131824396;

        public static int tip_scene_language = 2131824397;

        public static int tip_scene_link = 2131824398;

        public static int tip_scene_link_label = 2131824399;

        public static int tip_scene_list_empty = 2131824400;

        public static int tip_scene_list_empty_body = 2131824401;

        public static int tip_scene_meal_plan = 2131824402;

        public static int tip_scene_member = 2131824403;

        public static int tip_scene_menons = 2131824404;

        public static int tip_scene_my_recipes = 2131824405;

        public static int tip_scene_name_arjun = 2131824406;

        public static int tip_scene_name_kavya = 2131824407;

        public static int tip_scene_name_meera = 2131824408;

        public static int tip_scene_name_priya = 2131824409;

        public static int tip_scene_not_in_recipes = 2131824410;

        public static int tip_scene_note_aside = 2131824411;

        public static int tip_scene_note_line_1 = 2131824412;

        public static int tip_scene_note_line_2 = 2131824413;

        public static int tip_scene_note_line_3 = 2131824414;

        public static int tip_scene_nothing_planned = 2131824415;

        public static int tip_scene_notifications = 2131824416;

        public static int tip_scene_paste_link = 2131824417;

        public static int tip_scene_paste_link_detail = 2131824418;

        public static int tip_scene_paste_link_subtitle = 2131824419;

        public static int tip_scene_paste_text = 2131824420;

        public static int tip_scene_paste_text_detail = 2131824421;

        public static int tip_scene_people_and_invitations = 2131824422;

        public static int tip_scene_phone = 2131824423;

        public static int tip_scene_pick_contacts = 2131824424;

        public static int tip_scene_picked_ingredients = 2131824425;

        public static int tip_scene_profile = 2131824426;

        public static int tip_scene_qty_lemon = 2131824427;

        public static int tip_scene_qty_peanuts = 2131824428;

        public static int tip_scene_qty_rice = 2131824429;

        public static int tip_scene_read_note = 2131824430;

        public static int tip_scene_read_video = 2131824431;

        public static int tip_scene_recipes = 2131824432;

        public static int tip_scene_save_recipe = 2131824433;

        public static int tip_scene_scan_photo = 2131824434;

        public static int tip_scene_scan_photo_detail = 2131824435;

        public static int tip_scene_scan_title = 2131824436;

        public static int tip_scene_search_hint = 2131824437;

        public static int tip_scene_selected = 2131824438;

        public static int tip_scene_selected_for = 2131824439;

        public static int tip_scene_sent_just_now = 2131824440;

        public static int tip_scene_share = 2131824441;

        public static int tip_scene_share_invitation = 2131824442;

        public static int tip_scene_share_note = 2131824443;

        public static int tip_scene_submit = 2131824444;

        public static int tip_scene_suggest_a_plan = 2131824445;

        public static int tip_scene_suggested_plan = 2131824446;

        public static int tip_scene_suggests = 2131824447;

        public static int tip_scene_their_name = 2131824448;

        public static int tip_scene_their_number = 2131824449;

        public static int tip_scene_this_weeks_list = 2131824450;

        public static int tip_scene_ticked_by = 2131824451;

        public static int tip_scene_typed = 2131824452;

        public static int tip_scene_up_next = 2131824453;

        public static int tip_scene_video_channel = 2131824454;

        public static int tip_scene_video_like = 2131824455;

        public static int tip_scene_video_meta = 2131824456;

        public static int tip_scene_video_save = 2131824457;

        public static int tip_scene_video_share = 2131824458;

        public static int tip_scene_video_title = 2131824459;

        public static int tip_scene_waiting_accept = 2131824460;

        public static int tip_scene_waiting_admin = 2131824461;

        public static int tip_scene_week = 2131824462;

        public static int tip_scene_what_to_buy = 2131824463;

        public static int tip_scene_what_to_buy_examples = 2131824464;

        public static int tip_scene_wrote_steps = 2131824465;

        public static int tip_scene_you = 2131824466;

        public static int tip_scene_you_and_family = 2131824467;

        public static int tip_scene_your_family = 2131824468;

        public static int tip_scene_your_story = 2131824469;

        public static int tip_scene_youtube_source = 2131824470;

        public static int stories_activity_live_status = 2131824648;

        public static int tip_grocery_live_body = 2131824649;

        public static int tip_grocery_live_cta = 2131824650;

        public static int tip_grocery_live_hint = 2131824651;

        public static int tip_grocery_live_meta = 2131824652;

        public static int tip_scene_meera_joined = 2131824653;
    }
}
