/*
 * Checks whether a pack identifier has already been added in WhatsApp or WhatsApp Business. It
 * queries a provider under each app's package, sends this app's provider authority and the
 * identifier as query parameters, and reads an integer result column from the answer.
 */
package apps.a08.stickerpacks.whatsapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WhatsAppUtils {

    /**
     * Asks WhatsApp, then WhatsApp Business, through their whitelist-check providers. An app that
     * is missing or gives no answer counts as not having the pack.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        // || short-circuits, so WhatsApp Business is queried only when the first app does not
        // report the pack.
        return isAddedTo(context, "com.whatsapp", identifier) || isAddedTo(context, "com.whatsapp.w4b", identifier);
    }

    private static boolean isAddedTo(Context context, String whatsappPackage, String identifier) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(whatsappPackage + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", "apps.a08.stickerpacks.whatsapp.stickercontentprovider")
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // moveToFirst is false on an empty cursor, which gives false. Only a result of exactly
            // 1 counts as added, and the finally closes the cursor on every path, including when
            // the result column is missing.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
