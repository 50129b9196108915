/*
 * Turns a mesh's vertex normals into the coordinates of its first texture and maps them onto that
 * texture, so the texture follows the direction of the surface; orient() then rotates this
 * mapping. The constructor sets the texture's translation and scale once. orient() replaces only
 * the texture's general matrix, which M3G applies to coordinates before the scale and translation,
 * so each call keeps the mapping in place.
 */
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.VertexArray;

public final class MeshProjector
{
    private final Mesh mesh;
    private final Transform transform = new Transform();
    public MeshProjector(Mesh mesh, boolean useShorts, float scale)
    {
    	if(mesh == null)  throw new NullPointerException("Mesh must not be null.");
    	// The mesh needs normals because they become the texture coordinates.
    	if(mesh.getVertexBuffer().getNormals() == null)  throw new IllegalArgumentException("Mesh lacks normals.");
        this.mesh = mesh;
        if(useShorts)
        {
        	final int count = mesh.getVertexBuffer().getVertexCount();
            final short coords[] = new short[count * 3];
            // Transform.transform writes four floats per vertex (x, y, z and w), which is why the
            // loop reads with a stride of 4.
            final float results[] = new float[count * 4];
            new Transform().transform(mesh.getVertexBuffer().getNormals(), results, false);
            for(int i = 0; i < count; i++)
            {
                float x = results[i * 4 + 0];
                float y = results[i * 4 + 1];
                float z = results[i * 4 + 2];
                // Rescales each normal to length scale. For example, a normal of (0, 3, 4) with
                // scale 1000 becomes (0, 600, 800).
                double length = scale / Math.sqrt(x * x + y * y + z * z);
                coords[i * 3 + 0] = (short)(x * length);
                coords[i * 3 + 1] = (short)(y * length);
                coords[i * 3 + 2] = (short)(z * length);
            }
            final VertexArray vertices = new VertexArray(coords.length / 3, 3, 2);
            vertices.set(0, coords.length / 3, coords);
            mesh.getVertexBuffer().setTexCoords(0, vertices, 1, null);
        }
        else
        {
            mesh.getVertexBuffer().setTexCoords(0, mesh.getVertexBuffer().getNormals(), 1, null);
        }
        final Transformable texture = mesh.getAppearance(0).getTexture(0);
        //multiply tex coord by the scale to offset the scale of the vertices,
        texture.setTranslation(0.5f, 0.5f, 0.5f);
        // With this scale and the 0.5 translation, a coordinate c maps to c/(2·scale)+0.5. So
        // -scale maps to 0 and scale maps to 1, and the negative y flips the vertical axis.
        texture.setScale(1f / (scale * 2), -1f / (scale * 2), 1f / (scale * 2));
    }
    public final void orient(float rx, float ry, float rz, float dx, float dy, float dz)
    {
        transform.setIdentity();
        transform.postRotate(-rx, 1, 0, 0); //rotation in texture
        transform.postRotate(-ry, 0, 1, 0); //space is reversed.
        transform.postRotate(-rz, 0, 0, 1);
        transform.postRotate(dx, 1, 0, 0);
        transform.postRotate(dy, 0, 1, 0);
        transform.postRotate(dz, 0, 0, 1);
        mesh.getAppearance(0).getTexture(0).setTransform(transform);
    }
}
