/*
 * Wraps a DER-encoded certificate, parsing it once into a Bouncy Castle Certificate structure. The
 * key, serial number and issuer are read from that parsed form, while getEncoded returns the
 * stored input bytes.
 */
package cn.com.synonor.pki.core.x509;

import cn.com.synonor.pki.core.common.SYNONORException;
import cn.com.synonor.pki.core.util.BasePKICore;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;

public class X509Certificate extends BasePKICore {

    private final byte[] encoded;

    private final Certificate certificate;

    //由DER编码的证书字节构造
    public X509Certificate(byte[] encoded) {
        this.encoded = encoded;
        // Parsing in the constructor makes malformed bytes fail here, as an unchecked Bouncy
        // Castle exception, rather than in the later getters.
        this.certificate = Certificate.getInstance(encoded);
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public boolean isRSACert() {
        // Only the rsaEncryption key OID counts as RSA, so an EC or SM2 key yields false.
        return PKCSObjectIdentifiers.rsaEncryption.equals(certificate.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm());
    }

    public PublicKey getPublickey() {
        try {
            return BouncyCastleProvider.getPublicKey(certificate.getSubjectPublicKeyInfo());
        } catch (IOException e) {
            throw new SYNONORException("证书公钥解析发生异常", e);
        }
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber().getValue();
    }

    public X500Name getIssuerX500Name() {
        return certificate.getIssuer();
    }
}
