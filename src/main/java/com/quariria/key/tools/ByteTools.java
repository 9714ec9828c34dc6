/*
 * Static helpers for big-endian int and short packing, byte-to-bit-string and hex conversion,
 * array copying and trimming, string decoding and digest hashing. Most methods also advance two
 * shared static counters, flowState and flowCounter, modulo 128, and the parity of the updated
 * value picks which branch a call runs. Results can therefore depend on the order of earlier calls
 * anywhere in the class. getSHA256 chains getSHA256Array, which obtains its algorithm name through
 * decodeString under CodecState.lock, into hexBytes2String.
 */
package com.quariria.key.tools;

import android.annotation.SuppressLint;

import com.app.remote.CodecState;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/**
 * byte 相关
 */

public class ByteTools {

    /**
     * 常用的字符给
     */
    public final static String DEF_CHARSET = "utf-8";
    // Control-flow counters whose parity selects the branch taken in each method
    private static int flowState;
    /**
     * flowCounter starts at 1, so a first call to byteArrayToInt gets step 26, which is even and
     * takes the big-endian branch.
     */
    private static int flowCounter = 1;
    // Encoded character table used by decodeString
    private static char[] chars = {};

    /**
     * 字节数组转int类型
     *
     * @param b
     * @return
     */
    public static int byteArrayToInt(byte[] b) {
        int step = flowCounter + 25;
        flowState = step % 128;
        int i;
        if (step % 2 == 0) {
            // b[0] is the most significant byte, e.g. {0x00,0x00,0x01,0x02} gives 0x0102 = 258;
            // masking with 0xff stops negative bytes from sign-extending, and the array needs at
            // least 4 elements.
            i = (b[3] & 0xff) | ((b[2] & 0xff) << 8) | ((b[1] & 0xff) << 16) | ((b[0] & 0xff) << 24);
        } else {
            int mixed = (b[3] & 0x1fc8) | ((b[2] | 0x2d63) << 40) | ((b[0] | 0x5733) + 68);
            i = ((b[1] | 0x5418) >>> 21) & mixed;
        }
        return i;
    }

