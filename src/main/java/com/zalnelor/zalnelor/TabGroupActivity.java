/*
 * Keeps a per-tab back stack of child activities in one window using LocalActivityManager.
 * startChildActivity starts a child under an id, records the id and shows the child's window. A
 * back key press is consumed on key down and handled on key up by finishing the top child. Android
 * then routes the finish to finishFromChild, which drops the top id and restarts the one below, or
 * finishes the group when none is below. activityIds is created in onCreate, so subclasses must
 * call super.onCreate before starting their first child.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.zalnelor.zalnelor.download.DownloadState;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup {
    /**
     * Child ids in start order; the last one is the visible child. It is a raw list, so reads are
     * cast to String.
     */
    private ArrayList activityIds;

    public final void startChildActivity(String id, Intent intent) {
        // addFlags changes the caller's intent and returns that same object.
        Intent newIntent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Window wind = getLocalActivityManager().startActivity(id, newIntent);

        // The id is recorded only when a window comes back; starting the same id twice records it
        // twice.
        if (wind != null) {
            activityIds.add(id);
            this.setContentView(wind.getDecorView());
        }
    }

    @Override
    public void finishFromChild(Activity activity) {
        try {
            LocalActivityManager localActivityManager = getLocalActivityManager();

            int activityCount = activityIds.size();

            // index of the current activity
            int id = activityCount - 1;

            // A positive index means an entry exists below the top; with one entry or none, the
            // group finishes itself.
            if (id > 0) {
                /* keep the drive activity while the Drive shows its music folder */
                if (!(activityIds.get(id).equals("DriveActivity") && (DownloadState.driveFolder == 0)))
                    localActivityManager.destroyActivity((String) activityIds.get(id), true);

                activityIds.remove(id);

                // reopen the previous activity
                String previousActivityId = (String) activityIds.get(id - 1);

                // The previous child is restarted with its own intent, and its window becomes the
                // group's content.
                Intent activityIntent = localActivityManager.getActivity(previousActivityId).getIntent();

                Window wind = localActivityManager.startActivity(previousActivityId, activityIntent);
                setContentView(wind.getDecorView());
            } else {
                this.finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            int activityCount = activityIds.size();
            String message = "onBackPressed: " + activityIds.get(activityCount - 1);

            if (activityCount > 0) {
                //get the parent activity and count the history
                LocalActivityManager localActivityManager = getLocalActivityManager();
                Activity activity = localActivityManager.getActivity((String) activityIds.get(activityCount - 1));

                // Finishing a child calls the group's finishFromChild, where the stack is actually
                // popped.
                activity.finish();
            } else {
                this.finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activityIds == null)
            activityIds = new ArrayList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the down event and acting on the up event makes one press call onBackPressed
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
