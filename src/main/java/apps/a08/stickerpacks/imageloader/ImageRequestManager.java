/*
 * Extends Glide's RequestManager so that its builder-producing calls return TypedRequestBuilder
 * and the options it stores are ImageOptions. The base load(Uri), load(File) and as(Class) are
 * routed to typed variants, and asType builds a TypedRequestBuilder directly. The casts in
 * asBitmap, asDrawable, loadUri and loadFile hold only when the base class creates its builders
 * through as(Class), which here leads to asType. setRequestOptions wraps any plain options, so
 * options typed code reads from this manager can be cast to ImageOptions.
 */
package apps.a08.stickerpacks.imageloader;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(
        Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public TypedRequestBuilder<Bitmap> asBitmap() {
        // A raw cast. It succeeds because the builder comes from the overridden as, not because of
        // the declared Bitmap type.
        return (TypedRequestBuilder) super.asBitmap();
    }

    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    public TypedRequestBuilder<Drawable> loadUri(Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    public TypedRequestBuilder<Drawable> loadFile(File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the builder directly from the inherited glide and context fields, passing this
        // manager as the request manager.
        return new TypedRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // A plain RequestOptions is copied into a fresh ImageOptions through applyOptions. An
        // instance that is already ImageOptions passes through unchanged. Either way, the stored
        // options always have the subclass type.
        requestOptions = !(requestOptions instanceof ImageOptions) ? (new ImageOptions()).applyOptions(requestOptions) : requestOptions;
        super.setRequestOptions(requestOptions);
    }

    // Base class methods routed through the typed variants above
    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public RequestBuilder load(File file) {
        return loadFile(file);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // The raw Class from the base signature goes unchecked into the generic asType, so every
        // builder the base creates is a TypedRequestBuilder.
        return asType(resourceClass);
    }
}
