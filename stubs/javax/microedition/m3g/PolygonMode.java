package javax.microedition.m3g;

/**
 * Stand-in for M3G's PolygonMode: the perspective correction flag is not kept, since nothing is
 * drawn in 3D.
 */
public class PolygonMode extends Object3D
{
	public void setPerspectiveCorrectionEnable(boolean enable)
	{
	}
}
