import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexArray;

import org.junit.Before;
import org.junit.Test;

/** Part 1 as MainCanvas builds it, each layer driven through the loop's update and render at chosen times. */
public class PartOneTest {
  MainCanvas canvas;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    MainCanvas.titleImage = Image.createImage(1, 1);
    canvas = PartZeroTest.build(1);
  }

  @Test
  public void eachLayerShowsInItsWindow() {
    PartZeroTest.assertScreens(canvas, new int[][] {
      {100500, 120, 100, 0x008080},   // the scene over its background
      {100500, 10, 310, 0xDC143C},    // splatter_prostylecorp
      {110000, 230, 310, 0xFF00FF},   // splatter_inyourface
      {110000, 10, 310, -0xDC143C},
      {126000, 120, 100, 0x7E7E7E},   // chesstile over the whole screen
      {126000, 10, 310, 0x808000},    // sfc_left, sfc_right, sfc_1..4 in turn
      {126000, 230, 310, 0x6B8E23},
      {126000, 220, 200, 0xFFFF00},
      {127500, 220, 200, 0xADFF2F},
      {129500, 20, 200, 0x7FFF00},
      {131500, 220, 200, 0x7CFC00},
      {136000, 120, 100, -0x7E7E7E},  // the laser from 133564
      {136000, 10, 310, 0xFF1493},    // splatter_onetwothree
      {151000, 120, 160, 0x9370DB},   // the zoom's sprites, centred
      {151000, 60, 160, 0xCD5C5C},
      {152500, 50, 20, 0xFFDAB9},     // ps_location blinks from 2 s into the zoom
      {153500, 50, 20, -0xFFDAB9},
      {168760, 120, 20, 0x87CEEB},    // the banner, revealed 24 px deep, then 20 px a second
      {168760, 120, 40, -0x87CEEB},
      {169300, 120, 40, 0x87CEEB},
      {169300, 120, 60, -0x87CEEB},
      {170300, 120, 60, 0x87CEEB},
    });
    assertNull("the scene clears the title, so no part follows", MainCanvas.titleImage);
  }

  @Test
  public void laserSpinsADegreeAMillisecondAfterItsYaw() {
    LaserLayer laser = PartZeroTest.layer(canvas, LaserLayer.class);
    Texture2D wall = laser.wallMesh.getAppearance(0).getTexture(0);
    assertNotNull(wall);
    assertSame(wall, laser.laserMesh.getAppearance(0).getTexture(0));

    laser.update(133560 + 90);
    VertexArray up = new VertexArray(1, 3, 2);
    up.set(0, 1, new short[] {0, 1000, 0});
    float[] out = new float[4];
    laser.laserTransform.transform(up, out, false);
    // 90 degrees about x after the yaw of 10 about z.
    assertEquals(-1000 * Math.sin(Math.toRadians(10)), out[0], 0.5);
    assertEquals(0, out[1], 0.5);
    assertEquals(1000 * Math.cos(Math.toRadians(10)), out[2], 0.5);
  }

  @Test
  public void infZoomShrinksEachSpriteThenSwapsItForTheNext() {
    InfZoom zoom = PartZeroTest.layer(canvas, InfZoom.class);
    int t = zoom.startTime;
    zoom.update(t + 3000);
    assertEquals("scale 100 after 60 steps of 1%", 0, zoom.current);
    zoom.update(t += 3050);
    assertEquals("under scale 100 the first sprite goes", 1, zoom.current);
    assertNull(zoom.sprites[0]);
    // The second waits 5000 ms more, the others none.
    zoom.update(t + 5000 + 3000);
    assertEquals(1, zoom.current);
    zoom.update(t += 5000 + 3050);
    assertEquals(2, zoom.current);
    zoom.update(t += 3050);
    zoom.update(t += 3050);
    assertEquals(4, zoom.current);
    int[] screen = PartZeroTest.frame(canvas, t + 100);
    assertTrue("the last sprite stays", Phone.near(0x9370DB, Phone.at(screen, 120, 160)));
    assertEquals(0, Phone.at(screen, 70, 160));
  }
}
