/*
 * Plays one MIDI resource through the MIDP media API. loadMusic builds and prefetches a Player
 * with its VolumeControl only when none exists, resumeMusic starts it if enabled and otherwise
 * closes it, and stopMusic releases both so that a later loadMusic rebuilds them.
 */
import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
	Player player;
	VolumeControl volumeControl;
	boolean enabled;
	int volumeLevel = 2;

	public void loadMidi(String path, int loopCount) {
		try {
			player = Manager.createPlayer(MIDPHelper.getResourceAsStream(this.getClass(), path),
					"audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loopCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadMusic() {
		if (player == null) {
			// A loop count of -1 makes the player repeat until it is stopped.
			loadMidi("/Music/0.mid", -1);
			if (player != null)
				volumeControl = (VolumeControl) player.getControl("VolumeControl");
		}
	}

	public void resumeMusic() {
		if (player != null) {
			// enabled starts false, so init loads the player and then closes it again until
			// enabled is set.
			if (!enabled) {
				stopMusic();
			} else
				try {
					// The level is volumeLevel times 50, so the default of 2 gives 100.
					volumeControl.setLevel(volumeLevel * 50);
					player.start();
				} catch (MediaException e) {
				}
		}
	}

	public void stopMusic() {
		if (player != null) {
			player.close();
			player = null;
			volumeControl = null;
		}
	}

	public void init() {
		if (player != null) {
			stopMusic();
		}
		loadMusic();
		resumeMusic();
	}

	int[] volumeTable = { 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5,
			5, 5, 5, 3, 3, 3, 3, 3, 4, 4 };
}
