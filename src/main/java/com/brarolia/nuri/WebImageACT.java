/*
 * Shows a received picture in a JavaScript-enabled WebView that has a WebImageHolder bridge named
 * android. The page address is the upload folder plus the filename extra. onCreate loads it for
 * the first intent and onNewIntent for every later one, so a reused screen switches to the newest
 * picture.
 */
package com.brarolia.nuri;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 워키토키로 받은 그림 보기
 */
public class WebImageACT extends BaseActivity {
	WebView webView;

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.webview_main);
		setPageTitle(getString(R.string.app_name));

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebImageHolder(this), "android");
		showImage(getIntent());
	}

	/** 이미 열린 화면이 앞으로 오면 새 그림을 보인다 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		showImage(intent);
	}

	private void showImage(final Intent intent) {
		webView.loadUrl("http://voicechat.example/chat/upload/" + intent.getStringExtra("filename"));
	}
}
