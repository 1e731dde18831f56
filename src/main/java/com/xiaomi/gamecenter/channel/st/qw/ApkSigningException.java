/*
 * A checked exception that carries only a text message.
 */
package com.xiaomi.gamecenter.channel.st.qw;

/** The APK's signing block is missing or malformed. */
public class ApkSigningException extends Exception {
    public ApkSigningException(String message) {
        super(message);
    }
}
