/*
 * Stores and recovers an encrypted channel string at the tail of a zip file's comment, laid out as
 * encrypted bytes, a 2-byte little-endian length, then ZipConstants.MAGIC as the file's last
 * bytes. writeChannel encrypts first, finds the end-of-central-directory record through
 * ZipEocdLocator, and then either creates a comment or appends after an existing one. It rewrites
 * the record's comment length field at record offset + 20 to match. readChannel, deleteComment and
 * clearComment each parse the same layout backwards from the file end. computeDigest hashes the
 * file with the channel block left out, and encrypt and decrypt each build a 16-byte key from a
 * hex string.
 */
package com.xiaomi.gamecenter.channel.statistics;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.gamecenter.channel.st.qw.ZipCommentUtils;
import com.xiaomi.gamecenter.channel.st.qw.ZipEocdLocator;
import com.xiaomi.gamecenter.channel.statistics.util.HexUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ChannelCommentException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes an encrypted channel string stored in the zip comment of an APK,
 * laid out as: channel data, its 2-byte little-endian length, then the magic marker.
 */
public class ApkChannelComment {

    /**
     * Printed in this order by toString; the static methods here never read or assign them.
     */
    public ZipSection first;
    public ZipSection second;
    public ZipSection third;
    public ZipSection fourth;

