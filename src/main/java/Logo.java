/*
 * Shows a sequence of splash logos, each either an image (.gf/.png) or an animation (.av) over its
 * own background colour, then opens sound setup or the menu. The list comes from SmsConfig when it
 * defines logos, otherwise from Config. paint loads each logo once on first display, tracked by
 * haveLoad, and nextLogo advances after that logo's logoTime milliseconds. Images start their
 * timer on the first paint; animations start it only once the last frame is reached.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Logo
{
	private String[] LOGOS;
	private short[] logoTime;
	private int[] logoBgColor;
	private long startTime;
	private byte logoIndex;
	private Animate logoSp;
	private Image logo;
	private boolean[] haveLoad;
	private boolean timerOn;

	public Logo()
	{
		VKey.show_cancel = false;
		VKey.show_ok = false;
		VKey.showFour_Direction = false;
		if (SmsConfig.logos != null)
		{
			LOGOS = SmsConfig.logos;
			logoTime = SmsConfig.logoTime;
			logoBgColor = SmsConfig.logoBgColor;
		}
		else
		{
			LOGOS = Config.logos;
			logoTime = Config.logoTime;
			logoBgColor = Config.logoBgColor;
		}
		if (LOGOS != null)
		{
			haveLoad = new boolean[LOGOS.length];
		}
	}

	protected void keyPressed(int gameAction)
	{
		// Key presses skip the splash only when the debug flag is set.
		if (Config.alowDebug)
		{
			if (Config.allowMusic)
			{
				Main.self.showSoundSet();
			}
			else
			{
				Main.self.showMenu();
			}
		}
	}
	
	public void paint(Graphics g)
	{
		if (logoBgColor != null)
		{
			g.setColor(logoBgColor[logoIndex]);
		}
		else
		{
			g.setColor(0xff9000);
		}
		g.setClip(0, 0, SceneCanvas.self.getWidth(), SceneCanvas.self.getHeight());
		g.fillRect(0, 0, SceneCanvas.self.getWidth(), SceneCanvas.self.getHeight());
		// Loading happens inside paint on the logo's first frame, not ahead of time.
		if (!haveLoad[logoIndex])
		{
			if (LOGOS[logoIndex].toLowerCase().endsWith(".av"))
			{
				logoSp = new Animate();
				logoSp.readFile(LOGOS[logoIndex], 1);
				logoSp.setPosition(SceneCanvas.self.getWidth() / 2, SceneCanvas.self.getHeight() / 2);
			}
			else if (LOGOS[logoIndex].toLowerCase().endsWith(".gf") || LOGOS[logoIndex].toLowerCase().endsWith(".png"))
			{
				logo = Pool.getImageFromPool(LOGOS[logoIndex], 0);
				startTime = System.currentTimeMillis();
			}
			haveLoad[logoIndex] = true;
		}
		if (LOGOS[logoIndex].toLowerCase().endsWith(".gf") || LOGOS[logoIndex].toLowerCase().endsWith(".png"))
		{
			if (logo != null)
			{
				g.drawImage(logo, SceneCanvas.self.getWidth() / 2, SceneCanvas.self.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			nextLogo();
		}
		else if (LOGOS[logoIndex].toLowerCase().endsWith(".av"))
		{
			if (logoSp != null)
			{
				logoSp.paint(g);
				if (logoSp.getFrame() < logoSp.getFrameLength(0) - 1)
				{
					if (SceneCanvas.self.threadStep % 3 == 0)
						logoSp.nextFrame(false);
				}
				else
				{
					nextLogo();
				}
			}
		}
	}

	/**
	 * The first call starts the timer, and later calls compare elapsed time. For example, with
	 * logoTime 2000 the logo changes on the first call more than 2000 ms after the timer began.
	 * After the last logo, control goes to sound setup when music is allowed, otherwise to the
	 * menu.
	 */
	private void nextLogo()
	{
		if (!timerOn)
		{
			startTime = System.currentTimeMillis();
			timerOn = true;
		}
		else if (System.currentTimeMillis() - startTime > logoTime[logoIndex])
		{
			if (logoIndex < LOGOS.length - 1)
			{
				logoIndex++;
				timerOn = false;
			}
			else
			{
				if (Config.allowMusic)
				{
					Main.self.showSoundSet();
				}
				else
				{
					Main.self.showMenu();
				}
			}
		}
	}
}
