/*
 * Parent class for the PKI helpers, and only its static initializer matters.
 */
package cn.com.synonor.pki.core.util;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

public class BasePKICore {

    //类加载时注册一次BouncyCastle算法提供者,子类的静态方法都能找到它
    static {
        // Checking by name first avoids adding a duplicate provider.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
