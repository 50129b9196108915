package javax.microedition.m3g;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone's M3G renderer, which MicroEmulator lacks. Nothing is drawn in 3D:
 * render draws into the bound Graphics the world's Background image at the viewport's corner,
 * then each Sprite3D child's image centred in the viewport.
 */
public class Graphics3D
{
	private static Graphics3D instance;

	private Graphics target;
	private int viewportX, viewportY, viewportWidth, viewportHeight;

	public static Graphics3D getInstance()
	{
		if (instance == null) instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target)
	{
		this.target = (Graphics)target;
	}

	public void releaseTarget()
	{
		target = null;
	}

	public void setViewport(int x, int y, int width, int height)
	{
		viewportX = x;
		viewportY = y;
		viewportWidth = width;
		viewportHeight = height;
	}

	public void render(World world)
	{
		if (target == null) throw new IllegalStateException("no target bound");
		if (world.background != null && world.background.image != null)
			target.drawImage(world.background.image.image, viewportX, viewportY, Graphics.LEFT | Graphics.TOP);
		for (Enumeration e = world.children.elements(); e.hasMoreElements();)
		{
			Object child = e.nextElement();
			if (child instanceof Sprite3D && ((Sprite3D)child).image.image != null)
				target.drawImage(((Sprite3D)child).image.image, viewportX + viewportWidth / 2,
						viewportY + viewportHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
