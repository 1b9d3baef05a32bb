package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.context.AppContext;
import app.GameConfig;

import java.io.IOException;
import java.io.InputStream;

public final class Picture 
{
	private Bitmap bitmap;
	private Graphics graphics;

	/**
	 * Private constructor used to create a blank bitmap
	 * 
	 * @param width The width of the image
	 * 
	 * @param height The height of the image
	 * 
	 */
	private Picture(int width, int height) 
	{
		// ARGB_8888 keeps an alpha channel at four bytes per pixel.
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.bitmap.eraseColor(0xffffff); // fully transparent white
	}

	/**
	 * Private constructor used to create bitmap from a stream define in arguments.
	 * 
	 * @param input The stream of the image
	 * @throws IOException 
	 * 
	 */
	private Picture(InputStream input) throws IOException
	{
		// A null stream fails with IOException instead of being passed to the decoder.
		if (input == null)
		{
			throw new IOException();
		}
		// Decode errors are printed. BitmapFactory also returns null for data it cannot decode;
		// either way no bitmap is made, and that fails with IOException.
		try
		{
			this.bitmap = BitmapFactory.decodeStream(input);
		} catch (Exception e) {System.out.println(e.toString()); }
		if (this.bitmap == null)
		{
			throw new IOException();
		}
	}

	/**
	 * Private constructor used to create bitmap from an array of ARGB formated pixels.
	 * 
	 * @param pixels An array of ints containing ARGB formated pixels.
	 * @param width The width or the resulting image
	 * @param height The height or the resulting image
	 * 
	 */
	private Picture(int[] pixels, int width, int height)
	{
		// pixels must hold at least width times height values, row by row.
		this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Private constructor used to create a bitmap from the path of the file,
	 * looked up in the folder of the current density.
	 * 
	 * @param url The path of the loaded bitmap
	 * 
	 */
	private Picture(String url) throws IOException 
    {
    	String path = null;
    	try
    	{
    		// The first character of url is dropped and the density folder is prefixed. For
    		// "/a.png" the path is the folder plus "a.png".
    		path = GameConfig.folders[GameConfig.density] + url.substring(1, url.length());
        	InputStream input = AppContext.assets.open(path);
        	try
        	{
        		this.bitmap = BitmapFactory.decodeStream(input);
        	}
        	finally
        	{
        		input.close();
        	}
    	}
        catch (Exception e) 
        {
        	// Any failure is rethrown as IOException with the path in front. An empty url fails in
        	// substring, and the path is then null.
        	throw new IOException(path + e.toString());
        }
    }

	static public Picture createBlank(int width, int height) 
	{
		return new Picture(width, height);
	}

	static public Picture fromStream(InputStream input) throws IOException 
	{
		return new Picture(input);
	}
	
	static public Picture fromAsset(String url) throws IOException
	{
		return new Picture(url);
	}
	
	static public Picture fromPixels(int[] pixels, int width, int height)
	{
		return new Picture(pixels, width, height);
	}
	
	public final Graphics getGraphics()
	{
		// Created on first use and then reused for this bitmap.
		if (graphics == null)
		{
			graphics = new Graphics(this.bitmap);
		}
		return graphics;
	}
	
	public final void getPixels(int[] rgbData, int stride, int y, int width, int height)
	{
		// Reads from column 0 into rgbData starting at index 0. stride is the row length in
		// rgbData and must be at least width.
		bitmap.getPixels(rgbData, 0, stride, 0, y, width, height);
	}
	
	public final Bitmap getBitmap() 
	{
		return bitmap;
	}

	public final int getHeight() 
	{
		return bitmap.getHeight();
	}

	public final int getWidth() 
	{
		return bitmap.getWidth();
	}
	
}
