/*
 * Reads and writes a length-framed block of ID-tagged entries that sits in a ZIP file just before
 * its central directory. findCommentLength finds the end of central directory record.
 * readLittleEndianInt then reads that record's central directory offset, and readSigningBlock uses
 * the offset to load and check the block. parseEntries splits the block's payload into an ordered
 * map from ID to buffer slice. For output, writeTo serialises the entries collected by addEntry in
 * the same layout: size, entries, size again and a 16-byte magic.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.gamecenter.channel.statistics.ZipSection;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZipArchive {
    private final List entries = new ArrayList();

    /**
     * Tries comment lengths from 0 up to the lesser of 65535 and size - 22, since the fixed record
     * is 22 bytes and its comment length field is 16 bits. At each step it looks for the signature
     * at size - 22 - length and accepts it only if the stored length at offset 20 equals the
     * candidate, which rejects signature bytes that appear inside a comment. Example: a 1000-byte
     * file with a 5-byte comment matches at offset 973.
     */
    public static long findCommentLength(FileChannel fileChannel) throws IOException {
        long size = fileChannel.size();
        // Files shorter than the fixed record cannot hold it and are rejected.
        if (size < 22) {
            throw new IOException(StringDecoder2.decryptString(new byte[0], 10));
        }
        long maxEocdOffset = size - 22;
        long maxCommentLength = Math.min(maxEocdOffset, 65535L);
        int i = 0;
        while (true) {
            long commentLength = i;
            if (commentLength <= maxCommentLength) {
                long eocdOffset = maxEocdOffset - commentLength;
                ByteBuffer signature = ByteBuffer.allocate(4);
                fileChannel.position(eocdOffset);
                fileChannel.read(signature);
                signature.order(ByteOrder.LITTLE_ENDIAN);
                // end of central directory record signature
                if (signature.getInt(0) == 101010256) {
                    ByteBuffer lengthField = ByteBuffer.allocate(2);
                    fileChannel.position(20 + eocdOffset);
                    fileChannel.read(lengthField);
                    lengthField.order(ByteOrder.LITTLE_ENDIAN);
                    short storedLength = lengthField.getShort(0);
                    if (storedLength == commentLength) {
                        return storedLength;
                    }
                }
                i++;
            } else {
                // Reached only after every candidate length has failed.
                throw new IOException(StringDecoder.decryptString(new byte[0], 167));
            }
        }
    }

    /**
     * Reads the four bytes that end six bytes before the comment, which is offset 16 of the end
     * record, so commentLength must come from findCommentLength.
     */
    public static long readLittleEndianInt(FileChannel fileChannel, long commentLength) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(4);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        fileChannel.position((fileChannel.size() - commentLength) - 6);
        fileChannel.read(allocate);
        return allocate.getInt(0);
    }

    /**
     * Returns a view of the next size bytes in the same byte order and moves the source past them;
     * the old limit is restored in finally even if slicing fails. The end < position test catches
     * int overflow. Example: position 10 and size 4 give a 4-byte view and leave position at 14.
     */
    private static ByteBuffer sliceBuffer(ByteBuffer byteBuffer, int size) {
        if (size >= 0) {
            int limit = byteBuffer.limit();
            int position = byteBuffer.position();
            int end = size + position;
            if (end < position || end > limit) {
                throw new BufferUnderflowException();
            }
            ((Buffer) byteBuffer).limit(end);
            try {
                ByteBuffer slice = byteBuffer.slice();
                slice.order(byteBuffer.order());
                ((Buffer) byteBuffer).position(end);
                return slice;
            } finally {
                ((Buffer) byteBuffer).limit(limit);
            }
        } else {
            StringBuilder sb = new StringBuilder(StringDecoder.decryptString(new byte[0], 73));
            sb.append(size);
            throw new IllegalArgumentException(sb.toString());
        }
    }

    /**
     * Returns a view from offset 8 up to end of the backing buffer, whatever the current position,
     * in the same byte order; end must lie between 8 and capacity. Position is set to 0 before the
     * limit changes, and in finally the old limit is restored before the old position, so the
     * position never sits past the limit.
     */
    private static ByteBuffer sliceAfterHeader(ByteBuffer byteBuffer, int start, int end) {
        if (end >= 8) {
            int capacity = byteBuffer.capacity();
            if (end <= byteBuffer.capacity()) {
                int limit = byteBuffer.limit();
                int position = byteBuffer.position();
                try {
                    ((Buffer) byteBuffer).position(0);
                    ((Buffer) byteBuffer).limit(end);
                    ((Buffer) byteBuffer).position(8);
                    ByteBuffer slice = byteBuffer.slice();
                    slice.order(byteBuffer.order());
                    return slice;
                } finally {
                    ((Buffer) byteBuffer).position(0);
                    ((Buffer) byteBuffer).limit(limit);
                    ((Buffer) byteBuffer).position(position);
                }
            } else {
                StringBuilder sb = new StringBuilder(StringDecoder.decryptString(new byte[0], 146));
                sb.append(end);
                sb.append(StringDecoder2.decryptString(new byte[0], 51));
                sb.append(capacity);
                throw new IllegalArgumentException(sb.toString());
            }
        } else {
            StringBuilder sb2 = new StringBuilder(StringDecoder.decryptString(new byte[0], 190));
            sb2.append(end);
            sb2.append(StringDecoder2.decryptString(new byte[0], 250));
            throw new IllegalArgumentException(sb2.toString());
        }
    }

    /**
     * Expects a whole little-endian block as loaded by readSigningBlock. It skips the leading
     * 8-byte size, drops the trailing 24-byte size copy and magic, and then reads records made of
     * an 8-byte length, a 4-byte ID and length - 4 payload bytes. Slices share the block's memory;
     * LinkedHashMap keeps file order, and a repeated ID replaces the earlier value but keeps its
     * first position.
     */
    public static Map parseEntries(ByteBuffer byteBuffer) throws ZipFormatException {
        if (byteBuffer.order() == ByteOrder.LITTLE_ENDIAN) {
            // Example: a 100-byte block gives a view of bytes 8 to 76. A buffer under 32 bytes
            // fails here with IllegalArgumentException.
            ByteBuffer sliceAfterHeader = sliceAfterHeader(byteBuffer, 8, byteBuffer.capacity() - 24);
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            int i = 0;
            while (sliceAfterHeader.hasRemaining()) {
                i++;
                if (sliceAfterHeader.remaining() >= 8) {
                    long entryLength = sliceAfterHeader.getLong();
                    // A length below 4 cannot hold the ID, and one beyond int range cannot be
                    // sliced. i numbers records from 1 for the messages.
                    if (entryLength >= 4 && entryLength <= 2147483647L) {
                        int length = (int) entryLength;
                        // The next record's start is computed before the ID is read, so the length
                        // covers ID plus payload. Example: length 12 read with position at 8 puts
                        // the ID at 8..11, the payload at 12..19 and the next record at 20.
                        int position = sliceAfterHeader.position() + length;
                        if (length <= sliceAfterHeader.remaining()) {
                            linkedHashMap.put(Integer.valueOf(sliceAfterHeader.getInt()), sliceBuffer(sliceAfterHeader, length - 4));
                            ((Buffer) sliceAfterHeader).position(position);
                        } else {
                            StringBuilder sb = new StringBuilder(StringDecoder.decryptString(new byte[0], 65));
                            sb.append(i);
                            sb.append(StringDecoder2.decryptString(new byte[0], 125));
                            sb.append(length);
                            sb.append(StringDecoder2.decryptString(new byte[0], 172));
                            sb.append(sliceAfterHeader.remaining());
                            throw new ZipFormatException(sb.toString());
                        }
                    } else {
                        StringBuilder sb2 = new StringBuilder(StringDecoder2.decryptString(new byte[0], 245));
                        sb2.append(i);
                        sb2.append(StringDecoder.decryptString(new byte[0], 83));
                        sb2.append(entryLength);
                        throw new ZipFormatException(sb2.toString());
                    }
                } else {
                    // Fewer than 8 leftover bytes cannot hold a length, so trailing bytes are an
                    // error.
                    StringBuilder sb3 = new StringBuilder(StringDecoder.decryptString(new byte[0], 184));
                    sb3.append(i);
                    throw new ZipFormatException(sb3.toString());
                }
            }
            return linkedHashMap;
        }
        throw new IllegalArgumentException(StringDecoder.decryptString(new byte[0], 201));
    }

    /**
     * Offsets below 32 cannot fit a leading size plus the 24-byte footer. The footer is an 8-byte
     * size followed by the magic. The size excludes the leading 8-byte field, so size + 8 bytes
     * are read, ending at the central directory. Example: size 40 with offset 1000 loads 48 bytes
     * from 952.
     */
    public static ZipSection readSigningBlock(FileChannel fileChannel, long centralDirOffset) throws ZipFormatException, IOException {
        if (centralDirOffset >= 32) {
            fileChannel.position(centralDirOffset - 24);
            ByteBuffer footer = ByteBuffer.allocate(24);
            fileChannel.read(footer);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            // block magic in the last 16 bytes of the footer
            if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
                long sizeInFooter = footer.getLong(0);
                // The size must cover at least the footer and stay small enough that size + 8 fits
                // an int allocation.
                if (sizeInFooter >= footer.capacity() && sizeInFooter <= 2147483639) {
                    int totalSize = (int) (sizeInFooter + 8);
                    long blockOffset = centralDirOffset - totalSize;
                    if (blockOffset >= 0) {
                        fileChannel.position(blockOffset);
                        ByteBuffer block = ByteBuffer.allocate(totalSize);
                        fileChannel.read(block);
                        block.order(ByteOrder.LITTLE_ENDIAN);
                        long sizeInHeader = block.getLong(0);
                        // The matching size at both ends confirms that the block was framed
                        // correctly.
                        if (sizeInHeader == sizeInFooter) {
                            // ZipSection.create receives the whole little-endian block with its
                            // file offset.
                            return ZipSection.create(block, Long.valueOf(blockOffset));
                        }
                        StringBuilder sb = new StringBuilder(StringDecoder2.decryptString(new byte[0], 149));
                        sb.append(sizeInHeader);
                        sb.append(StringDecoder2.decryptString(new byte[0], 85));
                        sb.append(sizeInFooter);
                        throw new ZipFormatException(sb.toString());
                    }
                    StringBuilder sb2 = new StringBuilder(StringDecoder2.decryptString(new byte[0], 60));
                    sb2.append(blockOffset);
                    throw new ZipFormatException(sb2.toString());
                }
                StringBuilder sb3 = new StringBuilder(StringDecoder.decryptString(new byte[0], 205));
                sb3.append(sizeInFooter);
                throw new ZipFormatException(sb3.toString());
            }
            throw new ZipFormatException(StringDecoder.decryptString(new byte[0], 140));
        }
        StringBuilder sb4 = new StringBuilder(StringDecoder.decryptString(new byte[0], 186));
        sb4.append(centralDirOffset);
        throw new ZipFormatException(sb4.toString());
    }

    /**
     * blockSize starts at 24 for the footer and adds 12 per entry for its length and ID, so it
     * counts everything except the leading size field, matching readSigningBlock's size + 8.
     * Example: one 10-byte entry gives blockSize 46 and writes 54 bytes.
     */
    public long writeTo(DataOutput dataOutput) throws IOException {
        long blockSize = 24;
        for (int i = 0; i < this.entries.size(); i++) {
            blockSize += ((ZipEntryBlock) this.entries.get(i)).getBytes().length + 12;
        }
        ByteBuffer headerSize = ByteBuffer.allocate(8);
        headerSize.order(ByteOrder.LITTLE_ENDIAN);
        headerSize.putLong(blockSize);
        ((Buffer) headerSize).flip();
        dataOutput.write(headerSize.array());
        for (int i2 = 0; i2 < this.entries.size(); i2++) {
            ZipEntryBlock zipEntryBlock = (ZipEntryBlock) this.entries.get(i2);
            byte[] bytes = zipEntryBlock.getBytes();
            ByteBuffer entryLength = ByteBuffer.allocate(8);
            entryLength.order(ByteOrder.LITTLE_ENDIAN);
            // Each entry's length counts its 4-byte ID plus payload, as parseEntries expects.
            entryLength.putLong(bytes.length + 4);
            ((Buffer) entryLength).flip();
            dataOutput.write(entryLength.array());
            ByteBuffer entryId = ByteBuffer.allocate(4);
            entryId.order(ByteOrder.LITTLE_ENDIAN);
            entryId.putInt(zipEntryBlock.getId());
            ((Buffer) entryId).flip();
            dataOutput.write(entryId.array());
            dataOutput.write(bytes);
        }
        ByteBuffer footerSize = ByteBuffer.allocate(8);
        footerSize.order(ByteOrder.LITTLE_ENDIAN);
        footerSize.putLong(blockSize);
        ((Buffer) footerSize).flip();
        dataOutput.write(footerSize.array());
        ByteBuffer magicLo = ByteBuffer.allocate(8);
        magicLo.order(ByteOrder.LITTLE_ENDIAN);
        magicLo.putLong(2334950737559900225L);
        ((Buffer) magicLo).flip();
        dataOutput.write(magicLo.array());
        ByteBuffer magicHi = ByteBuffer.allocate(8);
        magicHi.order(ByteOrder.LITTLE_ENDIAN);
        magicHi.putLong(3617552046287187010L);
        ((Buffer) magicHi).flip();
        dataOutput.write(magicHi.array());
        return blockSize;
    }

    /**
     * Returns the live list, so changes to it alter what writeTo serialises.
     */
    public List getEntries() {
        return this.entries;
    }

    /**
     * Entries are written in the order added, and the same ID may be added more than once.
     */
    public void addEntry(ZipEntryBlock zipEntryBlock) {
        this.entries.add(zipEntryBlock);
    }
}
