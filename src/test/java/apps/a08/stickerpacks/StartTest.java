package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.whatsapp.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void signatureCheckRefusesAnUnknownCertificate() {
        // Three arbitrary bytes make a certificate the check cannot accept.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(base.isFinishing());
        // A refusal must start nothing, MainActivity included.
        assertNull(shadowOf(base).getNextStartedActivity());
        // The default true makes the assertion pass only if "verified" was written as false; a
        // missing key would read true and fail.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(application).getBoolean("verified", true));
    }

    @Test
    public void mainScreenSortsThePacksIntoTabsWithPreviews() throws Exception {
        WhatsAppStandIn.install(application);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        // No "(…)" suffix, so tab 0's status text is hidden.
        assertEquals("Red Shapes, Blue Shapes", StartApp.packTitles(main, 0));
        // The pages share this id; findViewById returns the first match in the view tree.
        RecyclerView list = main.findViewById(R.id.stickers_list_recycle_container);
        LinearLayout previews = list.getChildAt(0).findViewById(R.id.stickers_list_stickers_container);
        assertEquals(3, previews.getChildCount());
        // A non-null drawable shows the preview loaded; tabList's settle gave the loader time.
        assertNotNull(((AppCompatImageView) previews.getChildAt(0)).getDrawable());
        assertEquals("Yellow Shapes", StartApp.packTitles(main, 1));
        assertEquals("(No sticker packs added to WhatsApp yet.)", StartApp.packTitles(main, 2));
    }

    @Test
    public void featuredRowOpensItsDetails() throws Exception {
        WhatsAppStandIn.install(application);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        StartApp.tabList(main, 1).getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // A Featured row sends type 2; the default 0 makes a missing extra fail.
        assertEquals(2, details.getIntExtra("type", 0));

        // The details screen is built from the captured intent, as the system would start it.
        StickersDetailsActivity activity = Robolectric.buildActivity(StickersDetailsActivity.class, details).setup().get();
        assertEquals("Yellow Shapes", ((TextView) activity.findViewById(R.id.stickers_details_name)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.stickers_details_recycler_container);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickers_details_add_button).getVisibility());
        // The add button is shown and wired for a pack not yet added.
        assertTrue(activity.findViewById(R.id.stickers_details_add_button).hasOnClickListeners());
    }
}
