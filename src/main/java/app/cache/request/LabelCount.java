/*
 * Holds a label paired with a result code as a plain mutable value. Its toString joins decoded
 * text fragments with both fields.
 */
package app.cache.request;

import app.crypto.strings.StringDecoder;

public class LabelCount {
    public String label;
    public int resultCode;

    public LabelCount(String label, int resultCode) {
        this.label = label;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return StringDecoder.decryptString(new byte[]{}, 69) + label + '\'' +
                StringDecoder.decryptString(new byte[]{}, 4) + resultCode +
                '}';
    }
}
