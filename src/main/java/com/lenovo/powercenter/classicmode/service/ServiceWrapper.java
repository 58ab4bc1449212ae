/*
 * Registers and finds two binder services: ClassicPhoneService, which does the work, and this
 * wrapper, which lets another process tear the service process down. startClassicPhoneService runs
 * inside the service process and publishes both under fixed names. getServiceInstance and
 * getServiceWrapperInstance run in client processes, look each binder up and cache the proxy in
 * static fields. Each successful lookup links a ServiceDied recipient, so when the remote process
 * dies the caches are cleared and -start-service is handed to RootTools. The cached fields are
 * only touched inside synchronized static methods.
 */
package com.lenovo.powercenter.classicmode.service;

import android.ddm.DdmHandleAppName;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.os.BinderInternal;
import com.lenovo.powercenter.classicmode.common.ReflectClass;
import com.lenovo.powercenter.root.RootTools;

import java.lang.reflect.Method;

public class ServiceWrapper extends IServiceWrapper.Stub {

    private static final String TAG = "ClassicServiceWraper";

    public static final String WRAPPER_NAME = "com.lenovo.powercenter.ClassicServiceWrapper";

    private static final String SERVICE_PROCESS_NAME = "com.lenovo.powercenter.ClassicModeProcess";

    public static final boolean PRINT_LOG = true;

    private static IServiceWrapper mIWrapperService = null;

    private static IBinder mIWrapperBinder = null;

    private static IClassicPhoneService mClassicPhoneService = null;

    private static IBinder mIServiceBinder = null;

    /**
     * Runs on a binder thread when a linked remote binder dies. One recipient is linked per
     * successful lookup, so the death of either the wrapper or the service binder triggers it.
     */
    private static class ServiceDied implements DeathRecipient {

        @Override
        public void binderDied() {
            if (PRINT_LOG) {
                Log.d(TAG, "ServiceWrapper  ServiceDied");
            }
            // Clearing the caches first makes the next getter look the binder up again instead of
            // returning a dead proxy.
            releaseInstance();
            RootTools.executeJarSyncResultForNoContext("true", " -start-service ");
        }
    }

    /**
     * Returns the cached proxy or looks the service up. The lookup returns null when no service is
     * registered; a null is not cached, so later calls retry.
     */
    public synchronized static IClassicPhoneService getServiceInstance() {
        IClassicPhoneService instance = null;
        if (mClassicPhoneService != null) {
            instance = mClassicPhoneService;
        } else {
            instance = initNativeLedroidService();
        }
        return instance;
    }

