package androidx.lifecycle;

/**
 * Stands in for ViewModel under its obfuscated name.
 */
public abstract class W_2 extends ViewModel {
}
