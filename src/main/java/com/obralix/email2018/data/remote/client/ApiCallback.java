package com.obralix.email2018.data.remote.client;

/** Result of an asynchronous call. Only onSuccess must be written; the others default. */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);

    public void onFailure(String message) {
    }

    /** A success that comes with a message for the user; by default just a success. */
    public void onSuccessWithMessage(T result, String message) {
        onSuccess(result);
    }
}
