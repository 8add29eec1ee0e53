/*
 * Maps download-related failures and app metadata into plain values for callers elsewhere in the
 * downloader. getAppName resolves the host app's label through its package info, and
 * parseIOException turns an IOException into an int code by testing its runtime type against a
 * fixed sequence of exception classes, returning on the first match. Neither method throws: lookup
 * failures become an empty string, and unmatched exceptions fall back to a default code.
 */
package com.bytedance.hades.downloader.impl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import okhttp3.internal.http2.StreamResetException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

public class DownloadUtil {
    /**
     * Reads the label resource id from the app's own PackageInfo and resolves it against the
     * context's resources. If the label is a literal string rather than a resource, labelRes is 0
     * and the lookup throws; that, a null context or a missing package all land in the catch and
     * yield "".
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int parseIOException(IOException e) {
        // Default code, returned for null input (every instanceof test fails) and for any
        // IOException subtype not listed below.
        int type = -503999;

        if (e instanceof ConnectException) {
            return -503999;
        }
        if (e instanceof UnknownHostException) {
            return -503210;
        }
        if (e instanceof NoRouteToHostException) {
            return -503999;
        }
        if (e instanceof UnknownServiceException) {
            return -503999;
        }
        if (e instanceof PortUnreachableException) {
            return -503999;
        }
        // SocketTimeoutException extends InterruptedIOException, so it must be tested before the
        // InterruptedIOException check further down, or timeouts would fall through to -503999
        // instead of -503200.
        if (e instanceof SocketTimeoutException) {
            return -503200;
        }
        // Reached only by SocketException subtypes not matched above; ConnectException,
        // NoRouteToHostException and PortUnreachableException are themselves SocketExceptions and
        // already return the same -503999 earlier.
        if (e instanceof SocketException) {
            return -503999;
        }
        if (e instanceof HttpRetryException) {
            return -503999;
        }
        if (e instanceof ProtocolException) {
            return -503999;
        }
        if (e instanceof MalformedURLException) {
            // Only a handful of types get a distinct code: UnknownHostException,
            // SocketTimeoutException, MalformedURLException, FileNotFoundException and
            // SSLException; the rest map to -503999.
            return -502000;
        }
        if (e instanceof FileNotFoundException) {
            return -504404;
        }
        if (e instanceof InterruptedIOException) {
            return -503999;
        }
        if (e instanceof UnsupportedEncodingException) {
            return -503999;
        }
        if (e instanceof EOFException) {
            return -503999;
        }
        if (e instanceof StreamResetException) {
            return -503999;
        }
        if (e instanceof SSLException) {
            return -504999;
        }

        return type;
    }
}
