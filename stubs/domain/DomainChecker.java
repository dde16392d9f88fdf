package domain;

import java.net.IDN;
import java.util.regex.Pattern;

/**
 * Stands in for the domain checks of fastjson2's schema.DomainValidator (package-private there):
 * the domain pattern whose group 1 is the top-level label, IDN conversion, and a plain TLD check.
 */
public final class DomainChecker {
    public static final Pattern domainPattern = Pattern.compile(
            "^(?:\\p{Alnum}(?>[\\p{Alnum}-]{0,61}\\p{Alnum})?\\.)+(\\p{Alpha}(?>[\\p{Alnum}-]{0,61}\\p{Alnum})?)\\.?$");

    private DomainChecker() {
    }

    public static String toAscii(String domain) {
        return IDN.toASCII(domain);
    }

    /**
     * A top-level label of letters only (or an xn-- IDN label); the list of registered TLDs is not
     * consulted.
     */
    public static boolean isValidTld(String tld) {
        return tld != null && (tld.matches("\\p{Alpha}{2,63}") || tld.toLowerCase().startsWith("xn--"));
    }
}
