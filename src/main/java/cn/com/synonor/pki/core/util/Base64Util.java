/*
 * Thin wrappers over Bouncy Castle's Base64 codec. The String overload of decode takes Base64 text
 * directly, without first converting it to bytes.
 */
package cn.com.synonor.pki.core.util;

import org.bouncycastle.util.encoders.Base64;

public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
