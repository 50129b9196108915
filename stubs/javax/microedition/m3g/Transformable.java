package javax.microedition.m3g;

/**
 * Stand-in for M3G's Transformable: nothing is placed in 3D, so the translation, scale,
 * orientation and transform that it is given are not kept.
 */
public abstract class Transformable extends Object3D
{
	public void setTranslation(float tx, float ty, float tz)
	{
	}

	public void setScale(float sx, float sy, float sz)
	{
	}

	public void postRotate(float angle, float ax, float ay, float az)
	{
	}

	public void setTransform(Transform t)
	{
	}
}
