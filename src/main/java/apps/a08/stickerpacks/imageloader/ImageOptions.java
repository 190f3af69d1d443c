/*
 * Extends Glide's RequestOptions so that chained option calls keep the ImageOptions type. Each
 * typed method calls the matching base method and casts the result back to ImageOptions. The base
 * overrides of override, format, set, apply, decode and clone forward into these typed variants.
 * Because the typed variants call super, either entry point reaches the base logic without
 * looping. Each cast holds only while the base method returns this instance or a copy with the
 * same runtime class.
 */
package apps.a08.stickerpacks.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

public final class ImageOptions extends RequestOptions implements Cloneable {
    /**
     * clone() routes here, so every copy goes through super.clone().
     */
    public final ImageOptions copy() {
        // The cast relies on the base clone returning an object of this same runtime class, which
        // holds as long as it copies through Object.clone.
        return (ImageOptions) super.clone();
    }

    public final ImageOptions sizeMultiplier(float sizeMult) {
        return (ImageOptions) super.sizeMultiplier(sizeMult);
    }

    public final ImageOptions overrideSize(int width, int height) {
        // The name differs from the base override, so the override further down can call this
        // method without recursing into itself.
        return (ImageOptions) super.override(width, height);
    }

    public final ImageOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final ImageOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }

    public final ImageOptions decodeFormat(DecodeFormat format) {
        // Uses a distinct name from the base format for the same reason as overrideSize: the base
        // override can delegate here without a loop.
        return (ImageOptions) super.format(format);
    }

    public final <T> ImageOptions setOption(Option<T> option, T arg) {
        // The option and its value keep the same type parameter T, so a mismatched value type is
        // rejected at compile time when callers use this typed entry.
        return (ImageOptions) super.set(option, arg);
    }

    public final ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    public final ImageOptions applyOptions(RequestOptions options) {
        // Glide's apply copies the settings of the given options onto this instance, so values set
        // in the argument replace the matching ones here.
        return (ImageOptions) super.apply(options);
    }

    public final ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    public final ImageOptions resourceClass(Class<?> clazz) {
        // Delegates to the base decode, which sets the resource class that the loaded data must be
        // decoded into.
        return (ImageOptions) super.decode(clazz);
    }

    public final ImageOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageOptions) super.useAnimationPool(useAnimationPool);
    }

    public final ImageOptions dontAnimate() {
        return (ImageOptions) super.dontAnimate();
    }

    public final ImageOptions skipMemoryCache(boolean skip) {
        return (ImageOptions) super.skipMemoryCache(skip);
    }

    public final ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    public final ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    public final ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    public final ImageOptions circleCrop() {
        return (ImageOptions) super.circleCrop();
    }

    // Base class methods routed through the typed variants above
    @Override
    public RequestOptions override(int width, int height) {
        // Delegates to overrideSize, which calls super.override, so the call ends in the base
        // implementation and not in this method again.
        return overrideSize(width, height);
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return decodeFormat(format);
    }

    @Override
    public RequestOptions set(Option option, Object arg) {
        // The raw Option and Object coming from the base signature are passed unchecked into the
        // generic setOption.
        return setOption(option, arg);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions decode(Class clazz) {
        return resourceClass(clazz);
    }

    @Override
    public RequestOptions clone() {
        // Any base-class code that clones options therefore gets an ImageOptions through copy.
        return copy();
    }
}
