import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AsmDemo extends MIDlet implements CommandListener
{
	/**
	 * Set by the constructor and cleared by quit(); layers reach the display through
	 * getInstance().
	 */
	public static AsmDemo instance;
	public static AsmDemo getInstance() { return instance; }
	public static void quit()
	{
		// Raise the canvas flag first, while instance still points at this MIDlet.
		instance.gameCanvas.finished = true;
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, a second quit() call throws NullPointerException, since instance is null.
		instance = null;
	}

	public AsmDemo()
	{
		instance = this;
	}
	
	

	/**
	 * Initialize and give the display to the MainCanvas - called by
	 * the cell phone (MIDP) when the midlet is launched.
	 */
	public void startApp()
	{
		// On a resume after pauseApp the canvas and its thread are still running, and the display
		// keeps its current screen.
		if (gameCanvas != null) return;
		quitCommand = new Command("Quit", Command.EXIT, 1);
		gameCanvas = new MainCanvas();
		gameCanvas.addCommand(quitCommand);
		gameCanvas.setCommandListener(this);

		display = Display.getDisplay(this);
		display.setCurrent(gameCanvas);

		// The canvas content is driven by its own thread.
		Thread t = new Thread(gameCanvas);
		t.start();
	}
	
	/**
	 * Called when the midlet is paused.
	 */
	public void pauseApp()
	{
	}

	/**
	 * Called when the midlet is destroyed.
	 */
	public void destroyApp (boolean unconditional)
	{
	}

	/**
	 * Called when the user selects "Quit".
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == quitCommand) quit();
	}

	public Command quitCommand;
	public Display display;
	public MainCanvas gameCanvas;


}
