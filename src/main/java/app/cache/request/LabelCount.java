package app.cache.request;

import app.crypto.strings.StringDecoder;

public class LabelCount {
    public String label;
    public int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public String toString() {
        return StringDecoder.decryptString(new byte[]{}, 69) + label + '\'' +
                StringDecoder.decryptString(new byte[]{}, 4) + count +
                '}';
    }
}
