package com.lenovo.powercenter.classicmode.service;

import android.content.ComponentName;
import android.content.IntentFilter;

interface IClassicPhoneService {
    void addPreferredActivity(in IntentFilter filter, int match, in ComponentName[] set,
            in ComponentName activity);
    void clearPackagePreferredActivities(String packageName);
    void clearRecentTask(int maxSize);
    void destroy();
    void disableComponents(in ComponentName[] set, boolean isKillApp);
    void enableComponents(in ComponentName[] set);
    void setStatusBarUsable(boolean usable);
    boolean executePMCommands(in List<String> appList, String commandType, String tag);
    void updateDatabasePath(String path);
    void removeTask(int taskId, int flags);
}
