/*
 * Shows every sticker of one pack as a single image per item, with no limit on count. Which
 * constructor is used picks the source: a list of StickerItem loaded by content URI, or a list of
 * PackObserver loaded from file paths. bindHolder and getItemCount each choose between the two
 * lists, and onViewRecycled goes through unbindHolder to clear the image loader for a view before
 * it is reused.
 */
package apps.stickerpacks.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.a08.stickerpacks.R;
import apps.a08.stickerpacks.imageloader.RequestManagers;
import apps.a08.stickerpacks.imageloader.TypedRequestBuilder;
import apps.a08.stickerpacks.observers.PackObserver;
import apps.a08.stickerpacks.whatsapp.StickerItem;
import apps.a08.stickerpacks.whatsapp.StickerPackLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stickers of one pack, loaded either from local files or from a WhatsApp sticker pack.
 */
public class StickerDetailsAdapter extends RecyclerView.Adapter<StickerDetailsAdapter.StickerDetailViewHolder> {
    /**
     * Used only with whatsappStickers, to build each sticker's URI.
     */
    private String packId;
    /**
     * Stays null after the first constructor, which is what sends bindHolder down the URI branch.
     */
    private String localPackId = null;

    /**
     * Set only by the second constructor. It is null otherwise, and getItemCount checks for that.
     */
    private ArrayList<PackObserver> localStickers;
    private List<StickerItem> whatsappStickers;

    /**
     * Source loaded by URI. localStickers and localPackId stay null, so both the count and the
     * binding use the given list.
     */
    public StickerDetailsAdapter(String packId, List<StickerItem> stickers) {
        this.packId = packId;
        this.whatsappStickers = stickers;
    }

    /**
     * Local source. Each observer's file path is loaded directly. The pack id must be non-null for
     * bindHolder to use this list.
     */
    public StickerDetailsAdapter(ArrayList<PackObserver> packObservers, String packId){
        this.localStickers = packObservers;
        this.localPackId = packId;
    }

    public StickerDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        // Each item inflates the details layout, which holds a single image view.
        return new StickerDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stickers_details, parent, false));
    }

    /**
     * Clears the image loader's work for this view before passing the holder on to super.onViewRecycled.
     */
    public void unbindHolder(StickerDetailViewHolder holder) {
        RequestManagers.getManager(holder.itemView.getContext()).clear(holder.imageView);
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position.
        return position;
    }

    public void bindHolder(StickerDetailViewHolder holder, int position) {
        TypedRequestBuilder<Drawable> drawableTypedRequestBuilder;
        // A non-null localPackId selects the local list. Otherwise the WhatsApp list is used.
        if(localPackId != null){
            PackObserver observer = localStickers.get(position);
            // Builds the request from the observer's file path on disk.
            drawableTypedRequestBuilder =  RequestManagers.getManager(holder.itemView.getContext()).loadFile(new File(observer.getFilePath()));
        } else {
            StickerItem sticker = whatsappStickers.get(position);
            // Builds the URI from packId and the sticker's file name, as the pack list adapters
            // do.
            Uri stickerUri = StickerPackLoader.getStickerUri(packId, sticker.fileName);
            drawableTypedRequestBuilder =  RequestManagers.getManager(holder.itemView.getContext()).loadUri(stickerUri);
        }
        // Both branches end with the same request type, so one call starts the load into the
        // holder's image.
        drawableTypedRequestBuilder.into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The count comes from the local list whenever one was given, and from the WhatsApp list
        // otherwise.
        return localStickers != null ? localStickers.size() : whatsappStickers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type.
        return position;
    }

    class StickerDetailViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView imageView;

        StickerDetailViewHolder(View itemView) {
            super(itemView);
            // The holder keeps only the image view, which unbindHolder clears on recycling.
            imageView = itemView.findViewById(R.id.sticker_details_image);
        }

    }

    @Override
    public StickerDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(StickerDetailViewHolder holder) {
        // Recycling runs through unbindHolder, which itself calls super.onViewRecycled, so the
        // super call belongs there and not here.
        this.unbindHolder(holder);
    }

    @Override
    public void onBindViewHolder(StickerDetailViewHolder holder, int position) {
        // Delegates to bindHolder, which picks the source list.
        this.bindHolder(holder, position);
    }
}
