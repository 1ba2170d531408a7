/*
 * Retrofit callback that silently ignores both responses and failures, for requests on Common
 * bodies whose result is not needed.
 */
package com.cyratia.stock.master.callback;

import com.cyratia.stock.master.entities.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback<T extends Common> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
