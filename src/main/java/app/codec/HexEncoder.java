package app.codec;

import org.bouncycastle.util.encoders.Hex;

/** Bytes as lowercase hex text and back, through bouncycastle's Hex. */
public class HexEncoder {

    public String encode(byte[] bytes) {
        return Hex.toHexString(bytes);
    }

    /** Throws bouncycastle's DecoderException for text that is not hex. */
    public byte[] decode(String hex) {
        return Hex.decode(hex);
    }
}
