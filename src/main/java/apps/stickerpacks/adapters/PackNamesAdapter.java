/*
 * Shows each id in StickerRegistry.loadedPackIds as a row. The row's previews are local image
 * files from the observers in StickerRegistry.observers whose pack id matches. createHolder sets
 * the preview size from the screen metrics. bindHolder filters the observers for the row's id and
 * adds up to five file-based previews. A row click stores the id string in the static selectedPack
 * and opens StickersDetailsActivity with type 4. The add button opens
 * StickerDialogs.showAddCustomPackDialog with the id. The adapter keeps no Context and uses the
 * row view's context throughout.
 */
package apps.stickerpacks.adapters;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import apps.a08.stickerpacks.R;
import apps.a08.stickerpacks.StickersDetailsActivity;
import apps.a08.stickerpacks.imageloader.RequestManagers;
import apps.a08.stickerpacks.observers.PackObserver;
import apps.a08.stickerpacks.util.StickerDialogs;
import apps.a08.stickerpacks.util.StickerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the loaded pack ids, each with a preview of up to five of its stickers.
 */
public class PackNamesAdapter extends RecyclerView.Adapter<PackNamesAdapter.PackNameViewHolder> {

    /**
     * Pixel margin after each preview, recomputed when a holder is created.
     */
    private int stickerSpacing;
    private int stickerSize;
    /**
     * Holds a pack id string, not a StickerPack as in the other adapters. It is static, so it
     * keeps the last clicked id across instances.
     */
    public static String selectedPack;

    public PackNameViewHolder createHolder(ViewGroup parent, int viewType) {
        // Resources come from the parent view itself rather than from a stored context.
        Resources resources = parent.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // One eighth of the screen width, e.g. 1080 px gives 135 px.
        stickerSize = metrics.widthPixels / 8;
        // Ten dp in pixels, e.g. density 3 gives 30 px.
        stickerSpacing = (int) (10 * metrics.density);
        return new PackNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stickers_list, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not derived from the pack id.
        return position;
    }

    public void bindHolder(PackNameViewHolder holder, int position) {
        // The row's pack id, shown as the title and used to pick its stickers.
        String packId = StickerRegistry.loadedPackIds.get(position);
        // Collects the observers for this id on every bind by scanning the whole observer list and
        // keeping matches in list order. For example, 100 observers with 7 matches give 7 entries,
        // and only the first five are shown.
        List<PackObserver> packStickers = new ArrayList<>();
        for (final PackObserver packObserver : StickerRegistry.observers) {
            if (packObserver.getPackId().equals(packId)) {
                packStickers.add(packObserver);
            }
        }
        holder.titleView.setText(packId);
        // Clears previous previews so a rebind does not duplicate them.
        holder.stickersContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            // Stops at the number of matching observers, so an id with no observers gets a title
            // and an empty strip.
            if (packStickers.size() == i) {
                return;
            }
            AppCompatImageView imageView = new AppCompatImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stickerSize, stickerSize);
            layoutParams.setMargins(0, 0, stickerSpacing, 0);
            imageView.setLayoutParams(layoutParams);
            holder.stickersContainer.addView(imageView);
            // Loads the preview from the observer's file path on disk, unlike the other lists,
            // which load by content URI.
            RequestManagers.getManager(holder.itemView.getContext()).loadFile(new File(packStickers.get(i).getFilePath())).into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        // One row per loaded pack id.
        return StickerRegistry.loadedPackIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are reused only at their own position.
        return position;
    }

    class PackNameViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private LinearLayout stickersContainer;
        private AppCompatImageView addButton;

        PackNameViewHolder(final View itemView) {
            super(itemView);
            stickersContainer = itemView.findViewById(R.id.stickers_list_stickers_container);
            titleView = itemView.findViewById(R.id.stickers_list_title);
            addButton = itemView.findViewById(R.id.stickers_list_add);
            // The add icon and its handler are set once per holder, not on each bind.
            addButton.setImageResource(R.drawable.add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pack id is looked up when the button is clicked, using getAdapterPosition(), not captured
                    // at bind time.
                    new StickerDialogs().showAddCustomPackDialog(itemView.getContext(), StickerRegistry.loadedPackIds.get(getAdapterPosition()));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the clicked id string for the details screen, which is started next.
                    selectedPack = StickerRegistry.loadedPackIds.get(getAdapterPosition());
                    Intent intent = new Intent(itemView.getContext(), StickersDetailsActivity.class);
                    // Each list starts the details screen with its own type number: 1 for packs, 2
                    // for featured, 3 for added packs and 4 here.
                    intent.putExtra("type", 4);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public PackNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hands creation to createHolder.
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PackNameViewHolder holder, int position) {
        // Hands binding to bindHolder.
        this.bindHolder(holder, position);
    }
}
