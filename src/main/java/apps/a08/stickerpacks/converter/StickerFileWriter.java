/*
 * Converts one source image file into a WebP sticker by decoding the path into a Bitmap and
 * compressing it into the caller's stream. The stream belongs to the caller but is always closed
 * here, whether decoding, encoding or neither step fails.
 */
package apps.a08.stickerpacks.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class StickerFileWriter {

    /**
     * Decodes the image at imagePath and writes it to out as WebP, closing out either way.
     */
    public static void write(String imagePath, FileOutputStream out) throws IOException {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile returns null for a missing or undecodable image, so the failure is raised
            // here and does not surface later as a NullPointerException.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + imagePath);
            }
            // compress returns false when encoding fails; that is turned into an IOException, and
            // the finally still closes out.
            if (!bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)) {
                throw new IOException("Cannot write " + imagePath + " as WebP");
            }
            bitmap.recycle();
        } finally {
            out.close();
        }
    }
}
