package com.brimetec.taxionthegodriver.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down to about 480x800. Returns null when the file cannot be decoded,
 * for example when it is still empty.
 */
public class ImageCompressHelper {

    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= REQ_HEIGHT
                && options.outWidth / (inSampleSize * 2) >= REQ_WIDTH) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
