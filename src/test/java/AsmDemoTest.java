/*
 * Drives the whole demo inside a headless MicroEmulator, with the MIDlet booted once for the
 * class. The steps share the static demo and canvas and rely on what earlier steps left: the
 * volume left at 90, the video already released, the clock already moved on. jumpTo overwrites the
 * canvas's startTime so the running thread reaches a chosen demo time without waiting for it.
 * Exceptions that escape any thread are collected so the end step can check the demo thread
 * stopped without one. step8 starts the MIDlet again, because step7 ends it.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import com.nokia.mid.ui.DeviceControl;

/**
 * The demo as the phone runs it: MicroEmulator creates AsmDemo and its thread plays on. The tests run
 * in name order along one run, moving its clock (startTime) forward to the times they check.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AsmDemoTest {
  static AsmDemo demo;
  static MainCanvas canvas;
  static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

  @BeforeClass
  public static void startDemo() throws Exception {
    // Installed before the MIDlet starts, so an exception from the demo thread's first frames is
    // recorded too.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    start();
  }

  static void start() throws Exception {
    Phone.start("AsmDemo");
    demo = AsmDemo.instance;
    canvas = demo.gameCanvas;
    // Waits up to 20 s for part 0 to load and for the demo to set its own clock; later steps
    // overwrite startTime, so it must already be set.
    assertTrue("part 0 loads", Phone.await(20000, () -> canvas.loaded && canvas.startTime != 0));
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(demo).getDisplayAccess();
  }

  /** Moves the demo's clock so that it reads time now. */
  static void jumpTo(int time) {
    // A clock counting from startTime then reads time at once and runs on from there;
    // jumpTo(34000) puts the demo 34 s in.
    canvas.startTime = System.currentTimeMillis() - time;
  }

  static boolean screenShows(int x, int y, int rgb) {
    // Paints the canvas off screen rather than reading the emulator's display, and allows 8 per
    // channel for JPEG colours.
    return Phone.near(rgb, Phone.at(Phone.screen(canvas), x, y));
  }

  @Test
  public void step1StartShowsFullScreenCanvasWithQuitAndRunsItsThread() throws Exception {
    assertSame(canvas, demo.display.getCurrent());
    assertEquals(240, canvas.getWidth());
    assertEquals(320, canvas.getHeight());
    // The displayed canvas must carry exactly one command, and that command must be the demo's own
    // quitCommand.
    Vector commands = display().getCurrentUI().getCommandsUI();
    assertEquals(1, commands.size());
    Command quit = ((CommandUI) commands.elementAt(0)).getCommand();
    assertSame(demo.quitCommand, quit);
    assertEquals("Quit", quit.getLabel());
    assertEquals(Command.EXIT, quit.getCommandType());
    // The thread draws part 0: the mixtape image at the top left.
    assertTrue(Phone.await(2000, () -> screenShows(150, 100, 0xFFA500)));
  }

  @Test
  public void step2MusicPlaysAtFullVolumeAndTheClockRuns() throws Exception {
    assertEquals(Player.STARTED, canvas.music.getState());
    assertEquals("audio/wb-amr", canvas.music.getContentType());
    assertSame(canvas.volume, canvas.music.getControl("VolumeControl"));
    assertEquals(100, canvas.volume.getLevel());
    // The demo clock must advance at least as fast as wall time.
    int before = canvas.currentTime();
    Thread.sleep(100);
    assertTrue(canvas.currentTime() >= before + 100);
  }

  @Test
  public void step3LeftAndRightKeysChangeTheVolumeByTen() throws Exception {
    VolumeControl volume = canvas.volume;
    // From 100, each LEFT takes 10 off and RIGHT adds 10: 90, then 80, then back to 90, which
    // canvas.volumeLevel must mirror.
    press(Canvas.LEFT);
    assertTrue(Phone.await(2000, () -> volume.getLevel() == 90));
    press(Canvas.LEFT);
    assertTrue(Phone.await(2000, () -> volume.getLevel() == 80));
    press(Canvas.RIGHT);
    assertTrue(Phone.await(2000, () -> volume.getLevel() == 90));
    assertEquals(90, canvas.volumeLevel);
  }

  /**
   * A tap that the loop reads once: pressed and released while holding the canvas, which
   * getKeyStates locks, so that no read falls between the two.
   */
  private void press(int gameAction) {
    int key = canvas.getKeyCode(gameAction);
    synchronized (canvas) {
      display().keyPressed(key);
      display().keyReleased(key);
    }
  }

  @Test
  public void step4BacklightIsKeptOnEvery15Seconds() throws Exception {
    // If 15 s have already passed, the wait time is negative; await then checks the condition once
    // and fails unless it already holds.
    assertEquals("not before 15 s", 0, DeviceControl.lightLevel);
    assertTrue(Phone.await(canvas.startTime + 16000 - System.currentTimeMillis(), () -> DeviceControl.lightLevel == 100));
  }

  @Test
  public void step5VideoTakesTheDisplayInItsWindowAndGivesItBack() throws Exception {
    VideoLayer video = PartZeroTest.layer(canvas, VideoLayer.class);
    Player player = video.player;

    // 34000 ms lies inside the video's window, so the video canvas replaces the main one.
    jumpTo(34000);
    assertTrue(Phone.await(2000, () -> demo.display.getCurrent() != canvas));
    assertSame(video.videoCanvas, demo.display.getCurrent());
    assertTrue(VideoLayer.playing);
    assertTrue(Phone.await(2000, () -> player.getState() == Player.STARTED));

    // 50700 ms is past the window: the main canvas returns and the player must be closed.
    jumpTo(50700);
    assertTrue(Phone.await(2000, () -> demo.display.getCurrent() == canvas));
    assertFalse(VideoLayer.playing);
    assertEquals("released", Player.CLOSED, player.getState());
  }

  @Test
  public void step6TitleStaysWhilePartOneLoads() throws Exception {
    // At this time the demo moves to part 1, and the next part is expected about 4172 ms later,
    // within 300 ms.
    jumpTo(96100);
    assertTrue(Phone.await(3000, () -> canvas.partIndex == 1));
    assertTrue(screenShows(120, 160, 0x000080));
    assertEquals(96100 + 4172, canvas.nextPartTime, 300);
    Thread.sleep(500);
    assertTrue("the title holds", screenShows(120, 160, 0x000080));

    // 200 ms past nextPartTime, part 1's first frame should replace the title.
    jumpTo(canvas.nextPartTime + 200);
    // Part 1 begins with the scene over its background, and the scene clears the title.
    assertTrue(Phone.await(3000, () -> screenShows(120, 100, 0x008080)));
    assertNull(MainCanvas.titleImage);
  }

  @Test
  public void step7EndShowsCreditsAndQuits() throws Exception {
    // At 184000 ms the credits show, and the MIDlet must be gone within 7 s.
    jumpTo(184000);
    assertTrue(Phone.await(3000, () -> screenShows(120, 160, 0x006400)));
    assertNotNull("credits stay 5 s", AsmDemo.instance);
    assertTrue(Phone.await(7000, () -> AsmDemo.instance == null));
    assertTrue(canvas.finished);
    assertNotSame("the emulator goes back to its launcher", demo, MIDletBridge.getCurrentMIDlet());
    // Gives the demo thread time to finish before checking that it threw nothing.
    Thread.sleep(300);
    assertEquals("the demo thread ends cleanly", List.of(), uncaught);
  }

  @Test
  public void step8QuitCommandEndsTheDemo() throws Exception {
    // step7 destroyed the MIDlet, so the device and demo are started afresh.
    start();
    display().commandAction(demo.quitCommand, canvas);
    // Checked with no wait, so the quit must complete inside commandAction.
    assertNull(AsmDemo.instance);
    assertTrue(canvas.finished);
    assertNotSame(demo, MIDletBridge.getCurrentMIDlet());
  }
}
