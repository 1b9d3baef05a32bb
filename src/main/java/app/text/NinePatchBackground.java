package app.text;

import app.core.Graphics;
import app.core.Picture;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.graphics.Point;
import app.graphics.Texture;
import app.node.Node;

import java.util.Vector;

/**
 * Takes a small image and fills in every pixels based on the corners, top, bottom, left and width to form a grid
 */
public final class NinePatchBackground extends Node
{
	private Texture cachedTexture;
	private Point drawOffset = Point.of(0, 0);
	private int lastWidth, lastHeight;

	/**
	 * a list of cached texture keys created by this node
	 */
	private Vector cacheKeys = new Vector(2, 5);

	/**
	 * Keep a copy of the unmodified cached path so we can index a resolution based copy of it dependent upon size
	 */
	private String cachePrefix;

	private int borderWidth, borderHeight;

	/**
	 * Constructor given a resource ID for an image we want to draw to fill the background
	 * @param resourceID the cached unique asset on disk
	 */
	public NinePatchBackground(String resourceID)
	{
		cachePrefix = resourceID;

		// A fixed 9 pixel border on every side of the source image.
		borderWidth = borderHeight = 9;
	}

	/**
	 * Fills an int array with a seed color by doubling the size.
	 *
	 * @param c the pixels to fill
	 */
	private static final void fillColor(int[] c)
	{
		// Sets c[0], then doubles the filled prefix with each copy, so 10 elements take copies of
		// 1, 2, 4 and 2. An empty array is left unchanged.
		int cl = c.length;
		if (cl > 0)
		{
			c[0] = 0xFFFFFF;
		}
		for (int i = 1; i < cl; i <<= 1)
		{
			System.arraycopy(c, 0, c, i, (cl - i) < i ? (cl - i) : i);
		}
	}

	/**
	 * Scales a block of the source pixels into a block of the destination pixels using fixed point steps.
	 */
	private void stretchRegion(int[] dst, int[] src, int sourceWidth, int sourceHeight, int destinationWidth, int destinationHeight, int destinationOffset, int sourceOffset)
	{

		// Steps are fixed point with 13 fraction bits. A source of 10 onto 20 gives 4096, which is
		// half a pixel. Sizes must be below 262144 so the shift fits an int, and destination sizes
		// must be non-zero. Destination rows have a stride of offsetX, and source rows have a
		// stride of cachedTexture.width.
		int dx = (sourceWidth << 8) << 5;
		int dy = (sourceHeight << 8) << 5;

		dx = dx / destinationWidth; // the step size in x
		dy = dy / destinationHeight; // the step size in y

		for (int i = 0; i < destinationHeight; i++)
		{
			int ii = ((((i * dy) >> 8) >> 5) * cachedTexture.width) + sourceOffset;
			int i2 = i * offsetX + destinationOffset;

			for (int o = 0; o < destinationWidth; o++)
			{
				int peer = (((o * dx) >> 8) >> 5) + ii;

				// copy this pixel
				dst[o + i2] = src[peer];
			}
		}
	}

