/*
 * The start screen loads the app page for appSlug into a WebView fitted with a URL override
 * client, a chrome handler driving the progress bar, and a WebViewBridge named android. Its header
 * adds home and walkie buttons to the shared ones. When the image picker returns for request 2,
 * the picked file is copied into the cache directory. The pending values captured from the page
 * then move into the upload fields, and a FileUploadTask starts.
 */
package com.brarolia.nuri;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 시작 화면: 앱의 웹페이지
 */
public class WebViewACT extends BaseActivity {
	WebView webView;
	ProgressDialogHelper progressHelper;
	File imageFile;
	int sdkVersion = Build.VERSION.SDK_INT;

	// 업로드 정보
	String uploadedFileName = "";
	String menuGubun = "";
	String menuNo = "";
	String writeNo = "";
	String replyNo = "";
	String userId = "";
	String companyNo = "";
	String seqNo = "";
	String marketTel = "";
	String registId = "";
	String extraParams = "";

	// 웹페이지의 open(...) 인자
	String pendingMenuGubun = "";
	String pendingMenuNo = "";
	String pendingWriteNo = "";
	String pendingReplyNo = "";
	String pendingExtraParams = "";

	final String smartNo() {
		return getPhoneNumber();
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.webview_main);
		// Set before loadUrl, which builds the page address from it.
		appSlug = "sampleapp";
		setPageTitle(getString(R.string.app_name));

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlOverrideClient(this));
		webView.setWebChromeClient(new WebViewChromeHandler(this, this, (ProgressBar) findViewById(R.id.progress)));
		webView.addJavascriptInterface(new WebViewBridge(this), "android");
		webView.loadUrl("http://app.example/" + appSlug + ".app");
	}

	/** 헤더 버튼: 닫기, 공유 외에 홈, 워키토키 */
	@Override
	public void onNavClick(final View v) {
		// Returns early when the base class has already handled the click.
		if (handleNavClick(v)) {
			return;
		}
		if (v.getId() == R.id.btn_home) {
			webView.loadUrl("http://app.example/" + appSlug + ".app");
		} else if (v.getId() == R.id.inc_walkie) {
			startActivity(new Intent(this, SettingACT.class));
		}
	}

	/** 선택한 그림의 사본을 올린다 (업로드 후 사본은 지워진다) */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing result or any other request code is ignored.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			final String[] pathColumns = {MediaStore.Images.Media.DATA};
			final Cursor cursor = getContentResolver().query(data.getData(), pathColumns, null, null, null);
			cursor.moveToFirst();
			// The file path comes from the MediaStore DATA column of the first result row.
			final File picked = new File(cursor.getString(cursor.getColumnIndex(pathColumns[0])));
			cursor.close();

			// The copy keeps the picked file's name, replacing any cache file of that name.
			imageFile = new File(getCacheDir(), picked.getName());
			try {
				final InputStream in = new FileInputStream(picked);
				final OutputStream out = new FileOutputStream(imageFile);
				final byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
			} catch (final IOException e) {
				e.printStackTrace();
				// A failed copy returns before the pending values are taken, so the previous
				// upload fields stay as they were.
				return;
			}

			// Only now are the pending open(...) arguments promoted to the upload fields, just
			// before the upload starts.
			menuGubun = pendingMenuGubun;
			menuNo = pendingMenuNo;
			writeNo = pendingWriteNo;
			replyNo = pendingReplyNo;
			extraParams = pendingExtraParams;
			new FileUploadTask(this).execute();
		}
	}
}
