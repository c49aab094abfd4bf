/*
 * Calls TypefaceUtil.overrideFont for SERIF with the bundled ARIAL.TTF asset when the application
 * is created.
 */
package in.torvotia.utils;

import android.app.Application;

public class MyFont extends Application {
    @Override
    public void onCreate() {
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/ARIAL.TTF");
    }
}
