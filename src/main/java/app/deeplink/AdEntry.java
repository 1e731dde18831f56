/*
 * Holds one ad entry's fields both as Java fields and, under keys from the string decoders, in a
 * map that toString serialises as JSON. Either constructor fills the fields and the map, then
 * calls buildDisplayName, which needs mode, kind and side already set and writes its label back
 * into the map. The map constructor takes an existing map, such as one parsed from an earlier
 * toString, and reads the fields out of it.
 */
package app.deeplink;

import java.util.HashMap;
import java.util.Map;

import ads.adapter.base.AdData;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import org.json.JSONObject;

public class AdEntry {
    public int count;
    /**
     * 1 means enabled and 0 disabled; both constructors overwrite this default.
     */
    public int enabledFlag = 1;
    public String title;
    public String code;
    public String category;
    public String symbol;
    public String side;
    public int mode;
    public int precision;
    public int kind;
    public String note;

    /**
     * This map is what toString serialises, not the fields, so a field changed after construction
     * is missing from the JSON unless it is also put here.
     */
    public Map<String,Object> jsonData = new HashMap<>();
    /**
     * Null until buildDisplayName sets it in mode 0; in any other mode it stays null, or whatever
     * setDisplayName gave.
     */
    public String displayName;

    public AdEntry(String title, int count, String code, String category, String symbol, String side, int mode, int precision, int kind, String note, boolean disabled) {
        this.title = title;
        this.count = count;
        this.code = code;
        this.category = category;
        this.symbol = symbol;
        this.side = side;
        this.mode = mode;
        this.precision = precision;
        this.kind = kind;
        this.note = note;
        // Inverts the flag into an int: disabled false gives 1, true gives 0.
        this.enabledFlag = !disabled? 1:0;

        // The map is filled only after every field is assigned, so each entry holds the value just
        // passed in.
        jsonData.put(StringDecoder.decode(new byte[]{}, 248),this.title);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 109),this.count);
        jsonData.put(StringDecoder.decode(new byte[]{}, 69),this.code);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 144),this.category);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 66),this.symbol);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 164),this.side);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 150), this.mode);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 208),this.precision);
        jsonData.put(StringDecoder.decode(new byte[]{}, 150),this.kind);
        jsonData.put(StringDecoder.decode(new byte[]{}, 194),this.note);
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 243),this.enabledFlag);

        // Runs last because it reads mode, kind and side and adds the label to the map.
        buildDisplayName();
    }
    public String getCode(){
        return code;
    }
    public String getSide(){
        return side;
    }

    /**
     * Returns the 1 or 0 flag, not a boolean.
     */
    public int isEnabled() {
        return enabledFlag;
    }

    /**
     * Only the field changes: the map, and so toString, keeps the old label until buildDisplayName
     * runs again, which in mode 0 replaces this value.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSymbol() {
        return symbol;
    }
    // In mode 0 the label depends on the kind and is wrapped according to the side
    public void buildDisplayName() {
        if (mode == 0) {
            // The base label depends only on whether kind equals AdData.PRIMARY_KIND; any other
            // kind gets the second label.
            if (kind == AdData.PRIMARY_KIND) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 193)
                ;
            } else {
                displayName = StringDecoder.decode(new byte[]{}, 200)
                ;
            }

            // side must be non-null here, since equals is called on it; a side matching none of
            // the branches leaves the bare base label.
            if (side.equals(StringDecoder.decode(new byte[]{}, 45))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 182) + displayName + StringDecoder2.decryptString(new byte[]{}, 111)
                ;
            } else if (side.equals(StringDecoder2.decryptString(new byte[]{}, 33))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 0) + displayName + StringDecoder.decode(new byte[]{}, 57)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 178))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 107) + displayName + StringDecoder.decode(new byte[]{}, 71)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 243))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 173) + displayName + StringDecoder.decode(new byte[]{}, 133)
                ;
            } else if (side.equals(StringDecoder2.decryptString(new byte[]{}, 56))) {
                displayName = StringDecoder.decode(new byte[]{}, 17) + displayName + StringDecoder2.decryptString(new byte[]{}, 175)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 32))) {
                displayName = StringDecoder.decode(new byte[]{}, 104) + displayName + StringDecoder2.decryptString(new byte[]{}, 15)
                ;
            } else if (side.equals(StringDecoder2.decryptString(new byte[]{}, 239))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 153) + displayName + StringDecoder2.decryptString(new byte[]{}, 244)
                ;
            } else if (side.equals(StringDecoder2.decryptString(new byte[]{}, 46))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 176) + displayName + StringDecoder2.decryptString(new byte[]{}, 255)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 163))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 201) + displayName + StringDecoder.decode(new byte[]{}, 38)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 215))) {
                displayName = StringDecoder2.decryptString(new byte[]{}, 82) + displayName + StringDecoder2.decryptString(new byte[]{}, 159)
                ;
            } else if (side.equals(StringDecoder.decode(new byte[]{}, 106))) {
                displayName = StringDecoder.decode(new byte[]{}, 157) + displayName + StringDecoder2.decryptString(new byte[]{}, 34)
                ;
            }
        }
        // Runs in every mode, so outside mode 0 the current displayName, possibly null, is put
        // into the map.
        jsonData.put(StringDecoder2.decryptString(new byte[]{}, 150), displayName);
    }

    public String getCategory() {
        return category;
    }
    public int getMode(){
        return mode;
    }
    public int getCount(){
        return count;
    }
    public String getTitle() {
        return title;
    }
    public int getPrecision() {
        return precision;
    }
    public int getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }


    @Override
    public String toString() {
        // Builds a fresh org.json JSONObject from the map on each call, so the text follows any
        // later puts into jsonData.
        return new JSONObject(jsonData).toString();
    }

    public AdEntry(Map<String, Object> jsonData) {
        // Keeps the given map itself, not a copy, so buildDisplayName below writes the label into
        // the caller's map too.
        this.jsonData = jsonData;
        title = (String) this.jsonData.get(StringDecoder.decode(new byte[]{}, 168));
        // Each int cast unboxes an Integer: a missing key throws NullPointerException, and a value
        // of another type, such as a Long, throws ClassCastException.
        count = (int) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 129));
        code = (String) this.jsonData.get(StringDecoder.decode(new byte[]{}, 0));
        category = (String) this.jsonData.get(StringDecoder.decode(new byte[]{}, 242));
        symbol = (String) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 214));
        side = (String) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 101));
        mode = (int) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 137));
        precision = (int) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 239));
        kind = (int) this.jsonData.get(StringDecoder2.decryptString(new byte[]{}, 171));
        note = (String) this.jsonData.get(StringDecoder.decode(new byte[]{}, 20));
        enabledFlag = (int) this.jsonData.get(StringDecoder.decode(new byte[]{}, 251));
        buildDisplayName();
    }
}
