/*
 * Shows the account login form and keeps a SharedPreferences instance behind its remember-me
 * option. If the activity already holds shared preferences, they are used and saved credentials
 * load at once; otherwise a StorageInitTask runs on a new thread. openSecurePreferences makes or
 * reuses an AES key under one alias in the Android keystore and opens preferences with it. On
 * failure, openPreferencesWithFallback tries a library master key and finally plain private
 * preferences. Because prefs can still be null, both credential helpers check it first.
 */
package com.quadalor.mikun;

import app.band.receiver.DialogDismissFlagListener;
import app.band.receiver.DrawableResources;
import app.band.receiver.LayoutIds;
import app.band.receiver.LoginDialogClickListener;
import app.band.receiver.StorageInitTask;
import app.band.receiver.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

public final class MiAccountLoginDialog extends Dialog {
    public EditText usernameField;
    public EditText passwordField;
    public CheckBox rememberCheckBox;
    public Button loginButton;
    public Button cancelButton;
    public TextView statusText;

    public LinearLayout statusContainer;
    public SharedPreferences prefs;
    public final BandAppNewActivity activity;
    /**
     * volatile so that a write from one thread is seen by reads on another.
     */
    public volatile boolean loginInProgress = false;
    public MiAccountLoginDialog(BandAppNewActivity activity,Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Makes a 256-bit AES key for GCM without padding, under the same alias as
     * createKeyWithStrongBox but with no StrongBox request. It is the retry used when StrongBox
     * generation fails.
     */
    public static void createLoginKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        KeyGenParameterSpec keyGenSpec = new KeyGenParameterSpec.Builder(
                "secure_login_key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
        keyGenerator.init(keyGenSpec);
        keyGenerator.generateKey();
    }

    /**
     * Needs the views bound by onCreate. The remember box is checked only when a username was
     * saved; a saved password is filled in on its own. Missing keys read as empty and change
     * nothing.
     */
    public final void loadSavedCredentials() {
        if (prefs != null) {
            String savedUser = prefs.getString("username", "");
            String savedPass = prefs.getString("password", "");
            if (!TextUtils.isEmpty(savedUser)) {
                usernameField.setText(savedUser);
                rememberCheckBox.setChecked(true);
            }
            if (!TextUtils.isEmpty(savedPass)) {
                passwordField.setText(savedPass);
            }
        }
    }


    /**
     * While prefs is still null this does nothing.
     */
    public final void clearSavedCredentials() {
        if (prefs != null) {
            prefs.edit().remove("username").remove("password").apply();
        }
    }


    /**
     * The try covers only the feature check. If the device reports StrongBox but cannot back the
     * key, generateKey throws StrongBoxUnavailableException to the caller, and
     * openSecurePreferences catches it.
     */
    public final void createKeyWithStrongBox()
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(
                "secure_login_key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256);

        // 尝试使用StrongBox（如果设备支持）
        try {
            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
            if (packageManager.hasSystemFeature(
                    PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
                specBuilder.setIsStrongBoxBacked(true);
                Log.i("KeyManager", "Using StrongBox-backed key");
            }
        } catch (Exception e) {
            Log.w("KeyManager", "StrongBox not available, using standard Keystore", e);
        }

        keyGenerator.init(specBuilder.build());
        keyGenerator.generateKey();
    }


    /**
     * An existing keystore entry is reused, so values written earlier stay readable; only a
     * missing alias leads to generating a key.
     */
    public final void openSecurePreferences() {

        try {
            Context appContext = activity.getApplicationContext();

            // 1. 尝试使用现有密钥或创建新密钥
            KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, with a null parameter, before it can be
            // queried.
            androidKeyStore.load(null);

            boolean keyExists = androidKeyStore.containsAlias(
                    "secure_login_key");

            if (!keyExists) {
                createKeyWithStrongBox();
            }

            // 2. 获取加密的SharedPreferences
            EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme =
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
            EncryptedSharedPreferences.PrefValueEncryptionScheme valueScheme =
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
            prefs = androidx.security.crypto.b_2.a(
                    appContext,
                    "secure_login_key"
            );

        } catch (GeneralSecurityException | IOException | StrongBoxUnavailableException e) {
            // 3. 处理密钥失效情况
            if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
                // 清除无效密钥
                try {
                    // If the key was permanently invalidated, it is deleted and remade, and saved
                    // credentials are removed only if prefs is already set. Any failure here is
                    // swallowed, and prefs is not reassigned in this branch.
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    keyStore.deleteEntry("secure_login_key");

                    // 重新创建密钥
                    createKeyWithStrongBox();

                    // 清空凭据
                    clearSavedCredentials();
                } catch (Exception ex) {
                    // 忽略异常
                }
            } else if (e instanceof StrongBoxUnavailableException) {
                // StrongBox不可用，回退到普通Keystore
                Log.e("Security", "StrongBox unavailable, retrying without it");
                try {
                    // Retries key generation without StrongBox; only a failure of that retry leads
                    // to the fallback storage.
                    createLoginKey();
                } catch (GeneralSecurityException ex) {
                    openPreferencesWithFallback();
                }
            } else {
                // 其他错误
                activity.runOnUiThread(new StorageInitTask(this, 2));
                // Any other failure posts task code 2 to the UI thread, clears prefs, and then
                // tries the fallback storage.
                prefs = null;
                openPreferencesWithFallback();
            }
        }
    }

    public final void openPreferencesWithFallback() {
        try {
            Context appContext = activity.getApplicationContext();
            // getOrCreate returns the alias of a library-managed AES-256-GCM master key, creating
            // the key on first use; that alias is used in place of the custom one.
            String fallbackKey =
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme =
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
            EncryptedSharedPreferences.PrefValueEncryptionScheme valueScheme =
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
            prefs = androidx.security.crypto.b_2.a(
                    appContext,
                    fallbackKey
            );
        } catch (Exception ex) {
            // 最终回退到不加密存储
            Log.e("Security", "完全回退到普通存储", ex);
            // Last step: unencrypted private preferences under their own file name, with task code
            // 3 posted to the UI thread afterwards.
            prefs = activity.getApplicationContext()
                    .getSharedPreferences("login_credentials", Context.MODE_PRIVATE);

            activity.runOnUiThread(new StorageInitTask(this, 3));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(LayoutIds.dialog_mi_account_login, null);
        setContentView(view);

        // 获取屏幕宽度
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        // 设置窗口属性
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded);

            // 设置宽度为屏幕的90%
            WindowManager.LayoutParams params = window.getAttributes();
            // 90% of the screen width, so 1080 px gives (int)(1080*0.9) = 972; the height follows
            // the content.
            params.width = (int) (screenWidth * 0.9f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        usernameField = view.findViewById(ViewIds.et_user_name);
        passwordField = view.findViewById(ViewIds.et_pwd);
        rememberCheckBox = view.findViewById(ViewIds.cb_remember);
        loginButton = view.findViewById(ViewIds.btn_login);
        cancelButton = view.findViewById(ViewIds.btn_cancel);
        statusText = view.findViewById(ViewIds.tv_login_status);
        // The auto-link mask turns web URLs in status messages into links, and LinkMovementMethod
        // lets taps on them be handled.
        statusText.setAutoLinkMask(Linkify.WEB_URLS);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusContainer = view.findViewById(ViewIds.login_status_container);
        // Preferences already held by the activity skip all keystore work. Otherwise a dismiss
        // listener is registered before storage setup starts on a new thread.
        if (BandAppNewActivity.sharedPrefs != null) {
            prefs = BandAppNewActivity.sharedPrefs;
            loadSavedCredentials();
        } else {
            this.setOnDismissListener(new DialogDismissFlagListener(this));
            new Thread(new StorageInitTask(this, 0)).start();
        }

        // The same listener class is built with code 0 for cancel and 1 for login.
        cancelButton.setOnClickListener(new LoginDialogClickListener(this, 0));
        loginButton.setOnClickListener(new LoginDialogClickListener(this, 1));

    }


}
