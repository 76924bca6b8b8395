/*
 * Builds the about dialog: the app's name as title, the about text and an OK button.
 */
package com.weltevik.howtodrive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Builds the about dialog of the guide screens. */
final class DialogFactory {

	private DialogFactory() {
	}

	static Dialog createDialog(Context context) {
		// A null OK listener keeps the default behaviour, so tapping OK just dismisses the dialog.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(context.getString(R.string.about_text))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Refreshes the dialog's text before each show. */
	static void prepareDialog(Dialog dialog) {
		((AlertDialog) dialog).setMessage(dialog.getContext().getString(R.string.about_text));
	}
}
