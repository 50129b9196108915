package javax.microedition.m3g;

/**
 * Stand-in for M3G's CompositingMode: keeps the blending it is given.
 */
public class CompositingMode extends Object3D
{
	public static final int ALPHA_ADD = 65;
	public static final int REPLACE = 68;

	int blending = REPLACE;
	boolean alphaWrite = true;

	public void setBlending(int mode)
	{
		blending = mode;
	}

	public void setAlphaWriteEnable(boolean enable)
	{
		alphaWrite = enable;
	}
}
