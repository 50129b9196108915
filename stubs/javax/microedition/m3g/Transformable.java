package javax.microedition.m3g;

/**
 * Stand-in for M3G's Transformable: keeps the translation, scale, orientation and transform that
 * it is given.
 */
public abstract class Transformable extends Object3D
{
	float[] translation = new float[3];
	float[] scale = {1, 1, 1};
	final Transform orientation = new Transform();
	final Transform transform = new Transform();

	public void setTranslation(float tx, float ty, float tz)
	{
		translation = new float[] {tx, ty, tz};
	}

	public void setScale(float sx, float sy, float sz)
	{
		scale = new float[] {sx, sy, sz};
	}

	public void postRotate(float angle, float ax, float ay, float az)
	{
		orientation.postRotate(angle, ax, ay, az);
	}

	public void setTransform(Transform t)
	{
		transform.set(t);
	}
}
