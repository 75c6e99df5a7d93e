/*
 * Intercepts WebView navigations to sms, tel, mailto and intent links and hands them to other apps
 * through the web view activity. It returns true so the WebView does not load those links itself.
 * Every other URL, and any intent link without a "#Intent;" marker, returns false and loads
 * normally. onPageFinished does nothing.
 */
package com.brarolia.nuri;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

final class UrlOverrideClient extends WebViewClient {
	
	final WebViewACT webViewActivity;

	UrlOverrideClient(final WebViewACT newActivity) {
		webViewActivity	= newActivity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		boolean override = false;
		if (url.startsWith("sms:")) {
			final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			String body = "";
			try {
				// The whole URL is percent-decoded before the search, so "sms:123?body=hi%20there"
				// gives the extra "hi there". If decoding fails, the body stays empty and an empty
				// text is attached.
				body = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			final int bodyAt = body.indexOf("body=");
			smsIntent.putExtra("sms_body", bodyAt >= 0 ? body.substring(bodyAt + 5) : "");
			webViewActivity.startActivity(smsIntent);
			override = true;
		} else if (url.startsWith("tel:")) {
			final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			webViewActivity.startActivity(callIntent);
			override = true;
		} else if (url.startsWith("mailto:")) {
			final Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			webViewActivity.startActivity(mailIntent);
			override = true;			
		} else if (url.startsWith("intent:")) {
			int index = 0, end = 0;
			index = url.indexOf("#Intent;");
			if (index >= 0) {
				end = index;
				try {
					// Only the data URI of the parsed intent is kept and viewed; other parts such
					// as its action or component are dropped.
					final Intent newIntent = new Intent(Intent.ACTION_VIEW, Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getData());
					webViewActivity.startActivity(newIntent);
				} catch (ActivityNotFoundException | URISyntaxException e) {
					// If parsing fails or no app can handle the link, the text after "package=" up
					// to the next ';' (or the end) opens the store listing. For example
					// ";package=a.b;end" yields "a.b".
					index = url.indexOf("package=", index) + 8;
					end = url.indexOf(";", index);
					end = (end >= 0) ? end : url.length();
					final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url.substring(index, end)));
					webViewActivity.startActivity(marketIntent);
				}
				override = true;
			}
		}
		
		return override;
	}
	
	@Override
	public final void onPageFinished(@SuppressWarnings("unused") final WebView view, @SuppressWarnings("unused") final String url) {
	}	
}
