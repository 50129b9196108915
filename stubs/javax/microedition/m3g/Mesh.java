package javax.microedition.m3g;

/**
 * Stand-in for M3G's Mesh: a vertex buffer and the appearance of each submesh. Only Loader makes
 * one, since the project reads its meshes from scene files.
 */
public class Mesh extends Node
{
	final VertexBuffer vertices;
	final Appearance[] appearances;

	Mesh(VertexBuffer vertices, Appearance appearance)
	{
		this.vertices = vertices;
		this.appearances = new Appearance[] {appearance};
	}

	public VertexBuffer getVertexBuffer()
	{
		return vertices;
	}

	public Appearance getAppearance(int index)
	{
		return appearances[index];
	}
}
