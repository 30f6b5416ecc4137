/*
 * Converts between DER bytes and Bouncy Castle ASN.1 objects, rethrowing the checked IOException
 * of either direction as the unchecked SYNONORException so that callers need no throws clause.
 */
package cn.com.synonor.pki.core.common;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;

public class ASN1Util {

    //DER字节解析成ASN1对象
    public static ASN1Primitive bytesToDERObj(byte[] data) {
        try {
            return ASN1Primitive.fromByteArray(data);
        } catch (IOException e) {
            throw new SYNONORException("字节数据解析成ASN1对象发生异常", e);
        }
    }

    //ASN1对象编码成DER字节
    public static byte[] DERObjToBytes(ASN1Encodable obj) {
        try {
            // Calling toASN1Primitive first lets any ASN1Encodable be encoded, and the DER form
            // gives one fixed encoding rather than BER.
            return obj.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new SYNONORException("ASN1对象编码成DER字节发生异常", e);
        }
    }
}
