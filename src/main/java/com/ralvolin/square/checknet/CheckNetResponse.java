/*
 * Hands a status code and text from any thread to a subclass's onFinish on the main thread.
 * sendFinishMessage packs both into an android.os.Message and queues it on a Handler bound to the
 * looper. The handler then hands it back, and handleMessage casts obj to String before calling
 * onFinish.
 */
package com.ralvolin.square.checknet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class CheckNetResponse {
    private Looper looper = null;
    private Handler handler;

    private CheckNetResponse(Looper looper) {
        // The protected constructor always passes null, so every instance uses the main looper.
        this.looper = looper == null ? Looper.getMainLooper() : looper;
        handler = new ResponderHandler(this, this.looper);
    }

    protected CheckNetResponse() {
        this(null);
    }

    private static class ResponderHandler extends Handler {
        private final CheckNetResponse mResponder;

        ResponderHandler(CheckNetResponse mResponder, Looper looper) {
            super(looper);
            this.mResponder = mResponder;
        }

        @Override
        public void handleMessage(Message message) {
            mResponder.handleMessage(message);
        }
    }

    public abstract void onFinish(int statusCode, String content);

    private void handleMessage(Message msg) {
        String response = (String) msg.obj;
        onFinish(msg.what, response);
    }

    /**
     * Package-private and final, so only code in this package can trigger delivery.
     */
    final void sendFinishMessage(int statusCode, String content) {
        handler.sendMessage(obtainMessage(statusCode, content));
    }

    private Message obtainMessage(int responseMessage, Object response) {
        return Message.obtain(handler, responseMessage, response);
    }
}
