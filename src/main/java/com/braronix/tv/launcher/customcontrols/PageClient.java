/*
 * Handles page events for a smart10WebView through its package-private fields. Tapped embedded
 * videos open in an external viewer while the view goes back to the search page. Load errors, and
 * redirects that arrive before any user input, switch to the offline page. A finished page cancels
 * the delayed offline fallback and reveals the content.
 */
package com.braronix.tv.launcher.customcontrols;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class PageClient extends WebViewClient {
	final smart10WebView webView;
	
	PageClient(smart10WebView webView) {
		this.webView = webView;
	}

	public final void onLoadResource(WebView view, String url) {
		if(url.contains("/embed/")) {
		    // For example .../embed/abc becomes .../watch?v=abc, and the superclass also receives
		    // the rewritten URL.
		    url = url.replace("embed/", "watch?v=");
		    // a tapped embedded video is opened in an external player instead
		    if(view.getHitTestResult() != null && (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || view.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
		        view.stopLoading();
		        view.loadUrl(this.webView.searchUrl);
		        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    } else {
		        super.onLoadResource(view, url);
		    }
		} else {
		    super.onLoadResource(view, url);
		}
	}

	public final void onPageFinished(WebView view, String url) {
		// Acts only once pageLoaded is set; loadSearchPage clears it. Clearing the handler here
		// stops the pending ReloadRunnable.
		if (this.webView.pageLoaded) {
			this.webView.handler.removeCallbacksAndMessages(null);
			view.setAlpha(1.0F);
			this.webView.setControlsVisibility(View.GONE);
		}
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Skipping the reload when the offline page is already showing keeps a failing offline
		// page from being loaded again and again.
		if (view.getUrl() == null || !view.getUrl().equalsIgnoreCase(this.webView.offlineUrl)) {
			view.loadUrl(this.webView.offlineUrl);
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
		// redirects not caused by the user are blocked
		if (!this.webView.userInteracted) {
			Toast.makeText(this.webView.getContext(), "stopped re-direct", Toast.LENGTH_SHORT).show();
			view.loadUrl(this.webView.offlineUrl);
			handled = true;
		}

		return handled;
	}
}
