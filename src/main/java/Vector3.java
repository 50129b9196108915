/**
 * Floating-point 3D vector.
 */
public final class Vector3
{
	public float x;
	public float y;
	public float z;
	
	
	public Vector3()
	{
		x = 0;
		y = 0;
		z = 0;
	}
	
	
	public Vector3(float _x, float _y, float _z)
	{
		x = _x;
		y = _y;
		z = _z;
	}
	
	
	public Vector3(Vector3 copy)
	{
		x = copy.x;
		y = copy.y;
		z = copy.z;
	}
	
	
	/**
	 * Scale the vector to have the length 1.
	 */
	public final void normalize()
	{
		try
		{
			// A zero vector gives 1/0 = Infinity in float math. That does not throw, and it leaves
			// all three components NaN.
			float invLength = 1f/(float)Math.sqrt(Math.abs(x*x + y*y + z*z));
			x *= invLength;
			y *= invLength;
			z *= invLength;
		}
		catch(ArithmeticException e)  {}
	}
	
	
	/**
	 * Set all values to 0.
	 */
	public final void zero()
	{
		x = 0;
		y = 0;
		z = 0;
	}
	
	
	/**
	 * Return the vector obtained by subtracting each component.
	 * @param right  the Vector to subtract from this vector - it is NOT modified
	 * @return  a new Vector3 of the difference between the vectors
	 */
	public final Vector3 subtract(Vector3 right)
	{
		Vector3 vec = new Vector3(this);
		vec.subtractInPlace(right);
		return vec;
	}
	
	
	/**
	 * Multiply all components by a scalar.
	 * @param factor  the scalar to multipy all components by
	 */
	public final void scale(float factor)
	{
		x *= factor;
		y *= factor;
		z *= factor;
	}
	
	
	public final void add(Vector3 right)
	{
		x += right.x;
		y += right.y;
		z += right.z;
	}
	
	
	private void subtractInPlace(Vector3 right)
	{
		x -= right.x;
		y -= right.y;
		z -= right.z;
	}
	

	/**
	 * Divide all the components by a scalar.
	 * @param divisor
	 */
	public final void divide(float divisor)
	{
		//  multiply by the inverse instead of dividing
		float invDivisor = 1/divisor;
		// A divisor of 0 gives infinite or NaN components rather than an exception.
		x *= invDivisor;
		y *= invDivisor;
		z *= invDivisor;
	}
	
	
	/**
	 * Shift each (converted to integer) component right by an amount.
	 * @param amount  the amount to shift by
	 */
	public final void shiftRight(int amount)
	{
		// The cast truncates toward zero, then >> is arithmetic: -5.7 becomes -5, and -5>>1 is -3.
		// Fractions are lost.
		x = ((int)x)>>amount;
		y = ((int)y)>>amount;
		z = ((int)z)>>amount;
	}
	
	
	/**
	 * Scale the vector down if its largest component (by absolute value)
	 *  is greater than the value specified.
	 * @param maxValue  the value to compare against (if it is <= 0, results
	 *   will be unpredictable)
	 */
	public final void limitMaxNorm(float maxValue)
	{
		//  Get the largest absolute component.
		float maxAval = Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z));
		
		//  If the largest component is greater than the maxValue, then
		//   scale the vector down.  Otherwise do nothing.
		if(maxAval <= maxValue)  return;
		// The factor is below 1 here, so the largest component becomes exactly ±maxValue: (6,-3,2)
		// with maxValue 3 gives (3,-1.5,1).
		scale(maxValue/maxAval);
	}
	
	
	/**
	 * Scale the vector so that its largest absolute component equals maxValue.
	 * @param maxValue
	 */
	public final void normalizeMaxNorm(float maxValue)
	{
		float maxAval = Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z));
		// Unlike limitMaxNorm, this also scales up. A zero vector gives 0/0 = NaN components.
		scale(maxValue/maxAval);
	}
	
	
	/**
	 * Find out the largest absolute difference between corresponding components.
	 * @param right  the Vector3 to compare to
	 * @return max |difference|
	 */
	public final float maxDistance(Vector3 right)
	{
		float dx = x-right.x;
		float dy = y-right.y;
		float dz = z-right.z;
		return Math.max(Math.max(Math.abs(dx), Math.abs(dy)), Math.abs(dz));
	}
}
