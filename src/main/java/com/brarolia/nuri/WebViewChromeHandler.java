/*
 * Hands the host activity and progress bar to WebChromeHandler, and keeps the WebViewACT it serves
 * in webViewActivity.
 */
package com.brarolia.nuri;

import android.app.Activity;
import android.widget.ProgressBar;

final class WebViewChromeHandler extends WebChromeHandler {
	
	final WebViewACT webViewActivity;
	
	WebViewChromeHandler(final WebViewACT activity, final Activity hostActivity, final ProgressBar progressBar) {
		super(hostActivity, progressBar);
		webViewActivity	= activity;
	}

}
