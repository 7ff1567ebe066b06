/*
 * Application class built on MultiDexApplication; onCreate only defers to the superclass.
 */
package id.mainno.snakeadventure;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
