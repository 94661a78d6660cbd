package com.evlerex.selectcity;

public final class R {
    public static final class color {
        public static final int add_sound_bg_color = 2131230731;
        public static final int background_color = 2131230720;
        public static final int bg_background_color = 2131230730;
        public static final int blue = 2131230725;
        public static final int blue_1 = 2131230726;
        public static final int blue_2 = 2131230727;
        public static final int green_1 = 2131230728;
        public static final int lines_color = 2131230729;
        public static final int modified_data_bg_color = 2131230732;
        public static final int price_back = 2131230733;
        public static final int text_black_1 = 2131230721;
        public static final int text_gray_1 = 2131230722;
        public static final int text_gray_2 = 2131230723;
        public static final int text_gray_3 = 2131230724;
    }

    public static final class dimen {
        public static final int abord_margin_1 = 2131296265;
        public static final int abord_margin_1_5 = 2131296266;
        public static final int abord_margin_2 = 2131296267;
        public static final int abord_margin_3 = 2131296268;
        public static final int abord_margin_4 = 2131296269;
        public static final int abord_margin_5 = 2131296270;
        public static final int abord_margin_6 = 2131296271;
        public static final int abord_padding = 2131296272;
        public static final int shadow_width = 2131296273;
        public static final int slidingmenu_offset = 2131296274;
        public static final int text_size_10 = 2131296264;
        public static final int text_size_12 = 2131296263;
        public static final int text_size_13 = 2131296262;
        public static final int text_size_14 = 2131296261;
        public static final int text_size_15 = 2131296260;
        public static final int text_size_16 = 2131296259;
        public static final int text_size_17 = 2131296258;
        public static final int text_size_18 = 2131296257;
        public static final int text_size_20 = 2131296256;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837678;
        public static final int wheel_bg = 2130838212;
        public static final int wheel_val = 2130838213;
    }

    public static final class string {
        public static final int app_name = 2131099648;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
