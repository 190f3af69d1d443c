/*
 * Main screen: it splits the pack list received from BaseActivity into three StickerRegistry lists
 * and shows three tabs over a ViewPager, whose first two fragments check those shared lists. The
 * split runs in onCreate and again on a resume after a pause, unless a menu action set skipReload.
 * The public methods taking a MenuItem handle menu entries; picking a language saves it and
 * restarts from BaseActivity so every screen applies it through attachBaseContext.
 */
package apps.a08.stickerpacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import apps.a08.stickerpacks.util.CountryDetector;
import apps.a08.stickerpacks.util.LocaleHelper;
import apps.a08.stickerpacks.util.StickerRegistry;
import apps.a08.stickerpacks.whatsapp.StickerPack;
import apps.a08.stickerpacks.whatsapp.WhatsAppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private boolean paused;
    /**
     * Set by actions that open another screen the user comes back from, the custom stickers screen
     * and the email app, so the following resume skips the re-sort.
     */
    private boolean skipReload;
    /**
     * Holds this activity for use inside dialog listeners, where this would refer to the listener.
     */
    private Context context;

    /**
     * Same locale wrapping as the other activities, using the language_code that
     * onAppLanguageClick writes.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = prefs.getString("language_code", null);
        if (lang != null) {
            newBase = new LocaleHelper().applyLanguage(newBase, lang);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        // Packs must be sorted before setupTabs builds the fragments that read the registry lists.
        loadStickerPacks();
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group, id and order are 5; the item only shows a version label and is disabled so it
        // cannot be picked.
        MenuItem version = menu.add(5, 5, 5, getResources().getString(R.string.app_version) + " : 1.0.9");
        version.setEnabled(false);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void onAddCustomStickersClick(MenuItem item) {
        skipReload = true;
        startActivity(new Intent(MainActivity.this, AddCustomStickersActivity.class));
    }

    public void onAppLanguageClick(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_language);
        builder.setItems(getResources().getStringArray(R.array.languages), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // languageCodes must line up index for index with the languages array, since the
                // entry picked at position which stores the code at that same position.
                String[] languageCodes = context.getResources().getStringArray(R.array.languages_codes);
                editor.putString("language_code", languageCodes[which]);
                editor.apply();

                Intent i = new Intent(context, BaseActivity.class);
                startActivity(i);
                // finishAffinity closes this and every activity below it in the task, and
                // BaseActivity loads the packs again, so all screens are rebuilt in the new
                // language.
                finishAffinity();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.create().show();
    }

    public void onContactUsClick(MenuItem item) {
        skipReload = true;
        CountryDetector detector = new CountryDetector(this);
        String subject = getResources().getString(R.string.app_name) + " 1.0.9";
        // The body starts with brand, model, OS version, country and display-language details and
        // leaves blank lines for the user's own message.
        String message = "\n---- Please do not alter this ----\n\n" +
                "Device brand : " + Build.BRAND + "\n" +
                "Device model : " + Build.MODEL + "\n" +
                "Android version : " + Build.VERSION.RELEASE + "\n" +
                "Country : " + detector.getCountryName() + "\n" +
                "Language : " + Locale.getDefault().getDisplayLanguage() + "\n\n" +
                "---- Type your message below ----\n\n\n\n";
        String mailTo = "support@mail.example";

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; subject and body go
        // in as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(emailIntent);
    }

    public void onHelpClick(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // As in the custom stickers guide, only OK closes the dialog, and the texts are set after
        // show() has inflated the layout.
        builder.setCancelable(false);
        builder.setView(R.layout.layout_guide);
        builder.setPositiveButton(R.string.dialog_button_ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        AppCompatTextView header = dialog.findViewById(R.id.guide_header_title);
        AppCompatTextView message = dialog.findViewById(R.id.guide_message);

        if (header != null && message != null) {
            header.setText(R.string.add_stickers_guide_title);
            message.setText(R.string.add_stickers_guide);
        }
    }

    public void onNotWorkingClick(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.not_working);
        builder.setMessage(R.string.not_working_guide);
        builder.setCancelable(false);

        // The download button opens a web page in a viewer app; cancel only dismisses.
        builder.setPositiveButton(R.string.dialog_button_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.apkmirror.com/?post_type=app_release&searchtype=apk&s=WhatsApp"));
                startActivity(i);
            }
        });

        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.create().show();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    public void onRateThisAppClick(MenuItem item) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the app's store listing by package name.
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=apps.a08.stickerpacks"));
        startActivity(i);
    }

    @Override
    protected void onResume() {
        if (paused) {
            paused = false;
            // Otherwise a resume re-sorts the packs, so a pack added to WhatsApp while away moves
            // into addedPacks. skipReload lasts one resume and is cleared either way.
            if (!skipReload) {
                loadStickerPacks();
            }
            skipReload = false;
        }
        super.onResume();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupTabs() {
        TabLayout mainTabs = findViewById(R.id.main_tab_layout);
        mainTabs.addTab(mainTabs.newTab().setText(R.string.stickers));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.featured_stickers));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.my_stickers));

        ViewPager mainViewPager = findViewById(R.id.main_viewpager);
        // The two listeners keep tabs and pages in step both ways: picking a tab moves the pager,
        // and swiping updates the selected tab.
        mainTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mainViewPager));
        mainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mainTabs));
        mainViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    }

    private void loadStickerPacks() {
        // Reads the list BaseActivity stored under sticker_pack_list; the same intent is read on
        // every reload, so the packs themselves never change, only how they are sorted.
        ArrayList<StickerPack> packs = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        // All three lists are cleared first so repeated calls do not duplicate packs.
        StickerRegistry.packs.clear();
        StickerRegistry.featuredPacks.clear();
        StickerRegistry.addedPacks.clear();

        for (StickerPack pack : packs) {
            // Each pack lands in exactly one list. The added check comes first, so a pack named
            // "Featured:Cats" goes to addedPacks once added and to featuredPacks before that.
            if (WhatsAppUtils.isStickerPackAdded(context, pack.identifier)) {
                StickerRegistry.addedPacks.add(pack);
            } else if (pack.name.startsWith("Featured:")) {
                StickerRegistry.featuredPacks.add(pack);
            } else {
                StickerRegistry.packs.add(pack);
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position yet, so the tabs keep their instances.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow the tab order in setupTabs: stickers, featured stickers, my
            // stickers.
            switch (position) {
                case 0:
                    return new StickersFragment();
                case 1:
                    return new FeaturedStickersFragment();
                case 2:
                    return new StickersListFragment();
                default:
                    // Not reached, since getCount limits positions to 0 through 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
