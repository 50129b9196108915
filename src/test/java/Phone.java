import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: MicroEmulator's 240x320 device without a window, set up as org.microemu.app.Headless
 * does, and the screen as the emulator shows it.
 */
final class Phone {
  private static boolean ready;

  /** Sets the device up, with no MIDlet, unless it is up already. */
  static synchronized void setUp() {
    if (!ready) start();
  }

  /** Sets the device up and starts the MIDlet named, if any, as the phone does. */
  static synchronized void start(String... midlet) {
    List<String> args = new ArrayList<>(Arrays.asList("--resizableDevice", "240", "320", "--appclassloader", "system"));
    args.addAll(Arrays.asList(midlet));
    Headless.main(args.toArray(new String[0]));
    ready = true;
  }

  /** The pixels, as 0xRRGGBB, that a paint of the canvas shows. */
  static int[] screen(GameCanvas canvas) {
    Image image = Image.createImage(240, 320);
    canvas.paint(image.getGraphics());
    return pixels(image);
  }

  /** The pixels of a frame that MainCanvas.render draws. */
  static int[] rendered(MainCanvas canvas) {
    Image image = Image.createImage(240, 320);
    canvas.render(image.getGraphics());
    return pixels(image);
  }

  static int[] pixels(Image image) {
    int[] pixels = new int[240 * 320];
    image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
    for (int i = 0; i < pixels.length; i++) pixels[i] &= 0xFFFFFF;
    return pixels;
  }

  static int at(int[] pixels, int x, int y) {
    return pixels[y * 240 + x];
  }

  /** Whether each channel of rgb is within 8 of expected's, as a JPEG keeps a solid colour. */
  static boolean near(int expected, int rgb) {
    for (int shift = 0; shift < 24; shift += 8)
      if (Math.abs((expected >> shift & 255) - (rgb >> shift & 255)) > 8) return false;
    return true;
  }

  /** Waits up to ms milliseconds for the condition; returns whether it came true. */
  static boolean await(long ms, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) return false;
      Thread.sleep(20);
    }
    return true;
  }
}
