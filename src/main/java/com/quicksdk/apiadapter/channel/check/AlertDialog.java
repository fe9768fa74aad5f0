/*
 * Puts a given view into an android.app.Dialog without a title bar. Subclasses implement
 * onDismiss, which the dialog's dismiss listener calls.
 */
package com.quicksdk.apiadapter.channel.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing the given view; onDismiss is called when it is dismissed.
 */
public abstract class AlertDialog {
	private final Dialog dialog;

	public AlertDialog(View view) {
		// The dialog takes the view's context, so the view should be built from an Activity for
		// show to work.
		dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				AlertDialog.this.onDismiss();
			}
		});
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Runs on every dismissal, including a cancel while the dialog is cancelable.
	 */
	public abstract void onDismiss();
}
