package app.core;

import android.graphics.Paint;

import app.GameConfig;

public final class TextMetrics 
{
	/**
	 * Indexed by GameConfig.density, which must be 0 to 3.
	 */
	static private float scales[] = { 0.75f, 1.0f, 1.5f, 2.0f};
	/**
	 * Base sizes 16, 24 and 32 are scaled by density. At index 2 (1.5) they become 24, 36 and 48.
	 */
	static private float metrics[] = { 16.0f * scales[GameConfig.density], 24.0f * scales[GameConfig.density], 32.0f * scales[GameConfig.density] };
	/**
	 * The casts truncate. At 0.75 the sizes are 12, 18 and 24.
	 */
	static private int sizes[] = { (int) metrics[0], (int) metrics[1], (int) metrics[2] };

	/**
	 * Built once when the class loads and shared by every getDefault caller.
	 */
	static private TextMetrics instance = new TextMetrics(0, 8);
	
	private int size;
	private int textSize;
	private int style;
	
	private Paint paint;

	private TextMetrics(final int style, final int size) 
	{
		this.style = style;
		this.size = size;
		// this.size 0 selects sizes[1], 16 selects sizes[2], and any other value keeps sizes[0].
		this.textSize = sizes[0];
		
		if (this.size == 0) 
		{
			this.textSize = sizes[1];
		}
		
		if (this.size == 16) 
		{
			this.textSize = sizes[2];
		}
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
	}

	static public TextMetrics getDefault() 
	{
		return instance;
	}
	
	static public TextMetrics create(final int style, final int size) 
	{
		return new TextMetrics(style, size);
	}
	
    /**
     * Calculates the width in pixels of a character when using this font.
     * 
     * @param ch the character.
     * @return the character width in pixels.
     */
	public final int charWidth(final char ch) 
	{
		// Size, bold and underline are set again on each call because setPaint can replace the
		// paint.
		this.paint.setTextSize(textSize);
		this.paint.setFakeBoldText(this.isBold());
		this.paint.setUnderlineText(this.isUnderlined());
		// The width is truncated to whole pixels.
		return (int) this.paint.measureText(String.valueOf(ch));
	}
	
    /**
     * Calculates the width in pixels of a string when using this font.
     * 
     * @param text the string.
     * @return the string width in pixels.
     */
	public final int textWidth(final String text) 
	{
		this.paint.setTextSize(textSize);
		this.paint.setFakeBoldText(this.isBold());
		this.paint.setUnderlineText(this.isUnderlined());
		return (int) this.paint.measureText(text);
	}
	
	public final void setPaint(final Paint paint)
	{
		this.paint = paint;
		this.paint.setAntiAlias(true);
	}

	
    /**
     * Checks whether the font is bold.
     * @return <code>true</code> if it is bold; <code>false</code> otherwise.
     */
	public final boolean isBold() 
	{
		// Bit value 1 in style marks bold, and bit value 4 marks underline.
		return (this.style & 1) != 0;
	}

    /**
     * Checks whether the font is underlined.
     * 
     * @return <code>true</code> if it is underlined; <code>false</code>
     *         otherwise.
     */
	public final boolean isUnderlined() 
	{
		return (this.style & 4) != 0;
	}

	public final int getTextSize()
	{
		return textSize;
	}
}
