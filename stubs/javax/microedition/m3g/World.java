package javax.microedition.m3g;

/**
 * Stand-in for M3G's World: the scene root with its active camera and background.
 */
public class World extends Group
{
	Camera activeCamera;
	Background background;

	public void setActiveCamera(Camera camera)
	{
		activeCamera = camera;
	}

	public Camera getActiveCamera()
	{
		return activeCamera;
	}

	public void setBackground(Background background)
	{
		this.background = background;
	}
}
