/*
 * Tests one value against the check chosen by kind; most kinds cast it to String, so a value of
 * another type throws ClassCastException. Kinds 1, 5, 6, 7 and 9 return false for null. Kinds 5, 6
 * and 7 check fixed-width shapes by hand, reading each digit as its char minus 48. They use
 * fastjson2's DateUtils or LocalTime.parse only when the shape does not match. Kind 0 is the scan
 * filter used by AuthKeyObserver, and any kind not in the switch tests a DataRecord for non-null.
 */
package app.band.receiver;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.schema.m_2;

import app.management.BtDeviceInfo;
import com.alibaba.fastjson2.util.DateUtils;
import com.alibaba.fastjson2.util.TypeUtils;

import digits.Digits;
import domain.DomainChecker;
import records.DataRecord;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Test selected by kind, e.g. scanned device (0), e-mail address (1), date-time (5), date (6), time (7), UUID (9).
public final class FormatPredicate implements Predicate {
    public final int kind;
    public FormatPredicate(int kind) {
        this.kind = kind;
    }
    @Override
    public final boolean test(Object object) {
        // Starts false; kinds 6 and 9 return it on every rejection and set it to true only after
        // the last check passes.
        boolean result = false;
        switch (kind) {
            case 1:
                String str = (String) object;
                // A trailing dot on the address is rejected before any pattern runs.
                if (str != null && !str.endsWith(".")) {
                    // Pattern A must match the whole string; its first group is the local part and
                    // its second the domain.
                    Matcher matcher = m_2.A.matcher(str);
                    if (!matcher.matches()) return false;
                    String local = matcher.group(1);
                    // The local part is limited to 64 characters and must also match pattern C.
                    if (local.length() > 64 || !m_2.C.matcher(local).matches()) return false;
                    String domain = matcher.group(2);
                    // A domain matching pattern B is judged only by its first group as an IPv4 or
                    // IPv6 address, with no fallback to the name checks.
                    Matcher domainMatcher = m_2.B.matcher(domain);
                    if (domainMatcher.matches()) {
                        String ip = domainMatcher.group(1);
                        if (TypeUtils.validateIPv4(ip) || TypeUtils.validateIPv6(ip)) return true;
                        return false;
                    }
                    if (domain == null) {
                        Pattern pattern = DomainChecker.domainPattern;
                        result = false;
                    } else {
                        // Otherwise the domain is converted by DomainChecker.toAscii, capped at
                        // 253 characters, and must match domainPattern with its first captured
                        // group accepted by isValidTld.
                        String ascii = DomainChecker.toAscii(domain);
                        if (ascii.length() > 253) {
                            result = false;
                        } else {
                            Matcher m = DomainChecker.domainPattern.matcher(ascii);
                            if (m.matches()) {
                                int g = m.groupCount();
                                String[] parts = new String[g];
                                for(int i=0; i<g; i++) parts[i] = m.group(i+1);
                                result = DomainChecker.isValidTld(parts[0]);
                            } else {
                                result = false;
                            }
                        }
                    }
                    // A domain failing the steps above still passes when isValidTld accepts the
                    // whole domain string.
                    if (!result) result = DomainChecker.isValidTld(domain);
                    return result;
                }
                return false;
            case 2:
                // Kinds 2, 3, 4 and 8 hand the cast String, null included, straight to their
                // helper.
                return TypeUtils.validateIPv4((String) object);
            case 3:
                return TypeUtils.validateIPv6((String) object);
            case 4:
                String s_value = (String) object;
                return m_2.z(s_value);
            case 5: {
                String s_time = (String) object;
                ZoneId zone = DateUtils.DEFAULT_ZONE_ID;
                if (s_time != null && !s_time.isEmpty()) {
                    // Fast path for exactly 19 characters shaped as yyyy-MM-dd, then a space or T,
                    // then HH:mm:ss; a string of that length with dashes but another separator
                    // goes to the parser below instead.
                    if (s_time.length() == 19 && s_time.charAt(4) == '-' && s_time.charAt(7) == '-') {
                        char sep = s_time.charAt(10);
                        if ((sep == ' ' || sep == 'T') && s_time.charAt(13) == ':' && s_time.charAt(16) == ':') {
                            char y0 = s_time.charAt(0);
                            char y1 = s_time.charAt(1);
                            char y2 = s_time.charAt(2);
                            char y3 = s_time.charAt(3);
                            char mo0 = s_time.charAt(5);
                            char mo1 = s_time.charAt(6);
                            char d0 = s_time.charAt(8);
                            char d1 = s_time.charAt(9);
                            char h0 = s_time.charAt(11);
                            char h1 = s_time.charAt(12);
                            char mi0 = s_time.charAt(14);
                            char mi1 = s_time.charAt(15);
                            char se0 = s_time.charAt(17);
                            char se1 = s_time.charAt(18);
                            // Once the separators fit, a non-digit anywhere returns false without
                            // trying the parser.
                            if (y0 >= '0' && y0 <= '9' && y1 >= '0' && y1 <= '9'
                                    && y2 >= '0' && y2 <= '9' && y3 >= '0' && y3 <= '9'
                                    && mo0 >= '0' && mo0 <= '9' && mo1 >= '0' && mo1 <= '9'
                                    && d0 >= '0' && d0 <= '9' && d1 >= '0' && d1 <= '9'
                                    && h0 >= '0' && h0 <= '9' && h1 >= '0' && h1 <= '9'
                                    && mi0 >= '0' && mi0 <= '9' && mi1 >= '0' && mi1 <= '9'
                                    && se0 >= '0' && se0 <= '9' && se1 >= '0' && se1 <= '9') {
                                int year = y3 - 48
                                        + Digits.accumulate(y2, 48, 10, Digits.accumulate(y1, 48, 100, (y0 - 48) * 1000));
                                // Two-digit fields are tens times 10 plus units, e.g. "09" gives
                                // 0*10+9 = 9.
                                int month = mo1 - 48 + (mo0 - 48) * 10;
                                int day = d1 - 48 + (d0 - 48) * 10;
                                int hour = h1 - 48 + (h0 - 48) * 10;
                                int minute = mi1 - 48 + (mi0 - 48) * 10;
                                int second = se1 - 48 + (se0 - 48) * 10;
                                // Only upper bounds are checked, and the month-length check runs
                                // only for days above 28.
                                if (month > 12) {
                                    return false;
                                }
                                int maxDay = 28;
                                if (day > 28) {
                                    if (month != 2) {
                                        maxDay = month != 4 && month != 6 && month != 9 && month != 11 ? 31 : 30;
                                    } else if ((0xf & year) == 0 ? (3 & year) == 0 : (3 & year) == 0 && year % 100 != 0) {
                                        maxDay = 29;
                                    }
                                    // E.g. "2023-02-29 10:00:00" with year 2023: month 2, day 29,
                                    // no leap year, so maxDay stays 28 and the test fails.
                                    if (day > maxDay) {
                                        return false;
                                    }
                                }
                                // E.g. 24:60:61 passes these bounds, while 25:00:00 does not.
                                return hour <= 24 && minute <= 60 && second <= 61;
                            }
                            return false;
                        }
                    }
                    try {
                        // Other shapes are parsed in DateUtils.DEFAULT_ZONE_ID; a result of
                        // exactly 0 ms counts as failure, and DateTimeException or JSONException
                        // gives false.
                        return DateUtils.parseMillis(s_time, DateUtils.DEFAULT_ZONE_ID) != 0L;
                    } catch (DateTimeException | JSONException e) {
                        // not a parsable date-time
                    }
                }
                return false;
            }
            case 0:
                // Not a string test: casts to BtDeviceInfo and returns its fromScan flag, so a
                // null device throws NullPointerException.
                return ((BtDeviceInfo) object).fromScan;
            case 6: {
                String s_date = (String) object;
                ZoneId zone = DateUtils.DEFAULT_ZONE_ID;
                if (s_date != null && !s_date.isEmpty()) {
                    // Exactly 10 characters with dashes at 4 and 7 take the hand-checked
                    // yyyy-MM-dd path, with the same month and leap rules as kind 5; e.g.
                    // "2024-02-29" passes and "2024-13-01" fails on month.
                    if (s_date.length() == 10 && s_date.charAt(4) == '-' && s_date.charAt(7) == '-') {
                        char y0 = s_date.charAt(0);
                        char y1 = s_date.charAt(1);
                        char y2 = s_date.charAt(2);
                        char y3 = s_date.charAt(3);
                        char mo0 = s_date.charAt(5);
                        char mo1 = s_date.charAt(6);
                        char d0 = s_date.charAt(8);
                        char d1 = s_date.charAt(9);
                        // Every year, month and day character must be a digit, as in kind 5.
                        if (y0 < '0' || y0 > '9' || y1 < '0' || y1 > '9' || y2 < '0' || y2 > '9'
                                || y3 < '0' || y3 > '9' || mo0 < '0' || mo0 > '9' || mo1 < '0' || mo1 > '9'
                                || d0 < '0' || d0 > '9' || d1 < '0' || d1 > '9') {
                            return result;
                        }
                        int year = y3 - 48
                                + Digits.accumulate(y2, 48, 10, Digits.accumulate(y1, 48, 100, (y0 - 48) * 1000));
                        int month = mo1 - 48 + (mo0 - 48) * 10;
                        int day = d1 - 48 + (d0 - 48) * 10;
                        if (month > 12) {
                            return result;
                        }
                        int maxDay = 28;
                        if (day > 28) {
                            if (month != 2) {
                                maxDay = month != 4 && month != 6 && month != 9 && month != 11 ? 31 : 30;
                            } else if ((0xf & year) == 0 ? (year & 3) == 0 : (year & 3) == 0 && year % 100 != 0) {
                                maxDay = 29;
                            }
                            if (day > maxDay) {
                                return result;
                            }
                        }
                    } else {
                        // Any other shape must be 9 to 40 characters long and give a non-null
                        // DateUtils.parseDate result; either caught exception means false.
                        if (s_date.length() < 9 || s_date.length() > 40) {
                            return result;
                        }
                        try {
                            if (DateUtils.parseDate(s_date) == null) {
                                return result;
                            }
                        } catch (DateTimeException | JSONException e) {
                            return result;
                        }
                    }
                    result = true;
                }
                return result;
            }
            case 7:
                String s = (String) object;
                ZoneId zoneId = DateUtils.DEFAULT_ZONE_ID;
                if (s != null && !s.isEmpty()) {
                    // Fast path for exactly 8 characters as HH:mm:ss; the first hour digit must be
                    // 0-2, and the minute and second tens digits must be 0-6.
                    if (s.length() == 8 && s.charAt(2) == ':' && s.charAt(5) == ':') {
                        char l0 = s.charAt(0), l1 = s.charAt(1);
                        char m0_val = s.charAt(3);
                        char m1_val = s.charAt(4);
                        char s0_val = s.charAt(6);
                        char s1_val = s.charAt(7);
                        
                        if (l0 >= '0' && l0 <= '2' && l1 >= '0' && l1 <= '9' &&
                            m0_val >= '0' && m0_val <= '6' && m1_val >= '0' && m1_val <= '9' &&
                            s0_val >= '0' && s0_val <= '6' && s1_val >= '0' && s1_val <= '9') {
                            int h = (l0 - '0') * 10 + (l1 - '0');
                            int min = (m0_val - '0') * 10 + (m1_val - '0');
                            int sec = (s0_val - '0') * 10 + (s1_val - '0');
                            // E.g. "23:59:60" passes, while "25:00:00" clears the character checks
                            // but fails at h = 25.
                            return h <= 24 && min <= 60 && sec <= 61;
                        }
                        return false;
                    }
                    // Other shapes go to LocalTime.parse, so ISO forms such as "10:15" or
                    // "10:15:30.5" pass.
                    try {
                        LocalTime.parse(s);
                        return true; 
                    } catch (DateTimeParseException e) {
                        return false;
                    }
                }
                return false;
            case 8:
                String s_text = (String) object;
                return m_2.y(s_text);
            case 9: {
                String uuid = (String) object;
                if (uuid != null) {
                    // Accepts 32 hex digits of either case, e.g.
                    // "123e4567e89b12d3a456426614174000", or the 36-character dashed form
                    // "123e4567-e89b-12d3-a456-426614174000"; any other length fails.
                    if (uuid.length() == 32) {
                        for (int i = 0; i < 32; i++) {
                            char c = uuid.charAt(i);
                            if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                                return result;
                            }
                        }
                    } else {
                        if (uuid.length() != 36) {
                            return result;
                        }
                        for (int i = 0; i < 36; i++) {
                            char c = uuid.charAt(i);
                            // dashes at positions 8, 13, 18 and 23, hex digits elsewhere
                            if (i != 8 && i != 13 && i != 18 && i != 23
                                    ? (c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')
                                    : c != '-') {
                                return result;
                            }
                        }
                    }
                    result = true;
                }
                return result;
            }
            default:
                // Any kind not listed tests only that the cast DataRecord is non-null; a non-null
                // value of another type throws ClassCastException.
                return Objects.nonNull((DataRecord) object);
        }
    }
}
