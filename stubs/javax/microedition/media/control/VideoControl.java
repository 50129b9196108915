package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for MMAPI's VideoControl, which MicroEmulator lacks: the members the demo calls.
 */
public interface VideoControl extends Control
{
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object container);

	void setDisplayFullScreen(boolean fullScreen) throws MediaException;

	void setDisplaySize(int width, int height) throws MediaException;

	void setVisible(boolean visible);
}
