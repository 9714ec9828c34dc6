package com.quariria.key.crypto;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.stringcrypt.runtime.CipherState;
import com.quariria.key.components.implementation.log.LogUtils;
import org.bouncycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.SecretKeySpec;

public final class StringCipher {
    private static int index = 0;
    private final byte[] iv;
    private static int sequence = 1;
    private final String label;
    private static byte[] aesKey;
    private static char modulus;
    private static byte[] tableBytes;
    private static char[] charTable;

    public static int seed;

    static {
        seed = 0;
        sequence = 1;
        initCharTable();
        initByteTable();
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        aesKey = new byte[0];
        int counter = sequence + 59;
        index = counter % 128;
        if (counter % 2 != 0) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private StringCipher() {
        int length = 20 - Color.argb(0, 0, 0, 0);
        byte shift = (byte) (104 - android.os.Process.getGidForName(""));
        Object[] result = new Object[1];
        decodeString(length, shift, "", result);
        label = ((String) result[0]).intern();
        iv = new byte[] {0, 0, 0, 0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0};
        try {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int keyLength = 17 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            float minVolume = AudioTrack.getMinVolume();
            byte keyShift = (byte) (55 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
            Object[] keyResult = new Object[1];
            decodeString(keyLength, keyShift, "", keyResult);
            aesKey = ((String) keyResult[0]).intern().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static StringCipher getInstance() {
        StringCipher stringCipher = new StringCipher();
        int counter = sequence + 69;
        index = counter % 128;
        if (counter % 2 == 0) {
            return stringCipher;
        }
        try {
            int zero = 43 / 0;
            return stringCipher;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final String encrypt(String content) {
        try {
            Class<?> byteArrayClass = byte[].class;
            Throwable error;
            attempt: {
                String transformation;
                try {
                    int length = Color.blue(0) + 20;
                    byte shift = (byte) (TextUtils.indexOf("", '0', 0) + 106);
                    Object[] result = new Object[1];
                    decodeString(length, shift, "", result);
                    transformation = ((String) result[0]).intern();
                } catch (Exception e) {
                    error = e;
                    break attempt;
                }
                Object cipher;
                try {
                    Object[] args = {transformation};
                    byte[] table = tableBytes;
                    byte classLength = (byte) table[30];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk((byte) 44, classLength, classBase, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = (byte) (seed & 0x76);
                    byte methodBase = (byte) tableBytes[44];
                    Object[] methodName = new Object[1];
                    decodeChunk((byte) 34, methodLength, methodBase, methodName);
                    cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break attempt;
                    }
                }
                SecretKeySpec secretKeySpec;
                byte[] ivBytes;
                try {
                    secretKeySpec = new SecretKeySpec(aesKey, "AES");
                    ivBytes = iv;
                } catch (Exception e) {
                    error = e;
                    break attempt;
                }
                int counter = sequence + 73;
                int next = index = counter % 128;
                int parity = counter % 2;
                int nextCounter = next + 69;
                sequence = nextCounter % 128;
                int nextParity = nextCounter % 2;
                Object ivSpec;
                try {
                    Object[] args = {ivBytes};
                    byte[] table = tableBytes;
                    byte start = (byte) -table[1];
                    byte classLength = (byte) table[22];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk(start, classLength, classBase, className);
                    ivSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass).newInstance(args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break attempt;
                    }
                }
                int initCounter = sequence + 47;
                index = initCounter % 128;
                int initParity = initCounter % 2;
                try {
                    Object[] args = new Object[3];
                    args[2] = ivSpec;
                    args[1] = secretKeySpec;
                    args[0] = 1;
                    byte[] table = tableBytes;
                    byte classLength = (byte) table[30];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk((byte) 44, classLength, classBase, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] methodTable = tableBytes;
                    byte methodStart = (byte) methodTable[20];
                    byte methodLength = (byte) methodTable[24];
                    Object[] methodName = new Object[1];
                    decodeChunk(methodStart, methodLength, (byte) (methodLength & 7), methodName);
                    cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(cipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break attempt;
                    }
                }
                byte[] plainBytes;
                try {
                    plainBytes = content.getBytes("utf-8");
                } catch (Exception e) {
                    error = e;
                    break attempt;
                }
                int finalCounter = sequence + 57;
                index = finalCounter % 128;
                int finalParity = finalCounter % 2;
                byte[] encrypted;
                try {
                    Object[] args = {plainBytes};
                    byte[] table = tableBytes;
                    byte classLength = (byte) table[30];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk((byte) 44, classLength, classBase, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodBase = (byte) tableBytes[22];
                    Object[] methodName = new Object[1];
                    decodeChunk((byte) 62, 26, methodBase, methodName);
                    encrypted = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break attempt;
                    }
                }
                try {
                    return bytesToHex(encrypted);
                } catch (Exception e) {
                    error = e;
                }
            }
            error.printStackTrace();
            return content;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String decrypt(String content) {
        try {
            Class<?> byteArrayClass = byte[].class;
            int counter = index + 49;
            sequence = counter % 128;
            int parity = counter % 2;
            Object cipher;
            SecretKeySpec secretKeySpec;
            byte[] ivBytes;
            try {
                int length = 20 - KeyEvent.normalizeMetaState(0);
                byte shift = (byte) (TextUtils.getTrimmedLength("") + 105);
                Object[] result = new Object[1];
                decodeString(length, shift, "", result);
                String transformation = ((String) result[0]).intern();
                try {
                    Object[] args = {transformation};
                    byte[] table = tableBytes;
                    byte classLength = (byte) table[30];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk((byte) 44, classLength, classBase, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = (byte) (seed & 0x76);
                    byte methodBase = (byte) tableBytes[44];
                    Object[] methodName = new Object[1];
                    decodeChunk((byte) 34, methodLength, methodBase, methodName);
                    cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                secretKeySpec = new SecretKeySpec(aesKey, "AES");
                ivBytes = iv;
            } catch (Exception e) {
                LogUtils.d(this, "decrypt with exception:" + content);
                return content;
            }
            int ivCounter = index + 1;
            sequence = ivCounter % 128;
            int ivParity = ivCounter % 2;
            Object ivSpec;
            try {
                Object[] args = {ivBytes};
                byte[] table = tableBytes;
                byte start = (byte) -table[1];
                byte classLength = (byte) table[22];
                byte classBase = (byte) table[16];
                Object[] className = new Object[1];
                decodeChunk(start, classLength, classBase, className);
                ivSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass).newInstance(args);
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    LogUtils.d(this, "decrypt with exception:" + content);
                    return content;
                }
            }
            try {
                Object[] args = new Object[3];
                args[2] = ivSpec;
                args[1] = secretKeySpec;
                args[0] = 2;
                byte[] table = tableBytes;
                byte classLength = (byte) table[30];
                byte classBase = (byte) table[16];
                Object[] className = new Object[1];
                decodeChunk((byte) 44, classLength, classBase, className);
                Class<?> cipherClass = Class.forName((String) className[0]);
                byte[] methodTable = tableBytes;
                byte methodStart = (byte) methodTable[20];
                byte methodLength = (byte) methodTable[24];
                Object[] methodName = new Object[1];
                decodeChunk(methodStart, methodLength, (byte) (methodLength & 7), methodName);
                cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(cipher, args);
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    LogUtils.d(this, "decrypt with exception:" + content);
                    return content;
                }
            }
            try {
                byte[] encrypted = Hex.decode(content);
                byte[] decrypted;
                try {
                    Object[] args = {encrypted};
                    byte[] table = tableBytes;
                    byte classLength = (byte) table[30];
                    byte classBase = (byte) table[16];
                    Object[] className = new Object[1];
                    decodeChunk((byte) 44, classLength, classBase, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodBase = (byte) tableBytes[22];
                    Object[] methodName = new Object[1];
                    decodeChunk((byte) 62, 26, methodBase, methodName);
                    decrypted = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                return new String(decrypted, "utf-8");
            } catch (Exception e) {
                // logged below
            }
            LogUtils.d(this, "decrypt with exception:" + content);
            return content;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        int length = bytes.length;
        int i = 0;
        while (i < length) {
            int counter = index + 103;
            sequence = counter % 128;
            if (counter % 2 == 0) {
                byte b = bytes[i];
                Object[] formatArgs = new Object[0];
                formatArgs[0] = b ^ 0x746e;
                sb.append(String.format("", formatArgs));
                i += 55;
                continue;
            }
            sb.append(String.format("", Integer.valueOf(bytes[i] & 0xff)));
            i++;
        }
        String hex = sb.toString();
        int counter = sequence + 5;
        index = counter % 128;
        if (counter % 2 != 0) {
            try {
                int zero = 8 / 0;
                return hex;
            } catch (Throwable e) {
                throw e;
            }
        }
        return hex;
    }

    // Decodes a string by reversing a pairwise table substitution and then an XOR mask.
    private static void decodeString(int length, byte shift, String input, Object[] out) {
        char[] source = (char[]) (input != null ? input.toCharArray() : input);
        String decoded;
        synchronized (CipherState.lock) {
            char[] table = charTable;
            char size = modulus;
            char[] target = new char[length];
            int pairEnd;
            if (length % 2 != 0) {
                pairEnd = length - 1;
                target[pairEnd] = (char) (source[pairEnd] - shift);
            } else {
                pairEnd = length;
            }
            if (pairEnd > 1) {
                CipherState.pos = 0;
                while (true) {
                    int current = CipherState.pos;
                    if (current >= pairEnd) {
                        break;
                    }
                    CipherState.first = source[current];
                    CipherState.second = source[CipherState.pos + 1];
                    if (CipherState.first == CipherState.second) {
                        target[CipherState.pos] = (char) (CipherState.first - shift);
                        target[CipherState.pos + 1] = (char) (CipherState.second - shift);
                    } else {
                        CipherState.firstRow = CipherState.first / size;
                        CipherState.firstCol = CipherState.first % size;
                        CipherState.secondRow = CipherState.second / size;
                        CipherState.secondCol = CipherState.second % size;
                        if (CipherState.firstCol == CipherState.secondCol) {
                            CipherState.firstRow = (CipherState.firstRow + size - 1) % size;
                            CipherState.secondRow = (CipherState.secondRow + size - 1) % size;
                            int firstIndex = CipherState.firstRow * size + CipherState.firstCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.secondCol;
                            int at = CipherState.pos;
                            target[at] = table[firstIndex];
                            target[at + 1] = table[secondIndex];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstCol = (CipherState.firstCol + size - 1) % size;
                            CipherState.secondCol = (CipherState.secondCol + size - 1) % size;
                            int firstIndex = CipherState.firstRow * size + CipherState.firstCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.secondCol;
                            int at = CipherState.pos;
                            target[at] = table[firstIndex];
                            target[at + 1] = table[secondIndex];
                        } else {
                            int firstIndex = CipherState.firstRow * size + CipherState.secondCol;
                            int secondIndex = CipherState.secondRow * size + CipherState.firstCol;
                            int at = CipherState.pos;
                            target[at] = table[firstIndex];
                            target[at + 1] = table[secondIndex];
                        }
                    }
                    CipherState.pos += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                target[i] ^= 0x359a;
            }
            decoded = new String(target);
        }
        out[0] = decoded;
    }

    public static void initCharTable() {
        modulus = '\u0005';
        charTable = new char[]{};
    }

    // Builds a string from running sums over the byte table.
    private static void decodeChunk(byte start, int lengthDelta, int base, Object[] out) {
        int counter = sequence + 77;
        int next = counter % 128;
        index = next;
        int position;
        byte[] result;
        byte[] table;
        int written;
        int value;
        int last;
        setup: {
            if (counter % 2 != 0) {
                value = base + 9;
                position = start + 15;
                int size = 33 - lengthDelta;
                table = tableBytes;
                result = new byte[size];
                last = size + 114;
                if (table != null) {
                    written = 0;
                    break setup;
                }
            } else {
                value = base + 100;
                position = start + 4;
                int size = 33 - lengthDelta;
                table = tableBytes;
                result = new byte[size];
                last = size - 1;
                if (table != null) {
                    written = 0;
                    break setup;
                }
            }
            next += 101;
            sequence = next % 128;
            int parity = next % 2;
            written = 0;
            value = value + last - 2;
        }
        while (true) {
            position++;
            result[written] = (byte) value;
            if (written == last) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = table[position];
            written++;
            value = value + delta - 2;
        }
    }

    public static void initByteTable() {
        int counter = index + 51;
        sequence = counter % 128;
        int value;
        if (counter % 2 == 0) {
            tableBytes = new byte[]{};
            value = 6370;
        } else {
            tableBytes = new byte[]{};
            value = 159;
        }
        seed = value;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
