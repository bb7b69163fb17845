/*
 * Gives string resource ids short names: ten hints that each have a label, a text and a title,
 * plus the all-apps label, hide, unhide, remove, uninstall and tutorialShownKey.
 */
package com.braronix.tv.launcher.controller;

import com.braronix.tv.R;

// Strings
public final class Labels {
   /**
    * Home and HomeStartupTask use this text both as the all-apps title and as the category name
    * that allAppsView.loadCategory receives for the Apps button.
    */
   public static final int allApps = R.string.allApps;
   /**
    * Each hint's label, text and title are three constants with a shared prefix, listed in
    * alphabetical order.
    */
   public static final int alternateHintLabel = R.string.alternateHintLabel;
   public static final int alternateHintText = R.string.alternateHintText;
   public static final int alternateHintTitle = R.string.alternateHintTitle;
   public static final int extendedHintLabel = R.string.extendedHintLabel;
   public static final int extendedHintText = R.string.extendedHintText;
   public static final int extendedHintTitle = R.string.extendedHintTitle;
   /**
    * The extended hint comes in three forms, plain, primary and secondary, and each form has its
    * own label, text and title.
    */
   public static final int extendedPrimaryHintLabel = R.string.extendedPrimaryHintLabel;
   public static final int extendedPrimaryHintText = R.string.extendedPrimaryHintText;
   public static final int extendedPrimaryHintTitle = R.string.extendedPrimaryHintTitle;
   public static final int extendedSecondaryHintLabel = R.string.extendedSecondaryHintLabel;
   public static final int extendedSecondaryHintText = R.string.extendedSecondaryHintText;
   public static final int extendedSecondaryHintTitle = R.string.extendedSecondaryHintTitle;
   public static final int firstHintLabel = R.string.firstHintLabel;
   public static final int firstHintText = R.string.firstHintText;
   public static final int firstHintTitle = R.string.firstHintTitle;
   public static final int hide = R.string.hide;
   public static final int primaryHintLabel = R.string.primaryHintLabel;
   public static final int primaryHintText = R.string.primaryHintText;
   public static final int primaryHintTitle = R.string.primaryHintTitle;
   public static final int remove = R.string.remove;
   public static final int secondaryHintLabel = R.string.secondaryHintLabel;
   public static final int secondaryHintText = R.string.secondaryHintText;
   public static final int secondaryHintTitle = R.string.secondaryHintTitle;
   public static final int settingsHintLabel = R.string.settingsHintLabel;
   public static final int settingsHintText = R.string.settingsHintText;
   public static final int settingsHintTitle = R.string.settingsHintTitle;
   public static final int tutorialShownKey = R.string.tutorialShownKey;
   public static final int unhide = R.string.unhide;
   public static final int uninstall = R.string.uninstall;
   public static final int webViewExtraHintLabel = R.string.webViewExtraHintLabel;
   public static final int webViewExtraHintText = R.string.webViewExtraHintText;
   public static final int webViewExtraHintTitle = R.string.webViewExtraHintTitle;
   /**
    * The webView and webViewExtra hints likewise each have their own three strings.
    */
   public static final int webViewHintLabel = R.string.webViewHintLabel;
   public static final int webViewHintText = R.string.webViewHintText;
   public static final int webViewHintTitle = R.string.webViewHintTitle;
}
