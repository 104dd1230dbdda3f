import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements PlayerListener {

	/*
	 * This class performs the sound management in the game. In order to reduce
	 * memory overhead, it provides a sleek interface for playing audio data.
	 * sound table is used to store all sound related data in one place. it
	 * includes sound specific tokens and sounds' info. it also includes sfx
	 * based info such as loopCount and priority.
	 */
	public static SoundManager instance;

	public static boolean active = false;

	/*
	 * (byte)id // sound enum ID (byte)filename // extension is determined by
	 * engine (byte)flag// 0 is false, 1 is true. indicates whether the player
	 * is created up front. (byte)stay_in_memory // 0 is false, 1 is true.
	 * indicates whether this player stays in memory, or is dropped after it
	 * has been started. (byte)type // media type, see switches to see which
	 * types are supported (midi,imelody,amr) (byte)loopCount // number of
	 * extra times this track will play, negative loops forever.
	 * (byte)priority // sounds of lower or equal priority are stopped.
	 */

	static Object[] players; // player objects for each sound play

	private static int currentIndex;
	private static int playingIndex;

	public static long savedMediaTime = 0;

	public static int savedIndex = -1;

	/**
	 * Each row holds [0] id, [1] file number, [2] create at startup, [3] keep after start, [4]
	 * type (6 MIDI, 7 iMelody, 10 AMR), [5] extra plays and [8] priority. Rows are not in id
	 * order, so look them up with indexOfId.
	 */
	public static final byte[][] soundTable = {
			{ 0, 0, 1, 1, 6, 1, 0, 0, 1 },
			{ 1, 1, 1, 1, 6, 1, 0, 0, 1 },
			{ 2, 2, 1, 1, 6, 1, 0, 0, 1 },

			// sfx
			{ 4, 12, 1, 1, 10, 0, 0, 0, 1 },
			{ 5, 13, 1, 1, 10, 0, 0, 0, 1 },
			{ 6, 14, 1, 1, 10, 0, 0, 0, 1 },
			{ 3, 40, 1, 1, 6, 0, 0, 0, 1 },

	};

	// Constructor for SoundManager class.
	public SoundManager() {
		// Must be set before createPlayers, which loads resources through instance.getClass().
		instance = this;

		createPlayers();
	}

	public static final void createPlayers() {

		// Slots line up with soundTable rows. A null slot means no player exists yet.
		players = new Object[soundTable.length];

		for (int i = 0; i < soundTable.length; i++) {
			if (soundTable[i][2] == 1)
				createPlayer(i);
		}

	}

	public static final void playSound(int id) {
		// find the sound id
		currentIndex = indexOfId(id);

		// safety check
		if (currentIndex < 0)
			return;

		if (ManagerEngine.loadStage < 3)
			return;
		
		// Ids 1 and 2 play only when settings[2] is 1 and settings[3] is not. Any other id needs at
		// least one of the two set to 1.
		if (id >= 1 && id < 3) {
			if (ManagerEngine.settings[2] != 1 || ManagerEngine.settings[3] == 1)
				return;
		} else {
			if (ManagerEngine.settings[3] != 1 && ManagerEngine.settings[2] != 1)
				return;
		}

		// now stop all currently playing lower priority sounds
		for (int i = 0; i < players.length; i++) {
			// if the priority of the previously playing is less or equal
			if (SoundManager.soundTable[i][8] <= SoundManager.soundTable[currentIndex][8])
				stopPlayer(i);
		}
		// create player based on the selected index.
		if (SoundManager.soundTable[currentIndex][2] == 1) {
			// map exists
			startPlayer(currentIndex);
		} else {
			// no map exists
			// create map
			createPlayer(currentIndex);

			// start the player.
			startPlayer(currentIndex);
		}

	}

	/*
	 * Simply stops the sound by searching for the matching sound index
	 * according to id.
	 */
	public static final void stopSound(int id) {
		int index = indexOfId(id);

		// safety check for out of bounds condition
		if (index < 0)
			return;

		stopPlayer(index);
	}

	public static final void stopAll() {
		// stop all current players immediately
		for (int i = soundTable.length; --i >= 0;) {
			// appropriate close operation is applied based on the
			// type of player.
			stopPlayer(i);

		}

		// reset the playback state
		active = false;
		savedIndex = -1;
	}

	public static final void closeAll() {
		for (int i = 0; i < players.length; i++) {
			stopPlayer(i);
			// The slot is cleared so that a later createPlayer builds a fresh player.
			if (players[i] != null) {
				((Player) players[i]).close();
				players[i] = null;
			}
		}

	}

	private static final void stopPlayer(int index) {
		switch (SoundManager.soundTable[index][4]) {
		case 6:
		case 7:
		case 10:
			// stop corresponding player, ready for play.
			if (players[index] != null) {
				Player p = (Player) players[index];
				try {
					p.stop();
				} catch (Exception e) {
				}
			}

		default:
			break;
		}
	}

	/**
	 * Creates a Player object using the appropriate resource name for the given
	 * index.
	 */
	private static final void createPlayer(int index) {
		// decide the file name.depending on the file no. extension will
		// be determined from the type.

		if (players[index] != null)
			return;

		// create player if not exists

		String ext = null;
		String mime = null;

		switch (SoundManager.soundTable[index][4]) {
		case 6:
			ext = ".mid";
			mime = "audio/midi";
			break;
		case 7:
			ext = ".iml";
			mime = "audio/imelody";
			break;
		case 10:
			ext = ".amr";
			mime = "audio/amr";
			break;
		default:
			break;
		}

		// An unsupported type gets no player, and its slot stays null.
		if (ext == null || mime == null)
			return;

		// Numbers below 10 get a leading zero: file 2 of type 6 loads "/02.mid", file 12 of type
		// 10 loads "/12.amr".
		byte fileNumber = SoundManager.soundTable[index][1];

		String zero = "";
		if (fileNumber < 10)
			zero = "0";

		// load the data.
		InputStream is = instance.getClass().getResourceAsStream(
				"/" + zero + fileNumber + ext);
		try {
			// Failures are swallowed. The sound then stays silent, because startPlayer only starts
			// a player in PREFETCHED state.
			players[index] = Manager.createPlayer(is, mime);

			if (players[index] != null) {
				((Player) players[index]).prefetch();

				// music players (rows 0 to 2) report their state changes to playerUpdate
				if (index < 3)
					((Player) players[index]).addPlayerListener(instance);
			} else {
				// no player holds the stream, so it is closed here
				is.close();
			}
		} catch (Exception me) {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Attempts to start a Player object (it may already be running). The
	 * player only starts when it is prefetched and the last started player is
	 * no longer running.
	 */
	private static final void startPlayer(int index) {
		Player p;

		switch (SoundManager.soundTable[index][4]) {
		case 6:
		case 7:
		case 10:
			// keep stopping this player until it is no longer running
			boolean stopLoop = players[index] != null;

			// Waits until this player has left STARTED before it is restarted.
			while (stopLoop) {
				p = (Player) players[index];

				for (int i = 0; i < players.length; i++) {
					try {
						p.stop();
					} catch (Exception me) {
					}
				}

				stopLoop = false;
				for (int i = 0; i < players.length; i++) {
					if (p.getState() == Player.STARTED)
						stopLoop = true;
				}

			}

			// just in case the previous sound is still loading, check its
			// status

			if (players[index] != null) {
				p = (Player) players[index];

				// Start only a prefetched player, and never while the last started player is still
				// running.
				if (p.getState() == Player.PREFETCHED
						&& (players[playingIndex] == null
						|| ((Player) players[playingIndex]).getState() != Player.STARTED))
				{
					// The table holds extra plays, while setLoopCount takes total plays and
					// rejects 0, so 0 gives 1 play, 1 gives 2, and a negative value loops forever.
					if (SoundManager.soundTable[index][5] < 0)
						p.setLoopCount(-1);
					else
						p.setLoopCount(SoundManager.soundTable[index][5] + 1);

					// play the sound.
					try {
						try{
							// Rows 0 to 2 resume at the time saved by playerUpdate. Clearing it
							// makes the next start begin at 0 unless another stop saves a new
							// time.
							if (index < 3) {
								p.setMediaTime(savedMediaTime);
								savedMediaTime = 0;
							} else {
								// reset previous time.
								p.setMediaTime(0);
							}	
						}catch(Exception me){
							
						}
						

						p.start();

						playingIndex = index;
					} catch (Exception mediaException) {
					}

					// With the keep flag at 0 the reference is dropped after starting, so the next
					// play has to create the player again.
					if (SoundManager.soundTable[index][3] == 0)
						players[index] = null;

				}

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Obtains the index of a sound corresponding to a specified identification
	 * number.
	 * 
	 * @param id
	 *            the sound identification number.
	 * 
	 * @return the index of a sound.
	 */
	private static final int indexOfId(int id) {
		// The first matching row wins. -1 means the id is not in the table.
		for (int i = 0; i < soundTable.length; i++)
			if (soundTable[i][0] == id)
				return i;

		return -1;
	}

	public void playerUpdate(Player player, String nameOfChange, Object event) {

		if (ManagerEngine.settings[2] == 1) {
			// Playback that ran to the end leaves nothing to resume, so the saved time is cleared.
			if (nameOfChange.equals(PlayerListener.END_OF_MEDIA)) {
				try {
					// release the audio (stop the play back)
					player.stop();

					// deactivate the player
					active = false;

					// free media time for the next play back
					savedIndex = -1;
					savedMediaTime = 0;

				} catch (Exception e) {
				}
			} else if (nameOfChange.equals(PlayerListener.STOPPED)
					|| nameOfChange.equals(PlayerListener.ERROR)) {
				try {

					// Read before stopping, so the next music start can resume from this point.
					savedMediaTime = player.getMediaTime();

					player.stop();
					// reset activation status
					active = false;
					savedIndex = -1;

				} catch (Exception e) {
				}
			}
		}
	}

}
