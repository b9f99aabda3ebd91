/*
 * Dialog button handler that dismisses the one AlertDialog given at construction, whichever button
 * or dialog interface reports the click.
 */
package com.zalnelor.zalnelor.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;

	DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialog.dismiss();
	}
}
