package com.ui.library;

public final class R {

    public static final class attr {
        public static final int backgroundClickedColor = 2130771997;
        public static final int backgroundColor = 2130772019;
        public static final int backgroundDrawable = 2130772029;
        public static final int backgroundGradientFirstColor = 2130771995;
        public static final int backgroundGradientSecondColor = 2130771996;
        public static final int behindOffset = 2130772008;
        public static final int behindScrollScale = 2130772010;
        public static final int behindWidth = 2130772009;
        public static final int centerTextView = 2130772001;
        public static final int centered = 2130772038;
        public static final int clipPadding = 2130772049;
        public static final int colorChecked = 2130772028;
        public static final int colorUnChecked = 2130772027;
        public static final int fadeDegree = 2130772016;
        public static final int fadeDelay = 2130772060;
        public static final int fadeEnabled = 2130772015;
        public static final int fadeLength = 2130772061;
        public static final int fades = 2130772059;
        public static final int fillColor = 2130772042;
        public static final int footerColor = 2130772050;
        public static final int footerIndicatorHeight = 2130772053;
        public static final int footerIndicatorStyle = 2130772052;
        public static final int footerIndicatorUnderlinePadding = 2130772054;
        public static final int footerLineHeight = 2130772051;
        public static final int footerPadding = 2130772055;
        public static final int gapWidth = 2130772048;
        public static final int innerPadding = 2130772031;
        public static final int isChecked = 2130772032;
        public static final int lineWidth = 2130772047;
        public static final int mode = 2130772005;
        public static final int pageColor = 2130772043;
        public static final int pullToRefreshText = 2130772002;
        public static final int radius = 2130772044;
        public static final int refreshingText = 2130772004;
        public static final int releaseToRefreshText = 2130772003;
        public static final int selectedBold = 2130772056;
        public static final int selectedColor = 2130772039;
        public static final int selectedTextColor = 2130772020;
        public static final int selectorDrawable = 2130772018;
        public static final int selectorEnabled = 2130772017;
        public static final int separatorColor = 2130772000;
        public static final int shadowDrawable = 2130772013;
        public static final int shadowWidth = 2130772014;
        public static final int showSeparator = 2130771999;
        public static final int snap = 2130772045;
        public static final int strokeColor = 2130772046;
        public static final int strokeWidth = 2130772040;
        public static final int switchDrawable = 2130772030;
        public static final int switchMinWidth = 2130772025;
        public static final int switchPadding = 2130772026;
        public static final int switchStyle = 2130772022;
        public static final int textLeft = 2130772023;
        public static final int textRight = 2130772024;
        public static final int titleColor = 2130771998;
        public static final int titlePadding = 2130772057;
        public static final int topPadding = 2130772058;
        public static final int touchModeAbove = 2130772011;
        public static final int touchModeBehind = 2130772012;
        public static final int unselectedColor = 2130772041;
        public static final int unselectedTextColor = 2130772021;
        public static final int viewAbove = 2130772006;
        public static final int viewBehind = 2130772007;
        public static final int vpiCirclePageIndicatorStyle = 2130772033;
        public static final int vpiLinePageIndicatorStyle = 2130772034;
        public static final int vpiTabPageIndicatorStyle = 2130772036;
        public static final int vpiTitlePageIndicatorStyle = 2130772035;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772037;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131361792;
        public static final int default_circle_indicator_snap = 2131361793;
        public static final int default_line_indicator_centered = 2131361794;
        public static final int default_title_indicator_selected_bold = 2131361795;
        public static final int default_underline_indicator_fades = 2131361796;
    }

    public static final class color {
        public static final int vpi__background_holo_dark = 2131296256;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131296258;
        public static final int vpi__bright_foreground_holo_light = 2131296257;
        public static final int vpi__light_theme = 2131296302;
        public static final int default_circle_indicator_fill_color = 2131296259;
        public static final int default_circle_indicator_page_color = 2131296260;
        public static final int default_circle_indicator_stroke_color = 2131296261;
        public static final int default_line_indicator_selected_color = 2131296262;
        public static final int default_line_indicator_unselected_color = 2131296263;
        public static final int default_title_indicator_footer_color = 2131296264;
        public static final int default_title_indicator_selected_color = 2131296265;
        public static final int default_title_indicator_text_color = 2131296266;
        public static final int default_underline_indicator_selected_color = 2131296267;
    }

    public static final class dimen {
        public static final int default_circle_indicator_radius = 2131099654;
        public static final int default_circle_indicator_stroke_width = 2131099655;
        public static final int default_line_indicator_gap_width = 2131099657;
        public static final int default_line_indicator_line_width = 2131099656;
        public static final int default_line_indicator_stroke_width = 2131099658;
        public static final int default_title_indicator_clip_padding = 2131099659;
        public static final int default_title_indicator_footer_indicator_height = 2131099661;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131099662;
        public static final int default_title_indicator_footer_line_height = 2131099660;
        public static final int default_title_indicator_footer_padding = 2131099663;
        public static final int default_title_indicator_text_size = 2131099664;
        public static final int default_title_indicator_title_padding = 2131099665;
        public static final int default_title_indicator_top_padding = 2131099666;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837504;
        public static final int arrow_up = 2130837505;
        public static final int dropshadow = 2130837609;
        public static final int ic_pulltorefresh_arrow = 2130837877;
        public static final int vpi__tab_indicator = 2130837968;
        public static final int vpi__tab_selected_focused_holo = 2130837969;
        public static final int vpi__tab_selected_holo = 2130837970;
        public static final int vpi__tab_selected_pressed_holo = 2130837971;
        public static final int vpi__tab_unselected_focused_holo = 2130837972;
        public static final int vpi__tab_unselected_holo = 2130837973;
        public static final int vpi__tab_unselected_pressed_holo = 2130837974;
    }

