/*
 * Turns Retrofit's two callbacks into onSuccess and onError for bodies of type Common. A missing
 * body, an invalid body and a transport failure all end in onError, and each takes its message
 * from a different place. When an invalid body also asks for logout while a token is set, the
 * token is cleared first. LoginActivity is then started in a new task with "extra_key_exit" set to
 * true, and finishAll is called on ActivityStack.
 */
package com.cyratia.stock.master.callback;

import android.content.Intent;

import com.cyratia.stock.master.ActivityStack;
import com.cyratia.stock.master.ColumnApplication;
import com.cyratia.stock.master.UserSession;
import com.cyratia.stock.master.activities.LoginActivity;
import com.cyratia.stock.master.entities.Attachment;
import com.cyratia.stock.master.entities.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A valid answer (status 200) goes to onSuccess with its attachment, any other to onError with its
 * message; status 1000 also logs the user out, once: only while the token is still set.
 */
public abstract class ResponseCallback<T extends Common> implements Callback<T> {

    public abstract void onSuccess(Attachment attachment);

    public void onError(String message) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // Retrofit leaves body() null for a non-2xx response, so the HTTP reason phrase is passed
        // to onError in place of a server message.
        if (body == null) {
            onError(response.message());
            return;
        }
        if (body.isValid()) {
            onSuccess(body.attachment);
            return;
        }
        // The token is cleared first, so a second logout answer that arrives while the login
        // screen opens skips this block. onError still runs for both answers.
        if (body.isNeedOut() && UserSession.getInstance().getToken() != null) {
            UserSession.getInstance().setToken(null);
            Intent intent = new Intent(ColumnApplication.getAppContext(), LoginActivity.class);
            intent.putExtra("extra_key_exit", true);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ColumnApplication.getAppContext().startActivity(intent);
            ActivityStack.getInstance().finishAll();
        }
        onError(body.message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t.getMessage());
    }
}
