/*
 * Lazily builds one Retrofit instance whose service methods return ApiResponse types directly and
 * run synchronously on the calling thread. Each request passes through an interceptor that adds
 * the saved token header, and JSON is read with custom adapters for booleans, doubles, ints and
 * longs. SyncCallAdapterFactory turns HTTP errors, empty bodies and exceptions into a response
 * object with a failure code instead of throwing. Service proxies are created once per interface
 * and cached. Because calls block, and Android rejects network access on the main thread, callers
 * run them on a worker such as AppExecutors.
 */
package com.dravetix.position.net.net;

import android.text.TextUtils;
import android.util.Log;

import com.dravetix.position.gson.BooleanTypeAdapter;
import com.dravetix.position.gson.DoubleTypeAdapter;
import com.dravetix.position.gson.IntegerTypeAdapter;
import com.dravetix.position.gson.LongTypeAdapter;
import com.dravetix.position.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
 * 网络请求：接口方法直接返回 ApiResponse / DataResponse，请求在调用线程上同步执行
 */
public class HttpUtils {
    /**
     * volatile so the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile HttpUtils instance;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    private HttpUtils() {
        // Both the boxed and the primitive form are registered because Gson looks up adapters by
        // exact type.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // Read on every request, so a token saved after login is used without
                    // rebuilding the client; with no token, the header is left out.
                    String token = CacheUtils.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Retrofit rejects the base URL here if the metadata value is not a valid URL.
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
        Object s = services.get(service);
        if (s == null) {
            s = retrofit.create(service);
            services.put(service, s);
        }
        return (T) s;
    }

    /**
     * ApiResponse / DataResponse 返回类型：同步执行，失败或空返回时给出 fail(code, msg)，从不返回 null
     */
    private static class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final Class<?> rawType = getRawType(returnType);
            // Returning null lets Retrofit try other factories for return types that are not
            // ApiResponse.
            if (!ApiResponse.class.isAssignableFrom(rawType)) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    // The full declared type goes to the converter, so a generic DataResponse<T>
                    // also parses its data field.
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    try {
                        // Blocks the caller until a reply arrives or the timeouts run out (10 s
                        // connect, 20 s read); parse errors are thrown here too.
                        Response<Object> response = call.execute();
                        Object body = response.body();
                        if (response.isSuccessful() && body != null) {
                            return body;
                        }
                        // The HTTP status becomes the code. For example, a 500 gives code 500, and
                        // a 200 with an empty body gives code 200; both make success() false.
                        return fail(rawType, response.code(), "请求失败，请重试");
                    } catch (Exception e) {
                        Log.w("HttpUtils", "request failed", e);
                        // -1 marks a transport or parsing failure.
                        return fail(rawType, -1, "网络异常，请检查网络");
                    }
                }
            };
        }

        private static Object fail(Class<?> rawType, int code, String message) {
            ApiResponse response;
            try {
                // Creates the declared subclass so the caller's return type matches, for example
                // ApiHomeQueryIsFriendResponse; this needs an accessible no-arg constructor.
                response = (ApiResponse) rawType.newInstance();
            } catch (Exception e) {
                // Used when the subclass cannot be created: any DataResponse type gets a plain
                // DataResponse, and everything else a plain ApiResponse.
                response = DataResponse.class.isAssignableFrom(rawType) ? new DataResponse<>() : new ApiResponse();
            }
            return response.setCode(code).setMessage(message);
        }
    }
}