    public static final class id {
        public static final int actionBar = 2131034300;
        public static final int fullscreen = 2131034128;
        public static final int layout = 2131034166;
        public static final int left = 2131034125;
        public static final int margin = 2131034127;
        public static final int none = 2131034121;
        public static final int right = 2131034126;
        public static final int slidingmenumain = 2131034299;
        public static final int triangle = 2131034130;
        public static final int underline = 2131034131;
        public static final int selected_view = 2131034129;
        public static final int separator = 2131034199;
        public static final int topper = 2131034193;
        public static final int textView1 = 2131034188;
        public static final int listViewMenu = 2131034298;
        public static final int fanView = 2131034167;
        public static final int actionButton1 = 2131034304;
        public static final int actionButton2 = 2131034303;
        public static final int actionButton3 = 2131034302;
        public static final int actionButtonBack = 2131034301;
        public static final int dropshadow = 2131034170;
        public static final int tintView = 2131034168;
        public static final int appView = 2131034169;
        public static final int tvTitle = 2131034305;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131427328;
        public static final int default_title_indicator_footer_indicator_style = 2131427329;
        public static final int default_underline_indicator_fade_delay = 2131427330;
        public static final int default_underline_indicator_fade_length = 2131427331;
    }

    public static final class layout {
        public static final int slidingmenumain = 2130903081;
        public static final int sidemenu = 2130903080;
        public static final int fan_view = 2130903046;
        public static final int item_menu = 2130903055;
        public static final int ui_actionbar = 2130903083;
    }

    public static final class style {
        public static final int Theme_PageIndicatorDefaults = 2131230727;
        public static final int Widget_TabPageIndicator = 2131230729;
        public static final int ptr_header = 2131230723;
        public static final int ptr_headerContainer = 2131230722;
        public static final int ptr_spinner = 2131230725;
        public static final int ptr_text = 2131230726;
        public static final int ptr_arrow = 2131230724;
        public static final int Widget = 2131230728;
        public static final int TextAppearance_TabPageIndicator = 2131230730;
        public static final int Widget_CirclePageIndicator = 2131230731;
    }

    public static final class styleable {
        public static final int[] Switch = {2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032};
        public static final int Switch_textLeft = 0;
        public static final int Switch_textRight = 1;
        public static final int Switch_switchMinWidth = 2;
        public static final int Switch_switchPadding = 3;
        public static final int Switch_colorUnChecked = 4;
        public static final int Switch_colorChecked = 5;
        public static final int Switch_backgroundDrawable = 6;
        public static final int Switch_switchDrawable = 7;
        public static final int Switch_innerPadding = 8;
        public static final int Switch_isChecked = 9;
        public static final int[] ActionBar = {2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001};
        public static final int ActionBar_backgroundGradientFirstColor = 0;
        public static final int ActionBar_backgroundGradientSecondColor = 1;
        public static final int ActionBar_backgroundClickedColor = 2;
        public static final int ActionBar_titleColor = 3;
        public static final int ActionBar_showSeparator = 4;
        public static final int ActionBar_separatorColor = 5;
        public static final int ActionBar_centerTextView = 6;
        public static final int[] SlidingMenu = {2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021};
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_backgroundColor = 14;
        public static final int SlidingMenu_selectedTextColor = 15;
        public static final int SlidingMenu_unselectedTextColor = 16;
        public static final int[] LinePageIndicator = {2130772038, 2130772039, 2130772040, 2130772041, 2130772047, 2130772048};
        public static final int LinePageIndicator_centered = 0;
        public static final int LinePageIndicator_selectedColor = 1;
        public static final int LinePageIndicator_strokeWidth = 2;
        public static final int LinePageIndicator_unselectedColor = 3;
        public static final int LinePageIndicator_lineWidth = 4;
        public static final int LinePageIndicator_gapWidth = 5;
        public static final int[] PullToRefreshListView = {2130772002, 2130772003, 2130772004};
        public static final int PullToRefreshListView_pullToRefreshText = 0;
        public static final int PullToRefreshListView_releaseToRefreshText = 1;
        public static final int PullToRefreshListView_refreshingText = 2;
        public static final int[] TitlePageIndicator = {16842901, 16842904, 2130772039, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058};
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_selectedColor = 2;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerLineHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorHeight = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_selectedBold = 10;
        public static final int TitlePageIndicator_titlePadding = 11;
        public static final int TitlePageIndicator_topPadding = 12;
        public static final int[] UnderlinePageIndicator = {2130772039, 2130772059, 2130772060, 2130772061};
        public static final int UnderlinePageIndicator_selectedColor = 0;
        public static final int UnderlinePageIndicator_fades = 1;
        public static final int UnderlinePageIndicator_fadeDelay = 2;
        public static final int UnderlinePageIndicator_fadeLength = 3;
        public static final int[] CirclePageIndicator = {16842948, 2130772038, 2130772040, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046};
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 1;
        public static final int CirclePageIndicator_strokeWidth = 2;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int[] ViewPagerIndicator = {2130772033, 2130772034, 2130772035, 2130772036, 2130772037};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
    }

    public static final class anim {
        public static final int slide_in_from_right = 2130968581;
    }
}
