/*
 * Sends the app's HTTP requests with HttpURLConnection and buffers the reply. The public calls
 * pick a method, body and content type and hand them to send. send opens the connection through
 * open, which maps the URL with resolve and adds the timeouts and session header. It then writes
 * the body, reads the reply from the input stream or, from status 400 on, from the error stream,
 * and appends it to the caller's StringBuilder. downloadToFile also uses open but streams the body
 * into a file. Both disconnect in finally and turn an IOException into -1.
 */
package net.caldetra.mea.network;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The app's HTTP calls. Every URL is sent to the configured backend (AppSettings.backendBaseUrl):
 * its scheme and host replace those of the URL, and a relative path is appended to the base URL.
 * The session id, when given, goes with the request as the X-Session-Id header. Each call returns
 * the HTTP status, or -1 when no answer came, and fills the response buffer with the body.
 */
public class RequestHelper {
    private static final String TAG = "RequestHelper";
    public static final String SESSION_HEADER = "X-Session-Id";
    private static final int TIMEOUT = 15000;

    public static String resolve(String url) {
        URI base = URI.create(AppSettings.backendBaseUrl);
        if (url.startsWith("/")) {
            return AppSettings.backendBaseUrl + url;
        }
        URI target = URI.create(url.replace(" ", "%20"));
        String authority = base.getRawAuthority();
        return base.getScheme() + "://" + authority + target.getRawPath() + (target.getRawQuery() != null ? "?" + target.getRawQuery() : "");
    }

    public static int makeGetRequest(String url, StringBuilder response, String sessionId) {
        return send("GET", url, response, null, null, sessionId);
    }

    /** GET of a path relative to the backend base URL, e.g. "/twitter". */
    public static int sendRequest(String path, StringBuilder response, String sessionId) {
        return makeGetRequest(path, response, sessionId);
    }

    public static int makePostRequest(String url, StringBuilder response, String json, String sessionId) {
        // A null JSON body is sent as the literal text null, so this POST always has a body and a
        // Content-Type.
        return send("POST", url, response, json == null ? "null" : json, "application/json; charset=UTF-8", sessionId);
    }

    public static int makePostRequestWithParams(String url, StringBuilder response, List<NameValuePair> params, String sessionId) {
        StringBuilder body = new StringBuilder();
        try {
            // Builds name=value pairs joined by &, with each side URL-encoded as UTF-8 and a null
            // value sent as empty. For example, (q, "a b") and (x, null) give q=a+b&x=.
            for (NameValuePair pair : params) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Only an unsupported charset makes URLEncoder throw here, and that is reported like a
            // failed request.
            return -1;
        }
        return send("POST", url, response, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8", sessionId);
    }

    /** Stores the body of a GET into the file; returns the HTTP status, the file is written on 200 only. */
    public static int downloadToFile(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = open("GET", url, null);
            int status = connection.getResponseCode();
            if (status == 200) {
                file.getParentFile().mkdirs();
                // Writes into a .part file next to the target and renames it only after the whole
                // body is copied, so the target never holds a partial download. A failed rename
                // returns -1 even though the status was 200.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                if (!part.renameTo(file)) return -1;
            }
            return status;
        } catch (IOException e) {
            Log.e(TAG, "Download failed: " + url + " " + e.getMessage());
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static HttpURLConnection open(String method, String url, String sessionId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (sessionId != null) {
            connection.setRequestProperty(SESSION_HEADER, sessionId);
        }
        return connection;
    }

    private static int send(String method, String url, StringBuilder response, String body, String contentType, String sessionId) {
        HttpURLConnection connection = null;
        try {
            connection = open(method, url, sessionId);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // From status 400 on, the body comes from the error stream, which may be null when the
            // server sent none; in that case the response buffer is left unchanged.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream stream = in) {
                    copy(stream, bytes);
                }
                // The body is decoded as UTF-8 whatever charset the server declared. It is
                // appended, so any text already in the buffer stays in front of it.
                response.append(bytes.toString("UTF-8"));
            }
            return status;
        } catch (IOException e) {
            Log.e(TAG, method + " " + url + " failed: " + e.getMessage());
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
