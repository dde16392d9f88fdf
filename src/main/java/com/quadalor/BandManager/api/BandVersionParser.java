/*
 * Converts Gson JSON trees from the version API into value objects. parseBandApps turns each array
 * item into a BandApp, and getLatestVersion picks the item with the newest release_date from a
 * named array field. Both pass release_date strings through parseIsoDate, which trims the fraction
 * before handing the text to the shared static UTC formatter.
 */
package com.quadalor.BandManager.api;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BandVersionParser {
    
    /**
     * Immutable record of one listed app; appIcon and appIntro are null when the JSON item lacks
     * those keys.
     */
    public static class BandApp {
        public final String appName;
        public final String packageName;
        public final String versionCode;
        public final Date releaseDate;
        public final String description;
        public final String appIcon;
        public final String appIntro;
        
        public BandApp(String appName, String packageName, String versionCode, Date releaseDate, 
                      String description, String appIcon, String appIntro) {
            this.appName = appName;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.releaseDate = releaseDate;
            this.description = description;
            this.appIcon = appIcon;
            this.appIntro = appIntro;
        }
    }
    
    public static class LatestVersion {
        public final String versionCode;
        public final Date releaseDate;
        public final String description;
        
        public LatestVersion(String versionCode, Date releaseDate, String description) {
            this.versionCode = versionCode;
            this.releaseDate = releaseDate;
            this.description = description;
        }
    }
    
    private static final Gson gson = new Gson();
    
    /**
     * The pattern expects a literal Z after the fraction, so the format reads its times as UTC.
     * parseIsoDate trims longer fractions so they fit SSS.
     */
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * 解析表盘列表数据
     */
    public static List<BandApp> parseBandApps(JsonArray jsonArray) {
        List<BandApp> bands = new ArrayList<>();
        // A null array gives an empty list, never null.
        if (jsonArray == null) return bands;
        
        for (JsonElement element : jsonArray) {
            // This cast sits outside the try, so an element that is not a JSON object throws out
            // of the whole call instead of being skipped.
            JsonObject item = element.getAsJsonObject();
            // Any failure for one item, such as a missing required key making get return null or a
            // bad date, is printed, and that item is left out while the loop goes on.
            try {
                Date releaseDate = parseIsoDate(item.get("release_date").getAsString());
                BandApp band = new BandApp(
                    item.get("app_name").getAsString(),
                    item.get("package_name").getAsString(),
                    item.get("version_code").getAsString(),
                    releaseDate,
                    item.get("description").getAsString(),
                    item.has("app_icon") ? item.get("app_icon").getAsString() : null,
                    item.has("app_intro") ? item.get("app_intro").getAsString() : null
                );
                bands.add(band);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bands;
    }
    
    /**
     * 从API响应中解析最新版本信息
     */
    public static LatestVersion getLatestVersion(JsonObject apiResponse, String fieldName) {
        // Only ParseException is caught; a missing key inside an item surfaces as a runtime
        // exception to the caller.
        try {
            JsonArray versions = apiResponse.getAsJsonArray(fieldName);
            // An absent field gives null here, and an empty array also returns null, so callers
            // see no LatestVersion either way.
            if (versions == null || versions.isEmpty()) {
                return null;
            }
            
            // 找到 release_date 最新的项
            LatestVersion latest = null;
            
            for (JsonElement element : versions) {
                JsonObject versionItem = element.getAsJsonObject();
                Date currentDate = parseIsoDate(versionItem.get("release_date").getAsString());
                
                // after is strict, so when two items share the newest release_date the first one
                // read is kept.
                if (latest == null || currentDate.after(latest.releaseDate)) {
                    latest = new LatestVersion(
                        versionItem.get("version_code").getAsString(),
                        currentDate,
                        versionItem.get("description").getAsString()
                    );
                }
            }
            
            return latest;
            
        } catch (ParseException e) {
            // 日期解析错误
            return null;
        }
    }
    
    /**
     * 解析 ISO 8601 格式的日期字符串，毫秒部分超过3位小数时截断为3位
     */
    private static Date parseIsoDate(String dateStr) throws ParseException {
        if (dateStr != null && dateStr.contains(".") && dateStr.endsWith("Z")) {
            // 静默裁剪毫秒部分到3位小数
            int dotIndex = dateStr.indexOf(".");
            int zIndex = dateStr.lastIndexOf("Z");
            // The gap counts the digits plus one: for .123456Z it is 7, so the text is cut to
            // .123Z; for .123Z it is 4 and nothing changes.
            if (zIndex - dotIndex > 4) {
                // 保留小数点前缀 + 前3位 + Z
                dateStr = dateStr.substring(0, dotIndex + 4) + "Z";
            }
        }

        // Text with no dot fails here, because the pattern requires a literal dot and fraction,
        // and a ParseException is thrown.
        return dateFormat.parse(dateStr);
    }
}
