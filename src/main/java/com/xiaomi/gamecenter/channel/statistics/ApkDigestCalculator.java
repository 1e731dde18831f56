/*
 * Computes a hex digest of an APK file as if one ID-value pair were absent from its APK signing
 * block. computeFileDigest finds the ZIP end-of-central-directory (EOCD) record and checks the
 * central directory bounds. It reads the signing block just before the central directory and
 * splits it into ID-to-value pairs with buildIdValuesPair. It then drops one pair and rebuilds the
 * block with buildBytes. Finally it streams the file into a MessageDigest, putting the rebuilt
 * block in place of the original and adjusting the EOCD's central-directory offset for the size
 * difference.
 */
package com.xiaomi.gamecenter.channel.statistics;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.gamecenter.channel.st.qw.ApkSigningException;
import com.xiaomi.gamecenter.channel.st.qw.ByteBufferUtils;
import com.xiaomi.gamecenter.channel.st.qw.ZipCommentUtils;
import com.xiaomi.gamecenter.channel.st.qw.ZipEocdLocator;
import com.xiaomi.gamecenter.channel.statistics.util.HexUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApkDigestCalculator {

    /**
     * The two longs that must close the signing block footer, read little-endian at footer offsets
     * 8 and 16; buildBytes writes them and computeFileDigest checks them.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;

    private final ByteBuffer eocdBuffer;
    private final long signingBlockOffset;
    private final long centralDirOffset;
    private final long eocdOffset;
    private final ByteBuffer centralDirBuffer;
    public ApkDigestCalculator(ByteBuffer eocdBuf, long signBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer centralDirBuffer){
        this.eocdBuffer = eocdBuf;
        this.signingBlockOffset = signBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.centralDirBuffer = centralDirBuffer;
    }


    /**
     * Reads exactly length bytes at offset into a new little-endian heap buffer. Its position
     * stays 0, so remaining() equals length, which computeFileDigest later relies on to recover
     * section sizes.
     */
    private static ByteBuffer createByteBufferFromFileChannel(RandomAccessFile file, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        file.seek(offset);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        return buffer;
    }

    /**
     * 用给定的子块重新构建签名块
     * @param idValues 子块id到子块内容的映射
     * @return 返回签名块
     */
    private static ByteBuffer buildBytes(Map<Integer, ByteBuffer> idValues) {

        if (idValues == null || idValues.isEmpty()) {
            throw new RuntimeException(StringDecoder2.decode(new byte[]{}, 106));
        }
        // The size field counts every pair plus the trailing 8-byte size copy and 16 magic bytes,
        // hence the starting 24. Each pair adds 8 length bytes, 4 ID bytes and its value. Example:
        // one 10-byte value gives 24 + 22 = 46.
        long sum = 24;
        for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
            sum += entry.getValue().remaining() + 12;
        }

        // The leading size field itself is not counted in sum, so the buffer is 8 bytes larger;
        // for the example above, 54 bytes.
        int resultSize = 8 + (int) sum;
        ByteBuffer buffer = ByteBuffer.allocate(resultSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(sum);
        for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
            final ByteBuffer value = entry.getValue();
            // A pair's length covers the 4-byte ID plus the value, not the length field itself.
            buffer.putLong(value.remaining() + 4);
            buffer.putInt(entry.getKey());
            buffer.put(value.array(), value.arrayOffset() + value.position(), value.remaining());
        }
        buffer.putLong(sum);
        buffer.putLong(APK_SIG_BLOCK_MAGIC_LO);
        buffer.putLong(APK_SIG_BLOCK_MAGIC_HI);
        // The layout must fill the buffer exactly; leftover space means the computed size and the
        // written bytes disagree.
        if (buffer.remaining() > 0){
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 239));
        }
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * 构建一个map，对APK进行解析，key表明子块id，value是子块内容
     * @param buffer 签名块内容
     * @return 返回map
     * @throws ApkSigningException 签名块格式不正确时抛出
     */
    private static Map<Integer, ByteBuffer> buildIdValuesPair(ByteBuffer buffer) throws ApkSigningException {
        // Every getLong and getInt below assumes little-endian order, so other orders are rejected
        // up front.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder2.decode(new byte[]{}, 74));
        }
        // Pairs are read starting past the 8-byte leading size field; the capacity − 24 bound
        // reflects the trailing size copy and two magic longs.
        ByteBuffer pairBuffer = ByteBufferUtils.slice(buffer,
                8,
                buffer.capacity() - 8 - 16);
        // LinkedHashMap keeps the pairs in file order, so buildBytes reassembles them in the same
        // order; a repeated ID keeps only its last value.
        Map<Integer, ByteBuffer> signerBlocks = new LinkedHashMap<>();
        // Counts pairs for the error messages only.
        int position = 0;
        while (pairBuffer.hasRemaining()) {
            position += 1;
            if (pairBuffer.remaining() < 8) {
                throw new ApkSigningException(StringDecoder.decode(new byte[]{}, 96)
                        + position );
            }
            long length = pairBuffer.getLong();
            // A length below 4 cannot hold the ID, and one above Integer.MAX_VALUE cannot be cast
            // to int.
            if (length < 4 ||
                    length > Integer.MAX_VALUE) {
                throw new ApkSigningException(StringDecoder.decode(new byte[]{}, 179)
                        + position + StringDecoder.decode(new byte[]{}, 227) + length);

            }
            // Computed before the ID is read so parsing resumes right after this pair's value,
            // whatever position readSlice leaves behind.
            int nextPosition = pairBuffer.position() + (int) length;
            if ((int) length > pairBuffer.remaining()) {
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 190)
                        + position + StringDecoder.decode(new byte[]{}, 136) + (int) length + StringDecoder2.decode(new byte[]{}, 133)
                        + pairBuffer.remaining());
            }
            Integer key = pairBuffer.getInt();
            ByteBuffer value = ByteBufferUtils.readSlice(pairBuffer, (int)(length - 4));
            signerBlocks.put(key, value);
            ((Buffer) pairBuffer).position(nextPosition);
        }
        // A block with no pairs at all is rejected.
        if (signerBlocks.isEmpty()) {
            throw new ApkSigningException(
                    StringDecoder.decode(new byte[]{}, 86) + position);
        }
        return signerBlocks;
    }

    /**
     * 计算文件的digest
     * @param filePath apk文件路径
     * @param algorithm 摘要算法
     * @return 返回摘要后把值映射为hexString
     * @throws ApkSigningException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static String computeFileDigest(String filePath, String algorithm) throws ApkSigningException, IOException, NoSuchAlgorithmException {
        File apk = new File(filePath);
        // A missing file yields null rather than an exception.
        if(!apk.exists()){
            return null;
        }

        RandomAccessFile file = new RandomAccessFile(apk, StringDecoder.decode(new byte[]{}, 146));
        try {
            ZipSection res = ZipEocdLocator.findEocd(file);
            ByteBuffer eocd = res.getFirst();
            long eocdOffset = res.getSecond();
            if(ZipCommentUtils.isUnsupportedZip(file, eocdOffset)){
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 129));
            }
            long cdStartOffset = ZipCommentUtils.getCentralDirOffset(eocd);
            // The central directory must start no later than the EOCD.
            if (cdStartOffset > eocdOffset) {
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 184)
                        + cdStartOffset + StringDecoder2.decode(new byte[]{}, 120)
                        + eocdOffset);
            }
            long cdSize = ZipCommentUtils.getCentralDirSize(eocd) + cdStartOffset;
            // Start plus size must land exactly on the EOCD, so nothing lies between the central
            // directory and the EOCD.
            if (cdSize != eocdOffset) {
                throw new ApkSigningException(
                        StringDecoder2.decode(new byte[]{}, 231));

            }
            // There must be room before the central directory for at least the 8-byte leading size
            // plus the 24-byte footer.
            if (cdStartOffset < 32) {
                throw new ApkSigningException(StringDecoder.decode(new byte[]{}, 0)
                        + cdStartOffset);
            }
            ByteBuffer footer = ByteBuffer.allocate(
                    8   // block length
                            + 16);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            // The footer is the last 24 bytes before the central directory: the block size at 0,
            // then the two magic longs.
            file.seek(cdStartOffset - footer.capacity());
            file.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if ((footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO)
                    || (footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI)) {
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 92));
            }
            long apkSigBlockSizeInFooter = footer.getLong(0);
            // The size must at least cover the footer, and adding the 8-byte leading field must
            // still fit in an int.
            if ((apkSigBlockSizeInFooter < footer.capacity())
                    || (apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8)) {
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 142)
                        + apkSigBlockSizeInFooter);

            }
            // Example: a footer size of 4088 gives a 4096-byte block starting 4096 bytes before
            // the central directory.
            int totalSize = (int) (8 + apkSigBlockSizeInFooter);
            long apkSigBlockOffset = cdStartOffset - totalSize;
            if (apkSigBlockOffset < 0) {
                throw new ApkSigningException(
                        StringDecoder2.decode(new byte[]{}, 65) + apkSigBlockOffset);

            }
            ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
            file.seek(apkSigBlockOffset);
            file.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
            long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
            // The leading and trailing size copies must agree.
            if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
                throw new ApkSigningException(
                        StringDecoder2.decode(new byte[]{}, 245)
                                + apkSigBlockSizeInHeader + StringDecoder2.decode(new byte[]{}, 207) + apkSigBlockSizeInFooter);
            }
            ZipSection apkSigningBlockPair = ZipSection.of(apkSigBlock, Long.valueOf(apkSigBlockOffset));
            ZipSection centralDirectoryPair = ZipSection.of(createByteBufferFromFileChannel(file, cdStartOffset, (int)(eocdOffset - cdStartOffset)), Long.valueOf(cdStartOffset));
            // Everything before the signing block is loaded into memory as the content-entries
            // section.
            ZipSection contentEntriesPair = ZipSection.of(createByteBufferFromFileChannel(file, 0, (int) apkSigningBlockPair.getSecond().longValue()), Long.valueOf(0L));
            ApkSectionInfo sections = new ApkSectionInfo();
            sections.contentEntries = contentEntriesPair;
            sections.signingBlock = apkSigningBlockPair;
            sections.centralDirectory = centralDirectoryPair;
            sections.eocd = res;

            Map<Integer, ByteBuffer> idValues = buildIdValuesPair(apkSigningBlockPair.getFirst());
            // A signing block without a pair under ID -262969152 is rejected outright.
            if (!idValues.containsKey(-262969152)) {
                throw new ApkSigningException(StringDecoder2.decode(new byte[]{}, 153));
            }
            // When no pair has ID 1296648281 there is nothing to strip, and null is returned.
            if (!idValues.containsKey(1296648281)) {
                return null;
            }
            else {
                idValues.remove(1296648281);
                ByteBuffer newSignBlock = buildBytes(idValues);
                byte[] newSignBlockByteArray = newSignBlock.array();
                int offset = 0;
                MessageDigest messageDigest = null;
                /**
                 * signBlockOffset:签名块开始的位置
                 * signBlockLength:原签名块的长度
                 * centralDirOffsetInFile:centralDir开始的位置
                 * cdOffsetFieldPosition：EOCD中centralDir偏移字段的位置
                 */

                int signBlockOffset = sections.contentEntries.getFirst().remaining();
                // Because these buffers were never read from, remaining() gives each section's
                // full length.
                long signBlockLength = sections.signingBlock.getFirst().remaining();
                long centralDirOffsetInFile = sections.centralDirectory.getSecond();
                int cdOffsetFieldPosition = (int) sections.eocd.getSecond().longValue();
                // The central directory offset sits 16 bytes into the EOCD record, per the ZIP
                // format.
                cdOffsetFieldPosition += 16;
                file.close();
                file = new RandomAccessFile(filePath, StringDecoder2.decode(new byte[]{}, 41));
                byte[] contentBuff = new byte[8192]; //8Kb
                int length;
                long fileLength = file.length();
                boolean finishedSignBlock = false;
                boolean finishedSetEocd = false;
                boolean finishedSeekingCompensation = false;
                boolean finishedSeekingOffsetInCompensation = false;
                messageDigest = MessageDigest.getInstance(algorithm);
                // offset mirrors the file pointer. Example: a 10000-byte content section, a
                // 4096-byte block and an EOCD at 15000. Reads stop at 10000, the new block is
                // hashed, and the seek to 14096 is matched by offset += 4096. Reads then stop at
                // 15016, where the patched offset is substituted.
                while (offset < fileLength) {
                    if(finishedSignBlock && !finishedSeekingCompensation){
                        //用新签名块代替原签名块求摘要，然后跳过原签名块
                        messageDigest.update(newSignBlockByteArray);
                        file.seek(centralDirOffsetInFile);
                        finishedSeekingCompensation = true;
                        offset += signBlockLength;
                    }
                    if(finishedSetEocd && !finishedSeekingOffsetInCompensation){
                        //EOCD中的centralDir偏移按新旧签名块的长度差修正后求摘要
                        int offsetToEocd = (int)(centralDirOffsetInFile - (signBlockLength - newSignBlock.remaining()));
                        // Written low byte first to match the little-endian EOCD field whose 4
                        // original bytes are skipped next.
                        messageDigest.update((byte) (offsetToEocd & 0xFF));
                        messageDigest.update((byte) ((offsetToEocd >> 8) & 0xFF));
                        messageDigest.update((byte) ((offsetToEocd >> 16) & 0xFF));
                        messageDigest.update((byte) ((offsetToEocd >>> 24) & 0xFF));
                        file.skipBytes(4);
                        offset += 4;
                        finishedSeekingOffsetInCompensation = true;
                    }
                    int read;
                    // Shortens the read so it ends exactly at the signing block start; the next
                    // pass hashes the rebuilt block instead of the original.
                    if(!finishedSignBlock && ( offset + contentBuff.length > signBlockOffset)){
                         read = (int) (signBlockOffset - offset);
                         finishedSignBlock = true;
                    }
                    else if(!finishedSetEocd && ( offset + contentBuff.length > cdOffsetFieldPosition)){
                        read = (int)(cdOffsetFieldPosition - offset);
                        finishedSetEocd = true;
                    }
                    else {
                        // Otherwise reads a full 8 KB chunk, or whatever remains of the file.
                        read = (int)(((fileLength - offset) > contentBuff.length) ? contentBuff.length : (fileLength - offset));
                    }

                    length = file.read(contentBuff, 0, read);
                    if (length == -1) { // reach end of file
                        break;
                    }
                    // Advances by the bytes actually read, which may be fewer than requested.
                    offset += length;
                    messageDigest.update(contentBuff, 0, length);

                }
                file.close();
                return HexUtils.toHex(messageDigest.digest());
            }
        } finally {
            // Releases the handle on every exit path, including the validation exceptions above.
            file.close();
        }
    }

}
