package com.zenrivan.guniaoteacher.http.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the server calls: execute gets the parsed body of a successful reply, onError an
 * unsuccessful HTTP status (id is the status code), onFailure a call that could not be made.
 */
public abstract class GuniaoCallback implements Callback {

    public abstract void execute(Object body);

    public abstract void onError(Call call, Exception e, int id);

    @Override
    public abstract void onFailure(Call call, Throwable t);

    /**
     * Lets an instance be handed straight to Retrofit with the same routing as
     * GuniaoClient.enqueue.
     */
    @Override
    public void onResponse(Call call, Response response) {
        deliver(call, response);
    }

    /**
     * Hands a reply on to execute or onError.
     */
    public final void deliver(Call call, Response response) {
        // Any 2xx status counts as success; the body can still be null, for example on 204.
        if (response.isSuccessful()) {
            execute(response.body());
        } else {
            onError(call, new Exception("HTTP " + response.code() + " " + response.message()), response.code());
        }
    }
}
