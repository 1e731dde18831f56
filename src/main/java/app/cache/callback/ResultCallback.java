package app.cache.callback;

import app.cache.request.Request2;
import app.cache.request.Response2;

/** A callback interface that receives a request together with its response. */
public interface ResultCallback {
    void onResult(Request2 request, Response2 response);
}
