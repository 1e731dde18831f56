/*
 * Deletes one entry from a ZIP's APK signing block by rebuilding the block from the other entries
 * and shifting everything after it. The file is opened read-write and changed in place.
 */
package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.statistics.ZipSection;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Map;

/** Rewrites the APK signing block of a file in place. */
public class ZipWriter {

    /**
     * Takes the entry with the given id out of the file's APK signing block and moves the central directory
     * and the EOCD up behind the shorter block, with the EOCD's central-directory offset set to match.
     * A file whose block has no such entry is left as it is, unless mustExist, which makes that an error.
     */
    public static void processBlock(File file, int id, boolean mustExist) throws ZipFormatException, IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            FileChannel channel = raf.getChannel();
            long commentLength = ZipArchive.findCommentLength(channel);
            // Masked to unsigned so that offsets past 2 GiB don't turn negative.
            long centralDirOffset = ZipArchive.readLittleEndianInt(channel, commentLength) & 0xFFFFFFFFL;
            ZipSection block = ZipArchive.readSigningBlock(channel, centralDirOffset);
            Map<Integer, ByteBuffer> entries = ZipArchive.parseEntries(block.buffer());
            if (!entries.containsKey(id)) {
                if (mustExist) {
                    throw new ZipFormatException("no entry " + Integer.toHexString(id) + " in the signing block");
                }
                return;
            }
            ZipArchive archive = new ZipArchive();
            // Every remaining entry is copied in map order, and the chosen one is dropped.
            for (Map.Entry<Integer, ByteBuffer> entry : entries.entrySet()) {
                if (entry.getKey() != id) {
                    archive.addEntry(new ZipEntryBlock(entry.getKey(), entry.getValue()));
                }
            }
            // Reads the central directory and EOCD, up to the end of the file, before the block is
            // rewritten, because both must move to the new end of the block.
            byte[] rest = new byte[(int) (channel.size() - centralDirOffset)];
            raf.seek(centralDirOffset);
            raf.readFully(rest);

            raf.seek(block.offset());
            // A block at 1000 with writeTo returning 500 puts the new central directory at 1508.
            long newCentralDirOffset = block.offset() + 8 + archive.writeTo(raf);
            raf.write(rest);
            // Cuts off the bytes the old, longer layout left at the end; with a 300-byte tail, the
            // file ends at 1808.
            raf.setLength(newCentralDirOffset + rest.length);
            // the central-directory offset is at 16 in the EOCD, which is 22 bytes plus the comment
            raf.seek(raf.length() - commentLength - 22 + 16);
            // Stored little-endian, and the int cast keeps the low 32 bits.
            raf.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) newCentralDirOffset).array());
        }
    }
}
