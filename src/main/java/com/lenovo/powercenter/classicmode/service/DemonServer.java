package com.lenovo.powercenter.classicmode.service;

import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

public class DemonServer {
    private static final String TAG = "RootServer";

    private static final String COMMAND_START_SERVICE = "-start-service";

    private static final String COMMAND_STOP_SERVICE = "-stop-service";

    private static String[] mArgs;

    private static int mArgcnt;

    /**
     * The main function will be called by java of shell.
     * <p>
     * Note: The code need retain below, because shell launch java command by call static function main(String[]);
     * 
     * @param args Parameters of main() in JNI shell program
     */
    public static void main(String[] args) {
        DemonServer server = null;
        try {
            mArgcnt = args.length;
            mArgs = args;
            server = new DemonServer();
            server.run();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void run() {
        if (mArgcnt < 2) {
            Log.d(TAG, "Args is less than 2 mArgs[0] =" + mArgs[0]);
        } else {
            String command = mArgs[0];
            if (COMMAND_START_SERVICE.equalsIgnoreCase(command)) {
                Looper.prepare();
                startClassicPhoneService();
                Looper.loop();
            } else if (COMMAND_STOP_SERVICE.equalsIgnoreCase(command)) {
                stopClassicPhoneService();
            }
        }
    }

    /**
     * Method help to start Lenovo ClassicPhoneService as system service.
     */
    private void startClassicPhoneService() {
        ServiceWrapper.startClassicPhoneService();
    }

    /**
     * Method help to stop Lenovo ClassicPhoneService from system services.
     */
    private void stopClassicPhoneService() {
        IServiceWrapper serviceWraper = ServiceWrapper.getServiceWrapperInstance();
        Log.d(TAG, "stopService    serviceWraper = " + serviceWraper);
        if (serviceWraper != null) {
            try {
                serviceWraper.destroy();
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            int pid = 0;
            try {
                pid = serviceWraper.getServicePid();
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (pid != 0) {
                Log.d(TAG, "stopClassicPhoneService    pid = " + pid);
                Process.killProcess(pid);
            }

        }
    }
}
