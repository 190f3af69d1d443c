/*
 * Loads sticker packs off the main thread with StickerPackLoader and hands the list to a
 * PackLoadCallback on the main thread. Call setCallback before execute, and pass a Context as the
 * first execute argument.
 */
package apps.a08.stickerpacks.util;

import android.content.Context;
import android.os.AsyncTask;

import apps.a08.stickerpacks.callbacks.PackLoadCallback;
import apps.a08.stickerpacks.whatsapp.StickerPack;
import apps.a08.stickerpacks.whatsapp.StickerPackLoader;

import java.util.ArrayList;

public class StickerLoadTask extends AsyncTask {

    private PackLoadCallback callback;

    protected ArrayList<StickerPack> loadPacksInBackground(Context... context) {
        return StickerPackLoader.loadStickerPacks(context[0]);
    }

    public void setCallback(PackLoadCallback callback) {
        this.callback = callback;
    }

    protected void notifyCallback(ArrayList<StickerPack> list) {
        // If setCallback was never called, this dereferences null when the task finishes.
        callback.onPacksLoaded(list);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Only the first argument is used, and it must be a Context or the cast fails.
        return loadPacksInBackground((Context) objects[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        notifyCallback((ArrayList<StickerPack>) result);
    }
}
