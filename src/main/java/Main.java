import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet. It starts the canvas and leads the screens: star show, logos, music prompt, menu,
 * then the game. It also holds the background music.
 */
public class Main extends MIDlet
{
	static Main self;
	static Display disp;

	/** The current track, or null when none is loaded. */
	static Music musicMaster;
	/** The name and loop count last passed to playMusic, to start the music again. */
	static String musicpath;
	static int musicloop;

	SceneCanvas sceneCanvas;
	boolean isnewGame;
	boolean iscontinueGame;
	byte loadIndex;
	long startGameTime;

	/** The "portrait only" note is shown at most once. */
	private boolean specialNoteShown;

	/** Music files are jar resources under this folder. */
	static final String MUSIC_FOLDER = "/music/";

	/** The holder of the music player. */
	static class Music
	{
		String musicURL;
		Player player;
	}

	public Main()
	{
		self = this;
	}

	protected void startApp() throws MIDletStateChangeException
	{
		if (sceneCanvas == null)
		{
			disp = Display.getDisplay(this);
			SmsConfig.readConfig();
			Key.readKeyConfig("/bin/key.txt");
			sceneCanvas = new SceneCanvas();
			disp.setCurrent(sceneCanvas);
			sceneCanvas.starShowStartTime = System.currentTimeMillis();
			SceneCanvas.state = SceneCanvas.STATE_StarShow;
			sceneCanvas.start();
		}
		else
		{
			disp.setCurrent(sceneCanvas);
		}
	}

	/** An interruption (a call) stops the music and shows "press 5 to continue". */
	protected void pauseApp()
	{
		if (sceneCanvas != null && SceneCanvas.state != SceneCanvas.STATE_EXTERNAL)
		{
			SceneCanvas.preState = SceneCanvas.state;
			SceneCanvas.state = SceneCanvas.STATE_EXTERNAL;
		}
		stopMusic();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		stopMusic();
		notifyDestroyed();
	}

	void stopThread()
	{
		sceneCanvas.isPause = true;
		sceneCanvas.stop();
	}

	void showLogo()
	{
		sceneCanvas.logo = new Logo();
		SceneCanvas.state = SceneCanvas.STATE_LOGO;
	}

	void showSoundSet()
	{
		sceneCanvas.logo = null;
		// On a landscape screen a note says the game is played upright, then this runs again.
		if (!specialNoteShown && VKey.screenW > VKey.screenH)
		{
			specialNoteShown = true;
			sceneCanvas.specialNoteStartTime = System.currentTimeMillis();
			SceneCanvas.state = SceneCanvas.STATE_specialNote;
			return;
		}
		SceneCanvas.state = SceneCanvas.STATE_SOUND;
	}

	void showMenu()
	{
		sceneCanvas.game = null;
		sceneCanvas.logo = null;
		// The menu is set before it starts loading: the loading thread looks it up on the canvas.
		sceneCanvas.menu = new Menu();
		sceneCanvas.menu.start();
		SceneCanvas.state = SceneCanvas.STATE_MENU;
	}

	/** isnewGame is already set. The menu is dropped first, so the loading thread loads the game. */
	void newGame()
	{
		startGame();
	}

	/** iscontinueGame and loadIndex are already set. */
	void continueGame()
	{
		startGame();
	}

	private void startGame()
	{
		sceneCanvas.menu = null;
		sceneCanvas.game = new Game();
		SceneCanvas.state = SceneCanvas.STATE_PLAY;
		sceneCanvas.game.start();
	}

	/**
	 * Loads the track name (a file under MUSIC_FOLDER) and plays it loopCount times, -1 for ever.
	 * At volume 0 the track is only noted, updateMusicVolume starts it later. A track the device
	 * cannot play stays silent.
	 */
	void playMusic(String name, int loopCount, int volume)
	{
		if (name == null || name.equals(""))
		{
			return;
		}
		musicpath = name;
		musicloop = loopCount;
		stopMusic();
		musicMaster = new Music();
		musicMaster.musicURL = MUSIC_FOLDER + name;
		if (volume > 0)
		{
			startPlayer();
		}
	}

	/** Resumes the paused track. */
	void playMusic()
	{
		if (musicMaster != null && Config.musicVolumn > 0)
		{
			if (musicMaster.player == null)
			{
				startPlayer();
			}
			else
			{
				try
				{
					musicMaster.player.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	void pauseMusic()
	{
		if (musicMaster != null && musicMaster.player != null)
		{
			try
			{
				musicMaster.player.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** Closes the player and drops the track, so the next scene starts its own music. */
	void stopMusic()
	{
		if (musicMaster != null)
		{
			closePlayer();
			musicMaster = null;
		}
	}

	/** Applies Config.musicVolumn to the current track at once: 0 silences it, more starts it again. */
	void updateMusicVolume()
	{
		if (musicMaster == null)
		{
			return;
		}
		if (Config.musicVolumn <= 0)
		{
			closePlayer();
		}
		else if (musicMaster.player == null)
		{
			startPlayer();
		}
		else
		{
			setVolume(musicMaster.player);
		}
	}

	private void startPlayer()
	{
		String url = musicMaster.musicURL;
		String type = "audio/midi";
		if (url.toLowerCase().endsWith(".wav"))
		{
			type = "audio/x-wav";
		}
		else if (url.toLowerCase().endsWith(".mp3"))
		{
			type = "audio/mpeg";
		}
		try
		{
			InputStream in = getClass().getResourceAsStream(url);
			if (in == null)
			{
				return;
			}
			Player p = Manager.createPlayer(in, type);
			if (p == null)
			{
				return;
			}
			musicMaster.player = p;
			p.realize();
			if (musicloop != 0)
			{
				p.setLoopCount(musicloop);
			}
			setVolume(p);
			p.start();
		}
		catch (Throwable e)
		{
			// A format or sound device the runtime cannot play leaves the game silent.
			e.printStackTrace();
		}
	}

	private void setVolume(Player p)
	{
		Control c = p.getControl("VolumeControl");
		if (c != null)
		{
			((VolumeControl) c).setLevel(Config.musicVolumn * 100 / VKey.maxVolume);
		}
	}

	private void closePlayer()
	{
		if (musicMaster.player != null)
		{
			try
			{
				musicMaster.player.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			musicMaster.player = null;
		}
	}
}
