/*
 * Builds lists of ViewAnchor entries that tie an on-screen view to a hint label, title and text.
 * The list lives in one public static field. Each add method and showFirstHint first clears it, so
 * only the latest set remains, and getHighlightCount reports its size. Whether the first hint is
 * due depends on a boolean preference that markTutorialSeen sets.
 */
package com.braronix.tv.launcher.appdata;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;

import com.braronix.tv.helpers.ViewAnchor;
import com.braronix.tv.launcher.controller.IdRes;
import com.braronix.tv.launcher.controller.Labels;

import java.util.ArrayList;

public final class TutorialHighlights {
    public static ArrayList<ViewAnchor> highlights = new ArrayList();

    public static int getHighlightCount() {
        // Returns 0 if the public field was set to null elsewhere; resetHighlights recreates it in
        // that case.
        return highlights != null ? highlights.size() : 0;
    }

    public static void markTutorialSeen(View v) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit();
        editor.putBoolean(v.getResources().getString(Labels.tutorialShownKey), true);
        editor.apply();
    }

    /**
     * Adds one highlight and returns true only while the tutorial flag is unset. Once
     * markTutorialSeen has stored true, the list is left empty and false is returned.
     */
    public static boolean showFirstHint(Activity activity) {
        boolean found = false;
        resetHighlights();
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(Labels.tutorialShownKey), false)) {
            found = true;
            View topRow = activity.findViewById(IdRes.topRow);
            View anchor = activity.findViewById(IdRes.homeAnchor);
            if (topRow != null) {
                boolean visibleRow = false;
                Rect hitRect = new Rect();
                ((View) topRow.getParent()).getHitRect(hitRect);
                // getLocalVisibleRect overwrites hitRect with the row's own visible area and
                // returns true when any part is on screen, so the parent's hit rect serves only as
                // a scratch value.
                if (topRow.getLocalVisibleRect(hitRect)) {
                    visibleRow = true;
                }
                if (visibleRow) {
                    // A visible top row is preferred; otherwise the home anchor is used, and
                    // findViewById may have returned null for it.
                    anchor = topRow;
                }
            }
            highlights.add(new ViewAnchor(anchor, Labels.firstHintLabel, Labels.firstHintTitle, Labels.firstHintText));
        }
        return found;
    }

    private static void resetHighlights() {
        if (highlights == null) {
            highlights = new ArrayList();
        } else {
            highlights.clear();
        }
    }

    public static void addPrimaryHighlights(Activity activity) {
        resetHighlights();
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.primaryPanel), Labels.primaryHintLabel, Labels.primaryHintTitle, Labels.primaryHintText));
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.secondaryPanel), Labels.secondaryHintLabel, Labels.secondaryHintTitle, Labels.secondaryHintText));
    }

    public static void addExtendedHighlights(Activity activity) {
        resetHighlights();
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.extendedPanel), Labels.extendedHintLabel, Labels.extendedHintTitle, Labels.extendedHintText));
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.primaryPanel), Labels.extendedPrimaryHintLabel, Labels.extendedPrimaryHintTitle, Labels.extendedPrimaryHintText));
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.secondaryPanel), Labels.extendedSecondaryHintLabel, Labels.extendedSecondaryHintTitle, Labels.extendedSecondaryHintText));
    }

    /**
     * Same first and last entries as the extended set, with the alternate panel in the middle in
     * place of the primary one.
     */
    public static void addAlternateHighlights(Activity activity) {
        resetHighlights();
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.extendedPanel), Labels.extendedHintLabel, Labels.extendedHintTitle, Labels.extendedHintText));
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.alternatePanel), Labels.alternateHintLabel, Labels.alternateHintTitle, Labels.alternateHintText));
        highlights.add(new ViewAnchor(activity.findViewById(IdRes.secondaryPanel), Labels.extendedSecondaryHintLabel, Labels.extendedSecondaryHintTitle, Labels.extendedSecondaryHintText));
    }

    public static void addVisibleHighlight(Activity activity) {
        resetHighlights();
        View webView = activity.findViewById(IdRes.webView);
        // Adds nothing when the web view is absent or not visible, leaving the count at 0.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            highlights.add(new ViewAnchor(webView, Labels.webViewHintLabel, Labels.webViewHintTitle, Labels.webViewHintText));
        }
    }

    public static void addConditionalHighlights(Activity activity) {
        resetHighlights();
        View settings = activity.findViewById(IdRes.settingsView);
        // Visibility is tested on the settings view, but the highlight anchors to the separate
        // settings anchor view. The list ends with 0, 1 or 2 entries depending on which views are
        // visible.
        if (settings != null && settings.getVisibility() == View.VISIBLE) {
            highlights.add(new ViewAnchor(activity.findViewById(IdRes.settingsAnchor), Labels.settingsHintLabel, Labels.settingsHintTitle, Labels.settingsHintText));
        }
        View webView = activity.findViewById(IdRes.webView);
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            highlights.add(new ViewAnchor(webView, Labels.webViewExtraHintLabel, Labels.webViewExtraHintTitle, Labels.webViewExtraHintText));
        }
    }
}
