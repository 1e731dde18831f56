/*
 * Cuts sub-buffers out of a ByteBuffer, either leaving its state as it was or only advancing its
 * position. Both keep its byte order.
 */
package com.xiaomi.gamecenter.channel.st.qw;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteBufferUtils {

    /** The bytes from start to end of the buffer (absolute indexes), in its byte order; the buffer is left as it was. */
    public static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        // The range may lie past the current limit, as long as it stays within capacity.
        if (start < 0 || end < start || end > buffer.capacity()) {
            throw new IllegalArgumentException("start " + start + ", end " + end + ", capacity " + buffer.capacity());
        }
        int limit = buffer.limit();
        int position = buffer.position();
        // Position goes to 0 before the limit moves, because a limit below the position would
        // clamp it and a position past the limit throws. finally restores them in the same order.
        try {
            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(end);
            ((Buffer) buffer).position(start);
            // The slice shares content with the buffer, so writes through either one show in both.
            return buffer.slice().order(buffer.order());
        } finally {
            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(limit);
            ((Buffer) buffer).position(position);
        }
    }

    /** The next length bytes of the buffer, in its byte order; the buffer's position moves past them. */
    public static ByteBuffer readSlice(ByteBuffer buffer, int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length " + length);
        }
        int limit = buffer.limit();
        int end = buffer.position() + length;
        // end < position catches int overflow of position plus length.
        if (end < buffer.position() || end > limit) {
            throw new BufferUnderflowException();
        }
        ((Buffer) buffer).limit(end);
        try {
            // With position 10 and length 5, the slice holds bytes 10 to 14 and the position moves
            // to 15.
            ByteBuffer slice = buffer.slice().order(buffer.order());
            ((Buffer) buffer).position(end);
            return slice;
        } finally {
            ((Buffer) buffer).limit(limit);
        }
    }
}
