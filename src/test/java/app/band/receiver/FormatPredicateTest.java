/*
 * Checks that FormatPredicate kind 6 accepts a real leap day, rejects February 29 of a non-leap
 * year, and rejects a space inside the month or day field.
 */
package app.band.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The date test (kind 6) on its hand-checked 10-character form. */
public class FormatPredicateTest {
    @Test
    public void aDateWithANonDigitAmongItsFieldsIsInvalid() {
        FormatPredicate date = new FormatPredicate(6);
        assertTrue(date.test("2024-02-29"));
        assertFalse(date.test("2023-02-29"));
        assertFalse(date.test("2024-0 -15"));
        assertFalse(date.test("2024-01- 5"));
    }
}
