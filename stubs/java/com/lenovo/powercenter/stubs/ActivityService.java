/*
 * Stand-in for the system's "activity" service: an IActivityManager proxy holding a list of recent
 * tasks, which runs fill, and removing from it.
 */
package com.lenovo.powercenter.stubs;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.pm.ParceledListSlice;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class ActivityService {

    public static final List<ActivityManager.RecentTaskInfo> TASKS = new ArrayList<>();

    static IBinder create() {
        return ShadowServiceManager.serve(IActivityManager.class, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getRecentTasks":
                    return new ParceledListSlice<>(new ArrayList<>(
                            TASKS.subList(0, Math.min((int) args[0], TASKS.size()))));
                case "removeTask":
                    return TASKS.removeIf(task -> task.taskId == (int) args[0]);
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
