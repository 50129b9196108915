/*
 * Checks the arithmetic the layers rest on against numbers worked by hand: integer curve
 * interpolation, max-norm vector scaling, arc cosine, marker-driven visibility, wrapped tiling and
 * flock separation. Tests that create lcdui images or layers call Phone.setUp first, so the
 * emulated device is up; the pure-math tests skip it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** The rules that the layers rest on. */
public class RulesTest {
  @Test
  public void curveInterpolatesInIntegersFromItsImplicitOrigin() {
    Curve curve = new Curve();
    curve.addKeyframe(100, 50);
    curve.addKeyframe(200, -50);
    // From the origin to (100, 50): 50 * 40 / 100 = 20; halfway from 50 to -50 is 0; at 199 the
    // integer step gives 50 - 99 = -49.
    assertEquals(20, curve.valueAt(40));
    assertEquals(50, curve.valueAt(100));
    assertEquals(0, curve.valueAt(150));
    assertEquals(-49, curve.valueAt(199));
    assertEquals("past the last key", -50, curve.valueAt(500));
    // Time 0 throws an ArrayIndexOutOfBoundsException, so any caller must sample from 1.
    try {
      curve.valueAt(0);
      fail("0 reads before the first slot; callers sample from 1");
    } catch (ArrayIndexOutOfBoundsException expected) {
    }
  }

