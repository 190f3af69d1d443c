/*
 * Starts MainActivity with an empty sticker_pack_list extra and checks the three tab titles in
 * English, then the visible status line that shows the all_stickers_added message when there are
 * no packs.
 */
package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import apps.a08.stickerpacks.whatsapp.StickerPack;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void emptyPackListShowsThreeTabsAndEmptyState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putParcelableArrayListExtra("sticker_pack_list", new ArrayList<StickerPack>());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup finish before the tabs and the
        // status view are read.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Stickers", tabs.getTabAt(0).getText());
        assertEquals("Featured", tabs.getTabAt(1).getText());
        assertEquals("My stickers", tabs.getTabAt(2).getText());
        AppCompatTextView status = activity.findViewById(R.id.stickers_list_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.all_stickers_added), status.getText().toString());
    }
}
