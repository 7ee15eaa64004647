/*
 * Makes one blocking HTTP exchange: it writes a UTF-8 JSON body, then reads the whole reply into
 * memory as text. Every IOException is logged through JsonLogger and becomes the fixed text
 * "Connection Error", so callers must compare against that string instead of catching anything.
 */
package com.melmenia.muko.tube;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    /**
     * Sends the JSON body with the given method and returns the response body, or
     * "Connection Error" when the server cannot be reached or answers with an error status.
     */
    public static String send(String url, String json, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Must be set before getOutputStream, which would otherwise refuse to give a stream
            // for the body.
            connection.setDoOutput(true);
            // Opening the output stream is what connects, so a host that cannot be reached fails
            // here.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies only the n bytes each read returned, until read gives -1 at the end of
                // the body.
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            JsonLogger.log("HttpRequest", e.toString());
            return "Connection Error";
        }
    }
}
