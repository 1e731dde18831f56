/*
 * Finds the EOCD by reading the file's last bytes in one go and scanning them backward for the
 * signature.
 */
package com.xiaomi.gamecenter.channel.st.qw;

import com.xiaomi.gamecenter.channel.statistics.ZipSection;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipException;

public class ZipEocdLocator {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * An EOCD without a comment is 22 bytes.
     */
    private static final int EOCD_SIZE = 22;

    /**
     * The ZIP's End of Central Directory record with its comment (little-endian, from position 0, so that
     * remaining() is 22 when there is no comment), and the record's offset in the file.
     */
    public static ZipSection findEocd(RandomAccessFile file) throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_SIZE) {
            throw new ZipException("too short for a ZIP: " + fileSize + " bytes");
        }
        // A comment is at most 0xFFFF bytes, so the record starts within the last 22 + 65535
        // bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = ByteBuffer.allocate(tailSize).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = fileSize - tailSize;
        file.seek(tailOffset);
        file.readFully(tail.array());
        // The record is the one whose comment length reaches exactly to the end of the file.
        for (int at = tailSize - EOCD_SIZE; at >= 0; at--) {
            if (tail.getInt(at) == EOCD_SIGNATURE && (tail.getShort(at + 20) & 0xFFFF) == tailSize - EOCD_SIZE - at) {
                tail.position(at);
                ByteBuffer eocd = tail.slice().order(ByteOrder.LITTLE_ENDIAN);
                // The offset in the file is where the tail was read from, plus the index.
                return ZipSection.of(eocd, tailOffset + at);
            }
        }
        throw new ZipException("no End of Central Directory record");
    }
}
