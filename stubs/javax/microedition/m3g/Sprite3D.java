package javax.microedition.m3g;

/**
 * Stand-in for M3G's Sprite3D: Graphics3D draws its image centred in the viewport.
 */
public class Sprite3D extends Node
{
	final Image2D image;

	public Sprite3D(boolean scaled, Image2D image, Appearance appearance)
	{
		this.image = image;
	}

	public void setCrop(int x, int y, int width, int height)
	{
	}
}
