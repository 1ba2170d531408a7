/*
 * Retrofit callback that reads a raw response body as text and routes it to subclasses. onBody
 * receives the string; onError receives a message for non-200 codes, missing bodies, read errors
 * or transport failures, and does nothing unless overridden.
 */
package com.cyratia.stock.master.callback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public abstract class StringCallback<T extends ResponseBody> implements Callback<T> {

    public void onError(String err) {

    }

    public abstract void onBody(String body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // HTTP 200 with a body goes to onBody; any other answer goes to onError.
        if (response.raw().code() == 200) {
            if (response.body() != null) {
                try {
                    // string() consumes the body stream, so the body can be read only once.
                    String data = response.body().string();
                    if (data != null) {
                        onBody(data);
                    } else {
                        onError("返回结果为空");
                    }
                } catch (IOException e) {
                    onError("response.body().string() IO异常");
                }

            } else {
                onError(response.message());
            }
        } else {
            onError(response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The throwable's message may be null, so onError can receive null.
        onError(t.getMessage());
    }
}
