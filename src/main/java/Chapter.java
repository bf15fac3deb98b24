/*
 * Loads one chapter section from a text file (the text between "chapter<num>:" and
 * "chapter<num>End") and plays it as an intro screen. readFromFile must run first, because it
 * fills every field that paint and keyPressed read. Each frame, paint draws the background and a
 * horizontally scrolling image, then any flash or rain effect and the av animation. It then fades
 * in an image title or draws a text title, and finally shows either upward-scrolling text (mode 1)
 * or a skip hint; mode 2 shows neither. A key then leads to gotoNextState, which uses the
 * nextScene array to either change scene or load another start chapter, and then clears move
 * points, flowers and, if configured, the pool.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chapter {

	private String title;
	private short titleY;
	private String subTitle;
	private short subTitleY;
	private byte contentSpeed = 1;
	private short contentY;
	private String[] contentArr;
	private short[] contentXYWH;
	private int color = 0xffffff;
	private int outerCor = 0x8b0000;
	private short[] nextState;
	private short[] avPos;
	private boolean fadeIn = true;
	private short alpha = 255;
	private byte[] titleImgBytes;
	private Image titleImg;
	private Image contentImg;
	private int bgColor;
	private byte contentShowType;
	private int contentColor;
	private byte add;
	private int titleCor;
	private int subtitleCor;
	private byte move;
	private int bg2X;
	private Animate av;
	private byte otherMoveType;
	private long flashStart;
	private long now;
	private Rain rain;

	/**
	 * Turns the cancel, ok and four-direction virtual keys back on; Chat.init hides the cancel and
	 * direction keys.
	 */
	public Chapter() {// 此处跳过按钮恢复过去值
		VKey.show_cancel = true;
		VKey.show_ok = true;
		VKey.showFour_Direction = true;
	}

	/**
	 * Returns true only when the chapter section exists. Music is stopped first and the chapter's
	 * own music starts only after every property has loaded; a missing section returns false after
	 * the optional pool clear.
	 */
	public boolean readFromFile(String file, int num) {
		Main.self.stopMusic();
		Game.clearMovePoint();
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		String fileStr = Tools.readUTFFile(file);
		String chapterStr = Tools.getSubString(fileStr, "chapter" + num
				+ ":", "chapter" + num + "End");
		if (chapterStr != null) {
			String music = Tools.getStrProperty(chapterStr, "music");
			bgColor = Tools
					.str2int(Tools.getStrProperty(chapterStr, "bgColor"));
			title = Tools.getStrProperty(chapterStr, "title");
			// A title ending in an image extension is kept as raw bytes and turned into an Image
			// lazily in paint; any other title is drawn as text.
			if (title != null && (title.endsWith(".png") || title.endsWith(".gf"))) {
				titleImgBytes = Pool.getFileBytesFromPool(title, 1);
			}
			titleY = Tools.getShortProperty(chapterStr, "titleY");
			subTitle = Tools.getStrProperty(chapterStr, "subtitle");
			subTitleY = Tools.getShortProperty(chapterStr, "subtitleY");
			titleCor = Tools.getIntProperty(chapterStr, "titleCor");
			subtitleCor = Tools.getIntProperty(chapterStr, "subtitleCor");
			// 以下为整屏内容图片部分
			String contentImgPath = Tools.getStrProperty(chapterStr,
					"contentImg");
			Tools.getShortArrProperty(chapterStr, "contentImgPos");
			// 以下为移动部分代码
			move = Tools.getByteProperty(chapterStr, "move");
			otherMoveType = Tools.getByteProperty(chapterStr, "otherMoveType");
			if (contentImgPath != null && !contentImgPath.equals("")) {
				if (contentImgPath.endsWith(".map")) {
					contentImg = Tools.getImageByMap(contentImgPath);
				} else {
					contentImg = Pool.getImageFromPool(contentImgPath, 0);
				}

			}
			// 以下为av动画部分
			String avPath = Tools.getStrProperty(chapterStr, "av");
			avPos = Tools.getShortArrProperty(chapterStr, "avPos");
			// The animation's pictures are read from a "pics" path inside the av file's folder; a
			// path with no slash leaves imgPath null. avPos must hold at least two values whenever
			// an .av path is given.
			if (avPath != null && !avPath.equals("") && avPath.endsWith(".av")) {
				av = new Animate();
				String imgPath = null;
				if (avPath.indexOf("/") >= 0) {
					String folderPath = avPath.substring(0, avPath
							.lastIndexOf('/') + 1);
					imgPath = folderPath + "pics";
				}
				av.readFile(avPath, imgPath, 0);
				av.setPosition(avPos[0], avPos[1]);
				av.setAct(3);
			}
			String content = Tools.getSubString(chapterStr, "content:",
					"contentEnd");
			short[] contentPos = Tools.getShortArrProperty(chapterStr,
					"contentPos");
			nextState = Tools.getShortArrProperty(chapterStr, "nextScene");
			contentShowType = Tools.getByteProperty(chapterStr,
					"contentShowType");
			contentColor = Tools.str2int(Tools.getStrProperty(chapterStr,
					"contentColor"));
			// When contentPos is given, the area is 240 wide and centred (width 320 gives x = 40),
			// with top 0 and height equal to the screen height minus one row space. With no
			// contentPos, a 10 px inset is used instead.
			if (contentShowType != 2) {
				if (contentPos != null) {
					if(contentPos.length>2){
						contentXYWH = contentPos;
						contentXYWH = new short[4];
						contentXYWH[0] = (short)((SceneCanvas.self.width-240)/2);
						contentXYWH[2] = 240;
						contentXYWH[3] = (short) (SceneCanvas.self.height - Tools.FONT_ROW_SPACE);
					}else{
						contentXYWH = new short[4];
						contentXYWH[0] = (short)((SceneCanvas.self.width-240)/2);
						contentXYWH[2] = 240;
						contentXYWH[3] = (short) (SceneCanvas.self.height - Tools.FONT_ROW_SPACE);
					}
				} else {
					contentXYWH = new short[] {
							10,
							10,
							(short) (SceneCanvas.self.width - 20),// 默认的content区域
							(short) (SceneCanvas.self.height - Tools.FONT_ROW_SPACE - 10) };
				}
				// Scrolling starts with the first row at the bottom edge of the area, so the text
				// rises into view from below.
				contentY = (short) (contentXYWH[1] + contentXYWH[3]);
				contentArr = Tools.splitStr(content, "\r\n", contentXYWH[2]);
			}
			if(otherMoveType == 3){
				rain = new Rain();
				// The rain drop count scales with screen width: a width of 320 gives 320*50/240 =
				// 66 drops.
				int rainAmount = SceneCanvas.self.width*50/240;//相当于以240宽度为标准宽度
				rain.createRainGroup(0, 0, SceneCanvas.self.width, SceneCanvas.self.height, rainAmount);
			}
			Main.self.playMusic(music, -1, Config.musicVolumn);
			return true;
		}else{
        	if (Config.isClearPool) {
    			Pool.clear(0);
    		}
		}
		return false;
	}

	public void paint(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		// With move == 1, the background slides 2 px left on every other frame, and bg2X keeps
		// decreasing without bound.
		if (SceneCanvas.self.threadStep % 2 == 0) {
			if (move == 1) {
				bg2X -= 2;
			}
		}
		if (contentImg != null) {
			// Java's remainder keeps the sign, so with a width of 100 and bg2X = -250 the offset
			// is -50. The copies are then drawn at -50 and 150, and with move == 1 the extra
			// regions go at 50 and 250, so the tiles always cover the screen.
			for (byte i = 0; i < 2; i++) {
				g.drawImage(contentImg, bg2X % (contentImg.getWidth() * 2)
						+ contentImg.getWidth() * 2 * i, 0, 20);
				if (move == 1) {
					MyTools.drawRegion(g, contentImg, 0, 0, contentImg
							.getWidth(), contentImg.getHeight(), 0, bg2X
							% (contentImg.getWidth() * 2) + contentImg.getWidth() + contentImg.getWidth() * 2 * i, 0,
							20);
				}
			}
		}
		if(otherMoveType == 3){
			flash(g);
		}

		if (av != null) {//av动画开始
			av.paint(g);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				av.nextFrame(true);
			}
		}

		// The title image is built only once. While fading, a fresh RGB copy is made each frame
		// with every pixel's alpha scaled by (255 - alpha)/255. After 17 frames alpha reaches 0,
		// fadeIn becomes false, and the plain image is drawn from then on.
		if (titleImgBytes != null) {// 标题图片淡入
			if (titleImg == null) {
				titleImg = Image.createImage(titleImgBytes, 0, titleImgBytes.length);
			}
			Image img = titleImg;
			if (fadeIn) {
				// alpha counts down from 255 by 15 a frame; the image's own alpha grows as it falls.
				alpha -= 15;
				fadeIn = alpha > 0;
				int w = titleImg.getWidth();
				int[] rgb = new int[w * titleImg.getHeight()];
				titleImg.getRGB(rgb, 0, w, 0, 0, w, titleImg.getHeight());
				for (int i = 0; i < rgb.length; i++) {
					rgb[i] = ((rgb[i] >>> 24) * (255 - alpha) / 255 << 24) | (rgb[i] & 0xffffff);
				}
				img = Image.createRGBImage(rgb, w, titleImg.getHeight(), true);
			}
			g.drawImage(img, SceneCanvas.self.width / 2, titleY, Graphics.HCENTER | Graphics.TOP);
		} else if (title != null) {
			g.setColor(titleCor);
			g.drawString(title, SceneCanvas.self.width / 2, titleY, Graphics.HCENTER | Graphics.TOP);
		}
		// The subtitle and the content stay hidden until the title image has finished fading; with
		// no title image they appear at once.
		if (subTitle != null && (titleImgBytes == null || !fadeIn)) {
			g.setColor(subtitleCor);
			g.drawString(subTitle, SceneCanvas.self.width / 2, subTitleY, Graphics.HCENTER | Graphics.TOP);
		}
		if (((titleImgBytes != null && !fadeIn)|| titleImgBytes==null) && contentShowType != 2) {
			if (contentShowType == 1) {
				if (contentArr != null && contentXYWH != null) {// 内容开始
					input();
					g.setClip(contentXYWH[0] - 5, contentXYWH[1],
							contentXYWH[2] + 10, contentXYWH[3]);
					short contentInfoH = 0;
					g.setColor(contentColor);
					for (int i = 0; contentArr != null && i < contentArr.length; i++) {
						// Row i sits at contentY + i*(FONT_ROW_SPACE + 2), the same offset
						// contentInfoH builds up. Only rows within one row step of the clipped
						// area are drawn.
						if (contentY + contentInfoH > contentXYWH[1]
								- (Tools.FONT_ROW_SPACE + 2)
								&& contentY + contentInfoH < contentXYWH[1]
										+ contentXYWH[3]
										+ (Tools.FONT_ROW_SPACE + 2)) {
							if (Config.useEnemyFlash) {
								Tools.drawFontWithShadow(g,
										contentArr[i],
										contentXYWH[0],
										contentY
												+ ((Tools.FONT_ROW_SPACE + 2) * i),
										color, outerCor,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.setColor(color);
								g.drawString(
										contentArr[i],
										contentXYWH[0],
										contentY
												+ ((Tools.FONT_ROW_SPACE + 2) * i),
										Graphics.TOP | Graphics.LEFT);
							}
						}
						contentInfoH += Tools.FONT_ROW_SPACE + 2;
					}
					g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);// 内容结束
					// Text rises by contentSpeed + add every other frame: 1 px normally, or 6 px
					// while DOWN or FIRE is held (see input).
					if (SceneCanvas.self.threadStep % 2 == 0) {
						contentY -= contentSpeed + add;
					}
					// The prompt appears once the last row has scrolled above the top. For
					// example, 10 rows with an 18 px step and top 0 need contentY < -180;
					// keyPressed uses the same test before FIRE is allowed to leave.
					if (contentY < contentXYWH[1]
							- contentArr.length * (Tools.FONT_ROW_SPACE + 2)) {
						Tools.drawFontWithShadow(g, "O键继续", SceneCanvas.self
								.getWidth()
								/ 2, SceneCanvas.self.getHeight() - 2,
								0xff5000, 0xffffff, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
				}
			} else {
				Tools.drawFontWithShadow(g, "X跳过", SceneCanvas.self.getWidth() - 2,
						SceneCanvas.self.getHeight() - 2, 0xff5000, 0xffffff, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
		// The move points are drawn 5 px beyond every screen edge; rain is only painted while
		// otherMoveType stays 3.
		if (otherMoveType == 1) {
			Game.drawMovePoint(g, -5, -5, SceneCanvas.self.width + 10,
					SceneCanvas.self.height + 10, 40, 1, 2);
		} else if (otherMoveType == 2) {
			Menu.drawFlower(g, 0, 0, SceneCanvas.self.width,
					SceneCanvas.self.height);
		}
		if(rain != null){
			if(otherMoveType == 3){
				rain.paint(g);
			}
		}

	}
	
	/**
	 * flashStart starts at 0, so the first call resets the cycle. After that, three 100 ms white flashes
	 * start at 3000, 3200 and 3400 ms, and the cycle restarts at 3500 ms.
	 */
	private void flash(Graphics g) {
		now = System.currentTimeMillis();
		if(now-flashStart>3000&&now-flashStart<3100){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(now-flashStart>=3200&&now-flashStart<3300){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(now-flashStart>=3400&&now-flashStart<3500){
			g.setColor(0xffffff);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}else if(now-flashStart>=3500){
			flashStart = now;		
		}
	}

	/**
	 * The right soft key always leaves. In scrolling mode FIRE leaves only after contentY falls
	 * below top minus rows times the drawn row height (FONT_ROW_SPACE + 2), as the prompt does.
	 */
	public void keyPressed(int gameAction) {
		// In mode 2 there is no text to finish, so only the right soft key advances.
		if (contentShowType == 2) {
			if (gameAction != Canvas.FIRE && gameAction == Key.RIGHT_SOFT) {
				gotoNextState();
			}
		} else if (contentShowType == 1) {// content不为空才有内容区
			if (contentArr != null && contentXYWH != null) {
				if (gameAction == Canvas.FIRE) {
					if (contentY < (contentXYWH[1] - (contentArr.length)
							* (Tools.FONT_ROW_SPACE + 2))) {
						gotoNextState();
					}
				} else if (gameAction == Key.RIGHT_SOFT) {
					gotoNextState();
				}
			}
		}else {
			if (gameAction == Key.RIGHT_SOFT) {
				gotoNextState();
			}
		}
	}

	private void input() {// 按住下键或确定键时加快滚动
		if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.DOWN)
				|| Tools.intArrContain(SceneCanvas.self.pressedKey,
						Canvas.FIRE)) {
			add = 5;
		} else {
			add = 0;
		}
	}

	/**
	 * nextState[0] == 1 changes scene and then drops the game's reference to this chapter, while 2
	 * loads the start chapter numbered nextState[1]. A missing array still calls gotoNextScene,
	 * which then only advances the event script.
	 */
	private void gotoNextState() {
		if (nextState != null) {
			if (nextState[0] == 1) {
				gotoNextScene();
				SceneCanvas.self.game.chapter = null;
			} else if (nextState[0] == 2) {
				SceneCanvas.self.game.loadStartChapter((byte) nextState[1]);
			}
		} else {
			gotoNextScene();
		}
		Game.clearMovePoint();
		Menu.clearFlower();
		if (Config.isClearPool) {
			Pool.clear(0);
		}
	}

	/**
	 * The scene change needs at least three entries: [type, scene, byte argument]. The
	 * chapter-change flag is set before changeScene so the game can tell why the scene changed.
	 * The event script advances whenever a manager exists, even if no scene change took place.
	 */
	private void gotoNextScene() {
		if (nextState != null && nextState.length >= 3) {
			SceneCanvas.self.game.isChapterChangeSence = true;
			SceneCanvas.self.game.changeScene(nextState[1],(byte) nextState[2]);
		}
		if (SceneCanvas.self.game.eventManager != null) {
			SceneCanvas.self.game.eventManager.nextScript(0, 23);
		}
	}
}
