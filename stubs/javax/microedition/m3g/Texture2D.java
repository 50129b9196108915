package javax.microedition.m3g;

/**
 * Stand-in for M3G's Texture2D: keeps its image, blending and filtering, and, as a
 * Transformable, its texture transform.
 */
public class Texture2D extends Transformable
{
	public static final int FILTER_NEAREST = 209;
	public static final int FILTER_LINEAR = 210;
	public static final int FUNC_MODULATE = 226;
	public static final int FUNC_REPLACE = 227;

	final Image2D image;
	int blending = FUNC_MODULATE;
	int levelFilter = FILTER_NEAREST, imageFilter = FILTER_NEAREST;

	public Texture2D(Image2D image)
	{
		this.image = image;
	}

	public void setBlending(int func)
	{
		blending = func;
	}

	public void setFiltering(int levelFilter, int imageFilter)
	{
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}
}
