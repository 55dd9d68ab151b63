package androidx.core;

public final class R {

    private R() {}

    public static final class dimen {
        // aapt resource value: 0x7f040000
        public static final int compat_button_inset_horizontal_material = 0x7f040000;

        // aapt resource value: 0x7f040001
        public static final int compat_button_inset_vertical_material = 0x7f040001;

        // aapt resource value: 0x7f040002
        public static final int compat_button_padding_horizontal_material = 0x7f040002;

        // aapt resource value: 0x7f040003
        public static final int compat_button_padding_vertical_material = 0x7f040003;

        // aapt resource value: 0x7f040004
        public static final int compat_control_corner_material = 0x7f040004;

        // aapt resource value: 0x7f040005
        public static final int compat_notification_large_icon_max_height = 0x7f040005;

        // aapt resource value: 0x7f040006
        public static final int compat_notification_large_icon_max_width = 0x7f040006;

        // aapt resource value: 0x7f040007
        public static final int notification_action_icon_size = 0x7f040007;

        // aapt resource value: 0x7f040008
        public static final int notification_action_text_size = 0x7f040008;

        // aapt resource value: 0x7f040009
        public static final int notification_big_circle_margin = 0x7f040009;

        // aapt resource value: 0x7f04000a
        public static final int notification_content_margin_start = 0x7f04000a;

        // aapt resource value: 0x7f04000b
        public static final int notification_large_icon_height = 0x7f04000b;

        // aapt resource value: 0x7f04000c
        public static final int notification_large_icon_width = 0x7f04000c;

        // aapt resource value: 0x7f04000d
        public static final int notification_main_column_padding_top = 0x7f04000d;

        // aapt resource value: 0x7f04000e
        public static final int notification_media_narrow_margin = 0x7f04000e;

        // aapt resource value: 0x7f04000f
        public static final int notification_right_icon_size = 0x7f04000f;

        // aapt resource value: 0x7f040010
        public static final int notification_right_side_padding_top = 0x7f040010;

        // aapt resource value: 0x7f040011
        public static final int notification_small_icon_background_padding = 0x7f040011;

        // aapt resource value: 0x7f040012
        public static final int notification_small_icon_size_as_large = 0x7f040012;

        // aapt resource value: 0x7f040013
        public static final int notification_subtext_size = 0x7f040013;

        // aapt resource value: 0x7f040014
        public static final int notification_top_pad = 0x7f040014;

        // aapt resource value: 0x7f040015
        public static final int notification_top_pad_large_text = 0x7f040015;

        private dimen() {}
    }

    public static final class attr {
        // aapt resource value: 0x7f020000
        public static final int alpha = 0x7f020000;

        // aapt resource value: 0x7f020005
        public static final int font = 0x7f020005;

        // aapt resource value: 0x7f020006
        public static final int fontProviderAuthority = 0x7f020006;

        // aapt resource value: 0x7f020007
        public static final int fontProviderCerts = 0x7f020007;

        // aapt resource value: 0x7f020008
        public static final int fontProviderFetchStrategy = 0x7f020008;

        // aapt resource value: 0x7f020009
        public static final int fontProviderFetchTimeout = 0x7f020009;

        // aapt resource value: 0x7f02000a
        public static final int fontProviderPackage = 0x7f02000a;

        // aapt resource value: 0x7f02000b
        public static final int fontProviderQuery = 0x7f02000b;

        // aapt resource value: 0x7f02000c
        public static final int fontStyle = 0x7f02000c;

        // aapt resource value: 0x7f02000d
        public static final int fontVariationSettings = 0x7f02000d;

        // aapt resource value: 0x7f02000e
        public static final int fontWeight = 0x7f02000e;

        // aapt resource value: 0x7f02001a
        public static final int ttcIndex = 0x7f02001a;

        private attr() {}
    }

    public static final class color {
        // aapt resource value: 0x7f03000d
        public static final int notification_action_color_filter = 0x7f03000d;

        // aapt resource value: 0x7f03000e
        public static final int notification_icon_bg_color = 0x7f03000e;

        // aapt resource value: 0x7f03000f
        public static final int ripple_material_light = 0x7f03000f;

        // aapt resource value: 0x7f030010
        public static final int secondary_text_default_material_light = 0x7f030010;

        private color() {}
    }

    public static final class drawable {
        // aapt resource value: 0x7f050015
        public static final int notification_action_background = 0x7f050015;

        // aapt resource value: 0x7f050016
        public static final int notification_bg = 0x7f050016;

        // aapt resource value: 0x7f050017
        public static final int notification_bg_low = 0x7f050017;

        // aapt resource value: 0x7f050018
        public static final int notification_bg_low_normal = 0x7f050018;

        // aapt resource value: 0x7f050019
        public static final int notification_bg_low_pressed = 0x7f050019;

        // aapt resource value: 0x7f05001a
        public static final int notification_bg_normal = 0x7f05001a;

        // aapt resource value: 0x7f05001b
        public static final int notification_bg_normal_pressed = 0x7f05001b;

        // aapt resource value: 0x7f05001c
        public static final int notification_icon_background = 0x7f05001c;

