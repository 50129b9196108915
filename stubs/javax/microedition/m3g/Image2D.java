package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for M3G's Image2D: keeps the MIDP image it wraps.
 */
public class Image2D extends Object3D
{
	public static final int RGB = 99;

	final Image image;

	public Image2D(int format, Object image)
	{
		this.image = (Image)image;
	}
}
