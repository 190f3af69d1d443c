/*
 * Turns a contents.json stream into StickerPack objects with a streaming JsonReader.
 * parseStickerPacks walks the top-level object and passes each sticker_packs element to
 * readStickerPack, which passes each stickers element to readSticker. Each reader method consumes
 * exactly one JSON object from its beginObject to its endObject, so the reader is left just after
 * the value it handled. The store link may come before or after the pack array, so it is copied
 * onto the packs only after the whole top-level object has been read.
 */
package apps.a08.stickerpacks.whatsapp;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads contents.json: a top-level android_play_store_link and a sticker_packs array whose packs
 * hold identifier, name, publisher, tray_image_file and stickers (each with its image_file). Other
 * keys are skipped. Malformed JSON throws IOException or IllegalStateException.
 */
public class StickerPackParser {

    public static List<StickerPack> parseStickerPacks(InputStream contentsInputStream) throws IOException {
        // The bytes are decoded as UTF-8 explicitly, not with the platform's default charset.
        JsonReader reader = new JsonReader(new InputStreamReader(contentsInputStream, "UTF-8"));
        String androidPlayStoreLink = null;
        List<StickerPack> packs = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("android_play_store_link")) {
                androidPlayStoreLink = reader.nextString();
            } else if (key.equals("sticker_packs")) {
                reader.beginArray();
                // hasNext turns false at the closing bracket, so an empty sticker_packs array
                // yields no packs and endArray then consumes the bracket.
                while (reader.hasNext()) {
                    packs.add(readStickerPack(reader));
                }
                reader.endArray();
            } else {
                // skipValue discards a whole value, including nested objects and arrays, so an
                // unknown key never leaves the reader out of step.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The store link is listed once for the whole file and shared by every pack.
        for (StickerPack pack : packs) {
            pack.androidPlayStoreLink = androidPlayStoreLink;
        }
        return packs;
    }

    private static StickerPack readStickerPack(JsonReader reader) throws IOException {
        // Keys missing from the JSON leave their field null in the returned pack; the stickers
        // list starts empty for the same reason.
        String identifier = null;
        String name = null;
        String publisher = null;
        String trayImageFile = null;
        List<StickerItem> stickers = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("identifier")) {
                identifier = reader.nextString();
            } else if (key.equals("name")) {
                name = reader.nextString();
            } else if (key.equals("publisher")) {
                publisher = reader.nextString();
            } else if (key.equals("tray_image_file")) {
                trayImageFile = reader.nextString();
            } else if (key.equals("stickers")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    stickers.add(readSticker(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The store link is passed as null here; parseStickerPacks sets it once the top-level
        // object has been read.
        return new StickerPack(identifier, name, publisher, trayImageFile, null, stickers);
    }

    private static StickerItem readSticker(JsonReader reader) throws IOException {
        String imageFile = null;
        reader.beginObject();
        while (reader.hasNext()) {
            // Only image_file is kept. For an item with image_file 01.webp and any other keys, the
            // other values are skipped whole and the item holds 01.webp; with no image_file, the
            // item holds null.
            if (reader.nextName().equals("image_file")) {
                imageFile = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new StickerItem(imageFile);
    }
}
