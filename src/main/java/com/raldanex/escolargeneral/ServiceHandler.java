/*
 * Makes a blocking HTTP request and returns the response body as a string. The name/value pairs
 * are form-encoded once, then go in the query string for GET or in the request body for POST. Any
 * IOException is logged and turned into a null return, so callers must check for null and must not
 * call this on the main thread.
 */
package com.raldanex.escolargeneral;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP call with form-encoded params; returns the body, or null when the call fails.
 */
public class ServiceHandler {

    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // A null list gives an empty form: GET adds no "?", and POST sends an empty body.
            // Pairs ("a","1") and ("b","x y") give "a=1&b=x+y".
            if (params != null) {
                for (NameValuePair p : params) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            // A method value that is neither GET nor POST puts the parameters nowhere and sends a
            // plain request.
            if (method == GET && form.length() > 0) {
                url = url + "?" + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput must come before getOutputStream. The stream is closed before the
            // response is read.
            if (method == POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For HTTP error codes, HttpURLConnection throws IOException here, so those replies
            // also come back as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
