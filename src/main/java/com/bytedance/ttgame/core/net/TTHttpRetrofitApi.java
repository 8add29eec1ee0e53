package com.bytedance.ttgame.core.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

/**
 * Retrofit interface behind TTHttpApiImpl: full URLs, caller headers, and a flag for the common
 * parameters.
 */
interface TTHttpRetrofitApi {

    @FormUrlEncoded
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String, String> params);

    @GET
    Call<String> get(@AddCommonParam boolean addCommonParams, @Url String url, @QueryMap Map<String, String> params,
                     @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);

    @POST
    Call<TypedInput> postDataStream(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body,
                                    @AddCommonParam boolean addCommonParams);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body,
                        @AddCommonParam boolean addCommonParams);
}
