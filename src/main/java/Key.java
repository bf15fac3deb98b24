/*
 * Maps raw device key codes to Canvas game actions, digit characters and two soft-key codes. Each
 * logical key is backed by an array, so several devices' codes can share one meaning.
 * readKeyConfig overrides any array whose property appears in a config file. getGameAction checks
 * the arrays in a fixed order (fire, directions, soft keys, star, pound, digits) and returns the
 * first match, so a code listed twice resolves to the earlier key.
 */
import javax.microedition.lcdui.Canvas;

public final class Key
{

	public static short[] KEY_UP =
	{ -1 };
	public static short[] KEY_DOWN =
	{ -2 };
	public static short[] KEY_LEFT =
	{ -3 };
	public static short[] KEY_RIGHT =
	{ -4 };
	public static short[] KEY_FIRE =
	{ -5 };
	public static short[] KEY_LEFT_SOFT =
	{ -6, -21, 21 };
	public static short[] KEY_RIGHT_SOFT =
	{ -7, -22, 22 };

	/**
	 * Row i holds the codes for digit i; each default is the digit's own character code.
	 */
	public static short[][] KEY_NUMS =
	{
	{ '0' },
	{ '1' },
	{ '2' },
	{ '3' },
	{ '4' },
	{ '5' },
	{ '6' },
	{ '7' },
	{ '8' },
	{ '9' } };
	public static short[] KEY_STAR =
	{ '*' };
	public static short[] KEY_POUND =
	{ '#' };

	/**
	 * These values differ from the Canvas game-action constants and from the character codes
	 * returned below, so callers can tell soft keys apart.
	 */
	public static short LEFT_SOFT = 998;
	public static short RIGHT_SOFT = 999;

	public static void readKeyConfig(String path)
	{
		String keysetFile = Tools.readUTFFile(path);
		short[] keycode = Tools.getShortArrProperty(keysetFile, "u");
		if (keycode != null)
			KEY_UP = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "d");
		if (keycode != null)
			KEY_DOWN = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "l");
		if (keycode != null)
			KEY_LEFT = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "r");
		if (keycode != null)
			KEY_RIGHT = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "ok");
		if (keycode != null)
			KEY_FIRE = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "sl");
		if (keycode != null)
			KEY_LEFT_SOFT = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "sr");
		if (keycode != null)
			KEY_RIGHT_SOFT = keycode;
		// Row i of the "number:" section replaces digit i's codes; null rows keep the defaults.
		short[][] keyNum = Tools.getShortLineArrEx2(keysetFile, "number:", "end", "=");
		for (int i = 0; keyNum != null && i < keyNum.length; i++)
		{
			if (keyNum[i] != null)
			{
				KEY_NUMS[i] = keyNum[i];
			}
		}
		keycode = Tools.getShortArrProperty(keysetFile, "star");
		if (keycode != null)
			KEY_STAR = keycode;
		keycode = Tools.getShortArrProperty(keysetFile, "pound");
		if (keycode != null)
			KEY_POUND = keycode;
	}

	public static void readKeyConfig()
	{
		readKeyConfig("/bin/key.txt");
	}

	/**
	 * Both shorter forms default numTodir to true.
	 */
	public static int getGameKey(int keyCode)
	{
		return getGameAction(keyCode);
	}

	public static int getGameAction(int keyCode)
	{
		return getGameAction(keyCode, true);
	}

	/**
	 * When numTodir is true, digits 2, 4, 6 and 8 become UP, LEFT, RIGHT and DOWN and digit 5
	 * becomes FIRE. For example, a code in KEY_NUMS[6] yields Canvas.RIGHT, or '6' when numTodir
	 * is false. Unmatched codes return '\0'.
	 */
	public static int getGameAction(int keyCode, boolean numTodir)
	{
		int i = 0;
		for (i = 0; i < KEY_FIRE.length; i++)
		{
			if (keyCode == KEY_FIRE[i])
			{
				return Canvas.FIRE;
			}
		}
		for (i = 0; i < KEY_UP.length; i++)
		{
			if (keyCode == KEY_UP[i])
			{
				return Canvas.UP;
			}
		}
		for (i = 0; i < KEY_DOWN.length; i++)
		{
			if (keyCode == KEY_DOWN[i])
			{
				return Canvas.DOWN;
			}
		}
		for (i = 0; i < KEY_LEFT.length; i++)
		{
			if (keyCode == KEY_LEFT[i])
			{
				return Canvas.LEFT;
			}
		}
		for (i = 0; i < KEY_RIGHT.length; i++)
		{
			if (keyCode == KEY_RIGHT[i])
			{
				return Canvas.RIGHT;
			}
		}
		for (i = 0; i < KEY_LEFT_SOFT.length; i++)
		{
			if (keyCode == KEY_LEFT_SOFT[i])
			{
				return LEFT_SOFT;
			}
		}
		for (i = 0; i < KEY_RIGHT_SOFT.length; i++)
		{
			if (keyCode == KEY_RIGHT_SOFT[i])
			{
				return RIGHT_SOFT;
			}
		}
		for (i = 0; i < KEY_STAR.length; i++)
		{
			if (keyCode == KEY_STAR[i])
			{
				return '*';
			}
		}
		for (i = 0; i < KEY_POUND.length; i++)
		{
			if (keyCode == KEY_POUND[i])
			{
				return '#';
			}
		}
		for (i = 0; i < KEY_NUMS.length; i++)
		{
			for (int j = 0; j < KEY_NUMS[i].length; j++)
			{
				if (KEY_NUMS[i][j] == keyCode)
				{
					if (i == 0)
					{
						return '0';
					}
					else if (i == 1)
					{
						return '1';
					}
					else if (i == 2)
					{
						return numTodir ? Canvas.UP : '2';
					}
					else if (i == 3)
					{
						return '3';
					}
					else if (i == 4)
					{
						return numTodir ? Canvas.LEFT : '4';
					}
					else if (i == 5)
					{
						return numTodir ? Canvas.FIRE : '5';
					}
					else if (i == 6)
					{
						return numTodir ? Canvas.RIGHT : '6';
					}
					else if (i == 7)
					{
						return '7';
					}
					else if (i == 8)
					{
						return numTodir ? Canvas.DOWN : '8';
					}
					else if (i == 9)
					{
						return '9';
					}
				}
			}
		}
		return '\0';
	}
}
