package javax.microedition.m3g;

/**
 * Stand-in for M3G's VertexBuffer: keeps its normals and texture coordinates.
 */
public class VertexBuffer extends Object3D
{
	VertexArray normals;
	final VertexArray[] texCoords = new VertexArray[2];
	final float[] texCoordScales = new float[2];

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
		this.texCoords[index] = texCoords;
		texCoordScales[index] = scale;
	}
}
