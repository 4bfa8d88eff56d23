/*
 * Holds a decoded bitmap and the format it was requested in; AndroidGraphics reads the bitmap
 * field directly when drawing.
 */
package ir.rentavik.framework.implementation;

import android.graphics.Bitmap;

import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Texture;

/** A Texture held in a Bitmap. */
public class AndroidTexture implements Texture {
    final Bitmap bitmap;
    final ImageFormat format;

    public AndroidTexture(Bitmap bitmap, ImageFormat format) {
        this.bitmap = bitmap;
        this.format = format;
    }
}
