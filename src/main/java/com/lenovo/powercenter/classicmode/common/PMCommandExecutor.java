/*
 * Turns a batch of package names into enabled-setting calls on the package service.
 * commandDispather maps the command string to a state, then sets that state on each listed app in
 * turn for the current user, logging each step with the batch's tag.
 */
package com.lenovo.powercenter.classicmode.common;

import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.lenovo.powercenter.classicmode.command.CommandParser;

import java.util.List;

/**
 * <code>PMCommandExecutor</code> applies the pm commands "enable" and "disable" to apps.
 */
public class PMCommandExecutor {

    private static final String TAG = "PMCommandExecutor";

    public static final String COMMAND_ENABLE = "enable";

    public static final String COMMAND_DISABLE = "disable";

    /**
     * A batch of apps that one command is applied to, marked by its tag.
     */
    public static class CommandObject {
        final List<String> mAppList;
        final String mCommandType;
        final String mTag;

        public CommandObject(List<String> appList, String commandType, String tag) {
            mAppList = appList;
            mCommandType = commandType;
            mTag = tag;
        }
    }

    public void commandDispather(CommandObject command) {
        int state;
        // Only the exact strings "enable" and "disable" are accepted; any other, including null or
        // another letter case, logs and returns before any app is touched.
        if (COMMAND_ENABLE.equals(command.mCommandType)) {
            state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } else if (COMMAND_DISABLE.equals(command.mCommandType)) {
            state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } else {
            Log.e(TAG, command.mTag + "  unknown command " + command.mCommandType);
            return;
        }
        IPackageManager pm = CommandParser.getPackageManager();
        for (String app : command.mAppList) {
            Log.d(TAG, command.mTag + "  pm " + command.mCommandType + " " + app);
            try {
                // Flags are 0 and the calling package null; a RemoteException for one app is
                // logged and the loop goes on to the next.
                pm.setApplicationEnabledSetting(app, state, 0, UserHandle.myUserId(), null);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
