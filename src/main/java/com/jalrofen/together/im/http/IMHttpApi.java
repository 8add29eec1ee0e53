/*
 * Retrofit service interface with a single POST call whose full URL, header list and body all come
 * from the caller; ImHttpHelper creates it and enqueues the call.
 */
package com.jalrofen.together.im.http;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;

public interface IMHttpApi {

    @POST
    Call<TypedInput> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput request);
}
