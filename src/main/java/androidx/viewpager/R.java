package androidx.viewpager;

public final class R {
  private R() {}
  
  public static final class attr {
    public static int alpha;
    
    public static int font;
    
    public static int fontProviderAuthority;
    
    public static int fontProviderCerts;
    
    public static int fontProviderFetchStrategy;
    
    public static int fontProviderFetchTimeout;
    
    public static int fontProviderPackage;
    
    public static int fontProviderQuery;
    
    public static int fontStyle;
    
    public static int fontVariationSettings;
    
    public static int fontWeight;
    
    public static int ttcIndex;
    
    static {
      font = 2130968733;
      fontProviderAuthority = 2130968735;
      fontProviderCerts = 2130968736;
      fontProviderFetchStrategy = 2130968738;
      fontProviderFetchTimeout = 2130968739;
      fontProviderPackage = 2130968740;
      fontProviderQuery = 2130968741;
      fontStyle = 2130968743;
      fontVariationSettings = 2130968744;
      fontWeight = 2130968745;
      ttcIndex = 2130968948;
      alpha = 2130968620;
    }
    
    private attr() {}
  }
  
  public static final class color {
    public static int notification_action_color_filter;
    
    public static int notification_icon_bg_color;
    
    public static int ripple_material_light;
    
    public static int secondary_text_default_material_light;
    
    static {
      notification_icon_bg_color = 2131099735;
      ripple_material_light = 2131099745;
      secondary_text_default_material_light = 2131099747;
      notification_action_color_filter = 2131099734;
    }
    
    private color() {}
  }
  
  public static final class dimen {
    public static int compat_button_inset_horizontal_material;
    
    public static int compat_button_inset_vertical_material;
    
    public static int compat_button_padding_horizontal_material;
    
    public static int compat_button_padding_vertical_material;
    
    public static int compat_control_corner_material = 2131165269;
    
    public static int compat_notification_large_icon_max_height;
    
    public static int compat_notification_large_icon_max_width;
    
    public static int notification_action_icon_size;
    
    public static int notification_action_text_size;
    
    public static int notification_big_circle_margin;
    
    public static int notification_content_margin_start = 2131165326;
    
    public static int notification_large_icon_height;
    
    public static int notification_large_icon_width;
    
    public static int notification_main_column_padding_top;
    
    public static int notification_media_narrow_margin;
    
    public static int notification_right_icon_size;
    
    public static int notification_right_side_padding_top;
    
    public static int notification_small_icon_background_padding;
    
    public static int notification_small_icon_size_as_large;
    
    public static int notification_subtext_size;
    
    public static int notification_top_pad;
    
    public static int notification_top_pad_large_text;
    
    static {
      compat_button_inset_horizontal_material = 2131165265;
      compat_button_inset_vertical_material = 2131165266;
      compat_button_padding_horizontal_material = 2131165267;
      compat_button_padding_vertical_material = 2131165268;
      compat_notification_large_icon_max_height = 2131165270;
      compat_notification_large_icon_max_width = 2131165271;
      notification_action_icon_size = 2131165323;
      notification_action_text_size = 2131165324;
      notification_big_circle_margin = 2131165325;
      notification_large_icon_height = 2131165327;
      notification_large_icon_width = 2131165328;
      notification_main_column_padding_top = 2131165329;
      notification_media_narrow_margin = 2131165330;
      notification_right_icon_size = 2131165331;
      notification_right_side_padding_top = 2131165332;
      notification_small_icon_background_padding = 2131165333;
      notification_small_icon_size_as_large = 2131165334;
      notification_subtext_size = 2131165335;
      notification_top_pad = 2131165336;
      notification_top_pad_large_text = 2131165337;
    }
    
    private dimen() {}
  }
  
  public static final class drawable {
    public static int notification_action_background;
    
    public static int notification_bg;
    
    public static int notification_bg_low;
    
    public static int notification_bg_low_normal;
    
    public static int notification_bg_low_pressed;
    
    public static int notification_bg_normal;
    
    public static int notification_bg_normal_pressed;
    
    public static int notification_icon_background;
    
    public static int notification_template_icon_bg;
    
    public static int notification_template_icon_low_bg;
    
    public static int notification_tile_bg;
    
    public static int notify_panel_notification_icon_bg;
    
