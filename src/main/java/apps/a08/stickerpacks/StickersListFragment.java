package apps.a08.stickerpacks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.a08.stickerpacks.util.StickerRegistry;
import apps.stickerpacks.adapters.MixedPacksAdapter;

/**
 * Fragment that lists the sticker packs held in {@link StickerRegistry#addedPacks}.
 */
public class StickersListFragment extends Fragment {
    private View rootView;
    private AppCompatTextView statusText;
    private MixedPacksAdapter adapter;
    private boolean needsRefresh;

    /**
     * Does nothing unless both getActivity() and getContext() return non-null, so the list and its adapter are only
     * built when both are present.
     */
    private void setupRecyclerView() {
        if (null == getActivity() || null == getContext()) {
            return;
        }
        // Sets the empty-state message before the list is attached.
        updateEmptyState();
        RecyclerView listRecyclerView = rootView.findViewById(R.id.stickers_list_recycle_container);
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new MixedPacksAdapter(getActivity());
        listRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the no-stickers message when addedPacks is empty and hides it otherwise. Called on
     * setup and on each refresh.
     */
    private void updateEmptyState() {
        if (StickerRegistry.addedPacks.size() < 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.no_stickers_added);
        } else if (StickerRegistry.addedPacks.size() > 0) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stickers_list, container, false);
        statusText = rootView.findViewById(R.id.stickers_list_status);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onResume() {
        // Refreshes only after onPause() has set the flag. The flag is cleared first so each onPause() leads
        // to at most one refresh.
        if (needsRefresh) {
            needsRefresh = false;
            updateEmptyState();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Marks the list for a refresh on the next onResume(), so changes to addedPacks made meanwhile
        // show up then.
        needsRefresh = true;
        super.onPause();
    }
}
