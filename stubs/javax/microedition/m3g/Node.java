package javax.microedition.m3g;

/**
 * Stand-in for M3G's Node. Nothing is picked or aligned, since nothing is drawn in 3D.
 */
public abstract class Node extends Transformable
{
	public void setPickingEnable(boolean enable)
	{
	}

	public void align(Node reference)
	{
	}
}
