package com.quadalor.BandManager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

public class BandVersionParserTest {
    @Test
    public void bandAppsSkipOnlyTheBadItem() {
        List<BandVersionParser.BandApp> apps = BandVersionParser.parseBandApps(JsonParser.parseString(
                "[{\"app_name\":\"甲\",\"package_name\":\"com.a\",\"version_code\":\"2\","
                        + "\"release_date\":\"2024-01-02T03:04:05.123456Z\",\"description\":\"d\",\"app_icon\":\"i\"},"
                        + "{\"app_name\":\"乙\",\"package_name\":\"com.b\",\"version_code\":\"1\","
                        + "\"release_date\":\"bad\",\"description\":\"d\"}]").getAsJsonArray());
        assertEquals(1, apps.size());
        assertEquals("com.a", apps.get(0).packageName);
        assertEquals("i", apps.get(0).appIcon);
        assertNull(apps.get(0).appIntro);
        assertEquals(123, apps.get(0).releaseDate.getTime() % 1000);
    }

    @Test
    public void latestVersionIsTheNewestAndNullOnABadDate() {
        JsonObject response = JsonParser.parseString("{\"v\":["
                + "{\"version_code\":\"1\",\"release_date\":\"2024-01-01T00:00:00.000Z\",\"description\":\"a\"},"
                + "{\"version_code\":\"3\",\"release_date\":\"2024-03-01T00:00:00.000Z\",\"description\":\"c\"},"
                + "{\"version_code\":\"2\",\"release_date\":\"2024-02-01T00:00:00.000Z\",\"description\":\"b\"}]}")
                .getAsJsonObject();
        assertEquals("3", BandVersionParser.getLatestVersion(response, "v").versionCode);
        assertNull(BandVersionParser.getLatestVersion(response, "none"));
        response.getAsJsonArray("v").get(1).getAsJsonObject().addProperty("release_date", "bad");
        assertNull(BandVersionParser.getLatestVersion(response, "v"));
    }
}
