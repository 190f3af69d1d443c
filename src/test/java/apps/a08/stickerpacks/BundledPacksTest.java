/*
 * Exercises the bundled sticker provider through the application's ContentResolver under
 * Robolectric. The tests cover the rows and files served for the installed packs, the empty
 * answers for an unknown pack, the error raised for an unreadable contents.json, and the refusal
 * of inserts and deletes.
 */
package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundledPacksTest {
    private static final String PROVIDER = "content://apps.a08.stickerpacks.whatsapp.stickercontentprovider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void providerInstallsAndServesTheBundledPacks() throws Exception {
        try (Cursor all = resolver.query(Uri.parse(PROVIDER + "metadata"), null, null, null, null)) {
            // Three packs are expected in all; moving to the last row also checks their order,
            // since the featured pack must come last.
            assertEquals(3, all.getCount());
            all.moveToLast();
            assertEquals("Featured: Yellow Shapes", all.getString(all.getColumnIndexOrThrow("sticker_pack_name")));
        }
        // metadata/2 narrows the answer to a single pack, so the count must be exactly 1.
        try (Cursor one = resolver.query(Uri.parse(PROVIDER + "metadata/2"), null, null, null, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("Blue Shapes", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.webp", one.getString(one.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(Uri.parse(PROVIDER + "stickers/2"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            // Column 0 of a stickers row is read by index and must hold the sticker's file name.
            assertEquals("01.webp", stickers.getString(0));
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(PROVIDER + "stickers_asset/2/01.webp"))) {
            // A WebP file begins with RIFF, a four-byte size and then WEBP, so bytes 8 to 11
            // identify the format.
            byte[] header = new byte[12];
            assertEquals(12, in.read(header));
            assertEquals("WEBP", new String(header, 8, 4, "US-ASCII"));
        }
        assertEquals("image/webp", resolver.getType(Uri.parse(PROVIDER + "stickers_asset/2/tray.webp")));
        assertEquals("image/webp", resolver.getType(Uri.parse(PROVIDER + "stickers_asset/2/01.webp")));
        // After the queries above, version_code must be stored in the default shared preferences;
        // 0 is what getInt returns when nothing was stored.
        assertEquals(10, android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("version_code", 0));
    }

    @Test
    public void unknownPackGivesNoRowsAndNoFiles() throws Exception {
        try (Cursor none = resolver.query(Uri.parse(PROVIDER + "metadata/9"), null, null, null, null)) {
            // An unknown identifier gives an empty cursor rather than null or an exception.
            assertEquals(0, none.getCount());
        }
        try (Cursor none = resolver.query(Uri.parse(PROVIDER + "stickers/9"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        // contents.json sits in a pack's folder but is not served as an asset, so openInputStream
        // must return null.
        assertNull(resolver.openInputStream(Uri.parse(PROVIDER + "stickers_asset/1/contents.json")));
    }

    @Test
    public void malformedContentsJsonIsReported() throws Exception {
        java.io.File stickers = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        stickers.mkdirs();
        try (java.io.FileWriter out = new java.io.FileWriter(new java.io.File(stickers, "contents.json"))) {
            // sticker_packs is written as an object, not an array, so beginArray in
            // StickerPackParser throws while reading it.
            out.write("{\"sticker_packs\": {\"identifier\": \"1\"}}");
        }
        // version_code is preset to the value the first test expects after installation, and
        // commit writes it before the provider is queried.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("version_code", 10).commit();
        try {
            resolver.query(Uri.parse(PROVIDER + "metadata"), null, null, null, null);
            fail("a malformed contents.json was read");
        } catch (RuntimeException expected) {
            // The provider must report the parse failure as a RuntimeException whose message
            // starts with this prefix.
            assertTrue(expected.getMessage().startsWith("contents.json file has some issues"));
        }
    }

    @Test
    public void writesAreRefused() {
        try {
            // insert and delete must both throw UnsupportedOperationException; reaching fail means
            // a write was accepted.
            resolver.insert(Uri.parse(PROVIDER + "metadata"), new ContentValues());
            fail("insert was accepted");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.delete(Uri.parse(PROVIDER + "metadata/1"), null, null);
            fail("delete was accepted");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
