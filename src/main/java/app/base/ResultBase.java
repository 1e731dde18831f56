package app.base;

import java.util.HashMap;

public class ResultBase {
    public void setExtras(HashMap<String, String> hashMap) {
        throw null;
    }

    public String getMessage() {
        throw null;
    }

    public int getCode() {
        throw null;
    }
}
