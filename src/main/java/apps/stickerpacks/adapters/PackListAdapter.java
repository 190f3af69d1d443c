/*
 * Shows each pack in StickerRegistry.packs as a row with its full name, up to five sticker
 * previews and an add button. createHolder sets the preview size and margin from the screen
 * metrics, and bindHolder reads them to lay out every preview. A row click stores the pack in the
 * static selectedPack and opens StickersDetailsActivity with type 1. The add button passes the
 * pack to StickerDialogs.showAddPackDialog. Packs are looked up by the holder's position when
 * clicked, not kept from bind time.
 */
package apps.stickerpacks.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import apps.a08.stickerpacks.util.StickerDialogs;
import apps.a08.stickerpacks.util.StickerRegistry;
import apps.a08.stickerpacks.whatsapp.StickerItem;
import apps.a08.stickerpacks.whatsapp.StickerPack;
import apps.a08.stickerpacks.whatsapp.StickerPackLoader;

import java.util.List;

/**
 * Lists the sticker packs, each with a preview of up to five of its stickers.
 */
public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.PackViewHolder> {

    /**
     * Static, so it is shared across instances and holds the pack of the last row clicked in this
     * list.
     */
    public static StickerPack selectedPack;
    /**
     * Kept for the add dialog only.
     */
    private Context context;
    /**
     * Pixel gap after each preview, set in createHolder.
     */
    private int stickerSpacing;
    private int stickerSize;

    public PackListAdapter(Context context) {
        this.context = context;
    }

    public PackViewHolder createHolder(ViewGroup parent, int viewType) {
        Resources resources = parent.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // A screen 1440 px wide gives previews of 180 px.
        stickerSize = metrics.widthPixels / 8;
        // At density 4 this is 40 px; the cast drops any fraction.
        stickerSpacing = (int) (10 * metrics.density);
        return new PackViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_stickers_list, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position rather than anything tied to the pack.
        return position;
    }

    public void bindHolder(PackViewHolder holder, int position) {
        StickerPack pack = StickerRegistry.packs.get(position);
        List<StickerItem> stickers = pack.getStickers();
        // Unlike the featured and added lists, the name is shown unchanged.
        holder.titleView.setText(pack.name);
        // Removing old previews first keeps a rebound row to at most five images.
        holder.stickersContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            // Returns as soon as i reaches the sticker count, so packs with fewer than five
            // stickers show all they have. A pack with none shows an empty strip.
            if (stickers.size() == i) {
                return;
            }
            AppCompatImageView imageView = new AppCompatImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(stickerSize, stickerSize);
            layoutParams.setMargins(0, 0, stickerSpacing, 0);
            imageView.setLayoutParams(layoutParams);
            holder.stickersContainer.addView(imageView);
            // Each preview loads by a sticker URI from the pack identifier and file name.
            Uri stickerUri = StickerPackLoader.getStickerUri(pack.identifier, stickers.get(i).fileName);
            RequestManagers.getManager(holder.itemView.getContext()).loadUri(stickerUri).into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Rows come straight from StickerRegistry.packs, one per pack.
        return StickerRegistry.packs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so recycling never moves a
        // holder to another position.
        return position;
    }

    class PackViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatImageView addButton;
        private LinearLayout stickersContainer;

        PackViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.stickers_list_title);
            addButton = itemView.findViewById(R.id.stickers_list_add);
            stickersContainer = itemView.findViewById(R.id.stickers_list_stickers_container);
            // Rows in this list show the add icon.
            addButton.setImageResource(R.drawable.add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pack is read from packs when the row is clicked, using getAdapterPosition().
                    selectedPack = StickerRegistry.packs.get(getAdapterPosition());
                    Intent intent = new Intent(itemView.getContext(), StickersDetailsActivity.class);
                    // 1 identifies this list to the details screen.
                    intent.putExtra("type", 1);
                    itemView.getContext().startActivity(intent);
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the pack at the clicked position in StickerRegistry.packs and opens
                    // the add dialog with the constructor's context.
                    new StickerDialogs().showAddPackDialog(PackListAdapter.this.context, StickerRegistry.packs.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates holder creation to createHolder.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        // Delegates binding to bindHolder.
        bindHolder(holder, position);
    }
}
