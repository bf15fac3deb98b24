import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {

	static MySprite[] roles;
	static ColorfulText infoText;

	static boolean isNumberChanging = false;

	static Animate[] levelup01;/**hero升级动画*/

	static byte viewTag;
	static byte taskTypeIndex = 0;//成功界面当前显示的类型
	static Image pattern1, pattern2;/**背景图片*/
	static Image biankuang, bg1, bg3, biankuang2, biankuang3, biankuang4,
			biankuang5, biankuang6;/**背景图片*/
	static Image dim5, dim4, dim3;
	static Image k1;
	ScrollPan taskPan;
	Task[] curShowTasks;
	static Image arrow03;
	static Image arrow06;
	private static Image xj;
	private Image taskimg1;
	private Image taskimg2;
	private Image taskimg3;
	private Image successImg1;
	private Image successImg2;
	static Image hpMpBarImg;
	static Image barBgImg;
	static Image img_hpMpExp;
	static Image img_wb4, img_k4, img_k2;
	static Image img_wb1;
	byte listSpace;

	private Image img_yueli;
	
	/**
	 * 画HP MP条
	 * @param g
	 * @param role
	 * @param x
	 * @param y
	 * @param img1
	 * @param img2
	 * @param imgw
	 * @param imgh
	 * @param type 1：hp 2：mp 3：exp
	 */
	public static void drawHPMPBar(Graphics g, MySprite role, int x,
			int y, Image img1, Image img2, int imgw, int imgh, int type, boolean isdrawName) {
		// Loading is keyed on hpMpBarImg alone, so all three images must be cleared together;
		// clearStaticImg nulls all three, which makes the next draw reload them.
		if (hpMpBarImg == null) {
			hpMpBarImg = Pool.getImageFromPool("/sys/xiet1.png",0);
			barBgImg = Pool.getImageFromPool("/sys/xiet2.png",0);
			img_hpMpExp = Pool.getImageFromPool("/sys/xiet3.png", 0);
		}
		short hpMpBarW = 0;
		short hpMpBarH = 6;
		if (hpMpBarImg != null) {
			hpMpBarW = (short) hpMpBarImg.getWidth();
			// The bar image holds four rows of equal height: rows 0 to 2 are the fills picked by
			// type - 1, and row 3 is the empty track.
			hpMpBarH = (short) (hpMpBarImg.getHeight() / 4);
		}
		int curValue = 0;
		int maxValue = 0;
		if (type == 1) {
			curValue = role.statusData[3];
			maxValue = role.getShowTotalHPMax();
		} else if (type == 2) {
			curValue = role.statusData[5];
			maxValue = role.getShowTotalMPMax();
		} else if (type == 3) {
			curValue = role.statusData[1];
			maxValue = role.statusData[2];
		}
		// The bar is the strip drawn twice, the second copy with transform 2 to its right, so it
		// spans twice the image width.
		int barLength = hpMpBarW * 2;
		// Example: a strip 40 wide gives barLength 80, and 30 of 120 fills 20 pixels.
		short curbarLength = (short) (curValue * barLength / maxValue);
		// A nonzero value never draws empty; 1 of 1000 over 80 pixels rounds to 0 and is raised to
		// 1.
		if (curbarLength == 0 && curValue > 0) {
			curbarLength = 1;
		}
		byte barOffX = 10;
		byte barOffY = 5;
		byte x_space = 3;
		// Example: barLength 80 gives a background 80 + 20 - 1 = 99 wide.
		int barBgW = barLength + barOffX * 2 - 1;
		if (isdrawName) {
			barBgW = img_hpMpExp.getWidth() + barOffX * 2 + x_space * 2 + barLength - 1;
		}
		if (barBgImg != null) {
			// The middle tiles step by half the image width and are clipped so they cannot run
			// past the right cap.
			g.setClip(barBgImg.getWidth() / 2 + x, 0, barBgW
					- barBgImg.getWidth(), SceneCanvas.self.height);
			for (short i = 0; i < barBgW - barBgImg.getWidth(); i += barBgImg
					.getWidth() / 2) {
				MyTools.drawClipImg(g, barBgImg, barBgImg.getWidth() / 2,
						barBgImg.getHeight(), 1, barBgImg.getWidth() / 2 + x
								+ i, y, 20, 0);
			}
			// The caps are drawn after the full clip is restored. The right cap uses anchor 24
			// (TOP|RIGHT), so it ends at x + barBgW.
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			MyTools.drawClipImg(g, barBgImg, barBgImg.getWidth() / 2, barBgImg
					.getHeight(), 0, x, y, 20, 0);
			MyTools.drawRegion(g, barBgImg, 0, 0, barBgImg.getWidth() / 2,
					barBgImg.getHeight(), 2, x + barBgW, y, 24);
		}

		int nameX = x + barOffX;
		if (isdrawName) {
			nameX = x + barOffX + x_space;
			if (img_hpMpExp != null) {
				MyTools.drawClipImg(g, img_hpMpExp, img_hpMpExp.getWidth(), img_hpMpExp
						.getHeight() / 3, type - 1, nameX, y
						- (type == 1 ? 1 : 0), 20, 0);
			}
		}

		int barX = nameX;
		if (isdrawName) {
			barX =  img_hpMpExp.getWidth() + nameX + x_space;
		}
		if (hpMpBarImg != null) {
			MyTools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, 3, barX, y
					+ barOffY, 20, 0);
			MyTools.drawRegion(g, hpMpBarImg, 0, hpMpBarH * 3, hpMpBarW,
					hpMpBarH, 2, barX + hpMpBarW, y + barOffY, 20);
			// Clipping to curbarLength lets the colored row cover only the filled part of the
			// track. The clip is reset at 129.
			g.setClip(barX, 0, curbarLength, SceneCanvas.self.height);
			MyTools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, type - 1,
					barX, y + barOffY, 20, 0);
			MyTools.drawRegion(g, hpMpBarImg, 0, (type - 1) * hpMpBarH,
					hpMpBarW, hpMpBarH, 2, barX + hpMpBarW, y + barOffY, 20);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			if (Config.debug) {
				g.setColor(0xff0000);
				g.drawRect(barX, y + barOffY, barLength, hpMpBarH);
			}
		}

		short numX = (short) (barLength / 2 + barX);
		short numY = (short) (y + 2);
		// Frame 11 sits between the current value, which is right-aligned to numX - 2, and the max
		// value, which starts at numX + imgw + 2.
		Tools.drawClipImg(g, img2, imgw, imgh, 11, numX, numY,
				Graphics.LEFT | Graphics.BOTTOM, 0);
		Tools.drawNumberImage(g, curValue, numX - 2, numY, img2, imgw, imgh,
				Graphics.RIGHT | Graphics.BOTTOM);

		// While numbers are animating, the HP or MP max is replaced by the animated number (index
		// 8 or 9). EXP always shows its static max.
		if (isNumberChanging && (type == 1 || type == 2)) {
			if (type == 1) {
				drawNumberChanging(g, img1, imgw, imgh, numX + imgw + 2, numY
						- imgh, 8, false);
			} else if (type == 2) {
				drawNumberChanging(g, img1, imgw, imgh, numX + imgw + 2, numY
						- imgh, 9, false);
			}
		} else {
			Tools.drawNumberImage(g, maxValue, numX + imgw + 2, numY, img1, imgw, imgh, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}

	// --------------------------------------------------------------
	/**
	 * 战果面板消息显示
	 */
	private void drawSuccess(Graphics g, int x_off, int y_off, int type_off) {
		// viewTag 24 shows the list with tabs; any other value shows the selected task's text in
		// pages.
		if (viewTag == 24) {
			StringBuffer bf = new StringBuffer();
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			if (type_off == 0 || Game.GamePanWidth > 240) {
				drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
			}
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
			MyTools.drawButton(g, new short[] { 7, 8, 3, 4 }, 0,
					SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth
							- MyTools.buttonW, (byte) 3);

			byte titelType[] = null;
			Image titelImg = null;
			Image titelImg_no = null;
			byte off_y = 4;
			byte typeNum = 1;

			if (type_off == 0) {
				titelImg = taskimg1;
				titelType = new byte[] { 1 };
				bf.append("\u4e0a\u4e0b\u9009\u62e9\u4e3b\u3001\u652f\u7ebf\u4efb\u52a1\uff0c\u89e6\u6478O\u56fe\u6807\u67e5\u770b\u76f8\u5173\u4fe1\u606f");
			} else {
				titelImg = successImg2;
				titelImg_no = successImg1;
				typeNum = 3;
				titelType = new byte[] { 1, 2, 3 };
				bf.append("\u5de6\u53f3\u9009\u62e9\u9605\u5386\u7c7b\u522b\uff0c\u4e0a\u4e0b\u9009\u62e9\u9605\u5386\uff0c\u89e6\u6478O\u56fe\u6807\u67e5\u770b\u76f8\u5173\u4fe1\u606f");
			}
			short titleH = drawTitleItem(g, y_off, titelImg, titelImg_no,
					titelType, taskTypeIndex, false, typeNum);

			int h_scrollNote = Tools.FONT_ROW_SPACE * 4;

			int x_bg2 = x_off + 5;
			int y_bg2 = y_off + titleH + off_y;
			int w_bg2 = Game.GamePanWidth - x_bg2 * 2;
			int h_bg2 = SceneCanvas.self.height
					- y_bg2
					- (MyTools.buttonH + MyTools.off_side)
					- h_scrollNote - 8;

			drawBG2(g, x_bg2, y_bg2, w_bg2, h_bg2, false, true, true, true, 0xf0d446);
			int x_scrollpan = x_bg2 + listSpace;
			int y_scrollpan = y_bg2 + listSpace;
			int w_scrollpan = Game.GamePanWidth - x_scrollpan * 2;
			int h_scrollpan = h_bg2 - listSpace * 2;
			
			if (type_off == 1) {
				int w_expValueNum = Tools.getNumberLength(GameData.experienceValue) * MyTools.num1W;
				int x_exp = x_scrollpan + w_scrollpan - (img_yueli.getWidth() + w_expValueNum + 3);
				int y_exp = y_scrollpan + h_scrollpan - img_yueli.getHeight();
				g.drawImage(img_yueli, x_exp, y_exp, 20);
				Tools.drawNumberImage(g, GameData.experienceValue, img_yueli.getWidth() + x_exp + 3, y_exp, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
				// The experience line sits at the bottom of the list area, so the list is
				// shortened by its height.
				h_scrollpan -= img_yueli.getHeight();
			}
			if (taskPan != null) {
				int h_space = Tools.FONT_ROW_SPACE;
				// Rows are at least half of taskimg2's height for type 1, or all of taskimg3's
				// height for type 0, plus 8 pixels of padding.
				if (type_off == 1 && taskimg2 != null
						&& h_space < taskimg2.getHeight() / 2) {
					h_space = (byte) (taskimg2.getHeight() / 2);
				} else if (type_off == 0 && taskimg3 != null
						&& h_space < taskimg3.getHeight()) {
					h_space = (byte) (taskimg3.getHeight());
				}
				taskPan.setRowH_ColumnW(w_scrollpan, h_space + 8);
				taskPan.setPanArea(x_scrollpan, y_scrollpan, w_scrollpan,
						h_scrollpan);
				taskPan.paint(g);
			}

			int y_scrollNote = y_bg2 + h_bg2 + off_y;
			// infoText is only built while it is null. After that it is kept, and it is placed and
			// sized again on every frame below.
			if (infoText == null && curShowTasks != null) {
				/** 初始化详细信息 */
				infoText = new ColorfulText();
				infoText.setPosotion(x_bg2, y_scrollNote);
				infoText.setSize(Game.GamePanWidth - x_bg2 * 2, h_scrollNote);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
				// A view taller than the text is shrunk to the text height.
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			if (infoText != null) {
				infoText.setPosotion(x_bg2, y_scrollNote);
				infoText.setSize(Game.GamePanWidth - x_bg2 * 2, h_scrollNote);
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
				infoText.drawScrollText(g, 0);
			}
			drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX,
					MyTools.scrollAreaY, MyTools.scrollAreaW,
					MyTools.scrollAreaH);
		} else {
			byte yTitel = 8;
			drawBG2(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height, true,
					true, false, false, 0xf3cb50);
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height,
					true, 2);
			MyTools.drawOkReturn(g, (byte) 2, MyTools.off_side,
					SceneCanvas.self.height - MyTools.off_side,
					Game.GamePanWidth - MyTools.off_side);

			// The detail view needs curShowTasks and taskPan to be non-null.
			Tools.drawFontWithShadow(g,
					curShowTasks[taskPan.selectedIndex].name,
					Game.GamePanWidth >> 1, yTitel, 0xb51707, 0xfffef0,
					Graphics.HCENTER | Graphics.TOP);

			int w = Game.GamePanWidth;
			int x_rect = x_off;
			int y_rect = yTitel + Tools.FONT_ROW_SPACE + 2;
			int w_rect = w - x_rect * 2;
			int h_rect = SceneCanvas.self.height - y_rect
					- (MyTools.h_ox + MyTools.off_side);

			if (infoText != null) {
				infoText.setPosotion(x_rect, y_rect);
				infoText.setSize(w_rect, h_rect);
				infoText.setTextPageCount();
				infoText.drawTextByPage(g);
			}
		}
	}
	
	public static short drawTitleItem(Graphics g, int y_title, Image titelImg, Image titelImg_no, byte[] titelType, byte select, boolean drawStar, int maxCount) {
		// Returns 0 so that callers add no title height when there is nothing to draw.
		if (titelType == null || titelImg == null) {
			return 0;
		}
		// Loading is keyed on img_k2; clearStaticImg resets all four images.
		if (img_k2 == null) {
			img_wb4 = Pool.getImageFromPool("/sys/wb4.png", 0);
			img_k2 = Pool.getImageFromPool("/sys/k2.png", 0);
			img_k4 = Pool.getImageFromPool("/sys/k4.png", 0);
			img_wb1 = Pool.getImageFromPool("/sys/wb1.png", 0);
		}
		
		byte xOff_item_Bg = 15;
		byte itemSpace = 0;
		int itemNum = titelType.length;
		// The selected tab uses the wider k4. Example: k2 20 wide, k4 24 wide, 3 items gives 80 +
		// 48 + 0 + 30 = 158, centered by the next line.
		int w_bg_totle = img_k2.getWidth() * 2 * (itemNum - 1)
				+ img_k4.getWidth() * 2 + (itemNum - 1) * itemSpace
				+ xOff_item_Bg * 2;
		int x_bg_totle = (Game.GamePanWidth - w_bg_totle) / 2;
		if (img_wb4 != null) {
			for (short i = 0; i <= w_bg_totle - img_wb4.getWidth(); i += img_wb4
					.getWidth() / 2) {
				MyTools.drawClipImg(g, img_wb4, img_wb4.getWidth() / 2, img_wb4
						.getHeight(), 1, img_wb4.getWidth() / 2 + x_bg_totle
						+ i, y_title, 20, 0);
			}
			MyTools.drawClipImg(g, img_wb4, img_wb4.getWidth() / 2, img_wb4
					.getHeight(), 0, x_bg_totle, y_title, 20, 0);
			MyTools.drawRegion(g, img_wb4, 0, 0, img_wb4.getWidth() / 2,
					img_wb4.getHeight(), 2, x_bg_totle + w_bg_totle, y_title,
					24);
		}
		
		// The side pieces are drawn only for fewer than three tabs, or on screens wider than 240.
		if ((itemNum < 3 && img_wb1 != null) || Game.GamePanWidth > 240) {
			byte off_y = 6;
			MyTools.drawRegion(g, img_wb1, 0, 0, img_wb1.getWidth(), img_wb1
					.getHeight(), 2, x_bg_totle, y_title + off_y, 24);
			g.drawImage(img_wb1, x_bg_totle + w_bg_totle, y_title + off_y, 20);
		}
		
		int x_item = x_bg_totle + xOff_item_Bg;
		int y_item = y_title + 14;
		if (img_k2 != null && titelImg != null) {
			for (byte i = 0; i < itemNum; i++) {
				Image temp_img = titelImg_no;
				Image img_bg = img_k2;
				byte flickerY = 0;
				// Only the selected tab gets k4, titelImg and a 3 pixel lift. When titelImg_no is
				// null, every drawn item must be the selected one.
				if (i == select) {
					temp_img = titelImg;
					img_bg = img_k4;
					flickerY = 3;
				}
				int xOff_item = (img_bg.getWidth() * 2 - temp_img.getWidth()) / 2;
				// titelImg stacks maxCount rows of equal height, and titelType values are 1-based
				// row numbers.
				int yOff_item = (img_bg.getHeight() - temp_img.getHeight() / maxCount) / 2;
				g.drawImage(img_bg, x_item, y_item - flickerY, 20);
				MyTools.drawRegion(g, img_bg, 0, 0, img_bg.getWidth(), img_bg
						.getHeight(), 2, x_item + img_bg.getWidth(), y_item
						- flickerY, 20);
				Tools.drawClipImg(g, temp_img, temp_img.getWidth(), temp_img
						.getHeight()
						/ maxCount, titelType[i] - 1, x_item + xOff_item,
						y_item + yOff_item - flickerY, 20, 0);
				x_item += img_bg.getWidth() * 2 + itemSpace;
			}
		}
		
		// The star icons appear only with more than one role. Their touch rectangles are {x, y, w,
		// h} with 10 pixels of padding.
		if (drawStar && roles != null && roles.length > 1 && xj != null) {
			int xXing = x_bg_totle + xOff_item_Bg;
			int yXingJing = y_title + img_wb4.getHeight() / 2;
			MyTools.drawClipImg(g, xj, xj.getWidth() / 2, xj.getHeight(), 0, xXing	- 1, yXingJing	+ SceneCanvas.self.shock, 10, 0);
			// After the loop, x_item is the right edge of the last tab.
			int xJing = x_item;
			MyTools.drawClipImg(g, xj, xj.getWidth() / 2, xj.getHeight(), 1, xJing	+ 1, yXingJing	+ SceneCanvas.self.shock, 6, 0);
			MyTools.touchAreaOfStar = new short[] {
					(short) (xXing - xj.getWidth() / 2),
					(short) (yXingJing - xj.getHeight() / 2),
					(short) (xj.getWidth() / 2 + 10),
					(short) (xj.getHeight() + 10) };
			MyTools.touchAreaOfPound = new short[] { (short) xJing,
					(short) (yXingJing - xj.getHeight() / 2),
					(short) (xj.getWidth() / 2 + 10),
					(short) (xj.getHeight() + 10) };
		}
		return (short) (img_wb4.getHeight());
	}

	/**
	 * 清除缓存的图片
	 */
	public static void clearStaticImg() {
		img_hpMpExp = null;
		barBgImg = null;
		hpMpBarImg = null;
		xj = null;
		img_wb1 = null;
		img_wb4 = null;
		img_k4 = null;
		img_k2 = null;
		bg3 = null;
		bg1 = null;
		pattern2 = null;
		pattern1 = null;

		k1 = null;
		dim5 = null;
		dim4 = null;
		dim3 = null;

		biankuang6 = null;
		biankuang5 = null;
		biankuang4 = null;
		biankuang3 = null;
		biankuang2 = null;
		biankuang = null;
		arrow06 = null;

		ScrollPan.f1 = null;
		ScrollPan.imgBgFrame = null;
		MyTools.imgButtonBg = null;
		MyTools.imgButton = null;
		MyTools.scrollBar1 = null;
		GameData.fontLib1 = null;

		Task.arrow05 = null;
		Menu.rArrow = null;
		arrow03 = null;

		levelup01 = null;
		Chat.arrow = null;
	}
}
