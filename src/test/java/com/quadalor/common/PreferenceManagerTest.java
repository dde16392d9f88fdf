package com.quadalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appMapsAreReadFromTheirJsonEntriesAndEmptyWhenMissing() {
        assertTrue(PreferenceManager.getAppNames(context).isEmpty());
        PreferenceManager.getSettingsPreferences(context).edit()
                .putString("band_app_names", "{\"com.a\":\"甲\"}")
                .putString("band_app_icons", "{\"com.a\":\"http://127.0.0.1/a.png\"}")
                .putString("band_app_intro", "{\"com.a\":\"介绍\"}").apply();
        Map<String, String> names = PreferenceManager.getAppNames(context);
        assertEquals("甲", names.get("com.a"));
        assertEquals("http://127.0.0.1/a.png", PreferenceManager.getAppIcons(context).get("com.a"));
        assertEquals("介绍", PreferenceManager.getAppIntros(context).get("com.a"));
    }

    @Test
    public void authKeysAndLastDeviceAreKept() {
        assertTrue(PreferenceManager.getAuthKeys(context).isEmpty());
        assertNull(PreferenceManager.getLastAuthKeys(context));
        PreferenceManager.saveAuthKeys(context, Arrays.asList("k1", "k2"));
        assertEquals(Arrays.asList("k1", "k2"), PreferenceManager.getAuthKeys(context));
        PreferenceManager.saveLastConnectedDevice(context, "AA:BB", "手环", "n66");
        assertEquals("AA:BB|手环|n66", PreferenceManager.getSettingsPreferences(context)
                .getString("last_connected_device", null));
        assertEquals(0, PreferenceManager.getVerifyStatus(context));
        PreferenceManager.saveVerifyStatus(context, 1);
        assertEquals(1, PreferenceManager.getVerifyStatus(context));
    }
}