        // aapt resource value: 0x7f05001d
        public static final int notification_template_icon_bg = 0x7f05001d;

        // aapt resource value: 0x7f05001e
        public static final int notification_template_icon_low_bg = 0x7f05001e;

        // aapt resource value: 0x7f05001f
        public static final int notification_tile_bg = 0x7f05001f;

        // aapt resource value: 0x7f050021
        public static final int notify_panel_notification_icon_bg = 0x7f050021;

        private drawable() {}
    }

    public static final class id {
        // aapt resource value: 0x7f060000
        public static final int action_container = 0x7f060000;

        // aapt resource value: 0x7f060001
        public static final int action_divider = 0x7f060001;

        // aapt resource value: 0x7f060002
        public static final int action_image = 0x7f060002;

        // aapt resource value: 0x7f060003
        public static final int action_text = 0x7f060003;

        // aapt resource value: 0x7f060004
        public static final int actions = 0x7f060004;

        // aapt resource value: 0x7f060008
        public static final int async = 0x7f060008;

        // aapt resource value: 0x7f06000a
        public static final int blocking = 0x7f06000a;

        // aapt resource value: 0x7f06000f
        public static final int chronometer = 0x7f06000f;

        // aapt resource value: 0x7f060017
        public static final int forever = 0x7f060017;

        // aapt resource value: 0x7f060018
        public static final int icon = 0x7f060018;

        // aapt resource value: 0x7f060019
        public static final int icon_group = 0x7f060019;

        // aapt resource value: 0x7f06001b
        public static final int info = 0x7f06001b;

        // aapt resource value: 0x7f06001c
        public static final int italic = 0x7f06001c;

        // aapt resource value: 0x7f06001f
        public static final int line1 = 0x7f06001f;

        // aapt resource value: 0x7f060020
        public static final int line3 = 0x7f060020;

        // aapt resource value: 0x7f060022
        public static final int normal = 0x7f060022;

        // aapt resource value: 0x7f060023
        public static final int notification_background = 0x7f060023;

        // aapt resource value: 0x7f060024
        public static final int notification_main_column = 0x7f060024;

        // aapt resource value: 0x7f060025
        public static final int notification_main_column_container = 0x7f060025;

        // aapt resource value: 0x7f060027
        public static final int right_icon = 0x7f060027;

        // aapt resource value: 0x7f060028
        public static final int right_side = 0x7f060028;

        // aapt resource value: 0x7f06002b
        public static final int tag_transition_group = 0x7f06002b;

        // aapt resource value: 0x7f06002c
        public static final int tag_unhandled_key_event_manager = 0x7f06002c;

        // aapt resource value: 0x7f06002d
        public static final int tag_unhandled_key_listeners = 0x7f06002d;

        // aapt resource value: 0x7f06002e
        public static final int text = 0x7f06002e;

        // aapt resource value: 0x7f06002f
        public static final int text2 = 0x7f06002f;

        // aapt resource value: 0x7f060030
        public static final int time = 0x7f060030;

        // aapt resource value: 0x7f060031
        public static final int title = 0x7f060031;

        private id() {}
    }

    public static final class integer {
        // aapt resource value: 0x7f070001
        public static final int status_bar_notification_info_maxnum = 0x7f070001;

        private integer() {}
    }

    public static final class layout {
        // aapt resource value: 0x7f080000
        public static final int notification_action = 0x7f080000;

        // aapt resource value: 0x7f080001
        public static final int notification_action_tombstone = 0x7f080001;

        // aapt resource value: 0x7f080002
        public static final int notification_template_custom_big = 0x7f080002;

        // aapt resource value: 0x7f080003
        public static final int notification_template_icon_group = 0x7f080003;

        // aapt resource value: 0x7f080004
        public static final int notification_template_part_chronometer = 0x7f080004;

        // aapt resource value: 0x7f080005
        public static final int notification_template_part_time = 0x7f080005;

        private layout() {}
    }

    public static final class string {
        // aapt resource value: 0x7f0a0020
        public static final int status_bar_notification_info_overflow = 0x7f0a0020;

        private string() {}
    }

    public static final class style {
        // aapt resource value: 0x7f0b0001
        public static final int TextAppearance_Compat_Notification = 0x7f0b0001;

        // aapt resource value: 0x7f0b0002
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0b0002;

        // aapt resource value: 0x7f0b0003
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0003;

        // aapt resource value: 0x7f0b0004
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0b0004;

        // aapt resource value: 0x7f0b0005
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0b0005;

        // aapt resource value: 0x7f0b0006
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0b0006;

        // aapt resource value: 0x7f0b0007
        public static final int Widget_Compat_NotificationActionText = 0x7f0b0007;

        private style() {}
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        public static final int[] ColorStateListItem = { 0x10101a5, 0x101031f, 0x7f020000 };

        public static final int[] FontFamily = { 0x7f020006, 0x7f020007, 0x7f020008, 0x7f020009, 0x7f02000a, 0x7f02000b };

        public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f020005, 0x7f02000c, 0x7f02000d, 0x7f02000e, 0x7f02001a };

        public static final int[] GradientColor = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };

        public static final int[] GradientColorItem = { 0x10101a5, 0x1010514 };

        private styleable() {}
    }
}
