import javax.microedition.midlet.MIDlet;

public class ManagerEngine extends MIDlet {

	/*
	 * The game engine as far as the sound manager needs it. lc is the load
	 * stage; sounds play only from stage 3 on. bC holds the saved settings:
	 * [2] is 1 when sound is on; [3], when 1, keeps sounds 1 and 2 silent.
	 */
	public static int lc = 0;

	public static byte[] bC = { 0, 0, 1, 0 };

	protected void startApp() {
		// create the players once, then play the first music row
		if (SoundManager.instance == null)
			new SoundManager();

		lc = 3;
		SoundManager.playSound(0);
	}

	protected void pauseApp() {
		SoundManager.stopAll();
	}

	protected void destroyApp(boolean unconditional) {
		SoundManager.closeAll();
	}

}
