package com.zalretra.httpdns;

import android.content.Context;

/**
 * What the HTTPDNS resolver takes from its host: context, account credentials and the domains to
 * resolve ahead of use.
 */
public interface IHttpDnsDepend {
    Context getContext();

    String getHttpdnsAccountID();

    String getHttpdnsSecretKey();

    long getHttpdnsTemporaryKeyTimeStamp();

    boolean isTemporaryAuthentication();

    String getAppId();

    String[] getPreloadDomains();
}
