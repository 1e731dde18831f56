/*
 * Parcelable holder for the fields of one share request, so it can travel as an Intent extra. The
 * no-argument constructor fills defaults, writeToParcel flattens every field in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package app.share;

import app.crypto.strings.StringDecoder2;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
    public String title;
    public int count,
            type,
            flagA,
            flagB,
            flagC,
            flagD;

    public String subtitle, description,
            summary, url;
    public Bitmap thumbnail;
    public String imageUrl;
    public String extra;

    /**
     * Defaults are flagA, flagC and flagD at 1, flagB and type at 0, and count at 1; extra is not
     * assigned here and stays null.
     */
    public ShareData() {
        title = StringDecoder2.decryptString(new byte[]{}, 36);
        type = 0;
        flagA = 1;
        flagB = 0;
        flagC = 1;
        flagD = 1;
        subtitle = StringDecoder2.decryptString(new byte[]{}, 124);
        description = "";
        summary = "";
        url = null;
        thumbnail = null;
        imageUrl = null;
        count = 1;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; flagD comes before flagC
     * on both sides, so reordering only one side would swap or misread values.
     */
    public ShareData(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.type = parcel.readInt();
        this.flagA = parcel.readInt();
        this.flagB = parcel.readInt();
        this.flagD = parcel.readInt();
        this.flagC = parcel.readInt();

        this.description = parcel.readString();
        this.summary = parcel.readString();
        this.url = parcel.readString();

        this.extra = parcel.readString();
        this.imageUrl = parcel.readString();
        this.thumbnail = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.count = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeInt(type);
        parcel.writeInt(flagA);
        parcel.writeInt(flagB);
        parcel.writeInt(flagD);
        parcel.writeInt(flagC);

        parcel.writeString(description);
        parcel.writeString(summary);
        parcel.writeString(url);
        parcel.writeString(extra);
        parcel.writeString(imageUrl);
        // The thumbnail is written as a nested Parcelable and may be null; the reading constructor
        // restores it with Bitmap's class loader.
        parcel.writeParcelable(thumbnail, 0);
        parcel.writeInt(count);
    }

    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }

        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }
    };
}
