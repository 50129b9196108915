package javax.microedition.m3g;

/**
 * Stand-in for M3G's Appearance: keeps its textures. The compositing and polygon modes are not
 * kept, since nothing is drawn in 3D.
 */
public class Appearance extends Object3D
{
	final Texture2D[] textures = new Texture2D[2];

	public void setCompositingMode(CompositingMode compositingMode)
	{
	}

	public void setPolygonMode(PolygonMode polygonMode)
	{
	}

	public void setTexture(int index, Texture2D texture)
	{
		textures[index] = texture;
	}

	public Texture2D getTexture(int index)
	{
		return textures[index];
	}
}
