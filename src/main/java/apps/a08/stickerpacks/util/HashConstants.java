/*
 * Holds one fixed Base64 string that serves as the expected signature hash, and derives a second
 * string by Base64-encoding that string again.
 */
package apps.a08.stickerpacks.util;

import android.util.Base64;

public class HashConstants {
    public static String getExpectedHash() {
        return "MzA5RDU5N0ZCNUU4OEQwQjY2MEU5NjIzOUY2Q0REMjkzNkQ0RTI4Qg==";
    }

    /**
     * StickerAssetsInstaller uses this value as the password for an encrypted assets archive.
     */
    static String getEncodedHash() {
        return Base64.encodeToString(getExpectedHash().getBytes(), Base64.NO_WRAP);
    }
}
