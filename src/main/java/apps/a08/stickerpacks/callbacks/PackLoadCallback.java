/*
 * Receives the list of sticker packs once an asynchronous load has finished.
 */
package apps.a08.stickerpacks.callbacks;

import apps.a08.stickerpacks.whatsapp.StickerPack;

import java.util.ArrayList;

public interface PackLoadCallback {
    void onPacksLoaded(ArrayList<StickerPack> packList);
}
