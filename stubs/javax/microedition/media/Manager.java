package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

/**
 * Stand-in for the phone's media device. MicroEmulator's own Manager, which this one shadows by
 * coming first on the classpath, has no player for the two types the demo plays, audio/wb-amr
 * and video/3gpp; this one returns a DevicePlayer for them, and refuses any other type.
 */
public final class Manager
{
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if (stream == null) throw new IllegalArgumentException("stream is null");
		if (!"audio/wb-amr".equals(type) && !"video/3gpp".equals(type))
			throw new MediaException("unsupported type " + type);
		Player player = new DevicePlayer(stream, type);
		// MicroEmulator closes the registered players when the MIDlet is destroyed.
		MIDletBridge.addMediaPlayer(player);
		return player;
	}
}
