/*
 * Mutable record of a player's uid, nickname and session token. It implements SessionRecord so
 * that SessionManager.checkSession can accept it and cast it back.
 */
package app.cache.session;

import app.cache.callback.event.SessionRecord;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class SessionInfo implements SessionRecord {
    public String uid, nickname ,sessionToken;

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // String concatenation renders any unset field as "null", so this works before all three
        // setters have run.
        return StringDecoder.decryptString(new byte[]{}, 66) + uid + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 221) + nickname + '\'' +
                StringDecoder.decryptString(new byte[]{}, 11) + sessionToken + '\'' +
                '}';
    }
}
