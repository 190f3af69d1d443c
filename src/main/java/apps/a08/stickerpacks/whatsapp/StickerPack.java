/*
 * Carries one pack's metadata and its sticker list between screens. StickerPackParser builds
 * instances through the package-private constructor and sets the store link afterwards, and
 * StickerPackLoader builds them from provider rows. Between screens an instance travels as a
 * Parcel: writeToParcel writes six values and the Parcel constructor reads them back in the same
 * order, so any field added to one must be added to the other at the same position.
 */
package apps.a08.stickerpacks.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One pack as contents.json lists it, passed between screens as a Parcelable.
 */
public class StickerPack implements Parcelable {

    /**
     * Android finds this static CREATOR field by its name when it rebuilds a StickerPack from a
     * Parcel or an Intent extra; newArray backs reads of typed arrays.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String androidPlayStoreLink;
    /**
     * getStickers returns this list itself, not a copy, so every caller shares the same list.
     */
    private List<StickerItem> stickers;

    StickerPack(String identifier, String name, String publisher, String trayImageFile, String androidPlayStoreLink, List<StickerItem> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.stickers = stickers;
    }

    /**
     * Reads exactly what writeToParcel writes, in the same order.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        androidPlayStoreLink = in.readString();
        // createTypedArrayList pairs with writeTypedList below and rebuilds each element through
        // StickerItem's own CREATOR.
        stickers = in.createTypedArrayList(StickerItem.CREATOR);
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(androidPlayStoreLink);
        // writeTypedList writes each StickerItem through that item's writeToParcel, so StickerItem
        // has to remain Parcelable.
        dest.writeTypedList(stickers);
    }
}
