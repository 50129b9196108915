/*
 * Shows a banner image at the top right and reveals it downward over time: update() grows the clip
 * height by 20 pixels once per second of playing time, and paint() draws the image through that
 * clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerLayer extends Layer2
{
	public Image bannerImage;
	public int bannerX;
	public int bannerY;
	public int bannerHeight = 24;
	public int nextGrowTime;
	
	public BannerLayer(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
		nextGrowTime = startTime + 1000;
	}
	
	
	public final void prepare()
	{
		String textureFilename = "/textures/shoutouts.png";
		try
		{
			bannerImage = Image.createImage(textureFilename);
		}
		catch(Exception x)
		{
			System.out.println("Unable to load texture " + textureFilename);
		}
		
		bannerX = width-10;
		bannerY = 10;
	}
	
	
	public final void update(int time)
	{
		if(time < startTime || time > startTime+duration)
		{
			visible = false;
			return;
		}
		
		visible = true;
		
		// Each call adds at most one step. With a start of 0, the height is 44 after time 1000 and
		// 64 after time 2000.
		if(time > nextGrowTime)
		{
			bannerHeight += 20;
			nextGrowTime += 1000;
		}
	}
	
	
	public final void paint(Graphics g)
	{
		if(!visible)  return;

		g.setClip(0,0,width,bannerHeight);
		if(bannerImage != null)
			g.drawImage(bannerImage,bannerX,bannerY,Graphics.RIGHT|Graphics.TOP);
		// Resets the clip to the full layer so that later drawing with this Graphics is not cut
		// off.
		g.setClip(0,0,width,height);
	}
}
