/*
 * JUnit tests for the helpers, using temporary files and a local HttpServer. They pin down INI
 * parsing rules and defaults, the 0, 1 and 2 download codes and the deletion of failed files, file
 * moving, strict date parsing and calendar roll-over, unzipping with a charset, directory copying,
 * and the debug log format.
 */
package com.evtavo.cybersignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The INI, HTTP, file and date rules that the sync and the start rest on. */
public class CommonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text under the temp folder, creating parent folders, and returns the path.
     */
    private String write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    @Test
    public void iniSectionsKeysAndDefaults() throws IOException {
        // The file mixes CRLF and LF endings, spaces around '=' and a value that contains '=', all
        // of which must parse.
        String ini = write("a.ini", "[CYBERSIGNAGE]\r\nSETTIME=202601010900\nONTIME = 0800\n[SCHEDULE]\nIDX_CNT=2\nNAME=表示=1\n");
        assertEquals("0800", Readini.getProfileString(ini, "CYBERSIGNAGE", "ONTIME", "x"));
        assertEquals("表示=1", Readini.getProfileString(ini, "SCHEDULE", "NAME", "x"));
        // SETTIME lives in CYBERSIGNAGE, so asking for it under SCHEDULE gives the default.
        assertEquals("0", Readini.getProfileString(ini, "SCHEDULE", "SETTIME", "0"));
        assertEquals("d", Readini.getProfileString(ini, "NONE", "IDX_CNT", "d"));
        HashMap<String, HashMap<String, String>> all = Common.readIniHM(ini, "");
        assertEquals(2, all.size());
        assertEquals("2", all.get("SCHEDULE").get("IDX_CNT"));
        // A named section yields a map with that section alone.
        assertEquals(1, Common.readIniHM(ini, "SCHEDULE").size());
        try {
            // A missing file throws IOException instead of returning the default.
            Readini.getProfileString(tmp.getRoot() + "/none.ini", "A", "B", "");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void getwebFile2TellsSavedMissingAndFailed() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] body = "DATA".getBytes();
            // ok.ini answers 200, err.ini 500 and every other path 404, all with the same DATA
            // body.
            ex.sendResponseHeaders(p.equals("/ok.ini") ? 200 : p.equals("/err.ini") ? 500 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            String to = tmp.getRoot() + "/got.ini";
            // The query string does not affect routing, which uses the path only.
            assertEquals(0, (int) Common.getwebFile2(base + "ok.ini?1", to));
            assertEquals("DATA", new String(Files.readAllBytes(new File(to).toPath())));
            // A 404 gives 2 and deletes the file saved by the previous call.
            assertEquals(2, (int) Common.getwebFile2(base + "none.ini", to));
            assertFalse(new File(to).exists());
            assertEquals(1, (int) Common.getwebFile2(base + "err.ini", to));
            assertTrue(Common.chkwebFile(base + "ok.ini"));
            assertFalse(Common.chkwebFile(base + "none.ini"));
            // A POST to ok.ini returns the body as text.
            assertEquals("DATA", Common.postwebData(base + "ok.ini", "a=1"));
            assertNull(Common.Get_SetInfo(base + "err.ini"));
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection fails and the code is 1.
        assertEquals(1, (int) Common.getwebFile2(base + "ok.ini", tmp.getRoot() + "/x"));
    }

    @Test
    public void moveFileReplacesTarget() throws IOException {
        String from = write("from.png", "new");
        String to = write("to.png", "old");
        assertTrue(Common.moveFile(from, to));
        assertFalse(new File(from).exists());
        assertEquals("new", new String(Files.readAllBytes(new File(to).toPath())));
        // The source is gone, so both the rename and the copy fail and the move returns false.
        assertFalse(Common.moveFile(from, to));
    }

    @Test
    public void datesParseOnlyWhenReal() throws ParseException {
        Calendar c = Common.toCalendar("202602281305");
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, c.get(Calendar.MINUTE));
        assertEquals(30, Common.toCalendar("20260228130530").get(Calendar.SECOND));
        // Adding one day to 28 Feb 2026 rolls over to 1 March.
        assertEquals(1, Common.add(c, 0, 0, 1, 0, 0, 0, 0).get(Calendar.DATE));
        assertTrue(Common.checkDate("20240229"));
        // 2023 is not a leap year, so non-lenient parsing rejects 29 Feb.
        assertFalse(Common.checkDate("20230229"));
        assertFalse(Common.checkDate("2023013"));
        assertFalse(Common.checkDate(null));
        try {
            // Ten characters fail the length check before any parsing.
            Common.toCalendar("2026022813");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void unZipUnpacksEveryEntryWithItsCharset() throws IOException {
        File zip = new File(tmp.getRoot(), "c.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("MS932"));
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<p>a</p>".getBytes());
        // A non-ASCII entry name with no directory entry checks both the charset and parent folder
        // creation.
        out.putNextEntry(new ZipEntry("画像/b.png"));
        out.write(1);
        out.close();
        unZipf.unZip(zip.getPath(), tmp.getRoot() + "/data", "MS932");
        assertTrue(new File(tmp.getRoot(), "data/index.html").exists());
        assertEquals(1, new File(tmp.getRoot(), "data/画像/b.png").length());
    }

    @Test
    public void dirCopyCopiesTheTree() throws IOException {
        write("src/a.txt", "");
        new File(tmp.getRoot(), "src/sub/deep").mkdirs();
        write("src/sub/deep/b.ini", "[A]\nB=1\n");
        assertTrue(DirCopy.copyDirectry(tmp.getRoot() + "/src", tmp.getRoot() + "/dst"));
        assertTrue(new File(tmp.getRoot(), "dst/a.txt").exists());
        assertEquals("1", Readini.getProfileString(tmp.getRoot() + "/dst/sub/deep/b.ini", "A", "B", ""));
        // A missing source gives false and creates no destination folder.
        assertFalse(DirCopy.copyDirectry(tmp.getRoot() + "/none", tmp.getRoot() + "/dst2"));
        assertFalse(new File(tmp.getRoot(), "dst2").exists());
    }

    @Test
    public void debugLogAppendsTimeStampedLines() throws IOException {
        // Pointing the app path at the temp folder makes the log land there.
        CyberInfo.getInstance().setG_apppath(tmp.getRoot().getPath());
        sdLog.put("ダウンロード 101 50");
        sdLog.put("空き容量不足");
        java.util.List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "sdlog.txt").toPath());
        assertEquals(2, lines.size());
        // Each line starts with the date and time stamp, followed by the text.
        assertTrue(lines.get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d ダウンロード 101 50"));
    }
}
