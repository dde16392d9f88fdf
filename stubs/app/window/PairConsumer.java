package app.window;

/**
 * Stands in for a library's two-argument consumer, under the name SwitchConsumer's default kind
 * uses. What the library did with the pair is not known: it takes the pair and keeps nothing.
 */
public final class PairConsumer {

    public static void accept(Object first, Object second) {
    }

    private PairConsumer() {
    }
}
