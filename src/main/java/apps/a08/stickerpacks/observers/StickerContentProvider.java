/*
 * A read-only content provider that serves the sticker packs found by StickerScanTask. It returns
 * pack metadata rows, per-pack sticker name lists, and the sticker and tray image files. All
 * answers are read from the shared StickerRegistry lists of pack ids and PackObserver entries, and
 * from the static uriMatcher, which the scan fills. Before a scan has filled them, queries return
 * empty cursors and file opens return null. Query codes 1 to 3 are registered in onCreate, while
 * file codes 4 and 5 exist only once the scan adds them per pack. Insert, update and delete always
 * throw.
 */
package apps.a08.stickerpacks.observers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import apps.a08.stickerpacks.converter.StickerFileWriter;
import apps.a08.stickerpacks.util.StickerRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {

    /**
     * Public and static so StickerScanTask can register per-pack file URIs at runtime. A URI that
     * was never registered matches NO_MATCH and falls to the default branches.
     */
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        String authority = "apps.a08.stickerpacks.customstickers.customstickercontentprovider";
        // The "*" wildcard matches exactly one path segment, so "metadata/Camera" yields code 2,
        // while "metadata/Camera/x" matches nothing.
        uriMatcher.addURI(authority, "metadata", 1);
        uriMatcher.addURI(authority, "metadata/*", 2);
        uriMatcher.addURI(authority, "stickers/*", 3);
        // Codes 4 (sticker file) and 5 (tray icon) are added per pack by StickerScanTask
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unregistered or file-only URI, such as code 4 or 5, throws IllegalArgumentException
        // here instead of returning a cursor.
        switch (uriMatcher.match(uri)) {
            case 1:
                return queryAllPacks(uri);
            case 2:
                return queryPackMetadata(uri);
            case 3:
                return queryStickers(uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor queryAllPacks(Uri uri) {
        // This is the live list that the scan fills, not a snapshot, so each query reflects the
        // latest scan.
        List<String> packIds = StickerRegistry.loadedPackIds;
        return buildPackCursor(uri, packIds);
    }

    private Cursor queryPackMetadata(Uri uri) {
        String packId = uri.getLastPathSegment();
        // When no loaded pack matches the last segment, the empty list yields a cursor with the
        // columns but no rows.
        List<String> packIds = new ArrayList<>();
        for (String id : StickerRegistry.loadedPackIds) {
            if (packId != null && packId.equals(id)) {
                packIds = Collections.singletonList(id);
            }
        }
        return buildPackCursor(uri, packIds);
    }

    private Cursor buildPackCursor(Uri uri, List<String> packIds) {
        MatrixCursor metadataCursor = new MatrixCursor(
                new String[]{
                        "sticker_pack_identifier",
                        "sticker_pack_name",
                        "sticker_pack_publisher",
                        "sticker_pack_icon",
                        "android_play_store_link",
                        "ios_app_download_link",
                        "sticker_pack_publisher_email",
                        "sticker_pack_publisher_website",
                        "sticker_pack_privacy_policy_website",
                        "sticker_pack_license_agreement_website"});

        // Each pack row uses the pack id as both identifier and name. The icon column holds the
        // fixed tray file name, which openFile serves for every pack. The remaining link columns
        // stay null.
        for (String id : packIds) {
            MatrixCursor.RowBuilder rowBuilder = metadataCursor.newRow();
            rowBuilder.add(id);
            rowBuilder.add(id);
            rowBuilder.add("You using Sticker Packs");
            rowBuilder.add("tray_image_file.webp");
            rowBuilder.add("https://play.google.com/store/apps/details?id=apps.a08.stickerpacks");
            rowBuilder.add(null);
            rowBuilder.add(null);
            rowBuilder.add(null);
            rowBuilder.add(null);
            rowBuilder.add(null);
        }

        // Registers the URI for change notifications. requireNonNull throws NullPointerException
        // if the provider has no context.
        metadataCursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return metadataCursor;
    }

    private Cursor queryStickers(Uri uri) {
        String packId = uri.getLastPathSegment();
        MatrixCursor matrixCursor = new MatrixCursor(
                new String[]{
                        "sticker_file_name",
                        "sticker_emoji"});

        // The outer loop only confirms that the pack is loaded. Then every observer of that pack
        // adds one row with a null emoji. For example, pack "Camera" with observers "cat.webp" and
        // "dog.webp" yields two rows.
        for (String id : StickerRegistry.loadedPackIds) {
            if (packId != null && packId.equals(id)) {
                for (PackObserver observer : StickerRegistry.observers) {
                    if (observer.getPackId().equals(packId)) matrixCursor.addRow(new Object[]{observer.getFileName(), null});
                }
            }
        }

        matrixCursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return matrixCursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Codes 4 (sticker) and 5 (tray icon) share one path. Any other URI returns null rather
        // than throwing.
        switch (uriMatcher.match(uri)) {
            case 5:
            case 4:
                return openStickerFile(uri);
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.apps.a08.stickerpacks.customstickers.customstickercontentprovider.metadata";
            case 2:
                return "vnd.android.cursor.item/vnd.apps.a08.stickerpacks.customstickers.customstickercontentprovider.metadata";
            case 3:
                return "vnd.android.cursor.dir/vnd.apps.a08.stickerpacks.customstickers.customstickercontentprovider.stickers";
            case 5:
            case 4:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private ParcelFileDescriptor openStickerFile(Uri uri) {
        // Expects a path like "stickers_asset/Camera/cat.webp". The last segment is the file name
        // ("cat.webp") and the one before it is the pack id ("Camera").
        List<String> segments = uri.getPathSegments();
        String fileName = segments.get(segments.size() - 1);
        String packId = segments.get(segments.size() - 2);

        for (String id : StickerRegistry.loadedPackIds) {
            if (packId.equals(id)) {
                // Every pack uses the same tray icon, taken from the app's private files directory
                // rather than the pack folder.
                if (fileName.equals("tray_image_file.webp")) {
                    return openFileByPath(getContext().getFilesDir() + "/stickers/icon.webp");
                }
                // Only the first observer that matches both pack and file name is served. With no
                // match, the method ends by returning null.
                for (PackObserver observer : StickerRegistry.observers) {
                    if (packId.equals(observer.getPackId()) && fileName.equals(observer.getFileName())) {
                        String filePath = Environment.getExternalStorageDirectory() + "/.Sticker Packs/" + packId + "/" + fileName;
                        return openPackFile(observer, filePath);
                    }
                }
            }
        }
        return null;
    }

    private ParcelFileDescriptor openFileByPath(String path) {
        // Without a context, no file is opened and null is returned.
        if (getContext() == null) return null;

        File sticker;
        try {
            sticker = new File(path);
            // Opening a missing file throws FileNotFoundException, an IOException, which is turned
            // into null.
            return ParcelFileDescriptor.open(sticker, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            return null;
        }
    }

    private ParcelFileDescriptor openPackFile(PackObserver observer, String path) {
        // mkdir creates only the last directory level. The parent ".Sticker Packs" folder is
        // created by StickerScanTask.onPreExecute.
        File dir = new File(Environment.getExternalStorageDirectory() + "/.Sticker Packs/" + observer.getPackId());
        if (!dir.exists()) {
            dir.mkdir();
        }

        File sticker = new File(path);

        // Write the sticker file again when it is missing or too small
        if (!sticker.exists() || sticker.length() < 1024) {
            try {
                // The file is regenerated from the source image path recorded by the scan. A write
                // failure is logged and the partial file removed, so the open below finds none.
                StickerFileWriter.write(observer.getImagePath(), new FileOutputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
                //noinspection ResultOfMethodCallIgnored
                sticker.delete();
            }
        }

        try {
            // The descriptor is read-only. If regeneration failed and the file was deleted,
            // FileNotFoundException is caught and the method falls through to null.
            return ParcelFileDescriptor.open(sticker, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // The provider exposes no write operations, so this, insert and delete always throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
