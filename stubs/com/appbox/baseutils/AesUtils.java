// Stand-in for the maker's base utilities library (not served by any registry): AES encryption of
// the app's payloads (AES/CBC/PKCS5Padding, a random IV put before the cipher text, Base64 text)
// and an HMAC-SHA256 request signature. The game's server stand-in uses the same class.
package com.appbox.baseutils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String TAG = "AesUtils";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final SecretKeySpec KEY = new SecretKeySpec(
            Arrays.copyOf(sha256("com.appbox.baseutils.AesUtils".getBytes(StandardCharsets.UTF_8)), 16), "AES");

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts UTF-8 text; "" when the input is null or encryption fails. */
    public static String encrypt(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            LogUtils.d(TAG, "encrypt failed " + e);
            return "";
        }
    }

    /** Reverses encrypt; "" when the text is not something encrypt made. */
    public static String decrypt(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.getMimeDecoder().decode(data);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.d(TAG, "decrypt failed " + e);
            return "";
        }
    }

    /** Lower-case hex HMAC-SHA256 of data followed by nonce, keyed with secretKey. */
    public static String sign(String data, String nonce, String secretKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = String.valueOf(secretKey).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            byte[] sig = mac.doFinal((String.valueOf(data) + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : sig) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.d(TAG, "sign failed " + e);
            return "";
        }
    }

    /** The register fields with a fresh nonce and a five-minute expiry, encrypted as one JSON text. */
    public static String encryptRegisterInfo(String device, String activity, String isLogin) {
        try {
            JSONObject json = new JSONObject();
            json.put("device", device);
            json.put("activity", activity);
            json.put("is_login", isLogin);
            json.put("nonce_str", UUID.randomUUID().toString());
            json.put("et", String.valueOf(System.currentTimeMillis() / 1000 + 300));
            return encrypt(json.toString());
        } catch (Exception e) {
            LogUtils.d(TAG, "encryptRegisterInfo failed " + e);
            return "";
        }
    }
}
