package apps.a08.stickerpacks.imageloader;

import a.a.a.e_2;

import android.content.Context;

public final class RequestManagers {
    /**
     * Casts whatever e_2.b returns; any other runtime type throws ClassCastException.
     */
    public static ImageRequestManager getManager(Context context) {
        return (ImageRequestManager) e_2.b(context);
    }
}
