import javax.microedition.midlet.MIDlet;

public class ManagerEngine extends MIDlet {

	/*
	 * The game engine as far as the sound manager needs it. Sounds play only
	 * from load stage 3 on. settings holds the saved settings:
	 * [2] is 1 when sound is on; [3], when 1, keeps sounds 1 and 2 silent.
	 */
	public static int loadStage = 0;

	public static byte[] settings = { 0, 0, 1, 0 };

	protected void startApp() {
		// create the players once, then play the first music row
		if (SoundManager.instance == null)
			new SoundManager();

		loadStage = 3;
		SoundManager.playSound(0);
	}

	protected void pauseApp() {
		SoundManager.stopAll();
	}

	protected void destroyApp(boolean unconditional) {
		SoundManager.closeAll();
	}

}
