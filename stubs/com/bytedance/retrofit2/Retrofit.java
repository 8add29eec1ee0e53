// Stand-in for the ByteDance retrofit2 HTTP client library: makes service interfaces whose annotated
// methods send real HTTP requests through the configured client, interceptors and converters.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Retrofit {
    private static volatile ExecutorService defaultHttpExecutor;

    final String endpoint;
    final List<Interceptor> interceptors;
    final List<Converter.Factory> converterFactories;
    final List<CallAdapter.Factory> callAdapterFactories;
    final Executor httpExecutor;
    final Executor callbackExecutor;
    private final Client.Provider clientProvider;
    private volatile Client client;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    private Retrofit(Builder builder) {
        endpoint = builder.endpoint;
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
        callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.callAdapterFactories));
        httpExecutor = builder.httpExecutor != null ? builder.httpExecutor : defaultHttpExecutor();
        callbackExecutor = mainThreadExecutor();
        clientProvider = builder.clientProvider;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                        }
                        ServiceMethod serviceMethod = serviceMethods.get(method);
                        if (serviceMethod == null) {
                            serviceMethod = new ServiceMethod(Retrofit.this, method);
                            serviceMethods.put(method, serviceMethod);
                        }
                        return serviceMethod.adapt(new SsHttpCall<>(serviceMethod, args == null ? new Object[0] : args));
                    }
                });
    }

    public String endpoint() {
        return endpoint;
    }

    Client client() {
        Client current = client;
        if (current == null) {
            synchronized (this) {
                if (client == null) {
                    client = clientProvider.get();
                }
                current = client;
            }
        }
        return current;
    }

    private static Executor defaultHttpExecutor() {
        if (defaultHttpExecutor == null) {
            synchronized (Retrofit.class) {
                if (defaultHttpExecutor == null) {
                    defaultHttpExecutor = Executors.newCachedThreadPool(runnable -> {
                        Thread thread = new Thread(runnable, "retrofit-http");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
        return defaultHttpExecutor;
    }

    /** Callbacks reach the main thread, as on Android; off Android they run where the call ended. */
    private static Executor mainThreadExecutor() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            return handler::post;
        } catch (Throwable noLooper) {
            return Runnable::run;
        }
    }

    public static final class Builder {
        private String endpoint;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private Executor httpExecutor;
        private Client.Provider clientProvider;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor == null) {
                throw new NullPointerException("interceptor == null");
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        public Builder client(Client.Provider provider) {
            if (provider == null) {
                throw new NullPointerException("provider == null");
            }
            this.clientProvider = provider;
            return this;
        }

        public Retrofit build() {
            if (clientProvider == null) {
                throw new IllegalStateException("Client provider required.");
            }
            return new Retrofit(this);
        }
    }
}
