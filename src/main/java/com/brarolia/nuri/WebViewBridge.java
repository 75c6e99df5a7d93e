/*
 * Gives web content on the WebViewACT screen ways to act on the native side: close the screen,
 * switch to the game or settings screens, launch or install another app, dial, share the app and
 * pick an image. The navigation methods finish the current activity after starting the next one.
 * The image-picker methods first record the post context on the activity.
 */
package com.brarolia.nuri;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.brarolia.nuri.game.StartActivity;

import java.io.File;

public final class WebViewBridge {

	final WebViewACT activity;
	
	public WebViewBridge(final WebViewACT newActivity) {
		activity = newActivity;
	}
	
	public final void actFinish() {
		activity.finish();
	}

	/**
	 * REORDER_TO_FRONT reuses a game screen already in the task; this screen is finished either
	 * way.
	 */
	public final void mgame(@SuppressWarnings("unused") final String message) {
		final Intent mgameIntent = new Intent(activity, StartActivity.class);
		mgameIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(mgameIntent);
		activity.finish();
	}
	
	public final void nurimall(@SuppressWarnings("unused") final String message) {
		// Launches the installed app for a fixed package when the package manager returns a launch
		// intent, and otherwise opens that package's store page.
		Intent mallIntent = activity.getPackageManager().getLaunchIntentForPackage("com.nuri.mall");
		if (mallIntent != null) {
			mallIntent.setAction(Intent.ACTION_MAIN);
			activity.startActivity(mallIntent);
		} else {
			mallIntent = new Intent(Intent.ACTION_VIEW);
			mallIntent.setData(Uri.parse("market://details?id=com.nuri.mall"));
			activity.startActivity(mallIntent);
		}	
	}

	/**
	 * The values are saved on the activity before the picker starts, because
	 * startActivityForResult returns at once and the chosen image arrives later under request code
	 * 2. At API 19 or lower nothing is launched, and the method always returns null.
	 */
	public final Uri open(final String menuGubun, final String menuNo, final String writeNo, final String extraParams) {
		activity.pendingMenuGubun	= menuGubun;
		activity.pendingMenuNo	= menuNo;
		activity.pendingWriteNo	= writeNo;
		activity.pendingExtraParams	= extraParams;
		if (activity.sdkVersion > Build.VERSION_CODES.KITKAT) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        intent.setType("image/*");
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        activity.startActivityForResult(intent, 2);
		}
		
		return null;
	}
	
	/**
	 * Same as the four-argument overload, but a reply number is also recorded.
	 */
	public final Uri open(final String menuGubun, final String menuNo, final String writeNo, final String replyNo, final String extraParams) {
		activity.pendingMenuGubun	= menuGubun;
		activity.pendingMenuNo	= menuNo;
		activity.pendingWriteNo	= writeNo;
		activity.pendingReplyNo	= replyNo;
		activity.pendingExtraParams	= extraParams;
		if (activity.sdkVersion > Build.VERSION_CODES.KITKAT) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        intent.setType("image/*");
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        activity.startActivityForResult(intent, 2);
		}
		
		return null;
	}

	public final void phonecall(final String message) {
		// The message is appended unchanged after "tel:". ACTION_DIAL only opens the dialer and
		// does not place the call.
		final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + message));
		activity.startActivity(intent);
	}
	
	/**
	 * Ignores its argument and always returns null.
	 */
	public final File send(final String param1) {
		return null;
	}
	
	public final void shareapp(final String message) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " 어플을 사용해보세요. " + message);
		intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
		intent.setType("text/plain");
		// The chooser asks the user to pick the sharing app each time and is titled with the app
		// name.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name) + " 공유"));
	}
	
	public final void walkie(@SuppressWarnings("unused") final String message) {
        final Intent settingIntent = new Intent(activity, SettingACT.class);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(settingIntent);
		activity.finish();
	}
}
