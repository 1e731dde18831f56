package app.cache.session;

import app.cache.callback.event.CacheEventTagB;

public class SessionManager {

    public static volatile SessionManager sessionManager;

    public static SessionManager getInstance(){
        if (sessionManager == null) {
            synchronized (SessionManager.class){
                if (sessionManager == null) {
                    sessionManager = new SessionManager();
                }
            }
        }
return sessionManager;
    }

    public SessionInfo session;

    /** Keeps the signed-in player's session (uid, nickname, session token) as the current one. */
    public void checkSession(CacheEventTagB cacheEventTagB){
        SessionInfo info = (SessionInfo) cacheEventTagB;
        session = info;
    }

    public SessionInfo getSession() {
        return session;
    }

}
