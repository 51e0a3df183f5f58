package com.velnotra.app;

public final class R {
  private R() {}
  
  public static final class color {
    public static int velnotra_brand;
    
    public static int velnotra_canvas;
    
    static {
      velnotra_brand = 2131099732;
      velnotra_canvas = 2131099733;
    }
    
    private color() {}
  }
  
  public static final class drawable {
    public static int ic_launcher_badge_staging = 2131230953;
    
    public static int ic_launcher_badge_staging_monochrome = 2131230954;
    
    public static int ic_launcher_foreground = 2131230955;
    
    public static int ic_launcher_foreground_staging = 2131230956;
    
    public static int ic_launcher_monochrome_staging = 2131230957;
    
    public static int ic_notification = 2131230958;
    
    public static int splash_icon = 2131230982;
    
    public static int splash_logo = 2131230983;
    
    public static int splash_version = 2131230984;
    
    public static int splash_window = 2131230985;
    
    private drawable() {}
  }
  
  public static final class mipmap {
    public static int ic_launcher = 2131623936;
    
    public static int ic_launcher_staging = 2131623937;
    
    private mipmap() {}
  }
  
  public static final class string {
    public static int app_name;
    
    public static int import_check_save;
    
    public static int import_check_title;
    
    public static int phone_grocery_body;
    
    public static int phone_grocery_body_from = 2131822550;
    
    public static int phone_grocery_body_from_why = 2131822551;
    
    public static int phone_grocery_body_others = 2131822552;
    
    public static int phone_grocery_body_why = 2131822553;
    
    public static int phone_grocery_body_why_others = 2131822554;
    
    public static int phone_grocery_channel = 2131822555;
    
    public static int phone_grocery_channel_about = 2131822556;
    
    public static int phone_grocery_title = 2131822557;
    
    public static int phone_people_channel = 2131822558;
    
    public static int phone_people_channel_about = 2131822559;
    
    public static int phone_recipe_channel = 2131822560;
    
    public static int phone_recipe_channel_about = 2131822561;
    
    public static int phone_recipe_link_body = 2131822562;
    
    public static int phone_recipe_link_title = 2131822563;
    
    public static int phone_recipe_ready_body = 2131822564;
    
    public static int phone_recipe_ready_title = 2131822565;
    
    public static int phone_recipe_video_body = 2131822566;
    
    public static int phone_recipe_video_title = 2131822567;
    
    public static int phone_story_channel = 2131822568;
    
    public static int phone_story_channel_about = 2131822569;
    
    public static int phone_story_failed_body = 2131822570;
    
    public static int phone_story_failed_title = 2131822571;
    
    public static int phone_story_live_photo = 2131822572;
    
    public static int phone_story_live_title = 2131822573;
    
    public static int phone_story_live_video = 2131822574;
    
    public static int screens_app_name = 2131823847;
    
    public static int share_bookmarked_body = 2131823871;
    
    public static int share_bookmarked_title = 2131823872;
    
    public static int share_no_recipe_text_body = 2131823908;
    
    public static int share_no_recipe_text_title = 2131823909;
    
    public static int share_not_recipe_body = 2131823910;
    
    public static int share_not_recipe_title = 2131823911;
    
    public static int share_open = 2131823912;
    
    public static int share_open_spoken = 2131823913;
    
    public static int share_saved_body = 2131823914;
    
    public static int share_saved_title = 2131823915;
    
    public static int share_saving_body = 2131823916;
    
    public static int share_saving_link = 2131823917;
    
    public static int share_saving_text = 2131823918;
    
    public static int share_view = 2131823926;
    
    public static int update_allow;
    
    public static int update_channel;
    
    public static int update_channel_about;
    
    public static int update_done_body;
    
    public static int update_done_channel;
    
    public static int update_done_channel_about;
    
    public static int update_done_title;
    
    public static int update_downloaded_title;
    
    public static int update_downloading_title;
    
    public static int update_failed_body;
    
    public static int update_failed_title;
    
    public static int update_install;
    
    public static int update_installing_body;
    
    public static int update_installing_title;
    
    public static int update_later;
    
    public static int update_notification_body;
    
    public static int update_notification_title;
    
    public static int update_now;
    
    public static int update_percent;
    
    public static int update_permission_body;
    
    public static int update_permission_title;
    
    public static int update_progress;
    
    public static int update_title;
    
    public static int update_try_again;
    
    public static int update_version;
    
    static {
      app_name = 2131820844;
      import_check_save = 2131821902;
      import_check_title = 2131821903;
      phone_grocery_body = 2131822549;
      update_allow = 2131824495;
      update_channel = 2131824496;
      update_channel_about = 2131824497;
      update_done_body = 2131824498;
      update_done_channel = 2131824499;
      update_done_channel_about = 2131824500;
      update_done_title = 2131824501;
      update_downloaded_title = 2131824502;
      update_downloading_title = 2131824503;
      update_failed_body = 2131824504;
      update_failed_title = 2131824505;
      update_install = 2131824506;
      update_installing_body = 2131824507;
      update_installing_title = 2131824508;
      update_later = 2131824509;
      update_notification_body = 2131824510;
      update_notification_title = 2131824511;
      update_now = 2131824512;
      update_percent = 2131824513;
      update_permission_body = 2131824514;
      update_permission_title = 2131824515;
      update_progress = 2131824516;
      update_title = 2131824517;
      update_try_again = 2131824518;
      update_version = 2131824519;
    }
    
    private string() {}
  }
  
  public static final class style {
    public static int Theme_VelnoTra = 2131886383;
    
    public static int Theme_VelnoTra_Starting = 2131886384;
    
    private style() {}
  }
  
  public static final class xml {
    public static int backup_rules = 2132017152;
    
    public static int data_extraction_rules = 2132017153;
    
    public static int locales_config = 2132017154;
    
    public static int network_security_config = 2132017155;
    
    public static int photo_paths = 2132017156;
    
    private xml() {}
  }
}
