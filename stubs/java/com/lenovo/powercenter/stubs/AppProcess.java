/*
 * Stand-in for the device's app_process (stubs/bin/app_process): runs a class's main under Robolectric
 * on a thread with no Looper, with the JVM's pid as the process id, and prints the program's log.
 */
package com.lenovo.powercenter.stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppProcess {

    public static void main(String[] args) {
        System.setProperty("app_process.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(AppProcess.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        String[] args = System.getProperty("app_process.args").split("\n", -1);
        Class<?> program = Class.forName(args[1]);
        Thread thread = new Thread(() -> {
            try {
                program.getMethod("main", String[].class)
                        .invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
        thread.start();
        thread.join();
    }
}
