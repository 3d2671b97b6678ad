package com.ralvolin.square.myhttp;

/**
 * Result of HttpUtil's requests, called on the main thread.
 */
public abstract class ResponseHandler {
    public abstract void onSuccess(byte[] response);

    public abstract void onFailure(Throwable error);
}
