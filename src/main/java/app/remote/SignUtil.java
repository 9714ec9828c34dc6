/*
 * Computes request signatures as upper-case hex SHA-256 over a canonical string. buildSignString
 * sorts the map keys and joins the usable entries, generateSign appends the secret key, and sha256
 * hashes the UTF-8 bytes through digest. Any failure yields null rather than an exception.
 */
package app.remote;

import com.garnorio.chery.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import app.codec.HexEncoder;

public class SignUtil {
    /**
     * A null or empty algorithm name falls back to SHA-256. The digest bytes are hex-encoded by
     * HexEncoder and upper-cased, giving 64 characters for SHA-256. An unknown algorithm returns
     * null.
     */
    public static String digest(byte[] data, String algorithm) {
        if (algorithm == null || algorithm.equals("")) {
            algorithm = "SHA-256";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            return new HexEncoder().encode(messageDigest.digest()).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The secret key is appended after the trailing "&", as "secretKey=" plus the key. For
     * example, {b=2, a="x"} with key K hashes "a=x&b=2&secretKey=K". A null map or any exception
     * returns null.
     */
    public static String generateSign(Map<String, Object> map, String secretKey) {
        if (map == null) {
            return null;
        }
        try {
            StringBuilder signBuilder = buildSignString(map);
            LogUtil.d("SignTool", "签名数据：" + signBuilder);
            signBuilder.append("secretKey=").append(secretKey);
            return sha256(signBuilder.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.i("SignTool", "generateSign error!!!!!" + e.toString());
            return null;
        }
    }

    public static String sha256(byte[] data) {
        return digest(data, "SHA-256");
    }

    // Joins the non-empty entries as "key=value&", sorted by key and without "sign".
    public static StringBuilder buildSignString(Map<String, Object> map) {
        String[] keys = map.keySet().toArray(new String[map.keySet().size()]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The "sign" key is skipped whatever its case. Null values and empty strings are
            // dropped. Non-String values use toString, and all values are trimmed. Keys sort
            // case-sensitively, so "Z" comes before "a".
            if (!"sign".equalsIgnoreCase(key) && map.get(key) != null && (!(map.get(key) instanceof String) || !Objects.equals((String) map.get(key), ""))) {
                sb.append(key).append("=").append(map.get(key).toString().trim()).append("&");
            }
        }
        return sb;
    }
}
