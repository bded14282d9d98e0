/*
 * A blocking HTTP helper that builds a form-encoded query from params, sends it in the URL for GET
 * or as the body for POST, and parses the whole response body as one JSON object. It must run off
 * the main thread, because Android throws NetworkOnMainThreadException for network calls made
 * there.
 */
package com.evberio.clockweatherwidgetfrogs.json;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    // the response body of url as JSON; an answer other than 2xx throws as any failure does
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : params) {
            // Names and values are URL-encoded and joined with &, so a=1 and b="x y" give
            // a=1&b=x+y; with no params the query is empty.
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        if (method.equals("GET") && query.length() > 0) {
            // Uses & when the URL already carries a query and ? otherwise; a method other than GET
            // or POST sends no params at all.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s each for connecting and for any wait between reads; going past either throws
        // SocketTimeoutException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        try {
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the body in 4 KB chunks until end of stream; the text must be a single
                // JSON object, or JSONException is thrown.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            }
        } finally {
            // Releases the connection even when writing, reading or parsing throws.
            connection.disconnect();
        }
    }
}
