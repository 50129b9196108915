package javax.microedition.m3g;

/**
 * Stand-in for M3G's Light: keeps its colour and intensity; nothing is lit.
 */
public class Light extends Node
{
	int color = 0xFFFFFF;
	float intensity = 1;

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
	}

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}
}
