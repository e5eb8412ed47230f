/*
 * Sends HTTP requests through one shared OkHttp client and reports the outcome through
 * VarargListener callbacks. A caller fills a RequestBuilder with the URL, query parameters,
 * headers, body map, callbacks and an encryption flag, and build() hands these to an HttpRequest.
 * A send, get or post method on that HttpRequest then starts the call. Every path goes through
 * createObservable, which runs the blocking call, reads the body and decrypts it with
 * TripleDesCipher unless the flag is "false". execute runs that work on the IO scheduler and
 * delivers the result to the callbacks on the Android main thread, while the client's interceptor
 * retries failed attempts.
 */
package org.pelnorex.yzwsylive.request.client;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.TripleDesCipher;

public class HttpRequest {

    private static final String TAG = "HttpUtil";
    /**
     * Total attempts per call, not extra retries: with 3, a request gets at most three tries.
     */
    private static final int MAX_RETRIES = 3;
    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * Shared by every instance, so the retry interceptor is installed once; only the connect
     * timeout is set here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = null;
                    // Tries again while the reply is not 2xx or an attempt throws. For example,
                    // 503, 503, 200 makes three calls and returns the 200, while three 503s return
                    // the third 503 unchanged.
                    for (int retryIndex = 0; retryIndex < MAX_RETRIES; retryIndex++) {
                        try {
                            // The previous unsuccessful response is closed before proceeding
                            // again, so its connection and body are released.
                            if (response != null) {
                                response.close();
                            }
                            AppLog.logWithTag(TAG, "req count:" + (retryIndex + 1) + ", " + request.url());
                            response = chain.proceed(request);
                            if (response.isSuccessful()) {
                                break;
                            }
                        } catch (NullPointerException e) {
                            if (retryIndex == MAX_RETRIES - 1) {
                                throw e;
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                            if (retryIndex == MAX_RETRIES - 1) {
                                throw e;
                            }
                        }
                    }
                    // Reached after a break or after the third attempt returned, so this is the
                    // last response obtained, successful or not.
                    return response;
                }
            })
            .build();
    boolean verbose = false;
    boolean enabledFlag = true;
    private Request.Builder requestBuilder = new Request.Builder();
    /**
     * Reused buffer for formatError, cleared before and after each use so no text carries between
     * errors.
     */
    private StringBuilder errorBuilder = new StringBuilder();
    private Context context;
    private Headers.Builder headersBuilder;
    HttpUrl.Builder urlBuilder;
    private Map<String, Object> params;

    VarargListener successCallback;
    VarargListener errorCallback;
    VarargListener completeCallback;
    /**
     * Compared with "false" in createObservable; any other value, including null, sends the body
     * through decryption.
     */
    private String encrypted;

    //向请求参数表添加参数
    private void putParam(String key, String value) {
        params.put(key, value);
    }

    //这个方法用来设置url参数
    private void addQueryParam(String key, String value) {
        urlBuilder.addQueryParameter(key, value);
    }

    /**
     * Builds a GET from the accumulated URL and headers on a fresh Request.Builder, so nothing
     * from requestBuilder carries over.
     */
    private Request buildRequest() {
        AppLog.log("get+请求:::" + urlBuilder.toString());
        return new Request.Builder()
                .url(urlBuilder.build())
                .headers(headersBuilder.build())
                .build();
    }

    /**
     * Subscribing starts the call on an IO thread, and observeOn moves every callback invocation
     * to the Android main thread.
     */
    private void execute(final Request request) {
        createObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String body) {
                        // A body that reads exactly "error" after decryption counts as a failure
                        // and goes alone to errorCallback. Anything else goes to successCallback
                        // with the body, the encryption flag and the final URL.
                        if ("error".equals(body)) {
                            if (errorCallback != null) errorCallback.onResult(body);
                        } else if (successCallback != null) {
                            successCallback.onResult(body, encrypted, urlBuilder.build().toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after a normal emission; when the call failed, the emitter has
                        // already terminated with onError, so this is skipped.
                        if (completeCallback != null) {
                            completeCallback.onResult(encrypted);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.log(e.getMessage() + ", " + urlBuilder.build());
                        // The argument order here is flag, URL, formatted error, unlike success,
                        // which starts with the body. The error text is empty unless verbose is
                        // set.
                        if (errorCallback != null)
                            errorCallback.onResult(encrypted, "" + urlBuilder.build(), formatError(e));
                    }
                });
    }

    /**
     * Values must be Strings or null: each is cast to String, and null becomes an empty field, so
     * {a=null} sends a=.
     */
    private FormBody.Builder buildFormBody(Map<String, Object> map) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : map.entrySet()) {
            if (param.getValue() != null) {
                builder.add(param.getKey(), (String) param.getValue());
            } else {
                builder.add(param.getKey(), "");
            }
        }
        return builder;
    }

    private void emitResult(ObservableEmitter<? super String> emitter, String body, Response response) {
        emitter.onNext(body);
    }

    /**
     * Attaches the body to the instance's requestBuilder with the built URL. Headers from the
     * header builder are added only on the send and get paths, not here.
     */
    private void postBody(final RequestBody body) {
        AppLog.log(urlBuilder.toString() + ",   " + JSON.toJSONString(params));
        Request request = requestBuilder
                .url(urlBuilder.build())
                .post(body)
                .build();
        execute(request);
    }

    /**
     * Cold observable: the blocking call runs on whichever thread subscribes, and each
     * subscription performs a new call.
     */
    private Observable<String> createObservable(final Request request) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    Response response = CLIENT.newCall(request).execute();
                    // Reads the whole body into memory as a string, then passes it through or
                    // decrypts it depending on the encrypted flag.
                    String body = response.body().string();
                    if ("false".equals(encrypted)) {
                        emitResult(emitter, body, response);
                    } else {
                        emitResult(emitter, TripleDesCipher.decrypt(body), response);
                    }
                } catch (Exception e) {
                    // Any failure here, including network errors after the retries and decryption
                    // errors, ends the stream with onError. The onComplete call that follows is
                    // then ignored by the emitter.
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns an empty string unless verbose is set. Otherwise it gives the error's class:message
     * followed by at most three causes joined with ---; an error with causes A, B, C and D yields
     * the error plus A, B and C.
     */
    protected String formatError(Throwable e) {
        try {
            errorBuilder.setLength(0);
            String msg = "";
            if (verbose) {
                errorBuilder.append(e.getClass().getName()).append(":").append(e.getMessage());
                Throwable causeEx = e.getCause();
                int causeStackDepth = 0;
                while (causeEx != null) {
                    // The counter is checked before incrementing, so depths 0, 1 and 2 are
                    // appended and the fourth cause stops the walk.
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
        execute(buildRequest());
    }

    /**
     * Returns the raw observable without schedulers or callbacks, so the caller picks the threads
     * and handles the decrypted body itself.
     */
    public Observable<String> observe() {
        return createObservable(buildRequest());
    }

    public void get() {
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .headers(headersBuilder.build())
                .build();
        execute(request);
    }

    /**
     * Serialises the whole params map with fastjson as the JSON request body and posts it to the
     * built URL.
     */
    public void postJson() {
        postBody(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)));
    }

    public void postForm() {
        postBody(buildFormBody(params).build());
    }

    public void postJsonRaw() {
        postBody(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)));
    }

    /**
     * Copies references, not contents: the params map and header builder stay shared with the
     * builder and with any map passed to setParams.
     */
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
        this.encrypted = builder.encrypted;
    }


    public static class RequestBuilder {
        boolean verbose = false;
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme("http");
        Map<String, Object> params = new HashMap<>();
        boolean enabledFlag = true;
        Headers.Builder headersBuilder = new Headers.Builder();
        String encrypted;
        Context context;
        VarargListener successCallback;
        VarargListener errorCallback;
        VarargListener completeCallback;

        public RequestBuilder(Context context, String url) {
            this.context = context;
            // HttpUrl.get throws IllegalArgumentException if url is not a valid http or https URL,
            // so a bad base URL fails here and replaces the default builder only on success.
            urlBuilder = HttpUrl.get(url).newBuilder();
        }

        public RequestBuilder addParam(String key, String value) {
            // Blank values (null, empty or whitespace only) are sent as empty strings, so
            // addParam("q", "  ") yields q=.
            if (StringUtils.isBlank(value)) {
                value = "";
            }
            urlBuilder.addQueryParameter(key, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public RequestBuilder setEncrypted(String encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public RequestBuilder setErrorCallback(VarargListener errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public RequestBuilder setErrorCallbackWithDetail(VarargListener errorCallback) {
            this.errorCallback = errorCallback;
            // Verbose makes onError pass exception class names and messages instead of an empty
            // string.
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
            // Replaces the whole query string with the RequestParams text, discarding parameters
            // added earlier by addParam.
            urlBuilder.query(params.toString());
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headersBuilder.add(name, value);
            return this;
        }

        public RequestBuilder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                headersBuilder.add(param.getKey(), param.getValue());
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
