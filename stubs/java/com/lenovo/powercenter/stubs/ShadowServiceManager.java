/*
 * Stand-in for the device's service manager: a Robolectric shadow of android.os.ServiceManager that
 * keeps what addService registers and answers "package", "activity" and "statusbar" with the
 * stand-ins of this folder; other names go to Robolectric's own shadow.
 */
package com.lenovo.powercenter.stubs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@Implements(ServiceManager.class)
public class ShadowServiceManager extends org.robolectric.shadows.ShadowServiceManager {

    private static final Map<String, IBinder> SERVICES = new HashMap<>();

    @Implementation
    protected static synchronized IBinder getService(String name) {
        if (!SERVICES.containsKey(name)) {
            if ("package".equals(name)) {
                SERVICES.put(name, PackageService.create());
            } else if ("activity".equals(name)) {
                SERVICES.put(name, ActivityService.create());
            } else if ("statusbar".equals(name)) {
                SERVICES.put(name, StatusBarService.create());
            }
        }
        IBinder service = SERVICES.get(name);
        return service != null ? service : org.robolectric.shadows.ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static synchronized void addService(String name, IBinder service) {
        SERVICES.put(name, service);
    }

    /** Forgets every service, with the state of the system's stand-ins. */
    public static synchronized void clear() {
        SERVICES.clear();
        ActivityService.TASKS.clear();
        StatusBarService.disabled = 0;
    }

    /** A local binder whose interface is a proxy of type that hands each call on. */
    static IBinder serve(Class<? extends IInterface> type, InvocationHandler handler) {
        Binder binder = new Binder();
        Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    } else if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(binder, args);
                    }
                    return handler.invoke(proxy, method, args);
                });
        binder.attachInterface((IInterface) service, type.getName());
        return binder;
    }
}