    /**
     * Reads the layout backwards: the magic first, then the length just before it, then that many
     * data bytes before the length, which are decrypted and turned into a String.
     */
    public static String readChannel(File file) throws Exception {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, 218));
            byte[] footerMagic = ZipConstants.MAGIC;
            byte[] buffer = new byte[footerMagic.length];


            // A file shorter than the magic gives a negative position, and the seek then throws an
            // IOException.
            long footerLocation = raf.length() - footerMagic.length;

            // Read the magic marker at the very end of the file.
            raf.seek(footerLocation);
            raf.readFully(buffer);

            if (!matchesMagic(buffer)) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 136));
            }

            // The length field sits in the 2 bytes directly before the magic.
            long searchPoint = footerLocation - 2;
            raf.seek(searchPoint);
            // Read the channel data length stored before the magic, then the data itself.
            short commentLength = readShort(raf);
            // The length is read as a signed short, so a stored value of 32768 or more comes back
            // negative and is rejected here, as is zero.
            if (commentLength <= 0) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 195));
            }
            // The data ends where the length field begins; for example, with a 5000-byte file, a
            // magic of m bytes and a length of 32, the data starts at 5000 - m - 2 - 32.
            raf.seek(searchPoint - commentLength);
            byte[] commentData = new byte[commentLength];
            raf.readFully(commentData);
            // Decryption failures reach the caller as the wrapping Exception thrown by decrypt.
            commentData = decrypt(commentData);
            return new String(commentData, StringDecoder.decode(new byte[]{}, 133));
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Returns the hex digest of the file as if the channel block were absent, or null when the
     * file does not end in the magic or the stored length is not positive.
     */
    public static String computeDigest(String fileName, final String algorithm) throws IOException,
            NoSuchAlgorithmException {
        String resultValue = null;
        // Opened outside the try, so a failure to open leaves nothing to close.
        RandomAccessFile raf = new RandomAccessFile(fileName, StringDecoder.decode(new byte[]{}, 134));
        try {
            byte[] footerMagic = ZipConstants.MAGIC;
            byte[] buffer = new byte[footerMagic.length];
            long footerLocation = raf.length() - footerMagic.length;
            raf.seek(footerLocation);
            raf.readFully(buffer);
            if (matchesMagic(buffer)) {
                final int commentMagick = 6;
                byte[] bytes = new byte[1024 * 8];
                long searchPoint = footerLocation - 2;
                raf.seek(searchPoint);
                short commentLength = readShort(raf);
                if (commentLength > 0) {
                    long currentPosition = 0;
                    // The earlier reads moved the pointer to the file end, so hashing restarts
                    // from byte 0.
                    raf.seek(currentPosition);
                    MessageDigest sig = MessageDigest.getInstance(algorithm);
                    //不计入comment 的长度域 和 comment 字段本身
                    long oldLength = raf.length() - (commentLength + commentMagick + 4);//comment 长度
                    while (currentPosition < oldLength) {
                        long rSize = oldLength - currentPosition;
                        if (rSize > bytes.length) {
                            rSize = bytes.length;
                        }
                        // read may return fewer bytes than asked, so the position advances by the
                        // count actually read; -1 ends the loop early.
                        int rLength = raf.read(bytes, 0, (int) rSize);
                        if (rLength == -1) {
                            break;
                        }
                        currentPosition += rLength;
                        sig.update(bytes, 0, rLength);
                    }
                    //digest不计入comment 的长度域的2个字节(为0).
                    sig.update((byte) 0);
                    sig.update((byte) 0);
                    resultValue = HexUtils.toHex(sig.digest());
                    return resultValue;
                }
            }
            return null;
        } finally {
            raf.close();
        }
    }


    /**
     * readFully throws EOFException when fewer than 2 bytes remain; the result is signed,
     * little-endian.
     */
    private static short readShort(DataInput in) throws IOException {
        byte[] bytes = new byte[2];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Only the low 16 bits are kept, so 70000 is written as 4464.
     */
    private static void writeShort(int b, DataOutput out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) b);
        out.write(buffer.array());
    }


    /**
     * Appends the encrypted channel after any existing comment and updates the comment length
     * field. It refuses when ZipCommentUtils.isCommentAt reports true at the record offset. A file
     * that already ends in the magic but has a non-empty comment is left unchanged without an
     * error.
     */
    public static void writeChannel(File originalZipFile, String channel) throws Exception {
        if (originalZipFile == null || !originalZipFile.exists() || !originalZipFile.isFile() || channel == null || channel.isEmpty()) {
            throw new Exception(StringDecoder.decode(new byte[]{}, 47) + originalZipFile
                    + StringDecoder2.decode(new byte[]{}, 228) + channel);
        }
        // Encrypting before opening the file means a cipher failure leaves the file untouched.
        byte[] encrypt = encrypt(channel);
        ZipSection eocd = null;
        if (originalZipFile != null && originalZipFile.exists() && originalZipFile.isFile()) {
            RandomAccessFile rand = new RandomAccessFile(originalZipFile, StringDecoder.decode(new byte[]{}, 5));
            try {
                eocd = ZipEocdLocator.findEocd(rand);
                long offset = eocd.offset();
                // The finally block closes the file before this exception leaves the method.
                if (ZipCommentUtils.isCommentAt(rand, offset)) {
                    // comment exists.
                    throw new ChannelCommentException(StringDecoder.decode(new byte[]{}, 254));
                }
            } finally {
                rand.close();
            }
        }
        // A record of exactly 22 bytes, the fixed size in the ZIP format, carries no comment
        // bytes, so the length field is taken to be the file's last 2 bytes.
        if (eocd.buffer().remaining() == 22) { //没有注释区,创建注释区.
            RandomAccessFile rand = new RandomAccessFile(originalZipFile, StringDecoder.decode(new byte[]{}, 226));
            int newChannelLength = encrypt.length;
            byte[] byEOF = ZipConstants.MAGIC;
            rand.seek(originalZipFile.length() - 2);             //注释长度在文件中的起始位置.最后的2个字节.单位是字节(8bit)
            // With 32 encrypted bytes and a magic of m bytes, the new comment length is 34 + m.
            writeShort(2 + newChannelLength + byEOF.length, rand);         //原注释长度+新注释长度+新注释
            // After the 2-byte write the pointer is at the old file end, so these writes grow the
            // file.
            rand.write(encrypt);
            writeShort(encrypt.length, rand);
            rand.write(byEOF);
            rand.close();
            return;
        }
        // Reached only when the record already has a comment; a file already ending in the magic
        // skips the branch and nothing is written.
        if (!hasMagic(originalZipFile)) {//有注释但不是渠道注释.
            //修改comment Length
            int oldChannelLength = ZipCommentUtils.readCommentLength(eocd.buffer(), 20);
            // With an old comment of 10 bytes and 32 encrypted bytes this is 44, and the field
            // receives 44 + m.
            int newCommentLength = oldChannelLength + encrypt.length + 2;
            byte[] byEOF = ZipConstants.MAGIC;
            RandomAccessFile rand = new RandomAccessFile(originalZipFile, StringDecoder2.decode(new byte[]{}, 206));
            rand.seek(eocd.offset() + 22 - 2);             //注释长度在文件中的起始位置.最后的2个字节.单位是字节(8bit)
            writeShort(newCommentLength + byEOF.length, rand);         //原注释长度+新注释长度+新注释
            //新注释
            rand.seek(eocd.offset() + 22 + oldChannelLength);         //已有注释结束的位置.单位是字节(8bit)
            rand.write(encrypt);
            writeShort(encrypt.length, rand);
            rand.write(byEOF);
            rand.close();
        }
    }

    /**
     * The key checks throw inside the try, so they too come out wrapped in the generic Exception
     * with the original as its cause, after a line is printed.
     */
    public static byte[] encrypt(String jsonStr) throws Exception {
        byte[] key;
        SecretKeySpec secretKeySpec;
        Cipher cipher;

        try {
            key = hexToBytes(StringDecoder2.decode(new byte[]{}, 184));
            if (key == null) {
                System.out.print(StringDecoder.decode(new byte[]{}, 82));
                throw new Exception(StringDecoder2.decode(new byte[]{}, 172));
            }
            // hexToBytes returns null only for an odd-length string; any even-length string other
            // than 32 hex digits fails this check.
            if (key.length != 16) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 140));
            }
            secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 249));
            cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 250));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(jsonStr.getBytes(StringDecoder2.decode(new byte[]{}, 66)));
        } catch (Exception e) {
            System.out.println(StringDecoder2.decode(new byte[]{}, 241));
            throw new Exception(StringDecoder.decode(new byte[]{}, 123), e);
        }
    }

    /**
     * Mirrors encrypt with its own key string; reading back a channel only works if this key
     * equals the one encrypt builds.
     */
    public static byte[] decrypt(byte[] jsonStr) throws Exception {

        byte[] key;
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        try {
            key = hexToBytes(StringDecoder2.decode(new byte[]{}, 181));
            if (key == null) {
                System.out.print(StringDecoder2.decode(new byte[]{}, 94));
                throw new Exception(StringDecoder2.decode(new byte[]{}, 110));
            }
            if (key.length != 16) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 232));
            }
            secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(new byte[]{}, 101));
            cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 122));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(jsonStr);
        } catch (Exception e) {
            System.out.println(StringDecoder2.decode(new byte[]{}, 238));
            throw new Exception(StringDecoder.decode(new byte[]{}, 165), e);
        }
    }

    /**
     * Removes the channel block by first lowering the record's comment length by data length +
     * magic length + 2, then truncating the file by the same amount. It returns true or throws.
     */
    public static boolean deleteComment(File originalZipFile) throws Exception {
        boolean result = true;
        if (originalZipFile == null || !originalZipFile.exists() || !originalZipFile.isFile()) {
            throw new Exception(StringDecoder.decode(new byte[]{}, 49) + originalZipFile);
        }
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(originalZipFile, StringDecoder2.decode(new byte[]{}, 191));
            byte[] footerMagic = ZipConstants.MAGIC;
            byte[] buffer = new byte[footerMagic.length];
            long footerLocation = rand.length() - footerMagic.length;
            rand.seek(footerLocation);
            rand.readFully(buffer);
            if (!matchesMagic(buffer)) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 183));
            }
            long searchPoint = footerLocation - 2;
            rand.seek(searchPoint);
            short commentLength = readShort(rand);
            if (commentLength <= 0) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 216));
            } else {

                // the EOCD's comment length goes back to that of the comment before the channel
                ZipSection eocd = ZipEocdLocator.findEocd(rand);
                // The record must be located before truncation, since setLength only cuts the tail
                // and the length field has to be rewritten in place.
                rand.seek(eocd.offset() + 20);
                // For example, a comment length of 44 + m with 32 channel bytes becomes 10, and
                // the file shrinks by 34 + m bytes.
                writeShort(ZipCommentUtils.readCommentLength(eocd.buffer(), 20) - (commentLength + ZipConstants.MAGIC.length + 2), rand);
                rand.setLength(originalZipFile.length()
                        - (commentLength + ZipConstants.MAGIC.length + 2));
            }
        } finally {
            if (rand != null) {
                rand.close();
            }
        }

        return result;
    }

    private static boolean matchesMagic(byte[] buffer) {
        byte[] magic = ZipConstants.MAGIC;
        if (buffer.length != magic.length) {
            return false;
        }

        for (int i = 0; i < magic.length; i++) {
            if (buffer[i] != magic[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Parses each pair of characters as one base-16 byte, so "0aff" gives {0x0a, -1}. An odd
     * length returns null, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        byte[] reByte;
        int len = str.length();
        if (len % 2 == 1) {
            return null;
        }
        reByte = new byte[len / 2];
        for (int i = 0; i != reByte.length; i++) {
            reByte[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return reByte;
    }


    /**
     * Does the same as deleteComment, but first calls readChannel, so a block that cannot be
     * decrypted stops the call before the file is changed.
     */
    public static boolean clearComment(File originalZipFile) throws Exception {
        boolean result = true;
        if (originalZipFile == null || !originalZipFile.exists() || !originalZipFile.isFile()) {
            throw new Exception(StringDecoder2.decode(new byte[]{}, 52) + originalZipFile);
        }
        ApkChannelComment.readChannel(originalZipFile);
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(originalZipFile, StringDecoder.decode(new byte[]{}, 180));
            byte[] footerMagic = ZipConstants.MAGIC;
            byte[] buffer = new byte[footerMagic.length];
            long footerLocation = rand.length() - footerMagic.length;
            rand.seek(footerLocation);
            rand.readFully(buffer);
            if (!matchesMagic(buffer)) {
                throw new Exception(StringDecoder.decode(new byte[]{}, 153));
            }
            long searchPoint = footerLocation - 2;
            rand.seek(searchPoint);
            short commentLength = readShort(rand);
            if (commentLength <= 0) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 167));
            } else {

                // the EOCD's comment length goes back to that of the comment before the channel
                ZipSection eocd = ZipEocdLocator.findEocd(rand);
                rand.seek(eocd.offset() + 20);
                writeShort(ZipCommentUtils.readCommentLength(eocd.buffer(), 20) - (commentLength + ZipConstants.MAGIC.length + 2), rand);
                rand.setLength(originalZipFile.length()
                        - (commentLength + ZipConstants.MAGIC.length + 2));
            }
        } finally {
            if (rand != null) {
                rand.close();
            }
        }

        return result;
    }

    /**
     * The result is true only when the entry fetched by name and the first entry whose name
     * matches the decoded pattern both exist. An IOException prints its stack trace and yields
     * false; try-with-resources closes the jar.
     */
    public static boolean isJarValid(File zipfile) {
        boolean isValid = true;

        try (JarFile jarFile = new JarFile(zipfile)) {
            JarEntry entry = jarFile.getJarEntry(StringDecoder.decode(new byte[]{}, 247));
            JarEntry rsa = null;

            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry element = entries.nextElement();
                String name = element.getName();
                if (name.matches(StringDecoder2.decode(new byte[]{}, 36))) {
                    rsa = jarFile.getJarEntry(element.getName());
                    break;
                }
            }

            if (entry == null || rsa == null) {
                isValid = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            isValid = false;
        }

        return isValid;
    }


    /**
     * Compares only the file's last MAGIC.length bytes; writeChannel uses it to tell its own block
     * from a foreign comment.
     */
    private static boolean hasMagic(File originalZipFile) throws IOException {
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(originalZipFile, StringDecoder2.decode(new byte[]{}, 220));
            long footerLocation = rand.length() - ZipConstants.MAGIC.length;
            byte[] buffer = new byte[ZipConstants.MAGIC.length];
            rand.seek(footerLocation);
            rand.readFully(buffer);
            return matchesMagic(buffer);
        } finally {
            if (rand != null)
                rand.close();
        }
    }

    /**
     * Joins the four sections with decoded labels; a null section prints as "null".
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 12)
                + first +
                StringDecoder2.decode(new byte[]{}, 123) + second +
                StringDecoder.decode(new byte[]{}, 141) + third +
                StringDecoder2.decode(new byte[]{}, 132) + fourth;
    }

}
