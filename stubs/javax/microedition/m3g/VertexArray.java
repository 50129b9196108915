package javax.microedition.m3g;

/**
 * Stand-in for M3G's VertexArray: numVertices vertices of numComponents 16-bit values each.
 */
public class VertexArray extends Object3D
{
	final int numVertices;
	final int numComponents;
	final short[] values;

	/**
	 * componentSize is ignored and values are always 16-bit here; M3G also supports 8-bit arrays.
	 */
	public VertexArray(int numVertices, int numComponents, int componentSize)
	{
		this.numVertices = numVertices;
		this.numComponents = numComponents;
		values = new short[numVertices * numComponents];
	}

	public void set(int firstVertex, int numVertices, short[] values)
	{
		System.arraycopy(values, 0, this.values, firstVertex * numComponents, numVertices * numComponents);
	}
}