    public synchronized static IServiceWrapper getServiceWrapperInstance() {
        IServiceWrapper instance = null;
        if (mIWrapperService != null) {
            instance = mIWrapperService;
        } else {
            // ServiceManager.getService returns null for an unregistered name; mIWrapperService
            // then stays null and the method returns null.
            mIWrapperBinder = ServiceManager.getService(WRAPPER_NAME);
            if( PRINT_LOG ) {
                Log.d(TAG,"Service  IServiceWrapper = "  + mIWrapperBinder);
            }
            if( mIWrapperBinder != null ) {
                mIWrapperService = IServiceWrapper.Stub.asInterface(mIWrapperBinder);
                try {
                    // If linking fails, the proxy is still cached and returned, but ServiceDied
                    // will not run for that binder.
                    mIWrapperBinder.linkToDeath(new ServiceDied(), 0);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                if( PRINT_LOG ) {
                    Log.d(TAG,"Service  mIWrapperService = "  + mIWrapperService);
                }
                instance = mIWrapperService;
            }
        }
        return instance;
    }

    public synchronized static boolean startClassicPhoneService() {
        boolean success = true;
        if( PRINT_LOG ) {
            Log.d(TAG, "startClassicPhoneService time = " + System.currentTimeMillis()/1000);
        }
        // Registration happens only when nothing is published under SERVICE_NAME yet. Otherwise
        // nothing changes and false is returned, so a second start does not replace the running
        // service.
        if( ServiceManager.getService(ClassicPhoneService.SERVICE_NAME) == null ) {
            // Name, thread priority and binder scheduling are set before either service is
            // published, so the first incoming calls already run under them.
            setProcessName();
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            BinderInternal.disableBackgroundScheduling(true);
            ServiceManager.addService(
                    ClassicPhoneService.SERVICE_NAME, new ClassicPhoneService());
            ServiceManager.addService(
                    ServiceWrapper.WRAPPER_NAME, new ServiceWrapper());
            if( PRINT_LOG ) {
                Log.d(TAG,"init  Service  pid = " + Process.myPid());
            }
        } else {
            success = false;
        }

        return success;
    }

    private static IClassicPhoneService initNativeLedroidService() {
        IClassicPhoneService instance = null;

        mIServiceBinder = ServiceManager.getService(ClassicPhoneService.SERVICE_NAME);
        if( PRINT_LOG ) {
            Log.d(TAG, "Service  mIServiceBinder = "  + mIServiceBinder);
        }
        if( mIServiceBinder != null ) {
            mClassicPhoneService = IClassicPhoneService.Stub.asInterface(
                    mIServiceBinder);
            try {
                mIServiceBinder.linkToDeath(new ServiceDied(), 0);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if( PRINT_LOG ) {
                Log.d(TAG,"Service  mClassicPhoneService = "  + mClassicPhoneService);
            }
            instance =  mClassicPhoneService;
        }

        return instance;
    }
    
    private static void setProcessName() {
        try {
            // Two setAppName signatures are tried in turn: first the one-argument form, then the
            // form with an extra int, given 0. The first one found is invoked and the method
            // returns. If neither is found or reflection throws, the name stays unchanged.
            ReflectClass reflectClass = new ReflectClass(DdmHandleAppName.class);
            // Single-argument variant of setAppName
            Method invokeMethod = reflectClass.getDeclaredMethod("setAppName", String.class);
            if (invokeMethod != null) {
                reflectClass.invoke(invokeMethod, SERVICE_PROCESS_NAME);
                return;
            }

            // Fallback: variant of setAppName that also takes a user id
            invokeMethod = reflectClass.getDeclaredMethod("setAppName", String.class, int.class);
            if (invokeMethod != null) {
                reflectClass.invoke(invokeMethod, SERVICE_PROCESS_NAME, 0);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private ServiceWrapper() {
    }

    /**
     * Called from binderDied in client processes and from destroy in the service process. The
     * cached service proxy is told to destroy before it is dropped, and a RemoteException from
     * that call is ignored.
     */
    private synchronized static void releaseInstance() {
        mIWrapperService = null;
        if( mClassicPhoneService != null ) {
            try {
                mClassicPhoneService.destroy();
            } catch (RemoteException e) {
            }
            mClassicPhoneService = null;
        }
        mIWrapperBinder = null;
        mIServiceBinder = null;
    }

    /**
     * Reference {@link #IServiceWrapper.aidl}
     * {@inheritDoc}
     */
    @Override
    public void destroy() throws RemoteException {
        ClassicPhoneService.enforceCaller();
        if( PRINT_LOG ) {
            Log.d(TAG, " destroy");
        }
        releaseInstance();
        if( PRINT_LOG ) {
            Log.d(TAG,"WraperService  destroy  " + mIServiceBinder + "  pid = " + Process.myPid());
        }
        // Killing its own process takes both published binders down with it, which fires
        // ServiceDied in each client that linked to them.
        Process.killProcess(Process.myPid());
    }

    /**
     * Reference {@link #IServiceWrapper.aidl}
     * {@inheritDoc}
     */
    @Override
    public int getServicePid() throws RemoteException {
        // Both binders are published by startClassicPhoneService in one process, so this is the
        // service process's pid, which RootServer passes to Process.killProcess.
        return Process.myPid();
    }
}
