package javax.microedition.m3g;

/**
 * Stand-in for M3G's Appearance: keeps the rendering attributes it is given.
 */
public class Appearance extends Object3D
{
	CompositingMode compositingMode;
	PolygonMode polygonMode;
	final Texture2D[] textures = new Texture2D[2];

	public void setCompositingMode(CompositingMode compositingMode)
	{
		this.compositingMode = compositingMode;
	}

	public void setPolygonMode(PolygonMode polygonMode)
	{
		this.polygonMode = polygonMode;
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
