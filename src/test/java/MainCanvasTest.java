import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What MainCanvas.render draws beside the layers: the loading logo, the error overlay, the frame rate. */
public class MainCanvasTest {
  MainCanvas canvas;

  @Before
  public void setUp() {
    Phone.setUp();
    canvas = new MainCanvas();
  }

  @After
  public void tearDown() {
    MainCanvas.overlayText = null;
    MainCanvas.showFps = false;
  }

  int[] render() {
    return Phone.rendered(canvas);
  }

  @Test
  public void loadingLogoBarsGrowWithProgress() {
    // Blocks of 10 px on 240x320; the left bar's top is at 320 - 40 - 4 * (fade / 10).
    canvas.fade = 10;
    int[] start = render();
    canvas.fade = 100;
    int[] done = render();
    assertEquals(0xFFFFFF, Phone.at(start, 15, 280));
    assertEquals(0x000000, Phone.at(start, 15, 250));
    assertEquals(0xFFFFFF, Phone.at(done, 15, 250));
    assertEquals(0x000000, Phone.at(done, 15, 230));
    // The base and the middle bars stay as they are.
    assertEquals(0xFFFFFF, Phone.at(start, 75, 305));
    assertEquals(0xFFFFFF, Phone.at(done, 35, 285));
  }

  @Test
  public void layerErrorScrollsAcrossTheTop() {
    canvas.loaded = true;
    canvas.effects = new Vector();
    VideoLayer video = new VideoLayer(canvas, 0, 1000);
    video.load("/missing.pro");
    assertTrue(MainCanvas.overlayText.startsWith("video.init "));

    canvas.startTime = System.currentTimeMillis();
    int[] first = render();
    canvas.startTime -= 1000;
    int[] later = render();
    assertTrue(lit(first, 0, 240) > 100);
    assertEquals(0, Phone.at(first, 120, 200));
    // The text moves 1 px left per 10 ms: a second later it stands 100 px further left.
    int shift = 0;
    while (shift < 200 && !shiftedLeft(first, later, shift)) shift++;
    assertEquals(100, shift, 2);
  }

  private boolean shiftedLeft(int[] first, int[] later, int shift) {
    for (int y = 0; y < 20; y++)
      for (int x = 0; x + shift < 240; x++)
        if (Phone.at(later, x, y) != Phone.at(first, x + shift, y)) return false;
    return true;
  }

  @Test
  public void frameRateIsDrawnTopRightEveryTwentyFrames() {
    canvas.loaded = true;
    canvas.effects = new Vector();
    assertEquals(0, lit(render(), 200, 240));
    MainCanvas.showFps = true;
    canvas.frameCounter = 1;
    canvas.fpsWindowStart = System.currentTimeMillis() - 1000;
    assertTrue(lit(render(), 200, 240) > 10);
    assertEquals(2, canvas.frameCounter);
    assertEquals("not on the frames between", 0, lit(render(), 200, 240));
  }

  /** The pixels that are not black in the top 20 rows, from column x0 to x1. */
  private int lit(int[] pixels, int x0, int x1) {
    int count = 0;
    for (int y = 0; y < 20; y++)
      for (int x = x0; x < x1; x++)
        if (Phone.at(pixels, x, y) != 0) count++;
    return count;
  }
}
