/*
 * Holds one sticker's file name and can be written to and read from a Parcel, with CREATOR
 * rebuilding instances.
 */
package apps.a08.stickerpacks.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerItem implements Parcelable {

    /**
     * Android uses this creator to rebuild StickerItem objects and arrays from a Parcel.
     */
    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
    public String fileName;

    /**
     * Reads exactly the one string that writeToParcel writes, so the two must keep the same fields
     * in the same order.
     */
    protected StickerItem(Parcel in) {
        fileName = in.readString();
    }

    /**
     * This constructor is package-private, so only code in the whatsapp package builds items from
     * names directly.
     */
    StickerItem(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
    }
}
