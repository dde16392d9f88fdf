package digits;

/**
 * Stands in for a digit helper that fastjson2's date-format checks were inlined with: folds one
 * digit character into a running number.
 */
public final class Digits {
    private Digits() {
    }

    /**
     * (c - zero) * factor + acc, e.g. accumulate('2', '0', 10, 3) is 23.
     */
    public static int accumulate(char c, int zero, int factor, int acc) {
        return (c - zero) * factor + acc;
    }
}
