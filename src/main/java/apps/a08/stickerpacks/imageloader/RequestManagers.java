package apps.a08.stickerpacks.imageloader;

import com.bumptech.glide.Glide;

import android.content.Context;

public final class RequestManagers {
    /**
     * Casts whatever Glide.with returns; any other runtime type throws ClassCastException.
     */
    public static ImageRequestManager getManager(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
