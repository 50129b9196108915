/*
 * Plays a 3GPP video resource full screen while the time lies in the layer's window, by handing
 * the display to a separate empty canvas that serves as the video target. paint() starts playback
 * once. Once the time leaves the window, update() stops playback and gives the display back to the
 * main canvas. The static playing flag, shared by all instances, tells both methods which state
 * they are in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class VideoLayer extends Layer2
{
	public static boolean playing = false;

	public Player player;
	public VideoControl videoControl;
	public Canvas videoCanvas;


	public VideoLayer(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
	}


	public final void load(String filename)
	{
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(filename), "video/3gpp");
			// Prefetching in load() acquires the player's resources before the window opens.
			player.prefetch();

			videoControl = (VideoControl)player.getControl("VideoControl");

			videoCanvas = new Canvas()
			{
				public final void paint(Graphics g)
				{
				}
			};
			videoCanvas.setFullScreenMode(true);

			// In direct-video mode the video is drawn onto videoCanvas, whose own paint draws
			// nothing.
			videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, videoCanvas);
			try
			{
				videoControl.setDisplayFullScreen(true);
			}
			catch (MediaException e)
			{
				// If full screen is refused, the video is sized to the layer instead.
				videoControl.setDisplaySize(width, height);
			}
		}
		catch (Exception e)
		{
			canvas.overlayText = "video.init " + e;
		}
	}


	public final void update(int time)
	{
		if(time >= startTime && time <= startTime + duration)
		{
			visible = true;
			canvas.needsBlit = false;
		}
		else
		{
			visible = false;
			if(playing)
			{
				// If load() failed, nothing here changes, and playing stays true.
				if(videoControl == null)  return;
				videoControl.setVisible(false);
				try
				{
					player.stop();
					// The video plays once, so its player is released here.
					player.close();
				}
				catch (Exception e)
				{
					canvas.overlayText = "video.hide " + e;
				}
				playing = false;
				AsmDemo.getInstance().display.setCurrent(canvas);
			}
		}
	}
	
	
	public final void paint(Graphics g)
	{
		if(!visible || playing)
			return;

		if(videoControl == null)  return;
		AsmDemo.getInstance().display.setCurrent(videoCanvas);
		videoControl.setVisible(true);
		playing = true;

		// player.start() runs on its own thread, so paint() does not wait on it.
		new Thread(new Runnable()
		{
			public final void run()
			{
				try
				{
					player.start();
				}
				catch (MediaException e)
				{
					canvas.overlayText = "video.show " + e;
				}
			}
		}).start();

		// Replaces the canvas's shared pixel buffer with a new one the size of the layer.
		canvas.pixelBuffer = new int[width*height];
	}
}
