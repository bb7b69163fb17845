/*
 * Posted by loadSearchPage with a 30 second delay, it swaps the web view to its offline page.
 */
package com.braronix.tv.launcher.customcontrols;

final class ReloadRunnable implements Runnable {
	final smart10WebView webView;
	
	ReloadRunnable(smart10WebView webView) {
		this.webView = webView;
	}

	public final void run() {
		this.webView.loadUrl(this.webView.offlineUrl);
	}
}
