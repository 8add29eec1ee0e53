/*
 * Sends form-encoded POST and query-string GET requests over HTTPS and turns each reply into a
 * LineApiResponse. post and get open the connection through openHttpsConnection, set shared
 * headers and 90-second timeouts, add caller headers and hand the connection to readResponse,
 * which picks the body or error stream, unwraps gzip and parses with the caller's parser or the
 * UTF-8 string parser. Network failures become NETWORK_ERROR, parser failures INTERNAL_ERROR and
 * non-200 statuses SERVER_ERROR, and the connection is disconnected after each call.
 */
package com.linecorp.linesdk.c.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class LineApiHttpClient {
    @NonNull
    private final UserAgentProvider userAgentProvider;
    @NonNull
    private final StringResponseParser errorResponseParser;
    /**
     * Shared zero-length body for posts without parameters.
     */
    private static final byte[] EMPTY_DATA = new byte[0];
    /**
     * Both are set to 90000 ms in the constructor and applied to every request.
     */
    private int connectTimeoutMillis, readTimeoutMillis;

    public LineApiHttpClient(@NonNull Context context,
             @NonNull String channelId) {
        // Builds the user agent from the context and channel id, then delegates to the private
        // constructor.
        this(new UserAgentProvider(context, channelId));
    }

    /**
     * Only status 200 counts as success: a 204 or 302 reaching here is read from the input stream,
     * being below 400, but is parsed as an error string and reported as SERVER_ERROR with that
     * status.
     */
    @NonNull
    private static <T> LineApiResponse<T> readResponse(
            @NonNull HttpURLConnection con,
            @NonNull ResponseParser<T> successParser,
            @NonNull ResponseParser<String> errorParser) throws IOException {

        InputStream is;
        // Stream to read data depending on whether it is an error or not.
        if (con.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) { // 400
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }

        // Reads gzipped content.
        List<String> contentEncoding = con.getHeaderFields().get("Content-Encoding");
        // Any Content-Encoding value equal to gzip, ignoring case, marks the body as compressed; a
        // missing header leaves the stream as is.
        boolean isGzipped = false;
        if (contentEncoding != null && !contentEncoding.isEmpty()) {
            for (int i = 0; i < contentEncoding.size(); i++) {
                if (contentEncoding.get(i).equalsIgnoreCase("gzip")) {
                    isGzipped = true;
                    break;
                }
            }
        }
        if (isGzipped) {
            is = new GZIPInputStream(is);
        }

        int responseCode = con.getResponseCode();
        try {
            // Returns successfully read result object or error info.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return LineApiResponse.createAsSuccess(successParser.parse(is));
            } else {
                return LineApiResponse.createAsError(
                        LineApiResponseCode.SERVER_ERROR, new LineApiError(
                                responseCode, errorParser.parse(is)));
            }
        } catch (IOException e) {
            return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(responseCode, e));
        }
    }

    @NonNull
    @VisibleForTesting
    private static HttpURLConnection openHttpsConnection(@NonNull Uri target) throws IOException {
        // Only URLs yielding an HTTPS connection are accepted; other schemes raise
        // IllegalArgumentException, which the IOException handlers in post and get do not catch.
        URLConnection connection = new URL(target.toString()).openConnection();
        if (!(connection instanceof HttpsURLConnection)) {
            throw new IllegalArgumentException("The scheme of the server url must be https." + target);
        }
        // From API 24 the connection is returned unchanged; below that its socket factory is
        // replaced by an e.c.a.a.a built around the original.
        if (Build.VERSION.SDK_INT >= 24) {
            return (HttpURLConnection) connection;
        }
        HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
        SSLSocketFactory sslSocketFactory = httpsConnection.getSSLSocketFactory();
        httpsConnection.setSSLSocketFactory(new e.c.a.a.a(sslSocketFactory));
        return httpsConnection;
    }

    /**
     * Applied after the default headers in post and get, so a caller header with the same name,
     * such as User-Agent, replaces the default.
     */
    private static void setRequestHeaders(@NonNull HttpURLConnection con, @NonNull Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            con.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    @NonNull
    private static byte[] encodeParameters(@NonNull Map<String, String> parameters) {
        // An empty map yields the shared empty array, so Content-Length is sent as 0.
        if (parameters.isEmpty()) {
            return EMPTY_DATA;
        }
        // For example {a=1, b=x y} encodes to a=1&b=x%20y; pair order follows the map's iteration
        // order.
        Uri.Builder uriBuilder = new Uri.Builder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            uriBuilder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        try {
            return uriBuilder.build().getEncodedQuery().getBytes("UTF-8");
        } catch (UnsupportedEncodingException err) {
            throw new RuntimeException(err);
        }
    }

    @NonNull
    @WorkerThread
    public final <T> LineApiResponse<T> post(
            @NonNull Uri target,
            @NonNull Map<String, String> headers,
            @NonNull Map<String, String> parameters,
            @NonNull ResponseParser<T> parser) {

        // Encoded before the connection opens so its length can go into Content-Length.
        byte[] postData = encodeParameters(parameters);

        HttpURLConnection con = null;
        try {
            final int postDataLength = postData.length;
            con = openHttpsConnection(target);
            con.setInstanceFollowRedirects(true);

            con.setRequestProperty("User-Agent", userAgentProvider.getUserAgent());
            con.setRequestProperty("Accept-Encoding", "gzip");

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content-Length", String.valueOf(postDataLength));
            con.setConnectTimeout(connectTimeoutMillis);
            con.setReadTimeout(readTimeoutMillis);
            con.setRequestMethod("POST");
            // Must be set before connect, otherwise the output stream cannot be obtained for the
            // body.
            con.setDoOutput(true);

            setRequestHeaders(con, headers);

            con.connect();

            // send the post data.
            OutputStream out = con.getOutputStream();
            // The body is written after connect() and before readResponse() asks for the response code.
            out.write(postData);
            out.flush();

            return readResponse(con, parser, errorResponseParser);
        } catch (IOException e) {
            // An IOException from opening, writing or reading the status code lands here as
            // NETWORK_ERROR with no status code.
            return LineApiResponse.createAsError(LineApiResponseCode.NETWORK_ERROR, new LineApiError(e));
        } finally {
            if (con != null) {
                // This runs even when openHttpsConnection() threw, in which case con is still null.
                con.disconnect();
            }
        }
    }

    @NonNull
    @WorkerThread
    public final <T> LineApiResponse<T> get(
            @NonNull Uri target,
            @NonNull Map<String, String> headers,
            @NonNull Map<String, String> parameters,
            @NonNull ResponseParser<T> parser) {

        // Parameters are appended to any query the target already has, and GET sends no body.
        Uri.Builder builder = target.buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        Uri finalTarget = builder.build();
        HttpURLConnection con = null;
        try {
            con = openHttpsConnection(finalTarget);
            con.setInstanceFollowRedirects(true);

            con.setRequestProperty("User-Agent", userAgentProvider.getUserAgent());
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setConnectTimeout(connectTimeoutMillis);
            con.setReadTimeout(readTimeoutMillis);
            con.setRequestMethod("GET");

            setRequestHeaders(con, headers);

            con.connect();

            return readResponse(con, parser, errorResponseParser);
        } catch (IOException e) {
            return LineApiResponse.createAsError(LineApiResponseCode.NETWORK_ERROR, new LineApiError(e));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @VisibleForTesting
    private LineApiHttpClient(@NonNull UserAgentProvider headerProvider) {
        this.userAgentProvider = headerProvider;
        this.errorResponseParser = new StringResponseParser("UTF-8");
        connectTimeoutMillis = 90000;
        readTimeoutMillis = 90000;
    }
}
