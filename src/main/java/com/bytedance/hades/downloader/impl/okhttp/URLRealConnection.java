/*
 * Implements RealConnection with HttpURLConnection, the stack OKHttpDownloadConnection picks on
 * API 19 and below. connect applies the header JSON, GET and the shared static timeouts, connects,
 * and caches the response code. disconnect and cancel both call HttpURLConnection.disconnect. The
 * static doGet reads the whole body as UTF-8 and returns it in JSON with code 0, closing the
 * reader, stream and connection in every case.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import android.util.Log;

import com.bytedance.hades.downloader.impl.util.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public class URLRealConnection implements RealConnection {
    private final String TAG = "Hades-J-URLRCon";
    /**
     * Both timeouts are in milliseconds, 10 000 by default; setTimeout changes them for
     * connections made after the call.
     */
    private static int sConnectTimeout = 10 * 1000;
    private static int sReadTimeout = 10 * 1000;

    private HttpURLConnection mConnection;
    private int mResponseCode;

    public static void setTimeout(int connectTimeout, int readTimeout) {
        sConnectTimeout = connectTimeout;
        sReadTimeout = readTimeout;
    }

    @Override
    public void connect(String urlStr, JSONObject header) throws Throwable {
        try {
            URL url = new URL(urlStr);
            mConnection = (HttpURLConnection) url.openConnection();

            Iterator<String> itr = header.keys();
            while (itr.hasNext()) {
                String name = itr.next();
                String value = header.optString(name);
                // Every key in the JSON, including hades-direct-ip, is sent as a request property.
                mConnection.setRequestProperty(name, value);
            }
            mConnection.setRequestMethod("GET");
            mConnection.setConnectTimeout(sConnectTimeout);
            mConnection.setReadTimeout(sReadTimeout);
            mConnection.setDoInput(true);
            mConnection.connect();

            // Caching the code lets getResponseCode answer without touching the connection; it
            // stays 0 until connect succeeds.
            mResponseCode = mConnection.getResponseCode();
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void disconnect() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    @Override
    public void cancel() {
        // disconnect closes the underlying socket, which makes a connect or read blocked on
        // another thread fail.
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    @Override
    public InputStream getInputStream() throws Throwable {
        if (mConnection == null) {
            throw new IOException("connection is null");
        }
        // For error status codes HttpURLConnection throws an IOException here instead of returning
        // a stream.
        return mConnection.getInputStream();
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    public String getResponseHeaderField(String name) {
       if (mConnection == null) {
           return "";
       }
       return mConnection.getHeaderField(name);
    }

    public static JSONObject doGet(String urlStr, JSONObject header) throws Throwable {
        
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader reader = null;
        JSONObject ret = null;
        
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(sConnectTimeout);
            connection.setReadTimeout(sReadTimeout);

            Iterator<String> itr = header.keys();
            while (itr.hasNext()) {
                String name = itr.next();
                connection.setRequestProperty(name, header.optString(name));
            }
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer strBuff = new StringBuffer();
            String line;
            // readLine drops line terminators, so a body "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                strBuff.append(line);
            }
            String rsp = strBuff.toString();

            ret = new JSONObject();
            ret.put("code", 0);
            ret.put("response", rsp);

        } catch (Throwable e) {
            // The throwable propagates to the caller; the finally block still releases everything.
            throw e;
        } finally {
            // Runs after success or failure, so no reader, stream or connection stays open.
            IOUtil.closeQuietly(reader);
            IOUtil.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }
}
