/*
 * Builds one Retrofit client. Its Gson has custom adapters for int, long, double and boolean,
 * boxed and primitive, and its OkHttp client attaches the cached login token to every request.
 * getService creates and caches one proxy per interface. SyncCallAdapterFactory makes any service
 * method returning ApiResponse or a subclass run the call on the calling thread. It turns HTTP,
 * I/O and parse failures into a response object, so these methods must not be called on the main
 * thread.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import com.elnorex.phonelocation.gson.adapter.BooleanTypeAdapter;
import com.elnorex.phonelocation.gson.adapter.DoubleTypeAdapter;
import com.elnorex.phonelocation.gson.adapter.IntegerTypeAdapter;
import com.elnorex.phonelocation.gson.adapter.LongTypeAdapter;
import com.elnorex.phonelocation.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the server named by the manifest meta-data API_BASE_URL. Service methods that
 * return ApiResponse or DataResponse run synchronously and never return null: a failed call gives
 * a response with a non-zero code and a message.
 */
public class HttpUtils {
    /**
     * volatile is what lets double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile HttpUtils instance;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    private HttpUtils() {
        // Each adapter is registered for both the boxed and the primitive type, because Gson looks
        // the two up separately.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .create();
        // 10 seconds to connect and 20 seconds per read; a timeout surfaces as an IOException in
        // adapt.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The token is read on every request, so login and logout take effect on the
                    // next call without rebuilding the client. An empty or null token adds no
                    // header.
                    String token = CacheUtils.getLoginData().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any token header already on the request.
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(PublicUtil.metadata("API_BASE_URL"))
                .client(client)
                .addCallAdapterFactory(new SyncCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        Object o = services.get(service);
        if (o == null) {
            o = retrofit.create(service);
            services.put(service, o);
        }
        return (T) o;
    }

    private static class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final Class<?> raw = getRawType(returnType);
            // Returning null lets Retrofit fall back to its other adapters for return types not
            // derived from ApiResponse.
            if (!ApiResponse.class.isAssignableFrom(raw)) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // The full declared type is returned, so Gson keeps generic arguments such as
                    // the T in DataResponse<T>.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        // execute blocks the calling thread until the response arrives or the call
                        // fails.
                        Response<Object> response = call.execute();
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                        // This covers a non-2xx status or an empty body. Example: HTTP 500 gives
                        // code 500 and the message "请求失败(500)".
                        return fail(raw, response.code(), "请求失败(" + response.code() + ")");
                    } catch (IOException e) {
                        // -1 marks an I/O failure such as no network or a timeout.
                        return fail(raw, -1, "网络请求失败，请检查网络");
                    } catch (RuntimeException e) {
                        // -2 marks a runtime exception during the call, such as Gson failing on
                        // malformed JSON.
                        return fail(raw, -2, "数据解析失败");
                    }
                }
            };
        }

        private static Object fail(Class<?> raw, int code, String message) {
            try {
                // The declared return class needs an accessible no-argument constructor; otherwise
                // the IllegalStateException propagates out of the service call.
                ApiResponse response = (ApiResponse) raw.newInstance();
                return response.setCode(code).setMessage(message);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
