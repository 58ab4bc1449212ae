package com.lenovo.powercenter.classicmode.command;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;

import java.util.List;

/**
 * <code>ActvityManagerProxy</code> removes tasks through the system's activity service.
 */
public class ActvityManagerProxy {

    private static final String TAG = "ActvityManagerProxy";

    private final IActivityManager mActivityManager = IActivityManager.Stub.asInterface(
            ServiceManager.getService("activity"));

    /**
     * Removes up to maxSize recent tasks.
     */
    public void clearRecentTask(int maxSize) {
        try {
            List<ActivityManager.RecentTaskInfo> tasks = mActivityManager.getRecentTasks(maxSize,
                    0, UserHandle.myUserId()).getList();
            for (ActivityManager.RecentTaskInfo task : tasks) {
                removeTask(task.taskId, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @param flags not used since the system's removeTask takes the task id alone
     */
    public void removeTask(int taskId, int flags) {
        try {
            mActivityManager.removeTask(taskId);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
