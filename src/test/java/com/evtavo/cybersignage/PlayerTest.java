/*
 * Runs the CyberSignage player under Robolectric from files written into the app folder: a
 * dsctl.ini schedule, PNG contents and, for imports, a folder holding cs_data. setUp empties the
 * folder and points the CyberInfo singleton at it, so each test works only from what it writes.
 * Tests start the player with an empty EXTRA_TEXT, then read its public fields (contents, areas,
 * contno) and the width of the shown bitmap. Each picture has its own width, so the width shows
 * which one is on screen. Timing is driven by Screen.runUntil, which idles the main looper in real
 * time.
 */
package com.evtavo.cybersignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player: a schedule laid out and played, links, the .new swap and an import from a folder. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Today's date as yyyyMMdd, so HAISIN and KIGEN values count as current on whatever day the
     * tests run.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    /**
     * Two screens. Screen 1 uses a 1000x500 design with background #ff0000 and two areas: the
     * first, at (100,50) and 500x250, plays a.png, old.png with a long-past KIGEN, and b.png with
     * OWNER 7 and today's KIGEN; the second is a telop strip. a.png links to screen 2 for two
     * seconds. Screen 2 is one full 100x100 area with the quick item q.png (FPTN 2).
     */
    static final String SCHEDULE = "[CYBERSIGNAGE]\nHAISIN=" + TODAY + "\n[SCHEDULE]\nIDX_CNT=2\n"
            + "[CONTAREA1]\nIDX_CNT=2\nDWIDTH=1000\nDHEIGHT=500\nDBCOL=#ff0000\n"
            + "KBN1=1\nLEFT1=100\nTOP1=50\nWIDTH1=500\nHEIGHT1=250\nKBN2=2\nLEFT2=0\nTOP2=400\nWIDTH2=1000\nHEIGHT2=100\n"
            + "[CONTSYO1-1]\nIDX_CNT=3\nFPTN1=0\nFPATH1=10\nFILENM1=a.png\nDSPHMS1=000001\nLINKCONTCD1=2\nLINKHMS1=000002\n"
            + "FPTN2=0\nFPATH2=11\nFILENM2=old.png\nDSPHMS2=000001\nKIGEN2=20000101\n"
            + "FPTN3=1\nOWNER3=7\nFPATH3=12\nFILENM3=b.png\nDSPHMS3=000001\nKIGEN3=" + TODAY + "\n"
            + "[CONTSYO1-2]\nIDX_CNT=1\nTELOP1=本日のお知らせ\nDSPHMS1=000010\n"
            + "[CONTAREA2]\nIDX_CNT=1\nDWIDTH=100\nDHEIGHT=100\nLEFT1=0\nTOP1=0\nWIDTH1=100\nHEIGHT1=100\n"
            + "[CONTSYO2-1]\nIDX_CNT=1\nFPTN1=2\nFPATH1=20\nFILENM1=q.png\nDSPHMS1=000005\n";
    /**
     * The app folder path, also given to CyberInfo as its app path in setUp.
     */
    String app;

    @Before
    public void setUp() {
        CyberInfo oCyber = CyberInfo.getInstance();
        app = Environment.getExternalStorageDirectory() + "/Android/data/com.evtavo.cybersignage";
        // Deleting the whole app folder and recreating contents means every test starts with no
        // schedule and no pictures.
        FileUtil.delete(new File(app));
        new File(app + "/contents").mkdirs();
        oCyber.setG_apppath(app);
        oCyber.setInif(app + "/dsctl.ini");
        oCyber.setG_svrurl("http://127.0.0.1:9/");
        // FolderSelect keeps the chosen import folder statically, so it is cleared here to keep an
        // earlier import test from redirecting this one.
        FolderSelect.setFolder(null);
    }

    /**
     * Writes text as UTF-8 and creates missing parent folders; DeviceJobsTest uses it too.
     */
    static void write(String path, String text) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Width of the bitmap in the area's first child; since each test picture has a distinct width,
     * this tells which picture is showing.
     */
    static int shownWidth(FrameLayout area) {
        return ((BitmapDrawable) ((ImageView) area.getChildAt(0)).getDrawable()).getBitmap().getWidth();
    }

    CyberSignage start() {
        // CyberSignage is started directly with an empty EXTRA_TEXT, without going through Watch.
        Intent it = new Intent().putExtra(Intent.EXTRA_TEXT, "");
        return Robolectric.buildActivity(CyberSignage.class, it).setup().get();
    }

    void placeSchedule() throws IOException {
        write(app + "/dsctl.ini", SCHEDULE);
        // The paths follow the schedule: FPATH names the folder under contents, an OWNER adds an
        // o-prefixed level such as o7, and FPTN 2 puts the file under quick. The widths are 40, 50
        // and 60.
        Screen.png(new File(app + "/contents/10/a.png"), 40, 30);
        Screen.png(new File(app + "/contents/o7/12/b.png"), 50, 20);
        Screen.png(new File(app + "/contents/quick/20/q.png"), 60, 60);
    }

    @Test
    public void scheduleLaysOutAreasAndPlaysItemsInTurn() throws IOException {
        placeSchedule();
        CyberSignage cs = start();
        // Two screens are loaded, and the first screen's entry holds its two areas.
        assertEquals(2, cs.contents.length);
        assertEquals(2, cs.contents[0].contarea[0].contsyo.length);
        DisplayMetrics dm = cs.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cs.areas[0].getLayoutParams();
        // Design units are scaled to the display, left and width by widthPixels/1000 and top and
        // height by heightPixels/500, so on a 320 px wide display the 500 width becomes
        // (int)(500*0.32)=160.
        assertEquals((int) (500 * (dm.widthPixels / 1000.0)), lp.width);
        assertEquals((int) (250 * (dm.heightPixels / 500.0)), lp.height);
        assertEquals((int) (100 * (dm.widthPixels / 1000.0)), lp.leftMargin);
        assertEquals((int) (50 * (dm.heightPixels / 500.0)), lp.topMargin);
        TextView telop = (TextView) cs.areas[1].getChildAt(0);
        assertEquals("本日のお知らせ", telop.getText().toString());
        // The telop takes the screen's DBCOL of #ff0000 as its text colour.
        assertEquals(0xffff0000, telop.getCurrentTextColor());
        d_contarea area = cs.contents[0].contarea[0];
        // The starting index is not assumed: whichever of a.png (40 px) and b.png (50 px) shows
        // first, the other must follow within 4 s, so old.png with its past KIGEN never plays
        // between them.
        int first = area.idx_pt;
        assertEquals(first == 0 ? 40 : 50, shownWidth(cs.areas[0]));
        assertTrue(Screen.runUntil(() -> area.idx_pt != first, 4000));
        assertEquals(first == 0 ? 50 : 40, shownWidth(cs.areas[0]));
    }

    @Test
    public void touchShowsLinkedContentForItsTime() throws IOException {
        placeSchedule();
        CyberSignage cs = start();
        // Waits until a.png is showing, because only that item carries a link.
        assertTrue(Screen.runUntil(() -> cs.contents[0].contarea[0].idx_pt == 0, 4000));
        cs.areas[0].performClick();
        // A click switches contno to linked screen 2 and shows q.png (60 px); after the two-second
        // LINKHMS, play returns to screen 1 and a.png.
        assertEquals(2, cs.contno);
        assertEquals(60, shownWidth(cs.areas[0]));
        assertTrue(Screen.runUntil(() -> cs.contno == 1, 4000));
        assertEquals(40, shownWidth(cs.areas[0]));
    }

    @Test
    public void newFileReplacesThePlayingOne() throws IOException {
        placeSchedule();
        // A 41 px a.png.new next to a.png must be swapped in at start: it is shown, the .new file
        // is gone, and the playing path is the plain a.png.
        Screen.png(new File(app + "/contents/10/a.png.new"), 41, 31);
        CyberSignage cs = start();
        assertEquals(41, shownWidth(cs.areas[0]));
        assertFalse(new File(app + "/contents/10/a.png.new").exists());
        assertTrue(java.util.Arrays.asList(cs.playingFiles()).contains(app + "/contents/10/a.png"));
    }

    /**
     * Clicks a button on the newest dialog, runs pending main-looper work, and returns the dialog
     * that is newest afterwards, which may be a new one the click opened.
     */
    static AlertDialog click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void importFromFolderChosenByMenuPlaysItsPicture() throws IOException {
        // The import root is the default image folder path with its trailing save-image part
        // removed, and the usb folder is created beneath it.
        String root = SettingOfFolderForSavingImageUtil.DEFAULT_FOLDER_PATH.replace("MayVieweLite/SaveImg/", "");
        String folder = root + "usb";
        FileUtil.delete(new File(folder));
        File pic = Screen.png(new File(folder + "/cs_data/contents/100/pic.png"), 70, 35);
        // download.ini lists the picture as folder:name:size:fptn with its real byte length, and
        // its SERIAL section maps KEY1, the serial key set below, to today.
        write(folder + "/cs_data/download.ini", "[DOWNLOAD]\nSOZAI_CNT=1\nSOZAI1=100:pic.png:" + pic.length()
                + ":0\n[SERIAL]\nKEY1=" + TODAY + "\n");
        // The import's schedule file is named by today's date followed by u.
        write(folder + "/cs_data/schedule/" + TODAY + "u.ini", "[CYBERSIGNAGE]\nHAISIN=" + TODAY
                + "\n[SCHEDULE]\nIDX_CNT=1\n[CONTAREA1]\nIDX_CNT=1\nDWIDTH=100\nDHEIGHT=100\n"
                + "LEFT1=0\nTOP1=0\nWIDTH1=100\nHEIGHT1=100\n[CONTSYO1-1]\nIDX_CNT=1\nFPTN1=0\nFPATH1=100\n"
                + "FILENM1=pic.png\nDSPHMS1=000010\n");
        CyberInfo.getInstance().setSerialkey("KEY1");
        CyberSignage cs = start();
        // The menu key opens a dialog whose negative button leads to a folder list; usb/ is picked
        // from it and the positive button confirms, leaving FolderSelect with the folder plus a
        // trailing slash.
        cs.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView folders = click(AlertDialog.BUTTON_NEGATIVE).getListView();
        for (int i = 0; i < folders.getCount(); i++) {
            if (folders.getItemAtPosition(i).equals("usb/")) {
                shadowOf(folders).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(folder + "/", FolderSelect.getFolder());
        // A minute of looper time is run at once so any delayed import work fires, and real time
        // is then allowed for the copy and reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(Screen.runUntil(() -> cs.contents != null, 15000));
        assertEquals(70, shownWidth(cs.areas[0]));
        // The picture is copied into the app's own contents/100 and played from there.
        assertTrue(new File(app + "/contents/100/pic.png").exists());
    }

    @Test
    public void importFreesRoomAndKeepsQuickItemsAfterShortEntries() throws Exception {
        // This import folder sits directly on external storage.
        String folder = Environment.getExternalStorageDirectory() + "/usb";
        FileUtil.delete(new File(folder));
        // An existing quick item that the import is expected to remove to free room.
        Screen.png(new File(app + "/contents/quick/99/old.png"), 5, 5);
        // The quick file is stored DES-encrypted in the folder, and its copy must come out as the
        // plain text quick.
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("CSignage".getBytes(), "DES"), new IvParameterSpec("CSignage".getBytes()));
        File quick = new File(folder + "/cs_data/contents/quick/200/q.txt");
        quick.getParentFile().mkdirs();
        Files.write(quick.toPath(), des.doFinal("quick".getBytes()));
        // A plain entry without its fptn field comes before the quick one. The big items are not in the
        // folder, but together they ask for more room than the disk has free.
        int count = 3 + (int) (new File(app).getFreeSpace() / 2000000000L);
        StringBuilder ini = new StringBuilder("[DOWNLOAD]\nSOZAI_CNT=" + count + "\nSOZAI1=100:pic.png:8\nSOZAI2=200:q.txt:5:2\n");
        // Entries 3 to count each ask for 2000000000 bytes: with 5 GB free, count = 3 + 2 = 5,
        // giving three entries that ask for 6 GB in total, more than is free.
        for (int i = 3; i <= count; i++) {
            ini.append("SOZAI" + i + "=" + (300 + i) + ":big.bin:2000000000\n");
        }
        // The same list serves as the day's schedule and, once the serial section is appended, as
        // download.ini.
        write(folder + "/cs_data/schedule/" + TODAY + "u.ini", ini.toString());
        write(folder + "/cs_data/download.ini", ini + "[SERIAL]\nKEY1=" + TODAY + "\n");
        // The import folder and a size of 0 are set on CyberInfo directly, with no folder dialog,
        // before SetFileCopy runs for today.
        CyberInfo.getInstance().setSimport(folder);
        CyberInfo.getInstance().setSsize(0.0);
        // SetFileCopy must report success even though the big files are absent; it must also have
        // removed the old quick item and copied the quick file, decrypted, into download/quick.
        assertTrue(new Control(RuntimeEnvironment.getApplication()).SetFileCopy(TODAY));
        assertFalse(new File(app + "/contents/quick/99").exists());
        assertEquals("quick", new String(Files.readAllBytes(new File(app + "/download/quick/200/q.txt").toPath())));
    }
}
