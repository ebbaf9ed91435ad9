/*
 * Gathers the resource ids the app center uses into nested classes, one per resource kind:
 * layouts, view ids, tile drawables, a theme, dimensions and styleable attributes. The fields hold
 * only ids; turning them into views, images, sizes or attribute values still takes a Context or
 * Resources lookup.
 */
package com.galsavik.media.market;

import com.galsavik.jionews.R;

/**
 * Resource ids used by the app center. Each field is read from the app's R, so it always equals
 * the id the build assigns.
 */
public final class ResourceIds {

    public static final class Layout {
        public static final int item_layout = R.layout.item_layout;
        public static final int activity_installer = R.layout.activity_installer;
        public static final int activity_installer_tablet = R.layout.activity_installer_tablet;
    }

    /**
     * View ids, each found with findViewById in whichever inflated layout holds that view.
     */
    public static final class Id {
        public static final int icon_image = R.id.icon_image;
        public static final int download_icon = R.id.download_icon;
        public static final int back_arrow = R.id.back_arrow;
        public static final int dialog_dismiss_cross = R.id.dialog_dismiss_cross;
        public static final int app_grid_view = R.id.app_grid_view;
        public static final int btn_install = R.id.btn_install;
    }

    /**
     * Twelve tile image ids; the class is named Drawable2 rather than Drawable.
     */
    public static final class Drawable2 {
        public static final int jiotv_tile = R.drawable.jiotv_tile;
        public static final int jiocinema_tile = R.drawable.jiocinema_tile;
        public static final int jiomusic_tile = R.drawable.jiomusic_tile;
        public static final int jiomags_tile = R.drawable.jiomags_tile;
        public static final int jioxpressnews_tile = R.drawable.jioxpressnews_tile;
        public static final int jiocloud_tile = R.drawable.jiocloud_tile;
        public static final int jiochat_tile = R.drawable.jiochat_tile;
        public static final int jio4gvoice_tile = R.drawable.jio4gvoice_tile;
        public static final int jionet_tile = R.drawable.jionet_tile;
        public static final int jiosecurity_tile = R.drawable.jiosecurity_tile;
        public static final int jionewspaper_tile = R.drawable.jionewspaper_tile;
        public static final int myjio_tile = R.drawable.myjio_tile;
    }

    public static final class Style {
        public static final int FullScreenAppTheme = R.style.FullScreenAppTheme;
    }

    /**
     * Dimension ids, not pixel sizes; a lookup such as getDimensionPixelSize turns them into
     * pixels.
     */
    public static final class Dimen {
        public static final int custom_installer_dialog_height = R.dimen.custom_installer_dialog_height;
        public static final int custom_installer_dialog_width = R.dimen.custom_installer_dialog_width;
    }

    /**
     * The array is what obtainStyledAttributes takes, and the int is the index of that one
     * attribute in the returned TypedArray.
     */
    public static final class StyleableAttrs {
        /**
         * This field refers to the same array object as R, so changing an element here changes it
         * there as well.
         */
        public static final int[] CustomHelveticaAttrs = R.styleable.CustomHelveticaAttrs;
        public static final int CustomHelveticaAttrs_customhelveticastyle = R.styleable.CustomHelveticaAttrs_customhelveticastyle;
    }
}
