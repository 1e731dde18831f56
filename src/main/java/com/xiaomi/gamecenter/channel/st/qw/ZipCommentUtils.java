/*
 * Reads EOCD fields either from a RandomAccessFile at a known offset or from a buffer positioned
 * at the record. File reads come big-endian and are byte-reversed, while buffer reads go through a
 * little-endian duplicate.
 */
package com.xiaomi.gamecenter.channel.st.qw;

import com.xiaomi.gamecenter.channel.statistics.ZipConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Fields of a ZIP's End of Central Directory record (EOCD) and its comment. */
public class ZipCommentUtils {
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    /**
     * The ZIP64 locator's length, which is also how far before the EOCD it starts.
     */
    private static final int ZIP64_LOCATOR_SIZE = 20;

    /** Whether the comment of the EOCD at eocdOffset already ends with a channel (the MAGIC marker). */
    public static boolean isCommentAt(RandomAccessFile file, long eocdOffset) throws IOException {
        file.seek(eocdOffset + 20);
        // The comment length is an unsigned 16-bit field at offset 20.
        int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
        byte[] magic = ZipConstants.MAGIC;
        // A comment shorter than the marker plus two bytes never counts as carrying one.
        if (commentLength < magic.length + 2) {
            return false;
        }
        byte[] end = new byte[magic.length];
        // The marker sits in the comment's last bytes: an EOCD at 1000 with a 20-byte comment is
        // read at 1036 to 1041.
        file.seek(eocdOffset + 22 + commentLength - magic.length);
        file.readFully(end);
        return Arrays.equals(end, magic);
    }

    /** The unsigned little-endian 16-bit value at the index (20 in an EOCD: the comment length). */
    public static int readCommentLength(ByteBuffer eocd, int index) {
        // Works on a duplicate, so the caller's position and byte order stay as they were; index
        // counts from the position.
        return eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN).getShort(eocd.position() + index) & 0xFFFF;
    }

    /** Whether a ZIP64 EOCD locator stands before the EOCD at eocdOffset: such files are not handled. */
    public static boolean isUnsupportedZip(RandomAccessFile file, long eocdOffset) throws IOException {
        // Fewer than 20 bytes before the EOCD leaves no room for a locator.
        if (eocdOffset < ZIP64_LOCATOR_SIZE) {
            return false;
        }
        file.seek(eocdOffset - ZIP64_LOCATOR_SIZE);
        return Integer.reverseBytes(file.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    /** The offset of the central directory, from the EOCD. */
    public static long getCentralDirOffset(ByteBuffer eocd) {
        return readUnsignedInt(eocd, 16);
    }

    /** The size of the central directory in bytes, from the EOCD. */
    public static long getCentralDirSize(ByteBuffer eocd) {
        return readUnsignedInt(eocd, 12);
    }

    private static long readUnsignedInt(ByteBuffer eocd, int index) {
        // Masking keeps values above 0x7FFFFFFF positive.
        return eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(eocd.position() + index) & 0xFFFFFFFFL;
    }
}
