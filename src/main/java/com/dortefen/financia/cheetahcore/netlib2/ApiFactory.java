/*
 * Process-wide lazy singleton that builds and caches Retrofit services per host. Configs are kept
 * by tag, and a host's OkHttpClient uses the config registered under the host string, else the
 * common one, and is cached per host. getService keys its Retrofit cache by host and dispatch mode
 * and wraps the Rx adapter so errors become RetrofitException, while getOriginService keeps one
 * plain Retrofit per host. Registering any config clears every cache, so services created
 * afterwards use the new settings while services created earlier keep their client.
 */
package com.dortefen.financia.cheetahcore.netlib2;

import com.dortefen.financia.cheetahcore.netlib2.interceptors.HttpLogInterceptor;
import com.dortefen.financia.cheetahcore.netlib2.interceptors.XInterceptor;
import com.dortefen.financia.cheetahcore.netlib2.interfaces.INetConfig;
import com.dortefen.financia.cheetahcore.netlib2.interfaces.IRetrofitProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 服务工厂（进程内单例）
 * <p>
 * A host's config is the one registered under the host itself, else the common one. Each host
 * gets one OkHttpClient built from its config; Retrofit instances are kept per host when asked to.
 * Services from getService report every failure as a {@link RetrofitException} carrying the url;
 * origin services hand errors on unchanged.
 */
public class ApiFactory implements IRetrofitProvider {

    private static final String COMMON_TAG = "common_config";

