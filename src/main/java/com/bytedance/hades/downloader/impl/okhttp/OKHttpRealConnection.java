package com.bytedance.hades.downloader.impl.okhttp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.hades.downloader.impl.DownloadComponentManager;

import i.b0;
import i.e0;
import i.g0;
import i.i_2;
import i.s;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

/**
 * RealConnection backed by the shared download client from DownloadComponentManager, or by a
 * cached per-host variant of it.
 */
public class OKHttpRealConnection implements RealConnection {

    g0 mResponse;
    i_2 mRequestCall;

    @Override
    public void connect(String url, JSONObject header) throws Throwable {
        e0.a reqBuilder = new e0.a();
        reqBuilder.l(url);
        Iterator<String> itr = header.keys();
        String hadesDirectIp = "";
        while (itr.hasNext()) {
            String name = itr.next();
            String value = header.optString(name);

            // 不应该把这些私有header传到网关
            if (name.equals("hades-direct-ip")) {
                hadesDirectIp = value;
                continue;
            }
            reqBuilder.a(name, value);
        }
        e0 req = reqBuilder.b();

        // An empty direct IP means the shared download client is used.
        b0 reqHttpClient = getSpecialHostIpClient(url, hadesDirectIp);
        mRequestCall = reqHttpClient.a(req);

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
        // Calling this before a successful connect throws an IOException, which the caller maps to
        // an IO error code.
        if (mResponse == null) {
            throw new IOException("response is null");
        }
        return Objects.requireNonNull(mResponse.a()).byteStream();
    }

    @Override
    public int getResponseCode() {
        // 0 means no response has been received yet.
        if (mResponse == null) {
            return 0;
        }
        return mResponse.g();
    }

    @Override
    public String getResponseHeaderField(String name) {
        if (mResponse == null) {
            return "";
        }
        return mResponse.k().d(name);
    }


    /**
     * On return, code is always 0. Failures propagate to the caller, which builds the error JSON.
     */
    public static JSONObject doGet(String urlStr, JSONObject header) throws Throwable {
        b0 client = DownloadComponentManager.getDownloadClient();
        e0.a reqBuilder = new e0.a();
        reqBuilder.l(urlStr);
        Iterator<String> itr = header.keys();

        while (itr.hasNext()) {
            String name = itr.next();
            reqBuilder.a(name, header.optString(name));
        }
        g0 rsp = client.a(reqBuilder.b()).execute();

        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("response", rsp.a().string());

        return ret;
    }

    /**
     * Holds up to 8 clients keyed "host_ip". Two threads that miss at the same time each build a
     * client, and the later put stays.
     */
    static LruCache<String, b0> hostIpClientCache = new LruCache<>(8);

    static b0 getSpecialHostIpClient(String url, String directIp) {
        b0 client = null;
        if (!TextUtils.isEmpty(directIp)) {
            try {
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    String cacheKey = host + "_" + directIp;
                    synchronized (hostIpClientCache) {
                        client = hostIpClientCache.get(cacheKey);
                        if (client != null) {
                            return client;
                        }
                    }

                    b0.b builder = DownloadComponentManager.getDownloadClient().t();

                    // resolve only the request's host to the given ip, everything else via the system resolver
                    builder.j(hostname -> {
                        if (TextUtils.equals(host, hostname))
                            return Collections.singletonList(InetAddress.getByName(directIp));
                        else return s.SYSTEM.lookup(hostname);
                    });
                    client = builder.c();
                    synchronized (hostIpClientCache) {
                        hostIpClientCache.put(cacheKey, client);
                    }
                    return client;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return DownloadComponentManager.getDownloadClient();
    }
}
