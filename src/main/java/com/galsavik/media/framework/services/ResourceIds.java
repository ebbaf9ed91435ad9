/*
 * Groups fixed integer identifiers into nested classes by kind (dimensions, a layout, strings, a
 * styleable attribute set and views), so other code can refer to them by constant name instead of
 * by number. The class is final and holds only static constants, with no state or behaviour.
 * Within each group every value is distinct.
 */
package com.galsavik.media.framework.services;

public final class ResourceIds {
    public static final class DimenIds {
        /**
         * These are plain int literals, not computed, so they stay correct only while the
         * resources keep the same identifiers; editing a value here does not move the resource it
         * names.
         */
        public static final int activity_horizontals_margin    = 0x7f080090;
        public static final int activity_vertical_margin       = 0x7f0800cf;
        public static final int custom_dialog_height           = 0x7f0800e3;
        public static final int custom_dialog_width            = 0x7f0800e5;
        public static final int divider_height                 = 0x7f080124;
    }

    public static final class LayoutIds {
        public static final int framework_custom_update_dialog = 0x7f040067;

    }

    public static final class StringIds {
        public static final int action_settings = 0x7f070030;

        public static final int alertText = 0x7f070038;

        public static final int app_name = 0x7f07003f;

        public static final int download_apk_notification_description = 0x7f07008d;

        public static final int download_apk_notification_title = 0x7f07008e;

        public static final int download_complete_text = 0x7f07008f;

        public static final int download_error_text = 0x7f070090;

        public static final int download_memory_error = 0x7f070091;

        public static final int download_title = 0x7f070092;

        public static final int downloading_text = 0x7f070093;

        public static final int framework_download_network_error = 0x7f0700a2;

        public static final int hello_world = 0x7f0700a9;

        public static final int installText = 0x7f0700ae;

        public static final int latestBuildVersion = 0x7f0700b7;

        public static final int noUpdate = 0x7f0700d7;

        public static final int ok = 0x7f0700e9;

        public static final int skipText = 0x7f070114;

        public static final int starting_download_title = 0x7f070117;

        public static final int updateAvailable = 0x7f07019e;

    }

    public static final class Styleable {
        /**
         * Index into HelveticaAttrs: the value 0 selects its first and only entry, so this index
         * and the array must change together if entries are added or reordered.
         */
        public static final int HelveticaAttrs_helveticastyle = 0x00000000;

        /**
         * Attribute set paired with the index constant above; its length is one.
         */
        public static final int[] HelveticaAttrs = { 0x7f0100ea };

    }

    public static final class ViewIds {
        /**
         * Each view identifier is unique within this group, which keeps a lookup by identifier
         * unambiguous.
         */
        public static final int installBtn = 0x7f0e019e;
        public static final int ll_SkipUpdateButton = 0x7f0e019c;
        public static final int mandatoryInstallBtn = 0x7f0e019f;
        public static final int noUpdateBtn = 0x7f0e01a0;
        public static final int rl_button = 0x7f0e019b;
        public static final int skipBtn = 0x7f0e019d;
        public static final int title = 0x7f0e0054;
        public static final int updateText = 0x7f0e0199;
        public static final int view1 = 0x7f0e019a;

    }
}
