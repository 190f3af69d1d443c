/*
 * Process-wide static lists shared by the app: all packs, featured packs, added packs, registered
 * pack observers and loaded pack ids. They are public, mutable and carry no locking of their own.
 */
package apps.a08.stickerpacks.util;

import apps.a08.stickerpacks.observers.PackObserver;
import apps.a08.stickerpacks.whatsapp.StickerPack;

import java.util.ArrayList;

//Registry for globally declare other variables
public class StickerRegistry {
    public static ArrayList<StickerPack> packs = new ArrayList<>();
    public static ArrayList<StickerPack> featuredPacks = new ArrayList<>();
    public static ArrayList<StickerPack> addedPacks = new ArrayList<>();
    public static ArrayList<PackObserver> observers = new ArrayList<>();
    public static ArrayList<String> loadedPackIds = new ArrayList<>();
}
