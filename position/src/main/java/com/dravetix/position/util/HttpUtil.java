/*
 * Performs a blocking GET and returns the body as UTF-8 text. Non-ASCII characters and spaces in
 * the URL are escaped first, and any status other than 200 throws IOException.
 */
package com.dravetix.position.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 阻塞的 GET 请求，在子线程中调用
 */
public class HttpUtil {

    public static String getHttp(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        connection.setRequestMethod("GET");
        // Ten-second limits on connect and read keep the calling thread from waiting indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // The connection is released on success and on any exception.
            connection.disconnect();
        }
    }

    // 中文等非ASCII字符按UTF-8编码，已编码的部分保持不变
    private static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7f || c == ' ') {
                int end = i + 1;
                // A high surrogate and the char after it form one code point, so both are encoded
                // together to produce valid UTF-8.
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                // URLEncoder turns a space into +, so that is rewritten to %20.
                sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
                // Moves i to the last consumed char so the loop's increment lands after a
                // surrogate pair.
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
