/*
 * Turns expansion of the status bar off or back on through the system statusbar service, looking
 * the service up again on each call.
 */
package com.lenovo.powercenter.classicmode.command;

import android.app.StatusBarManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.statusbar.IStatusBarService;

/**
 * <code>StatusBarManagerProxy</code> disables the status bar through the system's statusbar service.
 */
public class StatusBarManagerProxy {

    private static final String TAG = "StatusBarManagerProxy";

    private static final String PACKAGE_NAME = "com.lenovo.powercenter";

    /**
     * The service keeps disable flags per token, so each proxy object's later call replaces the
     * flags its earlier one set.
     */
    private final IBinder mToken = new Binder();

    public void setStatusBarUsable(boolean usable) {
        int what = usable ? StatusBarManager.DISABLE_NONE : StatusBarManager.DISABLE_EXPAND;
        try {
            IStatusBarService.Stub.asInterface(ServiceManager.getService("statusbar"))
                    .disable(what, mToken, PACKAGE_NAME);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
