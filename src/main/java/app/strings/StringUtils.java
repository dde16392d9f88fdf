/*
 * Static helpers that each build one String or StringBuilder from their arguments in a fixed
 * order, plus small numeric helpers for BigDecimal and protobuf varint sizes. The methods that
 * take a StringBuilder append to the caller's builder and leave the text there, so the builder is
 * changed as well as returned as a String.
 */
package app.strings;

import com.alibaba.fastjson2.JSONReader;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class StringUtils {
    public static int scaleOffset(int value, int offset, int factor, int base) {
        // Example: value 10, offset 2, factor 3 and base 1 give (10 - 2) * 3 + 1 = 25; large
        // inputs wrap silently in int arithmetic.
        return (value - offset) * factor + base;
    }

    public static String appendIntToString(int a, String b) {
        return new StringBuilder(b).append(a).toString();
    }

    public static String appendIntTo(int value, StringBuilder sb) {
        sb.append(Integer.toString(value));
        return sb.toString();
    }

    public static String appendClassName(Class<?> clazz, String prefix) {
        return new StringBuilder(prefix).append(clazz).toString();
    }

    public static String appendClassOf(Object obj, StringBuilder sb) {
        sb.append(obj.getClass());
        return sb.toString();
    }

    public static String dropEnds(String s, int drop1, int drop2) {
        // drop2 is removed from the front and drop1 from the end: dropEnds("abcdef", 1, 2) returns
        // "cde"; counts that are too large throw StringIndexOutOfBoundsException.
        return s.substring(drop2, s.length() - drop1);
    }

    public static String concatWithInt(String s, int n, String u) {
        return new StringBuilder(s).append(n).append(u).toString();
    }

    public static String concatLong(String base, long extra) {
        return new StringBuilder(base).append(extra).toString();
    }

    public static String concatClass(String prefix, Class<?> clazz, String suffix) {
        return new StringBuilder(prefix).append(clazz).append(suffix).toString();
    }

    public static String concat(String left, String right) {
        return left + right;
    }

    public static String concatMixed(String s, String u, int m, int n) {
        // The ints and strings are interleaved as s, m, u, n, not in parameter order.
        return new StringBuilder(s).append(m).append(u).append(n).toString();
    }

    public static String concat3(String s, String u, String v) {
        return new StringBuilder(s).append(u).append(v).toString();
    }

    public static String appendIntAndString(StringBuilder a, int b, String c) {
        a.append(b);
        a.append(c);
        return a.toString();
    }

    public static String appendTwo(StringBuilder a, String b, String c) {
        a.append(b);
        a.append(c);
        return a.toString();
    }

    public static String appendAndFinish(StringBuilder a, String b, String c, JSONReader d) {
        a.append(b);
        a.append(c);
        return d.info(a.toString());
    }

    public static StringBuilder newBuilderIntString(String a, int b, String c) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        return builder;
    }

    public static StringBuilder newBuilder3(String a, String b, String c) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        return builder;
    }

    public static BigDecimal normalizeDecimal(BigDecimal value) {
        BigDecimal result;
        // Zero of any scale becomes plain 0 with scale 0; other values lose trailing zeros, so
        // 1.500 becomes 1.5 and 100 becomes 1E+2.
        if (value.signum() == 0) {
            result = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            result = value.stripTrailingZeros();
        }
        return result;
    }

    public static void requireNull(Object obj) {
        if (obj != null) {
            // Any non-null argument throws ClassCastException; null returns normally.
            throw new ClassCastException();
        }
    }

    public static int sumInts(int a, int b, int c, int d) {
        // The first term is the varint byte count of a: 300 needs 2 bytes, so sumInts(300, 1, 2,
        // 3) is 8, and a negative a counts as 5 bytes.
        return CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d;
    }

    public static String appendString(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }
}
