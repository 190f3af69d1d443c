package apps.a08.stickerpacks.imageloader;

import a.a.a.e.a_2;

/**
 * Empty subclass of a_2 that adds no behaviour of its own.
 */
public final class ImageLoaderModule extends a_2 {}
