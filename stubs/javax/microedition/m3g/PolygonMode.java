package javax.microedition.m3g;

/**
 * Stand-in for M3G's PolygonMode: keeps the perspective correction flag.
 */
public class PolygonMode extends Object3D
{
	boolean perspectiveCorrection;

	public void setPerspectiveCorrectionEnable(boolean enable)
	{
		perspectiveCorrection = enable;
	}
}
