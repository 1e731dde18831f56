/*
 * Builds small ZIP files, wraps some of them with an APK signing block, and checks
 * ZipEntryBlock.writeToFile and ZipWriter.processBlock against the result. zip writes the archive,
 * signed inserts the block in front of the central directory and patches the end record,
 * signingBlockEntries reads the block back through ZipArchive, and assertValidZip reopens the file
 * with java.util.zip. All files live in a TemporaryFolder, so each test starts with new ones.
 */
package com.xiaomi.gamecenter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.device.info.DeviceInfo;
import com.xiaomi.gamecenter.channel.frs.ZipArchive;
import com.xiaomi.gamecenter.channel.frs.ZipEntryBlock;
import com.xiaomi.gamecenter.channel.frs.ZipFormatException;
import com.xiaomi.gamecenter.channel.frs.ZipWriter;
import com.xiaomi.gamecenter.channel.statistics.ZipSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * IDs of the two signing-block entries; each entry is written as an 8-byte length, the 4-byte
     * ID and then the data.
     */
    private static final int V3_SIGNATURE = 0xf05368c0;
    private static final int CHANNEL_BLOCK = 0x4d494859;
    private static final byte[] V3_DATA = "v3 signature".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] CHANNEL_DATA = "channel block data".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip(String comment) throws IOException {
        File file = folder.newFile();
        // Two entries with known content; a non-null comment ends up after the
        // end-of-central-directory record.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[]{"AndroidManifest.xml", "classes.dex"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes(StandardCharsets.US_ASCII));
                out.closeEntry();
            }
            out.setComment(comment);
        }
        return file;
    }

    private static byte[] le(long value, int size) {
        // Writes the value as 8 little-endian bytes and keeps the first size of them, which are
        // the low-order ones; le(V3_SIGNATURE, 4) keeps the int's own four bytes even though the
        // int is sign-extended to a long.
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value);
        byte[] out = new byte[size];
        System.arraycopy(buffer.array(), 0, out, 0, size);
        return out;
    }

    /** The ZIP with an APK signing block holding the given entries put before its central directory. */
    private File signed(File zip, boolean withChannelBlock) throws IOException {
        byte[] all = Files.readAllBytes(zip.toPath());
        ByteBuffer eocd = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is at least 22 bytes long, so the scan starts there
        // and walks back over any comment until it meets the record's signature.
        int eocdOffset = all.length - 22;
        while (eocd.getInt(eocdOffset) != 0x06054b50) {
            eocdOffset--;
        }
        // Offset 16 of that record holds where the central directory starts, which is also where
        // the signing block goes.
        int centralDir = eocd.getInt(eocdOffset + 16);
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        pairs.write(le(4 + V3_DATA.length, 8));
        pairs.write(le(V3_SIGNATURE, 4));
        pairs.write(V3_DATA);
        if (withChannelBlock) {
            pairs.write(le(4 + CHANNEL_DATA.length, 8));
            pairs.write(le(CHANNEL_BLOCK, 4));
            pairs.write(CHANNEL_DATA);
        }
        // The size field counts the pairs, the second size field and the 16-byte magic, but not
        // itself: with the channel entry the pairs take 24 + 30 = 54 bytes, so size is 78 and the
        // block adds 86 bytes.
        long size = pairs.size() + 24;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(all, 0, centralDir);
        out.write(le(size, 8));
        pairs.writeTo(out);
        out.write(le(size, 8));
        out.write("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        out.write(all, centralDir, all.length - centralDir);
        byte[] result = out.toByteArray();
        // The end record moved by size + 8 bytes, so its central-directory offset must grow by the
        // same amount; otherwise it would point into the signing block.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(eocdOffset + (int) size + 8 + 16, centralDir + (int) size + 8);
        File file = folder.newFile();
        Files.write(file.toPath(), result);
        return file;
    }

    private static void assertValidZip(File file) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            assertEquals("content of classes.dex",
                    new String(zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    private static Map<Integer, ByteBuffer> signingBlockEntries(File file) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Gets the comment length, then the central-directory offset and then the block
            // through ZipArchive, and maps each entry ID to its data.
            long commentLength = ZipArchive.findCommentLength(raf.getChannel());
            long centralDir = ZipArchive.readLittleEndianInt(raf.getChannel(), commentLength);
            ZipSection block = ZipArchive.readSigningBlock(raf.getChannel(), centralDir);
            return ZipArchive.parseEntries(block.buffer());
        }
    }

    @Test
    public void theChannelBlockIsTakenOutOfTheSigningBlockLeavingAValidZip() throws Exception {
        File apk = signed(zip("a comment"), true);
        long before = apk.length();
        assertTrue(signingBlockEntries(apk).containsKey(CHANNEL_BLOCK));

        // Removing the channel pair drops its 8-byte length, its 4-byte ID and its 18 data bytes,
        // so the file shrinks by 30 while the v3 data and the comment stay.
        ZipEntryBlock.writeToFile(apk, false);

        assertValidZip(apk);
        Map<Integer, ByteBuffer> entries = signingBlockEntries(apk);
        assertFalse(entries.containsKey(CHANNEL_BLOCK));
        ByteBuffer v3 = entries.get(V3_SIGNATURE);
        byte[] data = new byte[v3.remaining()];
        v3.get(data);
        assertArrayEquals(V3_DATA, data);
        assertEquals(before - 12 - CHANNEL_DATA.length, apk.length());
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("a comment", zip.getComment());
        }
    }

    @Test
    public void aFileWithoutTheChannelBlockIsLeftAsItIs() throws Exception {
        File apk = signed(zip(null), false);
        byte[] before = Files.readAllBytes(apk.toPath());

        // With no channel entry, writeToFile changes no byte, whereas processBlock with true
        // treats the missing entry as an error.
        ZipEntryBlock.writeToFile(apk, false);

        assertArrayEquals(before, Files.readAllBytes(apk.toPath()));
        try {
            ZipWriter.processBlock(apk, CHANNEL_BLOCK, true);
            fail("a missing block that must be there is an error");
        } catch (ZipFormatException expected) {
        }
    }

    @Test
    public void aZipWithoutSigningBlockIsRefused() throws Exception {
        File plain = zip(null);
        byte[] before = Files.readAllBytes(plain.toPath());
        try {
            ZipEntryBlock.writeToFile(plain, false);
            fail("no signing block");
        } catch (ZipFormatException expected) {
        }
        // The refusal comes before any write, so every byte stays as it was.
        assertArrayEquals(before, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void theAppsPackageFileWithoutAChannelReadsAsNone() throws Exception {
        // Points the application's package path at a plain ZIP, for which getChannel yields an
        // empty channel.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = zip(null).getPath();
        assertEquals("", DeviceInfo.getChannel());
    }
}
