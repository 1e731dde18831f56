/*
 * Process-wide holder of the current player session. It is created lazily through double-checked
 * locking on a volatile field, so concurrent first calls get the same instance.
 */
package app.cache.session;

import app.cache.callback.event.SessionRecord;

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
    public void checkSession(SessionRecord record){
        // Any SessionRecord that is not a SessionInfo makes this cast throw ClassCastException. A
        // null record passes the cast and clears the stored session.
        SessionInfo info = (SessionInfo) record;
        session = info;
    }

    public SessionInfo getSession() {
        return session;
    }

}
