package apps.a08.stickerpacks;

import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.aj;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.a08.stickerpacks.util.StickerRegistry;
import apps.stickerpacks.adapters.MixedPacksAdapter;

/**
 * Fragment that lists the sticker packs held in {@link StickerRegistry#customPacks}.
 */
public class StickersListFragment extends e {
    private View rootView;
    private AppCompatTextView statusText;
    private MixedPacksAdapter adapter;
    private boolean needsRefresh;

    /**
     * Does nothing unless both e() and g() return non-null, so the list and its adapter are only
     * built when both are present.
     */
    private void setupRecyclerView() {
        if (null == e() || null == g()) {
            return;
        }
        // Sets the empty-state message before the list is attached.
        updateEmptyState();
        RecyclerView listRecyclerView = (RecyclerView) rootView.findViewById(R.id.stickers_list_recycle_container);
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.a(new aj(e(), 1));
        adapter = new MixedPacksAdapter(e());
        listRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the no-stickers message when customPacks is empty and hides it otherwise. Called on
     * setup and on each refresh.
     */
    private void updateEmptyState() {
        if (StickerRegistry.customPacks.size() < 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.no_stickers_added);
        } else if (StickerRegistry.customPacks.size() > 0) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stickers_list, container, false);
        statusText = (AppCompatTextView) rootView.findViewById(R.id.stickers_list_status);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void q() {
        // Refreshes only after r() has set the flag. The flag is cleared first so each r() leads
        // to at most one refresh.
        if (needsRefresh) {
            needsRefresh = false;
            updateEmptyState();
            adapter.notifyDataSetChanged();
        }
        super.q();
    }

    @Override
    public void r() {
        // Marks the list for a refresh on the next q(), so changes to customPacks made meanwhile
        // show up then.
        needsRefresh = true;
        super.r();
    }
}
