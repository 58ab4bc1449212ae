/*
 * Implements the binder interface that the owner app calls to change preferred activities, enable
 * or disable components, trim recent tasks, remove a task, toggle the status bar and queue
 * package-manager commands from a privileged process. Each exported method first runs
 * enforceCaller, then logs and hands the work to CommandParser, ComponentsCenterManager,
 * ActvityManagerProxy, StatusBarManagerProxy or PMCommandExecutor. The status bar proxy and
 * command executor are built once in the constructor and dropped by destroy. The database path is
 * static, so every instance in the process shares it.
 */
package com.lenovo.powercenter.classicmode.service;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.powercenter.classicmode.command.ActvityManagerProxy;
import com.lenovo.powercenter.classicmode.command.CommandParser;
import com.lenovo.powercenter.classicmode.command.ComponentsCenterManager;
import com.lenovo.powercenter.classicmode.command.StatusBarManagerProxy;
import com.lenovo.powercenter.classicmode.common.PMCommandExecutor;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * <code>ClassicPhoneService</code> implement all exported interfaces {@link IClassicPhoneService}.
 * <p>This class refers to Android system API or Android system internal API.</p>
 * 
 */
public final class ClassicPhoneService extends IClassicPhoneService.Stub {

    private static final String TAG = "ClassicPhoneService";

    public static final String SERVICE_NAME = "com.lenovo.powercenter.ClassicPhoneService";

    private static final String OWNER_PACKAGE = "com.lenovo.powercenter";

    /**
     * Null until updateDatabasePath stores a non-empty value; getDatabasePath returns it as is, so
     * readers must handle null.
     */
    private static String mDatabasePath = null;

    private StatusBarManagerProxy mStatusBarProxy = null;

    private PMCommandExecutor mPMCommandExecutor = null;

    public ClassicPhoneService() {
        mStatusBarProxy = new StatusBarManagerProxy();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /** Only this process's user (root) and the owner app may call the service. */
    static void enforceCaller() throws RemoteException {
        // The uid comes from the binder call being served, so this must run on that call's thread.
        // A uid equal to this process's own uid passes without a lookup. Any other uid must map to
        // a package list that contains OWNER_PACKAGE, and a uid with no packages (a null list) is
        // rejected with SecurityException.
        int uid = Binder.getCallingUid();
        if (uid != Process.myUid()) {
            String[] packages = CommandParser.getPackageManager().getPackagesForUid(uid);
            if (packages == null || !Arrays.asList(packages).contains(OWNER_PACKAGE)) {
                throw new SecurityException("uid " + uid + " may not call " + SERVICE_NAME);
            }
        }
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
            ComponentName activity) throws RemoteException {
        enforceCaller();
        Log.d(TAG, "ClassicPhoneService addPreferredActivity pid = " + Process.myPid());
        CommandParser.addPreferredActivity(filter, match, set, activity);
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void clearPackagePreferredActivities(String packageName) throws RemoteException {
        enforceCaller();
        Log.d(TAG, "ClassicPhoneService clearPackagePreferredActivities pid = " + Process.myPid());
        CommandParser.clearPreferredActivity(packageName);
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void clearRecentTask(int maxSize) throws RemoteException {
        enforceCaller();
        Log.d(TAG, "ClassicPhoneService clearRecentTask pid = " + Process.myPid());
        // A fresh proxy is made for each call, so no proxy state carries over between calls;
        // removeTask does the same.
        ActvityManagerProxy proxy = new ActvityManagerProxy();
        proxy.clearRecentTask(maxSize);
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void destroy() throws RemoteException {
        enforceCaller();
        Log.d(TAG, " destroy");
        // Once the executor is cleared, executePMCommands returns false instead of dispatching;
        // the binder itself stays registered under SERVICE_NAME.
        mStatusBarProxy = null;
        mPMCommandExecutor = null;
        Log.d(TAG,"ClassicService  destroy  pid = " + Process.myPid());
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void disableComponents(ComponentName[] set, boolean isKillApp) throws RemoteException {
        enforceCaller();
        Log.d(TAG,"ClassicService  disableComponents  pid = " + Process.myPid());
        ComponentsCenterManager.disableComponents(set, null, isKillApp);
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void enableComponents(ComponentName[] set) throws RemoteException {
        enforceCaller();
        Log.d(TAG,"ClassicService  enableComponents  pid = " + Process.myPid());
        ComponentsCenterManager.enableComponets(set, null);
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void setStatusBarUsable(boolean usable) throws RemoteException {
        enforceCaller();
        mStatusBarProxy.setStatusBarUsable(usable);
        Log.d(TAG, "ClassicPhoneService setStatusBarUsable pid = " + Process.myPid());
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public boolean executePMCommands(List<String> appList, String commandType, String tag)
            throws RemoteException {
        enforceCaller();
        Log.d(TAG, "ClassicPhoneService  executeCommands pid = " + Process.myPid());
        // The result only tells whether the executor still existed when the call arrived. It does
        // not report whether the commands succeeded, because commandDispather's outcome is not
        // returned here.
        boolean result = true;
        if (mPMCommandExecutor == null) {
            result = false;
        } else {
            // A null or empty tag is replaced with a random UUID string, so every CommandObject
            // carries a non-empty tag.
            if (TextUtils.isEmpty(tag)) {
                tag = UUID.randomUUID().toString();
            }
            mPMCommandExecutor.commandDispather(new PMCommandExecutor.CommandObject(appList,
                    commandType, tag));
        }
        return result;
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void updateDatabasePath(String path) throws RemoteException {
        enforceCaller();
        // Null or empty paths are rejected before the field is touched, so a bad call leaves the
        // previous path in place.
        if (TextUtils.isEmpty(path)) {
            throw new RemoteException("invaid path");
        }

        mDatabasePath = path;
    }

    public static String getDatabasePath() {
        return mDatabasePath;
    }

    /**
     * Reference {@link #IClassicPhoneService.aidl}
     * {@inheritDoc}
     */
    @Override
    public void removeTask(int taskId, int flags) throws RemoteException {
        enforceCaller();
        Log.d(TAG, "ClassicPhoneService removeTask pid = " + Process.myPid());
        ActvityManagerProxy proxy = new ActvityManagerProxy();
        proxy.removeTask(taskId, flags);
    }
}
