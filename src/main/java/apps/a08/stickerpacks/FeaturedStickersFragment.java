/*
 * Builds a list from a FeaturedPacksAdapter in the fragment_stickers_list layout, which
 * StickersFragment also uses, and shows an all-added status line whenever
 * StickerRegistry.featuredPacks is empty. After a pause it re-checks that status and asks the
 * adapter to rebind, since MainActivity may have re-sorted the registry lists on its own resume.
 */
package apps.a08.stickerpacks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.stickerpacks.adapters.FeaturedPacksAdapter;
import apps.a08.stickerpacks.util.StickerRegistry;

/**
 * Tab listing the featured packs that MainActivity did not sort into addedPacks.
 */
public class FeaturedStickersFragment extends Fragment {
    private View rootView;
    private FeaturedPacksAdapter adapter;
    private AppCompatTextView statusText;
    /**
     * Marks that the fragment has been paused, so onResume refreshes only on a return and not on
     * the first resume, when setupList has just done the same work.
     */
    private boolean paused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stickers_list, container, false);
        statusText = rootView.findViewById(R.id.stickers_list_status);
        setupList();
        return rootView;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    private void setupList() {
        // Nothing is set up when getActivity() or getContext() returns null.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        updateStatusText();
        RecyclerView recyclerView = rootView.findViewById(R.id.stickers_list_recycle_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new FeaturedPacksAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        if (paused) {
            paused = false;
            updateStatusText();
            // MainActivity re-sorts the shared lists in its onResume before calling super, ahead
            // of this fragment's resume, so the rebind follows the new sorting.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void updateStatusText() {
        // An empty featuredPacks list shows the all-added message, since packs already added are
        // sorted into addedPacks instead.
        if (StickerRegistry.featuredPacks.size() < 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.all_stickers_added);
        } else if (StickerRegistry.featuredPacks.size() > 0) {
            statusText.setVisibility(View.GONE);
        }
    }
}
