/*
 * Detail screen for one sticker pack, picked by the integer type extra: types 1 to 3 take a
 * StickerPack from the static selectedPack of the list, featured or mixed adapter, and type 4
 * takes a custom pack name from PackNamesAdapter. It fills in the name, tray icon and add button,
 * then builds a grid of the pack's stickers sized to the screen width. The divider under the
 * header shows only while the grid is scrolled away from its top.
 */
package apps.a08.stickerpacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import apps.stickerpacks.adapters.FeaturedPacksAdapter;
import apps.stickerpacks.adapters.MixedPacksAdapter;
import apps.stickerpacks.adapters.PackListAdapter;
import apps.stickerpacks.adapters.PackNamesAdapter;
import apps.stickerpacks.adapters.StickerDetailsAdapter;
import apps.a08.stickerpacks.observers.PackObserver;
import apps.a08.stickerpacks.util.LocaleHelper;
import apps.a08.stickerpacks.util.StickerDialogs;
import apps.a08.stickerpacks.util.StickerRegistry;
import apps.a08.stickerpacks.whatsapp.StickerPack;
import apps.a08.stickerpacks.whatsapp.StickerPackLoader;

import java.util.ArrayList;

public class StickersDetailsActivity extends AppCompatActivity {
    /**
     * Set only for types 1 to 3; type 4 works from the name string and leaves this null.
     */
    private StickerPack pack;
    /**
     * Kept as a field so the scroll listener can toggle it.
     */
    private View divider;
    private Context context;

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
        setContentView(R.layout.activity_stickers_details);
        context = this;
        setTitle(R.string.sticker_details);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        bindPackDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return false;
        }
    }

    private void bindPackDetails() {
        AppCompatImageView icon = findViewById(R.id.stickers_details_icon);
        AppCompatTextView name = findViewById(R.id.stickers_details_name);
        divider = findViewById(R.id.stickers_details_divider);
        AppCompatButton addButton = findViewById(R.id.stickers_details_add_button);
        // Reads 0 when the caller sets no type extra.
        final int type = getIntent().getIntExtra("type", 0);

        if (type == 1) {
            pack = PackListAdapter.selectedPack;
        } else if (type == 2) {
            pack = FeaturedPacksAdapter.selectedPack;
        } else if (type == 3) {
            pack = MixedPacksAdapter.selectedPack;
        } else if (type == 4) {
            // A custom pack has no StickerPack: the icon comes from stickers/icon.webp in internal
            // storage, and the add button passes just the name to showAddCustomPackDialog.
            final String selectedPack = PackNamesAdapter.selectedPack;
            name.setText(selectedPack);
            icon.setImageURI(Uri.parse(getFilesDir() + "/stickers/icon.webp"));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new StickerDialogs().showAddCustomPackDialog(context, selectedPack);
                }
            });
            setupStickerGrid(type);
            // Returning here keeps the type 4 path away from the StickerPack-based setup below.
            return;
        }

        // featured pack names carry a prefix that is not shown
        name.setText(pack.name.startsWith("Featured:") ? pack.name.substring(10) : pack.name);
        // The tray icon URI is built from the pack identifier and its tray image file name.
        icon.setImageURI(StickerPackLoader.getStickerAssetUri(pack.identifier, pack.trayImageFile));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StickerDialogs().showAddPackDialog(context, pack);
            }
        });
        setupStickerGrid(type);
    }

    private void setupStickerGrid(int type) {
        RecyclerView recyclerView = findViewById(R.id.stickers_details_recycler_container);
        recyclerView.setHasFixedSize(true);
        StickerDetailsAdapter adapter;

        if (type == 4) {
            // The custom pack's stickers are the entries of StickerRegistry.observers whose pack
            // name equals the selected name; with no match the grid is empty.
            ArrayList<PackObserver> packStickers = new ArrayList<>();
            for (PackObserver o : StickerRegistry.observers) {
                if (o.getPackName().equals(PackNamesAdapter.selectedPack)) {
                    packStickers.add(o);
                }
            }
            adapter = new StickerDetailsAdapter(packStickers, PackNamesAdapter.selectedPack);
        } else {
            adapter = new StickerDetailsAdapter(pack.identifier, pack.getStickers());
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateDividerVisibility(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateDividerVisibility(recyclerView);
            }

            private void updateDividerVisibility(RecyclerView recyclerView) {
                // The offset is 0 at the top, so the divider appears as soon as the grid scrolls
                // down and hides back at the top; INVISIBLE keeps its space in the layout.
                boolean isVisible = recyclerView.computeVerticalScrollOffset() > 0;
                divider.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // one column per 80dp of screen width
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen at density 3.0 gives 80 dp as 240 px, and 1080 /
        // 240 = 4 columns, since integer division drops the remainder.
        int spanCount = dm.widthPixels / (int) (80 * dm.density);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
