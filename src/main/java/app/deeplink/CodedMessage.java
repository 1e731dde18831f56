/*
 * Holds an integer code together with any number of arguments. getArgs returns the same varargs
 * array that was stored.
 */
package app.deeplink;

public class CodedMessage {
    public int code;
    public Object[] args;

    public CodedMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getCode() {
        return code;
    }
}
