package app.cache.session;

import app.cache.callback.event.CacheEventTagB;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class SessionInfo implements CacheEventTagB {
    public String sessionId, userId ,deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringDecoder.decryptString(new byte[]{}, 66) + sessionId + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 221) + userId + '\'' +
                StringDecoder.decryptString(new byte[]{}, 11) + deviceId + '\'' +
                '}';
    }
}
