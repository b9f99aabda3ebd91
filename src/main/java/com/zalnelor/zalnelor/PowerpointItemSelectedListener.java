/*
 * Keeps the page seek bar in step with the slide list: selecting the item at a position moves
 * pageControl to that same position. Clearing the selection changes nothing.
 */
package com.zalnelor.zalnelor;

import android.view.View;
import android.widget.AdapterView;

final class PowerpointItemSelectedListener implements AdapterView.OnItemSelectedListener {
    
    final PowerpointActivity activity;
    
    PowerpointItemSelectedListener(PowerpointActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        
        activity.pageControl.setProgress(position);
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
    
}