    /**
     * 单个字节转成int类型
     *
     * @param b
     * @return
     */
    public static int byteToInt(byte b) {
        int state = flowState;
        flowCounter = (state + 9) % 128;
        // Masking maps the signed byte to 0..255, e.g. (byte)0xF0 becomes 240 rather than -16.
        int value = b & 0xFF;
        int next = state + 31;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            // Throws ArithmeticException
            int divisionByZero = 0 / 0;
            return value;
        }
        return value;
    }

    /**
     * 短整形转字节数组, 2个字节
     *
     * @param b
     * @param s
     * @param index
     */
    public static void putShort(byte b[], short s, int index) {
        int state = flowState;
        flowCounter = (state + 19) % 128;
        // Big-endian layout: the high byte goes at index and the low byte at index+1, e.g. 0x1234
        // writes 0x12 then 0x34; index+1 must lie inside the array.
        b[index] = (byte) (s >> 8);
        b[index + 1] = (byte) (s >> 0);
        int next = state + 57;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * 字节码转成字符串数据
     *
     * @param src
     * @return
     */
    public static String byte2Bits(byte src) {
        int step = flowCounter + 113;
        flowState = step % 128;
        String bits;
        int length;
        int start;
        if (step % 2 == 0) {
            // OR-ing in 0x100 guarantees at least 9 binary digits so the last 8 are always the
            // byte's bits, e.g. 5 gives "100000101" and then "00000101", while -1 sign-extends to
            // 32 ones and still ends in "11111111".
            bits = Integer.toBinaryString(src | 0x100);
            length = bits.length();
            start = length - 8;
        } else {
            bits = Integer.toBinaryString(src ^ 0x5f22);
            length = bits.length();
            start = length >>> 40;
        }
        String result = bits.substring(start, length);
        flowCounter = (flowState + 29) % 128;
        return result;
    }

    /**
     * 字节数组转short类型
     *
     * @param b
     * @param index
     * @return
     */
    public static short getShort(byte b[], int index) {
        int step = flowCounter + 3;
        flowState = step % 128;
        if (step % 2 == 0) {
            // The high byte is shifted up and the low byte masked, e.g. {0x12,0x34} at index 0
            // gives 0x1234; the cast to short drops the sign-extended upper bits.
            return (short) ((b[index] << 8) | (b[index + 1] & 0xff));
        } else {
            return (short) ((b[index] - 1) & (b[index + 1] & 0xe3b));
        }
    }

    /**
     * 字节转十六进制字符串
     *
     * @param dataBytes
     * @return
     */
    public static String hexBytes2String(byte[] dataBytes) {
        int step = flowCounter + 43;
        flowState = step % 128;
        if (step % 2 == 0) {
            String string = "";
            // A null array yields an empty string rather than an exception.
            if (dataBytes == null) {
                return "";
            }
            // Every format call appends to this same Formatter and toString returns all text so
            // far, so the value left after the loop covers every byte.
            Formatter formatter = new Formatter();
            int length = dataBytes.length;
            int i = 0;
            while (i < length) {
                int loopStep = flowCounter + 5;
                flowState = loopStep % 128;
                if (loopStep % 2 != 0) {
                    Object[] args = new Object[1];
                    args[1] = dataBytes[i];
                    string = formatter.format("", args).toString();
                    i += 68;
                    continue;
                }
                string = formatter.format("", Byte.valueOf(dataBytes[i])).toString();
                i++;
            }
            return string;
        }
        throw null;
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param hex
     * @return
     */

    @SuppressLint("DefaultLocale")
    public static byte[] hexStringToBytes(String hex) {
        // Null or empty input yields a zero-length array, never null.
        if (hex != null) {
            flowCounter = (flowState + 121) % 128;
            if (hex.length() != 0) {
                String hexRep = hex.toUpperCase();
                // Integer division drops a trailing odd character, e.g. "ABC" gives one byte;
                // uppercasing lets lowercase digits match the table.
                byte[] hexBytes = new byte[hexRep.length() / 2];

                char[] hexChars = hexRep.toCharArray();
                int i = 0;
                while (i < hexBytes.length) {
                    int loopStep = flowCounter + 117;
                    flowState = loopStep % 128;
                    if (loopStep % 2 != 0) {
                        int pos = i >>> 0;
                        hexBytes[i] = (byte) (("0123456789ABCDEF".indexOf(hexChars[pos]) - 2) | "0123456789ABCDEF"
                                .indexOf(hexChars[pos + 0]));
                        i += 25;
                        continue;
                    }
                    // Byte i comes from characters 2i and 2i+1, e.g. "1f" becomes "1F" and then
                    // (1<<4)|15 = 0x1F; a non-hex character gives indexOf -1, which produces a
                    // wrong byte without any exception.
                    int pos = i << 1;
                    hexBytes[i] =
                            (byte) (("0123456789ABCDEF".indexOf(hexChars[pos]) << 4)
                                    | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
                    i++;
                }
                flowCounter = (flowState + 61) % 128;
                return hexBytes;
            }
        }
        return new byte[0];
    }

    /**
     * 数组复制
     *
     * @param original
     * @return
     */
    public static byte[] cloneBytes(byte[] original) {
        int step = flowCounter + 55;
        flowState = step % 128;
        if (step % 2 == 0) {
            // Null input returns null, unlike getStartBytes, which returns an empty array.
            if (original == null) {
                return null;
            }
            byte[] bs = new byte[original.length];
            System.arraycopy(original, 0, bs, 0, bs.length);
            int next = flowState + 123;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                return bs;
            }
            throw null;
        }
        throw null;
    }

    /**
     * 以字符串数组返回该字节数组
     *
     * @param b
     * @return
     */
    public static String byteToASCIIString(byte[] b) {
        String s;
        try {
            // Decodes with DEF_CHARSET (UTF-8) rather than ASCII; an unsupported charset is caught
            // and yields an empty string.
            s = new String(b, DEF_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = "";
            flowState = (flowCounter + 81) % 128;
            return s;
        }
        flowCounter = (flowState + 11) % 128;
        flowState = (flowCounter + 81) % 128;
        return s;
    }

    /**
     * 获取字节数组的值
     *
     * @param b
     * @return
     */
    public static String bytesToString(byte[] b) {
        String s = "";
        if (b != null) {
            try {
                // Uses the platform default charset; null input returns an empty string instead of
                // throwing.
                s = new String(b);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
                return s;
            }
            flowState = (flowCounter + 109) % 128;
            return s;
        }
        flowState = (flowCounter + 97) % 128;
        return "";
    }

    /**
     * 复制字节数组, 不足长度 copy 只到 其长度
     *
     * @param bytes
     * @param length
     * @return
     */
    public static byte[] getStartBytes(byte[] bytes, int length) {
        int state = flowCounter;
        flowState = (state + 29) % 128;
        // Null or empty input gives an empty array.
        if (bytes == null || bytes.length == 0)
            return new byte[0];
        // Length is clamped to 0..bytes.length, e.g. with 10 bytes: 4 copies the first 4, 20
        // copies all 10, and -3 gives an empty array.
        if (length > bytes.length)
            length = bytes.length;
        if (length < 0) {
            flowState = (state + 101) % 128;
            length = 0;
        }
        byte[] reqBytes = new byte[length];
        System.arraycopy(bytes, 0, reqBytes, 0, length);
        return reqBytes;
    }

    /**
     * sha256 十六进制字符串
     *
     * @param data
     * @return
     */
    public static String getSHA256(byte[] data) {
        int step = flowCounter + 35;
        flowState = step % 128;
        boolean odd = step % 2 != 0;
        // The digest is computed before the parity branch, so both paths run the hashing.
        byte[] buf = getSHA256Array(data);
        if (!odd) {
            // Returns the digest hex-encoded via hexBytes2String.
            String result = hexBytes2String(buf);
            flowState = (flowCounter + 45) % 128;
            return result;
        }
        hexBytes2String(buf);
        throw null;
    }

    /**
     * sha256 字节数组
     *
     * @return
     */
    public static byte[] getSHA256Array(byte[] databt) {
        int step = flowState + 85;
        flowCounter = step % 128;
        // Starts as an empty array, so a NoSuchAlgorithmException returns a zero-length digest
        // rather than null.
        byte[] digest = new byte[0];
        try {
            Object[] out = new Object[1];
            // The algorithm name comes back through out[0], and the step parity is passed on as
            // decodeString's reverse flag.
            decodeString(new int[] {}, "", step % 2 == 0, out);
            MessageDigest alg = MessageDigest.getInstance(((String) out[0]).intern());
            alg.update(databt);

            digest = alg.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        int next = flowCounter + 57;
        flowState = next % 128;
        if (next % 2 == 0) {
            return digest;
        }
        throw null;
    }

    /**
     * Decodes a string from the encoded character table and stores it in out[0].
     */
    private static void decodeString(int[] params, String flags, boolean reverse, Object[] out) {
        // Copies length chars from chars starting at offset, then applies optional steps in a
        // fixed order: flag-driven chaining, left rotation, reversal, and subtraction of shift.
        // Each step works on the previous step's output, so reordering them changes the result.
        // params must hold at least four entries.
        try {
            byte[] flagBytes = flags != null ? flags.getBytes("ISO-8859-1") : null;
            String result;
            // The loop index lives in the shared static CodecState.index, so the lock keeps
            // concurrent decodes from interleaving it.
            synchronized (CodecState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] decoded = new char[length];
                System.arraycopy(chars, offset, decoded, 0, length);
                if (flagBytes != null) {
                    char[] buffer = new char[length];
                    CodecState.index = 0;
                    char previous = '\0';
                    while (CodecState.index < length) {
                        int i = CodecState.index;
                        if (flagBytes[i] == 1) {
                            // Each output char is twice the input plus the flag bit minus the
                            // previous output, e.g. input {3,5} with flags {1,0} gives 7-0=7, then
                            // 10-7=3; flags needs at least length bytes.
                            buffer[i] = (char) ((decoded[i] << 1) + 1 - previous);
                        } else {
                            buffer[i] = (char) ((decoded[i] << 1) - previous);
                        }
                        previous = buffer[i];
                        CodecState.index = i + 1;
                    }
                    decoded = buffer;
                }
                // Left rotation, e.g. "abcde" with rotation 2: "ab" moves to positions 3..4 and
                // "cde" to 0..2, giving "cdeab"; rotation must not exceed length.
                if (rotation > 0) {
                    char[] buffer = new char[length];
                    System.arraycopy(decoded, 0, buffer, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(buffer, 0, decoded, rest, rotation);
                    System.arraycopy(buffer, rotation, decoded, 0, rest);
                }
                if (reverse) {
                    char[] buffer = new char[length];
                    CodecState.index = 0;
                    while (CodecState.index < length) {
                        int i = CodecState.index;
                        // Mirrors the array, so position i takes the char from position
                        // length-1-i.
                        buffer[i] = decoded[length - i - 1];
                        CodecState.index = i + 1;
                    }
                    decoded = buffer;
                }
                if (shift > 0) {
                    CodecState.index = 0;
                    while (CodecState.index < length) {
                        int i = CodecState.index;
                        // params[2] is the same value as shift; char subtraction wraps modulo
                        // 65536 instead of failing.
                        decoded[i] -= params[2];
                        CodecState.index = i + 1;
                    }
                }
                result = new String(decoded);
            }
            out[0] = result;
        } catch (Throwable thrown) {
            // Any failure, including checked ones such as UnsupportedEncodingException, propagates
            // unchanged without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the throwable escapes as-is; the
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

}
