/*
 * Shows the page number, one more than the seek bar's zero-based progress, in the activity's
 * toast; for example, progress 0 shows "1".
 */
package com.zalnelor.zalnelor;

final class PowerpointPageRunnable implements Runnable {
    
    final PowerpointSeekListener owner;
    
    PowerpointPageRunnable(PowerpointSeekListener listener) {
        owner = listener;
    }
    
    @Override
    public final void run() {
        String pageNum = String.valueOf(owner.activity.pageControl.getProgress() + 1);
        owner.activity.toast.setText(pageNum);
        owner.activity.toast.show();
    }
    
}
