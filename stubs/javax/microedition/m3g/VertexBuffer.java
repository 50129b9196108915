package javax.microedition.m3g;

/**
 * Stand-in for M3G's VertexBuffer: keeps its normals. The texture coordinates are not kept, since
 * nothing is drawn in 3D.
 */
public class VertexBuffer extends Object3D
{
	VertexArray normals;

	public void setNormals(VertexArray normals)
	{
		this.normals = normals;
	}

	public VertexArray getNormals()
	{
		return normals;
	}

	public int getVertexCount()
	{
		return normals == null ? 0 : normals.numVertices;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias)
	{
	}
}
