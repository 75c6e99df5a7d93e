package com.brarolia.nuri;

import android.app.Activity;
import android.widget.ProgressBar;

final class WebViewChromeHandler extends WebChromeHandler {
	
	final WebViewACT webViewActivity;
	
	WebViewChromeHandler(final WebViewACT activity, final Activity activity2, final ProgressBar progressBar) {
		super(activity2, progressBar);
		webViewActivity	= activity;
	}

}
