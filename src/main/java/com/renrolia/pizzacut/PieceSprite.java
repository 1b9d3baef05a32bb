/*
 * An ImageSprite that keeps a copy of its texture's pixels and, when marked dirty, replaces its
 * texture with a randomly scaled, rotated and tinted version. randomizeRotation places the source
 * pixels at the centre of a square as wide as the image's diagonal and rotates them into a new
 * buffer using 8-bit fixed-point sine and cosine. Opaque pixels keep their alpha and take the
 * tint's colour. Empty rows are then trimmed equally from top and bottom. The rotation scratch
 * values are static and shared by every instance.
 */
package com.renrolia.pizzacut;

import app.game.Console;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.graphics.Scalar;
import app.graphics.Sprite;
import app.node.ImageSprite;
import app.core.Picture;

public final class PieceSprite extends ImageSprite
{
    private int tint;
    /**
     * Must be set to true by the caller; randomizeRotation does nothing until then and sets it
     * back to false when done.
     */
    boolean dirty;
    private int width;
    private int height;
    /**
     * Copied from the texture image once in the constructor, so every rotation starts from the
     * unrotated pixels.
     */
    private int[] pixels;
    private static Scalar sine;
    private static Scalar tmpVector;
    
    public PieceSprite(final String key, final int tint) {
        super(key);
        this.dirty = false;
        this.tint = tint;
        this.width = this.texture.texture.width;
        this.height = this.texture.texture.height;
        this.pixels = new int[this.width * this.height];
        this.texture.texture.image.getPixels(this.pixels, this.width, 0, this.width, this.height);
    }
    
    public final void randomizeRotation() {
        if (this.dirty) {
            // The scale comes from randomInt(50, 100) in hundredths, roughly 0.5 to 1.
            this.setScale(GameMain.randomInt(50, 100) / 100.0f);
            final int rotation = GameMain.randomInt(0, 360);
            final int tint = this.tint;
            final Console console = Console.getInstance();
            Console.getInstance();
            // A new Sprite named texture name plus tint is registered and replaces this.texture,
            // so the size and image changes below land on the new sprite.
            final Sprite spr = console.createSprite(this.texture.name + this.tint, this.texture.texture.image);
            Console.getInstance().add(spr);
            ResourceRegistry.getInstance().register(spr.name);
            this.texture = spr;
            final int w = this.width;
            final int h = this.height;
            // side of a square that holds the image at any rotation
            PieceSprite.tmpVector.setInt(w * w + h * h);
            PieceSprite.tmpVector.sqrt();
            PieceSprite.tmpVector.ceil();
            final int size = PieceSprite.tmpVector.toInt();
            final int[] tmp = new int[size * size];
            // size - w >> 1 parses as (size - w) >> 1, so the image is centred: 30 × 40 in a 50
            // square lands at (10, 5).
            ImageSprite.copyPixels(this.pixels, w, h, tmp, size - w >> 1, size - h >> 1, size, size);
            this.texture.texture.height = size;
            this.texture.texture.width = size;
            final int texelWidth = this.texture.texture.width;
            int minX = Integer.MAX_VALUE;
            int maxX = -1;
            final int[] newPixels = new int[texelWidth * texelWidth];
            // The angle is rotation × PI / DEGREES_180; its sine and cosine are each scaled by
            // 256.
            PieceSprite.tmpVector.set(Scalar.PI);
            PieceSprite.tmpVector.divide(Scalar.DEGREES_180);
            PieceSprite.tmpVector.scale(rotation);
            PieceSprite.sine.set(PieceSprite.tmpVector);
            PieceSprite.sine.sin();
            PieceSprite.sine.scale(256);
            PieceSprite.tmpVector.cos();
            PieceSprite.tmpVector.scale(256);
            // sine and cosine in 8-bit fixed point
            final int sin = PieceSprite.sine.toInt();
            final int cos = PieceSprite.tmpVector.toInt();
            // The walk is an inverse mapping: each destination pixel looks up its source pixel, so
            // the output has no gaps. At rotation 0 (sin 0, cos 256), row yy starts at source (0,
            // yy) and each step moves one source pixel, copying the image unchanged.
            int y = -(texelWidth >> 1);
            int sourceX = texelWidth >> 1 << 8;
            int sourceY = texelWidth >> 1 << 8;
            sourceX += y * cos;
            sourceY += (texelWidth >> 1) * sin;
            for (int yy = 0; yy < texelWidth; ++yy) {
                int index = yy * texelWidth;
                int unsourceX = y * sin + sourceX;
                int unsourceY = y * cos + sourceY;
                for (int x = 0; x < texelWidth; ++x) {
                    final int srcX = unsourceX >> 8;
                    final int srcY = unsourceY >> 8;
                    final int ssindex = srcX + srcY * texelWidth;
                    // The bounds are tested before tmp[ssindex] is read, so a source point outside
                    // the square gives a transparent pixel.
                    if (srcX >= 0 && srcY >= 0 && srcX < texelWidth && srcY < texelWidth && (tmp[ssindex] & 0xFF000000) != 0x0) {
                        // minX and maxX record the first and last opaque pixel as linear indexes,
                        // not columns.
                        minX = Math.min(minX, index);
                        maxX = Math.max(maxX, index);
                        // The source alpha is kept and tint is ORed in for the colour bits.
                        newPixels[index++] = ((tmp[ssindex] & 0xFF000000) | tint);
                    }
                    else {
                        newPixels[index++] = 0;
                    }
                    unsourceX += cos;
                    unsourceY -= sin;
                }
                ++y;
            }
            // drop the empty rows above and below the rotated image
            final int cut = Math.min(minX, newPixels.length - maxX);
            final int yOffset = cut / texelWidth;
            final int newHeight = newPixels.length - (cut << 1);
            System.arraycopy(newPixels, yOffset * texelWidth, newPixels, 0, newHeight);
            // The height is the trimmed pixel count divided by the row width, and it becomes
            // offsetY too.
            this.offsetY = (this.texture.texture.height = newHeight / texelWidth);
            this.texture.texture.width = texelWidth;
            this.offsetX = texelWidth;
            this.texture.texture.image = Picture.fromPixels(newPixels, this.texture.texture.width, this.texture.texture.height);
            this.dirty = false;
        }
    }
    
    static {
        PieceSprite.sine = new Scalar();
        PieceSprite.tmpVector = new Scalar();
    }
}
