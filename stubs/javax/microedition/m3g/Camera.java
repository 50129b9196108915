package javax.microedition.m3g;

/**
 * Stand-in for M3G's Camera: keeps its projection, and rejects what M3G rejects: an aspect ratio
 * of 0 or less, and a field of view outside (0, 180) degrees.
 */
public class Camera extends Node
{
	float fovy, aspectRatio, near, far;
	boolean parallel;

	public void setParallel(float fovy, float aspectRatio, float near, float far)
	{
		set(true, fovy, aspectRatio, near, far);
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
		if (fovy >= 180) throw new IllegalArgumentException("fovy must be under 180: " + fovy);
		set(false, fovy, aspectRatio, near, far);
	}

	private void set(boolean parallel, float fovy, float aspectRatio, float near, float far)
	{
		if (fovy <= 0 || aspectRatio <= 0)
			throw new IllegalArgumentException("fovy " + fovy + " and aspectRatio " + aspectRatio + " must be positive");
		this.parallel = parallel;
		this.fovy = fovy;
		this.aspectRatio = aspectRatio;
		this.near = near;
		this.far = far;
	}
}
