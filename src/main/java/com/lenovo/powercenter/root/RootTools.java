package com.lenovo.powercenter.root;

import android.util.Log;

import com.lenovo.powercenter.classicmode.service.RootServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * <code>RootTools</code> runs this program's {@link RootServer} in a new app_process.
 */
public class RootTools {

    private static final String TAG = "RootTools";

    /** After this, a command that keeps running is left to run. */
    private static final long WAIT_SECONDS = 60;

    /**
     * Runs RootServer with args and this process's class path, through su when isRoot is "true",
     * else sh, and returns what it printed up to its end or to the wait's.
     */
    public static String executeJarSyncResultForNoContext(String isRoot, String args) {
        String command = "export CLASSPATH=" + System.getProperty("java.class.path")
                + "\nexec app_process /system/bin " + RootServer.class.getName() + " " + args + "\n";
        try {
            File output = File.createTempFile("roottools", ".log");
            output.deleteOnExit();
            Process process = new ProcessBuilder(Boolean.parseBoolean(isRoot) ? "su" : "sh")
                    .redirectErrorStream(true).redirectOutput(output).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(command.getBytes(StandardCharsets.UTF_8));
            }
            process.waitFor(WAIT_SECONDS, TimeUnit.SECONDS);
            return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
