/*
 * Stand-in for the system's "package" service: an IPackageManager proxy that hands the calls this
 * program makes on to Robolectric's own PackageManager, which keeps the state.
 */
package com.lenovo.powercenter.stubs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

class PackageService {

    static IBinder create() {
        // Only the listed calls are answered and any other throws UnsupportedOperationException;
        // the user id, and the calling package of setComponentEnabledSetting, are ignored, unlike
        // the system service, which acts for the given user.
        return ShadowServiceManager.serve(IPackageManager.class, (proxy, method, args) -> {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            switch (method.getName()) {
                case "addPreferredActivity":
                    pm.addPreferredActivity((IntentFilter) args[0], (int) args[1],
                            (ComponentName[]) args[2], (ComponentName) args[3]);
                    return null;
                case "clearPackagePreferredActivities":
                    pm.clearPackagePreferredActivities((String) args[0]);
                    return null;
                case "setComponentEnabledSetting":
                    pm.setComponentEnabledSetting((ComponentName) args[0], (int) args[1],
                            (int) args[2]);
                    return null;
                case "setApplicationEnabledSetting":
                    pm.setApplicationEnabledSetting((String) args[0], (int) args[1], (int) args[2]);
                    return null;
                case "getPackageInfo":
                    try {
                        return pm.getPackageInfo((String) args[0], (int) (long) args[1]);
                    } catch (PackageManager.NameNotFoundException e) {
                        return null;
                    }
                case "getPackagesForUid":
                    return pm.getPackagesForUid((int) args[0]);
                case "queryIntentActivities":
                    return new ParceledListSlice<>(pm.queryIntentActivities((Intent) args[0],
                            (int) (long) args[2]));
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
