import javax.microedition.lcdui.Graphics;

/**
 * A timed layer of the demo that is updated and painted while the
 *  current time lies within its start time and duration.
 */
public abstract class Layer2
{
  public MainCanvas canvas;
  public int width;
  public int height;
  public boolean visible;
  public int startTime;
  public int duration;
  public int lastUpdate;

  
  public Layer2(MainCanvas _canvas, int _startTime, int _duration)
  {
    canvas = _canvas;
		startTime = _startTime;
		duration = _duration;
		// The size is read once, at construction.
		width = canvas.getWidth();
		height = canvas.getHeight();

		visible = false;
		
		// Starts at zero, so the first throttled update compares against time 0.
		lastUpdate = 0;
  }
  
  
  public abstract void update(int time);
  

  public abstract void paint(Graphics g);
}
