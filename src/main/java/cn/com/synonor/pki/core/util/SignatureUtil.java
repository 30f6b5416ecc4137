/*
 * Signs and verifies data with the Bouncy Castle provider in two forms: bare "P1" signatures over
 * strings, byte arrays or files, and PKCS#7/CMS SignedData structures that either carry the
 * content (attach) or leave it out (detach). The string entry points turn objects into
 * field-sorted JSON and sign it with SM3WITHSM2 using a PKCS#8 private key, carrying the signature
 * as Base64 text; P1MessageSign and P1MessageVerify are the shared core for those paths. The
 * public PKCS#7 signing methods all go through getP7SignedByteData, and the public PKCS#7
 * verifiers all go through verifyPKCS7, so output of one side is read back by the other after a
 * Base64 round trip. Failures from the JCA and Bouncy Castle are rethrown as SYNONORException with
 * the cause kept.
 */
package cn.com.synonor.pki.core.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;
import cn.com.synonor.pki.core.common.ASN1Util;
import cn.com.synonor.pki.core.common.FileUtil;
import cn.com.synonor.pki.core.common.SYNONORException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import cn.com.synonor.pki.core.sm2.SM2KeyFactory;
import cn.com.synonor.pki.core.x509.X509Certificate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and the class declares no instance fields, so the methods share no state
 * between calls.
 */
public class SignatureUtil extends BasePKICore {

    /**
     * Provider name passed to every Signature lookup and every signer, digest and verifier builder
     * here; a JCA lookup by provider name throws when no provider of that name is registered, and
     * the callers wrap that as SYNONORException.
     */
    public static final String BC = "BC";

    //根据传递的参数按照ascii排序后转换成json字符串
    public static String getSortJsonStr(Object obj) {
        // A String is returned unchanged, so a caller that already built the exact text to sign
        // gets it back as is; any other object is serialized by fastjson with SortField, so signer
        // and verifier produce the same field order for equal objects.
        if (obj instanceof String) {
            return (String) obj;
        } else {
            return JSONObject.toJSONString(obj, SerializerFeature.SortField);
        }
    }

    //SM2算法,根据私钥P8字符串将传递的参数按照ascii排序后转换成json字符串签名
    public static String doSign(String privateKeyStr, Object params) {
        // The Object overloads for signing and verifying both go through getSortJsonStr, which is
        // what lets a verifier rebuild the identical text from an equal object.
        return doSign(privateKeyStr, getSortJsonStr(params));
    }

    //SM2算法,根据P8私钥字符串给字符串签名
    public static String doSign(String privateKeyStr, String params) {

        PrivateKey privateKey = null;
        try {
            // Any parse failure of the PKCS#8 string is wrapped with its cause, so a bad key
            // surfaces as an unchecked SYNONORException.
            privateKey = SM2KeyFactory.convertPKCS8ToPrivateKey(privateKeyStr);
        } catch (Exception e) {
            throw new SYNONORException("p8字符串解码成私钥对象发生异常", e);
        }
        // The text is encoded with the platform default charset, the same encoding
        // verifySignByPublicKey uses, so both sides see the same signed bytes when their defaults
        // match.
        byte[] signValue = P1MessageSign("SM3WITHSM2", params.getBytes(), privateKey);
        // P1MessageSign already returns the Base64Util-encoded signature as bytes, so this String
        // is the signature text that verifySignByPublicKey accepts.
        return new String(signValue);
    }

    //SM2算法,根据公钥字符串验签
    public static boolean verifySignByPublicKey(String publicKey, Object params, String signValue) throws Exception {
        return verifySignByPublicKey(publicKey, getSortJsonStr(params), signValue);
    }

    //SM2算法,根据公钥字符串验签
    public static boolean verifySignByPublicKey(String publicKey, String params, String signValue) throws Exception {

        // Unlike doSign, key parsing errors here are not wrapped and leave through the declared
        // throws Exception.
        PublicKey publicKeyObj = SM2KeyFactory.getPublicKey(publicKey);

        // The bytes of signValue go straight to P1MessageVerify, which Base64-decodes them,
        // matching the string doSign returns.
        return P1MessageVerify("SM3WITHSM2", params.getBytes(), signValue.getBytes(), publicKeyObj);
    }

