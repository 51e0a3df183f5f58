package com.velnotra.model;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int date_months_full = 0x7f030003;
        public static int date_months_short = 0x7f030004;
        public static int date_weekdays_full = 0x7f030005;
        public static int date_weekdays_short = 0x7f030006;
    }

    public static final class bool {
        private bool() {}

        public static int date_own_names = 0x7f050002;
    }

    public static final class drawable {
        private drawable() {}

        public static int dish_bhel_puri = 0x7f080073;
        public static int dish_chapati = 0x7f080074;
        public static int dish_chicken_biryani = 0x7f080075;
        public static int dish_fruits = 0x7f080076;
        public static int dish_idli = 0x7f080077;
        public static int dish_khara_pongal = 0x7f080078;
        public static int dish_lemon_rice = 0x7f080079;
        public static int dish_lemon_rice2 = 0x7f08007a;
        public static int dish_masala_dosa = 0x7f08007b;
        public static int dish_paneer_butter_masala = 0x7f08007c;
        public static int dish_panner_tikka = 0x7f08007d;
        public static int dish_pasta_alfredo = 0x7f08007e;
        public static int dish_poha = 0x7f08007f;
        public static int dish_pongal = 0x7f080080;
        public static int dish_ragi_dosa = 0x7f080081;
        public static int dish_rajma_chaval = 0x7f080082;
        public static int dish_rava_idli = 0x7f080083;
        public static int dish_rice_sambar = 0x7f080084;
        public static int dish_samosas = 0x7f080085;
        public static int dish_uttapam = 0x7f080086;
        public static int dish_veg_biryani = 0x7f080087;
        public static int plate_frame = 0x7f080103;
    }

    public static final class plurals {
        private plurals() {}

        public static int calendar_weeks_ago = 0x7f0f0001;
        public static int cook_time_h = 0x7f0f000b;
        public static int cook_time_h_minutes = 0x7f0f000c;
        public static int cook_time_minutes = 0x7f0f0010;
        public static int recipe_card_to_check = 0x7f0f00a2;
        public static int relative_days_ago = 0x7f0f00c4;
        public static int relative_hours_ago = 0x7f0f00c5;
        public static int relative_hours_ago_full = 0x7f0f00c6;
        public static int relative_hours_ago_long = 0x7f0f00c7;
        public static int relative_hours_bare = 0x7f0f00c8;
        public static int relative_minutes_ago = 0x7f0f00c9;
        public static int relative_minutes_ago_full = 0x7f0f00ca;
        public static int relative_minutes_bare = 0x7f0f00cb;
        public static int relative_updated_days = 0x7f0f00cc;
        public static int relative_updated_hours = 0x7f0f00cd;
        public static int relative_updated_minutes = 0x7f0f00ce;
    }

    public static final class string {
        private string() {}

        public static int aisle_bakery = 0x7f110123;
        public static int aisle_dairy = 0x7f110124;
        public static int aisle_grains = 0x7f110125;
        public static int aisle_other = 0x7f110126;
        public static int aisle_produce = 0x7f110127;
        public static int aisle_spices = 0x7f110128;
        public static int calendar_last_week = 0x7f110130;
        public static int calendar_since_last_week = 0x7f110131;
        public static int calendar_since_this_week = 0x7f110132;
        public static int calendar_since_today = 0x7f110133;
        public static int calendar_since_yesterday = 0x7f110134;
        public static int calendar_this_week = 0x7f110135;
        public static int calendar_today = 0x7f110136;
        public static int count_millions = 0x7f1101f9;
        public static int count_thousands = 0x7f1101fa;
        public static int date_am = 0x7f110216;
        public static int date_language = 0x7f110217;
        public static int date_pattern_clock = 0x7f110218;
        public static int date_pattern_clock_hour = 0x7f110219;
        public static int date_pattern_day = 0x7f11021a;
        public static int date_pattern_day_month = 0x7f11021b;
        public static int date_pattern_day_short_month = 0x7f11021c;
        public static int date_pattern_day_short_month_year = 0x7f11021d;
        public static int date_pattern_month = 0x7f11021e;
        public static int date_pattern_short_weekday = 0x7f11021f;
        public static int date_pattern_short_weekday_comma_clock = 0x7f110220;
        public static int date_pattern_short_weekday_comma_day_short_month = 0x7f110221;
        public static int date_pattern_short_weekday_day = 0x7f110222;
        public static int date_pattern_short_weekday_day_month = 0x7f110223;
        public static int date_pattern_short_weekday_day_short_month = 0x7f110224;
        public static int date_pattern_weekday = 0x7f110225;
        public static int date_pattern_weekday_comma_day_month = 0x7f110226;
        public static int date_pattern_weekday_comma_day_short_month = 0x7f110227;
        public static int date_pattern_weekday_comma_line_day_month = 0x7f110228;
        public static int date_pattern_weekday_day = 0x7f110229;
        public static int date_pattern_weekday_day_month = 0x7f11022a;
        public static int date_pattern_weekday_day_short_month = 0x7f11022b;
        public static int date_pm = 0x7f11022c;
        public static int date_range = 0x7f11022d;
        public static int difficulty_easy = 0x7f110234;
        public static int difficulty_hard = 0x7f110235;
        public static int difficulty_medium = 0x7f110236;
        public static int kitchen_cuisine_bengali = 0x7f1106ad;
        public static int kitchen_cuisine_continental = 0x7f1106ae;
        public static int kitchen_cuisine_gujarati = 0x7f1106af;
        public static int kitchen_cuisine_indo_chinese = 0x7f1106b0;
        public static int kitchen_cuisine_italian = 0x7f1106b1;
        public static int kitchen_cuisine_kerala = 0x7f1106b2;
        public static int kitchen_cuisine_maharashtrian = 0x7f1106b3;
        public static int kitchen_cuisine_north_indian = 0x7f1106b4;
        public static int kitchen_cuisine_punjabi = 0x7f1106b5;
        public static int kitchen_cuisine_south_indian = 0x7f1106b6;
        public static int kitchen_diet_eggetarian = 0x7f1106b7;
        public static int kitchen_diet_jain = 0x7f1106b8;
        public static int kitchen_diet_non_vegetarian = 0x7f1106b9;
        public static int kitchen_diet_vegan = 0x7f1106ba;
        public static int kitchen_diet_vegetarian = 0x7f1106bb;
        public static int list_and_end = 0x7f1106ce;
        public static int list_and_middle = 0x7f1106cf;
        public static int list_and_start = 0x7f1106d0;
        public static int list_and_two = 0x7f1106d1;
        public static int list_commas_end = 0x7f1106d2;
        public static int list_commas_middle = 0x7f1106d3;
        public static int list_commas_start = 0x7f1106d4;
        public static int list_commas_two = 0x7f1106d5;
        public static int list_dots_end = 0x7f1106d6;
        public static int list_dots_middle = 0x7f1106d7;
        public static int list_dots_start = 0x7f1106d8;
        public static int list_dots_two = 0x7f1106d9;
        public static int meal_day_breakfast = 0x7f11071e;
        public static int meal_day_breakfast_date = 0x7f11071f;
        public static int meal_day_breakfast_today = 0x7f110720;
        public static int meal_day_breakfast_tomorrow = 0x7f110721;
        public static int meal_day_breakfast_weekday = 0x7f110722;
        public static int meal_day_breakfast_yesterday = 0x7f110723;
        public static int meal_day_dinner = 0x7f110724;
        public static int meal_day_dinner_date = 0x7f110725;
        public static int meal_day_dinner_today = 0x7f110726;
        public static int meal_day_dinner_tomorrow = 0x7f110727;
        public static int meal_day_dinner_weekday = 0x7f110728;
        public static int meal_day_dinner_yesterday = 0x7f110729;
        public static int meal_day_lunch = 0x7f11072a;
        public static int meal_day_lunch_date = 0x7f11072b;
        public static int meal_day_lunch_today = 0x7f11072c;
        public static int meal_day_lunch_tomorrow = 0x7f11072d;
        public static int meal_day_lunch_weekday = 0x7f11072e;
        public static int meal_day_lunch_yesterday = 0x7f11072f;
        public static int meal_day_meal = 0x7f110730;
        public static int meal_day_meal_date = 0x7f110731;
        public static int meal_day_meal_today = 0x7f110732;
        public static int meal_day_meal_tomorrow = 0x7f110733;
        public static int meal_day_meal_weekday = 0x7f110734;
        public static int meal_day_meal_yesterday = 0x7f110735;
        public static int meal_day_snacks = 0x7f110736;
        public static int meal_day_snacks_date = 0x7f110737;
        public static int meal_day_snacks_today = 0x7f110738;
        public static int meal_day_snacks_tomorrow = 0x7f110739;
        public static int meal_day_snacks_weekday = 0x7f11073a;
        public static int meal_day_snacks_yesterday = 0x7f11073b;
        public static int meal_slot_breakfast = 0x7f11073f;
        public static int meal_slot_breakfast_in_sentence = 0x7f110740;
        public static int meal_slot_dinner = 0x7f110741;
        public static int meal_slot_dinner_in_sentence = 0x7f110742;
        public static int meal_slot_lunch = 0x7f110743;
        public static int meal_slot_lunch_in_sentence = 0x7f110744;
        public static int meal_slot_snacks = 0x7f110745;
        public static int meal_slot_snacks_in_sentence = 0x7f110746;
        public static int meal_with_sides = 0x7f110749;
        public static int near_day_today = 0x7f110768;
        public static int near_day_today_in_sentence = 0x7f110769;
        public static int near_day_tomorrow = 0x7f11076a;
        public static int near_day_tomorrow_in_sentence = 0x7f11076b;
        public static int person_you = 0x7f1107d3;
        public static int person_you_in_sentence = 0x7f1107d4;
        public static int reaction_label_fire = 0x7f1109c8;
        public static int reaction_label_hands_up = 0x7f1109c9;
        public static int reaction_label_love = 0x7f1109ca;
        public static int reaction_label_thumbs_up = 0x7f1109cb;
        public static int reaction_label_yum = 0x7f1109cc;
        public static int recipe_card_name_only = 0x7f1109e4;
        public static int recipe_card_ready = 0x7f1109e5;
        public static int recipe_card_video_saved = 0x7f1109e6;
        public static int recipe_diet_eggetarian = 0x7f1109f4;
        public static int recipe_diet_non_vegetarian = 0x7f1109f5;
        public static int recipe_diet_vegan = 0x7f1109f6;
        public static int recipe_diet_vegetarian = 0x7f1109f7;
        public static int relative_just_now = 0x7f110cba;
        public static int relative_just_now_alone = 0x7f110cbb;
        public static int relative_minutes_zero_full = 0x7f110cbc;
        public static int relative_updated_just_now = 0x7f110cbd;
        public static int relative_updated_yesterday = 0x7f110cbe;
        public static int relative_yesterday = 0x7f110cbf;
    }
}