    static {
      notification_action_background = 2131230964;
      notification_bg = 2131230965;
      notification_bg_low = 2131230966;
      notification_bg_low_normal = 2131230967;
      notification_bg_low_pressed = 2131230968;
      notification_bg_normal = 2131230969;
      notification_bg_normal_pressed = 2131230970;
      notification_icon_background = 2131230971;
      notification_template_icon_bg = 2131230973;
      notification_template_icon_low_bg = 2131230974;
      notification_tile_bg = 2131230975;
      notify_panel_notification_icon_bg = 2131230976;
    }
    
    private drawable() {}
  }
  
  public static final class id {
    public static int action_container;
    
    public static int action_divider;
    
    public static int action_image;
    
    public static int action_text;
    
    public static int actions;
    
    public static int async;
    
    public static int blocking;
    
    public static int chronometer;
    
    public static int forever;
    
    public static int icon;
    
    public static int icon_group = 2131361962;
    
    public static int info;
    
    public static int italic = 2131361969;
    
    public static int line1;
    
    public static int line3;
    
    public static int normal;
    
    public static int notification_background;
    
    public static int notification_main_column;
    
    public static int notification_main_column_container;
    
    public static int right_icon;
    
    public static int right_side;
    
    public static int tag_transition_group;
    
    public static int tag_unhandled_key_event_manager;
    
    public static int tag_unhandled_key_listeners;
    
    public static int text;
    
    public static int text2;
    
    public static int time;
    
    public static int title;
    
    static {
      action_container = 2131361838;
      action_divider = 2131361840;
      action_image = 2131361841;
      action_text = 2131361847;
      actions = 2131361848;
      async = 2131361858;
      blocking = 2131361861;
      chronometer = 2131361868;
      forever = 2131361953;
      icon = 2131361961;
      info = 2131361966;
      line1 = 2131361972;
      line3 = 2131361973;
      normal = 2131361982;
      notification_background = 2131361983;
      notification_main_column = 2131361984;
      notification_main_column_container = 2131361985;
      right_icon = 2131361996;
      right_side = 2131361997;
      tag_transition_group = 2131362040;
      tag_unhandled_key_event_manager = 2131362041;
      tag_unhandled_key_listeners = 2131362042;
      text = 2131362044;
      text2 = 2131362045;
      time = 2131362049;
      title = 2131362050;
    }
    
    private id() {}
  }
  
  public static final class integer {
    public static int status_bar_notification_info_maxnum;
    
    static {
      status_bar_notification_info_maxnum = 2131427336;
    }
    
    private integer() {}
  }
  
  public static final class layout {
    public static int notification_action;
    
    public static int notification_action_tombstone;
    
    public static int notification_template_custom_big;
    
    public static int notification_template_icon_group;
    
    public static int notification_template_part_chronometer;
    
    public static int notification_template_part_time;
    
    static {
      notification_action = 2131558442;
      notification_action_tombstone = 2131558443;
      notification_template_custom_big = 2131558444;
      notification_template_icon_group = 2131558445;
      notification_template_part_chronometer = 2131558446;
      notification_template_part_time = 2131558447;
    }
    
    private layout() {}
  }
  
  public static final class string {
    public static int status_bar_notification_info_overflow;
    
    static {
      status_bar_notification_info_overflow = 2131824013;
    }
    
    private string() {}
  }
  
  public static final class style {
    public static int TextAppearance_Compat_Notification;
    
    public static int TextAppearance_Compat_Notification_Info;
    
    public static int TextAppearance_Compat_Notification_Line2;
    
    public static int TextAppearance_Compat_Notification_Time;
    
    public static int TextAppearance_Compat_Notification_Title;
    
    public static int Widget_Compat_NotificationActionContainer;
    
    public static int Widget_Compat_NotificationActionText;
    
    static {
      TextAppearance_Compat_Notification_Info = 2131886353;
      TextAppearance_Compat_Notification_Line2 = 2131886354;
      TextAppearance_Compat_Notification_Time = 2131886355;
      TextAppearance_Compat_Notification_Title = 2131886356;
      Widget_Compat_NotificationActionContainer = 2131886467;
      Widget_Compat_NotificationActionText = 2131886468;
      TextAppearance_Compat_Notification = 2131886352;
    }
    
    private style() {}
  }
  
  public static final class styleable {
    public static int[] ColorStateListItem;
    
    public static int ColorStateListItem_alpha = 3;
    
    public static int ColorStateListItem_android_alpha;
    
    public static int ColorStateListItem_android_color;
    
