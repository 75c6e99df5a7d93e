/*
 * Builds cancelable progress dialogs for its context and dismisses the one held in progressDialog.
 * createProgressDialog neither shows nor stores its dialog, and dismissProgress does nothing while
 * progressDialog is null.
 */
package com.brarolia.nuri;

import android.app.ProgressDialog;
import android.content.Context;

final class ProgressDialogHelper {

	final Context context;
	ProgressDialog progressDialog;

	ProgressDialogHelper(final Context newContext) {
		context = newContext;
	}

	final ProgressDialog createProgressDialog(final String message) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		return dialog;
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
