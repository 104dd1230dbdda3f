/*
 * Drives ManagerEngine through start, pause and destroy in the order a MIDlet host calls them, and
 * after each step checks the static SoundManager state the engine shares.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class ManagerEngineTest {

	@Test
	public void startPauseAndDestroyAsTheHostDrivesThem() throws Exception {
		// as at a fresh start, before any other test made a SoundManager
		SoundManager.instance = null;
		ManagerEngine engine = new ManagerEngine();

		engine.startApp();
		for (int i = 0; i < SoundManager.soundTable.length; i++) {
			if (SoundManager.soundTable[i][4] == 6) {
				int state = ((Player) SoundManager.players[i]).getState();
				assertTrue("row " + i, state == Player.PREFETCHED || state == Player.STARTED);
			}
		}
		// startApp sets loadStage to 3 before playing sound 0, so row 0 must be playing.
		assertEquals(Player.STARTED, ((Player) SoundManager.players[0]).getState());

		engine.pauseApp();
		for (int i = 0; i < SoundManager.players.length; i++) {
			if (SoundManager.players[i] != null)
				assertNotEquals(Player.STARTED, ((Player) SoundManager.players[i]).getState());
		}

		engine.destroyApp(true);
		for (int i = 0; i < SoundManager.players.length; i++)
			assertNull(SoundManager.players[i]);
	}

}
