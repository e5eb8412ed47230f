package org.pelnorex.yzwsylive.request.client;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import io.reactivex.g0;
import io.reactivex.r0.c_2;
import io.reactivex.y0.b_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.b0;
import okhttp3.c0;
import okhttp3.d0;
import okhttp3.s;
import okhttp3.u;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;
import okhttp3.z;

import org.apache.commons.lang3.StringUtils;
import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.TripleDesCipher;

public class HttpRequest {

    private static final String TAG = "HttpUtil";
    private static final int MAX_RETRIES = 3;
    public static final x JSON_TYPE = x.c("application/json;charset=utf-8");
    private static final z CLIENT = new z.b_2()
            .g(15, TimeUnit.SECONDS)
            .a(new w() {
                @Override
                public d0 intercept(w.a_2 chain) {
                    b0 request = chain.request();
                    d0 response = null;
                    for (int retryIndex = 0; retryIndex < MAX_RETRIES; retryIndex++) {
                        try {
                            AppLog.logWithTag(TAG, "req count:" + (retryIndex + 1) + ", " + request.j());
                            response = chain.e(request);
                            if (response.e0()) {
                                break;
                            }
                        } catch (NullPointerException e) {
                            if (retryIndex == MAX_RETRIES - 1) {
                                throw e;
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                    return response;
                }
            })
            .d();
    boolean verbose = false;
    boolean enabledFlag = true;
    private b0.a_2 requestBuilder = new b0.a_2();
    private StringBuilder errorBuilder = new StringBuilder();
    private Context context;
    private u.a_2 headersBuilder;
    v.b_2 urlBuilder;
    private Map<String, Object> params;

    VarargListener successCallback;
    VarargListener errorCallback;
    VarargListener completeCallback;
    private String encryptionKey;

    //向请求参数表添加参数
    private void putParam(String key, String value) {
        params.put(key, value);
    }

    //这个方法用来设置url参数
    private void addQueryParam(String key, String value) {
        urlBuilder.g(key, value);
    }

    private b0 buildRequest() {
        AppLog.log("get+请求:::" + urlBuilder.toString());
        return new b0.a_2()
                .r(urlBuilder.h())
                .i(headersBuilder.e())
                .b();
    }

    private void execute2(final b0 request) {
        createObservable(request)
                .H5(b_2.d())
                .Z3(io.reactivex.q0.d.a_2.c())
                .subscribe(new g0<String>() {

                    @Override
                    public void onSubscribe(c_2 d) {
                    }

                    @Override
                    public void onNext(String body) {
                        if ("error".equals(body)) {
                            if (errorCallback != null) errorCallback.onResult(body);
                        } else if (successCallback != null) {
                            successCallback.onResult(body, encryptionKey, urlBuilder.h().toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (completeCallback != null) {
                            completeCallback.onResult(encryptionKey);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.log(e.getMessage() + ", " + urlBuilder.h());
                        if (errorCallback != null)
                            errorCallback.onResult(encryptionKey, "" + urlBuilder.h(), formatError(e));
                    }
                });
    }

    private s.a_2 buildFormBody(Map<String, Object> map) {
        s.a_2 builder = new s.a_2();
        for (Map.Entry<String, Object> param : map.entrySet()) {
            if (param.getValue() != null) {
                builder.a(param.getKey(), (String) param.getValue());
            } else {
                builder.a(param.getKey(), "");
            }
        }
        return builder;
    }

    private void emitResult(io.reactivex.b0<? super String> emitter, String body, d0 response) {
        emitter.onNext(body);
    }

    private void postBody(final c0 body) {
        AppLog.log(urlBuilder.toString() + ",   " + JSON.toJSONString(params));
        b0 request = requestBuilder
                .r(urlBuilder.h())
                .l(body)
                .b();
        execute2(request);
    }

    private io.reactivex.z<String> createObservable(final b0 request) {
        return io.reactivex.z.p1(new io.reactivex.c0<String>() {

            @Override
            public void a(io.reactivex.b0<String> emitter) throws Exception {
                try {
                    d0 response = CLIENT.a(request).execute();
                    String body = response.b().string();
                    if ("false".equals(encryptionKey)) {
                        emitResult(emitter, body, response);
                    } else {
                        emitResult(emitter, TripleDesCipher.decrypt(body), response);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    protected String formatError(Throwable e) {
        try {
            errorBuilder.setLength(0);
            String msg = "";
            if (verbose) {
                errorBuilder.append(e.getClass().getName()).append(":").append(e.getMessage());
                Throwable causeEx = e.getCause();
                int causeStackDepth = 0;
                while (causeEx != null) {
                    if (causeStackDepth++ >= 3) {
                        break;
                    }
                    errorBuilder.append("---").append(causeEx.getClass().getName()).append(":").append(causeEx.getMessage());
                    causeEx = causeEx.getCause();
                }
                msg = errorBuilder.toString();
            }
            return msg;
        } finally {
            errorBuilder.setLength(0);
        }
    }

    public void send() {
        execute2(buildRequest());
    }

    public io.reactivex.z<String> observe() {
        return createObservable(buildRequest());
    }

    public void get() {
        b0 request = new b0.a_2()
                .r(urlBuilder.h())
                .i(headersBuilder.e())
                .b();
        execute2(request);
    }

    public void postJson() {
        postBody(c0.create(JSON_TYPE, JSON.toJSONString(params)));
    }

    public void postForm() {
        postBody(buildFormBody(params).c());
    }

    public void postJsonRaw() {
        postBody(c0.create(JSON_TYPE, JSON.toJSONString(params)));
    }

    private HttpRequest(RequestBuilder builder) {
        this.context = builder.context;
        this.headersBuilder = builder.headersBuilder;
        this.urlBuilder = builder.urlBuilder;
        this.params = builder.params;
        this.enabledFlag = builder.enabledFlag;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
        this.completeCallback = builder.completeCallback;
        this.verbose = builder.verbose;
        this.encryptionKey = builder.encryptionKey;
    }


    public static class RequestBuilder {
        boolean verbose = false;
        v.b_2 urlBuilder = new v.b_2().H("http");
        Map<String, Object> params = new HashMap<>();
        boolean enabledFlag = true;
        u.a_2 headersBuilder = new u.a_2();
        String encryptionKey;
        Context context;
        VarargListener successCallback;
        VarargListener errorCallback;
        VarargListener completeCallback;

        public RequestBuilder(Context context, String url) {
            this.context = context;
            urlBuilder = v.u(url).s();
        }

        public RequestBuilder addParam(String key, String value) {
            if (StringUtils.isBlank(value)) {
                value = "";
            }
            urlBuilder.g(key, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public RequestBuilder setEncryptionKey(String encryptionKey) {
            this.encryptionKey = encryptionKey;
            return this;
        }

        public RequestBuilder setErrorCallback(VarargListener errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public RequestBuilder setErrorCallbackWithDetail(VarargListener errorCallback) {
            this.errorCallback = errorCallback;
            verbose = true;
            return this;
        }

        public RequestBuilder setCompleteCallback(VarargListener completeCallback) {
            this.completeCallback = completeCallback;
            return this;
        }

        public RequestBuilder setEnabled(boolean enabledFlag) {
            this.enabledFlag = enabledFlag;
            return this;
        }

        public RequestBuilder setRawParams(RequestParams params) {
            urlBuilder.n(params.toString());
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headersBuilder.i(name, value);
            return this;
        }

        public RequestBuilder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                headersBuilder.i(param.getKey(), param.getValue());
            }
            return this;
        }

        public RequestBuilder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setSuccessCallback(VarargListener successCallback) {
            this.successCallback = successCallback;
            return this;
        }
    }
}
