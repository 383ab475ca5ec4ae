/*
 * Calls the bridge functions through airhost the way AIR does. Call 1 returns the package name,
 * with the version appended when with_version is true. Call 2 returns device information as JSON
 * text. Call 4 writes to the log. Call 3 starts a payment, and only a supported channel in
 * parseable JSON gets past it to a payment.
 */
package com.gallavo.pandaparadise.ane.android;

import android.os.Build;

import com.gallavo.pandaparadise.ane.example.airhost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

// ane_bridge as AIR calls it
@RunWith(RobolectricTestRunner.class)
public class anebridgeTest {
    private final airhost host = new airhost();

    @Before
    public void load() throws Exception {
        host.load();
    }

    @Test
    public void packagename() {
        assertEquals("com.gallavo.pandaparadise.ane.android", host.call(1, true, "{}").getAsString());
        assertEquals("com.gallavo.pandaparadise.ane.android [version name: 1.0, version code: 1]",
                host.call(1, true, "{\"with_version\":true}").getAsString());
    }

    @Test
    public void deviceinformation() throws Exception {
        JSONObject info = new JSONObject(host.call(2, true, "{}").getAsString());
        assertEquals("com.gallavo.pandaparadise.ane.android", info.getString("package"));
        assertEquals("1.0", info.getString("version_name"));
        assertEquals(Build.MODEL, info.getString("model"));
        // widthPixels must equal the top activity's display metrics, so the device JSON reports
        // the real screen size.
        assertEquals(host.top().getResources().getDisplayMetrics().widthPixels, info.getInt("widthPixels"));
    }

    @Test
    public void log() {
        host.call(4, true, "{\"log\":\"hello\"}");
        host.call(4, true, "{\"log\":\"\"}");
        host.call(4, false, "{\"log\":\"untraced\"}");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(pandaconst.TAG)) {
            logs.add(item.msg);
        }
        // The first entry under the tag is dropped. After it, the empty message and the call whose
        // second argument is false add nothing, so only hello remains.
        assertEquals(Collections.singletonList("hello"), logs.subList(1, logs.size()));
    }

    @Test
    public void unsupportedchannel() {
        host.call(3, true, "{\"channel\":99}");
        host.call(3, true, "{\"channel\":");
        // Channel 99 yields one fail event naming the channel, while the cut-off JSON adds no
        // event at all.
        assertEquals(Collections.singletonList("ANE_PAY_EVENT_FAIL unsupported payment channel[99]"), host.events);
    }
}
