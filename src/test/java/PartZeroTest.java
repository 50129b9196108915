import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

/** Part 0 as MainCanvas builds it, each layer driven through the loop's update and render at chosen times. */
public class PartZeroTest {
  MainCanvas canvas;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    canvas = build(0);
  }

  static MainCanvas build(int part) throws Exception {
    MainCanvas canvas = new MainCanvas();
    Method build = MainCanvas.class.getDeclaredMethod("buildEffects", int.class);
    build.setAccessible(true);
    canvas.effects = (Vector) build.invoke(canvas, part);
    canvas.loaded = true;
    return canvas;
  }

  /** One pass of the demo loop at time: every layer updated, then the frame rendered. */
  static int[] frame(MainCanvas canvas, int time) {
    for (int i = 0; i < canvas.effects.size(); i++)
      ((Layer2) canvas.effects.elementAt(i)).update(time);
    return Phone.rendered(canvas);
  }

  int[] frame(int time) {
    return frame(canvas, time);
  }

  /** The part's first layer of the type. */
  static <T> T layer(MainCanvas canvas, Class<T> type) {
    for (int i = 0; i < canvas.effects.size(); i++)
      if (type.isInstance(canvas.effects.elementAt(i))) return type.cast(canvas.effects.elementAt(i));
    return null;
  }

  /**
   * Each row: time, x, y, and the placeholder colour of the layer that must show there, or, negated,
   * one that must not.
   */
  static void assertScreens(MainCanvas canvas, int[][] rows) {
    for (int[] row : rows) {
      int rgb = Phone.at(frame(canvas, row[0]), row[1], row[2]);
      assertEquals("at " + row[0] + " ms (" + row[1] + "," + row[2] + "): " + Integer.toHexString(rgb),
          row[3] >= 0, Phone.near(Math.abs(row[3]), rgb));
    }
  }

  @Test
  public void eachLayerShowsInItsWindow() {
    assertScreens(canvas, new int[][] {
      {1000, 150, 100, 0xFFA500},    // mixtape
      {1000, 60, 40, 0xFFA500},      // mixtape2 from 4032
      {5000, 60, 40, 0xFFD700},
      {17000, 150, 100, -0xFFA500},  // the tunnel from 16695
      {17000, 130, 140, -0xFF69B4},  // loveus and nothing hidden until 18703
      {19000, 130, 140, 0xFF69B4},
      {19000, 200, 155, 0x00FFFF},
      {21000, 130, 140, -0xFF69B4},  // and again from 20711
      {51000, 30, 30, 0x6A5ACD},     // parallax 3 and 1 around the shards
      {51000, 30, 250, 0xA0522D},
      {67000, 230, 50, 0x800000},    // sitat_back beside the morph
      {80000, 100, 100, 0x800080},   // prostyle_pixel
      {80000, 230, 50, -0x800000},
      {83490, 200, 300, 0xFFFFFF},   // the white mask flashes from 83483 to 83583
      {83490, 85, 85, 0xDA70D6},     // overlay 7 under overlays 1-6, 1 on top
      {83490, 10, 10, 0xFF0000},
      {83600, 200, 300, -0xFFFFFF},
      {84100, 10, 10, 0xFF6347},     // overlay 1 hidden from 84005
    });
  }

  @Test
  public void flatTunnelBlendsIntoATunnelThatMovesAtAnyFrameRate() {
    FlatTunnel tunnel = layer(canvas, FlatTunnel.class);
    int[] flat = frame(17000);
    // The flat mapping lays the texture's rows down the screen; the MainCanvas blit shows it.
    assertEquals(Phone.at(flat, 10, 100), Phone.at(flat, 230, 100));
    assertNotEquals(Phone.at(flat, 120, 10), Phone.at(flat, 120, 300));

    // Frames 10 ms apart: one blend step per 20 ms from 19008, one turn step per 20 ms once blended.
    for (int t = 17010; t <= 30000; t += 10) tunnel.update(t);
    assertEquals((30000 - 19008) / 20, tunnel.blend, 1);
    assertEquals((30000 - (19008 + 257 * 20)) / 20, tunnel.rotTime, 2);
    int[] turned = frame(30000);
    assertNotEquals(Phone.at(turned, 10, 100), Phone.at(turned, 120, 100));
    // A frame shows the turn that the frame before it added.
    frame(30500);
    assertFalse(Arrays.equals(turned, frame(31000)));
  }

  @Test
  public void loveusAndNothingSlideAlongTheirCurve() {
    ImageLayer loveus = (ImageLayer) canvas.effects.elementAt(3);
    ImageLayer nothing = (ImageLayer) canvas.effects.elementAt(4);
    int start = loveus.startTime;
    int[][] xAt = {{999, 300}, {1999, 240}, {5000, 240}, {8369, 300}, {9619, 360}};
    for (int[] row : xAt) {
      frame(start + row[0]);
      assertEquals("x at " + row[0], row[1], loveus.x);
      assertEquals(row[1], nothing.x);
    }
  }

  @Test
  public void morpherGlowsIntoEachQuoteInTurn() {
    Morpher morpher = layer(canvas, Morpher.class);
    int[] screen = null;
    for (int t = 66800; t <= 67700; t += 100) screen = frame(t);
    // 900 ms into the first 1000 ms morph, the random starts have closed in on their targets.
    long off = 0;
    int w = morpher.width;
    for (int i = 0; i < morpher.particleCount; i++)
      off += Math.abs(morpher.particlePositions[i] % w - morpher.particleIndices[i] % w)
          + Math.abs(morpher.particlePositions[i] / w - morpher.particleIndices[i] / w);
    assertTrue("mean offset " + off / morpher.particleCount, off / morpher.particleCount < 10);
    for (int t = 67800; t <= 67900; t += 100) screen = frame(t);
    // Past the first morph (1000 ms) the particles sit on sitat_1's pixels.
    assertSame(morpher.particleIndices, morpher.particlePositions);
    int glowing = 0;
    for (int y = 96; y < 224; y++)
      for (int x = 0; x < 200; x++)
        if ((Phone.at(screen, x, y) & 0xFF00) != 0) glowing++;
    assertTrue("grey glow over the maroon back: " + glowing, glowing > 10000);
    assertTrue(Phone.near(0x800000, Phone.at(screen, 100, 50)));

    frame(70900);
    assertEquals(0, morpher.imageIndex);
    frame(71000);
    assertEquals("the next quote after 3173 ms", 1, morpher.imageIndex);
    assertEquals(71000, morpher.morphStart);
  }

  @Test
  public void shardsFlockOfFortyFliesAsTriangles() {
    Shards shards = layer(canvas, Shards.class);
    assertEquals(40, shards.particles.length);
    // The flock roams at random, so triangles are looked for between the strips in every frame.
    int drawn = 0;
    for (int t = 50700; t <= 52000; t += 40) {
      int[] screen = frame(t);
      for (int y = 64; y < 192; y++)
        for (int x = 0; x < 240; x++)
          if (Phone.at(screen, x, y) != 0) drawn++;
    }
    int shown = 0;
    for (Particle p : shards.particles) {
      // The speed is capped at 100 a step, before the bounding volume pushes by 10.
      assertTrue(Math.max(Math.abs(p.velocity.x), Math.max(Math.abs(p.velocity.y), Math.abs(p.velocity.z))) <= 110.01f);
      if (p.visible) shown++;
    }
    assertTrue(shown > 0);
    assertTrue(drawn > 0);
  }

  @Test
  public void spriteFieldFlocksStartApartAndFollowTheirCurvesFromTheFirstUpdate() {
    SpriteField field = layer(canvas, SpriteField.class);
    Set<Integer> starts = new HashSet<>();
    for (Sprite sprite : field.largeSwarm.sprites) starts.add(sprite.getRefPixelX() * 1000 + sprite.getRefPixelY());
    assertTrue("seeded apart: " + starts, starts.size() > 10);

    // An update at the very start samples the curves too.
    field.update(field.startTime);
    assertEquals(80, field.largeSwarm.centerX);
    assertEquals(60, field.largeSwarm.centerY);
    field.update(field.startTime + 8999);
    assertEquals(250, field.largeSwarm.centerX);
    assertEquals(100, field.largeSwarm.centerY);
    field.update(field.startTime + 10999);
    assertEquals(290, field.tinySwarm.centerX);
    assertEquals(210, field.tinySwarm.centerY);

    // The flocks' clones are shown, the large ones drawn last.
    int[] screen = null;
    for (int t = field.startTime + 100; t < field.startTime + 600; t += 40) screen = frame(t);
    int large = 0;
    for (int pixel : screen) if (pixel == 0x1E90FF) large++;
    assertTrue(large > 1000);
  }
}
