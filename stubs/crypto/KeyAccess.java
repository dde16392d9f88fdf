package crypto;

/**
 * Stands in for Tink's {@code SecretKeyAccess} under an invented name: the token that a caller
 * must hold to read secret key bytes. Tink's class is final, so this one only names it.
 */
public final class KeyAccess {
}
