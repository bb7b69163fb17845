/*
 * Gives layout resource ids short names, plus one view id, alphaTag, that serves as a tag key.
 */
package com.braronix.tv.launcher.controller;

import com.braronix.tv.R;

// Layouts, and the tag key of a widget's alpha
public final class LayoutRes {
   public static final int appItem = R.layout.app_item;
   /**
    * appItemLayout inflates smart_link_item, unlike appItem, which inflates app_item.
    */
   public static final int appItemLayout = R.layout.smart_link_item;
   public static final int customise_categories_dialog = R.layout.customise_categories_dialog;
   public static final int customiseCategories = R.layout.customise_categories;
   public static final int helpScreens = R.layout.help_screens;
   /**
    * Home.onCreate inflates this as its content view.
    */
   public static final int home = R.layout.home;
   public static final int iconItemLayout = R.layout.icon_item;
   public static final int iconPackDialog = R.layout.icon_pack_dialog;
   public static final int iconPackItem = R.layout.icon_pack_item;
   /**
    * iconPackItemLayout inflates theme_item, not icon_pack_item, which iconPackItem names.
    */
   public static final int iconPackItemLayout = R.layout.theme_item;
   public static final int iconSelectorDialog = R.layout.icon_selector_dialog;
   public static final int themeSelectorDialog = R.layout.theme_selector_dialog;
   public static final int alphaTag = R.id.alphaTag;
}
