/*
 * Command-line walk-through of SignatureUtil. It loads a Base64 PKCS#8 key and a Base64
 * certificate from the first two file arguments, then signs the third argument and verifies it
 * with the certificate's public key. It then makes an attached PKCS#7 signature, verifies it and
 * extracts the signed text back out.
 */
package cn.com.synonor.pki.core.util;

import cn.com.synonor.pki.core.common.FileUtil;
import cn.com.synonor.pki.core.sm2.SM2KeyFactory;
import cn.com.synonor.pki.core.x509.X509Certificate;
import org.bouncycastle.util.encoders.Base64;

/**
 * 示例: SignatureExample <P8私钥文件(Base64)> <证书文件(Base64 DER)> <原文>
 */
public class SignatureExample {

    public static void main(String[] args) throws Exception {
        String privateKey = new String(FileUtil.read(args[0]));
        X509Certificate certificate = new X509Certificate(Base64Util.decode(new String(FileUtil.read(args[1]))));
        // The certificate's public key is turned back into Base64 text because
        // verifySignByPublicKey takes the key in that form.
        String publicKey = Base64.toBase64String(certificate.getPublickey().getEncoded());
        String text = args[2];

        String signValue = SignatureUtil.doSign(privateKey, text);
        System.out.println("SM2 signature: " + signValue);
        System.out.println("verified: " + SignatureUtil.verifySignByPublicKey(publicKey, text, signValue));

        byte[] p7 = SignatureUtil.P7MessageSignAttach("SM3WITHSM2", text.getBytes(),
                SM2KeyFactory.convertPKCS8ToPrivateKey(privateKey), certificate);
        System.out.println("PKCS#7 (attached): " + new String(p7));
        System.out.println("PKCS#7 verified: " + SignatureUtil.P7MessageVerifyAttach(p7));
        System.out.println("content: " + SignatureUtil.getContentByP7SignedData(new String(p7)));
    }
}
