/*
 * Runs the whole demo on one thread. It loads the music and builds the current part's list of
 * Layer2 effects. Each pass then updates every layer with the demo time, drops layers whose window
 * has ended, and renders and flushes the back buffer. When a part's list empties, it shows
 * titleImage, builds the next part and waits; once no title is left, it shows the credits and
 * quits. Layers can draw into the shared pixelBuffer and set needsBlit. Until loaded is set,
 * setFadeAndDraw draws a growing loading logo.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final public class MainCanvas extends GameCanvas implements Runnable {
  public int fade;
  public boolean loaded;
  public int width, height;
  public int[] pixelBuffer;
  public boolean needsBlit;
  public boolean finished;
  public Vector effects;
  public Graphics backBuffer;
  public Player music;
  public VolumeControl volume;
  public int volumeLevel = 100;
  /**
   * Demo time: ms since startTime by the system clock when useWallClock is set, else the music
   * player's media time. Every layer's start and end times are measured on this clock.
   */
  public final int currentTime() {
  	return useWallClock ?
  			(int)(System.currentTimeMillis() - startTime) :
  				(int)music.getMediaTime();
  }
  public long startTime;
  public long seedCount;
  /**
   * A different seed at each call: the clock plus the number of earlier calls, so calls within
   * one millisecond differ too.
   */
  public final long seed() {
    return System.currentTimeMillis() + seedCount++;
  }
  /**
   * Static. While non-null, an emptied effect list leads to another part instead of the credits.
   * Part 0 loads it and SceneLayer.update clears it, so part 1 is the last.
   */
  public static Image titleImage;
  public static String overlayText;
  public int partIndex;
  
  public static boolean useWallClock = true;
  public static boolean showFps = false;
  /**
   * Demo time at which a newly built part starts running; set when the previous part's list
   * empties.
   */
  public int nextPartTime = Integer.MAX_VALUE;
  public long frameCounter;
  public long fpsWindowStart;
  public long fpsWindowEnd;
  
  public MainCanvas() {
    super(true);
    setFullScreenMode(true);

    this.width = getWidth();
    this.height = getHeight();
    // One ARGB int per screen pixel, with rows width apart. Layers fill it, and render draws it
    // with alpha when needsBlit is set.
    this.pixelBuffer = new int[width * height];
    this.backBuffer = getGraphics();
  }
  
  public final void run() {
    try {
      // Keep the backlight on, every 15 seconds
      Class.forName("com.nokia.mid.ui.DeviceControl");
      final TimerTask timerTask = new TimerTask() {
        public final void run() {
          DeviceControl.setLights(0, 100);
        }
      };
      
      final Timer timer = new Timer();
      timer.schedule(timerTask, 15000, 15000);
      
    } catch (ClassNotFoundException e) {
    }

    try {
      // Any failure here, such as a missing resource or a format the device can't play, is caught
      // below. music or volume may then stay null; the start call further down then throws and is
      // caught, and the volume keys check volume for null.
      music = Manager.createPlayer(getClass().getResourceAsStream("/kickass_music.awb"), "audio/wb-amr");
      music.prefetch();
      volume = (VolumeControl)music.getControl("VolumeControl");
      volume.setLevel(volumeLevel);
    } catch (Exception e) {
      useWallClock = true;
      System.out.println("Loading music: " + e);
    }
    
    // Loading progress: fade 10 now, further steps inside buildEffects for part 0, then 100 once
    // it is built.
    setFadeAndDraw(10);
    
    effects = buildEffects(partIndex);
    
    setFadeAndDraw(100);

    // Must come after loading; until then render only draws the logo.
    loaded = true;

    // If music is null or fails to start, the demo falls back to the wall clock.
    try {
      music.start();
    } catch (Exception e) {
      useWallClock = true;
    }
    // Set right after playback starts, so the wall clock reads about 0 when the music begins.
    startTime = System.currentTimeMillis();
    int oldTime = currentTime();

    while(!finished)
    {
      final int newTime = currentTime();
      // size() is read on every pass because removals shrink the list.
      for (int i = 0; i < effects.size(); ++i) {
        final Layer2 e = (Layer2) effects.elementAt(i);
        if (e != null) {
          e.update(newTime);
          
          // A layer stays in the list until the demo time passes startTime + duration; System.gc
          // is requested after each removal.
          if (newTime > e.startTime + e.duration) {
            effects.removeElement(e);
            // The next layer has moved into index i; it is updated this frame too.
            --i;
            System.gc();
          }
        }
      }
      
      if (effects.size() == 0) {
        if(titleImage != null)
        {
          // Part 0's last layers end at 83483 + 12523 = 96006, so the list empties just after
          // that. The next part then begins about 4172 ms later, near part 1's first start time of
          // 100178.
          nextPartTime = newTime + 4172;
          backBuffer.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
          flushGraphics();
          System.out.println("Loading part " + (partIndex + 1) + ", next begins at " + nextPartTime);
          partIndex++;
          // Dropping the old list before System.gc lets its layers be collected before the next
          // part's images are loaded.
          effects = null;
          System.gc();
          effects = buildEffects(partIndex);
          // Time spent in buildEffects counts toward the wait, which polls every 100 ms.
          while(currentTime() < nextPartTime)
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          // Skips rendering and key handling for this pass; the next pass updates the new layers.
          continue;
        }
        else
        {
          // Reached after part 1, since its SceneLayer cleared titleImage. The credits image stays
          // up for 5 seconds before the app quits.
          effects = null;
          try {
            Image credz = Image.createImage("/textures/credits.png");
            backBuffer.drawImage(credz, 0, 0, Graphics.LEFT | Graphics.TOP);
            flushGraphics();
            Thread.sleep(5000);
          } catch (Exception e) {
            e.printStackTrace();
          }
          System.out.println("Bye bye");
          AsmDemo.quit();
          return;
        }
      }
      
      // While a video plays, this loop draws and flushes nothing; every 50 ms it only updates
      // layers and reads keys.
      if(VideoLayer.playing) {
        try {
          Thread.sleep(50);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // If less than 10 ms of demo time has passed since the last frame, the loop sleeps 10 ms
        // before rendering.
        if(newTime - oldTime < 10) {
          try {
            Thread.sleep(10);
            Thread.yield();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        render(backBuffer);
        flushGraphics();
      }
      oldTime = newTime;
      // Left lowers the volume by 10 and right raises it by 10, within the control's 0 to 100.
      final int keystates = getKeyStates();
      if ((keystates & LEFT_PRESSED) != 0 && volume != null) {
        // Keys are read once per pass, so a held key changes the level by 10 on each frame.
        // volumeLevel takes setLevel's return value, which is the level actually applied.
        volumeLevel = volume.setLevel(volumeLevel - 10);
      } else if ((keystates & RIGHT_PRESSED) != 0 && volume != null) {
        volumeLevel = volume.setLevel(volumeLevel + 10);
      }
    }
  }

  /**
   * Draws a frame into g, the off-screen buffer. The system's repaints, which MicroEmulator makes at
   * every flushGraphics, go to GameCanvas.paint and show the flushed buffer, so the title and the
   * credits stay on screen.
   */
  public final void render(Graphics g) {
    // The screen is cleared to black on every frame, so nothing drawn earlier, the fps figure
    // included, carries over.
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);

    if (!loaded) {
      g.setColor(0x000000);
      g.fillRect(0, 0, width, height);

      g.setColor(0xffffff);
      // Logo unit size. On a 240 x 320 screen, t = 10 and i = 4; at fade 100, os = 4 * 10 = 40, so
      // the outer bars rise 40 px. fade / 10 is integer division, so os changes only in steps of
      // 10 fade.
      int t = Math.max(width, height) / 32;
      final int i = (t << 2) / 10;
      int os = i * (fade / 10);
      g.fillRect(t, height - (t << 1), t * 7, t);
      g.fillRect(t * 3, height - (t << 2), t, t << 1);
      g.fillRect(t * 5, height - (t << 2), t, t << 1);
      g.fillRect(t, height - (t * 4 + os), t, (t << 1) + os);
      g.fillRect(t * 7, height - (t * 4 + os - t), t, (t << 1) + (os - t));

      return;
    }

    // Layers paint in list order, so later elements land on top, and buildEffects adds them back
    // to front. A layer that sets needsBlit gets pixelBuffer drawn right after it, before the next
    // layer paints.
    for (int i = 0; i < effects.size(); ++i) {
      ((Layer2) effects.elementAt(i)).paint(g);

      if (needsBlit) {
        g.drawRGB(pixelBuffer, 0, width, 0, 0, width, height, true);
        needsBlit = false;
      }
    }

    if(overlayText != null)
    {
      g.setColor(0xffffff);
      // Scrolls left 1 px per 10 ms and wraps after the text's own width. At time 2500 with a 200
      // px string, x = -(250 % 200) = -50.
      g.drawString(overlayText, -(((currentTime()/10) % (g.getFont().stringWidth(overlayText)))), 0, Graphics.LEFT | Graphics.TOP);
    }

    if (showFps) {
      String fpsString;
      // On every 20th frame, the rate is 20 frames over the elapsed ms: 20 frames in 1000 ms gives
      // 20000 / 1000 = 20. The figure is drawn only on that frame, since the next frame clears the
      // screen.
      if (frameCounter % 20 == 1) {
        fpsWindowEnd = System.currentTimeMillis();
        fpsString = "" + (int) (20000 / (fpsWindowEnd - fpsWindowStart));
        g.setColor(0x000000);
        Font f = g.getFont();
        g.fillRect(width - (f.stringWidth(fpsString) + 2), 0, f.stringWidth(fpsString) + 2, f.getHeight() + 2);
        g.setColor(0xffffff);
        g.drawString(fpsString, width, 0, Graphics.RIGHT | Graphics.TOP);
        fpsWindowStart = System.currentTimeMillis();
      }
      frameCounter++;
    }
  }

  /**
   * Builds the layer list for one part, with all times in demo-clock ms; any other index returns
   * an empty list. setFadeAndDraw is called only in part 0, which is built before loaded is set,
   * when render draws just the logo.
   */
  private Vector buildEffects(final int partIndex) {
    final Vector effects = new Vector();

    switch (partIndex) {
      case 0:
      {
        try {
          // Shown by the main loop between part 0 and part 1.
          titleImage = Image.createImage("/textures/title_bilde.jpg");
        } catch (IOException e1) {
          e1.printStackTrace();
        }

        final ImageLayer mixtape = new ImageLayer(this, 0, 16695);
        mixtape.load("/textures/mixtape.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null, null, false);
        setFadeAndDraw(15);
        effects.addElement(mixtape);

        final WaveLayer mixtape2 = new WaveLayer(this, 4032, 11000);
        mixtape2.load("/textures/mixtape2.png", 0, 0, false);
        setFadeAndDraw(25);
        effects.addElement(mixtape2);

        final FlatTunnel flatTunnel = new FlatTunnel(this, 16695, 16695);
        flatTunnel.setup(19008);
        setFadeAndDraw(40);
        effects.addElement(flatTunnel);

        final Curve curve = new Curve();
        // Keyframes on layer-relative time for the right-anchored x. With width 240, the right
        // edge starts at 360, reaches 240 by 2000 ms, holds until 7120 and is back at 360 by 9620,
        // the layer's duration.
        curve.addKeyframe(0, width + (width >> 1));
        curve.addKeyframe(2000, width);
        curve.addKeyframe(7120, width);
        curve.addKeyframe(9620, width + (width >> 1));
        curve.addKeyframe(65536, width + (width >> 1) + 1);

        final ImageLayer loveus = new ImageLayer(this, flatTunnel.startTime, 9620);

        // Offsets relative to the tunnel's start. The loop stops before the last entry, so the
        // Integer.MAX_VALUE end marker is kept. Both layers below share this array and the curve,
        // which ImageLayer only reads.
        final int[] blinkTimes = new int[] {0, 2008, 4016, Integer.MAX_VALUE};
        for (int i = 0; i < (blinkTimes.length - 1); ++i)
          blinkTimes[i] += flatTunnel.startTime;

        loveus.load("/textures/loveus.png", width, (height >> 1) - 5, Graphics.RIGHT | Graphics.VCENTER, curve, null,
        blinkTimes, false);

        final ImageLayer nothing = new ImageLayer(this, flatTunnel.startTime, 9620);
        nothing.load("/textures/nothing.png", width, (height >> 1) - 5,
                Graphics.RIGHT | Graphics.VCENTER, curve, null, blinkTimes, false);

        effects.addElement(loveus);
        effects.addElement(nothing);

        setFadeAndDraw(50);

        final VideoLayer video = new VideoLayer(this, 33990, 16695);
        video.load("/1.pro");
        effects.addElement(video);

        final Shards shards = new Shards(this, 50086, 16695);
        shards.prepare();
        setFadeAndDraw(60);

        final TiledLayer parallax1 = new TiledLayer(this, shards.startTime, shards.duration);
        parallax1.load("/textures/parallax_1.png", 40, 0, height - 128, false);

        final TiledLayer parallax3 = new TiledLayer(this, shards.startTime, shards.duration);
        parallax3.load("/textures/parallax_3.png", 10, 0, -1, true);

        // Back to front: parallax3, then the shards, then parallax1 on top.
        effects.addElement(parallax3);
        effects.addElement(shards);
        effects.addElement(parallax1);

        // morphing etc.
        final ImageLayer sitatBack = new ImageLayer(this, 66782, 12521);
        sitatBack.load("/textures/sitat_back.png", 0, 0, 0, null, null, null, false);

        effects.addElement(sitatBack);

        final Morpher morpher = new Morpher(this, sitatBack.startTime, sitatBack.duration);
        morpher.prepare();
        effects.addElement(morpher);
        System.out.println("added morpher");

        // Fills the rest of a 16695 ms slot after sitatBack: it starts at 66782 + 12521 = 79303
        // and lasts 16695 - 12521 = 4174 ms.
        final ImageLayer prostylePixel = new ImageLayer(this, sitatBack.startTime + sitatBack.duration, 16695 - sitatBack.duration);
        prostylePixel.load("/textures/prostyle_pixel.png", 0, 0, 0, null, null, null, false);

        effects.addElement(prostylePixel);

        final SpriteField spriteField = new SpriteField(this, 83483, 12523);
        spriteField.prepare();
        setFadeAndDraw(70);
        effects.addElement(spriteField);

        System.out.println("load overlays");
        // Each overlay starts shown and flips at every marker. overlay1 is shown from 83483,
        // hidden after 84005, shown again after 87652 and hidden after 88180. All six marker lists
        // share 87652, 91824 and 96007, so the overlays vanish one by one and return together.
        final ImageLayer overlay1 = new ImageLayer(this, spriteField.startTime, 12523);

        // These markers are absolute times, unlike blinkTimes above.
        overlay1.load("/textures/1.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
           new int[] {84005, 87652, 88180, 91824, 92339, 96007, 96502, Integer.MAX_VALUE}, false);

        final ImageLayer overlay2 = new ImageLayer(this, spriteField.startTime, 12523);

        overlay2.load("/textures/2.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {84520, 87652, 88694, 91824, 92865, 96007, 97039, Integer.MAX_VALUE}, false);

        final ImageLayer overlay3 = new ImageLayer(this, spriteField.startTime, 12523);

        overlay3.load("/textures/3.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {85050, 87652, 89222, 91824, 93367, 96007, 97555, Integer.MAX_VALUE}, false);

        final ImageLayer overlay4 = new ImageLayer(this, spriteField.startTime, 12523);

        overlay4.load("/textures/4.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {85564, 87652, 89745, 91824, 93912, 96007, 98089, Integer.MAX_VALUE}, false);

        final ImageLayer overlay5 = new ImageLayer(this, spriteField.startTime, 12523);

        overlay5.load("/textures/5.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {86045, 87652, 90219, 91824, 94400, 96007, 98589, Integer.MAX_VALUE}, false);

        final ImageLayer overlay6 = new ImageLayer(this, spriteField.startTime, 12523);

        overlay6.load("/textures/6.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {86598, 87652, 90775, 91824, 94948, 96007, 99355, Integer.MAX_VALUE}, false);

        final ImageLayer overlay7 = new ImageLayer(this, spriteField.startTime, 12523);
        // With no markers, this overlay is shown for its whole window, beneath the other overlays.
        overlay7.load("/textures/7.png", 0, 0, Graphics.LEFT | Graphics.TOP, null, null, null, false);

        System.out.println("add shitfacedstuff");
        final ImageLayer shitfaceMask = new ImageLayer(this, overlay1.startTime, 12523);

        // With no image name, paint fills the screen white. The layer hides after the first update
        // past 0, then shows for 100 ms after 83483, 87652 and 91824, when the overlays return.
        // The 96007 flash falls after the layer's end at 96006.
        shitfaceMask.load(null, 0, 0, 0, null, null, new int[] {0, 83483, 83583, 87652, 87752,
             91824, 91924, 96007, 96107, Integer.MAX_VALUE}, false);

        // The mask goes first, then overlay7 up to overlay1 on top.
        effects.addElement(shitfaceMask);
        effects.addElement(overlay7);
        effects.addElement(overlay6);
        effects.addElement(overlay5);
        effects.addElement(overlay4);
        effects.addElement(overlay3);
        effects.addElement(overlay2);
        effects.addElement(overlay1);
      }
      break;
      
      case 1:
        System.out.println("loadpart 1");
        final SceneLayer corpCubes = new SceneLayer(this, 100178, 25042);
        corpCubes.load("/2.style", "/textures/fysikk_bakgrunn4.png");
        effects.addElement(corpCubes);

        // Its 8347 ms window is followed directly by inYourFaceSplatter's.
        final ImageLayer prostyleSplatter = new ImageLayer(this, corpCubes.startTime, 8347);
        prostyleSplatter.load("/textures/splatter_prostylecorp.png", 0, height, Graphics.LEFT | Graphics.BOTTOM, null, null, null, false);
        effects.addElement(prostyleSplatter);

        final ImageLayer inYourFaceSplatter = new ImageLayer(this, corpCubes.startTime + 8347, 16695);
        inYourFaceSplatter.load("/textures/splatter_inyourface.png", width, height, Graphics.RIGHT | Graphics.BOTTOM, null, null, null, false);
        effects.addElement(inYourFaceSplatter);

        // Starts as corpCubes ends, at 100178 + 25042 = 125220. The four sfc images below take
        // turns at offsets 0, 2076, 4142 and 6228 within its 8298 ms.
        final TiledLayer chessTiles = new TiledLayer(this, corpCubes.startTime + corpCubes.duration, 8298);
        chessTiles.load("/textures/chesstile.jpg", 40, 60, 0, false);

        final ImageLayer sfcLeft = new ImageLayer(this, chessTiles.startTime, 8298);
        sfcLeft.load("/textures/sfc_left.png", 0, height, Graphics.LEFT | Graphics.BOTTOM, null, null, null, false);

        final ImageLayer sfcRight = new ImageLayer(this, chessTiles.startTime, 8298);
        sfcRight.load("/textures/sfc_right.png", width, height, Graphics.RIGHT | Graphics.BOTTOM, null, null, null, false);

        final ImageLayer sfc1right = new ImageLayer(this, chessTiles.startTime, 2076);
        sfc1right.load("/textures/sfc_1_right.png", width - 10, height - 110, Graphics.RIGHT | Graphics.BOTTOM, null, null, null, false);

        final ImageLayer sfc2right = new ImageLayer(this, chessTiles.startTime + 2076, 2076);
        sfc2right.load("/textures/sfc_2_right.png", width - 10, height - 110, Graphics.RIGHT | Graphics.BOTTOM, null, null, null, false);

        final ImageLayer sfc3left = new ImageLayer(this, chessTiles.startTime + 4142, 2076);
        sfc3left.load("/textures/sfc_3_left.png", 10, height - 110, Graphics.LEFT | Graphics.BOTTOM, null, null, null, false);

        final ImageLayer sfc4right = new ImageLayer(this, chessTiles.startTime + 6228, 2070);
        sfc4right.load("/textures/sfc_4_right.png", width - 10, height - 110, Graphics.RIGHT | Graphics.BOTTOM, null, null, null, false);

        effects.addElement(chessTiles);
        effects.addElement(sfcRight);
        effects.addElement(sfcLeft);
        effects.addElement(sfc1right);
        effects.addElement(sfc2right);
        effects.addElement(sfc3left);
        effects.addElement(sfc4right);

        final LaserLayer corp = new LaserLayer(this, 133564, 16695);
        corp.load("/3.corp");
        effects.addElement(corp);

        final ImageLayer splatterOneTwoThree = new ImageLayer(this, corp.startTime + 2040, 14695);
        splatterOneTwoThree.load("/textures/splatter_onetwothree.png", 0, height, Graphics.LEFT | Graphics.BOTTOM, null, null, null, false);
        effects.addElement(splatterOneTwoThree);

        final InfZoom infZoom = new InfZoom(this, 150260, 33392);
        infZoom.prepare();
        effects.addElement(infZoom);

        final ImageLayer psLocation = new ImageLayer(this, infZoom.startTime, 8000);
        // Relative to infZoom's start, the layer is hidden from the first update, shown at +2000,
        // hidden at +3000, shown at +4000, hidden at +5000, and shown from +6000 to its 8000 ms
        // end.
        psLocation.load(
          "/textures/ps_location.png", 38, 15, Graphics.LEFT | Graphics.TOP, null, null,
          new int[] {
            0, infZoom.startTime + 2000, infZoom.startTime + 3000, infZoom.startTime + 4000, infZoom.startTime + 5000,
            infZoom.startTime + 6000, Integer.MAX_VALUE},
          false
        );
        effects.addElement(psLocation);

        System.out.println("create credz");
        // Runs from 150260 + 18000 = 168260 to 183260, inside infZoom's window, which ends at
        // 183652.
        final BannerLayer credz = new BannerLayer(this, infZoom.startTime + 18000, 15000);
        System.out.println("credz " + credz);
        credz.prepare();
        effects.addElement(credz);

        break;
    }

    System.out.println("Returning effects");
    return effects;
  }

  /**
   * Draws and flushes at once on the calling thread, so the loading progress shows while
   * buildEffects is still working.
   */
  private void setFadeAndDraw(int fadeLevel) {
    fade = fadeLevel;
    render(backBuffer);
    flushGraphics();
  }
}
