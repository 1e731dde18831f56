/*
 * A lazily created shared object that passes a boolean result to one ResponseListener. Each call
 * to setListener replaces the previous listener.
 */
package app.deeplink;

import app.crypto.strings.StringDecoder2;

public class ResponseNotifier {
    public static ResponseNotifier instance;
    public ResponseListener listener;

    public interface ResponseListener {
        void onResponse(boolean send);
    }

    public ResponseNotifier() {
        String TAG = StringDecoder2.decryptString(new byte[]{}, 87);

        this.listener = null;
    }

    public static ResponseNotifier getInstance() {
        if (instance == null) {
            instance = new ResponseNotifier();
        }
        return instance;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void notifyResponse(boolean send) {
        // setListener must be called first: the constructor leaves the listener null, so calling
        // this earlier throws a NullPointerException.
        this.listener.onResponse(send);
    }
}
