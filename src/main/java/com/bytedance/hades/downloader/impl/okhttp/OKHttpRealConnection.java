/*
 * Implements RealConnection with OkHttp. connect builds a GET from the header JSON, except for
 * hades-direct-ip, which picks a client whose DNS maps the URL's host to that IP. It then executes
 * the call synchronously and keeps the Response for the stream, code and header getters. cancel
 * aborts the stored Call from another thread. The static doGet sends one request with the shared
 * download client and wraps the body in JSON. Clients for each host and IP pair are kept in an LRU
 * cache of eight.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.hades.downloader.impl.DownloadComponentManager;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class OKHttpRealConnection implements RealConnection {

    Response mResponse;
    Call mRequestCall;

    @Override
    public void connect(String url, JSONObject header) throws Throwable {
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        Iterator<String> itr = header.keys();
        // Stays empty unless the header names a direct IP, in which case getSpecialHostIpClient
        // returns the shared client.
        String hadesDirectIp = "";
        while (itr.hasNext()) {
            String name = itr.next();
            String value = header.optString(name);

            // 不应该把这些私有header传到网关
            if (name.equals("hades-direct-ip")) {
                hadesDirectIp = value;
                continue;
            }
            reqBuilder.addHeader(name, value);
        }
        Request req = reqBuilder.build();

        OkHttpClient reqHttpClient = getSpecialHostIpClient(url, hadesDirectIp);
        mRequestCall = reqHttpClient.newCall(req);

        // Blocks until response headers arrive; cancel from another thread makes it throw.
        mResponse = mRequestCall.execute();
    }

    @Override
    public void disconnect() {
        // do nothing
    }

    @Override
    public void cancel() {
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }

    @Override
    public InputStream getInputStream() throws Throwable {
        if (mResponse == null) {
            throw new IOException("response is null");
        }
        // A response with no body throws NullPointerException here.
        return Objects.requireNonNull(mResponse.body()).byteStream();
    }

    @Override
    public int getResponseCode() {
        // 0 and an empty string are what the getters return before connect has produced a
        // response; a header missing from a response gives null.
        if (mResponse == null) {
            return 0;
        }
        return mResponse.code();
    }

    @Override
    public String getResponseHeaderField(String name) {
        if (mResponse == null) {
            return "";
        }
        return mResponse.headers().get(name);
    }


    public static JSONObject doGet(String urlStr, JSONObject header) throws Throwable {
        OkHttpClient client = DownloadComponentManager.getDownloadClient();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(urlStr);
        Iterator<String> itr = header.keys();

        while (itr.hasNext()) {
            String name = itr.next();
            reqBuilder.addHeader(name, header.optString(name));
        }
        Response rsp = client.newCall(reqBuilder.build()).execute();

        JSONObject ret = new JSONObject();
        // The code is 0 for any HTTP status, and string() reads the whole body into memory.
        ret.put("code", 0);
        ret.put("response", rsp.body().string());

        return ret;
    }

    /**
     * Maps the key "host_ip" to a client; at most eight entries, with the least recently used
     * evicted first.
     */
    static LruCache<String, OkHttpClient> hostIpClientCache = new LruCache<>(8);

    static OkHttpClient getSpecialHostIpClient(String url, String directIp) {
        OkHttpClient client = null;
        if (!TextUtils.isEmpty(directIp)) {
            try {
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    // For example, host h with direct IP i gives the key "h_i", so a different IP
                    // for the same host gets its own client.
                    String cacheKey = host + "_" + directIp;
                    // The get and the put are locked separately, so two threads can both build a
                    // client for one key, and the later put replaces the earlier one.
                    synchronized (hostIpClientCache) {
                        client = hostIpClientCache.get(cacheKey);
                        if (client != null) {
                            return client;
                        }
                    }

                    // newBuilder keeps the shared client's settings and only swaps the DNS below.
                    OkHttpClient.Builder builder = DownloadComponentManager.getDownloadClient().newBuilder();

                    // resolve only the request's host to the given ip, everything else via the system resolver
                    builder.dns(hostname -> {
                        // Only an exact match of the request host uses the direct IP; any other
                        // host, such as a redirect target, goes through system DNS.
                        if (TextUtils.equals(host, hostname))
                            return Collections.singletonList(InetAddress.getByName(directIp));
                        else return Dns.SYSTEM.lookup(hostname);
                    });
                    client = builder.build();
                    synchronized (hostIpClientCache) {
                        hostIpClientCache.put(cacheKey, client);
                    }
                    return client;
                }
            } catch (Throwable e) {
                // Any failure here, like an unparsable URL, falls through to the shared client.
                e.printStackTrace();
            }
        }
        return DownloadComponentManager.getDownloadClient();
    }
}
