/*
 * Drives the game's opening screens with one state byte: run is called each tick, advances the
 * start movie or story scroll, and paints the screen for the current state inside a centred panel.
 * keyPressed moves between loading, start movie, main menu, story, save list, help, about,
 * settings, game list and the network tip. start creates the loading screen, and loading() then
 * loads resources and picks the start movie or the menu. Menu entries are label strings, and
 * actions are chosen by comparing the selected label. The static volume-bar arrays and
 * falling-flower arrays persist between calls and are reset by setting them to null.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Menu {

	private static int MenuWidth = 240;

	/**
	 * Holds one of the STATE_ constants; STATE_conNetTips is package-visible, so code outside this
	 * class can switch to it.
	 */
	byte state;

	private static final byte STATE_LOADING = 1;
	private static final byte STATE_STARTMOV = 2;
	private static final byte STATE_MENU = 3;
	private static final byte STATE_HELP = 4;
	private static final byte STATE_SETUP = 5;
	private static final byte STATE_STORYMOV = 7;
	private static final byte STATE_STORYEND = 8;
	private static final byte STATE_ABOUT = 9;
	private static final byte STATE_LOADSAVE = 10;
	private static final byte STATE_GAME_TuiJian = 12;
	static final byte STATE_conNetTips = 13;//联网提示

	private Image menuImg;

	private String[] storyArr;
	private String story;

	private Loading loading;
	private Animate aniSprite;

	private Image menuBack;
	private byte storySpeed;
	private short storyX;
	private short storyY;
	/**
	 * Set to minus the story's total text height, so scrolling ends once the last line has passed
	 * the top; 20 lines of a 16 px font give -320.
	 */
	private short targetY;// 故事单屏移动时结束点y

	private byte menuIndex;
	private String[] usedMenu;
	private Image menuBgImg;

	private ColorfulText colortext;
	private String helpContent;
	private String aboutus;

	private String[] gameName = {
			"下载{ 剑侠奇缘-龙霸天下 }", "下载{ 圣斗士星矢 }", "下载{ 傲剑江湖 }", "下载{ 圣斗士紫龙 }", "下载{ 宠物之王 }", };
	private String gameUrl[];

	/**
	 * Builds the visible entries in display order. The settings entry appears only when music is
	 * allowed, and the extra link entry only when SmsConfig.addMenu is non-empty. Since keyPressed
	 * matches labels rather than positions, the order affects only navigation.
	 */
	public Menu() {
		VKey.show_cancel = true;
		VKey.show_ok = true;
		VKey.showFour_Direction = true;

		Vector v = new Vector();
		v.addElement("初涉江湖");
		v.addElement("再续情缘");
		v.addElement("游戏帮助");
		if (Config.allowMusic) {
			v.addElement("游戏设置");
		}
		v.addElement("关于我们");
		v.addElement("归隐山林");
		if (SmsConfig.addMenu != null && !SmsConfig.addMenu.equals("")) {
			v.addElement(SmsConfig.addMenu);
			if (SmsConfig.addMenu.startsWith("QQ游戏中心")) {
				v.addElement("精品推荐");
			}
		}
		usedMenu = new String[v.size()];
		for (int i = 0; i < usedMenu.length; i++) {
			usedMenu[i] = v.elementAt(i).toString();
		}
	}

	public void start() {
		loading = new Loading();
		state = STATE_LOADING;
		loading.start();
	}

	/**
	 * Loads everything the menu needs and raises loadingPercent from 10 to 100 as it goes. The
	 * pool is cleared before and after when Config.isClearPool is set. The movie and menu images
	 * load only with Config.useStart, and the menu images also need a screen at least 268 high;
	 * otherwise drawMenu falls back to drawing text.
	 */
	private void loadRes() {
		if(Config.isClearPool){
			Pool.clearAll();
		}
		GameData.gameMusic = null;
		SmsPan.loadPayData();
		if (Config.useStart) {
			if (aniSprite == null) {
				aniSprite = new Animate();
				aniSprite.readFile("/movie/movie.av", "/movie/pics", 0);
				aniSprite.setPosition(MenuWidth / 2, SceneCanvas.self.height / 2);
			}
			if (Config.allowMusic) {
				if (SceneCanvas.self.height >= 268) {
					menuImg = Pool.getImageFromPool("/movie/w320.png", 0);
					menuBgImg = Pool.getImageFromPool("/movie/bz9.png", 0);
				}
			}
		}

		loading.loadingPercent = 10;
		menuBack = Pool.getImageFromPool("/movie/fm.jpg", 0);

		// A null result from the jpg lookup falls back to a png with the same name.
		if (menuBack == null) {
			menuBack = Pool.getImageFromPool("/movie/fm.png", 0);
		}
		rArrow = Pool.getImageFromPool("/sys/biao.png", 0);

		loading.loadingPercent = 30;

		// story.txt supplies the music name and the text between the start markers. Lines are
		// wrapped to MenuWidth - 40, which is 200 px, and the unsplit text is dropped afterwards.
		String storyFile = Tools.readUTFFile("/bin/story.txt");
		GameData.gameMusic = Tools.getStrProperty(storyFile, "startMusic");
		story = Tools.getSubString(storyFile, "startStory:", "startStoryEnd");
		storyArr = Tools.splitStr(story, "\r\n", MenuWidth - 40);
		story = null;

		loading.loadingPercent = 50;

		if (GameData.gameMusic != null && !GameData.gameMusic.equals("")) {
			Main.self.playMusic(GameData.gameMusic, -1, Config.musicVolumn);
		}

		loading.loadingPercent = 100;

		if(Config.isClearPool){
			Pool.clearAll();
		}
	}

	private void loadHelpRes() {

		// Reads about.txt at most until both strings are set. A non-null SmsConfig.aboutus
		// replaces the file's about text.
		if (helpContent == null || aboutus == null) {
			String aboutFile = Tools.readUTFFile("/bin/about.txt");
			helpContent = Tools.getSubString(aboutFile, "help:", "helpEnd");
			if (SmsConfig.aboutus != null) {
				aboutus = SmsConfig.aboutus;
			} else {
				aboutus = Tools.getSubString(aboutFile, "aboutUs:",
						"aboutUsEnd");
			}

		}
	}

	/**
	 * While the story scrolls, holding action 6 or 8 sets speed 10, and otherwise it is 2. run
	 * calls this before moving the text, so the story moves 30 or 6 px per tick.
	 */
	private void input() {
		if (state == STATE_STORYMOV) {
			if (Tools.intArrContain(SceneCanvas.self.pressedKey, 6)
					|| Tools.intArrContain(SceneCanvas.self.pressedKey, 8)) {
				storySpeed = 10;
			} else {
				storySpeed = 2;
			}
		}
	}

	/**
	 * Dispatches a key by the current state. In most states action 8 or LEFT_SOFT confirms and
	 * RIGHT_SOFT goes back. Any path that calls openURL or destroyApp ends the application.
	 */
	protected void keyPressed(int gameAction) {
		if (state == STATE_STARTMOV) {
			if (gameAction != Key.LEFT_SOFT && gameAction != 8) {
				return;
			}
			// The start movie can be skipped only if a previous run recorded that it was watched,
			// or in debug mode.
			if (havePlayedStartMovie() || Config.alowDebug) {

				if (aniSprite != null) {
					aniSprite.setFrame(aniSprite.getFrameLength(aniSprite
							.getActID()) - 1);
				}
				if (aniSprite != null) {
					aniSprite.setAct(1);
				}
				state = STATE_MENU;
				aniSprite = null;
			}
		} else if (state == STATE_MENU) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (usedMenu[menuIndex].equals("初涉江湖")) {
					Main.self.isnewGame = true;
					Main.self.startGameTime = System.currentTimeMillis();
					if(CopyRight.check()){
						if (storyArr != null) {
							storySpeed = 1;
							storyX = 10;
							storyY = (short) SceneCanvas.self.height;
							targetY = (short) (-(storyArr.length * Tools.myFont
									.getHeight()));
							state = STATE_STORYMOV;
						} else {
							aniSprite = null;
							menuBack = null;
							if (Main.self.isnewGame) {
								Main.self.newGame();
							}
						}
						clearFlower();
					}else{
						SceneCanvas.state = 6;
					}
				} else if (usedMenu[menuIndex].equals("再续情缘")) {
					// The save list is refreshed with updateRmsInfo before the load screen shows
					// it.
					if(CopyRight.check()){
						state = STATE_LOADSAVE;
						GameData.updateRmsInfo();
					}else{
						SceneCanvas.state = 6;
					}	
				} else if (usedMenu[menuIndex].equals("游戏帮助")) {
					loadHelpRes();
					state = STATE_HELP;
				} else if (usedMenu[menuIndex].equals("游戏设置")) {
					state = STATE_SETUP;
				} else if (usedMenu[menuIndex].equals("关于我们")) {
					loadHelpRes();
					state = STATE_ABOUT;
				} else if (usedMenu[menuIndex].equals("精品推荐")) {
					// Reads one URL per listed game from the application properties Tj1Url to
					// Tj5Url. The return skips the rest of the key handling.
					if (gameName != null) {
						gameUrl = new String[gameName.length];
						for (byte i = 0; i < gameName.length; i++) {
							gameUrl[i] = Main.self.getAppProperty("Tj"
									+ (i + 1) + "Url");
						}
						SystemPan.initSelecteList(gameName, false, false);
						state = STATE_GAME_TuiJian;
						return;
					}
				} else if (usedMenu[menuIndex].equals(SmsConfig.addMenu)) {
					// For the QQ entry the target comes from the QQGameUrl property, otherwise
					// from SmsConfig.addMenuLink; openURL then exits.
					if (SmsConfig.addMenu.startsWith("QQ游戏中心")) {
						String str = Main.self.getAppProperty("QQGameUrl");
						openURL(str);
					} else {
						openURL(SmsConfig.addMenuLink);
					}
				} else if (usedMenu[menuIndex].equals("归隐山林")) {
					// With an extra link the player is asked first; confirming leads to the exit tip.
					if (SmsConfig.addMenuLink != null && !SmsConfig.addMenuLink.equals("")) {
						SceneCanvas.self.showMeg("确定要退出游戏吗？", Message.SHOW_OPERATE, Message.OPERATE_exitInfo);
						return;
					}
					// With no extra link, quitting destroys the application directly.
					try {
						Main.self.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
				}
			} else if (gameAction == 2) {
				// Action 2 moves back and action 5 moves forward, wrapping at both ends; with 7
				// entries, going back from 0 selects 6.
				if (menuIndex > 0) {
					menuIndex--;
				} else {
					menuIndex = (byte) (usedMenu.length - 1);
				}
			} else if (gameAction == 5) {
				if (menuIndex < usedMenu.length - 1) {
					menuIndex++;
				} else {
					menuIndex = 0;
				}
			}
		} else if (state == STATE_LOADSAVE) {
			// Actions 1 and 6 cycle through the save slots, with wrap-around like the menu.
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
			} else if (gameAction == 1) {
				if (loadIndex > 0) {
					loadIndex--;
				} else {
					loadIndex = (byte) (GameData.rmsStoreNames.length - 1);
				}
			} else if (gameAction == 6) {
				if (loadIndex < GameData.rmsStoreNames.length - 1) {
					loadIndex++;
				} else {
					loadIndex = 0;
				}
			} else if (gameAction == 8
					|| gameAction == Key.LEFT_SOFT) {
				// A null info entry marks an empty slot, and then only an alert is shown.
				if (GameData.rmsInfo[loadIndex] == null) {
					SceneCanvas.self.showAlert("没有存档数据", true);
				} else {
					// Menu images are released and the chosen slot is handed to Main before
					// continueGame.
					Main.self.startGameTime = System.currentTimeMillis();
					aniSprite = null;
					menuBack = null;
					Main.self.iscontinueGame = true;
					Main.self.loadIndex = loadIndex;
					Main.self.continueGame();
					clearFlower();
				}
			}
		} else if (state == STATE_HELP || state == STATE_ABOUT) {
			// Clearing colortext makes paint rebuild it, so switching between help and about shows
			// the right text.
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				colortext = null;
			} else if (colortext != null) {
				colortext.upDownByPage(gameAction);
			}
		} else if (state == STATE_SETUP) {
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				// Dropping the bar arrays makes the volume display regrow from zero on the next
				// visit.
				curH = null;
				objH = null;
			} else {
				logicOfSetMusic(gameAction);
			}
		} else if (state == STATE_STORYEND) {
			// Any key ends the story and starts the new game.
			aniSprite = null;
			menuBack = null;
			if (Main.self.isnewGame) {
				Main.self.newGame();
			}
		} else if (state == STATE_GAME_TuiJian) {
			// Keys are ignored until a non-empty list exists, and an out-of-range selection opens
			// nothing.
			if (SystemPan.listPan == null || SystemPan.listPan.getSize() <= 0) {
				return;
			}
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (gameUrl == null
						|| SystemPan.listPan.selectedIndex >= gameUrl.length
						|| SystemPan.listPan.selectedIndex < 0) {
					return;
				}
				openURL(gameUrl[SystemPan.listPan.selectedIndex]);
			} else if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				SystemPan.listPan = null;
			} else if (gameAction == 1 || gameAction == 6) {
				SystemPan.listPan.itemAction(gameAction, true);
			}
		}else if (state == STATE_conNetTips) {
			// Confirming opens the link, which also exits, and RIGHT_SOFT exits directly.
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				openURL(SmsConfig.addMenuLink);
			} else if (gameAction == Key.RIGHT_SOFT) {
				try {
					Main.self.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws in panel coordinates, because run translates the graphics before calling this. The
	 * panel is cleared to white first.
	 */
	private void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, MenuWidth, SceneCanvas.self.height);
		if (state == STATE_LOADING) {
			if (loading != null) {
				loading.drawLoading(g);
			}
		} else if (state == STATE_STARTMOV) {
			if (menuBack != null) {
				g.drawImage(menuBack, SceneCanvas.self.width >> 1,
						SceneCanvas.self.height >> 1, 3);
			}
			if (aniSprite != null) {
				// When the panel is larger than the movie's 240x320 area, black bars cover the
				// margins. A height of 360 gives offY 40, which means 20 px bars at the top and
				// bottom.
				int offX = MenuWidth - 240;
				int offY = SceneCanvas.self.height - 320;
				aniSprite.paint(g);
				if (offX > 0) {
					g.setColor(0);
					g.fillRect(0, 0, offX / 2, SceneCanvas.self.height);
					g.fillRect(offX / 2 + 240, 0, offX / 2,
							SceneCanvas.self.height);
				}
				if (offY > 0) {
					g.setColor(0);
					g.fillRect(0, 0, MenuWidth, offY / 2);
					g.fillRect(0, offY / 2 + 320, MenuWidth, offY / 2);
				}
			}
		} else if (state == STATE_MENU) {
			drawMenu(g);
		} else if (state == STATE_LOADSAVE) {
			drawMenu(g);
			drawBackGround(g);
			drawSubTitle(g);
			// With 15 px margins the save list is 210 px wide.
			byte conX = 15;
			byte conY = 45;
			GameData.drawRmsRecord(g, loadIndex, conX, conY, MenuWidth - conX
					* 2);
			MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side, MenuWidth - MyTools.off_side);
		} else if (state == STATE_HELP || state == STATE_ABOUT) {
			drawMenu(g);
			drawBackGround(g);
			drawSubTitle(g);

			int conX = 15;
			int conY = 45;
			int conW = MenuWidth - conX * 2;
			int conH = SceneCanvas.self.height - conY - Tools.FONT_ROW_SPACE;
			// The text box is built on the first paint of help or about and reused until a
			// RIGHT_SOFT clears it. Help and about use different colours, with "|" as the
			// separator.
			if (colortext == null) {
				colortext = new ColorfulText();
				colortext.setPosotion(conX, conY);
				colortext.setSize(conW, conH);
				if (state == STATE_HELP) {
					colortext.addText(helpContent, "|", 0x3001);
				} else {
					colortext.addText(aboutus, "|", 0xff);
				}
				colortext.setTextPageCount();
			}

			colortext.drawTextByPage(g);
			MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side, MenuWidth - MyTools.off_side);
		} else if (state == STATE_SETUP) {
			drawMenu(g);
			drawBackGround(g);
			drawSubTitle(g);

			drawMusicSet(g, Config.musicVolumn);

			MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side, MenuWidth - MyTools.off_side);
		} else if (state == STATE_STORYMOV) {
			// paint also polls keys during the story, so the speed follows the key on each frame.
			input();

			// Line i is bottom-anchored at storyY plus i rows, so the whole block scrolls as one.
			for (int i = 0; storyArr != null && i < storyArr.length; i++) {
				Tools.drawFontWithShadow(g, storyArr[i], storyX, storyY
						+ Tools.FONT_ROW_SPACE * i, 0xffe951, 0x212121,
						Graphics.LEFT | Graphics.BOTTOM);
			}
		} else if (state == STATE_STORYEND) {
			Tools.drawFontWithShadow(g, "按任意键开始", MenuWidth / 2,
					SceneCanvas.self.height - Tools.FONT_ROW_SPACE, 0xffe951,
					0x212121, Graphics.HCENTER | Graphics.BOTTOM);
		} else if (state == STATE_GAME_TuiJian) {
			drawBackGround(g);

			int baseX = 10;
			int baseY = 10;

			MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side, MenuWidth - MyTools.off_side);

			if (gameName == null) {
				return;
			}
			int panW = MenuWidth - baseX * 2;
			// The list is 80 px high, or 150 px on screens at least 262 high. The scrolling note
			// fills the space below it, down to 5 px from the bottom.
			int panH = 5 * 16;
			if (SceneCanvas.self.height >= 262) {
				panH = 150;
			}

			SystemPan.drawSelecteList(g, baseX, baseY, panW, panH,
					Tools.FONT_ROW_SPACE + 8);

			String note = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";
			int scrollX = 23;
			MyTools.drawScrollText(g, note, scrollX, baseY + panH, MenuWidth
					- scrollX * 2, SceneCanvas.self.height - (baseY + panH) - 5,
					8, Graphics.HCENTER,
					0x373737);
		} else if (state == STATE_conNetTips) {
			// The tip images are loaded once, on the first paint of this state.
			if(okImg == null){
				okImg = Pool.getImageFromPool("/bin/03.png", 0);
				returnImg = Pool.getImageFromPool("/bin/02.png", 0);
				exitInfoImg = Pool.getImageFromPool("/bin/exit.png", 0);
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, MenuWidth, SceneCanvas.self.height);
			if(exitInfoImg != null){
				g.drawImage(exitInfoImg, MenuWidth/ 2, SceneCanvas.self.height/ 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			if(okImg != null){
				// Both buttons sit on the bottom edge; the return image is placed using okImg's
				// width.
				g.drawImage(okImg, 0, SceneCanvas.self.height - okImg.getHeight(), Graphics.LEFT | Graphics.TOP);
				g.drawImage(returnImg, MenuWidth- okImg.getWidth(), SceneCanvas.self.height - okImg.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	private Image okImg, returnImg,exitInfoImg;

	private void drawBackGround(Graphics g) {
		SystemPan.drawBG2(g, 0, 0, MenuWidth, SceneCanvas.self.height, true,
				true, false, false, 0xf3cb50);
		SystemPan.drawFrame1(g, 0, 0, MenuWidth, SceneCanvas.self.height, true,
				2);
	}

	/**
	 * One tick: keys, animation step, then painting. The translation centres the Game.GamePanWidth
	 * by GamePanH panel; a 320-wide canvas with a 240 panel shifts by 40. It is undone afterwards
	 * so other drawing is unaffected.
	 */
	public void run(Graphics g) {
		input();

		if (state == STATE_STARTMOV) {
			if (aniSprite != null) {
				// The movie advances every second tick. At the last frame it switches to the final
				// act, records that the movie was watched, and opens the menu.
				if (aniSprite.getFrame() < aniSprite.getFrameLength(aniSprite
						.getActID()) - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						aniSprite.nextFrame(true);
					}
				} else {
					aniSprite.setAct(aniSprite.getActLength() - 1);
					aniSprite.setFrame(0);
					saveStartMovHavePlay();
					state = STATE_MENU;
					aniSprite = null;
				}
			}
		} else if (state == STATE_STORYMOV) {
			// Moves the story up by three times the current speed. Reaching targetY ends the
			// scroll.
			storyY -= storySpeed * 3;
			if (storyY <= targetY) {
				aniSprite = null;
				state = STATE_STORYEND;
			}
		}
		g.translate((SceneCanvas.self.width - Game.GamePanWidth) / 2,
				(SceneCanvas.self.height - Game.GamePanH) / 2);
		paint(g);
		g.translate(-((SceneCanvas.self.width - Game.GamePanWidth) / 2),
				-((SceneCanvas.self.height - Game.GamePanH) / 2));
	}

	/**
	 * Runs loadRes synchronously. The movie state follows only if loadRes created the animation,
	 * which needs Config.useStart.
	 */
	public void loading() {
		loadRes();
		if (aniSprite != null) {
			state = STATE_STARTMOV;
		} else {
			state = STATE_MENU;
		}
		loading = null;
	}

	private static final byte upSpeed = 4;
	private static final byte downSpeed = 1;
	/**
	 * Current and target heights of each volume bar, one entry per lit column. They are static, so
	 * values persist across calls until reset to null.
	 */
	static short[] curH, objH;

	/**
	 * The background is drawn in canvas coordinates by undoing the panel translation, then
	 * restored. The selected entry is shown as text or as a row of the menu image strip.
	 */
	private void drawMenu(Graphics g) {
		if (menuBack != null) {
			g.translate(-((SceneCanvas.self.width - Game.GamePanWidth) / 2),
					-((SceneCanvas.self.height - Game.GamePanH) / 2));
			g.drawImage(menuBack, SceneCanvas.self.width >> 1,
					SceneCanvas.self.height >> 1, 3);
			g.translate((SceneCanvas.self.width - Game.GamePanWidth) / 2,
					(SceneCanvas.self.height - Game.GamePanH) / 2);
		}

		short menuY = (short) (SceneCanvas.self.height - 10);

		boolean isDrawStr = false;
		// Text mode is used without the menu strip image, and for the link and game-list entries,
		// which the strip doesn't contain.
		if (menuImg == null) {
			isDrawStr = true;
		} else if (usedMenu[menuIndex].equals(SmsConfig.addMenu)
				|| usedMenu[menuIndex].startsWith("精品推荐")) {
			isDrawStr = true;
		}

		if (isDrawStr) {
			int ww = Tools.myFont.stringWidth(usedMenu[menuIndex]);
			// rArrow holds two frames side by side, each half its width: frame 0 goes left of the
			// label and frame 1 right, 4 px clear of the text and pushed outward by shock.
			Tools.drawClipImg(g, rArrow, rArrow.getWidth() >> 1, rArrow
					.getHeight(), 0, MenuWidth / 2 - ww / 2 - 4
					- SceneCanvas.self.shock, menuY - Tools.FONT_ROW_SPACE/2, Graphics.RIGHT
					| Graphics.VCENTER, 0);

			Tools.drawClipImg(g, rArrow, rArrow.getWidth() >> 1, rArrow
					.getHeight(), 1, SceneCanvas.self.shock + MenuWidth / 2 + ww
					/ 2 + 4, menuY - Tools.FONT_ROW_SPACE/2, Graphics.LEFT
					| Graphics.VCENTER, 0);

			if (usedMenu[menuIndex].equals(SmsConfig.addMenu)) {
				Tools.drawFontWithShadow(g, usedMenu[menuIndex], MenuWidth >> 1,
						menuY, 0xe4210d, 0xf5e668, Graphics.HCENTER
						| Graphics.BOTTOM);
			} else {
				Tools.drawFontWithShadow(g, usedMenu[menuIndex], MenuWidth >> 1,
						menuY, 0xffe951, 0x0, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
		} else if (menuImg != null && menuBgImg != null) {

			// menuBgImg is loaded together with menuImg, so this branch runs when the strip was
			// loaded with its plate.
			int indexClip = 0;
			// On screens at least 320 high, the plate is drawn in two pieces that meet at the
			// panel centre.
			if (SceneCanvas.self.height >= 320) {
				g.drawImage(menuBgImg, MenuWidth >> 1, menuY,
						Graphics.BOTTOM | Graphics.RIGHT);

				Tools.drawClipImg(g, menuBgImg, menuBgImg.getWidth(), menuBgImg
						.getHeight(), 0, MenuWidth / 2, menuY,
						Graphics.BOTTOM | Graphics.LEFT, 2);

			}

			// The strip has 6 equal rows. The label picks the row, and the first entry falls to
			// row 0.
			if (usedMenu[menuIndex].startsWith("再续情缘")) {
				indexClip = 1;
			} else if (usedMenu[menuIndex].startsWith("游戏设置")) {
				indexClip = 2;
			} else if (usedMenu[menuIndex].startsWith("游戏帮助")) {
				indexClip = 3;
			} else if (usedMenu[menuIndex].startsWith("关于我们")) {
				indexClip = 4;
			} else if (usedMenu[menuIndex].startsWith("归隐山林")) {
				indexClip = 5;
			}
			// The row is centred vertically within the plate by lifting it half the height
			// difference above menuY.
			Tools.drawClipImg(g, menuImg, menuImg.getWidth(),
					menuImg.getHeight() / 6, indexClip, MenuWidth >> 1, menuY
					- (menuBgImg.getHeight() - menuImg.getHeight() / 6) / 2,
					Graphics.BOTTOM | Graphics.HCENTER, 0);

			Tools.drawClipImg(g, rArrow, rArrow.getWidth() >> 1, rArrow
					.getHeight(), 0, MenuWidth / 2 - menuImg.getWidth() / 2 - 4
					- SceneCanvas.self.shock, menuY - menuBgImg.getHeight() / 2,
					Graphics.RIGHT | Graphics.VCENTER, 0);

			Tools.drawClipImg(g, rArrow, rArrow.getWidth() >> 1, rArrow
					.getHeight(), 1, MenuWidth / 2 + menuImg.getWidth() / 2 + 4
					+ SceneCanvas.self.shock, menuY - menuBgImg.getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER, 0);
		}
		// Only the main menu gets a touch box for the left soft key: 160x50, centred on the
		// canvas, with its top 40 px above menuY. A height of 320 gives a top of 270.
		if (state == STATE_MENU) {
			MyTools.touchAreaOfLeftSoft = new short[] {
					(short) (SceneCanvas.self.width / 2 - 80),
					(short) (menuY - 40), 160, 50 };
		} else {
			MyTools.touchAreaOfLeftSoft = null;
		}
	}

	private void drawSubTitle(Graphics g) {
		Tools.drawFontWithShadow2(g, usedMenu[menuIndex], MenuWidth / 2, 7,
				0xffff00, 0x0, Graphics.TOP | Graphics.HCENTER);
	}

	static Image rArrow; //左右两边的箭头

	private static Animate[] flowerAv;
	private static byte xMaxSpeed = 2;// 粒子最大水平矢量
	private static byte yMaxSpeed = 3;// 粒子最大垂直矢量
	private static byte[] xSpeed;// 粒子水平方向速度矢量
	private static byte[] ySpeed;// 粒子垂直方向速度矢量

	/**
	 * The first call only creates 10 particles, with random act, position and speed, and returns
	 * without drawing. Later calls draw and move them, advancing frames every third tick. Position
	 * setup takes a remainder by width and height, so zero for either throws ArithmeticException.
	 */
	public static void drawFlower(Graphics g, int startX, int startY, int width,
								  int height) {
		byte flowerCount = 10;

		if (flowerAv == null) {
			flowerAv = new Animate[flowerCount];
			xSpeed = new byte[flowerCount];
			ySpeed = new byte[flowerCount];
			for (int i = 0; i < flowerAv.length; i++) {
				flowerAv[i] = new Animate();
				flowerAv[i].readFile("/movie/piaohua.av", 1);
				byte actId = (byte) (SceneCanvas.ran.nextInt() % flowerAv[i]
						.getActLength());
				flowerAv[i].setAct(actId);
				// |r % width| lies in 0..width-1, so x falls in startX+1 to startX+width; with
				// startX 0 and width 240 that is 1 to 240.
				flowerAv[i].xPosition = (short) (startX
						+ width - Math.abs(SceneCanvas.ran.nextInt() % width));
				flowerAv[i].yPosition = (short) (startY
						+ height - Math.abs(SceneCanvas.ran.nextInt() % height));
				xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
			return;
		}

		for (int i = 0; i < flowerAv.length; i++) {
			flowerAv[i].paint(g);
			if (SceneCanvas.self.threadStep % 3 == 0) {
				flowerAv[i].nextFrame(true);
			}
			flowerAv[i].xPosition += xSpeed[i];
			flowerAv[i].yPosition += ySpeed[i];
			// A particle that drifts 10 px past either side or below the bottom respawns at a
			// random x, between 10 and 1 px above the top, with new speeds.
			if (flowerAv[i].xPosition < startX - 10
					|| flowerAv[i].xPosition > startX + width + 10
					|| flowerAv[i].yPosition > startY + height + 10) {
				flowerAv[i].xPosition = (short) (startX
						+ width - Math.abs(SceneCanvas.ran.nextInt() % width));
				flowerAv[i].yPosition = (short) (Math.abs(SceneCanvas.ran
						.nextInt() % 10)
						+ startY - 10);
				xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		}

	}

	/**
	 * The next drawFlower call rebuilds the particles from scratch.
	 */
	public static void clearFlower() {
		flowerAv = null;
		xSpeed = null;
		ySpeed = null;
	}

	/**
	 * Opening with create set makes the store named GameData.movsave exist, and that existence is
	 * the "movie watched" flag. No record is written.
	 */
	private void saveStartMovHavePlay() {
		try {
			RecordStore.openRecordStore(GameData.movsave, true).closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks only whether the flag store exists. MIDP returns null from listRecordStores when
	 * there are no stores, so the loop guards for it.
	 */
	private boolean havePlayedStartMovie() {
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(GameData.movsave)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws a 20x15 grid of 5x2 blocks spaced 7 px across and 4 px down, 140x60 in all, centred.
	 * Over it go red bars, one per lit column, with the percentage and arrows below.
	 */
	public static void drawMusicSet(Graphics g, int volume) {
		byte rows = 15;
		byte columns = 20;

		g.setColor(0x1c86ff);
		byte pieceW = 5;
		byte pieceH = 2;
		byte rowSpace = 2;
		int x = (MenuWidth - columns * (pieceW + rowSpace)) / 2;
		int y = (SceneCanvas.self.height - rows * (pieceH + rowSpace)) / 2 - 10;
		int i;
		for (i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				g.fillRect(j * (pieceW + rowSpace) + x, i * (pieceH + rowSpace)
						+ y, pieceW, pieceH);
			}
		}

		int changeMaxH = rows * (pieceH + rowSpace);
		int changeH = changeMaxH;
		int scale = 1;
		if (changeH > 0) {
			scale = changeH;
		}

		// Each lit column stands for 5 percent, since 100 / 20 = 5; full volume gives 20 columns
		// and half volume 10.
		int curColumns = volume * 100 / VKey.maxVolume / ((100 / columns));

		// Fewer columns truncate both arrays, leaving the kept last column at 0, and zero columns
		// clears them. More columns append bars that start at 0 with random targets below 60. An
		// equal count changes nothing.
		if (curH != null && objH != null) {
			if (curColumns < curH.length && curColumns < objH.length) {
				if (curColumns == 0) {
					curH = null;
					objH = null;
				} else {
					short[] tmp = new short[curColumns];
					System.arraycopy(curH, 0, tmp, 0, (curColumns - 1));
					curH = tmp;

					tmp = new short[curColumns];
					System.arraycopy(objH, 0, tmp, 0, (curColumns - 1));
					objH = tmp;
				}

			} else {
				int addCount = curColumns;
				if (objH != null) {
					addCount -= objH.length;
				}
				for (i = 0; i < addCount; i++) {
					curH = Tools.addToShortArr(curH, 0);
					objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran
							.nextInt())
							% scale);
				}
			}
		} else {
			int addCount = curColumns;
			for (i = 0; i < addCount; i++) {
				curH = Tools.addToShortArr(curH, 0);
				objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran
						.nextInt())
						% scale);
			}
		}
		// Each bar rises 4 px or falls 1 px per frame toward its target. On reaching it, a new
		// random target from 0 to 59 is picked, so the bars keep bouncing.
		for (i = 0; curH != null && objH != null && i < curH.length && i < objH.length; i++) {
			if (curH[i] < objH[i]) {
				curH[i] += upSpeed; // 每次增加4
				if (curH[i] >= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			} else {
				curH[i] -= downSpeed; // 每次减1
				if (curH[i] <= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			}
			int changeY = y + rows * (pieceH + rowSpace) - rowSpace;
			changeY -= curH[i];
			g.setColor(0xff0200);
			g.fillRect(i * (pieceW + rowSpace) + x, changeY, pieceW, curH[i]);
		}

		g.setColor(0x000000);
		String volumeNote = "音量：" + volume * 100 / VKey.maxVolume;
		int volumeNoteY = y + rows * (pieceH + rowSpace) + 10;
		g.drawString(volumeNote, MenuWidth / 2, volumeNoteY, Graphics.HCENTER
				| Graphics.TOP);
		// 绘制游标
		int volumeNoteW = Tools.myFont.stringWidth(volumeNote);
			// If rArrow is not loaded yet, it is fetched and the arrows appear from the next
			// frame.
			if (rArrow != null) {
				Tools.drawClipImg(g, rArrow, rArrow.getWidth() / 2, rArrow
						.getHeight(), 0, MenuWidth / 2 - volumeNoteW / 2 - 10
						- SceneCanvas.self.shock, volumeNoteY, Graphics.RIGHT
						| Graphics.TOP, 0);

				Tools.drawClipImg(g, rArrow, rArrow.getWidth() / 2, rArrow
						.getHeight(), 1, SceneCanvas.self.shock + MenuWidth / 2
						+ volumeNoteW / 2 + 10, volumeNoteY, Graphics.LEFT
						| Graphics.TOP, 0);
			} else {
				rArrow = Pool.getImageFromPool("/sys/biao.png", 0);
			}
	}

	/**
	 * Action 2 lowers and action 5 raises the volume by 5, clamped to 0 to VKey.maxVolume, and the
	 * new level is applied to the music at once.
	 */
	public static void logicOfSetMusic(int gameAction) {
		if (gameAction == 2) {
			Config.musicVolumn -= 5;
			if (Config.musicVolumn < 0) {
				Config.musicVolumn = 0;
			}
			Main.self.updateMusicVolume();
		} else if (gameAction == 5) {
			Config.musicVolumn += 5;
			if (Config.musicVolumn > VKey.maxVolume) {
				Config.musicVolumn = VKey.maxVolume;
			}
			Main.self.updateMusicVolume();
		}
	}

	/**
	 * The selected save slot. It is kept across visits to the load screen.
	 */
	private byte loadIndex;

	/**
	 * Stops the game thread and drops the game before handing the URL to the platform. The
	 * application is then destroyed even when the URL is null or the request fails.
	 */
	private void openURL(String url) {
		Main.self.stopThread();
		Main.self.sceneCanvas.game = null;
		if (url != null) {
			try {
				Main.self.platformRequest(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			Main.self.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
}
