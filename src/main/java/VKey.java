import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The virtual keypad of a touch screen: a four-way pad at the bottom left, an "O" key (FIRE) and
 * an "X" key (right soft key, back) at the bottom right. drawVKpad is the only place where the
 * game's off-screen buffer reaches the real screen; the pad sits under the game picture when the
 * screen has room for it, otherwise over the picture, just above the bottom band where the screens
 * put their own touch areas (soft-key labels, the menu entry), so that one touch never hits both.
 */
public class VKey
{
	/** Which virtual keys are drawn and accept touches. */
	static boolean show_ok = true;
	static boolean show_cancel = true;
	static boolean showFour_Direction = true;

	/** The volume scale: Config.musicVolumn runs from 0 to maxVolume (the settings show percent). */
	static final byte maxVolume = 100;

	/** Size of SceneCanvas's off-screen buffer, the game's logical screen. */
	static int fullScreenWidth = 240;
	static int fullScreenHeight = 320;

	/** Size of the real screen, set by SceneCanvas. */
	static int screenW = 240;
	static int screenH = 320;

	private static final byte KEY_W = 22;		// side of one direction key
	private static final byte KEY_R = 15;		// radius of the O and X keys
	private static final byte PAD_H = KEY_W * 3 + 8;
	private static final byte BOTTOM_BAND = 50;	// the menu's touch box is the bottom 50 px

	/** The game action of the key held down by the finger, 0 for none. */
	private static int touchedAction;

	public static void drawVKpad(Graphics g, Image buffer)
	{
		// The buffer goes to the top-left corner, so touch coordinates and game coordinates agree.
		g.setClip(0, 0, screenW, screenH);
		if (screenW > fullScreenWidth || screenH > fullScreenHeight)
		{
			g.setColor(0);
			g.fillRect(0, 0, screenW, screenH);
		}
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (showFour_Direction)
		{
			for (int i = 0; i < 4; i++)
			{
				int[] box = getKeyBox(i);
				g.setColor(0x000000);
				g.drawRect(box[0] + 1, box[1] + 1, box[2], box[3]);
				g.setColor(touchedAction == ACTIONS[i] ? 0xffff00 : 0xffffff);
				g.drawRect(box[0], box[1], box[2], box[3]);
				drawArrow(g, i, box[0] + box[2] / 2, box[1] + box[3] / 2);
			}
		}
		if (show_ok)
		{
			drawRoundKey(g, 4, "O");
		}
		if (show_cancel)
		{
			drawRoundKey(g, 5, "X");
		}
	}

	/** Keys 0..3 are up, down, left and right, 4 is O and 5 is X. */
	private static final int[] ACTIONS = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Key.RIGHT_SOFT };

	/** {x, y, w, h} of virtual key i on the real screen. */
	static int[] getKeyBox(int i)
	{
		int bottom = screenH >= fullScreenHeight + PAD_H ? fullScreenHeight + PAD_H : screenH - BOTTOM_BAND;
		int cx = 8 + KEY_W * 3 / 2;
		int cy = bottom - PAD_H / 2;
		if (i == 0)
			return new int[] { cx - KEY_W / 2, cy - KEY_W * 3 / 2, KEY_W, KEY_W };
		if (i == 1)
			return new int[] { cx - KEY_W / 2, cy + KEY_W / 2, KEY_W, KEY_W };
		if (i == 2)
			return new int[] { cx - KEY_W * 3 / 2, cy - KEY_W / 2, KEY_W, KEY_W };
		if (i == 3)
			return new int[] { cx + KEY_W / 2, cy - KEY_W / 2, KEY_W, KEY_W };
		int w = screenW < fullScreenWidth ? screenW : fullScreenWidth;
		if (i == 4)
			return new int[] { w - 8 - KEY_R * 4 - 6, cy - KEY_R, KEY_R * 2, KEY_R * 2 };
		return new int[] { w - 8 - KEY_R * 2, cy - KEY_R - KEY_W / 2 - 4, KEY_R * 2, KEY_R * 2 };
	}

	private static void drawArrow(Graphics g, int i, int x, int y)
	{
		int s = KEY_W / 4;
		if (i == 0)
			g.fillTriangle(x, y - s, x - s, y + s, x + s, y + s);
		else if (i == 1)
			g.fillTriangle(x, y + s, x - s, y - s, x + s, y - s);
		else if (i == 2)
			g.fillTriangle(x - s, y, x + s, y - s, x + s, y + s);
		else
			g.fillTriangle(x + s, y, x - s, y - s, x - s, y + s);
	}

	private static void drawRoundKey(Graphics g, int i, String label)
	{
		int[] box = getKeyBox(i);
		g.setColor(0x000000);
		g.drawArc(box[0] + 1, box[1] + 1, box[2], box[3], 0, 360);
		g.setColor(touchedAction == ACTIONS[i] ? 0xffff00 : 0xffffff);
		g.drawArc(box[0], box[1], box[2], box[3], 0, 360);
		g.drawString(label, box[0] + box[2] / 2, box[1] + (box[3] + g.getFont().getHeight()) / 2, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/** The game action of the shown virtual key under (x, y), or 0. */
	private static int getTouchedAction(int x, int y)
	{
		for (int i = 0; i < ACTIONS.length; i++)
		{
			if (i < 4 && !showFour_Direction || i == 4 && !show_ok || i == 5 && !show_cancel)
				continue;
			int[] box = getKeyBox(i);
			if (x >= box[0] && x < box[0] + box[2] && y >= box[1] && y < box[1] + box[3])
				return ACTIONS[i];
		}
		return 0;
	}

	public static void pointerPressed(int x, int y)
	{
		touchedAction = getTouchedAction(x, y);
		if (touchedAction != 0)
			SceneCanvas.self.keyPressedEx(touchedAction);
	}

	/** Sliding from one key to another releases the first and presses the second. */
	public static void pointerDragged(int x, int y)
	{
		int action = getTouchedAction(x, y);
		if (action != touchedAction)
		{
			pointerReleased(x, y);
			pointerPressed(x, y);
		}
	}

	public static void pointerReleased(int x, int y)
	{
		if (touchedAction != 0)
			SceneCanvas.self.keyReleasedEx(touchedAction);
		touchedAction = 0;
	}
}
