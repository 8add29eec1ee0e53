/*
 * Declares the HTTP operations that the network client turns into calls. Each one takes a full
 * request URL, an explicit header list and a flag passed as a common parameter. GET carries its
 * parameters in an encoded query map plus an extra-info object, while POST, PUT and DELETE carry a
 * body. Every operation except download returns the raw response text as a string, which is
 * decoded as JSON later.
 */
package com.jalrofen.together.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PUT;
import com.bytedance.retrofit2.http.Part;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

public interface HamletRetrofitApi {

    /**
     * NetworkClient passes false as the first argument in each of its calls to this interface.
     */
    @POST
    Call<String> doPost(@AddCommonParam boolean isCanShowToast, @Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    @PUT
    Call<String> doPut(@AddCommonParam boolean isCanShowToast, @Url String url,  @HeaderList List<Header> headers, @Body TypedOutput body);

    @GET
    Call<String> doGet(@AddCommonParam boolean isCanShowToast, @Url String url, @QueryMap(encode = true) Map<String, Object> map,@HeaderList List<Header> headers, @ExtraInfo Object extraInfo);

    /**
     * DELETE is declared through the generic HTTP annotation so that it can carry a body, the same
     * way POST and PUT do.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Call<String> doDelete(@AddCommonParam boolean isCanShowToast, @Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    /**
     * Returns the raw TypedInput instead of a string, so the response bytes are not converted to
     * text.
     */
    @POST
    Call<TypedInput> download(@AddCommonParam boolean isCanShowToast, @Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    /**
     * Sends the file part together with a second part named file_desc that holds the description.
     */
    @POST
    @Multipart
    Call<String> uploadFile(@AddCommonParam boolean isCanShowToast, @Url String url, @HeaderList List<Header> headers, @Part MultipartBody.Part part, @Part("file_desc") RequestBody description);

    /**
     * Same as the overload above, but without the description part.
     */
    @POST
    @Multipart
    Call<String> uploadFile(@AddCommonParam boolean isCanShowToast, @Url String url, @HeaderList List<Header> headers, @Part MultipartBody.Part part);
}
