/*
 * Turns a retrofit Call into LiveData that emits one ApiResponse. The call is enqueued the first
 * time the LiveData becomes active. The callback then publishes either a failure response or one
 * built from the status code, the body or error text, the parsed link header, the x-tt-logid
 * header and the request URL.
 */
package com.bytedance.ttgame.core.net;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Adapts retrofit calls into LiveData of ApiResponse.
 */
class TTLiveDataCallAdapter implements CallAdapter<LiveData<ApiResponse<?>>> {
  // The link header is a semi-colon separated list of directives.
  // We only support rel="xyz" at this point
  private static final Pattern LINK_PATTERN = Pattern.compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");

  /**
   * Returned by responseType() so retrofit knows the body type; adapt itself does not use it.
   */
  private final Type responseType;

  public TTLiveDataCallAdapter(Type responseType) {
    this.responseType = responseType;
  }

  @Override
  public Type responseType() {
    return responseType;
  }

  @Override
  public <R> LiveData<ApiResponse<?>> adapt(final Call<R> call) {
    return new LiveData<ApiResponse<?>>() {
      // compareAndSet makes the call enqueue only once, so becoming active again later does not
      // rerun it.
      AtomicBoolean       started = new AtomicBoolean(false);

      @Override
      protected void onActive() {
        super.onActive();

        if (started.compareAndSet(false, true)) {
          call.enqueue(new Callback<R>() {
            @Override
            public void onFailure(Call<R> resultCall, Throwable throwable) {
              ApiResponse apiResponse = new ApiResponse(throwable, resultCall == null || resultCall.request() == null ? null : resultCall.request().getUrl());
              // postValue hands the value to the main thread, because the callback may run on
              // another thread.
              postValue(apiResponse);
            }

            @Override
            public void onResponse(Call<R> resultCall, SsResponse<R> response) {
              int code = response.code();

              Map<String, String> errorHeaders = new HashMap<>();

              Object value = null;
              String errorBodyStr = null;

              if (response.isSuccessful()) {
                // Successful responses leave errorBodyStr null, and failed ones leave value null.
                value = response.body();
              } else {
                if (response.errorBody() != null) {
                  try {
                    // The error body is decoded as UTF-8; a read failure is logged and falls
                    // through to the reason phrase.
                    errorBodyStr = new String(response.errorBody().in().readAllBytes(), StandardCharsets.UTF_8);
                  } catch (IOException e) {
                    Timber.e(e, "error while parsing response");
                  }
                }
                // A blank or unreadable error body is replaced by the HTTP reason phrase; a 404
                // with an empty body and the phrase "Not Found" gives "Not Found".
                if (errorBodyStr == null || errorBodyStr.trim().length() == 0) {
                  errorBodyStr = response.raw().getReason();
                }
              }

              List<Header> headers = response.headers();

              String logID = null;
              String linkHeader = null;
              if (headers != null && headers.size() > 0) {
                // Names are matched ignoring case. If a header repeats, the last one wins.
                for (Header header : headers) {
                  if ("link".equalsIgnoreCase(header.getName())) {
                    linkHeader = header.getValue();
                  }

                  if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    logID = header.getValue();
                  }
                }
              }

              final Map<String, String> links;
              if (linkHeader == null) {
                // A missing header gives an empty map, never null.
                links = Collections.emptyMap();
              } else {
                links = new ArrayMap<>();
                final Matcher matcher = LINK_PATTERN.matcher(linkHeader);
                // Each match maps rel to URL, so <p2>; rel="next" stores next -> p2. A repeated
                // rel keeps its last URL, and text that does not fit the pattern is skipped.
                while (matcher.find()) {
                  if (matcher.groupCount() == 2) {
                    links.put(matcher.group(2), matcher.group(1));
                  }
                }
              }

              // The URL comes from resultCall's request and is null when either the call or its
              // request is missing.
              ApiResponse apiResponse = new ApiResponse(code, value, errorBodyStr, links, logID, resultCall == null || resultCall.request() == null ? null : resultCall.request().getUrl());

              postValue(apiResponse);
            }
          });
        }
      }
    };
  }
}
