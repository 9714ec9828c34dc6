/*
 * Builds request signatures from an app key, user account and timestamp, plus the hashing and
 * encoding helpers they share. The MD5 signatures join key, timestamp and account, upper-case the
 * text, URL-encode it as UTF-8 and return the digest as lowercase hex. The secure signature puts
 * partnerUin first and appSecret last, URL-encodes before upper-casing, hashes with SHA-256 to hex
 * and Base64-encodes that hex text. Checked exceptions for a missing algorithm or charset are
 * rethrown unchecked.
 */
package com.lornetec.live800lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DigestUtils {

    /**
     * Lowercase digits, so every hex string produced here uses a to f.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};


    /**
     * 对给定字符串生成对应的MD5摘要
     *
     * @param s 字符串
     * @return MD5摘要
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes with no argument uses the platform default charset, unlike sha256, which
            // names UTF-8.
            byte[] bytes = digest.digest(s.getBytes());
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成签名
     *
     * @param appKey      应用Key
     * @param userAccount 用户账号
     * @param timestamp   时间戳
     * @return 签名
     */
    public static String buildSign(String appKey, String userAccount, long timestamp) {
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        try {
            // For example appKey "ab", timestamp 100 and userAccount "u" give "AB100U", which
            // URL-encoding leaves unchanged, then 32 hex characters of MD5.
            return md5(URLEncoder.encode((appKey + timestamp + userAccount).toUpperCase(Locale.ENGLISH), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 安全签名算法（SHA-256 后再 Base64 编码）
     *
     * @param partnerUin  随机串
     * @param appKey      应用Key
     * @param userAccount 用户账号
     * @param appSecret   应用密钥
     * @param timestamp   时间戳
     * @return 签名
     */
    public static String buildSecureSign(String partnerUin, String appKey, String userAccount, String appSecret, long timestamp) {
        Preconditions.checkNotEmpty("nonce is null or empty.", partnerUin);
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        Preconditions.checkNotNull("appSecret is null.", appSecret);
        // The order is partnerUin, timestamp, appKey, userAccount, appSecret; changing it changes
        // every signature.
        StringBuilder originalStr = new StringBuilder(partnerUin);
        originalStr.append(timestamp);
        originalStr.append(appKey);
        originalStr.append(userAccount);
        originalStr.append(appSecret);
        try {
            // Base64 is applied to the UTF-8 bytes of the 64-character hex text, not the 32 raw
            // hash bytes, giving 88 characters with no line breaks.
            return base64Encode(sha256(URLEncoder.encode(originalStr.toString(), "utf-8").toUpperCase(Locale.ENGLISH)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        return new String(DigestUtils.encodeHex(bytes, DigestUtils.HEX_DIGITS));
    }

    /**
     * 基于 Base64 对字符串进行编码
     *
     * @param s 原始字符串
     * @return 编码后字符串
     */
    public static String base64Encode(String s) {
        // Null or empty input returns an empty string instead of throwing.
        if (s != null && s.length() > 0) {
            try {
                return Base64.encodeToString(s.getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        } else {
            return "";
        }
    }

    public static char[] encodeHex(byte[] data, char[] toDigits) {

        int l = data.length;
        // Each byte yields two characters, so the output is twice the input length; an empty array
        // gives an empty result.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift stops the sign extension of negative bytes: byte 0xAB (-85)
            // gives indexes 10 and 11, so "ab".
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }

        return out;
    }

    /**
     * 以时间戳加 5 生成签名
     *
     * @param appKey      应用Key
     * @param userAccount 用户账号
     * @param timestamp   时间戳
     * @return 签名
     */
    public static String buildOffsetSign(String appKey, String userAccount, long timestamp) {
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        try {
            // The inner parentheses add 5 numerically before concatenation, so timestamp 100
            // contributes "105", not "1005".
            return md5(URLEncoder.encode((appKey + (timestamp + 5) + userAccount).toUpperCase(Locale.ENGLISH), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String sha256(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.getBytes("UTF-8"));
            return toHex(hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
