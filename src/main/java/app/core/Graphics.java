/*
 * Wraps one Canvas with three Paints: paint for shapes, textPaint for text and imagePaint for
 * bitmaps, so setColor must update all three and setFont only textPaint. Every draw call adds
 * translateY to y before it touches the canvas, and clips live on the canvas's save stack, where
 * setClip and clear both unwind to the base level. Director.render is the main caller: it
 * translates by the screen height, clips, fills and then lets the scene draw at negative y.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawing over an Android Canvas with the J2ME conventions the nodes use: ARGB colours (a node's
 * opacity rides in the top byte and also fades pictures), anchors (1 HCENTER, 2 VCENTER, 4 LEFT,
 * 8 RIGHT, 16 TOP, 32 BOTTOM, 64 BASELINE; 0 means TOP | LEFT), one replaceable clip and a
 * vertical translation that every coordinate is moved by.
 */
public final class Graphics
{
	private static final int HCENTER = 1;
	private static final int VCENTER = 2;
	private static final int RIGHT = 8;
	private static final int BOTTOM = 32;
	private static final int BASELINE = 64;
	/** J2ME Sprite.TRANS_MIRROR. */
	private static final int TRANS_MIRROR = 2;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint();
	private final Paint imagePaint = new Paint();
	/**
	 * Added to every y; it starts at 0 and only translate changes it, so callers must undo their
	 * own shifts.
	 */
	private int translateY = 0;

	public Graphics(Canvas canvas)
	{
		this.canvas = canvas;
		// Shapes and text start opaque black; imagePaint keeps its default alpha of 255 until the
		// first setColor.
		this.paint.setColor(0xFF000000);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(0xFF000000);
		setFont(TextMetrics.getDefault());
	}

	public Graphics(Bitmap bitmap)
	{
		this(new Canvas(bitmap));
	}

	public final void setColor(int argb)
	{
		this.paint.setColor(argb);
		this.textPaint.setColor(argb);
		// Only the alpha byte reaches pictures: 0x80FFFFFF draws bitmaps at about half opacity,
		// and 0xFF000000 draws them fully opaque.
		this.imagePaint.setAlpha(argb >>> 24);
	}

	public final void setFont(TextMetrics font)
	{
		this.textPaint.setTextSize(font.getTextSize());
		this.textPaint.setFakeBoldText(font.isBold());
		this.textPaint.setUnderlineText(font.isUnderlined());
	}

	/**
	 * Moves everything drawn after it down by y pixels; calls add up.
	 */
	public final void translate(int y)
	{
		this.translateY += y;
	}

	/**
	 * Replaces the clip with the rectangle.
	 */
	public final void setClip(int x, int y, int width, int height)
	{
		// restoreToCount(1) drops every clip saved since the base state; the save right after
		// gives the new clip its own level, so the next setClip or clear can remove it again.
		this.canvas.restoreToCount(1);
		this.canvas.save();
		this.canvas.clipRect(x, y + this.translateY, x + width, y + this.translateY + height);
	}

	/**
	 * Narrows the clip to its intersection with the rectangle.
	 */
	public final void clipRect(int x, int y, int width, int height)
	{
		// Not saved on a level of its own, so the next setClip or clear throws it away together
		// with the clip it narrowed.
		this.canvas.clipRect(x, y + this.translateY, x + width, y + this.translateY + height);
	}

	/**
	 * Drops the clip, so the whole target can be drawn again. The argument is not read.
	 */
	public final void clear(int unused)
	{
		this.canvas.restoreToCount(1);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawRect(x, y + this.translateY, x + width, y + this.translateY + height, this.paint);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawRoundRect(new RectF(x, y + this.translateY, x + width, y + this.translateY + height), arcWidth / 2.0f, arcHeight / 2.0f, this.paint);
	}

	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(0);
		this.canvas.drawLine(x1, y1 + this.translateY, x2, y2 + this.translateY, this.paint);
	}

	public final void drawPoint(int x, int y)
	{
		// A 1 by 1 filled rectangle, so points take the fill style and colour of paint.
		fillRect(x, y, 1, 1);
	}

	public final void drawString(String text, int x, int y, int anchor)
	{
		if ((anchor & HCENTER) != 0)
		{
			// The cast applies before the halving: a width of 45.7 becomes 45 and then 22, so
			// centred text can sit half a pixel to the left.
			x -= (int) this.textPaint.measureText(text) / 2;
		}
		else if ((anchor & RIGHT) != 0)
		{
			x -= (int) this.textPaint.measureText(text);
		}
		// The canvas draws at the baseline; TOP moves it down by the ascent, BOTTOM up by the
		// descent.
		float baseline = y + this.translateY;
		if ((anchor & BOTTOM) != 0)
		{
			baseline -= this.textPaint.descent();
		}
		else if ((anchor & BASELINE) == 0)
		{
			baseline -= this.textPaint.ascent();
		}
		// One left-to-right run: the characters appear in the order given, as J2ME draws them, so
		// right-to-left text comes out as the game orders it (see GameMain.hasArabicScanText).
		this.canvas.drawTextRun(text, 0, text.length(), 0, text.length(), x, baseline, false, this.textPaint);
	}

	/**
	 * Draws the character with its top-left corner at the origin.
	 */
	public final void drawChar(char character)
	{
		drawString(String.valueOf(character), 0, 0, 0);
	}

	public final void drawImage(Picture picture, int x, int y, int anchor)
	{
		// Anchors use the bitmap's own size; BASELINE has no effect on pictures, so they are
		// placed as for TOP.
		Bitmap bitmap = picture.getBitmap();
		if ((anchor & HCENTER) != 0)
		{
			x -= bitmap.getWidth() / 2;
		}
		else if ((anchor & RIGHT) != 0)
		{
			x -= bitmap.getWidth();
		}
		if ((anchor & VCENTER) != 0)
		{
			y -= bitmap.getHeight() / 2;
		}
		else if ((anchor & BOTTOM) != 0)
		{
			y -= bitmap.getHeight();
		}
		this.canvas.drawBitmap(bitmap, x, y + this.translateY, this.imagePaint);
	}

	public final void drawPicture(Picture picture, int x, int y, int anchor)
	{
		drawImage(picture, x, y, anchor);
	}

	/**
	 * Draws the top-left width by height part of the picture with its top-left corner at x, y,
	 * mirrored left to right when transform is J2ME's TRANS_MIRROR (2).
	 */
	public final void drawPicture(Picture picture, int width, int height, int transform, int x, int y)
	{
		Rect source = new Rect(0, 0, width, height);
		Rect target = new Rect(x, y + this.translateY, x + width, y + this.translateY + height);
		if (transform == TRANS_MIRROR)
		{
			this.canvas.save();
			// Scaling by -1 around the vertical line through the target's centre maps the target
			// onto itself with its content reversed: x 10 and width 20 pivot at 20, so the left
			// edge at 10 lands at 30. The save and restore keep the flip off later draws and leave
			// the clip level as it was.
			this.canvas.scale(-1.0f, 1.0f, x + width / 2.0f, 0.0f);
			this.canvas.drawBitmap(picture.getBitmap(), source, target, this.imagePaint);
			this.canvas.restore();
		}
		else
		{
			this.canvas.drawBitmap(picture.getBitmap(), source, target, this.imagePaint);
		}
	}

	/**
	 * Every call above draws on the canvas at once, so nothing is held back to flush.
	 */
	public static void flush()
	{
	}
}
