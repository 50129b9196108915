public final class ArcFunctions
{
    public ArcFunctions()
    {
    }

    public static double acos(double X) // Inverse Cosine
    {
        double lim = asin(X);
        if (lim == Double.NaN)
        {
            return lim;
        }
        // acos(x) = π/2 - asin(x).
        return PI / 2 - lim;
    }

    private static double asin(double X) //Inverse Sine
    {
        // Error Checking
        if ((X < -1) || (X > 1))
        {
            // Inputs outside [-1, 1] return NaN.
            return Double.NaN;
        }
        // The endpoints are answered directly because x / sqrt(1 - x²) would divide by zero there.
        if (X == -1)
        {
            return -PI / 2;
        }
        if (X == 1)
        {
            return PI / 2;
        }
        return atanApprox(X / Math.sqrt(1 - (X * X)));
    }

    private static double atanApprox(double x)
    {
        // Check if x < 1, as approx valid ONLY when x < 1
        boolean negate = false;
        // atan is odd, so this works on |x| and negates the result at the end.
        if (x < 0)
        {
            x = -x;
            negate = true;
        }
        boolean flip = false;
        // For x > 0, atan(x) = π/2 - atan(1/x), which keeps x ≤ 1.
        if (x > 1)
        {
            x = 1 / x;
            flip = true;
        }

        // Shift x down until it is no larger than pi / 12
        int lim = 0;
        double lim30 = PI / 12;
        while( x > lim30)
        {
            // atan(x) = π/6 + atan((x√3 - 1)/(x + √3)). Each pass removes 30° until the series
            // range is reached.
            x = ((x * Math.sqrt(3)) - 1) * (1.0 / (x + Math.sqrt(3)));
            lim ++;
        }

        // Algorithm only works within this interval
        double xSqr = x * x;
        double res = 0.55913709 / (xSqr + 1.4087812);
        res = res + 0.60310579;
        res = res - xSqr * 0.05160454;
        res = res * x;

        // each shift took off 30 degrees, add them back
        for (; lim > 0; lim--)
        {
            res += PI / 6;
        }

        // correct for the two alternative transformations
        if (flip)
        {
            res = PI / 2 - res;
        }
        if (negate)
        {
            res = -res;
        }

        return res;
    }

    private static final double PI = 3.141592653589793d;
}
