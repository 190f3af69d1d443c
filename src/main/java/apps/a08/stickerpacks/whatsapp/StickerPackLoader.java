/*
 * Rebuilds the pack list by querying StickerContentProvider. One metadata query returns a row per
 * pack, and each row starts a second query under that pack's identifier, which fills the pack's
 * sticker list. The Uri helpers and both queries go through providerUri, so every path is rooted
 * at the same authority.
 */
package apps.a08.stickerpacks.whatsapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packs back from StickerContentProvider, as WhatsApp sees them, and builds the content
 * Uris of their files.
 */
public class StickerPackLoader {
    /**
     * This must match the authority the provider is registered under; WhatsAppUtils sends the same
     * string in its whitelist query.
     */
    private static final String AUTHORITY = "apps.a08.stickerpacks.whatsapp.stickercontentprovider";

    /**
     * The first query creates the provider, which installs the bundled packs when needed.
     */
    public static ArrayList<StickerPack> loadStickerPacks(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(providerUri("metadata"), null, null, null, null);
        // A null cursor means the resolver could not return one; the caller then gets an empty
        // list instead of an exception.
        if (cursor == null) {
            return packs;
        }
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, where
            // getColumnIndex would return -1.
            String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
            packs.add(new StickerPack(identifier,
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")),
                    cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link")),
                    loadStickers(context, identifier)));
        }
        cursor.close();
        return packs;
    }

    private static List<StickerItem> loadStickers(Context context, String identifier) {
        List<StickerItem> stickers = new ArrayList<>();
        // The identifier becomes a path segment, giving stickers/<identifier> under the authority,
        // so each pack costs one more query.
        Cursor cursor = context.getContentResolver().query(providerUri("stickers").buildUpon().appendPath(identifier).build(), null, null, null, null);
        if (cursor == null) {
            return stickers;
        }
        while (cursor.moveToNext()) {
            stickers.add(new StickerItem(cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"))));
        }
        cursor.close();
        return stickers;
    }

    public static Uri getStickerAssetUri(String identifier, String fileName) {
        // For example, identifier 2 and file 01.webp give stickers_asset/2/01.webp, the path
        // BundledPacksTest opens and expects to begin with a WebP header.
        return providerUri("stickers_asset").buildUpon().appendPath(identifier).appendPath(fileName).build();
    }

    public static Uri getStickerUri(String identifier, String fileName) {
        // This returns the same Uri as getStickerAssetUri, so both names point at the provider's
        // asset path.
        return getStickerAssetUri(identifier, fileName);
    }

    private static Uri providerUri(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(path).build();
    }
}
