/*
 * Stand-in for the device's DDM server: a Robolectric shadow of android.ddm.DdmHandleAppName whose
 * native send of the app name does nothing.
 */
package com.lenovo.powercenter.stubs;

import android.ddm.DdmHandleAppName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DdmHandleAppName.class)
public class ShadowDdmHandleAppName {

    @Implementation
    protected static void sendAPNM(String appName, String pkgName, int userId) {
    }
}
