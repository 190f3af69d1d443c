/*
 * Unpacks the bundled sticker archive into the app's files directory, all inside the constructor.
 * It resets an install marker in default shared preferences, clears the stickers folder, and
 * copies the asset named "assets" to a temporary zip. It then extracts that zip in place, deletes
 * it and sets the marker to 10. StickerContentProvider reads the marker to decide whether to run
 * this again.
 */
package apps.a08.stickerpacks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerAssetsInstaller {

    public StickerAssetsInstaller(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The marker is set to 0 before any work starts. If a later step fails, it stays 0, and
        // the provider's check for 10 runs the installer again next time.
        editor.putInt("version_code", 0);
        editor.apply();

        // The archive is written inside the same folder it is extracted to, so the clearing loop
        // below also removes any leftover zip.
        String zipFileName = context.getFilesDir() + "/stickers/" + "assets.zip";
        String extractedPath = context.getFilesDir() + "/stickers/";

        File extractedFilesFolder = new File(extractedPath);
        if (!extractedFilesFolder.exists()) {
            extractedFilesFolder.mkdir();
        }
        //Remove old directories and files before installing new ones...
        for (File file : extractedFilesFolder.listFiles()) {
            // Files inside each pack directory are deleted first, because File.delete removes a
            // directory only when it is empty.
            if (file.isDirectory()) {
                for (File children : file.listFiles()) {
                    //noinspection ResultOfMethodCallIgnored
                    children.delete();
                }
            }
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        // The streams are also closed when a read or write fails.
        try (InputStream inputStream = context.getAssets().open("assets");
             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             FileOutputStream fileOutputStream = new FileOutputStream(zipFileName)) {
            // The asset is copied in 1 KB chunks, and only the byte count returned by each read is
            // written.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            // The streams are closed before ZipFile opens the path, so every byte is on disk. The
            // later close by try-with-resources then has nothing left to do.
            fileOutputStream.close();
            inputStream.close();
            bufferedInputStream.close();

            ZipFile zipFile = new ZipFile(zipFileName);
            // A password is set only when the archive reports encryption. A plain zip extracts
            // without one.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(HashConstants.getEncodedHash());
            }
            zipFile.extractAll(extractedPath);
            File toRemoveFile = new File(zipFileName);
            //noinspection ResultOfMethodCallIgnored
            toRemoveFile.delete();

            // The value 10 is written only after extraction and cleanup succeed, and it is what
            // StickerContentProvider.onCreate compares against.
            editor.putInt("version_code", 10);
            editor.apply();
        } catch (IOException | ZipException e) {
            // Copy and extraction failures are only printed. The marker stays at 0, so the next
            // provider creation retries the install.
            e.printStackTrace();
        }
    }
}
