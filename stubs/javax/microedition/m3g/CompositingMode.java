package javax.microedition.m3g;

/**
 * Stand-in for M3G's CompositingMode: the blending and alpha write it is given are not kept, since
 * nothing is drawn in 3D.
 */
public class CompositingMode extends Object3D
{
	public static final int ALPHA_ADD = 65;

	public void setBlending(int mode)
	{
	}

	public void setAlphaWriteEnable(boolean enable)
	{
	}
}
