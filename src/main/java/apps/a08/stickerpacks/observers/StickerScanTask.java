/*
 * An AsyncTask that rebuilds the sticker registry from the device's MediaStore images.
 * onPreExecute runs first on the main thread: it creates the sticker folder and clears both
 * StickerRegistry lists. doInBackground then registers each qualifying PNG as a sticker, in a pack
 * named after its media bucket, and adds the matching file URIs to the provider's static matcher.
 * onPostExecute then calls the listener, so setListener must be called before the scan finishes.
 */
package apps.a08.stickerpacks.observers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import apps.a08.stickerpacks.util.StickerRegistry;

import java.io.File;

public class StickerScanTask extends AsyncTask<Context, Void, Void> {
    /**
     * The shared external folder whose per-pack subfolders hold the generated webp files. It keeps
     * the trailing slash.
     */
    private String stickerDir = Environment.getExternalStorageDirectory() + "/.Sticker Packs/";

    private ScanListener listener;

    /**
     * Only contexts[0] is read. Its content resolver runs the image query.
     */
    protected Void scanMediaStore(Context... contexts) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The order of this projection fixes the column indexes 0 to 5 read in the loop below.
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/png"};
        Cursor cursor = contexts[0].getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // A null cursor is skipped. An empty cursor is closed without iterating, and the registry
        // stays empty.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    String bucket = cursor.getString(0);
                    String name = cursor.getString(1);
                    String width = cursor.getString(2);
                    String height = cursor.getString(3);
                    String path = cursor.getString(4);
                    String size = cursor.getString(5);
                    // Only 512x512 PNG images larger than 1 KB become stickers
                    if ("512".equals(width) && "512".equals(height) && Integer.valueOf(size) > 1024) {
                        // The contains check registers each bucket once, together with its single
                        // tray icon URI under code 5.
                        if(!StickerRegistry.loadedPackIds.contains(bucket)) {
                            StickerRegistry.loadedPackIds.add(bucket);
                            StickerContentProvider.uriMatcher.addURI("apps.a08.stickerpacks.customstickers.customstickercontentprovider", "stickers_asset/" + bucket + "/" + "tray_image_file.webp", 5);
                        }
                        // The sticker name is the display name with its last extension swapped, so
                        // "cat.png" and "cat" become "cat.webp".
                        StickerRegistry.observers.add(new PackObserver(bucket, name.replaceFirst("\\.[^.]*$", "") +".webp", path));
                        // Registers the file URI under code 4 with the same derived name as the
                        // observer, so openFile can match the two by pack and file name.
                        StickerContentProvider.uriMatcher.addURI("apps.a08.stickerpacks.customstickers.customstickercontentprovider", "stickers_asset/" + bucket + "/" + name.replaceFirst("\\.[^.]*$", "") +".webp", 4);
                    }
                } while (cursor.moveToNext());
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    protected void onScanFinished(Void result) {
        // Runs on the main thread after doInBackground returns. The listener is called directly.
        listener.onComplete();
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        return scanMediaStore(contexts);
    }

    @Override
    protected void onPostExecute(Void result) {
        onScanFinished(result);
    }

    @Override
    protected void onPreExecute() {
        File dir = new File(stickerDir);
        if(!dir.exists())
            dir.mkdir();
        // Clearing here, before the background work starts, stops the results of an earlier scan
        // from mixing with this one. URIs already added to the static matcher stay registered.
        StickerRegistry.observers.clear();
        StickerRegistry.loadedPackIds.clear();
    }
}
