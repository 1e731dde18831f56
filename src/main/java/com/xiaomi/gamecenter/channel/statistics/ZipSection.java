/*
 * An immutable pair of a buffer and the file offset it came from. of and create build the same
 * thing, getFirst and buffer read the same field, and so do getSecond and offset.
 */
package com.xiaomi.gamecenter.channel.statistics;

import java.nio.ByteBuffer;

/** A section of a ZIP file: its bytes and the offset in the file where they start. */
public class ZipSection {
    private final ByteBuffer first;
    /**
     * Boxed, so a null offset is accepted, and a caller that unboxes it gets a
     * NullPointerException.
     */
    private final Long second;

    private ZipSection(ByteBuffer first, Long second) {
        this.first = first;
        this.second = second;
    }

    public static ZipSection of(ByteBuffer buffer, Long offset) {
        return new ZipSection(buffer, offset);
    }

    public static ZipSection create(ByteBuffer buffer, Long offset) {
        return new ZipSection(buffer, offset);
    }

    public ByteBuffer getFirst() {
        return first;
    }

    public Long getSecond() {
        return second;
    }

    public ByteBuffer buffer() {
        return first;
    }

    public Long offset() {
        return second;
    }

    @Override
    public String toString() {
        return "[" + first + ", " + second + "]";
    }
}
