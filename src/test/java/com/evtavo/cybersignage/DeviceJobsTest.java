/*
 * Drives the device-side activities, receivers and alarms under Robolectric, and resets storage
 * and static state before each test so runs cannot leak into one another. Each test first writes
 * preference values or ini files, then builds Watch, ConfigList or MyPrefs. It then polls the main
 * looper with Screen.runUntil and reads from the shadows which activity, service or alarm
 * followed. Watch is the common entry: the stored serial, the init flag and settime.ini decide
 * whether it opens Explain, an orientation activity or CyberSignage. Tests that need the server
 * open a StubServer in try-with-resources, so it is closed even when an assertion fails.
 */
package com.evtavo.cybersignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.CheckBox;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The jobs on the device itself: the explanation page, the timer, the settings list and the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * The Robolectric application context, used for preferences, broadcasts and system services.
     */
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The app's folder on shared storage; tests plant dsctl.ini, settime.ini and contents here and
     * check afterwards what Watch removed.
     */
    String dir = Environment.getExternalStorageDirectory() + "/Android/data/com.evtavo.cybersignage";

    @Before
    public void setUp() {
        // Wiping and recreating the folder keeps a schedule or settime.ini from an earlier test
        // from changing what Watch starts.
        FileUtil.delete(new File(dir));
        new File(dir).mkdirs();
        // FolderSelect's folder and Watch.set_ontime are static, so they outlive a test and must
        // be reset by hand.
        FolderSelect.setFolder(null);
        Watch.set_ontime = 0;
    }

    @After
    public void tearDown() {
        // The settings live in a singleton that outlasts the test, as they do in the app's process.
        SettimeInfo.getInstance().setDirection(0);
        // Power-on and power-off are reset along with direction because the timer test switches
        // both on through settime.ini.
        SettimeInfo.getInstance().setPoweron(0);
        SettimeInfo.getInstance().setPoweroff(0);
    }

    /**
     * Opens one of the app's private preference files, such as serial, config or seigyo.
     */
    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void explanationTickedStoresInitThenTimerOpensPlayer() throws IOException {
        // With a serial stored but no init flag, Watch opens Explain first; ticking the check box
        // and closing must store init=1 before the player is reached.
        try (StubServer server = new StubServer()) {
            prefs("serial").edit().putString("serial", "CSA1B2C3D4").commit();
            Watch w = Robolectric.buildActivity(Watch.class).setup().get();
            // Waits up to 20 s of real time, stepping the main looper, for Watch's first
            // startActivityForResult.
            Intent it = ServerJobsTest.waitStarted(w, 20000);
            assertEquals(Explain.class.getName(), it.getComponent().getClassName());
            Explain ex = Robolectric.buildActivity(Explain.class, it).setup().get();
            ((CheckBox) ex.findViewById(R.id.check)).setChecked(true);
            ex.findViewById(R.id.close).performClick();
            assertTrue(ex.isFinishing());
            assertEquals(1, prefs("config").getInt("init", 0));
            // Explain's result is handed to Watch by hand; even RESULT_CANCELED must move Watch on
            // to CyberSignage.
            shadowOf(w).receiveResult(it, Activity.RESULT_CANCELED, null);
            assertEquals(CyberSignage.class.getName(), ServerJobsTest.waitStarted(w, 5000).getComponent().getClassName());
        }
    }

    @Test
    public void timerFollowsDirectionPowerOnAndPowerOff() throws IOException {
        // DIRECTION=2 selects the landscape activity and ONTIME=0700 sets the power-on alarm;
        // OFFTIME=9999 can never equal a HHmm clock reading, so power-off stays idle until the
        // test changes it.
        PlayerTest.write(dir + "/settime.ini", "[CYBERSIGNAGE]\nDIRECTION=2\nPOWERON=1\nONTIME=0700\nPOWEROFF=1\nOFFTIME=9999\n");
        // A 60 s screen timeout is planted so that a later value of 7000 ms can only come from the
        // power-off path.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        try (StubServer server = new StubServer()) {
            prefs("serial").edit().putString("serial", "CSA1B2C3D4").commit();
            // init=1 skips Explain, so the first activity started is the orientation one.
            prefs("config").edit().putInt("init", 1).commit();
            Watch w = Robolectric.buildActivity(Watch.class).setup().get();
            Intent it = ServerJobsTest.waitStarted(w, 20000);
            assertEquals(OriLandscape.class.getName(), it.getComponent().getClassName());
            // The direction value reaches the orientation activity as EXTRA_TEXT.
            assertEquals("2", it.getStringExtra(Intent.EXTRA_TEXT));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm();
            // The alarm must fall at 07:00 within the next 24 hours: today's 07:00 if it is still
            // ahead, otherwise tomorrow's.
            Calendar on = Calendar.getInstance();
            on.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(7, on.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, on.get(Calendar.MINUTE));
            assertTrue(on.getTimeInMillis() > System.currentTimeMillis());
            assertTrue(on.getTimeInMillis() < System.currentTimeMillis() + 24 * 3600 * 1000L);
            // The alarm's PendingIntent targets PonReceiver, the same receiver the broadcast test
            // fires directly.
            assertEquals(PonReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // Direction is changed in the singleton before the orientation result comes back, so
            // Watch's next start must pick the portrait activity, checked below.
            SettimeInfo.getInstance().setDirection(1);
            shadowOf(w).receiveResult(it, Activity.RESULT_CANCELED, null);
            // Each poll sets the off time to the current minute so it matches whenever Watch
            // checks; the wait ends once an activity is started and the screen timeout has been
            // set to 7000 ms.
            assertTrue(Screen.runUntil(() -> {
                SettimeInfo.getInstance().setOfftime(new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date()));
                return shadowOf(w).peekNextStartedActivityForResult() != null
                        && Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) == 7000;
            }, 15000));
            assertEquals(OriPortrait.class.getName(), shadowOf(w).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void settingsTogglesTakeEffectAtNextStart() throws IOException, PackageManager.NameNotFoundException {
        CyberInfo.getInstance().setPackageInfo(app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
        ConfigList list = Robolectric.buildActivity(ConfigList.class).setup().get();
        // The adapter is filled asynchronously, so rows are clicked only after it appears.
        assertTrue(Screen.runUntil(() -> list.getListAdapter() != null, 5000));
        // Rows 3 and 4 are the cache-clear and auth-clear switches; each click stores 1 under
        // chacheclear or authclear in config, as asserted below.
        shadowOf(list.getListView()).performItemClick(3);
        shadowOf(list.getListView()).performItemClick(4);
        assertTrue(((ConfigListStatus) list.getListAdapter().getItem(3)).getSwitchf());
        assertEquals(1, prefs("config").getInt("chacheclear", 0));
        assertEquals(1, prefs("config").getInt("authclear", 0));
        // Contents, a schedule and a settime.ini are planted so the cache clear at the next Watch
        // start has something to remove.
        Screen.png(new File(dir + "/contents/10/a.png"), 4, 4);
        PlayerTest.write(dir + "/dsctl.ini", PlayerTest.SCHEDULE);
        PlayerTest.write(dir + "/settime.ini", "[CYBERSIGNAGE]\n");
        try (StubServer server = new StubServer()) {
            prefs("serial").edit().putString("serial", "CSA1B2C3D4").commit();
            Watch w = Robolectric.buildActivity(Watch.class).setup().get();
            // The cache clear is already done when setup returns, before any looper wait, and its
            // flag is back to 0 at that point.
            assertEquals(0, new File(dir + "/contents").list().length);
            assertFalse(new File(dir + "/dsctl.ini").exists());
            assertFalse(new File(dir + "/settime.ini").exists());
            assertEquals(0, prefs("config").getInt("chacheclear", 1));
            // With auth cleared, Watch shows the login screen even though a serial is stored;
            // authclear is checked only after that wait because it is reset later than
            // chacheclear.
            assertTrue(Screen.runUntil(() -> w.findViewById(R.id.bt_ninsyou2) != null, 15000));
            assertEquals(0, prefs("config").getInt("authclear", 1));
        }
    }

    @Test
    public void preferencesScreenAnswersOk() {
        MyPrefs p = Robolectric.buildActivity(MyPrefs.class).setup().get();
        // MyPrefs reports RESULT_OK as soon as it is created, with no user action.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    /**
     * Takes the next activity started from the application context, where receivers start Watch;
     * it consumes the entry and returns null when none is queued.
     */
    static String started() {
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void bootAlarmAndHomeBroadcastsStartWatch() {
        // With autoboot=0 a boot broadcast must start nothing; 200 ms of looper time gives the
        // receiver its chance to act.
        prefs("config").edit().putInt("autoboot", 0).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screen.runUntil(() -> false, 200);
        assertNull(started());
        prefs("config").edit().putInt("autoboot", 1).commit();
        // endflg=1 is planted to show that the boot path resets it to 0.
        prefs("seigyo").edit().putInt("endflg", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Screen.runUntil(() -> Watch.class.getName().equals(started()), 8000));
        assertEquals(0, prefs("seigyo").getInt("endflg", 1));
        // Besides Watch, the boot path starts BootupService.
        assertEquals(BootupService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // PonReceiver is fired twice; each broadcast takes its own wake lock, both are held at
        // first, and both must be released within 5 s.
        app.sendBroadcast(new Intent(app, PonReceiver.class));
        assertTrue(Screen.runUntil(() -> Watch.class.getName().equals(started()), 2000));
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        app.sendBroadcast(new Intent(app, PonReceiver.class));
        assertTrue(Screen.runUntil(() -> Watch.class.getName().equals(started()), 2000));
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first != second && first.isHeld() && second.isHeld());
        assertTrue(Screen.runUntil(() -> !first.isHeld() && !second.isHeld(), 5000));
        // An ACTION_USER_PRESENT broadcast must also lead to Watch.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(Screen.runUntil(() -> Watch.class.getName().equals(started()), 2000));
    }
}
