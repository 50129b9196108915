package javax.microedition.m3g;

/**
 * Stand-in for M3G's Texture2D: nothing is drawn in 3D, so its image, blending and filtering are
 * not kept.
 */
public class Texture2D extends Transformable
{
	public static final int FILTER_LINEAR = 210;
	public static final int FUNC_REPLACE = 227;

	public Texture2D(Image2D image)
	{
	}

	public void setBlending(int func)
	{
	}

	public void setFiltering(int levelFilter, int imageFilter)
	{
	}
}
