/*
 * Draws an image with a random sideways jitter on each row. load() copies the image's ARGB pixels.
 * update() writes them into the canvas's shared pixelBuffer with the rows shifted. paint() draws
 * that buffer with alpha at the position set in load().
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaveLayer extends Layer2
{
	public Image image;
	public int[] texturePixels;
	public int textureWidth;
	public int textureHeight;
	public int drawX;
	public int drawY;
	public Random random;
	
	public WaveLayer(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
	}
	
	
	public final void load(String filename, int x0, int y0, boolean alignRight)
	{
		random = new Random();
		drawX = x0;
		drawY = y0;
		try
		{
			image = Image.createImage(filename);
			textureWidth = image.getWidth();
			// With alignRight set, x0 marks the image's right edge rather than its left.
			if(alignRight)  drawX -= textureWidth;
			textureHeight = image.getHeight();
			texturePixels= new int[textureWidth*textureHeight];
			image.getRGB(texturePixels, 0, textureWidth, 0, 0, textureWidth, textureHeight);
		}
		catch(Exception x)
		{
			System.out.println("could not set up tex");
			x.printStackTrace();
		}
		
		System.out.println("canvas " + width + "x" + height + ", texture " + textureWidth + "x" + textureHeight);
	}
	
	
	public final void update(int time)
	{
		if(time < startTime || time > startTime+duration)
		{
			visible = false;
			return;
		}
		
		visible = true;
		
		int i = 0;
		// Math.sin works in radians, so time%360 is used as a radian angle, giving a factor
		// between -1 and 1.
		double disp = Math.sin(time%360);
		for(int y = 0; y < textureHeight; y++)
		{
			int offset = 0;
			// Rows shift only on even times and never the first or last row. The shift, which is
			// the factor times a value from 0 to 15 truncated toward zero, lies between -15 and 15
			// and moves the row sideways in the flat buffer.
			if(time%2 == 0 && y > 0 && y < textureHeight-1)
				offset = (int)(disp * random.nextInt(16));
			
			for(int x = 0; x < textureWidth; x++)
			{
				int c = texturePixels[i];
				int a = ((c >> 24) & 0xFF);
				int r = ((c >> 16) & 0xFF);
				int g = ((c >> 8) & 0xFF);
				int b = c & 0xFF;
				
				//repack the channels, shifted by the row offset
				canvas.pixelBuffer[i+offset] = (a<<24) + (r<<16) + (g<<8) + b;
				
				i++;
			}
		}
	}
	
	
	public final void paint(Graphics g)
	{
		if(!visible)  return;

		// The scan length of textureWidth reads the buffer as an image of the texture's size, and
		// true makes drawRGB use the alpha channel.
		g.drawRGB( canvas.pixelBuffer, 0 , textureWidth, drawX, drawY, textureWidth, textureHeight, true);
	}
}