    /**
     * P1消息签名
     *
     * @param algorithm  算法,SHA1WithRSA, SM3withSM2
     * @param srcData    原文
     * @param privateKey 签名私钥对象
     * @return 签名结果,Base64编码
     */
    public static byte[] P1MessageSign(String algorithm, byte[] srcData, PrivateKey privateKey) {
        byte[] signatureByteArray;
        try {
            // A new Signature object is created on each call, so no signing state carries over
            // between calls.
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initSign(privateKey);
            signature.update(srcData);
            // sign() yields the raw signature; for SM2 keys under Bouncy Castle this is a DER
            // SEQUENCE of two integers, which buildP7SignedData relies on when it parses the
            // value.
            signatureByteArray = signature.sign();
        } catch (Exception e) {
            throw new SYNONORException("P1消息签名发生异常", e);
        }
        // The result is the Base64Util encoding of the signature, not the raw bytes;
        // P1MessageVerify and P7SignVerify expect that form.
        return Base64Util.encode(signatureByteArray);
    }

    /**
     * P1消息签名验证
     *
     * @param algorithm   算法
     * @param srcData     原文
     * @param signedData  base64签名结果
     * @param publicKey   验签公钥对象
     * @return 验证成功true, 验证失败false
     */
    public static boolean P1MessageVerify(String algorithm, byte[] srcData, byte[] signedData, PublicKey publicKey) {
        try {
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initVerify(publicKey);
            signature.update(srcData);
            // A well-formed signature that does not match gives false; malformed Base64, a
            // malformed signature encoding or an unsuitable key can raise an exception instead,
            // which is wrapped rather than turned into false.
            return signature.verify(Base64.decode(signedData));
        } catch (Exception e) {
            throw new SYNONORException("P1消息签名验证发生异常", e);
        }
    }

