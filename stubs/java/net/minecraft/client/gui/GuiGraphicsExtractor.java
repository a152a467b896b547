// Stand-in for Minecraft's GuiGraphicsExtractor: draws onto a BufferedImage (host code, not part of the mod).
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** GUI drawing in GUI pixels; every coordinate goes through the pose matrix first. */
public final class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * GUI pixels are image pixels here, with no GUI scale, whereas Minecraft gives the window size
     * divided by the GUI scale.
     */
    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    /**
     * Pixels are blended into the image at once, whereas Minecraft's GUI graphics record the fill
     * for the renderer to draw later.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillTransformed(x1, y1, x2, y2, color, false);
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void verticalLine(int x, int y1, int y2, int color) {
        fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** Text with a fully transparent colour is not drawn. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) {
            return;
        }
        if (shadow) {
            int shadowColor = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            glyphs(font, text, x + 1, y + 1, shadowColor);
        }
        glyphs(font, text, x, y, color);
    }

    private void glyphs(Font font, String text, int x, int y, int color) {
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            int left = x + index * Font.CHAR_WIDTH;
            for (int column = 0; column < 5; column++) {
                int bits = font.column(character, column);
                for (int row = 0; row < 7; row++) {
                    if ((bits & (1 << row)) != 0) {
                        fillTransformed(left + column, y + row, left + column + 1, y + row + 1, color, true);
                    }
                }
            }
        }
    }

    private void fillTransformed(float x1, float y1, float x2, float y2, int color, boolean atLeastOnePixel) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        int right = Math.round(Math.max(a.x, b.x));
        int bottom = Math.round(Math.max(a.y, b.y));
        if (atLeastOnePixel) {
            right = Math.max(right, left + 1);
            bottom = Math.max(bottom, top + 1);
        }
        int alpha = color >>> 24;
        if (alpha == 0) {
            return;
        }
        for (int py = Math.max(0, top); py < Math.min(image.getHeight(), bottom); py++) {
            for (int px = Math.max(0, left); px < Math.min(image.getWidth(), right); px++) {
                image.setRGB(px, py, blend(image.getRGB(px, py), color, alpha));
            }
        }
    }

    /** Source-over blending of an ARGB colour onto an ARGB pixel. */
    private static int blend(int destination, int source, int alpha) {
        if (alpha == 255) {
            return source;
        }
        int destinationAlpha = destination >>> 24;
        int outAlpha = alpha + destinationAlpha * (255 - alpha) / 255;
        if (outAlpha == 0) {
            return 0;
        }
        int result = outAlpha << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = (source >> shift) & 0xFF;
            int d = (destination >> shift) & 0xFF;
            int channel = (s * alpha + d * destinationAlpha * (255 - alpha) / 255) / outAlpha;
            result |= Math.min(255, channel) << shift;
        }
        return result;
    }
}
