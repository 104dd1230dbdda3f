/*
 * Tests SoundManager through static state that every test shares: setUp resets the engine's load
 * stage, its settings and the saved media time before building a fresh SoundManager, and tearDown
 * closes all players so no slot stays filled for the next test. Each test calls the manager's
 * static methods, or calls playerUpdate by hand with a player event, then reads back player
 * states, the saved media time and the active and saved-index fields.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SoundManagerTest {

	// one MIDI tick of the sound files: 96 ticks a quarter note at 120 beats a minute
	private static final long TICK = 500000 / 96;

	@Before
	public void setUp() {
		ManagerEngine.loadStage = 3;
		ManagerEngine.settings = new byte[] { 0, 0, 1, 0 };
		SoundManager.savedMediaTime = 0;
		new SoundManager();
	}

	@After
	public void tearDown() {
		SoundManager.closeAll();
	}

	private static Player player(int row) {
		return (Player) SoundManager.players[row];
	}

	// the rows whose players are STARTED, as a string of row numbers
	private static String started() {
		// Rows are appended in ascending order, so rows 0 and 6 both started give "06"; an empty
		// string means nothing plays.
		String rows = "";
		for (int i = 0; i < SoundManager.players.length; i++)
			if (SoundManager.players[i] != null && player(i).getState() == Player.STARTED)
				rows += i;
		return rows;
	}

	@Test
	public void playSoundFollowsLoadStageSettingsAndTable() {
		// Below load stage 3 nothing starts.
		ManagerEngine.loadStage = 2;
		SoundManager.playSound(0);
		assertEquals("", started());

		ManagerEngine.loadStage = 3;
		// With settings[3] at 1, sounds 1 and 2 stay silent while sound 3 still starts row 6.
		ManagerEngine.settings[3] = 1;
		SoundManager.playSound(1);
		SoundManager.playSound(2);
		assertEquals("", started());
		SoundManager.playSound(3);
		assertEquals("6", started());

		ManagerEngine.settings[3] = 0;
		SoundManager.playSound(0);
		assertEquals("0", started());
		SoundManager.playSound(9);
		assertEquals("0", started());
		SoundManager.playSound(1);
		assertEquals("1", started());

		// rows 4 to 6 of the table hold ids 4, 5, 6 and 3: AMR has no player here
		SoundManager.playSound(4);
		assertEquals("", started());

		// With settings[2] at 0, sound is off and no sound starts.
		ManagerEngine.settings[2] = 0;
		ManagerEngine.settings[3] = 0;
		SoundManager.playSound(0);
		SoundManager.playSound(3);
		assertEquals("", started());
	}

	@Test
	public void musicResumesWhereItWasStopped() throws Exception {
		SoundManager.playSound(0);
		Thread.sleep(500);
		// playerUpdate is called by hand with STOPPED; after half a second of play the saved media
		// time, in microseconds, must exceed 300000.
		SoundManager.instance.playerUpdate(player(0), PlayerListener.STOPPED, null);
		long saved = SoundManager.savedMediaTime;
		assertTrue(saved > 300000);
		assertEquals(Player.PREFETCHED, player(0).getState());

		SoundManager.playSound(1);
		SoundManager.stopSound(1);
		// Sound 1 resumes within one tick of the saved time, and the saved time is then cleared to
		// 0.
		assertEquals(saved, player(1).getMediaTime(), TICK);
		assertEquals(0, SoundManager.savedMediaTime);

		SoundManager.savedMediaTime = saved;
		SoundManager.playSound(3);
		SoundManager.stopSound(3);
		// Sound 3 starts from zero although a time was saved.
		assertEquals(0, player(6).getMediaTime(), TICK);
	}

	@Test
	public void playerUpdateClearsAtEndAndIgnoresWithSoundOff() throws Exception {
		SoundManager.playSound(0);
		SoundManager.savedMediaTime = 1000;
		SoundManager.active = true;
		SoundManager.savedIndex = 0;
		// END_OF_MEDIA clears the saved time, the active flag and the saved index.
		SoundManager.instance.playerUpdate(player(0), PlayerListener.END_OF_MEDIA, null);
		assertEquals(0, SoundManager.savedMediaTime);
		assertFalse(SoundManager.active);
		assertEquals(-1, SoundManager.savedIndex);

		SoundManager.playSound(0);
		Thread.sleep(200);
		ManagerEngine.settings[2] = 0;
		// With sound off, a STOPPED event saves nothing and row 0 stays started.
		SoundManager.instance.playerUpdate(player(0), PlayerListener.STOPPED, null);
		assertEquals(0, SoundManager.savedMediaTime);
		assertEquals("0", started());
	}

	@Test
	public void stopOneStopAllCloseAndCreateAgain() throws Exception {
		SoundManager.playSound(0);
		// playSound stops the others of its priority, so row 6 is started beside it directly
		player(6).start();
		SoundManager.stopSound(3);
		assertEquals("0", started());

		player(6).start();
		SoundManager.active = true;
		SoundManager.savedIndex = 0;
		SoundManager.stopAll();
		assertEquals("", started());
		assertFalse(SoundManager.active);
		assertEquals(-1, SoundManager.savedIndex);

		SoundManager.closeAll();
		for (int i = 0; i < SoundManager.players.length; i++)
			assertNull(SoundManager.players[i]);
		// After closeAll, createPlayers fills the slots again, prefetching each row whose column 4
		// is 6.
		SoundManager.createPlayers();
		for (int i = 0; i < SoundManager.soundTable.length; i++)
			if (SoundManager.soundTable[i][4] == 6)
				assertEquals(Player.PREFETCHED, player(i).getState());
	}

}
