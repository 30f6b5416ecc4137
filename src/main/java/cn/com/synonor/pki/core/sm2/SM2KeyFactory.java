/*
 * Builds JCA private and public key objects from Base64 text by decoding it to DER and handing the
 * bytes to a Bouncy Castle EC KeyFactory. Extending BasePKICore registers that provider before it
 * is looked up by name.
 */
package cn.com.synonor.pki.core.sm2;

import cn.com.synonor.pki.core.util.Base64Util;
import cn.com.synonor.pki.core.util.BasePKICore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SM2KeyFactory extends BasePKICore {

    //Base64编码的PKCS#8私钥转换成私钥对象
    public static PrivateKey convertPKCS8ToPrivateKey(String privateKeyStr) throws GeneralSecurityException {
        return keyFactory().generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKeyStr)));
    }

    //Base64编码的X.509 SubjectPublicKeyInfo转换成公钥对象
    public static PublicKey getPublicKey(String publicKeyStr) throws GeneralSecurityException {
        return keyFactory().generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKeyStr)));
    }

    private static KeyFactory keyFactory() throws GeneralSecurityException {
        // SM2 keys are elliptic-curve keys, so the EC factory parses them. A new factory is made
        // on each call, so no instance is shared between callers.
        return KeyFactory.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME);
    }
}
