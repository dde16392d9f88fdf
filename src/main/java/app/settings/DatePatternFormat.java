/*
 * Classifies a date pattern once at construction into flags for several fixed layouts and three
 * keywords, then builds a java.time DateTimeFormatter on demand. The keywords millis, iso8601 and
 * unixtime never get a formatter built by either getter. Any other non-null string is treated as a
 * DateTimeFormatter pattern and scanned for day and hour letters.
 */
package app.settings;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

public abstract class DatePatternFormat {
    public final String pattern;
    public final boolean isCompactDateTime;
    public final boolean isSpacedDateTime;
    public final boolean isMinuteOnly;
    public final boolean isDateOnly;
    public final boolean isCompactDate;
    public final boolean isMillisFormat;
    public final boolean isIsoOffset;
    public final boolean isIso8601;
    public final boolean isMillisWithZone;
    public final boolean hasDayField;
    public final boolean hasTimeField;
    public final boolean isUnixTime;
    public final Locale locale;
    public DateTimeFormatter formatter;

    public DatePatternFormat(String pattern, Locale locale) {
        super();
        if (pattern != null) {
            // Every "aa" becomes "a" before the comparisons. For example, "hh:mm aa" is stored and
            // matched as "hh:mm a".
            pattern = pattern.replaceAll("aa", "a");
        }

        this.pattern = pattern;
        this.locale = locale;
        this.isCompactDateTime = "yyyyMMddHHmmss".equals(pattern);
        this.isSpacedDateTime = "yyyy-MM-dd HH:mm:ss".equals(pattern);
        this.isMinuteOnly = "yyyy-MM-dd HH:mm".equals(pattern);
        this.isDateOnly = "yyyy-MM-dd".equals(pattern);
        this.isCompactDate = "yyyyMMdd".equals(pattern);
        this.isIsoOffset = "yyyy-MM-dd'T'HH:mm:ssXXX".equals(pattern);
        boolean hasTime = false;
        boolean hasDay = false;
        boolean iso8601 = false;
        boolean unixTime = false;
        boolean millis = false;
        judge:
        {
            if (pattern != null) {
                // Keywords select a numeric or ISO format instead of a pattern
                switch (pattern) {
                    case "millis": {
                        millis = true;
                        break judge;
                    }
                    case "iso8601": {
                        iso8601 = true;
                        break judge;
                    }
                    case "unixtime": {
                        unixTime = true;
                        break judge;
                    }
                }
            } else {
                // A null pattern leaves every flag false.
                break judge;
            }

            // Only non-keyword patterns reach this scan. Any 'd' sets the day flag, and any of H,
            // h, K or k sets the time flag, including letters inside quoted literals.
            hasDay = pattern.indexOf('d') != -1;
            hasTime = pattern.indexOf('H') != -1 || pattern.indexOf('h') != -1 || pattern.indexOf('K') != -1
                    || pattern.indexOf('k') != -1;
        }

        this.isUnixTime = unixTime;
        this.isMillisFormat = millis;
        this.isIso8601 = iso8601;
        this.hasDayField = hasDay;
        this.hasTimeField = hasTime;
        this.isMillisWithZone = "yyyyMMddHHmmssSSSZ".equals(pattern);
    }

    public final DateTimeFormatter getFormatter() {
        // The first successful build is cached. A pattern that DateTimeFormatter rejects throws
        // IllegalArgumentException from ofPattern on each call.
        if (this.formatter == null && this.pattern != null && !this.isMillisFormat && !this.isIso8601
                && !this.isUnixTime) {
            if (this.locale == null) {
                this.formatter = DateTimeFormatter.ofPattern(this.pattern);
            } else {
                this.formatter = DateTimeFormatter.ofPattern(this.pattern, this.locale);
            }

            return this.formatter;
        } else {
            return this.formatter;
        }
    }

    public final DateTimeFormatter resolveFormatter() {
        String pattern = this.pattern;
        if (pattern != null && !this.isMillisFormat && !this.isIso8601 && !this.isUnixTime) {
            // The cached formatter is reused only when locale is null. With a locale, every call
            // builds a new formatter and stores it.
            if (this.formatter != null && (this.locale == null || this.locale != null && this.locale.equals((Object) null))) {
                return this.formatter;
            } else {
                DateTimeFormatter created;
                if (this.locale == null) {
                    created = DateTimeFormatter.ofPattern(pattern);
                    return this.formatter = created;
                } else {
                    created = DateTimeFormatter.ofPattern(pattern, this.locale);
                    this.formatter = created;
                    return this.formatter;
                }
            }
        } else {
            // Null for a null pattern or any of the three keywords.
            return null;
        }
    }
}
