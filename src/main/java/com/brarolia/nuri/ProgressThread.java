/*
 * Shows a progress dialog from a background thread that prepares its own Looper. The thread builds
 * the dialog through the helper, stores it on the helper, attaches the cancel listener and then
 * loops until the looper is quit.
 */
package com.brarolia.nuri;

import android.os.Looper;

final class ProgressThread extends Thread {

	final ProgressDialogHelper dialogHost;
	private final String dialogMessage;
	
	ProgressThread(final ProgressDialogHelper helper, final String message) {
		dialogHost	= helper;
		dialogMessage	= message;
	}
	
	public final void run() {
		Looper.prepare();
		dialogHost.progressDialog = dialogHost.createProgressDialog(dialogMessage);
		dialogHost.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		dialogHost.progressDialog.show();
		Looper.loop();
	}
}
