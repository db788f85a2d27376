/*
 * Drives the activities that talk to the signage server: the serial check at start, login and
 * terminal choice, serial key entry, the update check and new-user registration. Each test opens a
 * StubServer in try-with-resources and sets preferences before building Watch. Watch then either
 * starts an activity for result, returned by waitStarted, or shows a dialog, read by
 * dialogMessage; both are polled with Screen.runUntil. setUp clears the Android folder on external
 * storage, the dialog record and the static import folder so nothing carries over between tests.
 * waitStarted is also used by DeviceJobsTest.
 */
package com.evtavo.cybersignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that talk to the signage server, driven against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * A fresh folder for each test, used to hold a rewritable copy of the server data for the
     * update check.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Deleting the Android folder on external storage removes the app's ini files and contents
        // left by any earlier test.
        FileUtil.delete(new File(Environment.getExternalStorageDirectory() + "/Android"));
        // Resets Robolectric's dialog record so dialogMessage sees only dialogs shown in this
        // test.
        ShadowAlertDialog.reset();
        FolderSelect.setFolder(null);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Message of the newest dialog, or an empty string when there is none, so polls that call
     * equals or startsWith never meet null.
     */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Fails the test when nothing is started in time; otherwise it consumes and returns the
     * intent, so a second call waits for the next start.
     */
    static Intent waitStarted(Activity a, long millis) {
        assertTrue(Screen.runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, millis));
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /**
     * Builds Watch and waits up to 15 s for the login screen, recognised by bt_ninsyou2 appearing.
     */
    Watch loginScreen() {
        Watch w = Robolectric.buildActivity(Watch.class).setup().get();
        assertTrue(Screen.runUntil(() -> w.findViewById(R.id.bt_ninsyou2) != null, 15000));
        return w;
    }

    @Test
    public void validSerialStartReachesPlayerThatSyncsTodaysSchedule() throws IOException {
        // A known serial with init=1 goes past login and Explain straight to CyberSignage, and
        // stores owner 1 in config on the way.
        try (StubServer server = new StubServer()) {
            prefs("serial").edit().putString("serial", "CSA1B2C3D4").commit();
            prefs("config").edit().putInt("init", 1).commit();
            Watch w = Robolectric.buildActivity(Watch.class).setup().get();
            Intent it = waitStarted(w, 20000);
            assertEquals(CyberSignage.class.getName(), it.getComponent().getClassName());
            assertEquals(1, prefs("config").getInt("owner", 0));
            // The player then syncs with the server; up to 30 s is allowed for the download and
            // the schedule load.
            CyberSignage cs = Robolectric.buildActivity(CyberSignage.class, it).setup().get();
            assertTrue(Screen.runUntil(() -> cs.contents != null, 30000));
            String dir = CyberInfo.getInstance().getG_apppath();
            assertEquals(PlayerTest.TODAY, Readini.getProfileString(dir + "/dsctl.ini", "CYBERSIGNAGE", "HAISIN", ""));
            // Exact byte lengths show that each file arrived whole and landed in its folder:
            // plain, quick, owner o2 and deco.
            assertEquals(381, new File(dir + "/contents/101/welcome.png").length());
            assertEquals(279, new File(dir + "/contents/quick/201/news.png").length());
            assertEquals(460, new File(dir + "/contents/o2/301/ad.png").length());
            assertEquals(266, new File(dir + "/contents/deco/501/frame.png").length());
            assertTrue(new File(dir + "/settime.ini").exists());
            assertEquals(3, cs.areas.length);
            // The server must have received kekka=1 in a request.
            assertTrue(server.received("kekka=1"));
        }
    }

    @Test
    public void unknownSerialIsRefusedAtStart() throws IOException {
        try (StubServer server = new StubServer()) {
            // A serial the server does not know ends in the SerialErr19 dialog.
            prefs("serial").edit().putString("serial", "CSZZZZZZZZ").commit();
            Robolectric.buildActivity(Watch.class).setup();
            assertTrue(Screen.runUntil(() -> dialogMessage().equals(app.getString(R.string.SerialErr19)), 15000));
        }
    }

    @Test
    public void loginScreenShowsAccountLink() throws IOException {
        try (StubServer server = new StubServer()) {
            Watch w = loginScreen();
            LinearLayout account = (LinearLayout) w.findViewById(R.id.ll_account);
            assertEquals(app.getString(R.string.LoginT8), ((TextView) account.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void loginListsTerminalsAndRegistersTheChosenOne() throws IOException {
        try (StubServer server = new StubServer()) {
            // init=1 means that once a terminal is registered, Watch goes on to the player rather
            // than Explain.
            prefs("config").edit().putInt("init", 1).commit();
            Watch w = loginScreen();
            ((EditText) w.findViewById(R.id.et_userid)).setText("demo0001");
            ((EditText) w.findViewById(R.id.et_passwd)).setText("pass0001");
            w.findViewById(R.id.bt_ninsyou1).performClick();
            Intent it = waitStarted(w, 15000);
            SerialList list = Robolectric.buildActivity(SerialList.class, it).setup().get();
            // The terminal list loads asynchronously and must reach three rows; row 1 is chosen
            // and then confirmed in a dialog.
            assertTrue(Screen.runUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3, 15000));
            shadowOf(list.getListView()).performItemClick(1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Screen.runUntil(() -> dialogMessage().equals(app.getString(R.string.SerialMsg1)), 15000));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Screen.runUntil(list::isFinishing, 2000));
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // The chosen terminal's serial is stored both under serial and under serialbk.
            assertEquals("CSE5F6G7H8", prefs("serial").getString("serial", ""));
            assertEquals("CSE5F6G7H8", prefs("serialbk").getString("serial", ""));
            // SerialList's RESULT_OK is handed to Watch by hand, after which Watch must start
            // CyberSignage.
            shadowOf(w).receiveResult(it, Activity.RESULT_OK, null);
            assertEquals(CyberSignage.class.getName(), waitStarted(w, 15000).getComponent().getClassName());
        }
    }

    @Test
    public void serialKeyRegistersOnceAndNeedsAKey() throws IOException {
        try (StubServer server = new StubServer()) {
            Watch w = loginScreen();
            EditText serial = (EditText) w.findViewById(R.id.et_serial);
            // The key is typed in lower case and must be stored in upper case.
            serial.setText("csj9k8l7m6");
            w.findViewById(R.id.bt_ninsyou2).performClick();
            assertTrue(Screen.runUntil(() -> dialogMessage().equals(app.getString(R.string.SerialMsg1)), 15000));
            assertEquals("CSJ9K8L7M6", prefs("serial").getString("serial", ""));
            // Registering the same key again gives the SerialErr4 text prefixed with W1, and an
            // empty field gives SerialErr1.
            w.findViewById(R.id.bt_ninsyou2).performClick();
            assertTrue(Screen.runUntil(() -> dialogMessage().equals("W1" + app.getString(R.string.SerialErr4)), 15000));
            serial.setText("");
            w.findViewById(R.id.bt_ninsyou2).performClick();
            assertTrue(Screen.runUntil(() -> dialogMessage().equals(app.getString(R.string.SerialErr1)), 15000));
        }
    }

    /**
     * Long-pressing the first child of the first row of the content layout opens ConfigList; the
     * helper waits for that start and for the list's adapter.
     */
    static ConfigList openSettings(Watch w) {
        LinearLayout top = (LinearLayout) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        ((LinearLayout) top.getChildAt(0)).getChildAt(0).performLongClick();
        Intent it = waitStarted(w, 15000);
        ConfigList list = Robolectric.buildActivity(ConfigList.class, it).setup().get();
        assertTrue(Screen.runUntil(() -> list.getListAdapter() != null, 5000));
        return list;
    }

    /**
     * Row 5 of the settings list runs the update check; the dialog message that follows must start
     * with the given text.
     */
    static void checkUpdate(ConfigList list, String message) {
        shadowOf(list.getListView()).performItemClick(5);
        assertTrue(Screen.runUntil(() -> dialogMessage().startsWith(message), 15000));
    }

    @Test
    public void updateCheckTellsUpToDateOrNewer() throws IOException {
        try (StubServer server = new StubServer()) {
            prefs("serial").edit().putString("serial", "CSA1B2C3D4").commit();
            Watch w = Robolectric.buildActivity(Watch.class).setup().get();
            // Against the default server data, the check must show sr_CyberSignage4 followed by
            // version 1.0.0.
            checkUpdate(openSettings(w), app.getString(R.string.sr_CyberSignage4) + " VNo：1.0.0");
        }
        // The server data is copied to a temporary folder so server.properties can be rewritten
        // for each case without touching stubs/data.
        File data = tmp.newFolder();
        DirCopy.copyDirectry(new File("stubs/data"), data);
        // Server version 1.1.0 must lead to sr_CyberSignage5, and 1.0 to sr_CyberSignage3.
        String[][] replies = {{"1.1.0", app.getString(R.string.sr_CyberSignage5)}, {"1.0", app.getString(R.string.sr_CyberSignage3)}};
        for (String[] reply : replies) {
            Files.write(new File(data, "server.properties").toPath(), ("app.version=" + reply[0] + "\n").getBytes());
            try (StubServer server = new StubServer(data)) {
                // Each new server has its own base URL, so CyberInfo is pointed at it before
                // ConfigList is built.
                CyberInfo.getInstance().setG_svrurl(server.base);
                checkUpdate(Robolectric.buildActivity(ConfigList.class).setup().get(), reply[1]);
            }
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newUserRegistrationStoresTheNewSerial() throws IOException {
        try (StubServer server = new StubServer()) {
            Watch w = loginScreen();
            w.findViewById(R.id.bt_user).performClick();
            // The user id short is refused with TourokuErr1, and the form stays on the same page
            // until newuser01 lets it move on.
            type(w, R.id.user_userid, "short");
            type(w, R.id.user_password, "password01");
            type(w, R.id.user_mail, "shop@example.jp");
            w.findViewById(R.id.next).performClick();
            assertEquals(app.getString(R.string.TourokuErr1), dialogMessage());
            type(w, R.id.user_userid, "newuser01");
            w.findViewById(R.id.next).performClick();
            type(w, R.id.user_name, "山田太郎");
            type(w, R.id.user_campany, "山田商店");
            ((Spinner) w.findViewById(R.id.user_ken)).setSelection(12);
            type(w, R.id.user_jyusyo, "千代田区1-1");
            type(w, R.id.user_tel, "0312345678");
            w.findViewById(R.id.next).performClick();
            // Registration is done once the phone field leaves the screen; the next button then
            // reads TourokuMsg2 and the stored serial starts with NEW.
            assertTrue(Screen.runUntil(() -> w.findViewById(R.id.user_tel) == null, 15000));
            assertEquals(app.getString(R.string.TourokuMsg2), ((TextView) w.findViewById(R.id.next)).getText().toString());
            assertTrue(prefs("serial").getString("serial", "").startsWith("NEW"));
            assertTrue(server.received("order_pref=12"));
        }
    }
}
