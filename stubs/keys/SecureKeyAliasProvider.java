package keys;

import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Stands in for security-crypto's MasterKeys under another name: DEFAULT_ALIAS is
 * MasterKeys.AES256_GCM_SPEC and getAlias(spec) is MasterKeys.getOrCreate, which returns the alias
 * of that AndroidKeyStore key.
 */
public final class SecureKeyAliasProvider {
    public static final KeyGenParameterSpec DEFAULT_ALIAS = MasterKeys.AES256_GCM_SPEC;

    private SecureKeyAliasProvider() {
    }

    public static String getAlias(KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        return MasterKeys.getOrCreate(spec);
    }
}
