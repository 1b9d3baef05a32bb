/*
 * A node that draws one frame of a texture, a frame being a Sprite with the texture, its region
 * bounds, an origin and a content size. Frames come from Console by name, from a given Picture,
 * or, for http: paths, from a later download that onSuccess installs. draw rebuilds its own copy
 * of the texture only when rotation or scale differ from the values it last built for, rotating
 * and then scaling the pixels, and then clips to the scaled region. offsetX and offsetY follow the
 * frame or built image size, which children with ignoreAnchor read through getWorldPosition.
 */
package app.node;

import app.game.Console;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.graphics.Rect;
import app.graphics.Scalar;
import app.graphics.Scale;
import app.graphics.Sprite;
import app.graphics.Texture;
import app.text.AsyncDownloader;
import app.text.DownloadListener;
import app.core.Graphics;
import app.core.Picture;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ImageSprite extends Node implements DownloadListener
{
    /**
     * sine and scratch are shared by every instance and only hold values within one rebuild in
     * draw.
     */
    private static final Scalar sine = new Scalar();
    private static final Scalar scratch = new Scalar();
    /**
     * The rotation and scale the current texture copy was built for; draw compares them with the
     * node's own to decide whether to rebuild. They start at 0 and identity like a new node, so a
     * sprite that is never rotated or scaled does not rebuild.
     */
    private int cachedRotation = 0;
    private Scale cachedScale = Scale.identity();
    public Sprite texture;
    private String path;
    
    public ImageSprite(final String path) {
        this(path, false);
    }
    
    /**
     * Wraps a Picture that is already decoded; unlike the other constructor it leaves offsetX and
     * offsetY untouched.
     */
    private ImageSprite(final String path, final Picture image) {
        // instance is not kept
        new Rect();
        this.texture = null;
        this.path = path;
        Console.getInstance();
        this.texture = Console.createSprite(this.path, image);
    }
    
    public ImageSprite(final String path, final boolean b) {
        // instance is not kept
        new Rect();
        this.texture = null;
        this.path = path;
        // Either way the frame is looked up by name; a name no loaded atlas holds loads its own
        // image.
        if (b) {
            Console.getInstance();
            this.texture = Console.load(path);
        }
        else {
            Console.getInstance();
            this.texture = Console.load(path);
        }
        // Children with ignoreAnchor subtract a share of these offsets, set by this node's anchor.
        // An atlas name gives no frame, and find then returns null.
        if (this.texture != null) {
            this.offsetX = this.texture.contentSize.width;
            this.offsetY = this.texture.contentSize.height;
        }
    }
    
    /**
     * Returns null when the frame built from image has no image to draw.
     */
    public static ImageSprite create(final String path, final Picture image) {
        final ImageSprite sprite = new ImageSprite(path, image);
        return sprite.texture.texture.image == null ? null : sprite;
    }
    
    /**
     * Copies a row-major block of sourceWidth by sourceHeight pixels into target at (targetX,
     * targetY), cutting each row at the target's right edge and the block at the bottom edge, last
     * row first. Each source row still starts at row * sourceWidth, so a cut row copies only its
     * left part, and a negative sourceWidth copies nothing. Example: a 4 by 3 block into a 10 by
     * 10 target at (8, 2) copies 2 pixels from each of 3 rows, source row 1 from index 4 to target
     * index 38.
     */
    public static void copyPixels(final int[] source, final int sourceWidth, final int sourceHeight, final int[] target, final int targetX, final int targetY, final int targetWidth, final int targetHeight) {
        int rowLength = targetWidth - targetX;
        if (sourceWidth < 0) {
            rowLength = 0;
        }
        else if (sourceWidth <= rowLength) {
            rowLength = sourceWidth;
        }
        final int rows = Math.min(Math.min(sourceHeight, targetHeight - targetY), targetHeight);
        for (int row = rows - 1; row >= 0; --row) {
            System.arraycopy(source, row * sourceWidth, target, (row + targetY) * targetWidth + targetX, rowLength);
        }
    }
    
    public static ImageSprite load(final String path) {
        ImageSprite sprite = new ImageSprite(path, false);
        // draw draws nothing while the frame's image is null, so a sprite still waiting for its
        // download is just invisible.
        if (sprite.texture.texture.image == null) {
            // Only http: paths are fetched. The sprite is returned without an image and
            // onSuccess installs one. Other misses return null.
            if (path.startsWith("http:")) {
                new StringBuffer("download image : ").append(path).toString();
                GameMain.onIdle();
                new AsyncDownloader(path, sprite).start();
            }
            else {
                sprite = null;
            }
        }
        return sprite;
    }
    
    /**
     * Unlike load, this keeps a sprite whose frame has no image and only rejects a name
     * Console.load could not resolve to a frame.
     */
    public static ImageSprite find(final String path) {
        final ImageSprite sprite = new ImageSprite(path, true);
        return sprite.texture == null ? null : sprite;
    }
    
    @Override
    public final void onFailure() {
        "CCSprite: download failed ".concat(this.path);
        GameMain.onIdle();
    }
    
    @Override
    public void draw(final Graphics graphics) {
        if (this.texture != null) {
            try {
                if (this.texture.texture.image != null) {
                    refresh: {
                        // The labeled block is the rebuild; break refresh skips it when rotation
                        // and both scale factors equal the cached ones.
                        if (this.rotation == this.cachedRotation) {
                            final Scale cached = this.cachedScale;
                            final Scale current = this.scale;
                            if (cached.x == current.x && cached.y == current.y) {
                                break refresh;
                            }
                        }
                        // rebuild the texture from its source image before rotating and scaling it
                        ResourceRegistry.getInstance();
                        // Each rebuild starts from the texture the registry holds for the path, so
                        // rotations and scales apply to the source pixels and never stack. The
                        // fresh Texture makes the image, width and height changes below land on
                        // this sprite's own object, not on the one loadTexture returned.
                        this.texture = Sprite.of(ResourceRegistry.getInstance().loadTexture(this.texture.texture.path), this.texture.bounds);
                        this.texture.texture = new Texture(this.texture.texture.path, this.texture.texture.image);
                        // The cache is updated before the pixel work, so a rebuild that throws
                        // later is not retried until rotation or scale change again.
                        this.cachedRotation = this.rotation;
                        final Scale cached = this.cachedScale;
                        final Scale current = this.scale;
                        cached.x = current.x;
                        cached.y = current.y;
                        final int angle = this.cachedRotation;
                        final Texture rotated = this.texture.texture;
                        // Bit 0 of GameMain.flags turns pixel rotation off; 0 and 360 degrees need
                        // none.
                        if ((GameMain.flags & 1L) == 0L && angle != 0 && angle != 360) {
                            final int width = rotated.width;
                            final int height = rotated.height;
                            // side of a square that holds the image at any angle
                            scratch.setInt(width * width + height * height);
                            scratch.sqrt();
                            scratch.ceil();
                            final int side = scratch.toInt();
                            final Picture canvas = Picture.createBlank(side, side);
                            final Graphics canvasGraphics = canvas.getGraphics();
                            // The margin gets the fill color, so it reads back as sampledColor and
                            // ends up transparent.
                            canvasGraphics.setColor(GameMain.fillColor);
                            canvasGraphics.fillRect(0, 0, side, side);
                            // The image is centred on the canvas; 30 by 40 on a side of 50 lands
                            // at offsets 10 and 5.
                            canvasGraphics.drawImage(rotated.image, side - width >> 1, side - height >> 1, 20);
                            rotated.image = canvas;
                            rotated.height = side;
                            rotated.width = side;
                            // firstPixel and lastPixel track the first and last output index that
                            // received a source pixel, to find the empty rows afterwards.
                            int firstPixel = Integer.MAX_VALUE;
                            int lastPixel = -1;
                            final int[] pixels = new int[side * side];
                            final int[] source = new int[side * side];
                            rotated.image.getPixels(source, side, 0, side, side);
                            // sin and cos are stored multiplied by 256 so the loop below stays in
                            // integers.
                            scratch.set(Scalar.PI);
                            scratch.divide(Scalar.DEGREES_180);
                            scratch.scale(angle);
                            sine.set(scratch);
                            sine.sin();
                            sine.scale(256);
                            scratch.cos();
                            scratch.scale(256);
                            final int sin = sine.toInt();
                            final int cos = scratch.toInt();
                            // rotate around the center in 8-bit fixed point
                            int dy = -(side >> 1);
                            final int center = side >> 1;
                            final int originX = dy * cos + (center << 8);
                            final int originY = center * sin + (center << 8);
                            // Each output pixel is mapped back to its source point: sourceX = (x -
                            // center) * cos + dy * sin and sourceY = dy * cos - (x - center) *
                            // sin, each plus center and all times 256. Stepping x adds cos and
                            // subtracts sin, and >> 8 drops the fraction.
                            for (int y = 0; y < side; ++y, ++dy) {
                                int index = y * side;
                                int sourceX = dy * sin + originX;
                                int sourceY = dy * cos + originY;
                                for (int x = 0; x < side; ++x) {
                                    final int px = sourceX >> 8;
                                    final int py = sourceY >> 8;
                                    final int sourceIndex = py * side + px;
                                    // Points outside the canvas or holding sampledColor are
                                    // written as 0 and do not count toward firstPixel and
                                    // lastPixel.
                                    if (px >= 0 && py >= 0 && px < side && py < side && source[sourceIndex] != GameMain.sampledColor) {
                                        firstPixel = Math.min(firstPixel, index);
                                        lastPixel = Math.max(lastPixel, index);
                                        pixels[index++] = source[sourceIndex];
                                    }
                                    else {
                                        pixels[index++] = 0;
                                    }
                                    sourceX += cos;
                                    sourceY -= sin;
                                }
                            }
                            // cut the empty margin off the top and the bottom; with no opaque
                            // pixel there is nothing to cut
                            final int margin = lastPixel < 0 ? 0 : Math.min(firstPixel, pixels.length - lastPixel);
                            // The same margin, the smaller empty end, is cut from top and bottom,
                            // keeping the image centred vertically. Example: side 50, firstPixel
                            // 510 and lastPixel 2000 give margin min(510, 500) = 500, 10 skipped
                            // rows, 1500 kept pixels and a height of 30.
                            final int skippedRows = margin / side;
                            final int length = pixels.length - (margin << 1);
                            System.arraycopy(pixels, skippedRows * side, pixels, 0, length);
                            rotated.height = length / side;
                            rotated.width = side;
                            rotated.image = Picture.fromPixels(pixels, rotated.width, rotated.height);
                        }
                        // bounds and contentSize take the rotated but still unscaled size; the
                        // drawing below multiplies them by scale to match the scaled image.
                        this.texture.contentSize.width = this.texture.bounds.size.width = this.texture.texture.width;
                        this.texture.contentSize.height = this.texture.bounds.size.height = this.texture.texture.height;
                        final Scale targetScale = this.cachedScale;
                        final Texture scaled = this.texture.texture;
                        // Nearest-neighbour scaling, also off under flag bit 0: each output pixel
                        // copies the source pixel at column x * width / newWidth in row y * height
                        // / newHeight. Example: width 40 at scale 1.5 gives newWidth 60, and
                        // output column 59 reads column 59 * 40 / 60 = 39.
                        if ((GameMain.flags & 1L) == 0L && (targetScale.x != 1.0F || targetScale.y != 1.0F)) {
                            final int width = scaled.width;
                            final int height = scaled.height;
                            final int newWidth = (int)(width * targetScale.x);
                            final int newHeight = (int)(targetScale.y * height);
                            final int[] line = new int[width];
                            final int[] pixels = new int[newWidth * newHeight];
                            for (int y = 0; y < newHeight; ++y) {
                                final int sourceRow = y * height / newHeight;
                                scaled.image.getPixels(line, width, sourceRow, width, 1);
                                for (int x = 0; x < newWidth; ++x) {
                                    pixels[newWidth * y + x] = line[x * width / newWidth];
                                }
                            }
                            scaled.image = Picture.fromPixels(pixels, newWidth, newHeight);
                            scaled.width = newWidth;
                            scaled.height = newHeight;
                        }
                        // Children with ignoreAnchor now offset against the built image size,
                        // scale included.
                        this.offsetX = this.texture.texture.width;
                        this.offsetY = this.texture.texture.height;
                        // After a rebuild, a null Graphics ends the call without drawing.
                        if (graphics == null) {
                            return;
                        }
                    }
                    // Region, origin and content sizes are unscaled, so they are scaled here to
                    // fit the built image. bottom counts image rows below the region and gap the
                    // content height below it; together they line the image up under the clip.
                    final int clipWidth = (int)(this.texture.bounds.size.width * this.scale.x);
                    final int clipHeight = (int)(this.texture.bounds.size.height * this.scale.y);
                    final int regionX = (int)(this.texture.bounds.position.x * this.scale.x);
                    final int regionY = (int)(this.texture.bounds.position.y * this.scale.y);
                    final int bottom = this.texture.texture.height - regionY - clipHeight;
                    final int offsetLeft = (int)(this.texture.origin.x * this.scale.x);
                    final int offsetTop = (int)(this.texture.origin.y * this.scale.y);
                    final int fullWidth = (int)(this.texture.contentSize.width * this.scale.x);
                    final int fullHeight = (int)(this.texture.contentSize.height * this.scale.y);
                    this.getWorldPosition(this.drawPosition);
                    // Anchors are percents: 50 takes fullWidth / 2 off x; with useAnchor false the
                    // world position is used as it is.
                    if (this.useAnchor) {
                        this.drawPosition.x -= (this.anchorPoint.x == 0) ? 0 : fullWidth / (100 / this.anchorPoint.x);
                        this.drawPosition.y -= (this.anchorPoint.y == 0) ? 0 : fullHeight / (100 / this.anchorPoint.y);
                    }
                    graphics.setColor(this.opacity);
                    final int gap = fullHeight - offsetTop - clipHeight;
                    GameMain.drawWithClip(graphics, this.drawPosition.x + offsetLeft, -(this.drawPosition.y + clipHeight) - gap, clipWidth, clipHeight);
                    // Flag bit 0x20 moves only the image one pixel; the clip was already set from
                    // the old position.
                    if ((GameMain.flags & 0x20L) != 0L) {
                        this.drawPosition.y++;
                    }
                    graphics.drawImage(this.texture.texture.image, this.drawPosition.x - regionX + offsetLeft, -(gap + (this.drawPosition.y - bottom)), 36);
                }
            }
            catch (NullPointerException e) {
                if (this.texture != null && this.texture.name != null) {
                    this.path = this.texture.name;
                }
                new StringBuffer("CCSprite: Draw ").append(this.path).append("(").append(this.toString()).append(") failed: ").append(e.toString()).toString();
                GameMain.onIdle();
            }
        }
    }
    
    @Override
    public final void onSuccess(final byte[] data) {
        "CCSprite: download finished ".concat(this.path);
        GameMain.onIdle();
        Picture image = null;
        try {
            image = Picture.fromStream(new ByteArrayInputStream(data));
        }
        catch (IOException e) {
            // image stays null
        }
        Console.getInstance();
        // createSprite is called even when decoding failed and image is null; its result is used
        // at once, so it has to be non-null.
        this.texture = Console.createSprite(this.path, image);
        this.offsetX = this.texture.contentSize.width;
        this.offsetY = this.texture.contentSize.height;
    }
}
