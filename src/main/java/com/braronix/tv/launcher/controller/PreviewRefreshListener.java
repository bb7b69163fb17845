/*
 * Reapplies the panel's current style to its preview on each click.
 */
package com.braronix.tv.launcher.controller;

import android.view.View;

final class PreviewRefreshListener implements View.OnClickListener {
    final CustomiseCategoriesController panel;
    PreviewRefreshListener( CustomiseCategoriesController panel){
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The clicked view is ignored, so every view sharing this listener triggers the same
        // refresh.
        panel.applyStyleToPreview();
    }
}
