package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's player of audio/wb-amr and video/3gpp: it reads the whole stream,
 * makes no sound and shows no picture, and keeps its state, its media time (counted in
 * microseconds while started) and its volume (audio).
 */
final class DevicePlayer implements Player, VolumeControl, VideoControl
{
	private final String type;
	private int state = UNREALIZED;
	private long mediaTime;
	private long startedAt;
	private int level = 100;
	private boolean muted;

	DevicePlayer(InputStream stream, String type) throws IOException
	{
		this.type = type;
		byte[] buffer = new byte[4096];
		while (stream.read(buffer) > 0)
		{
		}
	}

	/**
	 * Once the player is closed, this, prefetch and start do nothing here; MMAPI throws
	 * IllegalStateException.
	 */
	public void realize()
	{
		if (state == UNREALIZED) state = REALIZED;
	}

	public void prefetch()
	{
		realize();
		if (state == REALIZED) state = PREFETCHED;
	}

	public void start()
	{
		prefetch();
		if (state == PREFETCHED)
		{
			startedAt = System.currentTimeMillis();
			state = STARTED;
		}
	}

	public void stop()
	{
		if (state == STARTED)
		{
			mediaTime = getMediaTime();
			state = PREFETCHED;
		}
	}

	public void deallocate()
	{
		stop();
		if (state == PREFETCHED) state = REALIZED;
	}

	public void close()
	{
		stop();
		state = CLOSED;
	}

	/**
	 * Any time is accepted in any state here, whereas MMAPI throws IllegalStateException when the
	 * player is unrealized or closed.
	 */
	public long setMediaTime(long now)
	{
		mediaTime = now;
		startedAt = System.currentTimeMillis();
		return now;
	}

	public long getMediaTime()
	{
		return state == STARTED ? mediaTime + (System.currentTimeMillis() - startedAt) * 1000 : mediaTime;
	}

	public int getState()
	{
		return state;
	}

	public long getDuration()
	{
		return TIME_UNKNOWN;
	}

	public String getContentType()
	{
		return type;
	}

	/**
	 * Loop count and listeners are ignored here: playback never reaches END_OF_MEDIA, and no event
	 * is sent.
	 */
	public void setLoopCount(int count)
	{
	}

	public void addPlayerListener(PlayerListener listener)
	{
	}

	public void removePlayerListener(PlayerListener listener)
	{
	}

	public Control[] getControls()
	{
		return new Control[] {this};
	}

	/** Names without a package are in javax.microedition.media.control, as MMAPI says. */
	public Control getControl(String name)
	{
		name = name.substring(name.lastIndexOf('.') + 1);
		if (name.equals("VolumeControl") && type.startsWith("audio")) return this;
		if (name.equals("VideoControl") && type.startsWith("video")) return this;
		return null;
	}

	public int setLevel(int level)
	{
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel()
	{
		return level;
	}

	public void setMute(boolean mute)
	{
		muted = mute;
	}

	public boolean isMuted()
	{
		return muted;
	}

	public Object initDisplayMode(int mode, Object container)
	{
		return null;
	}

	public void setDisplayFullScreen(boolean fullScreen)
	{
	}

	public void setDisplaySize(int width, int height)
	{
	}

	public void setVisible(boolean visible)
	{
	}
}
