package com.velnotra.feature.home;

/** Home feature resources. */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int home_loading = 2131821865;
        public static int home_greeting_morning = 2131821848;
        public static int home_greeting_afternoon = 2131821844;
        public static int home_greeting_evening = 2131821846;
        public static int home_greeting_morning_named = 2131821849;
        public static int home_greeting_afternoon_named = 2131821845;
        public static int home_greeting_evening_named = 2131821847;
        public static int home_up_next_eyebrow = 2131821887;
        public static int home_invite_family = 2131821850;
        public static int home_invite_family_short = 2131821851;
        public static int home_notifications = 2131821866;
        public static int home_notifications_new = 2131821867;
        public static int home_open_profile = 2131821872;
        public static int home_open_suggestions = 2131821873;
        public static int home_welcome_title = 2131821889;
        public static int home_welcome_title_unnamed = 2131821890;
        public static int home_welcome_eyebrow = 2131821888;
        public static int home_coach_plan = 2131821841;
        public static int home_suggestions_like = 2131821883;
        public static int home_family_title = 2131821843;
        public static int home_family_body = 2131821842;
        public static int home_notify_title = 2131821870;
        public static int home_notify_body = 2131821868;
        public static int home_notify_later = 2131821869;
        public static int home_notify_turn_on = 2131821871;
        public static int home_kitchen_eyebrow = 2131821854;
        public static int home_kitchen_open_title = 2131821859;
        public static int home_kitchen_open_body = 2131821858;
        public static int home_kitchen_next_tomorrow = 2131821856;
        public static int home_kitchen_next_today = 2131821855;
        public static int home_kitchen_next_weekday = 2131821857;
        public static int home_kitchen_day_planned = 2131821853;
        public static int home_kitchen_today = 2131821860;
        public static int home_kitchen_tonight = 2131821861;
        public static int home_kitchen_day_open = 2131821852;
        public static int home_kitchen_with = 2131821864;
        public static int home_kitchen_week_planned = 2131821863;
        public static int home_kitchen_week = 2131821862;
        public static int home_plan_today = 2131821874;
        public static int home_circle_title = 2131821840;
        public static int home_circle_line = 2131821839;
        public static int home_circle_invite = 2131821838;
        public static int home_review_when = 2131821881;
        public static int home_review_dish = 2131821876;
        public static int home_review_meal_changed = 2131821878;
        public static int home_review_swap = 2131821879;
        public static int home_review_dish_you = 2131821877;
        public static int home_review_swap_you = 2131821880;
        public static int home_suggestions_today = 2131821884;
        public static int home_suggestions_tomorrow = 2131821885;
        public static int home_suggestions_weekday = 2131821886;
        public static int home_suggestions_from = 2131821882;
        public static int home_refresh_detail = 2131821875;
        public static int home_your_profile = 2131821891;
        public static int inbox_invitation_received_unnamed = 2131822003;

        public static int inbox_plan_shared = 2131822015;
        public static int inbox_member_left = 2131822012;
        public static int inbox_member_joined = 2131822011;
        public static int inbox_decide = 2131821968;
        public static int inbox_suggestion_declined = 2131822024;
        public static int inbox_suggestion_accepted = 2131822020;
        public static int inbox_recipe_sent = 2131822016;
        public static int inbox_meal_planned = 2131822007;
        public static int inbox_suggestion_created = 2131822023;
        public static int inbox_follow_accepted = 2131821969;
        public static int inbox_followed = 2131821971;
        public static int inbox_follow_requested = 2131821970;
        public static int inbox_import_link_saved_body = 2131821972;
        public static int inbox_import_link_saved_title = 2131821973;
        public static int inbox_import_review_body = 2131821974;
        public static int inbox_import_review_title = 2131821975;
        public static int inbox_import_saved_body = 2131821976;
        public static int inbox_import_saved_title = 2131821977;
        public static int inbox_import_thin_body = 2131821978;
        public static int inbox_import_thin_page_title = 2131821979;
        public static int inbox_import_thin_photo_title = 2131821980;
        public static int inbox_import_thin_text_title = 2131821981;
        public static int inbox_import_thin_video_body = 2131821982;
        public static int inbox_import_thin_video_title = 2131821983;
        public static int inbox_import_unavailable_body = 2131821984;
        public static int inbox_import_unavailable_page_title = 2131821985;
        public static int inbox_import_unavailable_photo_title = 2131821986;
        public static int inbox_import_unavailable_text_title = 2131821987;
        public static int inbox_import_unavailable_video_title = 2131821988;
        public static int inbox_import_unfinished_page_body = 2131821989;
        public static int inbox_import_unfinished_photo_body = 2131821990;
        public static int inbox_import_unfinished_text_body = 2131821991;
        public static int inbox_import_unfinished_title = 2131821992;
        public static int inbox_import_unfinished_video_body = 2131821993;
        public static int inbox_import_unreadable_page_body = 2131821994;
        public static int inbox_import_unreadable_photo_body = 2131821995;
        public static int inbox_import_unreadable_text_body = 2131821996;
        public static int inbox_import_unreadable_title = 2131821997;
        public static int inbox_import_unreadable_video_body = 2131821998;
        public static int inbox_import_video_saved_body = 2131821999;
        public static int inbox_import_video_saved_title = 2131822000;
        public static int inbox_invitation_declined = 2131822001;
        public static int inbox_invitation_received = 2131822002;
        public static int inbox_meal_changed = 2131822004;
        public static int inbox_meal_item_added = 2131822005;
        public static int inbox_meal_item_removed = 2131822006;
        public static int inbox_meal_reacted = 2131822008;
        public static int inbox_meal_reacted_no_dish = 2131822009;
        public static int inbox_meal_removed = 2131822010;
        public static int inbox_member_removed_body = 2131822013;
        public static int inbox_member_removed_title = 2131822014;
        public static int inbox_role_admin_body = 2131822017;
        public static int inbox_role_changed_title = 2131822018;
        public static int inbox_role_member_body = 2131822019;
        public static int inbox_suggestion_closed_body = 2131822021;
        public static int inbox_suggestion_closed_title = 2131822022;
        public static int inbox_suggestion_liked = 2131822025;

        public static int notifications_all_caught_up = 2131822447;
        public static int notifications_choose = 2131822451;
        public static int notifications_day_earlier = 2131822452;
        public static int notifications_day_earlier_this_week = 2131822453;
        public static int notifications_day_today = 2131822454;
        public static int notifications_day_yesterday = 2131822455;
        public static int notifications_empty_body = 2131822456;
        public static int notifications_empty_title = 2131822457;
        public static int notifications_filter_all = 2131822459;
        public static int notifications_filter_family = 2131822460;
        public static int notifications_filter_family_unread = 2131822461;
        public static int notifications_filter_plan = 2131822462;
        public static int notifications_filter_plan_unread = 2131822463;
        public static int notifications_filter_suggestions = 2131822464;
        public static int notifications_filter_suggestions_unread = 2131822465;
        public static int notifications_kept = 2131822467;
        public static int notifications_loading = 2131822468;
        public static int notifications_loading_older = 2131822469;
        public static int notifications_mark_all_read = 2131822470;
        public static int notifications_newest_first = 2131822471;
        public static int notifications_none_all = 2131822472;
        public static int notifications_none_family = 2131822473;
        public static int notifications_none_plan = 2131822474;
        public static int notifications_none_suggestions = 2131822475;
        public static int notifications_none_title = 2131822476;
        public static int notifications_seen_everything = 2131822478;
        public static int notifications_settings = 2131822479;
        public static int notifications_title = 2131822480;
    }

    public static final class plurals {
        private plurals() {
        }

        public static int home_new_suggestions = 2131689534;
        public static int home_suggestions_from_family = 2131689536;
        public static int home_suggestions_and_more = 2131689535;
        public static int home_suggestions_to_decide = 2131689539;
        public static int home_kitchen_plan_open = 2131689533;
        public static int home_kitchen_plan_all_open = 2131689532;
        public static int home_suggestions_pill = 2131689537;
        public static int home_follow_news = 2131689531;
        public static int home_suggestions_pill_description = 2131689538;
        public static int notifications_unread = 2131689553;

        public static int inbox_plan_applied_day = 2131689545;
        public static int inbox_plan_applied_range = 2131689546;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int home_plate_plus = 2131230946;
    }
}
