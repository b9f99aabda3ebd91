/*
 * Loads the DejaVuSans font from the app's assets on first use, keeps it in the static typeface
 * field, and sets it on the given TextView, returning that same view.
 */
package com.zalnelor.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class FontLoader {
    static Typeface typeface = null;
    
    public static TextView applyFont(Context applicationContext, TextView text){
        if(typeface == null){
            typeface = Typeface.createFromAsset(applicationContext.getAssets(), 
                    "fonts/DejaVuSans.ttf");
        }
        text.setTypeface(typeface);
        return text;
        
        
    }
        
}
