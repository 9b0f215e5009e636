/*
 * Sends one HTTP request per call through a shared OkHttp client and reports its course to an
 * INetworkEvent. It reports initiated before sending, then completed with the body on a 2xx code,
 * or error otherwise. Each callback runs on the main thread, directly or by posting. For post,
 * setRequestBody must come before call.
 */
package com.qualavia.network;

import android.os.Handler;
import android.os.Looper;

import com.qualavia.interfaces.INetworkEvent;
import com.qualavia.network.model.NetworkModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * One request to the backend with OkHttp. The URL is the service name in every callback, and the
 * callbacks run on the main thread whichever thread called.
 */
public class NetworkService {

    /**
     * Shared by every instance, so all requests go through one client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Posts callbacks to the main thread when a request ends on a background thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mMethod;
    private final INetworkEvent mNetworkEvent;
    /**
     * Read only when the method is post; it stays null until setRequestBody.
     */
    private RequestBody mRequestBody;

    /**
     * @param method "get" or "post"
     */
    public NetworkService(String url, String method, INetworkEvent networkEvent) {
        mUrl = url;
        mMethod = method;
        mNetworkEvent = networkEvent;
    }

    public void setRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
    }

    public void call(NetworkModel networkModel) {
        Request.Builder builder = new Request.Builder().url(mUrl);
        // Any method other than post, in any letter case, leaves the builder at its default GET.
        if ("post".equalsIgnoreCase(mMethod)) {
            builder.post(mRequestBody);
        }
        // When call runs on the main thread, onNetworkCallInitiated fires before call returns.
        onMain(new Runnable() {
            @Override
            public void run() {
                mNetworkEvent.onNetworkCallInitiated(mUrl);
            }
        });
        // enqueue runs the request on OkHttp's threads, so call returns before any answer arrives.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mNetworkEvent.onNetworkCallError(mUrl, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread, because string() does blocking I/O.
                final String body = response.body().string();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 204 reports completed with the body text, while 404 reports an
                        // error with the message "HTTP 404".
                        if (code >= 200 && code < 300) {
                            mNetworkEvent.onNetworkCallCompleted(mUrl, body);
                        } else {
                            mNetworkEvent.onNetworkCallError(mUrl, "HTTP " + code);
                        }
                    }
                });
            }
        });
    }

    /**
     * The file travels in the request body set before; it is named here for the callers' sake.
     */
    public void call(NetworkModel networkModel, File file) {
        // Sends exactly the request that call(networkModel) sends; the file argument changes
        // nothing.
        call(networkModel);
    }

    private static void onMain(Runnable runnable) {
        // On the main thread the runnable runs at once, so the callback happens before onMain
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
