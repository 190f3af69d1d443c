/*
 * Covers MainActivity's toolbar menu under Robolectric. Before every test, openMainScreen calls
 * WhatsAppStandIn.install, builds the main screen from StartApp.mainIntent and keeps the toolbar's
 * Menu, so each test triggers items by id. The tests check that choosing a language stores its
 * code and restarts through BaseActivity in that language, and that contact us builds a mail
 * intent with a device report. They also check that the remaining items open the guide, a web
 * page, the store listing and the custom stickers screen, and that the version entry is shown
 * disabled.
 */
package apps.a08.stickerpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.whatsapp.WhatsAppStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Menu menu;

    @Before
    public void openMainScreen() throws Exception {
        WhatsAppStandIn.install(application);
        main = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        // The main looper is idled before the menu is read, so setup work posted by the activity
        // has already run.
        ShadowLooper.idleMainLooper();
        menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
    }

    private String tabText(MainActivity activity, int tab) {
        return ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(tab).getText().toString();
    }

    @Test
    public void languageChoiceRestartsInThatLanguage() throws Exception {
        // The English title is checked first, so the later Spanish title can only come from the
        // language switch.
        assertEquals("Featured", tabText(main, 1));
        menu.performIdentifierAction(R.id.menu_app_language, 0);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Español", languages.getAdapter().getItem(1));
        // Row 1 is Español; clicking it must store language_code es, start BaseActivity and finish
        // the current screen.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(application).getString("language_code", null));
        assertEquals(BaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A new MainActivity reads the stored code, so tab 1 reads Destacados, and an
        // AddCustomStickersActivity built afterwards also gets its Spanish title.
        MainActivity spanish = Robolectric.buildActivity(MainActivity.class, StartApp.mainIntent(application)).setup().get();
        assertEquals("Destacados", tabText(spanish, 1));
        assertEquals("Añadir stickers propios", Robolectric.buildActivity(AddCustomStickersActivity.class).setup().get().getTitle().toString());
    }

    @Test
    public void contactUsMailsTheDeviceReport() {
        // The SIM country iso de must appear in the report as the country name Germany.
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        menu.performIdentifierAction(R.id.menu_contact_us, 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Contact us must send an ACTION_SENDTO intent with a mailto Uri, with the app name and
        // version as its subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Sticker Packs 1.0.9", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must contain Country and Android version lines, each ending in a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Country : Germany\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android version : 15\n"));
    }

    @Test
    public void otherItemsOpenWhatTheyName() {
        menu.performIdentifierAction(R.id.menu_help, 0);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.guide_header_title);
        assertEquals(main.getString(R.string.add_stickers_guide_title), title.getText().toString());

        // The not-working item opens a dialog; its positive button must open a web page, and only
        // that page's host is checked.
        menu.performIdentifierAction(R.id.menu_not_working, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("www.apkmirror.com", shadowOf(main).getNextStartedActivity().getData().getHost());

        menu.performIdentifierAction(R.id.menu_rate_this_app, 0);
        // Rate this app must open a Uri whose query names this app's package as id.
        assertEquals("id=apps.a08.stickerpacks", shadowOf(main).getNextStartedActivity().getData().getQuery());

        menu.performIdentifierAction(R.id.menu_add_custom_stickers, 0);
        assertEquals(AddCustomStickersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Item id 5 must only show the version, and it must be disabled so it cannot be tapped.
        assertEquals("Version : 1.0.9", menu.findItem(5).getTitle().toString());
        assertFalse(menu.findItem(5).isEnabled());
    }
}
