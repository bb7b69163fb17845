/*
 * Sets the owning smart10WebView's pageLoaded flag once a page title is received, and ignores
 * progress updates.
 */
package com.braronix.tv.launcher.customcontrols;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ChromeClient extends WebChromeClient {
	final smart10WebView webView;
	
	ChromeClient(smart10WebView webView) {
		this.webView = webView;
	}

	public final void onProgressChanged(WebView view, int progress) {
	}

	public final void onReceivedTitle(WebView view, String title) {
		// Receiving a title, not load progress, is what marks the page as loaded.
		this.webView.pageLoaded = true;
		super.onReceivedTitle(view, title);
	}
}
