package apps.a08.stickerpacks.imageloader;

import a.a.a.e_2;
import a.a.a.g.e;
import a.a.a.k;
import a.a.a.l;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Typed wrapper whose methods call the base and cast back, keeping TranscodeType through chained
 * calls.
 */
public class TypedRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    /**
     * Package-private: instances are created through ImageRequestManager.asType.
     */
    TypedRequestBuilder(e_2 glide, l requestManagerTree, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManagerTree, transcodeClass, context);
    }

    /**
     * clone() and b() route here, so every copy goes through super.b().
     */
    public TypedRequestBuilder<TranscodeType> copy() {
        return (TypedRequestBuilder) super.b();
    }

    public TypedRequestBuilder<TranscodeType> apply(e requestOptions) {
        return (TypedRequestBuilder) super.b(requestOptions);
    }

    public TypedRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (TypedRequestBuilder) super.b(uri);
    }

    public TypedRequestBuilder<TranscodeType> loadFile(File file) {
        return (TypedRequestBuilder) super.b(file);
    }

    public TypedRequestBuilder<TranscodeType> loadAny(Object arg) {
        return (TypedRequestBuilder) super.b(arg);
    }

    // Base class methods routed through the typed variants above
    @Override
    public k b() {
        // The typed methods call super explicitly, so these overrides do not loop back into
        // themselves.
        return copy();
    }

    @Override
    public k b(e requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public k b(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public k b(File file) {
        return loadFile(file);
    }

    @Override
    public k b(Object arg) {
        return loadAny(arg);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
