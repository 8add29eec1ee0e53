/*
 * Supplies the settings that an HTTP DNS component reads through IHttpDnsDepend: the context given
 * at construction, the app id taken from the DownloaderImpl singleton, fixed account and key
 * strings, no temporary authentication and no preload domains.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import android.content.Context;

import com.bytedance.hades.downloader.impl.DownloaderImpl;
import com.zalretra.httpdns.IHttpDnsDepend;

public class HadesHttpDnsDepend implements IHttpDnsDepend {

    private Context mContext;

    public HadesHttpDnsDepend(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getHttpdnsAccountID() {
        return "YOUR_HTTPDNS_ACCOUNT_ID";
    }

    @Override
    public String getHttpdnsSecretKey() {
        return "YOUR_HTTPDNS_SECRET_KEY";
    }

    @Override
    public long getHttpdnsTemporaryKeyTimeStamp() {
        // Timestamp 0 goes with isTemporaryAuthentication returning false.
        return 0;
    }

    @Override
    public boolean isTemporaryAuthentication() {
        return false;
    }

    @Override
    public String getAppId() {
        // The app id is read on every call, not cached.
        return DownloaderImpl.getInstance().getAppId();
    }

    @Override
    public String[] getPreloadDomains() {
        return new String[0];
    }
}
