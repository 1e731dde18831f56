/*
 * A checked error, with a message, for a ZIP comment that can't hold a channel.
 */
package com.xiaomi.gamecenter.channel.statistics.zip;

/** The ZIP comment can't take a channel. */
public class ChannelCommentException extends Exception {
    public ChannelCommentException(String message) {
        super(message);
    }
}
