package apps.a08.stickerpacks.imageloader;

import a.a.a.c.b.i;
import a.a.a.c.d.a.j;
import a.a.a.c.h;
import a.a.a.c.m;
import a.a.a.g.e;
import a.a.a.i_2;

import android.graphics.Bitmap;

/**
 * Each builder method calls the base and casts the result back, so chained calls keep the
 * ImageOptions type. The casts assume the base returns an ImageOptions.
 */
public final class ImageOptions extends e implements Cloneable {
    /**
     * clone() and l() both route here, so every copy goes through super.l().
     */
    public final ImageOptions copy() {
        return (ImageOptions) super.l();
    }

    public final ImageOptions sizeMultiplier(float sizeMult) {
        return (ImageOptions) super.b(sizeMult);
    }

    public final ImageOptions overrideSize(int width, int height) {
        return (ImageOptions) super.b(width, height);
    }

    public final ImageOptions diskCacheStrategy(i diskCacheStrategy) {
        return (ImageOptions) super.b(diskCacheStrategy);
    }

    public final ImageOptions downsample(j downsampleStrategy) {
        return (ImageOptions) super.b(downsampleStrategy);
    }

    public final ImageOptions decodeFormat(h format) {
        return (ImageOptions) super.b(format);
    }

    public final <T> ImageOptions setOption(a.a.a.c.i<T> option, T arg) {
        return (ImageOptions) super.b(option, arg);
    }

    public final ImageOptions transform(m<Bitmap> transformation) {
        return (ImageOptions) super.b(transformation);
    }

    /**
     * Merges another option set into this one. ImageRequestManager uses this to wrap options that
     * are not already ImageOptions.
     */
    public final ImageOptions applyOptions(e options) {
        return (ImageOptions) super.b(options);
    }

    public final ImageOptions priority(i_2 priority) {
        return (ImageOptions) super.b(priority);
    }

    public final ImageOptions resourceClass(Class<?> clazz) {
        return (ImageOptions) super.b(clazz);
    }

    public final ImageOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageOptions) super.d(useAnimationPool);
    }

    public final ImageOptions dontAnimate() {
        return (ImageOptions) super.k();
    }

    public final ImageOptions skipMemoryCache(boolean skip) {
        return (ImageOptions) super.c(skip);
    }

    public final ImageOptions centerCrop() {
        return (ImageOptions) super.j();
    }

    public final ImageOptions fitCenter() {
        return (ImageOptions) super.i();
    }

    public final ImageOptions centerInside() {
        return (ImageOptions) super.h();
    }

    public final ImageOptions circleCrop() {
        return (ImageOptions) super.g();
    }

    // Base class methods routed through the typed variants above
    @Override
    public e b(float sizeMult) {
        // Each typed method calls super explicitly, bypassing these overrides. Calling through
        // this instead would make the override and the typed method recurse endlessly.
        return sizeMultiplier(sizeMult);
    }

    @Override
    public e b(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public e b(i diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public e b(j downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public e b(h format) {
        return decodeFormat(format);
    }

    @Override
    public e b(a.a.a.c.i option, Object arg) {
        return setOption(option, arg);
    }

    @Override
    public e b(m transformation) {
        return transform(transformation);
    }

    @Override
    public e b(e options) {
        return applyOptions(options);
    }

    @Override
    public e b(i_2 priority) {
        return priority(priority);
    }

    @Override
    public e b(Class clazz) {
        return resourceClass(clazz);
    }

    @Override
    public e c(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public e d(boolean useAnimationPool) {
        return useAnimationPool(useAnimationPool);
    }

    @Override
    public e g() {
        return circleCrop();
    }

    @Override
    public e h() {
        return centerInside();
    }

    @Override
    public e i() {
        return fitCenter();
    }

    @Override
    public e j() {
        return centerCrop();
    }

    @Override
    public e k() {
        return dontAnimate();
    }

    @Override
    public e l() {
        return copy();
    }
}
