/*
 * Unchecked exception that the library throws for its failures, optionally wrapping the underlying
 * cause.
 */
package cn.com.synonor.pki.core.common;

public class SYNONORException extends RuntimeException {

    public SYNONORException(String message) {
        super(message);
    }

    public SYNONORException(String message, Throwable cause) {
        super(message, cause);
    }
}
