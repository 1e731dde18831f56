package app.cache.session;

import app.cache.callback.event.CacheEventTagB;

public class SessionManager {

    public static SessionManager sessionManager;

    public static SessionManager getInstance(){
        if (sessionManager == null) {
            synchronized (SessionManager.class){
                sessionManager = new SessionManager();
            }
        }
return sessionManager;
    }

    public void checkSession(CacheEventTagB cacheEventTagB){
        SessionInfo info = (SessionInfo) cacheEventTagB;

    }

}
