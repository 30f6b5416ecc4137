/*
 * Exercises SignatureUtil with SM2 and RSA keys and certificates read as Base64 text from
 * src/test/resources. The tests cover sorted JSON, P1 and PKCS#7 signatures over bytes and files,
 * digest-algorithm mapping and the error messages for bad input. Certificates are parsed once into
 * static fields, while keys are parsed again by the helpers on each call. File tests write their
 * input into a TemporaryFolder that JUnit clears after each test.
 */
package cn.com.synonor.pki.core.util;

import cn.com.synonor.pki.core.common.FileUtil;
import cn.com.synonor.pki.core.common.SYNONORException;
import cn.com.synonor.pki.core.sm2.SM2KeyFactory;
import cn.com.synonor.pki.core.x509.X509Certificate;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SignatureUtilTest {

    private static final String SM2 = "SM3WITHSM2";
    private static final String RSA = "SHA256WithRSA";
    /**
     * getBytes uses the platform charset, so the bytes of the Chinese text can differ between
     * platforms. The tests only compare round trips within one run, which stay consistent.
     */
    private static final byte[] TEXT = "签名原文 text".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String resource(String name) {
        return new String(FileUtil.read("src/test/resources/" + name));
    }

    private static X509Certificate cert(String name) {
        return new X509Certificate(Base64Util.decode(resource(name)));
    }

    /**
     * These are loaded when the class initializes, so a missing or malformed resource makes every
     * test in the class fail rather than just one.
     */
    private static final X509Certificate SM2_CERT = cert("sm2-cert.b64");
    private static final X509Certificate RSA_CERT = cert("rsa-cert.b64");

    private static PrivateKey sm2Key() throws Exception {
        return SM2KeyFactory.convertPKCS8ToPrivateKey(resource("sm2-key.b64"));
    }

    private static PrivateKey rsaKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(resource("rsa-key.b64"))));
    }

    private String file(byte[] content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    /**
     * The getters are declared out of name order so the test can show that properties are sorted
     * by name, not by declaration order.
     */
    public static class Bean {
        public String getZeta() {
            return "z";
        }

        public int getAlpha() {
            return 1;
        }

        public String getBeta() {
            return "b";
        }
    }

    @Test
    public void sortJsonOrdersKeysInAscii() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 1);
        params.put("a", "x");
        // Upper-case B sorts before lower-case a because the ordering is by character code (66
        // before 97), which a case-insensitive sort would not give.
        params.put("B", true);
        assertEquals("{\"B\":true,\"a\":\"x\",\"b\":1}", SignatureUtil.getSortJsonStr(params));
        assertEquals("{\"alpha\":1,\"beta\":\"b\",\"zeta\":\"z\"}", SignatureUtil.getSortJsonStr(new Bean()));
        String text = "{\"b\":1,\"a\":2}";
        // assertSame shows that a String argument comes back as the same object, unsorted, so keys
        // b and a keep their order.
        assertSame(text, SignatureUtil.getSortJsonStr(text));
    }

    @Test
    public void doSignVerifiesWithPublicKeyUntilAValueChanges() throws Exception {
        String privateKey = resource("sm2-key.b64");
        String publicKey = Base64.toBase64String(SM2_CERT.getPublickey().getEncoded());
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", "20261216");
        params.put("amount", 100);

        String signValue = SignatureUtil.doSign(privateKey, params);
        assertTrue(SignatureUtil.verifySignByPublicKey(publicKey, params, signValue));
        // Hand-written JSON with its keys in ascending order and no spaces also verifies, so the
        // signature covers the sorted JSON text rather than the map itself.
        assertTrue(SignatureUtil.verifySignByPublicKey(publicKey, "{\"amount\":100,\"orderNo\":\"20261216\"}", signValue));
        // Changing one value changes the sorted JSON, so the old signature must fail.
        params.put("amount", 101);
        assertFalse(SignatureUtil.verifySignByPublicKey(publicKey, params, signValue));
    }

    @Test
    public void p1MessageSignsWithSm2AndRsa() throws Exception {
        byte[] sm2Sign = SignatureUtil.P1MessageSign(SM2, TEXT, sm2Key());
        assertTrue(SignatureUtil.P1MessageVerify(SM2, TEXT, sm2Sign, SM2_CERT.getPublickey()));
        assertFalse(SignatureUtil.P1MessageVerify(SM2, "other".getBytes(), sm2Sign, SM2_CERT.getPublickey()));

        byte[] rsaSign = SignatureUtil.P1MessageSign(RSA, TEXT, rsaKey());
        assertTrue(SignatureUtil.P1MessageVerify(RSA, TEXT, rsaSign, RSA_CERT.getPublickey()));
        assertFalse(SignatureUtil.P1MessageVerify(RSA, "other".getBytes(), rsaSign, RSA_CERT.getPublickey()));
    }

    @Test
    public void p1FileSignVerifiesTheFile() throws Exception {
        String path = file(TEXT);
        byte[] signValue = SignatureUtil.P1FileSign(SM2, path, sm2Key());
        assertTrue(SignatureUtil.P1FileVerify(SM2, path, signValue, SM2_CERT.getPublickey()));
        // A second file with other content must fail verification against the first file's
        // signature.
        assertFalse(SignatureUtil.P1FileVerify(SM2, file("other".getBytes()), signValue, SM2_CERT.getPublickey()));
    }

    @Test
    public void p7AttachVerifiesAndGivesBackTheContent() throws Exception {
        byte[] sm2P7 = SignatureUtil.P7MessageSignAttach(SM2, TEXT, sm2Key(), SM2_CERT);
        assertTrue(SignatureUtil.P7MessageVerifyAttach(sm2P7));
        // The PKCS#7 bytes are turned into a String because getContentByP7SignedData takes text,
        // and the content it extracts must equal the signed text.
        assertEquals(new String(TEXT), SignatureUtil.getContentByP7SignedData(new String(sm2P7)));

        byte[] rsaP7 = SignatureUtil.P7MessageSignAttach(RSA, TEXT, rsaKey(), RSA_CERT);
        assertTrue(SignatureUtil.P7MessageVerifyAttach(rsaP7));
        assertEquals(new String(TEXT), SignatureUtil.getContentByP7SignedData(new String(rsaP7)));
    }

    @Test
    public void p7DetachVerifiesWithTheOriginalText() throws Exception {
        byte[] p7 = SignatureUtil.P7MessageSignDetach(SM2, TEXT, sm2Key(), SM2_CERT);
        // A detached signature carries no content, so verification needs the original bytes passed
        // back in.
        assertTrue(SignatureUtil.P7MessageVerifyDetach(TEXT, p7));
    }

    @Test
    public void p7FileSignsAttachedAndDetached() throws Exception {
        String path = file(TEXT);
        assertTrue(SignatureUtil.P7FileVerifyAttach(SignatureUtil.P7FileSignAttach(SM2, path, sm2Key(), SM2_CERT)));
        assertTrue(SignatureUtil.P7FileVerifyDetach(path, SignatureUtil.P7FileSignDetach(SM2, path, sm2Key(), SM2_CERT)));
    }

    @Test
    public void digestAlgIDMapsBackToTheSignatureAlgorithm() {
        // Each RSA algorithm name must round-trip through its digest AlgorithmIdentifier OID back
        // to the same upper-case name.
        for (String algorithm : new String[]{"SHA1WITHRSA", "SHA256WITHRSA", "SHA384WITHRSA", "SHA512WITHRSA", "MD5WITHRSA"}) {
            assertEquals(algorithm, SignatureUtil.getAlgorithm(SignatureUtil.getDigestAlgID(algorithm).getAlgorithm()));
        }
    }

    @Test
    public void errorPaths() throws Exception {
        PrivateKey key = sm2Key();
        // Argument checks run before any signing: an empty algorithm, a null key and a null
        // certificate each throw SYNONORException with a message naming the parameter.
        assertEquals("签名算法[algorithm]为空",
                assertThrows(SYNONORException.class, () -> SignatureUtil.P7MessageSignAttach("", TEXT, key, SM2_CERT)).getMessage());
        assertEquals("签名私钥对象[privateKey]为空",
                assertThrows(SYNONORException.class, () -> SignatureUtil.P7MessageSignDetach(SM2, TEXT, null, SM2_CERT)).getMessage());
        assertEquals("证书对象[x509Certificate]为空",
                assertThrows(SYNONORException.class, () -> SignatureUtil.P7FileSignAttach(SM2, "any", key, null)).getMessage());
        // The expired-certificate message is read from getCause, so this failure arrives wrapped
        // in an outer SYNONORException.
        assertEquals("证书对象[x509Certificate]已经过期", assertThrows(SYNONORException.class,
                () -> SignatureUtil.P7MessageSignAttach(SM2, TEXT, key, cert("sm2-expired-cert.b64"))).getCause().getMessage());

        byte[] detached = SignatureUtil.P7MessageSignDetach(SM2, TEXT, key, SM2_CERT);
        // Extracting content from a detached signature fails because there is no embedded content.
        assertEquals("签名原文为空",
                assertThrows(SYNONORException.class, () -> SignatureUtil.getContentByP7SignedData(new String(detached))).getMessage());
        // A mismatched original text with a detached signature throws instead of returning false,
        // unlike the P1 verify methods.
        assertThrows(SYNONORException.class, () -> SignatureUtil.P7MessageVerifyDetach("other".getBytes(), detached));
        assertEquals("请传base64签名结果",
                assertThrows(SYNONORException.class, () -> SignatureUtil.P7MessageVerifyAttach(null)).getMessage());
    }
}
