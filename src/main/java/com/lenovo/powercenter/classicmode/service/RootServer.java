/*
 * Command-line entry point run as its own Java process: main stores the arguments in static fields
 * and run dispatches on the first argument, compared case-insensitively, to a one-shot action.
 * Preferred-activity and receiver commands pass the second argument to CommandParser, and
 * clear-recent-task goes to ActvityManagerProxy. Start-service registers the services through
 * ServiceWrapper and keeps the process alive in a Looper. Stop-service asks the running wrapper to
 * destroy itself and then kills the service process by pid.
 */
package com.lenovo.powercenter.classicmode.service;

import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.powercenter.classicmode.command.ActvityManagerProxy;
import com.lenovo.powercenter.classicmode.command.CommandParser;

public class RootServer {
    private static final String TAG = "RootServer";

    private static final String COMMAND_ADD_PREFERRED_ACTIVITY = "-add-activity";

    private static final String COMMAND_CLEAR_PREFERRED_ACTIVITY = "-clear-activity";

    public static final String COMMAND_ENABLE_ALL_RECEVIER = "-enable-receiver";

    public static final String COMMAND_DISABLE_ALL_RECEVIER = "-disable-receiver";

    private static final String COMMAND_START_SERVICE = "-start-service";

    private static final String COMMAND_STOP_SERVICE = "-stop-service";

    private static final String COMMAND_CLEAR_RECENT_TASK = "-clear-recent-task";

    private static final String COMMAND_DESTROY_SERVER = "-destroy-command-server";

    /**
     * Used when -clear-recent-task is given an empty second argument.
     */
    private static final int MAX_CLEARED_COUNT = 100;

    private static String[] mArgs;

    private static int mArgcnt;

    /**
     * The main function will be called by java of shell.
     * <p>Note: The code need retain below, because shell launch java command by call static function main(String[]);
     * @param args Parameters of main() in jni shell program
     */
    public static void main(String[] args) {
        RootServer server = null;
        try {
            mArgcnt = args.length;
            mArgs = args;

            Log.d(TAG,"RootServer main");
            server = new RootServer();
            server.run();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void run() {
        Log.d(TAG,"RootServer run");
        // Every command, including start and stop, needs at least one argument after the command
        // name; with only one argument, nothing runs.
        if (mArgcnt < 2) {
            Log.d(TAG, "Args is less than 2 mArgs[0] =" + mArgs[0]);
        } else {
            String command = mArgs[0];
            if (COMMAND_ADD_PREFERRED_ACTIVITY.equalsIgnoreCase(command)) {
                CommandParser.addPreferredActivity(mArgs[1]);
            } else if (COMMAND_CLEAR_PREFERRED_ACTIVITY.equalsIgnoreCase(command)) {
                CommandParser.clearPreferredActivity(mArgs[1]);
            } else if (COMMAND_ENABLE_ALL_RECEVIER.equalsIgnoreCase(command)) {
                // The enable command passes true and the disable command passes false as the
                // second argument of disableComponentReceiver.
                CommandParser.disableComponentReceiver(mArgs[1], true);
            } else if (COMMAND_DISABLE_ALL_RECEVIER.equalsIgnoreCase(command)) {
                CommandParser.disableComponentReceiver(mArgs[1], false);
            } else if (COMMAND_START_SERVICE.equalsIgnoreCase(command)) {
                // Looper.prepare must come before registration, and Looper.loop blocks, so this
                // process stays alive to serve binder calls.
                Looper.prepare();
                Log.d(TAG,"run COMMAND_START_SERVICE time = "+System.currentTimeMillis()/1000);
                startClassicPhoneService();
                Looper.loop();
            } else if (COMMAND_STOP_SERVICE.equalsIgnoreCase(command)) {
                stopClassicPhoneService();
            } else if (COMMAND_CLEAR_RECENT_TASK.equalsIgnoreCase(command)) {
                ActvityManagerProxy proxy = new ActvityManagerProxy();
                // For example, "-clear-recent-task 20" passes 20 through Integer.valueOf, while an
                // empty second argument falls back to MAX_CLEARED_COUNT (100).
                if (TextUtils.isEmpty(mArgs[1])) {
                    proxy.clearRecentTask(MAX_CLEARED_COUNT);
                } else {
                    proxy.clearRecentTask(Integer.valueOf(mArgs[1]));
                }
            } else if (COMMAND_DESTROY_SERVER.equalsIgnoreCase(command)) {
                // Nothing to do for this command.
            }
        }
    }

    /**
     * Method help to start Lenovo ClassicPhoneService as system service.
     */
    private void startClassicPhoneService(){
        Log.d(TAG,"startClassicPhoneService");
        ServiceWrapper.startClassicPhoneService();
    }

    /**
     * Method help to stop Lenovo ClassicPhoneService from system services.
     */
    private void stopClassicPhoneService(){
        IServiceWrapper serviceWraper = ServiceWrapper.getServiceWrapperInstance();
        Log.d(TAG, "stopService    serviceWraper = " + serviceWraper);
        if( serviceWraper != null ) {
            try {
                serviceWraper.destroy();
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // Zero marks a failed pid lookup, so no process is killed then. A failed destroy is
            // only logged and does not stop the pid lookup.
            int pid = 0;
            try {
                pid = serviceWraper.getServicePid();
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if( pid != 0 ) {
                Log.d(TAG, "stopClassicPhoneService    pid = " + pid);
                Process.killProcess(pid);
            }

        }
    }
}
