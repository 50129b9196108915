package javax.microedition.m3g;

/**
 * Stand-in for M3G's Sprite3D: Graphics3D draws its image centred in the viewport.
 */
public class Sprite3D extends Node
{
	final boolean scaled;
	final Image2D image;
	final Appearance appearance;
	int[] crop;

	public Sprite3D(boolean scaled, Image2D image, Appearance appearance)
	{
		this.scaled = scaled;
		this.image = image;
		this.appearance = appearance;
	}

	public void setCrop(int x, int y, int width, int height)
	{
		crop = new int[] {x, y, width, height};
	}
}
