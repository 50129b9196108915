package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for M3G's Loader. The scene files are not written, so it does not parse them: it
 * opens the named resource (an IOException when it is absent, as on the phone) and returns a
 * placeholder World laid out as the project's scenes are: child 0 the active Camera, children
 * 1 and 2 empty Groups, children 3 and 4 Groups each holding a Mesh whose vertex buffer has
 * normals and whose first submesh has an Appearance.
 */
public class Loader
{
	public static Object3D[] load(String name) throws IOException
	{
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) throw new IOException("no resource " + name);
		in.close();

		World world = new World();
		Camera camera = new Camera();
		world.addChild(camera);
		world.setActiveCamera(camera);
		world.addChild(new Group());
		world.addChild(new Group());
		for (int i = 0; i < 2; i++)
		{
			VertexArray normals = new VertexArray(3, 3, 2);
			normals.set(0, 3, new short[] {0, 0, 32767, 0, 32767, 0, 32767, 0, 0});
			VertexBuffer vertices = new VertexBuffer();
			vertices.setNormals(normals);
			Group group = new Group();
			group.addChild(new Mesh(vertices, new Appearance()));
			world.addChild(group);
		}
		return new Object3D[] {world};
	}
}
