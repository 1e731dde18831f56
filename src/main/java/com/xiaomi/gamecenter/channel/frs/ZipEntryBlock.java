/*
 * Holds one entry for ZipArchive.writeTo: an ID and a little-endian buffer whose remaining bytes
 * are the payload. size records that payload plus 12 bytes of length and ID framing.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.crypto.strings.StringDecoder2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ZipEntryBlock {
    private final ByteBuffer data;
    private final int id;
    private final int size;

    public ZipEntryBlock(int id, ByteBuffer byteBuffer) {
        this.id = id;
        // Big-endian buffers are rejected. The buffer is kept by reference, so later moves of its
        // position or limit change what getBytes returns.
        if (byteBuffer.order() == ByteOrder.LITTLE_ENDIAN) {
            this.data = byteBuffer;
            this.size = byteBuffer.remaining() + 12;
            return;
        }
        throw new IllegalArgumentException(StringDecoder2.decryptString(new byte[0], 166));
    }

    public static void writeToFile(File file, boolean z) throws ZipFormatException, IOException {
        ZipWriter.processBlock(file, 1296648281, false);
    }

    public int getId() {
        return this.id;
    }

    public byte[] getBytes() {
        // Needs an array-backed buffer and copies from position to limit, shifted by arrayOffset.
        // Example: offset 4, position 2 and limit 10 copy backing indices 6 to 13.
        byte[] array = this.data.array();
        int arrayOffset = this.data.arrayOffset();
        return Arrays.copyOfRange(array, this.data.position() + arrayOffset, arrayOffset + this.data.limit());
    }

    public int getSize() {
        return this.size;
    }
}
