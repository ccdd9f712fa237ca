/*
 * Stores string preferences in the default SharedPreferences. From API 18 it encrypts them with an
 * RSA key pair held in the Android Keystore under a fixed alias; below that it stores plain text.
 * getSecureValue and putSecureValue call decrypt and encrypt, which fetch the key entry through
 * getPrivateKeyEntry. That method creates the pair through createKeyPair the first time it is
 * missing. Stored values are Base64 of RSA/ECB/PKCS1 ciphertext, and failures are logged and
 * turned into null rather than thrown.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

@SuppressWarnings("unused")
public class SecurePreferences {

    private final static String TAG = "SecurePreferences";

    /**
     * KEY_PREFIX is not final, but CLIENT_ID_KEY is computed once at class initialization, so
     * changing the prefix later does not change that key.
     */
    public static String KEY_PREFIX = "p1";

    /** The push client id that the server hands out at registration. */
    public static final String CLIENT_ID_KEY = KEY_PREFIX + "_client_id";

    /**
     * Retrieves a "secure" preference value, decrypted on API 18 and above
     *
     * @param key Preference key
     */
    public static String getSecureValue (final Context context, final String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key and an empty stored string both lead to null.
        String value = pref.getString(key, "");

        if (!TextUtils.isEmpty(value)) {
            // The version check matches the one in putSecureValue, so reads decode values the way
            // writes stored them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // decrypt returns null when the key entry is unavailable or decryption fails.
                return decrypt(context, value);
            } else {
                return value;
            }
        } else {
            return null;
        }
    }

    private static void createKeyPair(Context context) throws NoSuchProviderException,
            InvalidAlgorithmParameterException {

        // Stays null below API 18, so the finally block then leaves the locale alone.
        Locale locale = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                locale=Locale.getDefault();
                // Sets the process-wide default locale and this context's resource configuration
                // to English before the spec is built. The saved locale is put back afterwards.
                setAppLocale(Locale.ENGLISH, context);
                Calendar start = new GregorianCalendar();
                Calendar end = new GregorianCalendar();
                // The certificate is valid from now until 25 years ahead.
                end.add(Calendar.YEAR, 25);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("PAYAMRESAN_MELLAT")
                        .setSubject(new X500Principal("CN=PAYAMRESAN_MELLAT"))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(spec);
                KeyPair kp = kpg.generateKeyPair();
                // The AndroidKeyStore generator stores the pair under the alias; kp itself is only
                // logged.
                Log.d(TAG, "Public Key is: " + kp.getPublic().toString());
            }
        }catch (Exception e) {
            // Errors are swallowed, so callers learn of failure only by re-reading the keystore,
            // as getPrivateKeyEntry does.
            e.printStackTrace();

        } finally {
            if (locale != null) setAppLocale(locale, context);
        }
    }


    /**
     * Stores a security value with the given preference key
     *
     * @param key   Preference key
     * @param value String value to be stored in preference
     */
    public static void putSecureValue(final Context context, final String key, final String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (value == null) {
            // Storing null removes the key, after which getSecureValue returns null.
            pref.edit().putString(key, null).apply();
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // If encrypt fails it returns null, so a failed write removes the key instead
                    // of storing plain text.
                    pref.edit().putString(key, encrypt(context, value)).apply();
                } else {
                    pref.edit().putString(key, value).apply();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private static void setAppLocale(Locale locale, Context context) {
        // Changes both the process-wide default locale and this context's resource configuration.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static String decrypt(Context context,String input) {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(context);

            if (privateKeyEntry == null) {
                return null;
            }

            PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // Base64-decodes the stored text and reads the decrypted bytes one at a time into a
            // list, which is then copied into an array.
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(input, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            // The bytes are read as UTF-8, matching the encoding used in encrypt.
            return new String(bytes, 0, bytes.length, "UTF-8");

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return null;
    }

    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(Context context) throws IOException, KeyStoreException, 
            NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Loading the AndroidKeyStore takes no stream; the alias must match the one set in
        // createKeyPair.
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry("PAYAMRESAN_MELLAT", null);

        if (entry == null) {
            Log.w(TAG, "No key found under alias: PAYAMRESAN_MELLAT");
            Log.w(TAG, "Generating new key...");


            try{
                createKeyPair(context);

                //create another keyStore
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                entry = keyStore.getEntry("PAYAMRESAN_MELLAT", null);

                if (entry == null) {
                    Log.w(TAG, "Generating new key failed...");
                    return null;
                }
            }catch (NoSuchProviderException e){
                Log.w(TAG, "Generating new key failed...");
                e.printStackTrace();
                return null;

            }catch (InvalidAlgorithmParameterException e) {
                Log.w(TAG, "Generating new key failed...");
                e.printStackTrace();
                return null;
            }

        }

        // An entry of any other type under the alias leaves both encrypt and decrypt returning
        // null.
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(TAG, "Not an instance of a PrivateKeyEntry");
            Log.w(TAG, "Exiting signData()...");
            return null;
        }

        return (KeyStore.PrivateKeyEntry) entry;
    }

    @SuppressLint("GetInstance")
    private static String encrypt(Context context, String input) {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(context);

            if (privateKeyEntry == null) {
                return null;
            }

            // Encryption uses the public key from the same entry's certificate, so encrypt and
            // decrypt always work on one pair.
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, cipher);
            cipherOutputStream.write(input.getBytes("UTF-8"));
            cipherOutputStream.close();

            // Base64.DEFAULT output may contain line breaks, and decoding with DEFAULT in decrypt
            // accepts them.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return null;
    }

}
