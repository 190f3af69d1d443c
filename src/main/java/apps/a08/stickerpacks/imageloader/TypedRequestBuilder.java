/*
 * Extends Glide's RequestBuilder so that copy, apply and load calls return TypedRequestBuilder,
 * keeping a fluent chain typed. Each variant calls the base method and casts the result. The base
 * load and clone overrides forward into those variants. The constructor is package-private, so
 * instances come from this package, such as ImageRequestManager.asType.
 */
package apps.a08.stickerpacks.imageloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * clone() routes here, so every copy goes through super.clone().
     */
    public TypedRequestBuilder<TranscodeType> copy() {
        return (TypedRequestBuilder) super.clone();
    }

    public TypedRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // The cast holds because the base apply returns this builder, whose runtime class is
        // TypedRequestBuilder.
        return (TypedRequestBuilder) super.apply(requestOptions);
    }

    public TypedRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (TypedRequestBuilder) super.load(uri);
    }

    public TypedRequestBuilder<TranscodeType> loadFile(File file) {
        return (TypedRequestBuilder) super.load(file);
    }

    public TypedRequestBuilder<TranscodeType> loadAny(Object arg) {
        // Accepts any model object. Calls with a Uri or File argument bind at compile time to the
        // more specific overloads above.
        return (TypedRequestBuilder) super.load(arg);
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
    public RequestBuilder load(Object arg) {
        // Any load call the base makes with an Object model therefore also returns the typed
        // builder.
        return loadAny(arg);
    }

    @Override
    public RequestBuilder clone() {
        return copy();
    }
}
