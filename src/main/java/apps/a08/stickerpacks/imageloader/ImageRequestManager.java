package apps.a08.stickerpacks.imageloader;

import a.a.a.d.h;
import a.a.a.d.m;
import a.a.a.e_2;
import a.a.a.g.e;
import a.a.a.k;
import a.a.a.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * Returns TypedRequestBuilder from the base factory methods so callers get typed chaining.
 */
public class ImageRequestManager extends l {
    public ImageRequestManager(
        e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder) super.d();
    }

    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.c();
    }

    public TypedRequestBuilder<Drawable> loadUri(Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.b(uri);
    }

    public TypedRequestBuilder<Drawable> loadFile(File file) {
        return (TypedRequestBuilder<Drawable>) super.b(file);
    }

    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the builder directly from the inherited a_5 and b fields, passing this manager as
        // the tree argument.
        return new TypedRequestBuilder<ResourceType>(a_5, this, resourceClass, b);
    }

    @Override
    protected void a(e requestOptions) {
        // Options that are not already ImageOptions are copied into a new ImageOptions before
        // being stored, so later casts to ImageOptions hold.
        requestOptions = !(requestOptions instanceof ImageOptions) ? (new ImageOptions()).applyOptions(requestOptions) : requestOptions;
        super.a(requestOptions);
    }

    // Base class methods routed through the typed variants above
    @Override
    public k b(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public k b(File file) {
        return loadFile(file);
    }

    @Override
    public k b(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public k c() {
        return asDrawable();
    }

    @Override
    public k d() {
        return asBitmap();
    }
}
