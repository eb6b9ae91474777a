package com.mavenlab.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the maker's Application base class (com.mavenlab.framework.MvnApplication), which no
 * registry serves. It holds only what IrisApp and PreferenceKey use: the running application
 * instance, whether the app is debuggable, and the PrefKey holder that PreferenceKey extends.
 */
public class MvnApplication extends Application {

    private static MvnApplication instance;

    /** Base of the app's preference key holder; it defines no keys of its own. */
    public static class PrefKey {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application, set once the system attaches it. */
    public static MvnApplication getMvnApplication() {
        return instance;
    }

    /** True when the installed build is marked debuggable in its manifest. */
    public static boolean isDebuggable() {
        return instance != null
                && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
