package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.whatsapp.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void deviceChecksActivities() {
        shadowOf(application).checkActivities(true);
    }

    /**
     * choice indexes the dialog's items: 0 sends to com.whatsapp and 1 to com.whatsapp.w4b. Only
     * the first row of the tab is used, and null comes back when nothing was started.
     */
    private Intent addFromTab(MainActivity main, int tab, int choice) throws Exception {
        StartApp.tabList(main, tab).getChildAt(0).findViewById(R.id.stickers_list_add).performClick();
        // The latest dialog in this test; the cast needs the app's dialog to be a framework
        // AlertDialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choice);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void addSendsThePackToTheChosenApp() throws Exception {
        WhatsAppStandIn.install(application);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        // First Featured row, sent to WhatsApp.
        Intent featured = addFromTab(main, 1, 0);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", featured.getAction());
        // The id travels as the string "3", not an int.
        assertEquals("3", featured.getStringExtra("sticker_pack_id"));
        assertEquals("Yellow Shapes", featured.getStringExtra("sticker_pack_name"));
        // take later reads the pack back through this authority.
        assertEquals("apps.a08.stickerpacks.whatsapp.stickercontentprovider", featured.getStringExtra("sticker_pack_authority"));
        assertEquals("com.whatsapp", featured.getPackage());
        // First row of tab 0 is Red Shapes, sent to WhatsApp Business.
        Intent business = addFromTab(main, 0, 1);
        assertEquals("Red Shapes", business.getStringExtra("sticker_pack_name"));
        assertEquals("com.whatsapp.w4b", business.getPackage());
    }

    @Test
    public void withoutWhatsAppTheNotInstalledToastShows() throws Exception {
        // No install, so neither WhatsApp package exists on the device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        assertEquals("Red Shapes, Blue Shapes", StartApp.packTitles(main, 0));
        // No started intent is recorded; the toast below is the only reaction.
        assertNull(addFromTab(main, 0, 0));
        assertEquals(main.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedPackMovesToMyStickersOnTheNextResume() throws Exception {
        WhatsAppStandIn.install(application);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup();
        MainActivity main = controller.get();
        assertTrue(WhatsAppStandIn.take(application, addFromTab(main, 0, 1)));
        // The tabs only change after a full pause-to-resume cycle, so the move is checked after
        // it.
        controller.pause().stop().restart().start().resume();
        assertEquals("Blue Shapes", StartApp.packTitles(main, 0));
        // Red Shapes leaves tab 0 for tab 2 though only WhatsApp Business took it.
        assertEquals("Red Shapes", StartApp.packTitles(main, 2));
        View row = StartApp.tabList(main, 2).getChildAt(0);
        AppCompatImageView tick = row.findViewById(R.id.stickers_list_add);
        // The drawables are different objects, so their bitmaps are compared pixel by pixel.
        assertTrue(((BitmapDrawable) tick.getDrawable()).getBitmap().sameAs(
                ((BitmapDrawable) main.getResources().getDrawable(R.drawable.tick)).getBitmap()));
        row.performClick();
        // A My stickers row sends type 3, where a Featured row sends 2.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }
}
