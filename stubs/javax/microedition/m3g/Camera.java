package javax.microedition.m3g;

/**
 * Stand-in for M3G's Camera: it rejects what M3G rejects, an aspect ratio of 0 or less and a field
 * of view outside (0, 180) degrees. The projection is not kept, since nothing is drawn in 3D.
 */
public class Camera extends Node
{
	public void setParallel(float fovy, float aspectRatio, float near, float far)
	{
		check(fovy, aspectRatio);
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
		if (fovy >= 180) throw new IllegalArgumentException("fovy must be under 180: " + fovy);
		check(fovy, aspectRatio);
	}

	private void check(float fovy, float aspectRatio)
	{
		if (fovy <= 0 || aspectRatio <= 0)
			throw new IllegalArgumentException("fovy " + fovy + " and aspectRatio " + aspectRatio + " must be positive");
	}
}
