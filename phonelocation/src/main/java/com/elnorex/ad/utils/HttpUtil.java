/*
 * Performs one blocking GET with ten-second connect and read limits and returns the whole body
 * decoded as UTF-8.
 */
package com.elnorex.ad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 同步的 GET 请求，须在子线程中调用
 */
public class HttpUtil {

    /**
     * 返回响应正文(UTF-8)；非 2xx 或网络出错时抛出 IOException
     */
    public static String getHttp(String url) throws IOException {
        // 地址中的中文(如城市名)按 UTF-8 编码后再发出
        HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Sends the request; any final status outside 200 to 299 is turned into an IOException
            // carrying the code.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until the end of the stream, so the whole body is held in
            // memory.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown status error.
            conn.disconnect();
        }
    }
}
