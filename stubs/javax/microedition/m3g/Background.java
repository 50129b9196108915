package javax.microedition.m3g;

/**
 * Stand-in for M3G's Background: Graphics3D draws its image at the viewport's corner.
 */
public class Background extends Object3D
{
	Image2D image;

	public void setImage(Image2D image)
	{
		this.image = image;
	}
}
