/*
 * Robolectric tests that drive RootServer's command-line options and the ClassicPhoneService
 * binder against the services ShadowServiceManager returns. They check recent tasks, status bar
 * flags, component and app enabled states, preferred home activities and the database path. Before
 * each test the service registry and the recorded service state are cleared, and every non-final
 * static field of ServiceWrapper is nulled, so a service started by one test is not seen by the
 * next. Tests that need the binder start RootServer with -start-service on its own thread and poll
 * until it is registered under ClassicPhoneService.SERVICE_NAME.
 */
package com.lenovo.powercenter.classicmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.lenovo.powercenter.classicmode.launcher.ClassicPhoneBaseActivity;
import com.lenovo.powercenter.classicmode.service.ClassicPhoneService;
import com.lenovo.powercenter.classicmode.service.IClassicPhoneService;
import com.lenovo.powercenter.classicmode.service.RootServer;
import com.lenovo.powercenter.classicmode.service.ServiceWrapper;
import com.lenovo.powercenter.root.RootTools;
import com.lenovo.powercenter.stubs.ActivityService;
import com.lenovo.powercenter.stubs.ShadowServiceManager;
import com.lenovo.powercenter.stubs.StatusBarService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        ShadowServiceManager.clear();
        // Final fields are skipped because Field.set refuses a static final field even after
        // setAccessible.
        for (Field field : ServiceWrapper.class.getDeclaredFields()) {
            if (!Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private IClassicPhoneService startService() throws InterruptedException {
        // main runs on its own thread and is not joined; the loop waits at most 100 times 50 ms,
        // about five seconds, for the name to be registered, and then goes on either way.
        new Thread(() -> RootServer.main(new String[] {"-start-service", "x"})).start();
        for (int i = 0; i < 100 && ServiceManager.getService(ClassicPhoneService.SERVICE_NAME) == null; i++) {
            Thread.sleep(50);
        }
        return ServiceWrapper.getServiceInstance();
    }

    private static void addTask(int taskId) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = taskId;
        ActivityService.TASKS.add(task);
    }

    @Test
    public void startServiceRegistersOnceAndStopServiceKillsIt() throws Exception {
        assertNotNull(startService());
        assertNotNull(ServiceWrapper.getServiceWrapperInstance());
        // A second start while the service is registered must report false.
        assertFalse(ServiceWrapper.startClassicPhoneService());
        // Calls now appear to come from another uid, for which destroy must throw
        // SecurityException; the uid is restored before the stop command.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertThrows(SecurityException.class, () -> ServiceWrapper.getServiceWrapperInstance().destroy());
        ShadowBinder.setCallingUid(Process.myUid());

        // -stop-service is expected to kill the pid the wrapper reports; ShadowProcess only
        // records the kill.
        RootServer.main(new String[] {"-stop-service", "x"});
        assertTrue(ShadowProcess.wasKilled(ServiceWrapper.getServiceWrapperInstance().getServicePid()));
    }

    @Test
    public void databasePathAndDestroy() throws Exception {
        IClassicPhoneService service = startService();
        // An empty path must be refused with a RemoteException, while a real path is stored where
        // ClassicPhoneService.getDatabasePath reads it.
        assertThrows(RemoteException.class, () -> service.updateDatabasePath(""));
        service.updateDatabasePath("/data/classic.db");
        assertEquals("/data/classic.db", ClassicPhoneService.getDatabasePath());

        // After destroy the service must answer executePMCommands with false, even for a valid
        // command.
        service.destroy();
        assertFalse(service.executePMCommands(Arrays.asList("a"), "disable", null));
    }

    @Test
    public void rootToolsRunsRootServerThroughSu() {
        // RootTools starts su as a child process, so this needs su and app_process reachable on
        // the machine's path; passing only requires "RootServer run" in the captured output.
        String log = RootTools.executeJarSyncResultForNoContext("true", "-destroy-command-server x");
        assertTrue(log, log.contains("RootServer run"));
    }

    @Test
    public void recentTasks() throws Exception {
        addTask(1);
        addTask(2);
        addTask(3);
        // Three tasks and a limit of 2: the activity service hands back tasks 1 and 2, both are
        // removed, and task 3 is left.
        RootServer.main(new String[] {"-clear-recent-task", "2"});
        assertEquals(1, ActivityService.TASKS.size());
        addTask(4);
        // An empty count is expected to clear every task, here tasks 3 and 4.
        RootServer.main(new String[] {"-clear-recent-task", ""});
        assertTrue(ActivityService.TASKS.isEmpty());

        addTask(5);
        addTask(6);
        // removeTask through the binder removes task 5 only, so task 6 becomes first in the list.
        startService().removeTask(5, 0);
        assertEquals(6, ActivityService.TASKS.get(0).taskId);
    }

    @Test
    public void statusBar() throws Exception {
        IClassicPhoneService service = startService();
        service.setStatusBarUsable(false);
        // Disabling must set the DISABLE_EXPAND bit in the last flags the status bar service got;
        // enabling sends DISABLE_NONE, which is 0.
        assertTrue((StatusBarService.disabled & StatusBarManager.DISABLE_EXPAND) != 0);
        service.setStatusBarUsable(true);
        assertEquals(StatusBarManager.DISABLE_NONE, StatusBarService.disabled);

        // A caller with another uid and no package must be refused; once that uid is mapped to
        // com.lenovo.powercenter the same call is expected to pass.
        int app = Process.myUid() + 1;
        ShadowBinder.setCallingUid(app);
        assertThrows(SecurityException.class, () -> service.setStatusBarUsable(false));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(app,
                "com.lenovo.powercenter");
        service.setStatusBarUsable(false);
    }

    @Test
    public void componentsAndPmCommands() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName a = new ComponentName("com.example", "com.example.A");
        ComponentName b = new ComponentName("com.example", "com.example.B");
        IClassicPhoneService service = startService();
        // Each assertion checks one of the pair, b after disabling and a after enabling.
        service.disableComponents(new ComponentName[] {a, b}, false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(b));
        service.enableComponents(new ComponentName[] {a, b});
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(a));

        String app = RuntimeEnvironment.getApplication().getPackageName();
        service.executePMCommands(Arrays.asList(app), "disable", "t");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(app));
        // An unknown command between the two must leave the app disabled; the tag "t" only labels
        // the log lines.
        service.executePMCommands(Arrays.asList(app), "unknown", "t");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(app));
        service.executePMCommands(Arrays.asList(app), "enable", "t");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(app));
    }

    @Test
    public void homeActivityAndReceivers() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName home = new ComponentName("com.home", "com.home.H");
        // Two activities answer the home intent, com.home/com.home.H and o/o.H, so the preference
        // is made with a choice of two.
        for (ComponentName c : new ComponentName[] {home, new ComponentName("o", "o.H")}) {
            shadowOf(pm).addActivityIfNotPresent(c);
            shadowOf(pm).addIntentFilterForActivity(c, filter);
        }
        RootServer.main(new String[] {"-add-activity", home.flattenToString()});
        List<ComponentName> preferred = new ArrayList<>();
        // The preferred list is read before -clear-activity; after clearing, none remain for any
        // package.
        pm.getPreferredActivities(new ArrayList<>(), preferred, null);
        RootServer.main(new String[] {"-clear-activity", "com.home"});
        assertEquals(Arrays.asList(home), preferred);
        assertEquals(0, pm.getPreferredActivities(new ArrayList<>(), new ArrayList<>(), null));

        // The receiver is added to the package info already known and the package is installed
        // again, so a lookup with GET_RECEIVERS finds receiver R.
        PackageInfo info = pm.getPackageInfo("com.home", 0);
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = "R";
        receiver.packageName = "com.home";
        receiver.applicationInfo = info.applicationInfo;
        info.receivers = new ActivityInfo[] {receiver};
        shadowOf(pm).installPackage(info);
        // -disable-receiver and -enable-receiver must flip receiver R's state in turn.
        RootServer.main(new String[] {"-disable-receiver", "com.home"});
        ComponentName r = new ComponentName("com.home", "R");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(r));
        RootServer.main(new String[] {"-enable-receiver", "com.home"});
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(r));
    }

    @Test
    public void baseActivityKeepsDatabasePath() throws Exception {
        // Creating the activity is expected to store a directory in the static field mDatabaseDir
        // that exists on disk; get(null) works because the field is static.
        Robolectric.buildActivity(ClassicPhoneBaseActivity.class).create();
        Field field = ClassicPhoneBaseActivity.class.getDeclaredField("mDatabaseDir");
        field.setAccessible(true);
        assertTrue(new File((String) field.get(null)).exists());
    }
}
