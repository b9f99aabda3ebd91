/*
 * On the "com.nexle.com.orientation" broadcast, sets the viewer layout for mode 1 or the landscape
 * layout for mode 2, wires up its views again and reloads the data.
 */
package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnelor.zalnelor.download.DownloadState;

final class PowerpointOrientationReceiver extends BroadcastReceiver {
    
    final PowerpointActivity activity;
    
    PowerpointOrientationReceiver(PowerpointActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.nexle.com.orientation")) {
            if (DownloadState.mode == 1) {
                activity.setContentView(R.layout.document_powerpoint_viewer);
                activity.setupViews();
            } else if (DownloadState.mode == 2) {
                activity.setContentView(R.layout.documentpowepoint_landscape);
                activity.setupViews();
            }
            
            // loadData runs for any mode, even one that kept the old layout.
            activity.loadData();
        }
    }
    
}