	@Override
	public final void draw(Graphics g)
	{
		// fill the entire surface with whatever we had before
		g.setColor(opacity);
		GameMain.drawWithClip(g, 0, -GameMain.screenHeight, GameMain.screenWidth, GameMain.screenHeight);

		int sx = (int) (offsetX * scale.x);
		int sy = (int) (offsetY * scale.y);

		// Rebuilds only when the scaled size changes. The cache key is the prefix followed by
		// width and height, for example "bg" with 120 by 40 gives "bg120x40".
		if (lastWidth != sx || lastHeight != sy)
		{
			int innerBoxWidth = offsetX - (borderWidth << 1);
			int innerBoxHeight = offsetY - (borderHeight << 1);

			cachedTexture = ResourceRegistry.getInstance().findTexture(cachePrefix + offsetX + "x" + offsetY);

			// Built only when the node is more than twice the border in each direction; a smaller
			// node draws nothing.
			if (cachedTexture == null && innerBoxWidth > 0 && innerBoxHeight > 0)
			{
				Texture originalTexture = ResourceRegistry.getInstance().loadTexture(cachePrefix);
				final int backgroundSize = offsetX * offsetY;
				int[] newBackground = new int[backgroundSize];

				fillColor(newBackground);

				// if there is no cached version of the image then make one
				if (cachedTexture == null)
				{
					// use the original texture as the basis for our copy
					cachedTexture = ResourceRegistry.getInstance().loadTexture(cachePrefix);
				}

				final int[] original = new int[cachedTexture.width * cachedTexture.height];
				cachedTexture.image.getPixels(original, cachedTexture.width, 0, cachedTexture.width, cachedTexture.height);

				// calculate the offset of the middle part of the nine patch so we don't get this from the corners
				int innerOriginalWidth = originalTexture.width - (borderWidth << 1);
				int innerOriginalHeight = originalTexture.height - (borderHeight << 1);

				// cache these so we don't have to keep creating these
				int sourceWidth = (innerOriginalWidth << 8) << 5;
				int sourceHeight = (innerOriginalHeight << 8) << 5;

				// calculate the step in x and y
				int dx = sourceWidth / innerBoxWidth;
				int dy = sourceHeight / innerBoxHeight;

				// The inner block starts at (borderWidth, borderHeight) in both images.
				int offset = borderHeight * offsetX + borderWidth;
				int innerStartingRow = borderHeight * originalTexture.width + borderWidth;
				for (int i = 0; i < innerBoxHeight; i++)
				{
					int ii = ((((i * dy) >> 8) >> 5) * originalTexture.width) + innerStartingRow;

					for (int o = 0; o < innerBoxWidth; o++)
					{
						int peer = (((o * dx) >> 8) >> 5) + ii;

						// copy this pixel
						newBackground[offset + o + (i * offsetX)] = original[peer];
					}
				}

				// copy the top corners
				final int xOffset = (originalTexture.width - borderWidth);
				final int xDest = (offsetX - borderWidth);
				int i = borderHeight;
				while (i != 0)
				{
					i--;

					final int o = (originalTexture.width * (i));
					final int d = offsetX * (i) + xDest;
					final int p = offsetX * (i);

					System.arraycopy(original, o, //top left
					newBackground, p, borderWidth);

					System.arraycopy(original, o + xOffset, //top right
					newBackground, d, borderWidth);
				}

				// copy the bottom corners
				final int yOffset = ((originalTexture.height - (borderHeight)) * originalTexture.width);
				final int yDest = ((offsetY - (borderHeight)) * offsetX);
				final int xyoffset = yOffset + xOffset;
				final int xydest = yDest + xDest;
				i = borderHeight;
				while (i != 0)
				{
					i--;
					final int o = (originalTexture.width * i);
					final int p = yDest + (offsetX * i);

					System.arraycopy(original, yOffset + o, //bottom left
					newBackground, p, borderWidth);

					System.arraycopy(original, xyoffset + o, //bottom right
					newBackground, xydest + (offsetX * i), borderWidth);
				}

				// stretch the left border
				stretchRegion(newBackground, original, borderWidth, innerOriginalHeight, borderWidth, innerBoxHeight, borderHeight * offsetX, borderHeight * originalTexture.width);

				// stretch the right border
				stretchRegion(newBackground, original, borderWidth, innerOriginalHeight, borderWidth, innerBoxHeight, (borderHeight + 1) * offsetX - borderWidth, (borderHeight + 1) * originalTexture.width - borderWidth);

				// stretch the top border
				stretchRegion(newBackground, original, innerOriginalWidth, borderHeight, innerBoxWidth, borderHeight, borderWidth, borderWidth);

				// stretch the bottom border
				stretchRegion(newBackground, original, innerOriginalWidth, borderHeight, innerBoxWidth, borderHeight, ((offsetY - borderHeight) * offsetX) + borderWidth, ((originalTexture.height - borderHeight) * originalTexture.width) + borderWidth);

				Texture newTexture = new Texture(cachePrefix + offsetX + "x" + offsetY, Picture.fromPixels(newBackground, offsetX, offsetY));

				// register our new cacheed image
				ResourceRegistry.getInstance().addTexture(newTexture);
				cachedTexture = newTexture;

				// register this key for removal and clear it so when we remove this node we don't leak memory
				cacheKeys.addElement(cachedTexture.path);
			}

			lastWidth = sx;
			lastHeight = sy;
		}

		getWorldPosition(drawOffset);

		if (useAnchor)
		{
			drawOffset.x -= (anchorPoint.x == 0 ? 0 : sx / (100 / anchorPoint.x));
			drawOffset.y -= (anchorPoint.y == 0 ? 0 : sy / (100 / anchorPoint.y));
		}

		// using graphics coords
		if (cachedTexture != null)
		{
			g.drawImage(cachedTexture.image, drawOffset.x, -drawOffset.y, 36);
		}
	}

	@Override
	public final void onExit()
	{
		super.onExit();

		// unload any cached images that were created
		while (!cacheKeys.isEmpty())
		{
			String key = (String) cacheKeys.lastElement();
                        ResourceRegistry.getInstance().removeTexture(key);
			cacheKeys.removeElement(key);
		}
	}
}