    /**
     * volatile so the double-checked lock in getInstance never gives another thread a partly built
     * instance.
     */
    private static volatile ApiFactory sInstance;

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        // The unlocked check keeps the common path free of the lock, and the second check inside
        // it stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (ApiFactory.class) {
                if (sInstance == null) {
                    sInstance = new ApiFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void registerConfig(INetConfig config) {
        // The common config is the fallback in getClient for any host without a config of its own.
        registerConfig(COMMON_TAG, config);
    }

    /**
     * Clients and Retrofits built from an older config are dropped, so the new one takes effect.
     */
    @Override
    public synchronized void registerConfig(String tag, INetConfig config) {
        // A per-host config applies only when its tag equals the host string later passed in,
        // because getClient looks configs up by host.
        CONFIG_MAP.put(tag, config);
        // Clears every host, not only this tag, because any host may have fallen back to the
        // common config.
        clearCache();
    }

    @Override
    public INetConfig getCommonProvider() {
        return CONFIG_MAP.get(COMMON_TAG);
    }

    @Override
    public Map<String, INetConfig> getConfigMap() {
        // The live map is returned, so writes through it skip clearCache and leave cached clients
        // on the old settings.
        return CONFIG_MAP;
    }

    @Override
    public Map<String, Retrofit> getRetrofitMap() {
        return RETROFIT_MAP;
    }

    @Override
    public Map<String, OkHttpClient> getClientMap() {
        return CLIENT_MAP;
    }

    @Override
    public synchronized void clearCache() {
        RETROFIT_MAP.clear();
        ORIGIN_MAP.clear();
        CLIENT_MAP.clear();
    }

    /**
     * @param useDispatch true: calls are enqueued on OkHttp's dispatcher; false: they run on the
     *                    subscribing thread
     * @param useCache    true: the Retrofit for this host is kept and reused
     */
    @Override
    public synchronized <S> S getService(String host, Class<S> service, boolean useDispatch, boolean useCache) {
        // Host and dispatch mode joined, such as host#true, so the enqueueing and the blocking
        // Retrofit for one host are cached apart.
        String key = host + "#" + useDispatch;
        // With useCache false, a new Retrofit is built on every call, though it still shares the
        // host's cached OkHttpClient.
        Retrofit retrofit = useCache ? RETROFIT_MAP.get(key) : null;
        if (retrofit == null) {
            RxJava2CallAdapterFactory rxFactory = useDispatch
                    ? RxJava2CallAdapterFactory.createAsync() : RxJava2CallAdapterFactory.create();
            retrofit = createRetrofit(host, new ErrorMappingCallAdapterFactory(rxFactory));
            if (useCache) {
                RETROFIT_MAP.put(key, retrofit);
            }
        }
        return retrofit.create(service);
    }

    @Override
    public synchronized <S> S getOriginService(String host, Class<S> service) {
        // Always cached and keyed by host alone; the plain Rx adapter leaves errors unwrapped.
        Retrofit retrofit = ORIGIN_MAP.get(host);
        if (retrofit == null) {
            retrofit = createRetrofit(host, RxJava2CallAdapterFactory.create());
            ORIGIN_MAP.put(host, retrofit);
        }
        return retrofit.create(service);
    }

    private Retrofit createRetrofit(String host, CallAdapter.Factory callAdapterFactory) {
        // Retrofit's baseUrl throws for a host that is not a valid URL or whose path does not end
        // in a slash.
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(getClient(host))
                // Plain String results (raw bodies) first, everything else through Gson.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .build();
    }

    private OkHttpClient getClient(String host) {
        // Cached by host alone, so getService and getOriginService for one host share one client
        // and its connection pool.
        OkHttpClient client = CLIENT_MAP.get(host);
        if (client != null) {
            return client;
        }
        INetConfig config = CONFIG_MAP.get(host);
        // With no config at all, the client keeps OkHttp's defaults, with none of the settings
        // below.
        if (config == null) {
            config = getCommonProvider();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            // Non-positive timeouts keep OkHttp's defaults.
            if (config.configConnectTimeoutMills() > 0) {
                builder.connectTimeout(config.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
            }
            if (config.configReadTimeoutMills() > 0) {
                builder.readTimeout(config.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
            }
            if (config.configWriteTimeoutMills() > 0) {
                builder.writeTimeout(config.configWriteTimeoutMills(), TimeUnit.MILLISECONDS);
            }
            CookieJar cookieJar = config.configCookie();
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            // The builder itself is handed over, so the config applies its own TLS settings.
            config.configHttps(builder);
            Interceptor[] interceptors = config.configInterceptors();
            if (interceptors != null) {
                // Interceptors run in the order added, and null entries are skipped.
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }
            if (config.configHandler() != null) {
                // Added after the configured interceptors, so it sees their changes to the
                // request.
                builder.addInterceptor(new XInterceptor(config.configHandler()));
            }
            // Last, so the log shows the request as the other interceptors left it.
            if (config.configLogEnable()) {
                builder.addInterceptor(new HttpLogInterceptor());
            }
        }
        // Cached even when built with no config, so a config registered later applies only through
        // the clearCache that registerConfig runs.
        client = builder.build();
        CLIENT_MAP.put(host, client);
        return client;
    }

    /**
     * Wraps the RxJava2 adapter so an Observable's error reaches the subscriber as a
     * RetrofitException with the request url.
     */
    private static final class ErrorMappingCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory mDelegate;

        ErrorMappingCallAdapterFactory(RxJava2CallAdapterFactory delegate) {
            mDelegate = delegate;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // The delegate decides whether it handles this return type, and the unchecked cast
            // lets the wrapper pass calls through untyped.
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter =
                    (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
            if (adapter == null) {
                // Null tells Retrofit to try the next factory, so return types the Rx adapter does
                // not handle fall through unchanged.
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // The url is read from the request before adapting, so it is known even when
                    // the failure comes before any response.
                    final String url = call.request().url().toString();
                    Object adapted = adapter.adapt(call);
                    // Only Observable is wrapped; Single, Flowable, Maybe and Completable from the
                    // delegate keep their raw errors.
                    if (!(adapted instanceof Observable)) {
                        return adapted;
                    }
                    @SuppressWarnings("unchecked")
                    Observable<Object> observable = (Observable<Object>) adapted;
                    return observable.onErrorResumeNext(new Function<Throwable, ObservableSource<Object>>() {
                        @Override
                        public ObservableSource<Object> apply(Throwable throwable) {
                            // Every error, including non-2xx responses and IO failures, is
                            // replaced by a RetrofitException that carries the url and the cause.
                            return Observable.error(RetrofitException.create(url, throwable));
                        }
                    });
                }
            };
        }
    }
}
