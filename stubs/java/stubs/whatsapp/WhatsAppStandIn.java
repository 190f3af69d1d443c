package stubs.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for WhatsApp and WhatsApp Business, the host apps that these machines lack; not part of
 * the app, whose code never names it. Tests, tries and the README's start install it as the
 * device's WhatsApp. It answers the sticker whitelist check through a content provider, and takes
 * com.whatsapp.intent.action.ENABLE_STICKER_PACK: it reads the named pack through the authority in
 * the intent (its metadata row, its sticker list, each file opened) and records the pack as added
 * only when that read succeeds.
 */
public class WhatsAppStandIn extends ContentProvider {
    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};
    private static final Set<String> addedPacks = new HashSet<>();

    /**
     * Installs both apps: their packages, the activity that takes ENABLE_STICKER_PACK and the
     * whitelist-check providers. Nothing is added yet.
     */
    public static void install(Application application) {
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        for (String packageName : PACKAGES) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageName;
            packageManager.installPackage(packageInfo);
            ComponentName taker = new ComponentName(packageName, packageName + ".StickerPackTaker");
            packageManager.addActivityIfNotPresent(taker);
            IntentFilter filter = new IntentFilter("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(taker, filter);
            Robolectric.setupContentProvider(WhatsAppStandIn.class, packageName + ".provider.sticker_whitelist_check");
        }
        addedPacks.clear();
    }

    /**
     * Takes an ENABLE_STICKER_PACK intent as the app it names would, and says whether the pack was
     * added.
     */
    public static boolean take(Context context, Intent intent) {
        String authority = intent.getStringExtra("sticker_pack_authority");
        String identifier = intent.getStringExtra("sticker_pack_id");
        ContentResolver resolver = context.getContentResolver();
        Uri provider = new Uri.Builder().scheme("content").authority(authority).build();
        try (Cursor pack = resolver.query(provider.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null);
             Cursor stickers = resolver.query(provider.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            if (pack == null || !pack.moveToFirst() || stickers == null || stickers.getCount() == 0) {
                return false;
            }
            readFile(resolver, provider, identifier, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            while (stickers.moveToNext()) {
                readFile(resolver, provider, identifier, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // The pack is recorded as soon as every file reads; the real WhatsApp first asks the user
        // to confirm in its own screen and reports back through the calling activity's result.
        addedPacks.add(intent.getPackage() + "/" + authority + "/" + identifier);
        return true;
    }

    private static void readFile(ContentResolver resolver, Uri provider, String identifier, String fileName) throws IOException {
        Uri uri = provider.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || in.read() == -1) {
                throw new IOException("No data in " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The whitelist check: one row whose "result" is 1 when this app has added the pack.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String packageName = uri.getAuthority().replace(".provider.sticker_whitelist_check", "");
        String key = packageName + "/" + uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{addedPacks.contains(key) ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
