/*
 * Hashes text to a lowercase hex SHA-256 string through a shared instance.
 */
package com.daltedor.huosuda_server.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Utils {
    private static final Sha256Utils INSTANCE = new Sha256Utils();

    public static Sha256Utils getInstance() {
        return INSTANCE;
    }

    /** Lower-case hex of the SHA-256 of the UTF-8 text. */
    public String getSHA256StrJava(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            // Reuses MD5Utils.hex, reachable because both classes share a package; the 32-byte
            // digest becomes 64 characters.
            return MD5Utils.hex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
