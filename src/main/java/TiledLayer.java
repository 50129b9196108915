/*
 * Scrolls a tiled image at a fixed speed in pixels per second, either over the whole screen or as
 * a single row at height tileY. load() reads the image and the settings, update() turns the time
 * into a scroll offset, and paint() draws the tiles starting from that offset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledLayer extends Layer2
{
	public Image tileImage;
	public int tileY;
	public int speedX;
	public int speedY;
	public int offsetX;
	public int offsetY;
	public int tileWidth;
	public int tileHeight;
	public boolean clearFirst;
	
	public TiledLayer(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
	}
	
	
	public final void load(String filename, int speedX, int speedY, int tileY, boolean clearFirst)
	{
		try
		{
			tileImage = Image.createImage(filename);
			tileWidth = tileImage.getWidth();
			tileHeight = tileImage.getHeight();
		}
		catch(IOException e)
		{
			System.out.println("Unable to load texture " + filename);
			tileImage = Image.createImage(1, 1);
		}

		this.speedX = speedX;
		this.speedY = speedY;
		this.tileY = tileY;
		this.clearFirst = clearFirst;
	}
	
	
	public final void update(int time)
	{
		if(time < startTime || time > startTime+duration)
		{
			visible = false;
			return;
		}
		
		visible = true;
		
		System.err.println("calc");
		// The offset comes from the absolute time rather than the time since startTime. For
		// example, speedX 30 at time 2500 gives 75 pixels.
		offsetX = time*speedX/1000;
		offsetY = time*speedY/1000;
		System.err.println("logic ok");
	}
	
	
	public final void paint(Graphics g)
	{
		if(!visible)  return;

		if(clearFirst)
		{
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		
		int xOffset = offsetX % tileWidth;
		int yOffset = offsetY % tileHeight;
		System.err.println("X is " + xOffset);

		// Starting one tile left of and above the wrapped offset keeps the screen edges covered.
		// For example, with 64-pixel tiles and an offset of 75, drawing starts at 11-64 = -53.
		int startX = xOffset - tileWidth;
		int startY = yOffset - tileHeight;

		// A tileY of 0 fills the whole screen; any other value draws one row of tiles at that y.
		if(tileY == 0)
		{
			for (int y1=startY; y1<=height; y1+=tileHeight)
			{
				for (int x1=startX; x1<=width; x1+=tileWidth)
				{
					g.drawImage(tileImage, x1, y1, Graphics.TOP|Graphics.LEFT);
				}
			}
		}
		else
		{
				for (int x1=startX; x1<=width; x1+=tileWidth)
				{
					g.drawImage(tileImage, x1, tileY, Graphics.TOP|Graphics.LEFT);
				}
		}
	}

}
