/*
 * Chooses between full ARGB with alpha and the smaller, opaque RGB565.
 */
package ir.rentavik.framework;

/** The pixel format an image is decoded with. */
public enum ImageFormat {
    ARGB8888, RGB565
}
