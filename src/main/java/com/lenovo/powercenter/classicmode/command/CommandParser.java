/*
 * Carries out package commands on the system package service for the calling process's own user.
 * It makes an activity the preferred home screen, offering every activity that answers the home
 * intent as the set of choices. It also clears a package's preferred activities, and turns all of
 * a package's broadcast receivers on or off through ComponentsCenterManager. Each call looks the
 * service up afresh through getPackageManager. A RemoteException is logged and not thrown, so
 * callers get no sign of failure.
 */
package com.lenovo.powercenter.classicmode.command;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;

import java.util.List;

/**
 * <code>CommandParser</code> carries out the package commands through the system's package service.
 */
public class CommandParser {

    private static final String TAG = "CommandParser";

    /**
     * The binder is looked up by name on every call and not cached; ComponentsCenterManager and
     * PMCommandExecutor also reach the package service through here.
     */
    public static IPackageManager getPackageManager() {
        return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    public static void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
            ComponentName activity) {
        try {
            getPackageManager().addPreferredActivity(filter, match, set, activity,
                    UserHandle.myUserId(), false);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Makes the activity the preferred HOME activity.
     *
     * @param component the activity as package/activity
     */
    public static void addPreferredActivity(String component) {
        // unflattenFromString expects "package/class", and a class part starting with a dot is
        // taken relative to the package, so "com.home/.H" gives com.home.H; a string without a
        // slash, such as "com.home" alone, gives null, which is logged and ignored.
        ComponentName activity = ComponentName.unflattenFromString(component);
        if (activity == null) {
            Log.e(TAG, "addPreferredActivity  no component in " + component);
            return;
        }
        // The intent is what is queried for the current home candidates, while the filter, which
        // also carries CATEGORY_DEFAULT, is what the preference is recorded against;
        // MATCH_DEFAULT_ONLY keeps the query to activities whose filters have that category.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            List<ResolveInfo> homes = getPackageManager().queryIntentActivities(intent, null,
                    PackageManager.MATCH_DEFAULT_ONLY, UserHandle.myUserId()).getList();
            // The set is the list of choices the preference stands over, so two installed home
            // apps give a set of two; the chosen activity is passed on even if the query did not
            // return it.
            ComponentName[] set = new ComponentName[homes.size()];
            for (int i = 0; i < set.length; i++) {
                ActivityInfo info = homes.get(i).activityInfo;
                set[i] = new ComponentName(info.packageName, info.name);
            }
            addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set, activity);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void clearPreferredActivity(String packageName) {
        try {
            getPackageManager().clearPackagePreferredActivities(packageName);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Enables or disables every broadcast receiver of the package.
     */
    public static void disableComponentReceiver(String packageName, boolean enable) {
        try {
            // MATCH_DISABLED_COMPONENTS lists receivers that are already disabled too, so that
            // enabling can bring them back; without it a disabled receiver would be missing from
            // the set.
            PackageInfo info = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS,
                    UserHandle.myUserId());
            // A null package info or a null receivers array ends the call here without changing
            // any component.
            if (info == null || info.receivers == null) {
                Log.d(TAG, "disableComponentReceiver  no receiver in " + packageName);
                return;
            }
            ComponentName[] set = new ComponentName[info.receivers.length];
            for (int i = 0; i < set.length; i++) {
                set[i] = new ComponentName(packageName, info.receivers[i].name);
            }
            // Disabling passes isKillApp false, so the DONT_KILL_APP flag keeps the app running,
            // and no calling package is given either way.
            if (enable) {
                ComponentsCenterManager.enableComponets(set, null);
            } else {
                ComponentsCenterManager.disableComponents(set, null, false);
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
