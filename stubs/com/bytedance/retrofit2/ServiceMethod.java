// Stand-in for the ByteDance retrofit2 HTTP client library: what one annotated interface method means.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PUT;
import com.bytedance.retrofit2.http.Part;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

final class ServiceMethod {
    final Retrofit retrofit;
    private final Method method;
    private String httpMethod;
    private String relativeUrl;
    private boolean hasBody;
    private boolean formEncoded;
    private boolean multipart;
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;
    private final CallAdapter<?> callAdapter;
    private final Type responseType;
    private final Converter<TypedInput, ?> responseConverter;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                setHttpMethod("GET", ((GET) annotation).value(), false);
            } else if (annotation instanceof POST) {
                setHttpMethod("POST", ((POST) annotation).value(), true);
            } else if (annotation instanceof PUT) {
                setHttpMethod("PUT", ((PUT) annotation).value(), true);
            } else if (annotation instanceof HTTP) {
                HTTP http = (HTTP) annotation;
                setHttpMethod(http.method(), http.path(), http.hasBody());
            } else if (annotation instanceof FormUrlEncoded) {
                formEncoded = true;
            } else if (annotation instanceof Multipart) {
                multipart = true;
            }
        }
        if (httpMethod == null) {
            throw methodError("HTTP method annotation is required (e.g., @GET, @POST, etc.).");
        }
        if ((formEncoded || multipart) && !hasBody) {
            throw methodError("@FormUrlEncoded and @Multipart need a request body (e.g., @POST).");
        }
        parameterAnnotations = method.getParameterAnnotations();
        parameterTypes = method.getGenericParameterTypes();

        Type returnType = method.getGenericReturnType();
        if (returnType == void.class) {
            throw methodError("Service methods cannot return void.");
        }
        if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Call.class) {
            callAdapter = null;
            responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
        } else {
            CallAdapter<?> found = null;
            for (CallAdapter.Factory factory : retrofit.callAdapterFactories) {
                found = factory.get(returnType, method.getAnnotations(), retrofit);
                if (found != null) {
                    break;
                }
            }
            if (found == null) {
                throw methodError("Could not locate call adapter for " + returnType);
            }
            callAdapter = found;
            responseType = found.responseType();
        }
        responseConverter = responseConverter(responseType);
    }

    private void setHttpMethod(String name, String path, boolean body) {
        if (httpMethod != null) {
            throw methodError("Only one HTTP method is allowed. Found: " + httpMethod + " and " + name + ".");
        }
        httpMethod = name;
        relativeUrl = path == null || path.isEmpty() ? null : path;
        hasBody = body;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Object adapt(Call<?> call) {
        return callAdapter == null ? call : ((CallAdapter) callAdapter).adapt(call);
    }

    /** Applies each argument the way its annotation says. */
    RequestBuilder toRequestBuilder(Object[] args) throws IOException {
        RequestBuilder builder = new RequestBuilder(httpMethod, retrofit.endpoint, relativeUrl, formEncoded, multipart);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    if (arg == null) {
                        throw new IllegalArgumentException("@Url parameter is null.");
                    }
                    builder.setRelativeUrl(arg.toString());
                } else if (annotation instanceof Path) {
                    Path path = (Path) annotation;
                    if (arg == null) {
                        throw new IllegalArgumentException("Path parameter \"" + path.value() + "\" value must not be null.");
                    }
                    builder.replacePath(path.value(), arg.toString(), path.encode());
                } else if (annotation instanceof Query) {
                    if (arg != null) {
                        builder.addQuery(((Query) annotation).value(), arg.toString(), ((Query) annotation).encode());
                    }
                } else if (annotation instanceof QueryMap) {
                    for (Map.Entry<?, ?> entry : map(arg).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.addQuery(entry.getKey().toString(), entry.getValue().toString(), ((QueryMap) annotation).encode());
                        }
                    }
                } else if (annotation instanceof FieldMap) {
                    if (!formEncoded) {
                        throw methodError("@FieldMap parameters can only be used with form encoding.");
                    }
                    for (Map.Entry<?, ?> entry : map(arg).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.addField(entry.getKey().toString(), entry.getValue().toString(), ((FieldMap) annotation).encode());
                        }
                    }
                } else if (annotation instanceof Part) {
                    if (!multipart) {
                        throw methodError("@Part parameters can only be used with multipart encoding.");
                    }
                    if (arg != null) {
                        builder.addPart(((Part) annotation).value(), arg);
                    }
                } else if (annotation instanceof HeaderList) {
                    if (arg != null) {
                        for (Object header : (List<?>) arg) {
                            if (header instanceof Header) {
                                builder.addHeader(((Header) header).getName(), ((Header) header).getValue());
                            }
                        }
                    }
                } else if (annotation instanceof Body) {
                    if (arg == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    builder.setBody(toBody(arg, parameterTypes[i], parameterAnnotations[i]));
                } else if (annotation instanceof AddCommonParam) {
                    builder.setAddCommonParam(Boolean.TRUE.equals(arg));
                } else if (annotation instanceof ExtraInfo) {
                    builder.setExtraInfo(arg);
                }
            }
        }
        return builder;
    }

    Object toResponseBody(TypedInput body) throws IOException {
        return body == null ? null : responseConverter.convert(body);
    }

    @SuppressWarnings("unchecked")
    private TypedOutput toBody(Object arg, Type type, Annotation[] annotations) throws IOException {
        if (arg instanceof TypedOutput) {
            return (TypedOutput) arg;
        }
        for (Converter.Factory factory : retrofit.converterFactories) {
            Converter<?, TypedOutput> converter = factory.requestBodyConverter(type, annotations, retrofit);
            if (converter != null) {
                return ((Converter<Object, TypedOutput>) converter).convert(arg);
            }
        }
        throw methodError("Unable to create @Body converter for " + type);
    }

    private Converter<TypedInput, ?> responseConverter(Type type) {
        if (type == TypedInput.class) {
            return value -> value;
        }
        if (type == String.class) {
            return ServiceMethod::readString;
        }
        if (type == Void.class) {
            return value -> null;
        }
        for (Converter.Factory factory : retrofit.converterFactories) {
            Converter<TypedInput, ?> converter = factory.responseBodyConverter(type, method.getAnnotations(), retrofit);
            if (converter != null) {
                return converter;
            }
        }
        throw methodError("Unable to create converter for " + type);
    }

    /** The whole body as text, in the charset its MIME type names (UTF-8 if none). */
    static String readString(TypedInput body) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        MediaType mediaType = body.mimeType() == null ? null : MediaType.parse(body.mimeType());
        if (mediaType != null && mediaType.charset() != null) {
            charset = mediaType.charset();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = body.in()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return new String(out.toByteArray(), charset);
    }

    /** A null map adds nothing. */
    private static Map<?, ?> map(Object arg) {
        return arg == null ? java.util.Collections.emptyMap() : (Map<?, ?>) arg;
    }

    private IllegalArgumentException methodError(String message) {
        return new IllegalArgumentException(message + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }
}
