package app.cache.callback;

import app.cache.request.Request;
import app.cache.request.Response;

/** A callback interface that receives a request together with its response. */
public interface ResultCallback {
    void onResult(Request request, Response response);
}
