/*
 * Two text helpers: a check for mainland mobile numbers and a reader that drains an InputStream
 * into a UTF-8 String.
 */
package com.search.location.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 类描述：字符串工具
 */
public class StringUtils {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 校验手机号
     */
    public static boolean regexPhone(String phone) {
        // matches() requires the whole string to fit the pattern, so surrounding spaces fail; a
        // null phone throws NullPointerException from matcher.
        return PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 以 UTF-8 读出流中的全部文本，读完后关闭流。读取失败时返回已读到的内容。
     */
    public static String getString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decoding once at the end, not per 4096-byte chunk, keeps a multi-byte character that is
        // split across two reads intact.
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }
}
