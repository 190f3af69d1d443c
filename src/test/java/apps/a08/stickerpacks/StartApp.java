/*
 * Runs one Robolectric test as a start-up script and gives the other test classes their shared
 * helpers. mainIntent builds the intent MainActivity opens with. tabList and packTitles switch the
 * ViewPager and read a tab's RecyclerView. settle pumps the main looper, and screenshot draws the
 * window to a PNG. The certificate is swapped in before BaseActivity is set up, so the signature
 * check sees it when isFinishing is read right after. MainActivity is then built from mainIntent
 * on its own, so it opens whatever the check decided.
 */
package apps.a08.stickerpacks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import apps.a08.stickerpacks.callbacks.PackLoadCallback;
import apps.a08.stickerpacks.util.StickerLoadTask;
import apps.a08.stickerpacks.whatsapp.StickerPack;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.whatsapp.WhatsAppStandIn;

/**
 * The host's part of starting the app: the README's start command runs this class. It gives the
 * package this build's debug certificate, installs the WhatsApp stand-in as the device's WhatsApp
 * and launches BaseActivity as the launcher does. BaseActivity's signature check stays in force, so
 * the start then goes on behind it as BaseActivity would: the packs StickerLoadTask loads open
 * MainActivity, whose tabs are printed and saved as a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Labels for printing only; their order follows the ViewPager positions 0 to 2 that tabList
     * takes, so tab 2 is "My stickers".
     */
    private static final String[] TABS = {"Stickers", "Featured", "My stickers"};

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        giveDebugCertificate(application);
        WhatsAppStandIn.install(application);
        shadowOf(application).checkActivities(true);

        // MAIN and LAUNCHER plus the explicit class match the intent a launcher sends, so
        // BaseActivity sees the same action and category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(application, BaseActivity.class);
        // setup() runs create, start, post-create and resume, so a refused check has already
        // called finish() by the next line.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, launcher).setup().get();
        System.out.println("BaseActivity: signature check " + (base.isFinishing() ? "refused this build's certificate, closed" : "passed"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent(application)).setup().get();
        // Lets the image loader finish before any tab is read.
        settle();
        for (int tab = 0; tab < TABS.length; tab++) {
            System.out.println(TABS[tab] + ": " + packTitles(main, tab));
        }
        // Called only to switch back to tab 0, so the screenshot shows the first tab; the titles
        // it returns are dropped.
        packTitles(main, 0);
        // The path is relative to the working directory; without a target folder FileOutputStream
        // throws FileNotFoundException.
        screenshot(main, "target/main-screen.png");
    }

    /**
     * What BaseActivity does once its check passes: StickerLoadTask's packs go to MainActivity.
     */
    public static Intent mainIntent(Application application) throws Exception {
        final Intent intent = new Intent(application, MainActivity.class);
        StickerLoadTask task = new StickerLoadTask();
        task.setCallback(new PackLoadCallback() {
            @Override
            public void onPacksLoaded(ArrayList<StickerPack> packs) {
                intent.putParcelableArrayListExtra("sticker_pack_list", packs);
            }
        });
        // get() only waits for the background result; idling the main looper then runs the posted
        // callback that fills sticker_pack_list, otherwise the intent could come back without the
        // extra.
        task.execute(application).get();
        ShadowLooper.idleMainLooper();
        return intent;
    }

    public static void giveDebugCertificate(Application application) throws Exception {
        // The keystore is read from the working directory, and "android" and "androiddebugkey" are
        // the SDK's usual debug-key password and alias; a missing file throws
        // FileNotFoundException.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/debug.keystore")) {
            keyStore.load(in, "android".toCharArray());
        }
        // This is the package manager's own PackageInfo, so replacing its signatures changes what
        // later package lookups report for this package.
        PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        // getEncoded gives the certificate's DER bytes, the form a Signature holds.
        info.signatures = new Signature[]{new Signature(keyStore.getCertificate("androiddebugkey").getEncoded())};
    }

    /**
     * Runs the main looper while the image loader finishes its background work.
     */
    public static void settle() throws InterruptedException {
        // A fixed budget of 40 × 50 ms, about 2 seconds; idling between sleeps runs whatever
        // background threads posted meanwhile.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Shows the tab and returns its list.
     */
    public static RecyclerView tabList(MainActivity main, int tab) throws InterruptedException {
        main.<android.support.v4.view.ViewPager>findViewById(R.id.main_viewpager).setCurrentItem(tab);
        settle();
        // "android:switcher:<view id>:<position>" is the tag FragmentPagerAdapter gives its pages;
        // a page not yet created gives null, and the next line then throws NullPointerException.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + tab);
        return fragment.getView().findViewById(R.id.stickers_list_recycle_container);
    }

    public static String packTitles(MainActivity main, int tab) throws InterruptedException {
        RecyclerView list = tabList(main, tab);
        StringBuilder titles = new StringBuilder();
        // Only rows the RecyclerView has laid out count, so rows scrolled out of view are missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.stickers_list_title)).getText());
        }
        // The status text sits beside the list under the same parent, so it is found from there.
        TextView status = ((View) list.getParent()).findViewById(R.id.stickers_list_status);
        // An empty tab with its status shown gives "(No sticker packs added to WhatsApp yet.)";
        // rows plus a shown status run together with no separator, such as "Blue Shapes(…)".
        return status.getVisibility() == View.VISIBLE ? titles + "(" + status.getText() + ")" : titles.toString();
    }

    public static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Under the class's 360×640dp xhdpi qualifiers (factor 2) the screen is 720 by 1280
        // pixels; a decor view not yet laid out has zero size, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw produce real pixels here.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
