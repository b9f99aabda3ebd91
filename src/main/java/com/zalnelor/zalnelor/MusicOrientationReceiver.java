package com.zalnelor.zalnelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Orientation receiver of the music screen, which has a single layout for both orientations, so
 * there is no layout to swap.
 */
final class MusicOrientationReceiver extends BroadcastReceiver {
    
    final MusicActivity activity;
    
    MusicOrientationReceiver(MusicActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Left empty: the one layout already serves both orientations, so a rotation needs no work
     * here.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
    
}
