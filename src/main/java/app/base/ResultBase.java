package app.base;

import java.util.HashMap;

/** The result of a social-agent request: a code (0 = success), a message and extra values. */
public class ResultBase {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";

    private final int code;
    private final String message;
    private final HashMap<String, String> extras = new HashMap<>();

    public ResultBase(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public ResultBase putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    /** Fills the given map with the result: its code, its message and its extra values. */
    public void setExtras(HashMap<String, String> hashMap) {
        hashMap.putAll(extras);
        hashMap.put(KEY_CODE, String.valueOf(code));
        hashMap.put(KEY_MESSAGE, message);
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
