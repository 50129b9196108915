/*
 * Draws one image for a time window, moved along optional x and y curves, blinked on and off at
 * marker times, optionally shaken and drawn over a black screen. load sets the layer up, update
 * sets visibility and position from the demo time, and paint draws from that state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLayer extends Layer2 {

  public Image image;
  public int x;
  public int y;
  public int anchor;
  public Curve xKeys;
  public Curve yKeys;
  public int shakeAmount;
  public int[] markers;
  public int markIndex;
  public boolean hidden;
  public boolean clearFirst;

  public ImageLayer(MainCanvas parent, int timeStart, int duration)
  {
    super(parent, timeStart, duration);
  }

  public final void load(String imgName, int x, int y, int anchor, Curve xKeys, Curve yKeys, int[] markers, boolean clearFirst) {
    this.markers = markers;
    try {
      image = Image.createImage(imgName);
    } catch (Exception e) {
      System.out.println("Unable to load texture " + imgName);
    }
    this.x = x;
    this.y = y;
    this.xKeys = xKeys;
    this.yKeys = yKeys;
    this.anchor = anchor;
    this.clearFirst = clearFirst;
  }

  public final void update(int time) {
   
    // Each call passes at most one marker, even outside the window, and each marker passed flips
    // hidden. The marker arrays built in MainCanvas end with Integer.MAX_VALUE, so the index stops
    // there.
    if((markers != null) && (time > markers[markIndex]))
    {
      ++markIndex;
      hidden = !hidden;
    }

    if((time >= startTime) && (time <= startTime + duration))
    {
      visible = true;
      if(xKeys != null)
        x = xKeys.valueAt(time - startTime + 1);
      if(yKeys != null)
        y = yKeys.valueAt(time - startTime + 1);
    }
    else visible = false;
  }

  public final void paint(Graphics g)
  {
    if(!visible || hidden) return;

    int shakeVal = 0;

    if(shakeAmount > 0)
    {
      // Alternates between 0 and shakeAmount every 50 ms, with the same offset on both axes.
      shakeVal = (((int) System.currentTimeMillis() / 50) & 1) * shakeAmount;
    }

    if(clearFirst) {
      g.setColor(0x000000);
      g.fillRect(0, 0, width, height);
    }
    if(image != null)
      g.drawImage(image,  x  + shakeVal, y + shakeVal, anchor);
    else
    {
      g.setColor(0xffffff);
      g.fillRect(0, 0, width, height);
    }
  }
}
