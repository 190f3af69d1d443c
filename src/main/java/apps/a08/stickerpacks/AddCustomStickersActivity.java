/*
 * Lists sticker packs found by a background scan of device storage, gated on the write-storage
 * permission. onCreate builds the list and then runs the permission check, which asks for the
 * permission, sends the user to the app settings, or starts the scan at once when access is
 * already held; the saved storage_permission flag picks between asking and the settings screen.
 * The scan's listener swaps the progress bar back for the list and shows the not-found views when
 * StickerRegistry.loadedPackIds is empty. After a pause, onResume repeats the scan if the
 * permission is held, so a permission granted while away is picked up.
 */
package apps.a08.stickerpacks;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import apps.stickerpacks.adapters.PackNamesAdapter;
import apps.a08.stickerpacks.observers.ScanListener;
import apps.a08.stickerpacks.observers.StickerScanTask;
import apps.a08.stickerpacks.util.LocaleHelper;
import apps.a08.stickerpacks.util.StickerRegistry;

public class AddCustomStickersActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PackNamesAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Set in onPause and cleared in onResume, so a rescan happens on each return to the activity
     * but not on the first resume after onCreate.
     */
    private boolean paused;
    private AppCompatImageView notFoundIcon;
    private AppCompatTextView notFoundText;
    private AppCompatButton notFoundHelpButton;
    /**
     * Read for the storage_permission flag; preferencesEditor below is reused for every write, and
     * a change only takes effect after apply().
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Wraps the base context with the language saved under language_code before super is called,
     * so resources resolve in that language; with no saved code the system locale stays.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = prefs.getString("language_code", null);
        if (lang != null) {
            newBase = new LocaleHelper().applyLanguage(newBase, lang);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_stickers);
        setTitle(R.string.add_custom_stickers);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.custom_stickers_progress);
        notFoundIcon = findViewById(R.id.custom_stickers_not_found_icon);
        notFoundText = findViewById(R.id.custom_stickers_not_found_text);
        notFoundHelpButton = findViewById(R.id.custom_stickers_not_found_help);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        // The list and adapter must exist before checkStoragePermission, because that call can
        // start the scan, whose listener touches adapter and recyclerView.
        setupRecyclerView();
        checkStoragePermission();

        notFoundHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpGuide();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group, item id and order are all 1; the id is what case 1 in onOptionsItemSelected
        // matches.
        menu.add(1, 1, 1, R.string.help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back key.
                super.onBackPressed();
                return true;
            case 1:
                showHelpGuide();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one passed to requestPermissions in the permission dialog. Only a
        // denial is acted on here; after a grant, loading relies on onResume's paused check.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, shouldShowRequestPermissionRationale returning false sets
                    // the flag true, so the next checkStoragePermission offers the settings screen
                    // instead of asking again; returning true keeps the flag false so the in-app
                    // prompt is offered again.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        preferencesEditor.putBoolean("storage_permission", true);
                    } else {
                        preferencesEditor.putBoolean("storage_permission", false);
                    }
                    preferencesEditor.apply();
                }
                // Any denial closes the activity, on every API level.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        if (paused) {
            paused = false;
            loadCustomStickers();
        }
        super.onResume();
    }

    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Flag false, the default, means dialog mode 1, the in-app request; true means mode 2,
            // the settings screen.
            if (!preferences.getBoolean("storage_permission", false)) {
                showStoragePermissionDialog(1);
            } else {
                showStoragePermissionDialog(2);
            }
        } else {
            // Below API 23 storage permission is granted at install time, so no dialog is shown
            // and the scan starts at once.
            loadCustomStickers();
        }
    }

    private void loadCustomStickers() {
        // Without the permission nothing happens: the progress bar stays as it was and no scan
        // runs.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            StickerScanTask stickerScanTask = new StickerScanTask();
            // The listener is set before execute because onComplete is what hides the progress bar
            // and shows the list again.
            stickerScanTask.setListener(new ScanListener() {
                @Override
                public void onComplete() {
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
            // Progress bar and list swap visibility for the length of the scan; onComplete swaps
            // them back.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stickerScanTask.execute(this);
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.custom_stickers_recycler_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PackNamesAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyState() {
        // Zero loaded pack ids shows the icon, text and help button together; any other count
        // hides all three.
        if (StickerRegistry.loadedPackIds.size() == 0) {
            notFoundIcon.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.VISIBLE);
            notFoundHelpButton.setVisibility(View.VISIBLE);
        } else {
            notFoundIcon.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            notFoundHelpButton.setVisibility(View.GONE);
        }
    }

    private void showHelpGuide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can only be closed with its OK button, which does nothing beyond dismissing
        // it.
        builder.setCancelable(false);
        builder.setView(R.layout.layout_guide);
        builder.setPositiveButton(R.string.dialog_button_ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The views exist only after show() inflates the layout, so the lookups must follow
        // show(); if either is missing the layout's own text stays.
        AppCompatTextView header = dialog.findViewById(R.id.guide_header_title);
        AppCompatTextView message = dialog.findViewById(R.id.guide_message);

        if (header != null && message != null) {
            header.setText(R.string.add_custom_stickers_guide_title);
            message.setText(R.string.add_custom_stickers_guide);
        }
    }

    // value 1 asks for the permission, value 2 sends the user to the app settings
    private void showStoragePermissionDialog(int value) {
        // A dialog is built only while the permission is missing; otherwise the else branch loads
        // right away.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(R.layout.layout_storage_permission);

            builder.setPositiveButton(R.string.dialog_button_allow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (value == 1) {
                        ActivityCompat.requestPermissions(AddCustomStickersActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else if (value == 2) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        // After opening the settings screen the activity finishes, so it is
                        // reopened fresh rather than resumed.
                        finish();
                    }
                }
            });

            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the activity in both modes.
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            AppCompatTextView message = dialog.findViewById(R.id.storage_permission_message);
            if (message == null) {
                return;
            }
            if (value == 1) {
                message.setText(R.string.storage_permission);
            } else if (value == 2) {
                message.setText(R.string.storage_settings_permission);
            }
        } else {
            // With the permission already held, the flag is reset to false, so a later revoke
            // starts again from the in-app request.
            loadCustomStickers();
            preferencesEditor.putBoolean("storage_permission", false);
            preferencesEditor.apply();
        }
    }
}
