/*
 * Finishes the hosting activity when the progress dialog is cancelled. It reaches that activity
 * through the context held by the progress thread's dialog helper.
 */
package com.brarolia.nuri;

import android.app.Activity;
import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final ProgressThread progressThread;
	
	ProgressCancelListener(final ProgressThread newProgressThread) {
		progressThread = newProgressThread;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		((Activity)progressThread.dialogHost.context).finish();
	}

}
