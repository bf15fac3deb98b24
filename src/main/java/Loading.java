/*
 * Runs a load or a save on a background thread while the paint thread draws a progress screen.
 * type selects the mode. For a load, run hands off to the menu, the battle or the game, in that
 * priority. For a save, it writes slot rmsIndex, reports the slot number and clears
 * systemPan.loading. Virtual keys stay hidden from construction until run finishes. drawLoading
 * reads loadingPercent, which the loading routines it calls can advance.
 */
import javax.microedition.lcdui.Graphics;

final class Loading implements Runnable
{
	private Thread innerThread;
	private Animate loadani;
	byte loadingPercent;
	private byte showLoadingPercent;
	private String[] tipArr;
	static final byte LOAD = 0;
	static final byte SAVE = 1;
	byte type;
	byte rmsIndex;

	public Loading()
	{
		VKey.show_cancel = false;
		VKey.show_ok = false;
		VKey.showFour_Direction = false;

		// type still holds its default LOAD here, so every instance loads the flight animation.
		if (type == LOAD)
		{
			loadani = new Animate();
			loadani.readFile("/av/feixing.av", "/av/pics", 0);

		}

	}

	public void start()
	{
		innerThread = new Thread(this);
		innerThread.start();
	}

	public void run()
	{
		if (type == LOAD)
		{
			if (SceneCanvas.self.menu != null)
				SceneCanvas.self.menu.loading();
			else if (SceneCanvas.self.game != null)
			{
				if (SceneCanvas.self.game.battle != null)
					SceneCanvas.self.game.battle.loading();
				else
				{
					SceneCanvas.self.game.loading();
				}
			}
			// Resets progress and the tip so the next load starts from zero with a freshly picked
			// tip.
			loadingPercent = 0;
			showLoadingPercent = 0;
			tipArr = null;
			VKey.show_cancel = true;
			VKey.show_ok = true;
			VKey.showFour_Direction = true;
		}
		else
		{
			GameData.save(rmsIndex);
			VKey.show_cancel = true;
			VKey.show_ok = true;
			VKey.showFour_Direction = true;
			String note = "存储完成，已保存到第 " + (rmsIndex + 1) + " 个记录，谢谢支持！";
			SceneCanvas.self.showMeg(note, (byte) 0, 0);
			SceneCanvas.self.game.systemPan.loading = null;
		}
	}

	public void drawLoading(Graphics g)
	{

		if (type == LOAD)
		{
			if (GameData.tips != null && tipArr == null)
			{
				// Picks a random tip and wraps it to the screen width minus 20 pixels.
				int index = Math.abs(SceneCanvas.ran.nextInt()) % GameData.tips.length;
				String tipStr = GameData.tips[index];
				tipArr = Tools.splitStringByWidth(tipStr, SceneCanvas.self.width - 20);
			}

			g.setColor(0);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			{
				// The displayed percentage jumps straight to the real one when behind. Otherwise
				// it creeps up 3 on even ticks while below 100, so the bar keeps moving between
				// updates.
				if (showLoadingPercent >= loadingPercent)
				{
					if (SceneCanvas.self.threadStep % 2 == 0 && showLoadingPercent < 100)
					{
						showLoadingPercent += 3;
					}
				}
				else
				{
					showLoadingPercent = loadingPercent;
				}
				int tipY = 10;
				if (tipArr != null)
				{
					g.setColor(0xfff000);
					for (int i = 0; i < tipArr.length; i++)
					{
						g.drawString(tipArr[i], SceneCanvas.self.width / 2, (Tools.FONT_ROW_SPACE + 2) * i + tipY, Graphics.HCENTER | Graphics.TOP);
					}
				}
				if (loadani != null)
				{

					// x scales with progress; for example, width 240 at 50% gives (240-40)*50/100
					// = 100.
					loadani.setPosition((SceneCanvas.self.width - 40) * showLoadingPercent / 100, SceneCanvas.self.height);
					loadani.setAct(3);
					loadani.paint(g);
					if (SceneCanvas.self.threadStep % 3 == 0)
					{
						loadani.nextFrame(true);
					}
				}
			}
		}
		else
		{
			// The save view is a centred box five characters wide and two rows tall, plus padding.
			int off = 8;
			int bgW = Tools.FONT_W * 5;
			int bgH = Tools.FONT_ROW_SPACE * 2;
			int bgX = (SceneCanvas.self.width - bgW) / 2;
			int bgY = (SceneCanvas.self.height - bgH) / 2;
			SystemPan.drawMessageBg(g, bgX, bgY - off, bgW, bgH + 16);
			g.setColor(0x373737);
			g.drawString("存储中", SceneCanvas.self.getWidth() / 2, bgY, Graphics.HCENTER | Graphics.TOP);
			g.drawString("请稍候", SceneCanvas.self.getWidth() / 2, bgY + Tools.FONT_ROW_SPACE, Graphics.HCENTER | Graphics.TOP);
		}

	}
}
