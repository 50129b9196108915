package javax.microedition.m3g;

/**
 * Stand-in for the phone's M3G (JSR 184) renderer, which MicroEmulator lacks: the base of the
 * scene objects. The scene has no animation tracks, so animate changes nothing.
 */
public abstract class Object3D
{
	public int animate(int time)
	{
		return 0;
	}
}
