import javax.microedition.lcdui.Graphics;

/**
 * The scene fade: black curtains that open (fade in) or close (fade out) over STEPS painted
 * frames, from the top and bottom (type 0) or from the sides (type 1). The end of a fade-out
 * starts the loading of the scene that Game.changeScene has chosen.
 */
public class FadeEffect {
	static final int COUNT = 2;
	private static final int STEPS = 8;
	private int type;
	private boolean fadeOut;
	// STEPS when idle.
	private int step = STEPS;

	public void setType(int t) {
		type = t;
	}

	public void setFadeIn() {
		fadeOut = false;
		step = 0;
	}

	public void setFadeOut() {
		fadeOut = true;
		step = 0;
	}

	public boolean inFading() {
		return step < STEPS;
	}

	/** Draws the next frame of the fade; nothing when idle. */
	public void paint(Graphics g) {
		if (step >= STEPS) {
			return;
		}
		step++;
		int covered = fadeOut ? step : STEPS - step;
		int w = SceneCanvas.self.width;
		int h = SceneCanvas.self.height;
		g.setColor(0x000000);
		if (type == 0) {
			int bar = (h * covered / STEPS + 1) / 2;
			g.fillRect(0, 0, w, bar);
			g.fillRect(0, h - bar, w, bar);
		} else {
			int bar = (w * covered / STEPS + 1) / 2;
			g.fillRect(0, 0, bar, h);
			g.fillRect(w - bar, 0, bar, h);
		}
		if (fadeOut && step == STEPS) {
			SceneCanvas.self.game.start();
		}
	}
}
