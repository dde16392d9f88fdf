package com.alibaba.fastjson2.schema;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;

/**
 * Stands in for fastjson2's schema.StringSchema under its R8 name: A, B and C are its e-mail,
 * IP-domain and user-part patterns (handed on from StringSchema); z and y are its "uri" and
 * "duration" format checks.
 */
public final class m_2 {
    public static final Pattern A = StringSchema.EMAIL_PATTERN;
    public static final Pattern B = StringSchema.IP_DOMAIN_PATTERN;
    public static final Pattern C = StringSchema.USER_PATTERN;

    /**
     * True when the text is a non-empty URI.
     */
    public static boolean z(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            new URI(text);
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * True when the text is a non-empty ISO-8601 duration.
     */
    public static boolean y(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            Duration.parse(text);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
