package com.prinevel.retrofit.listener;

/* What a repository hands back to its caller. */
public interface APICallback<T> {
    void onSuccess(T responseData);

    void onError(String error);
}
