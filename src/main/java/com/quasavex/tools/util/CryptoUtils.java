package com.quasavex.tools.util;

import android.util.Base64;

import com.quasavex.tools.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password with the server's RSA public key before it is sent.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * RSA/ECB/PKCS1 encryption of the UTF-8 password with an X.509 public key given as Base64
     * (line breaks allowed). Returns the cipher text as Base64 on one line, or "" when the key is
     * unusable, so the value can still go into a request map.
     */
    public static String encryptPassword(String plain, String base64PublicKey) {
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey.replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error("encryptPassword failed", e);
            return "";
        }
    }
}
