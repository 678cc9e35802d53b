/*
 * Helpers for the cleaner's image handling. One tells image files apart by their extension alone.
 * The other decodes an image at reduced size and writes it as a JPEG copy into the app's private
 * recycle_bin folder.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public final class ImageUtils {

    /**
     * Matches on the extension only, case-insensitively under the US locale, so "A.JPG" counts but
     * a JPEG named "photo.dat" does not; a null path throws.
     */
    public static boolean isImageFile(String path) {
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    /**
     * Keeps a small JPEG copy (1/4 of each side) of the image in files/recycle_bin before the
     * original is deleted. Failures are ignored.
     */
    public static void compressImage(Context context, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, so a 4000x3000 photo comes out as about 1000x750,
            // one sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file the decoder cannot read gives null, and nothing is written.
            if (bitmap == null) {
                return;
            }
            File dir = new File(context.getFilesDir(), "recycle_bin");
            dir.mkdirs();
            // The copy keeps the original's file name, so an image with the same name from another
            // folder replaces the earlier copy.
            FileOutputStream out = new FileOutputStream(new File(dir, new File(path).getName()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
        }
    }
}
