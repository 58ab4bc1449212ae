/*
 * Sets the enabled state of each component in an array on the package service for the current
 * user, with one call per component, so a RemoteException on one is logged and the rest still go
 * ahead.
 */
package com.lenovo.powercenter.classicmode.command;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

/**
 * <code>ComponentsCenterManager</code> sets the enabled setting of components.
 */
public class ComponentsCenterManager {

    private static final String TAG = "ComponentsCenterManager";

    /**
     * @param callingPackage the package that asks, handed on to the package service
     */
    public static void disableComponents(ComponentName[] set, String callingPackage,
            boolean isKillApp) {
        // With isKillApp false, DONT_KILL_APP is passed so the app keeps running; true passes 0,
        // which lets the system stop the app when the state changes.
        setComponentsEnabled(set, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                isKillApp ? 0 : PackageManager.DONT_KILL_APP, callingPackage);
    }

    public static void enableComponets(ComponentName[] set, String callingPackage) {
        setComponentsEnabled(set, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0,
                callingPackage);
    }

    private static void setComponentsEnabled(ComponentName[] set, int state, int flags,
            String callingPackage) {
        for (ComponentName component : set) {
            try {
                CommandParser.getPackageManager().setComponentEnabledSetting(component, state,
                        flags, UserHandle.myUserId(), callingPackage);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
