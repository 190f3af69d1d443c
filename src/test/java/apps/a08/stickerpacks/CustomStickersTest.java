/*
 * Drives the custom sticker flow under Robolectric with native graphics, so that drawing, PNG and
 * JPEG encoding and WebP conversion produce real image bytes. Images go into the media store
 * through saveImage. scan then builds AddCustomStickersActivity, which groups them into one pack
 * per folder, so images must be saved before scan is called. The tests cover the resulting list,
 * the empty state with its help dialogs, the storage permission dialogs, and finally opening a
 * pack, adding it and reading the WebP file written for it. All checks go through views, dialogs,
 * started intents and the custom provider's Uris.
 */
package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.whatsapp.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomStickersTest {
    /**
     * This is the custom stickers provider's authority, separate from the bundled packs' provider;
     * queries below append metadata/<folder> or stickers/<folder>.
     */
    private static final String PROVIDER = "content://apps.a08.stickerpacks.customstickers.customstickercontentprovider/";
    private final Application application = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = application.getContentResolver();

    /**
     * Saves an image as an app does: the row first, then the file through the media provider.
     */
    private void saveImage(String folder, String name, int size, String mimeType, boolean drawn) throws Exception {
        // Drawn images use ARGB_8888 and get random circles; undrawn ones use RGB_565 and are left
        // exactly as created, which gives Dogs an image with no drawing at all.
        Bitmap bitmap = Bitmap.createBitmap(size, size, drawn ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        if (drawn) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Seeding with the name's hash makes each image draw the same circles on every run,
            // and different circles for different names.
            Random random = new Random(name.hashCode());
            for (int i = 0; i < 300; i++) {
                // Color.BLACK is 0xFF000000, so OR-ing it in sets the alpha byte to 0xFF and
                // leaves the random colour bits unchanged: every circle is opaque.
                paint.setColor(random.nextInt() | Color.BLACK);
                canvas.drawCircle(random.nextInt(size), random.nextInt(size), 8, paint);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Any mime type other than image/png is encoded as JPEG, so photo.jpg holds real JPEG
        // bytes.
        bitmap.compress(mimeType.equals("image/png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.WIDTH, size);
        values.put(MediaStore.Images.Media.HEIGHT, size);
        // SIZE records the encoded byte count, not width times height.
        values.put(MediaStore.Images.Media.SIZE, bytes.size());
        // The row is inserted first to get a Uri, and the encoded bytes are then written to that
        // Uri's file.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes.toByteArray());
        }
        // The media store names the bucket after the image's own folder.
        values.clear();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        resolver.update(uri, values, null, null);
    }

    private AddCustomStickersActivity scan() throws Exception {
        // The permission is granted before the activity is built, so scan skips the dialogs that
        // permissionDialogsRequestThenSendToSettings covers.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddCustomStickersActivity activity = Robolectric.buildActivity(AddCustomStickersActivity.class).setup().get();
        // The activity is returned only after StartApp.settle, and the assertions on the list rely
        // on that.
        StartApp.settle();
        return activity;
    }

    /**
     * Saves six images in two folders: Cats gets two 512-pixel PNGs and one 256-pixel PNG; Dogs
     * gets a drawn PNG, an undrawn PNG and a JPEG, all 512 pixels.
     */
    private void saveCatsAndDogs() throws Exception {
        saveImage("Cats", "cat1.png", 512, "image/png", true);
        saveImage("Cats", "cat2.png", 512, "image/png", true);
        saveImage("Cats", "small.png", 256, "image/png", true);
        saveImage("Dogs", "dog1.png", 512, "image/png", true);
        saveImage("Dogs", "blank.png", 512, "image/png", false);
        saveImage("Dogs", "photo.jpg", 512, "image/jpeg", true);
    }

    @Test
    public void scanKeepsLargeSquarePngsOnePackPerFolder() throws Exception {
        saveCatsAndDogs();
        RecyclerView list = scan().findViewById(R.id.custom_stickers_recycler_container);
        // There must be two rows, one per folder, with Cats first.
        assertEquals(2, list.getChildCount());
        assertEquals("Cats", ((TextView) list.getChildAt(0).findViewById(R.id.stickers_list_title)).getText().toString());
        // Cats shows 2 of its 3 images, since the 256-pixel small.png is left out.
        assertEquals(2, ((ViewGroup) list.getChildAt(0).findViewById(R.id.stickers_list_stickers_container)).getChildCount());
        assertEquals("Dogs", ((TextView) list.getChildAt(1).findViewById(R.id.stickers_list_title)).getText().toString());
        // Dogs shows 1 of its 3 images.
        assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.stickers_list_stickers_container)).getChildCount());
    }

    @Test
    public void noImagesShowTheEmptyStateAndItsHelp() throws Exception {
        // Nothing was saved, so the scan finds no images and the not-found icon and text must both
        // be visible.
        AddCustomStickersActivity activity = scan();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_stickers_not_found_icon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_stickers_not_found_text).getVisibility());
        // The help link must open the guide dialog, which is identified by its title.
        activity.findViewById(R.id.custom_stickers_not_found_help).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.guide_header_title);
        assertEquals(activity.getString(R.string.add_custom_stickers_guide_title), title.getText().toString());
        // Clearing the recorded dialogs makes getLatestDialog below return the dialog the menu
        // item opens, not the earlier one.
        ShadowDialog.reset();
        // Menu item id 1 must be handled, returning true, and must show the guide again; this time
        // the message text is checked.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(1)));
        assertEquals(activity.getString(R.string.add_custom_stickers_guide), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guide_message)).getText().toString());
    }

    /**
     * Clicks the given button on the most recent dialog, then idles the main looper so that work
     * posted by the click runs before the caller checks the outcome.
     */
    private AlertDialog permissionDialog(AddCustomStickersActivity activity, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void permissionDialogsRequestThenSendToSettings() {
        // The permission is not granted here, so setup shows the permission dialog; its negative
        // button must finish the activity.
        AddCustomStickersActivity cancelled = Robolectric.buildActivity(AddCustomStickersActivity.class).setup().get();
        permissionDialog(cancelled, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());

        AddCustomStickersActivity denied = Robolectric.buildActivity(AddCustomStickersActivity.class).setup().get();
        // The positive button on a first-time dialog requests WRITE_EXTERNAL_STORAGE; that dialog
        // shows the plain storage message.
        TextView message = permissionDialog(denied, DialogInterface.BUTTON_POSITIVE).findViewById(R.id.storage_permission_message);
        assertEquals(denied.getString(R.string.storage_permission), message.getText().toString());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale turned off, the denial that follows counts as permanent: the activity
        // finishes and stores storage_permission as true.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("storage_permission", false));

        // A fresh activity reads the stored storage_permission flag, so its dialog shows the
        // settings message, and the positive button opens this app's details page in system
        // settings instead of requesting the permission again.
        AddCustomStickersActivity settings = Robolectric.buildActivity(AddCustomStickersActivity.class).setup().get();
        message = permissionDialog(settings, DialogInterface.BUTTON_POSITIVE).findViewById(R.id.storage_permission_message);
        assertEquals(settings.getString(R.string.storage_settings_permission), message.getText().toString());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:apps.a08.stickerpacks", intent.getData().toString());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void customPackOpensAndIsServedAsWebP() throws Exception {
        WhatsAppStandIn.install(application);
        StartApp.mainIntent(application);
        saveCatsAndDogs();
        RecyclerView list = scan().findViewById(R.id.custom_stickers_recycler_container);
        // Clicking the Cats row must start an intent with type extra 4; that same intent then
        // builds StickersDetailsActivity directly.
        list.getChildAt(0).performClick();
        Intent details = shadowOf((AddCustomStickersActivity) list.getContext()).getNextStartedActivity();
        assertEquals(4, details.getIntExtra("type", 0));
        StickersDetailsActivity activity = Robolectric.buildActivity(StickersDetailsActivity.class, details).setup().get();
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.stickers_details_name)).getText().toString());
        // The details list must hold the same two Cats stickers the scan kept.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.stickers_details_recycler_container)).getAdapter().getItemCount());

        // The add button opens a chooser, and item 0 must start an add intent that carries the
        // folder name as the pack id and the custom provider's authority.
        activity.findViewById(R.id.stickers_details_add_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("Cats", add.getStringExtra("sticker_pack_id"));
        assertEquals("apps.a08.stickerpacks.customstickers.customstickercontentprovider", add.getStringExtra("sticker_pack_authority"));

        // The provider serves the pack under its folder name, with two sticker rows and
        // tray_image_file.webp as the icon.
        try (Cursor stickers = resolver.query(Uri.parse(PROVIDER + "stickers/Cats"), null, null, null, null)) {
            assertEquals(2, stickers.getCount());
        }
        try (Cursor pack = resolver.query(Uri.parse(PROVIDER + "metadata/Cats"), null, null, null, null)) {
            pack.moveToFirst();
            assertEquals("tray_image_file.webp", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        // WhatsAppStandIn.take receives the add intent and must return true; after that, cat1 must
        // exist as a WebP file under .Sticker Packs/Cats in external storage.
        assertTrue(WhatsAppStandIn.take(application, add));
        File written = new File(Environment.getExternalStorageDirectory(), ".Sticker Packs/Cats/cat1.webp");
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(written)) {
            assertEquals(12, in.read(header));
        }
        // Bytes 8 to 11 must spell WEBP, and the decoded width must stay 512, so the conversion
        // kept the source image's size.
        assertEquals("WEBP", new String(header, 8, 4, "US-ASCII"));
        assertEquals(512, android.graphics.BitmapFactory.decodeFile(written.getPath()).getWidth());
    }
}
