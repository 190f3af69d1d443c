/*
 * Serves bundled sticker packs to other apps through a read-only content provider. onCreate first
 * runs StickerAssetsInstaller if the install marker is not 10. It then loads the packs from
 * stickers/contents.json and registers URIs for metadata, per-pack sticker lists and each listed
 * image file. query returns MatrixCursors built from the cached pack list, and openFile opens
 * image files read-only from files/stickers/<packId>/. Insert, update and delete are not
 * supported.
 */
package apps.a08.stickerpacks.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import apps.a08.stickerpacks.util.StickerAssetsInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
    /**
     * Match codes: 1 is all metadata, 2 is one pack's metadata, 3 is a pack's sticker list, 4 is a
     * sticker file and 5 is a tray image.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * This stays null until the first getPacks call parses contents.json, then acts as an
     * in-memory cache.
     */
    private List<StickerPack> packs;

    private Cursor queryAllPacks(Uri uri) {
        return buildMetadataCursor(uri, getPacks());
    }

    private Cursor buildMetadataCursor(Uri uri, List<StickerPack> list) {
        // The column names and their order must line up with the ten values added for each row
        // below.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerPack pack : list) {
            MatrixCursor.RowBuilder newRow = cursor.newRow();
            newRow.add(pack.identifier);
            newRow.add(pack.name);
            newRow.add(pack.publisher);
            newRow.add(pack.trayImageFile);
            newRow.add(pack.androidPlayStoreLink);
            // The iOS link and the publisher email, website, privacy policy and license columns
            // are always returned as null.
            newRow.add(null);
            newRow.add(null);
            newRow.add(null);
            newRow.add(null);
            newRow.add(null);
        }
        // The notification URI lets callers' cursors be notified of changes to this URI.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    private ParcelFileDescriptor openStickerFile(String fileName, String packId) {
        File file;

        // Without a context there is no files directory, so the caller gets null.
        if (getContext() == null) {
            return null;
        }
        try {
            // The path is built as files/stickers/<packId>/<fileName>, the layout
            // StickerAssetsInstaller extracts into.
            file = new File(getContext().getFilesDir() + File.separator + "stickers" + File.separator + packId + File.separator + fileName);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // A missing or unreadable file gives null instead of an exception.
            return null;
        }
    }

    private synchronized void loadPacksFromFile(Context context) {
        try (FileInputStream fileInputStream = new FileInputStream(context.getFilesDir() + File.separator + "stickers" + File.separator + "contents.json")) {
            this.packs = StickerPackParser.parseStickerPacks(fileInputStream);
        } catch (IOException | IllegalStateException e) {
            // A parse or read problem is rethrown unchecked. When this happens during onCreate,
            // provider creation fails.
            throw new RuntimeException("contents.json file has some issues: " + e.getMessage(), e);
        }
    }

    private Cursor queryPackById(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        List<StickerPack> list = new ArrayList<>();
        for (StickerPack pack : getPacks()) {
            if (lastPathSegment != null && lastPathSegment.equals(pack.identifier)) {
                // The first pack whose identifier equals the last path segment is the only row. If
                // nothing matches, an empty cursor is returned.
                list = Collections.singletonList(pack);
                break;
            }
        }
        return buildMetadataCursor(uri, list);
    }

    private Cursor queryStickers(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack pack : getPacks()) {
            if (lastPathSegment != null && lastPathSegment.equals(pack.identifier)) {
                for (StickerItem stickerItem : pack.getStickers()) {
                    // The emoji column is always null. Only file names come from the pack.
                    cursor.addRow(new Object[]{stickerItem.fileName, null});
                }
            }
        }
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    private ParcelFileDescriptor openAssetFile(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // For "stickers_asset/pack1/01.webp", the last segment "01.webp" is the file and the one
        // before it, "pack1", is the pack id.
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String packId = pathSegments.get(pathSegments.size() - 2);
        for (StickerPack pack : getPacks()) {
            if (packId.equals(pack.identifier)) {
                // Only the tray image or a sticker listed in the matching pack is opened. Any
                // other name falls through to null.
                if (fileName.equals(pack.trayImageFile)) {
                    return openStickerFile(fileName, packId);
                }
                for (StickerItem stickerItem : pack.getStickers()) {
                    if (fileName.equals(stickerItem.fileName)) {
                        return openStickerFile(fileName, packId);
                    }
                }
            }
        }
        return null;
    }

    public List<StickerPack> getPacks() {
        // The first call loads from disk, and later calls return the cached list.
        if (packs == null) {
            loadPacksFromFile(Objects.requireNonNull(getContext()));
        }
        return packs;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        // Code 5 is the tray image and code 4 a sticker file; both are WebP.
        if (match != 5 && match != 4) {
            switch (match) {
                case 1:
                    return "vnd.android.cursor.dir/vnd.apps.a08.stickerpacks.whatsapp.stickercontentprovider.metadata";
                case 2:
                    return "vnd.android.cursor.item/vnd.apps.a08.stickerpacks.whatsapp.stickercontentprovider.metadata";
                case 3:
                    return "vnd.android.cursor.dir/vnd.apps.a08.stickerpacks.whatsapp.stickercontentprovider.stickers";
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } else {
            return "image/webp";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public boolean onCreate() {
        // The installer runs whenever the marker is not 10. This happens before getPacks, because
        // contents.json comes from the extracted archive.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("version_code", 0) != 10) {
            new StickerAssetsInstaller(getContext());
        }
        uriMatcher.addURI("apps.a08.stickerpacks.whatsapp.stickercontentprovider", "metadata", 1);
        uriMatcher.addURI("apps.a08.stickerpacks.whatsapp.stickercontentprovider", "metadata/*", 2);
        uriMatcher.addURI("apps.a08.stickerpacks.whatsapp.stickercontentprovider", "stickers/*", 3);
        // Each file gets its own exact URI, so files missing from contents.json never match codes
        // 4 or 5.
        for (StickerPack pack : getPacks()) {
            uriMatcher.addURI("apps.a08.stickerpacks.whatsapp.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + pack.trayImageFile, 5);
            for (StickerItem stickerItem : pack.getStickers()) {
                uriMatcher.addURI("apps.a08.stickerpacks.whatsapp.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + stickerItem.fileName, 4);
            }
        }
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        int match = uriMatcher.match(uri);
        // Only sticker and tray image URIs can be opened. Other matches return null instead of
        // throwing.
        if (match != 4 && match != 5) {
            return null;
        }
        return openAssetFile(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return queryAllPacks(uri);
        }
        if (match == 2) {
            return queryPackById(uri);
        }
        if (match == 3) {
            return queryStickers(uri);
        }
        // Matches 4 and 5 are file URIs and also end here, because query serves only codes 1 to 3.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
