/*
 * Startup screen with its action bar hidden: once a saved verified flag or a signature check
 * passes, it loads the sticker packs in the background and hands the resulting list to
 * MainActivity; otherwise it just closes.
 */
package apps.a08.stickerpacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import apps.a08.stickerpacks.callbacks.PackLoadCallback;
import apps.a08.stickerpacks.util.StickerLoadTask;
import apps.a08.stickerpacks.verification.SignatureVerifier;
import apps.a08.stickerpacks.whatsapp.StickerPack;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved flag short-circuits the check, so verifySignature runs only when verified is
        // false or unset.
        if (prefs.getBoolean("verified", false) || new SignatureVerifier().verifySignature(this)) {
            StickerLoadTask stickerLoadTask = new StickerLoadTask();
            stickerLoadTask.setCallback(new PackLoadCallback() {
                @Override
                public void onPacksLoaded(ArrayList<StickerPack> packs) {
                    openMainActivity(packs);
                }
            });
            stickerLoadTask.execute(this);
        } else {
            finish();
        }
    }

    private void openMainActivity(ArrayList<StickerPack> packs) {
        Intent i = new Intent(this, MainActivity.class);
        // MainActivity reads this list back under the same sticker_pack_list key.
        i.putParcelableArrayListExtra("sticker_pack_list", packs);
        startActivity(i);
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
