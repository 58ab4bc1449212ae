/*
 * Stand-in for the system's "statusbar" service: an IStatusBarService proxy that keeps the last
 * disable flags.
 */
package com.lenovo.powercenter.stubs;

import android.os.IBinder;

import com.android.internal.statusbar.IStatusBarService;

public class StatusBarService {

    public static int disabled;

    static IBinder create() {
        return ShadowServiceManager.serve(IStatusBarService.class, (proxy, method, args) -> {
            if (!method.getName().equals("disable")) {
                throw new UnsupportedOperationException(method.getName());
            }
            disabled = (int) args[0];
            return null;
        });
    }
}
