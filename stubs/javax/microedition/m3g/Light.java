package javax.microedition.m3g;

/**
 * Stand-in for M3G's Light: nothing is lit, so its colour and intensity are not kept.
 */
public class Light extends Node
{
	public void setColor(int rgb)
	{
	}

	public void setIntensity(float intensity)
	{
	}
}
