/*
 * Shows a list dialog for adding a sticker pack to one of the apps in the supported_apps array. A
 * tap sends an ENABLE_STICKER_PACK intent carrying the pack id, a display name and the content
 * provider authority that serves the pack's files. There are two variants: one for bundled
 * StickerPack objects served by StickerContentProvider, and one for custom packs known only by id,
 * which point to a different authority. If the intent cannot be started, both show a "not
 * installed" toast.
 */
package apps.a08.stickerpacks.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import apps.a08.stickerpacks.R;
import apps.a08.stickerpacks.whatsapp.StickerPack;

public class StickerDialogs {
    public void showAddPackDialog(final Context context, final StickerPack pack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.add_to);
        // The item index i selects the target app in onClick, so the order of supported_apps must
        // match the package choice below.
        builder.setItems(context.getResources().getStringArray(R.array.supported_apps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                    intent.putExtra("sticker_pack_id", pack.identifier);
                    // Names that start with "Featured:" lose their first 10 characters, which is
                    // the 9-character prefix plus the character after it. For example, "Featured:
                    // Cats" becomes "Cats".
                    intent.putExtra("sticker_pack_name", pack.name.startsWith("Featured:") ? pack.name.substring(10) : pack.name);
                    // This must equal the authority that StickerContentProvider registers its URIs
                    // under, or the receiving app cannot read the pack.
                    intent.putExtra("sticker_pack_authority", "apps.a08.stickerpacks.whatsapp.stickercontentprovider");
                    // Index 0 targets the consumer app and any other index targets the business
                    // app.
                    intent.setPackage(i == 0 ? "com.whatsapp" : "com.whatsapp.w4b");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.create().show();
    }

    public void showAddCustomPackDialog(final Context context, final String packId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.add_to);
        builder.setItems(context.getResources().getStringArray(R.array.supported_apps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                    intent.putExtra("sticker_pack_id", packId);
                    // Custom packs have no separate name, so their id is also sent as the display
                    // name.
                    intent.putExtra("sticker_pack_name", packId);
                    intent.putExtra("sticker_pack_authority", "apps.a08.stickerpacks.customstickers.customstickercontentprovider");
                    intent.setPackage(i == 0 ? "com.whatsapp" : "com.whatsapp.w4b");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.create().show();
    }
}