  @Test
  public void vector3NormsScaleByTheLargestComponent() {
    Vector3 v = new Vector3(6, -3, 2);
    // The largest component is 6 > 3, so every component is scaled by 3 / 6; a limit of 10 leaves
    // the vector alone; normalizeMaxNorm(6) doubles it back.
    v.limitMaxNorm(3);
    assertVector(3, -1.5f, 1, v);
    v.limitMaxNorm(10);
    assertVector(3, -1.5f, 1, v);
    v.normalizeMaxNorm(6);
    assertVector(6, -3, 2, v);
    // The per-axis gaps to (1, -1, 0) are 5, 2 and 2; the largest, 5, is the distance.
    assertEquals(5, v.maxDistance(new Vector3(1, -1, 0)), 0);
    v.normalize();
    assertEquals(1, Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z), 1e-6);
    // (4, 4, 4) - (1, 2, 3) = (3, 2, 1), and scaling by 2 then dividing by 2 must restore it.
    Vector3 d = new Vector3(4, 4, 4).subtract(new Vector3(1, 2, 3));
    d.scale(2);
    d.divide(2);
    assertVector(3, 2, 1, d);
  }

  private void assertVector(float x, float y, float z, Vector3 v) {
    assertEquals(x, v.x, 1e-6);
    assertEquals(y, v.y, 1e-6);
    assertEquals(z, v.z, 1e-6);
  }

  @Test
  public void arcCosineFollowsMathAcrossItsRange() {
    // The step 0.125 is exact in binary, so the 17 samples include both -1 and 1.
    for (double x = -1; x <= 1; x += 0.125)
      assertEquals("acos " + x, Math.acos(x), ArcFunctions.acos(x), 1e-4);
    assertTrue(Double.isNaN(ArcFunctions.acos(1.5)));
  }

  @Test
  public void imageLayerFlipsOneMarkerAnUpdateAndShowsWithinItsWindow() {
    Phone.setUp();
    ImageLayer layer = new ImageLayer(new MainCanvas(), 1000, 500);
    // The window runs from 1000 to 1500. The markers at 1100 and 1200 each flip hidden, and the
    // sentinel Integer.MAX_VALUE is never reached, so markIndex stops at 2.
    layer.load("/textures/1.png", 0, 0, 0, null, null, new int[] {1100, 1200, Integer.MAX_VALUE}, false);
    layer.update(999);
    assertFalse(layer.visible);
    layer.update(1000);
    assertTrue(layer.visible);
    assertFalse(layer.hidden);
    layer.update(1300);
    // One update handles only one marker, so the second waits for the next update.
    assertTrue("both markers passed, one flip", layer.hidden);
    layer.update(1301);
    assertFalse(layer.hidden);
    layer.update(1500);
    assertTrue(layer.visible);
    layer.update(1501);
    assertFalse(layer.visible);
    assertEquals(2, layer.markIndex);
  }

  @Test
  public void tiledLayerCoversTheScreenWhereverItsOffsetWraps() {
    Phone.setUp();
    MainCanvas canvas = new MainCanvas();
    TiledLayer tiles = new TiledLayer(canvas, 0, 100000);
    // The offsets grow at 40 and 60 px a second: at 1234 ms, 1234 * 40 / 1000 = 49 and 74. The
    // strip has no vertical speed and sits at y 192.
    tiles.load("/textures/chesstile.jpg", 40, 60, 0, false);
    TiledLayer strip = new TiledLayer(canvas, 0, 100000);
    strip.load("/textures/parallax_1.png", 40, 0, 192, false);
    for (int time : new int[] {0, 1234, 5000, 99999}) {
      tiles.update(time);
      assertEquals(time * 40 / 1000, tiles.offsetX);
      assertEquals(time * 60 / 1000, tiles.offsetY);
      strip.update(time);
      Image image = Image.createImage(240, 320);
      tiles.paint(image.getGraphics());
      int[] pixels = Phone.pixels(image);
      // Every 7th pixel must be tile colour, whatever the wrapped offset.
      for (int i = 0; i < pixels.length; i += 7)
        assertTrue("tile gap at " + time, Phone.near(0x7E7E7E, pixels[i]));
      image = Image.createImage(240, 320);
      image.getGraphics().setColor(0);
      image.getGraphics().fillRect(0, 0, 240, 320);
      strip.paint(image.getGraphics());
      pixels = Phone.pixels(image);
      for (int x = 0; x < 240; x++) {
        assertEquals(0xA0522D, Phone.at(pixels, x, 192));
        assertEquals(0xA0522D, Phone.at(pixels, x, 319));
        assertEquals("a strip is one row of tiles", 0, Phone.at(pixels, x, 191));
      }
    }
  }

  @Test
  public void spriteFlockPushesOverlapsApartThenMovesAlongTheCentre() {
    Phone.setUp();
    Image frame = Image.createImage(20, 20);
    // Two sprites 4 px apart with radius 6: each moves 4 px, to 12 px apart, then 5% of its
    // offset from the centre (100, 100) toward it, or with true away from it.
    int[][] expected = {{96, 107}, {95, 108}};
    for (int away = 0; away < 2; away++) {
      SpriteFlock flock = new SpriteFlock(100, 100, 6, 2);
      Sprite onCentre = new Sprite(frame), beside = new Sprite(frame);
      onCentre.setRefPixelPosition(100, 100);
      beside.setRefPixelPosition(104, 100);
      flock.setSprites(new Sprite[] {onCentre, beside});
      // setSprites orders the sprites farthest from the centre first.
      assertSame("the farthest first, so the nearest draws on top", beside, flock.sprites[0]);
      flock.step(100, away == 1);
      assertEquals(expected[away][0], onCentre.getRefPixelX());
      assertEquals(expected[away][1], beside.getRefPixelX());
      assertEquals(100, beside.getRefPixelY());
    }
    // Two sprites on one spot are pushed 12 px apart along x, then 5% toward the centre.
    SpriteFlock flock = new SpriteFlock(100, 100, 6, 2);
    Sprite one = new Sprite(frame), two = new Sprite(frame);
    one.setRefPixelPosition(100, 100);
    two.setRefPixelPosition(100, 100);
    flock.setSprites(new Sprite[] {one, two});
    flock.step(100, false);
    // With the integer pull toward the centre, the pair ends 11 px apart with positions summing to
    // 199, not an exact 12 and 200.
    assertEquals(199, one.getRefPixelX() + two.getRefPixelX());
    assertEquals(11, Math.abs(one.getRefPixelX() - two.getRefPixelX()));
    assertEquals(100, one.getRefPixelY());
  }
}
