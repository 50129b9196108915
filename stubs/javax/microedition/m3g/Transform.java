package javax.microedition.m3g;

/**
 * Stand-in for M3G's Transform: a 4x4 matrix, row-major, with the operations the project calls.
 */
public class Transform
{
	final float[] m = new float[16];

	public Transform()
	{
		setIdentity();
	}

	public void setIdentity()
	{
		for (int i = 0; i < 16; i++)
			m[i] = (i % 5 == 0) ? 1 : 0;
	}

	/**
	 * Multiplies this matrix from the right by a rotation of angle degrees about the axis
	 * (ax, ay, az).
	 */
	public void postRotate(float angle, float ax, float ay, float az)
	{
		if (angle == 0) return;
		float length = (float)Math.sqrt(ax * ax + ay * ay + az * az);
		if (length == 0) throw new IllegalArgumentException("rotation axis is zero");
		ax /= length;
		ay /= length;
		az /= length;
		double radians = Math.toRadians(angle);
		float c = (float)Math.cos(radians), s = (float)Math.sin(radians), t = 1 - c;
		float[] r = {
			t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
			t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
			t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
			0, 0, 0, 1};
		float[] product = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				for (int k = 0; k < 4; k++)
					product[row * 4 + col] += m[row * 4 + k] * r[k * 4 + col];
		System.arraycopy(product, 0, m, 0, 16);
	}

	/**
	 * Transforms each vertex of in, with w = 1 when W is set and 0 when not, into four floats
	 * x, y, z, w of out.
	 */
	public void transform(VertexArray in, float[] out, boolean W)
	{
		for (int v = 0; v < in.numVertices; v++)
		{
			float[] vertex = {0, 0, 0, W ? 1 : 0};
			for (int c = 0; c < in.numComponents && c < 3; c++)
				vertex[c] = in.values[v * in.numComponents + c];
			for (int row = 0; row < 4; row++)
			{
				float sum = 0;
				for (int k = 0; k < 4; k++)
					sum += m[row * 4 + k] * vertex[k];
				out[v * 4 + row] = sum;
			}
		}
	}
}
