package com.evtavo.cybersignage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void startShowsSplashWithVersion() {
        String closed = "http://127.0.0.1:9/";
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("srvurl", closed).putString("srvurlc", closed).putString("srvurls", closed).commit();
        CyberInfo.getInstance().setIniurl(closed);
        // setup runs create, start and resume, so the version text must be on screen once resumed.
        Watch w = Robolectric.buildActivity(Watch.class).setup().get();
        assertTrue(Screen.texts(w.getWindow().getDecorView()).contains("ver.1.0.0"));
    }
}