    public static int ColorStateListItem_android_lStar;
    
    public static int ColorStateListItem_lStar = 4;
    
    public static int[] FontFamily;
    
    public static int FontFamilyFont_android_font;
    
    public static int FontFamilyFont_android_fontStyle = 2;
    
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    
    public static int FontFamilyFont_android_fontWeight = 1;
    
    public static int FontFamilyFont_android_ttcIndex = 3;
    
    public static int[] FontFamilyFont;
    
    public static int FontFamilyFont_font = 5;
    
    public static int FontFamilyFont_fontStyle = 6;
    
    public static int FontFamilyFont_fontVariationSettings = 7;
    
    public static int FontFamilyFont_fontWeight = 8;
    
    public static int FontFamilyFont_ttcIndex = 9;
    
    public static int FontFamily_fontProviderAuthority;
    
    public static int FontFamily_fontProviderCerts = 1;
    
    public static int FontFamily_fontProviderFallbackQuery = 2;
    
    public static int FontFamily_fontProviderFetchStrategy = 3;
    
    public static int FontFamily_fontProviderFetchTimeout = 4;
    
    public static int FontFamily_fontProviderPackage = 5;
    
    public static int FontFamily_fontProviderQuery = 6;
    
    public static int FontFamily_fontProviderSystemFontFamily = 7;
    
    public static int[] GradientColor;
    
    public static int GradientColorItem_android_color;
    
    public static int[] GradientColorItem;
    
    public static int GradientColorItem_android_offset = 1;
    
    public static int GradientColor_android_centerColor = 7;
    
    public static int GradientColor_android_centerX = 3;
    
    public static int GradientColor_android_centerY = 4;
    
    public static int GradientColor_android_endColor = 1;
    
    public static int GradientColor_android_endX = 10;
    
    public static int GradientColor_android_endY = 11;
    
    public static int GradientColor_android_gradientRadius = 5;
    
    public static int GradientColor_android_startColor;
    
    public static int GradientColor_android_startX = 8;
    
    public static int GradientColor_android_startY = 9;
    
    public static int GradientColor_android_tileMode = 6;
    
    public static int GradientColor_android_type = 2;
    
    static {
      FontFamily = new int[] { 
          2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742
        };
      FontFamilyFont_android_font = 0;
      FontFamilyFont_android_fontStyle = 2;
      FontFamilyFont_android_ttcIndex = 3;
      FontFamilyFont_android_fontVariationSettings = 4;
      FontFamilyFont_font = 5;
      FontFamilyFont_fontStyle = 6;
      FontFamilyFont_fontVariationSettings = 7;
      FontFamilyFont_fontWeight = 8;
      FontFamilyFont_ttcIndex = 9;
      FontFamilyFont = new int[] { 
          16844082, 16844083, 16844095, 16844143, 16844144, 2130968733, 2130968743, 2130968744, 
          2130968745, 2130968948
        };
      GradientColor_android_startColor = 0;
      GradientColor_android_startX = 8;
      GradientColor_android_startY = 9;
      GradientColor_android_endX = 10;
      GradientColor_android_endY = 11;
      GradientColor_android_type = 2;
      GradientColor_android_centerX = 3;
      GradientColor_android_centerY = 4;
      GradientColor_android_gradientRadius = 5;
      GradientColor_android_tileMode = 6;
      GradientColor_android_centerColor = 7;
      GradientColor = new int[] { 
          16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 
          16844048, 16844049, 16844050, 16844051
        };
      GradientColorItem_android_color = 0;
      GradientColorItem_android_offset = 1;
      GradientColorItem = new int[] { 16843173, 16844052 };
      ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968620, 2130968772 };
      FontFamily_fontProviderAuthority = 0;
      FontFamily_fontProviderFetchStrategy = 3;
      FontFamily_fontProviderFetchTimeout = 4;
      FontFamily_fontProviderPackage = 5;
      FontFamily_fontProviderQuery = 6;
      FontFamily_fontProviderFallbackQuery = 2;
      FontFamily_fontProviderSystemFontFamily = 7;
      FontFamily_fontProviderCerts = 1;
      ColorStateListItem_android_color = 0;
      ColorStateListItem_android_alpha = 1;
      ColorStateListItem_android_lStar = 2;
      ColorStateListItem_alpha = 3;
      ColorStateListItem_lStar = 4;
    }
    
    private styleable() {}
  }
}
