/*
 * Drawing contract the screens use every frame. Images are loaded once as Textures; each paint
 * then issues shapes, images and text onto one fixed-size frame buffer, which the render view
 * later stretches to the screen. Later draws cover earlier ones, so the order of calls is the
 * stacking order. The transformed variants add rotation, scale and alpha about a pivot point.
 */
package ir.rentavik.framework;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Loads images and draws on the frame buffer. x, y are frame-buffer pixels, colours ARGB ints;
 * pivots are frame-buffer pixels too.
 */
public interface Graphics {
    /** Decodes assets/file; throws a RuntimeException if it can't be loaded. */
    Texture newImage(String file, ImageFormat format);

    /** Decodes assets/file and scales it by scaleX, scaleY. */
    Texture newScaledImage(String file, ImageFormat format, float scaleX, float scaleY);

    /**
     * Builds a typeface from an asset file, to be set on the Paint handed to the string methods.
     */
    Typeface newTypeface(String file);

    /** Fills the frame with the colour. */
    void drawARGB(int a, int r, int g, int b);

    /** Fills the rectangle; a negative width or height grows left or up. */
    void drawRect(int x, int y, int width, int height, int color);

    /**
     * rx and ry are the corner radii, in frame-buffer pixels.
     */
    void drawRoundRect(int x, int y, int width, int height, int rx, int ry, int color);

    /**
     * style picks a filled disc or an outline of the given radius.
     */
    void drawCircle(int cx, int cy, int radius, int color, Paint.Style style);

    /**
     * Draws at full size and full opacity, with the top-left corner at x, y.
     */
    void drawImage(Texture image, int x, int y);

    /**
     * Same as drawImage but with a fractional position, so a moving image isn't snapped to whole
     * pixels.
     */
    void drawImageAt(Texture image, float x, float y);

    /**
     * alpha runs from 0, invisible, to 255, opaque.
     */
    void drawImageAlpha(Texture image, int x, int y, int alpha);

    /** Draws the source region of the image into the rectangle x, y, width, height. */
    void drawImageRegion(Texture image, int x, int y, int width, int height,
            int srcX, int srcY, int srcWidth, int srcHeight);

    /** Draws the image at x, y, rotated by degrees and scaled about the pivot. */
    void drawScaledImage(float degrees, float pivotX, float pivotY, float scaleX, float scaleY,
            Texture image, int x, int y);

    /**
     * Scales about the pivot at that alpha without rotating.
     */
    void drawScaledImageAlpha(int alpha, float pivotX, float pivotY, float scaleX, float scaleY,
            Texture image, int x, int y);

    /**
     * Rotates about the pivot at full size and full opacity.
     */
    void drawRotatedImage(float degrees, float pivotX, float pivotY, Texture image, int x, int y);

    /**
     * Rotates about the pivot at that alpha, unscaled.
     */
    void drawRotatedImageAlpha(int alpha, float degrees, float pivotX, float pivotY,
            Texture image, int x, int y);

    /**
     * y is the text baseline, not its top; colour, size and typeface all come from paint.
     */
    void drawString(String text, int x, int y, Paint paint);

    /** Draws the text rotated by degrees and scaled about x, y. */
    void drawScaledString(float degrees, float scaleX, float scaleY, String text, int x, int y,
            Paint paint);

    /** Draws the text scaled about x, y at that alpha, not rotated. */
    void drawScaledStringAlpha(int alpha, float scaleX, float scaleY, String text, int x, int y,
            Paint paint);

    /** Draws one line per '\n', each lower by the text size plus 5. */
    void drawMultilineString(String text, int x, int y, Paint paint);
}
