// The SDK's sender: POSTs the payload to the profile endpoint.
package cn.zenbedex.android.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class PayloadSender {
    // mode 0: plain body, 1 and 2: gzip; returns the response body, or null when the request fails
    public static String send(String url, Map<String, String> properties, byte[] body, int mode) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildQuery(url, properties)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (mode == 1 || mode == 2) {
                conn.setRequestProperty("Content-Encoding", "gzip");
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(zipped);
                gz.write(body);
                gz.close();
                body = zipped.toByteArray();
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                res.write(buf, 0, n);
            }
            return res.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // url with the properties as its query (entries without a name are left out)
    public static String buildQuery(String url, Map<String, String> properties) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            String v = e.getValue() == null ? "" : e.getValue();
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }
}
