/*
 * Runs stubs/SignageServer.java from source in a child JDK process on port 0 and learns its base
 * URL from the first line it prints. It writes that URL into the app's config and CyberInfo. A
 * daemon thread keeps every later output line, one per request, in requests, which received
 * searches; close ends the process.
 */
package com.evtavo.cybersignage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/** Runs stubs/SignageServer.java on a free port of 127.0.0.1 and points the app at it. */
class StubServer implements AutoCloseable {
    final Process process;
    final String base;
    /**
     * Written by the reader thread while the test reads it.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();

    StubServer(File data) throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SignageServer.java", "0",
                data.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        base = line.substring(line.indexOf("http"));
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null;) {
                    requests.add(l);
                }
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("srvurl", base).putString("srvurlc", base).putString("srvurls", base).commit();
        CyberInfo.getInstance().setIniurl(base);
    }

    StubServer() throws IOException {
        this(new File("stubs/data"));
    }

    boolean received(String text) {
        for (String r : requests) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
