package apps.a08.stickerpacks.imageloader;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass of AppGlideModule that adds no behaviour of its own.
 */
public final class ImageLoaderModule extends AppGlideModule {}