    /**
     * P1文件签名
     *
     * @param algorithm  算法,SHA1WithRSA,SM3withSM2
     * @param srcFile    原文件路径
     * @param privateKey 签名私钥
     * @return 签名结果,Base64编码的字节数组
     */
    public static byte[] P1FileSign(String algorithm, String srcFile, PrivateKey privateKey) {
        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initSign(privateKey);
            // The file is fed in 64 KiB blocks so its size does not bound memory; only the count
            // actually read is passed to update because the last block is usually partial.
            // Example: a 100,000-byte file gives updates of 65,536 and then 34,464 bytes.
            byte[] buf = new byte[65536];
            while (true) {
                int read = in.read(buf, 0, buf.length);
                if (read == -1) {
                    break;
                }
                signature.update(buf, 0, read);
            }
            byte[] signatureByteArray = signature.sign();
            return Base64Util.encode(signatureByteArray);
        } catch (Exception e) {
            throw new SYNONORException("P1文件签名发生异常", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * P1文件签名验证
     *
     * @param algorithm  算法
     * @param srcFile    要验证的源文件
     * @param signedData 签名结果(base64Byte)
     * @return 验证结果
     */
    public static boolean P1FileVerify(String algorithm, String srcFile, byte[] signedData, PublicKey publicKey) {
        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initVerify(publicKey);
            // Reads the file in the same chunked way as P1FileSign, so a file signed there
            // verifies here given the same algorithm and the matching public key.
            byte[] buf = new byte[65536];
            while (true) {
                int read = in.read(buf, 0, buf.length);
                if (read == -1) {
                    break;
                }
                signature.update(buf, 0, read);
            }

            return signature.verify(Base64.decode(signedData));
        } catch (Exception e) {
            throw new SYNONORException("P1文件签名验证发生异常", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * PKCS7消息签名(带原文)
     *
     * @param algorithm   算法,SM3withSM2,
     * @param srcData     原文
     * @param privateKey  签名证书私钥,PrivateKey对象
     * @param x509Certificate 签名证书,X509Certificate对象
     * @return base64的签名结果
     */
    public static byte[] P7MessageSignAttach(String algorithm, byte[] srcData, PrivateKey privateKey, X509Certificate x509Certificate) {
        // Attach mode writes srcData into the SignedData, so P7MessageVerifyAttach later needs
        // only the signature.
        return getP7SignedByteData(algorithm, srcData, privateKey, x509Certificate, true);
    }

    /**
     * 获取P7签名赋值
     *
     * @return base64签名结果
     */
    private static byte[] getP7SignedByteData(String algorithm, byte[] srcData, PrivateKey privateKey, X509Certificate x509Certificate,
                                              boolean attach) {
        // Inputs are checked before any encoding work; srcData itself is not checked here.
        if (algorithm == null || "".equals(algorithm)) {
            throw new SYNONORException("签名算法[algorithm]为空");
        }
        if (privateKey == null) {
            throw new SYNONORException("签名私钥对象[privateKey]为空");
        }
        if (x509Certificate == null) {
            throw new SYNONORException("证书对象[x509Certificate]为空");
        }
        byte[] signedBytes;
        try {
            List<X509CertificateHolder> certList = new ArrayList<>();
            CMSProcessableByteArray content;
            // For SM3WITHSM2 the content is typed with the GM SM2 data OID instead of the PKCS#7
            // data OID; verifyPKCS7 and getContentByP7SignedData both accept this type.
            if ("SM3WITHSM2".equalsIgnoreCase(algorithm)) {
                content = new CMSProcessableByteArray(GMObjectIdentifiers.sm2_pkcs7_data, srcData);
            } else {
                content = new CMSProcessableByteArray(srcData);
            }
            X509CertificateHolder certificate = new X509CertificateHolder(x509Certificate.getEncoded());
            // isValidOn compares against the current time, so signing is refused for a certificate
            // outside its validity window, whether it is not yet valid or already past its end.
            if (!certificate.isValidOn(new Date())) {
                throw new SYNONORException("证书对象[x509Certificate]已经过期");
            }
            certList.add(certificate);
            JcaCertStore certStore = new JcaCertStore(certList);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            ContentSigner contentSigner = new JcaContentSignerBuilder(algorithm).setProvider(BC).build(privateKey);
            DigestCalculatorProvider calculatorProvider = new JcaDigestCalculatorProviderBuilder().setProvider(BC).build();
            // The certificate given here fills in the signer identifier that verifyPKCS7 later
            // looks up in the embedded certificate store.
            SignerInfoGenerator signerInfoGenerator = new JcaSignerInfoGeneratorBuilder(calculatorProvider).build(contentSigner, certificate);

            generator.addSignerInfoGenerator(signerInfoGenerator);
            // The signing certificate travels inside the SignedData, which is how verifyPKCS7
            // finds the verification key without any extra input.
            generator.addCertificates(certStore);
            // attach decides whether the content octets are written into the structure; with false
            // only the digests, signature and certificate remain.
            CMSSignedData signedData = generator.generate(content, attach);
            signedBytes = signedData.getEncoded();
        } catch (Exception e) {
            throw new SYNONORException("PKCS7签名异常", e);
        }
        // The DER encoding is turned into Base64 bytes; every PKCS#7 verifier here decodes Base64
        // before parsing.
        signedBytes = signedBytes == null ? signedBytes : Base64.encode(signedBytes);
        return signedBytes;
    }

    /**
     * 从p7-signedData(base64)中获取签名原文内容
     */
    public static String getContentByP7SignedData(String signedData) {
        // Input is Base64 text of a DER ContentInfo; the cast requires its top level to be a
        // SEQUENCE.
        ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ASN1Util.bytesToDERObj(Base64Util.decode(signedData)));
        ContentInfo encapContentInfo = SignedData.getInstance(contentInfo.getContent()).getContentInfo();
        ASN1ObjectIdentifier inContentType = encapContentInfo.getContentType();
        ASN1Encodable inContentValue = encapContentInfo.getContent();
        byte[] data = null;
        // Only the GM SM2 data type and the PKCS#7 data type are read; any other inner type is
        // rejected with its OID in the message.
        if (GMObjectIdentifiers.sm2_pkcs7_data.equals(inContentType) || PKCSObjectIdentifiers.data.equals(inContentType)) {
            // A detached signature carries no inner content, so output of P7MessageSignDetach or
            // P7FileSignDetach ends here with an exception.
            if (inContentValue == null) {
                throw new SYNONORException("签名原文为空");
            }
            data = ((ASN1OctetString) inContentValue).getOctets();
        } else {
            throw new SYNONORException("签名原文类型不支持:" + inContentType);
        }
        // The content bytes are turned into text with the platform default charset.
        return new String(data);
    }

    /**
     * PKCS7消息签名验证(带原文)
     */
    public static boolean P7MessageVerifyAttach(byte[] signedData) {
        if (signedData == null) {
            throw new SYNONORException("请传base64签名结果");
        }
        boolean result;
        try {
            // Passing null as srcData tells verifyPKCS7 to use the content embedded in the
            // signature.
            result = verifyPKCS7(null, Base64Util.decode(signedData));
        } catch (Exception e) {
            throw new SYNONORException("P7签名验证失败", e);
        }
        return result;
    }


    /**
     * PKCS7消息签名(不附带原文)
     *
     * @param algorithm       算法,SM3withSM2
     * @param srcData         原文
     * @param privateKey      签名证书私钥,PrivateKey对象
     * @param x509Certificate 签名证书,X509Certificate对象
     * @return base64的签名结果
     */
    public static byte[] P7MessageSignDetach(String algorithm, byte[] srcData, PrivateKey privateKey, X509Certificate x509Certificate) {
        return getP7SignedByteData(algorithm, srcData, privateKey, x509Certificate, false);
    }

    /**
     * PKCS7消息签名验证(不带原文)
     */
    public static boolean P7MessageVerifyDetach(byte[] data, byte[] signedData) {
        if (signedData == null) {
            throw new SYNONORException("请传base64签名结果");
        }
        if (data == null) {
            throw new SYNONORException("请传原文");
        }
        boolean result;
        try {
            // The supplied data must be exactly the bytes that were signed; any difference makes
            // the signer check return false rather than throw.
            result = verifyPKCS7(data, Base64Util.decode(signedData));
        } catch (Exception e) {
            throw new SYNONORException("P7签名验证失败", e);
        }

        return result;
    }

    /**
     * P7消息签名验证
     *
     * @param srcData    原文
     * @param signedData 待验证签名结果
     * @return 验证结果
     */
    private static boolean verifyPKCS7(byte[] srcData, byte[] signedData) {
        boolean bl;
        try {
            CMSSignedData cms;
            // With no srcData, CMSSignedData uses the embedded content; otherwise the content is
            // supplied from outside and the parsed structure supplies only digests, signatures and
            // certificates.
            if (srcData == null) {
                cms = new CMSSignedData(signedData);
            } else {
                ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ASN1Util.bytesToDERObj(signedData));
                CMSProcessableByteArray content;
                // The outer content type decides the inner one: an SM2 signedData envelope is
                // paired with the SM2 data OID, matching how getP7SignedByteData typed the content
                // for SM3WITHSM2; any other envelope uses the default data type.
                if (GMObjectIdentifiers.sm2_pkcs7_signedData.equals(contentInfo.getContentType())) {
                    content = new CMSProcessableByteArray(GMObjectIdentifiers.sm2_pkcs7_data, srcData);
                } else {
                    content = new CMSProcessableByteArray(srcData);
                }
                cms = new CMSSignedData(content, signedData);
            }

            Store<X509CertificateHolder> x509CertificateHolderStore = cms.getCertificates();
            SignerInformationStore signers = cms.getSignerInfos();
            Collection<SignerInformation> c = signers.getSigners();
            Iterator<SignerInformation> it = c.iterator();
            int nums = 0;
            while (it.hasNext()) {
                SignerInformation signer = it.next();
                // The signer identifier selects its certificate from those embedded in the
                // structure; if none matches, next() throws NoSuchElementException, which leaves
                // this method as SYNONORException.
                Collection<X509CertificateHolder> matches = x509CertificateHolderStore.getMatches(signer.getSID());
                X509CertificateHolder certificateHolder = matches.iterator().next();
                SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(certificateHolder);
                boolean verify = signer.verify(verifier);
                if (verify) {
                    nums++;
                }
            }
            // True only when there is at least one signer and every signer verifies. Example: two
            // signers with one passing gives nums 1 against size 2, so false; zero signers gives
            // nums 0, also false.
            bl = nums != 0 && nums == c.size();

        } catch (Exception e) {
            throw new SYNONORException("验证异常", e);

        }
        return bl;
    }


    /**
     * PKCS7文件签名(带原文)
     */
    public static byte[] P7FileSignAttach(String algorithm, String srcFile, PrivateKey privateKey, X509Certificate x509Certificate) {
        // Key and certificate are checked before the file is read, so missing objects fail without
        // touching the file; the algorithm is checked later in getP7SignedByteData.
        if (privateKey == null) {
            throw new SYNONORException("签名私钥对象[privateKey]为空");
        }
        if (x509Certificate == null) {
            throw new SYNONORException("证书对象[x509Certificate]为空");
        }
        // The whole file is read into memory, unlike the chunked P1 file methods.
        byte[] dataBytes = FileUtil.read(srcFile);
        return getP7SignedByteData(algorithm, dataBytes, privateKey, x509Certificate, true);
    }

    /**
     * PKCS7文件签名验证(带原文)
     */
    public static boolean P7FileVerifyAttach(byte[] signedData) {
        // An attached file signature holds the content itself, so verification is identical to the
        // message case.
        return P7MessageVerifyAttach(signedData);
    }

    /**
     * PKCS7文件签名(不带原文)
     */
    public static byte[] P7FileSignDetach(String algorithm, String srcFile, PrivateKey privateKey, X509Certificate x509Certificate) {
        if (privateKey == null) {
            throw new SYNONORException("签名私钥对象[privateKey]为空");
        }
        if (x509Certificate == null) {
            throw new SYNONORException("证书对象[x509Certificate]为空");
        }
        byte[] buf = FileUtil.read(srcFile);
        return getP7SignedByteData(algorithm, buf, privateKey, x509Certificate, false);
    }

    /**
     * PKCS7文件签名验证(不带原文)
     */
    public static boolean P7FileVerifyDetach(String srcFile, byte[] signedData) {
        if (srcFile == null) {
            throw new SYNONORException("文件路径为空");
        }
        // The file is read whole and must be byte-for-byte the content that P7FileSignDetach
        // signed.
        byte[] fileDataBytes = FileUtil.read(srcFile);
        boolean result;
        try {
            result = verifyPKCS7(fileDataBytes, Base64Util.decode(signedData));
        } catch (Exception e) {
            throw new SYNONORException("P7签名验证失败", e);
        }
        return result;
    }

    /**
     * P7消息签名解析验证
     *
     * @param src        待验证签名原文
     * @param signedData PKCS7签名结果
     * @return 验证结果
     */
    private static boolean P7SignVerify(byte[] src, SignedData signedData) {
        // Only the first SignerInfo is used; any further signers are not checked.
        SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
        IssuerAndSerialNumber issuerAndSerialNumber = signerInfo.getIssuerAndSerialNumber();
        ASN1Set certs = signedData.getCertificates();

        BigInteger bigInteger = issuerAndSerialNumber.getCertificateSerialNumber().getValue();
        X500Name issuer = issuerAndSerialNumber.getName();
        Enumeration enumeration = certs.getObjects();
        Certificate tmpCert = null;
        while (enumeration.hasMoreElements()) {
            Certificate certificate = Certificate.getInstance(enumeration.nextElement());
            BigInteger certSerialNumber = certificate.getSerialNumber().getValue();
            X500Name certIssuer = certificate.getIssuer();
            // Issuer is compared by its string form and serial by numeric value; if several
            // certificates match, the last one found wins.
            if (issuer.toString().equals(certIssuer.toString()) && bigInteger.compareTo(certSerialNumber) == 0)
                tmpCert = certificate;
        }

        if (tmpCert == null)
            throw new SYNONORException("签名人证书序列号对应的签名证书不存在");
        byte[] certData;
        try {
            certData = tmpCert.getEncoded();
        } catch (Exception e) {
            throw new SYNONORException("构建X509Certificate对象发生异常", e);
        }
        X509Certificate x509Certificate = new X509Certificate(certData);
        // An RSA certificate takes its algorithm from the digest OID through getAlgorithm; any
        // other certificate is treated as SM3WITHSM2.
        String signAlgorithm = x509Certificate.isRSACert() ? getAlgorithm(signerInfo.getDigestAlgorithm().getAlgorithm()) : "SM3WITHSM2";
        PublicKey pk = x509Certificate.getPublickey();
        // The stored signature is Base64Util-encoded again because P1MessageVerify decodes Base64;
        // it is checked directly over src, since no signed attributes are considered.
        return P1MessageVerify(signAlgorithm, src, Base64Util.encode(signerInfo.getEncryptedDigest().getOctets()), pk);
    }

    /**
     * 封装P7签名信息到signedData(base64)中
     *
     * @param attach          true: 带原文 false: 不带原文
     * @param algorithm       rsa:SHA1WITHRSA,SM3：SM3WITHSM2
     * @param src             原文数据
     * @param signedData      签名结果数据base64编码后的字节数组
     * @param x509Certificate 证书对象
     * @return signedData(base64)
     */
    private static byte[] buildP7SignedData(boolean attach, String algorithm, byte[] src, byte[] signedData,
                                            X509Certificate x509Certificate) {
        // The signature arrives in the Base64 form P1MessageSign returns and is decoded to raw
        // bytes first.
        signedData = Base64Util.decode(signedData);
        AlgorithmIdentifier digestAlgID;
        AlgorithmIdentifier signAlgID;
        ASN1ObjectIdentifier sm2_data;
        ASN1ObjectIdentifier sm2_signedData;
        ASN1OctetString encryptedDigest;
        if (!x509Certificate.isRSACert()) {
            digestAlgID = new AlgorithmIdentifier(GMObjectIdentifiers.sm3, DERNull.INSTANCE);
            signAlgID = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign, DERNull.INSTANCE);
            sm2_data = GMObjectIdentifiers.sm2_pkcs7_data;
            sm2_signedData = GMObjectIdentifiers.sm2_pkcs7_signedData;
            // For non-RSA certificates the raw SM2 signature is parsed as an ASN.1 SEQUENCE and
            // wrapped in an octet string, so the cast fails for any value that is not a SEQUENCE.
            ASN1Sequence derObj = (ASN1Sequence) ASN1Util.bytesToDERObj(signedData);
            try {
                encryptedDigest = new DEROctetString(derObj);
            } catch (Exception e) {
                throw new SYNONORException("SM2签名值字节数据解析到ASN1OctetString发生异常", e);
            }
        } else {
            // The digest identifier comes from the algorithm name and is null when no known digest
            // appears in it.
            digestAlgID = getDigestAlgID(algorithm);
            signAlgID = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            sm2_data = PKCSObjectIdentifiers.data;
            sm2_signedData = PKCSObjectIdentifiers.signedData;
            encryptedDigest = new DEROctetString(signedData);
        }

        //版本号
        ASN1Integer version = new ASN1Integer(1);
        /**
         * 签名人证书
         */
        X509Certificate[] x509Certificates = {x509Certificate};
        //序列号
        BigInteger bigInteger = x509Certificate.getSerialNumber();
        //证书颁发者DN
        X500Name issuer = x509Certificates[0].getIssuerX500Name();
        //Issuer
        IssuerAndSerialNumber sid = new IssuerAndSerialNumber(issuer, bigInteger);
        //未签名属性 可选
        ASN1Set unsignedAttrs = null;
        //SignerInfo
        SignerInfo signerInfo = new SignerInfo(version, sid, digestAlgID,
                null, signAlgID, encryptedDigest, unsignedAttrs);
        //EncapsulatedContentInfo
        ContentInfo encapContentInfo = null;
        // With attach the source bytes become the inner content; without it the inner ContentInfo
        // keeps only its type.
        if (attach) {
            //原文
            DEROctetString content = new DEROctetString(src);
            encapContentInfo = new ContentInfo(sm2_data, content);
        } else {
            encapContentInfo = new ContentInfo(sm2_data, null);
        }

        //SignerInfos,SignerInfo SET
        ASN1EncodableVector signerInfosVector = new ASN1EncodableVector();
        // The SignerInfo built above has no authenticated attributes, so its signature value must
        // be computed over the content itself, as P1MessageSign does over src.
        signerInfosVector.add(signerInfo);
        DERSet signerInfos = new DERSet(signerInfosVector);

        //DigestAlgID
        ASN1EncodableVector digestAlgIDsVector = new ASN1EncodableVector();
        digestAlgIDsVector.add(digestAlgID);

        DERSet digestAlgIDs = new DERSet(digestAlgIDsVector);

        ASN1EncodableVector cmsCertificatesVector = new ASN1EncodableVector();

        // The single signer certificate is re-parsed from its encoding before it goes into the
        // certificate set.
        cmsCertificatesVector.add(ASN1Util.bytesToDERObj(x509Certificates[0].getEncoded()));
        BERSet cmsCertificates = new BERSet(cmsCertificatesVector);
        SignedData sdata = new SignedData(new ASN1Integer(1), digestAlgIDs, encapContentInfo, cmsCertificates,
                null, signerInfos);

        // The outer type pairs SM2 signedData with SM2 data, or PKCS#7 signedData with PKCS#7
        // data, matching the content-type check in verifyPKCS7.
        ContentInfo contentInfo = new ContentInfo(sm2_signedData, sdata);
        byte[] contentInfoBytes = ASN1Util.DERObjToBytes(contentInfo);
        return Base64Util.encode(contentInfoBytes);
    }

    /**
     * 根据算法，构造DigestAlgID
     */
    public static AlgorithmIdentifier getDigestAlgID(String algorithm) {
        AlgorithmIdentifier digestAlgID = null;
        // Matching uses substring tests on the upper-cased name, and "SHA1" is not a substring of
        // the longer SHA names, so the branch order does not change results. Example:
        // "sha256WithRSA" becomes "SHA256WITHRSA" and maps to id_sha256, while "SM3WITHSM2"
        // matches nothing and returns null.
        String upperAlgorithm = algorithm.toUpperCase();
        if (upperAlgorithm.contains("SHA1")) {
            digestAlgID = new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1);
        } else if (upperAlgorithm.contains("SHA256")) {
            digestAlgID = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256);
        } else if (upperAlgorithm.contains("SHA384")) {
            digestAlgID = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha384);
        } else if (upperAlgorithm.contains("SHA512")) {
            digestAlgID = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512);
        } else if (upperAlgorithm.contains("MD5")) {
            digestAlgID = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5);
        }
        return digestAlgID;
    }

    /**
     * 根据摘要算法获取签名算法
     */
    public static String getAlgorithm(ASN1ObjectIdentifier digestAlgorithm) {
        // Maps RSA digest OIDs back to JCA signature names, mirroring getDigestAlgID; any other
        // OID, such as SM3, returns null.
        String signAlgorithm = null;
        if (X509ObjectIdentifiers.id_SHA1.equals(digestAlgorithm)) {
            signAlgorithm = "SHA1WITHRSA";
        } else if (NISTObjectIdentifiers.id_sha256.equals(digestAlgorithm)) {
            signAlgorithm = "SHA256WITHRSA";
        } else if (NISTObjectIdentifiers.id_sha384.equals(digestAlgorithm)) {
            signAlgorithm = "SHA384WITHRSA";
        } else if (NISTObjectIdentifiers.id_sha512.equals(digestAlgorithm)) {
            signAlgorithm = "SHA512WITHRSA";
        } else if (PKCSObjectIdentifiers.md5.equals(digestAlgorithm)) {
            signAlgorithm = "MD5WITHRSA";
        }
        return signAlgorithm;
    }


}
