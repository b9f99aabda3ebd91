/*
 * Closes the dialog it is attached to when a button is pressed, and takes no other action.
 */
package com.zalnelor.zalnelor;

import android.content.DialogInterface;

final class DriveDismissListener implements DialogInterface.OnClickListener {
    
    final DriveActivity activity;
    
    DriveDismissListener(DriveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
