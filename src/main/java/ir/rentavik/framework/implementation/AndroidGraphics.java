/*
 * Draws on a Canvas wrapped around the frame buffer, so every call changes that bitmap, and
 * nothing reaches the screen until the render view copies it. Images are decoded from assets in
 * the requested config and wrapped as AndroidTexture; the draw calls cast back to that class, so
 * only textures made here can be drawn. One shared Paint serves shapes and alpha draws: each call
 * sets the colour, style or alpha it needs. Rotated and scaled draws save the canvas matrix,
 * transform about the pivot and then restore it.
 */
package ir.rentavik.framework.implementation;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Texture;

/** Graphics that draws with a Canvas on the frame buffer. */
public class AndroidGraphics implements Graphics {
    final AssetManager assets;
    final Canvas canvas;
    /**
     * ANTI_ALIAS smooths shape edges; FILTER_BITMAP smooths images that are scaled or rotated.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch rectangles for drawImageRegion, shared between calls, so drawing must come from one
     * thread at a time.
     */
    final Rect srcRect = new Rect();
    final Rect dstRect = new Rect();

    public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public Texture newImage(String file, ImageFormat format) {
        // The bitmap is kept at its decoded size; newScaledImage resizes it.
        return new AndroidTexture(decode(file, format), format);
    }

    @Override
    public Texture newScaledImage(String file, ImageFormat format, float scaleX, float scaleY) {
        Bitmap bitmap = decode(file, format);
        // Rounded and kept at least one pixel, as createScaledBitmap needs a positive size: 100 px
        // at scale 0.333 gives 33, and at 0.004 gives 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
        // true turns on filtering while scaling.
        return new AndroidTexture(Bitmap.createScaledBitmap(bitmap, width, height, true), format);
    }

    private Bitmap decode(String file, ImageFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Anything but RGB565, null included, decodes as ARGB_8888.
        options.inPreferredConfig = format == ImageFormat.RGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        try (InputStream in = assets.open(file)) {
            // decodeStream returns null instead of throwing when the data can't be decoded, hence
            // the null check below.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load image " + file, e);
        }
        if (bitmap == null) {
            throw new RuntimeException("Couldn't load image " + file);
        }
        return bitmap;
    }

    @Override
    public Typeface newTypeface(String file) {
        return Typeface.createFromAsset(assets, file);
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        canvas.drawARGB(a, r, g, b);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // min and max normalise the corners: x 100 with width -20 fills from 80 to 100.
        canvas.drawRect(Math.min(x, x + width), Math.min(y, y + height),
                Math.max(x, x + width), Math.max(y, y + height), paint);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The right and bottom edges are x + width and y + height, used as given.
        canvas.drawRoundRect(x, y, x + width, y + height, rx, ry, paint);
    }

    @Override
    public void drawCircle(int cx, int cy, int radius, int color, Paint.Style style) {
        paint.setColor(color);
        // May leave the shared paint in STROKE; drawRect and drawRoundRect set FILL again
        // themselves.
        paint.setStyle(style);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void drawImage(Texture image, int x, int y) {
        // A null paint draws fully opaque, whatever alpha the shared paint holds.
        canvas.drawBitmap(((AndroidTexture) image).bitmap, x, y, null);
    }

    @Override
    public void drawImageAt(Texture image, float x, float y) {
        canvas.drawBitmap(((AndroidTexture) image).bitmap, x, y, null);
    }

    @Override
    public void drawImageAlpha(Texture image, int x, int y, int alpha) {
        // The alpha stays in the shared paint; every later user of that paint sets its own colour
        // or alpha first.
        paint.setAlpha(alpha);
        canvas.drawBitmap(((AndroidTexture) image).bitmap, x, y, paint);
    }

    @Override
    public void drawImageRegion(Texture image, int x, int y, int width, int height,
            int srcX, int srcY, int srcWidth, int srcHeight) {
        // Both are corner rectangles, so a region of a different size is stretched: a 32x32 source
        // drawn into 64x64 doubles it.
        srcRect.set(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
        dstRect.set(x, y, x + width, y + height);
        canvas.drawBitmap(((AndroidTexture) image).bitmap, srcRect, dstRect, null);
    }

    @Override
    public void drawScaledImage(float degrees, float pivotX, float pivotY, float scaleX, float scaleY,
            Texture image, int x, int y) {
        // 255 is full opacity, since the shared paint may still hold a lower alpha from an earlier
        // call.
        drawTransformed(255, degrees, pivotX, pivotY, scaleX, scaleY, image, x, y);
    }

    @Override
    public void drawScaledImageAlpha(int alpha, float pivotX, float pivotY, float scaleX, float scaleY,
            Texture image, int x, int y) {
        // Angle 0, so this only scales.
        drawTransformed(alpha, 0, pivotX, pivotY, scaleX, scaleY, image, x, y);
    }

    @Override
    public void drawRotatedImage(float degrees, float pivotX, float pivotY, Texture image, int x, int y) {
        drawTransformed(255, degrees, pivotX, pivotY, 1, 1, image, x, y);
    }

    @Override
    public void drawRotatedImageAlpha(int alpha, float degrees, float pivotX, float pivotY,
            Texture image, int x, int y) {
        drawTransformed(alpha, degrees, pivotX, pivotY, 1, 1, image, x, y);
    }

    private void drawTransformed(int alpha, float degrees, float pivotX, float pivotY,
            float scaleX, float scaleY, Texture image, int x, int y) {
        canvas.save();
        // Rotate is concatenated before scale, so each point is first scaled about the pivot and
        // then rotated about it.
        canvas.rotate(degrees, pivotX, pivotY);
        canvas.scale(scaleX, scaleY, pivotX, pivotY);
        paint.setAlpha(alpha);
        canvas.drawBitmap(((AndroidTexture) image).bitmap, x, y, paint);
        // Restoring undoes both transforms so that later draws are unaffected.
        canvas.restore();
    }

    @Override
    public void drawString(String text, int x, int y, Paint paint) {
        // Draws with the caller's paint, not the shared one.
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawScaledString(float degrees, float scaleX, float scaleY, String text, int x, int y,
            Paint paint) {
        canvas.save();
        // x, y is both the pivot and the start of the baseline, so left-aligned text turns and
        // grows about its left baseline end.
        canvas.rotate(degrees, x, y);
        canvas.scale(scaleX, scaleY, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    @Override
    public void drawScaledStringAlpha(int alpha, float scaleX, float scaleY, String text, int x, int y,
            Paint paint) {
        // The caller's paint gets its own alpha back afterwards, as it may be reused for other
        // text.
        int oldAlpha = paint.getAlpha();
        paint.setAlpha(alpha);
        drawScaledString(0, scaleX, scaleY, text, x, y, paint);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public void drawMultilineString(String text, int x, int y, Paint paint) {
        float lineY = y;
        // split drops trailing empty strings, so a final newline adds no extra line.
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, lineY, paint);
            // With text size 30, the lines sit at y, y + 35, y + 70.
            lineY += paint.getTextSize() + 5;
        }
    }
}
