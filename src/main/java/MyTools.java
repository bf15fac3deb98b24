/*
 * Drawing and small helpers for a J2ME game built on Tools: image regions, scroll bars, marquee
 * text, soft-key buttons with their touch boxes, digit strips cut into glyphs, and copy-and-append
 * array growers. All state is static and shared. The drawing calls set touch rectangles that
 * checkTouchedCmd later reads to turn a tap into a key code. drawScrollText keeps per-slot scroll
 * positions that persist between frames until updataOffSet clears them. getNumImgArr and
 * getImageOfClip share one cache of sliced images.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MyTools extends Tools{
	public static final byte MIDP10 = 0;
	public static final byte MIDP20 = 1;
        public static final byte NOKIA = 2;
	static short scrollBarW = 8;
	/**
	 * Selects how drawRegion renders; only the MIDP20 value leads to any drawing.
	 */
	public static byte regionType = 1;
	
	static byte w_ox = 18; 
	static byte h_ox = 14; 
	static byte off_side = 9; 
	static byte buttonW =33;
	static byte buttonH =37;
	/**
	 * Button set codes read by drawOkReturn and drawButton; OK_and_RETURN draws both the left and
	 * right button.
	 */
	static final byte NONE         = 0,
                  OK         = 1,
                  RETURN     = 2,
                  OK_and_RETURN =3;
	
	
	/**
	 * Passes every argument straight to Graphics.drawRegion when regionType is MIDP20; for MIDP10,
	 * NOKIA or any other value nothing is drawn. Exceptions from the call are printed and
	 * swallowed, so one bad frame does not stop the paint loop.
	 */
	public static void drawRegion(Graphics g, Image src, int x_src, int y_src,
            int clipW, int clipH, int transform, int x_dest, int y_dest,
            int anchor) {
		try {
			if (regionType != MIDP10) {
				if (regionType == MIDP20) {
					g.drawRegion(
							src,
							x_src, y_src,
							clipW, clipH,
							transform,
							x_dest, y_dest,
							anchor
					);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void drawScrollBar(Graphics g, int x, int y, int h,
			int scrollbackColor, int scrollFaceColor, int percent, int pos,
			int scrollSytle) {
		// Passes w as -1; neither drawn style reads w.
		drawScrollBar(g, x, y, -1, h, scrollbackColor, scrollFaceColor,
				percent, pos, scrollSytle);
	}

	static Image scrollBar1;

	public static void drawScrollBar(Graphics g, int x, int y, int w, int h,
			int scrollbackColor, int scrollFaceColor, int percent, int pos,
			int scrollStyle) {
		// A percent outside 1..100 draws nothing, so a list that fits entirely can pass 0 to hide
		// the bar.
		if (percent <= 0 || percent > 100) {
			return;
		}
		// Style 1 is a 5-pixel column with small arrow marks 2 pixels from each end. The thumb
		// lives in an h-8 track: h=48, percent=25, pos=50 gives a track of 40, a thumb of 10, free
		// space 30, so the thumb starts 15 below the track top at y+19.
		if (scrollStyle == 1) {
			g.setColor(scrollbackColor);
			g.fillRect(x, y, 5, h);

			g.setColor(scrollFaceColor);
			g.drawLine(x + 1, y + 2, x + 3, y + 2);
			g.drawLine(x + 2, y + 1, x + 2, y + 1);

			g.drawLine(x + 1, y + h - 3, x + 3, y + h - 3);
			g.drawLine(x + 2, y + h - 2, x + 2, y + h - 2);
			short barmaxlen = (short) (h - 8);
			short barlen = (short) ((barmaxlen * percent) / 100);
			// Integer division can give a zero-length thumb for tiny percents; forcing 1 keeps it
			// visible.
			if (barlen == 0) {
				barlen = 1;
			}
			short realMaxLen = (short) (barmaxlen - barlen);
			short yAdd = (short) ((realMaxLen * pos) / 100);
			g.fillRect(x + 1, y + 4 + yAdd, 3, barlen);
		} else if (scrollStyle == 2) {
		} else if (scrollStyle == 3) {
			// The first style 3 call only loads the strip and draws nothing; drawing starts on the
			// next call.
			if (scrollBar1 == null) {
				scrollBar1 = Pool.getImageFromPool("/sys/xlt.png", -1);
			} else {
				// The strip holds five equal-width frames; frames 0 and 2 cap the track top and
				// bottom, and frames 1 and 3 cap the thumb.
				byte barImgW = (byte) (scrollBar1.getWidth() / 5);
				byte barImgH = (byte) (scrollBar1.getHeight());
				g.setColor(0x552F07);
				g.drawRoundRect(x, y, barImgW - 1, h - 1, 6, 6);
				g.setColor(0xDC842F);
				g.drawRoundRect(x + 1, y + 1, barImgW - 2 - 1, h - 2 - 1, 6, 6);
				g.setColor(0xFFFFCC);
				g.drawRoundRect(x + 2, y + 2, barImgW - 4 - 1, h - 4 - 1, 6, 6);
				g.setColor(0x4B2C0C);
				g.fillRect(x + 3, y + 3, barImgW - 6, h - 6);

				drawClipImg(g, scrollBar1, barImgW, barImgH, 0, x, y, Graphics.LEFT
						| Graphics.TOP, 0);
				drawClipImg(g, scrollBar1, barImgW, barImgH, 2, x, y + h, Graphics.LEFT
						| Graphics.BOTTOM, 0);
				short barmaxlen = (short) (h);
				short barlen = (short) ((barmaxlen * percent) / (100));
				// The thumb never shrinks below 24 pixels so its two end caps fit: h=100,
				// percent=10 gives 10, raised to 24, leaving 76 of travel, so pos=50 moves it down
				// 38.
				if (barlen < 24) {
					barlen = 24;
				}
				short realMaxLen = (short) (barmaxlen - barlen);
				short yAdd = (short) ((realMaxLen * pos) / 100);
				int curY = y + yAdd;
				// The thumb body starts just under the top cap frame and its height excludes that
				// cap, so the bordered rectangles fill the gap between the two caps.
				int curRectY = (y + barImgH - 2) + yAdd;
				int curRectH = barlen - (barImgH - 2);
				g.setColor(0xAC9877);
				g.drawRect(x + 1, curRectY + 1, barImgW - 2 - 1, curRectH - 2 - 1);
				g.setColor(0x766954);
				g.drawRect(x + 2, curRectY + 2, barImgW - 4 - 1, curRectH - 4 - 1);
				g.setColor(0xFFFFCC);
				g.fillRect(x + 3, curRectY + 3, barImgW - 6, curRectH - 6);
				drawClipImg(g, scrollBar1, barImgW, barImgH, 1, x, curY,
						Graphics.LEFT | Graphics.TOP, 0);
				drawClipImg(g, scrollBar1, barImgW, barImgH, 3, x, curY + barlen,
						Graphics.LEFT | Graphics.BOTTOM, 0);
			}
		}
	}

	/**
	 * Per-slot scroll state for drawScrollText, indexed by offsetIndex-1; the delay arrays are
	 * shared by the horizontal and vertical modes.
	 */
	private static short[] scrollXOffset;
	private static short[] scrollYOffset;
	private static short[] scrollDelay;
	private static short[] maxScrollDelay;

	public static void drawScrollText(Graphics g, String str, int x, int y, int w, int h, int interval, int offsetIndex, int fontcolor) {
		drawScrollText(g, str, x, y, w, h, interval, offsetIndex, 0, fontcolor, 0);
	}

	/**
	 * Scrolls text that does not fit in the box, one step per call, so it must be called every
	 * frame with a stable offsetIndex (1-based) per text. The box becomes the clip and the
	 * caller's clip is restored at the end. A box taller than one row wraps the text and scrolls
	 * it up; otherwise the single line scrolls left.
	 */
	public static void drawScrollText(Graphics g, String str, int x, int y, int w, int h, int interval, int offsetIndex, int textstyle, int fontcolor, int shodowcolor) {
		byte scrollStep = 3; int delayLimit = 8; byte wordH = (byte) FONT_ROW_SPACE;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, w, h);
		}
		g.setClip(x, y, w, h);
		short rows = (short) (h / wordH);
		if (rows > 1) {
			// Grows the arrays with zero offsets, zero delays and delayLimit until they reach
			// offsetIndex entries; offsetIndex equal to the length adds nothing because slot
			// offsetIndex-1 already exists.
			if (scrollYOffset == null || offsetIndex >= scrollYOffset.length) {
				int addCount = offsetIndex;
				if (scrollYOffset != null) {
					addCount -= scrollYOffset.length;
				}
				for (int i = 0; i < addCount; i++) {
					scrollYOffset = Tools.addToShortArr(scrollYOffset, (short) 0);
					scrollDelay = Tools.addToShortArr(scrollDelay, (short) 0);
					maxScrollDelay = Tools.addToShortArr(maxScrollDelay, delayLimit);
				}
			}

			// The shadow style insets the text 2 pixels on each side before wrapping, leaving room
			// for the shadow.
			if (textstyle == 1) {
				x += 2;
				w -= 4;
			}
			String[] strArr = Tools.splitStringByWidth(str, w);
			short contentInfoH = 0;
			for (int i = 0; i < strArr.length; i++) {

				// contentInfoH equals i*wordH here, so only rows within one row height of the box
				// are drawn; rows further off are skipped even though the clip would hide them.
				if (scrollYOffset[offsetIndex - 1] + contentInfoH > (-wordH)
						&& scrollYOffset[offsetIndex - 1] + contentInfoH < (h + wordH)) {
					if (textstyle == 0) {
						g.setColor(fontcolor);
						g.drawString(strArr[i], x, scrollYOffset[offsetIndex - 1] + y + (i) * wordH, Graphics.TOP | Graphics.LEFT);
					} else if (textstyle == 1) {
						Tools.drawFontWithShadow(g, strArr[i], x,scrollYOffset[offsetIndex - 1] + y + (i) * wordH, fontcolor, shodowcolor, Graphics.TOP | Graphics.LEFT);
					}
				}
				contentInfoH += wordH;
			}
			// Scroll cycle: wait delayLimit calls, move up 3 pixels per call until the last row
			// reaches the box bottom, then reset the delay. With h=60, row height 15 and 6 rows
			// (90 pixels), ten moves reach offset -30 where 90-30=60 no longer exceeds h.
			if (scrollYOffset[offsetIndex - 1] + (strArr.length) * wordH > h) {
				if (scrollDelay[offsetIndex - 1] < maxScrollDelay[offsetIndex - 1]) {
					scrollDelay[offsetIndex - 1]++;
				} else {
					scrollYOffset[offsetIndex - 1] -= scrollStep;
					if (scrollYOffset[offsetIndex - 1] + (strArr.length) * wordH <= h) {
						scrollDelay[offsetIndex - 1] = 0;
					}
				}
			} else {
				// Once the text fits, another delayLimit wait passes before the offset snaps back
				// to 0 and the cycle restarts; text that fits from the start just keeps counting
				// the delay.
				if (scrollDelay[offsetIndex - 1] < maxScrollDelay[offsetIndex - 1]) {
					scrollDelay[offsetIndex - 1]++;
				} else {
					if (scrollYOffset[offsetIndex - 1] < 0) {
						scrollYOffset[offsetIndex - 1] = 0;
						scrollDelay[offsetIndex - 1] = 0;
					}
				}
			}
		} else {
			// Single-row mode keeps its offsets in scrollXOffset but grows the same shared delay
			// arrays.
			if (scrollXOffset == null || offsetIndex >= scrollXOffset.length) {
				int addCount = offsetIndex;
				if (scrollXOffset != null) {
					addCount -= scrollXOffset.length;
				}
				for (int i = 0; i < addCount; i++) {
					scrollXOffset = Tools.addToShortArr(scrollXOffset, (short) 0);
					scrollDelay = Tools.addToShortArr(scrollDelay, (short) 0);
					maxScrollDelay = Tools.addToShortArr(maxScrollDelay, delayLimit);
				}
			}
			if (textstyle == 1) {
				x += 2;
				w -= 4;
			}

			if (textstyle == 0) {
				g.setColor(fontcolor);
				g.drawString(str, scrollXOffset[offsetIndex - 1] + x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				Tools.drawFontWithShadow(g, str, x + scrollXOffset[offsetIndex - 1], y, fontcolor, shodowcolor, Graphics.TOP | Graphics.LEFT);
			}
			// Same wait, move, wait, reset cycle as above, measured with myFont.stringWidth
			// against the box width.
			if (scrollXOffset[offsetIndex - 1] + myFont.stringWidth(str) > w) {
				if (scrollDelay[offsetIndex - 1] < maxScrollDelay[offsetIndex - 1]) {
					scrollDelay[offsetIndex - 1]++;
				} else {
					scrollXOffset[offsetIndex - 1] -= scrollStep;
					if (scrollXOffset[offsetIndex - 1] + myFont.stringWidth(str) <= w) {
						scrollDelay[offsetIndex - 1] = 0;
					}
				}
			} else {
				if (scrollDelay[offsetIndex - 1] < maxScrollDelay[offsetIndex - 1]) {
					scrollDelay[offsetIndex - 1]++;
				} else {
					if (scrollXOffset[offsetIndex - 1] < 0) {
						scrollXOffset[offsetIndex - 1] = 0;
						scrollDelay[offsetIndex - 1] = 0;
					}
				}
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	
    /**
     * Drops all scroll slots so every text restarts from offset 0 with a full delay; the next
     * drawScrollText call rebuilds the arrays.
     */
    public static void updataOffSet() {
    	scrollXOffset = null;
    	scrollYOffset = null;
    	scrollDelay = null;
    	maxScrollDelay = null;
    }
    
    /**
     * Draws the OK corner anchored bottom-left at (okX, okY) and the return corner anchored
     * bottom-right at (returnX, okY). Both touch boxes are cleared first, so a soft key not drawn
     * in this call cannot be tapped.
     */
    public static void drawOkReturn(Graphics g,byte type,int okX,int okY,int returnX){
    	if (imgOkAndReturn==null) {
    		imgOkAndReturn = Pool.getImageFromPool("/sys/yn.png", 0);
    	}
    	if (imgOkAndReturn==null) { return; }
    	// The left half of /sys/yn.png is the OK corner, its right half the return corner; a tap
    	// on a corner drawn is its soft key.
    	short w = (short)(imgOkAndReturn.getWidth()/2);
    	short h = (short)imgOkAndReturn.getHeight();
    	touchAreaOfLeftSoft = null;
    	touchAreaOfRightSoft = null;
    	if (type==OK||type==OK_and_RETURN) {
    		drawClipImg(g, imgOkAndReturn, w, h, 0, okX, okY, Graphics.BOTTOM|Graphics.LEFT, 0);
    		// Stores the box as {x, y, w, h} with y moved up by h, because the image was anchored
    		// at its bottom edge.
    		touchAreaOfLeftSoft = new short[]{(short)okX, (short)(okY-h), w, h};
    	}
    	if (type==RETURN||type==OK_and_RETURN) {
    		drawClipImg(g, imgOkAndReturn, w, h, 1, returnX, okY, Graphics.BOTTOM|Graphics.RIGHT, 0);
    		// The right-anchored image spans returnX-w to returnX, so the box starts at returnX-w.
    		touchAreaOfRightSoft = new short[]{(short)(returnX-w), (short)(okY-h), w, h};
    	}
    }
    public static void drawOkReturn(Graphics g,byte type,int okX,int okY,int returnX ,boolean isDraw){
    	
    }
    
    static Image imgButton;
    static Image imgButtonBg;
    static Image imgOkAndReturn;
    /**
     * The strip between the two buttons, computed by drawButton and filled there; other code can
     * place content over it.
     */
    static int scrollAreaX; 
    static int scrollAreaY;
    /**
     * Touch boxes stored as {x, y, width, height}; a null box never matches in checkTouchedCmd.
     */
    static short[] touchAreaOfLeftSoft;
	static short[] touchAreaOfRightSoft;
	static short[] touchAreaOfStar;
	static short[] touchAreaOfPound;
	static short[] touchAreaOf0;
	static short[] touchAreaOf1;
	static short[] touchAreaOf3;
	static short[] touchAreaOf7;
	static short[] touchAreaOf9;
	static int scrollAreaW;
	static int scrollAreaH;
	/**
	 * Draws the button pair and the strip between them; both images load on the first call, but
	 * only a missing imgButton aborts. font holds four glyph indexes for Tools.drawWord: 0 and 1
	 * label the OK button, 2 and 3 the return button, each pair stacked 14 pixels apart and offset
	 * sideways.
	 */
	public static void drawButton(Graphics g,short[] font,int okX,int okY,int returnX,byte type){
		if (imgButton==null) {
			imgButton = Pool.getImageFromPool("/sys/w14.png", 0);
			imgButtonBg = Pool.getImageFromPool("/sys/wb2.png", 0);
		}
		if (imgButton==null) { return;  }
		int yFirstFont;
		int ySecondFont;
		int xFirstFont;
		int xSecondFont;
		// Both buttons move inward by off_side. With okX=0, returnX=240 and off_side 9 they sit at
		// 9 and 231, and the strip starts 9 above okY.
		okX = okX+off_side;
		returnX = returnX-off_side;
		scrollAreaX = okX;
		scrollAreaY = (okY-off_side);
		yFirstFont = (scrollAreaY + 3);
		ySecondFont= (scrollAreaY + 3 + 14);
		
		if (type==OK||type==OK_and_RETURN) {
			g.drawImage(imgButtonBg, okX, scrollAreaY, Graphics.TOP|Graphics.LEFT);
		}
		if (type==RETURN||type==OK_and_RETURN) {
			// The return background reuses the same image through drawClipImg with transform 2.
			drawClipImg(g, imgButtonBg, imgButtonBg.getWidth(), imgButtonBg.getHeight(), 0, returnX, scrollAreaY, Graphics.TOP|Graphics.LEFT, 2);
		}
		if (type==OK||type==OK_and_RETURN) {
			// This only clears the touch box; drawButton never sets one, so the buttons it draws
			// cannot be tapped unless other code sets the boxes.
			touchAreaOfLeftSoft = null;
			xFirstFont = (okX + 1);
			xSecondFont= (okX + 12);
			if (font!=null&&font.length>=2) {
				Tools.drawWord(g, imgButton, 20, 17, new short[]{font[0]}, xFirstFont, yFirstFont, 0, Graphics.TOP | Graphics.LEFT);
				Tools.drawWord(g, imgButton, 20, 17, new short[]{font[1]}, xSecondFont, ySecondFont, 0, Graphics.TOP | Graphics.LEFT);
			}
			// When the OK button is drawn the strip starts after its buttonW width: 33+9 gives 42
			// in the example above, so the strip is 231-42=189 wide.
			scrollAreaX = buttonW + okX;
		}
			
		if (type==RETURN||type==OK_and_RETURN) {
			touchAreaOfRightSoft = null;
			xFirstFont = returnX + 12 ;
			xSecondFont= (returnX + 1);
			if (font!=null&&font.length>=4) {
				Tools.drawWord(g, imgButton, 20, 17, new short[]{font[2]}, xFirstFont, yFirstFont, 0, Graphics.TOP | Graphics.LEFT);
				Tools.drawWord(g, imgButton, 20, 17, new short[]{font[3]}, xSecondFont, ySecondFont, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		// The strip is inset 4 pixels from the button top and 8 shorter than buttonH, giving 29
		// pixels.
		scrollAreaY = scrollAreaY+4;
		scrollAreaW = (returnX-scrollAreaX);
		scrollAreaH = (buttonH-8);
		g.setColor(0x832F12);
		g.fillRect(scrollAreaX, scrollAreaY, scrollAreaW, scrollAreaH);
	}
	
	/**
	 * Returns the key code of the first touch box containing (x, y), tested in the order shown, or
	 * 0 when no box is hit. The star and pound boxes are shifted right by half the gap between the
	 * canvas width and Game.GamePanWidth before the test.
	 */
	public static short checkTouchedCmd(int x,int y){
		short s = 0;
		if(touchAreaOfLeftSoft!=null&&Tools.checkBoxInter(touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1], touchAreaOfLeftSoft[2], touchAreaOfLeftSoft[3], x, y, 0, 0)){
			s = Key.LEFT_SOFT;
		}else if(touchAreaOfRightSoft!=null&&Tools.checkBoxInter(touchAreaOfRightSoft[0], touchAreaOfRightSoft[1], touchAreaOfRightSoft[2], touchAreaOfRightSoft[3], x, y, 0, 0)){
			s = Key.RIGHT_SOFT;
		}else if(touchAreaOf0!=null&&Tools.checkBoxInter(touchAreaOf0[0], touchAreaOf0[1], touchAreaOf0[2], touchAreaOf0[3], x, y, 0, 0)){
			s = Canvas.KEY_NUM0;
		}else if(touchAreaOf1!=null&&Tools.checkBoxInter(touchAreaOf1[0], touchAreaOf1[1], touchAreaOf1[2], touchAreaOf1[3], x, y, 0, 0)){
			s = Canvas.KEY_NUM1;
		}else if(touchAreaOf3!=null&&Tools.checkBoxInter(touchAreaOf3[0], touchAreaOf3[1], touchAreaOf3[2], touchAreaOf3[3], x, y, 0, 0)){
			s = Canvas.KEY_NUM3;
		}else if(touchAreaOf7!=null&&Tools.checkBoxInter(touchAreaOf7[0], touchAreaOf7[1], touchAreaOf7[2], touchAreaOf7[3], x, y, 0, 0)){
			s = Canvas.KEY_NUM7;
		}else if(touchAreaOf9!=null&&Tools.checkBoxInter(touchAreaOf9[0], touchAreaOf9[1], touchAreaOf9[2], touchAreaOf9[3], x, y, 0, 0)){
			s = Canvas.KEY_NUM9;
		}else if(touchAreaOfStar!=null&&Tools.checkBoxInter(touchAreaOfStar[0]+(SceneCanvas.self.width-Game.GamePanWidth)/2, touchAreaOfStar[1], touchAreaOfStar[2], touchAreaOfStar[3], x, y, 0, 0)){
			s = Canvas.KEY_STAR;
		}else if(touchAreaOfPound!=null&&Tools.checkBoxInter(touchAreaOfPound[0]+(SceneCanvas.self.width-Game.GamePanWidth)/2, touchAreaOfPound[1], touchAreaOfPound[2], touchAreaOfPound[3], x, y, 0, 0)){
			s = Canvas.KEY_POUND;
		}
		return s ;
	}
	/**
	 * Outlines every non-null touch box in blue and writes a label at its top-left corner.
	 */
	public static void drawTouchArea(Graphics g){
		g.setColor(0xff);
		if (touchAreaOfLeftSoft!=null) {
			g.drawRect(touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1], touchAreaOfLeftSoft[2], touchAreaOfLeftSoft[3]);
			g.drawString("确定键", touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOfRightSoft!=null) {
			g.drawRect(touchAreaOfRightSoft[0], touchAreaOfRightSoft[1], touchAreaOfRightSoft[2], touchAreaOfRightSoft[3]);
			g.drawString("返回键", touchAreaOfRightSoft[0], touchAreaOfRightSoft[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOf0!=null ) { 
			g.drawRect(touchAreaOf0[0], touchAreaOf0[1], touchAreaOf0[2], touchAreaOf0[3]);
			g.drawString("0键", touchAreaOf0[0], touchAreaOf0[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOf1!=null) {
			g.drawRect(touchAreaOf1[0], touchAreaOf1[1], touchAreaOf1[2], touchAreaOf1[3]);
			g.drawString("1键", touchAreaOf1[0], touchAreaOf1[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOf3!=null) {
			g.drawRect(touchAreaOf3[0], touchAreaOf3[1], touchAreaOf3[2], touchAreaOf3[3]);
			g.drawString("3键", touchAreaOf3[0], touchAreaOf3[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOf7!=null) {
			g.drawRect(touchAreaOf7[0], touchAreaOf7[1], touchAreaOf7[2], touchAreaOf7[3]);
			g.drawString("7键", touchAreaOf7[0], touchAreaOf7[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOf9!=null) {
			g.drawRect(touchAreaOf9[0], touchAreaOf9[1], touchAreaOf9[2], touchAreaOf9[3]);
			g.drawString("9键", touchAreaOf9[0], touchAreaOf9[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOfStar!=null) {
			g.drawRect(touchAreaOfStar[0], touchAreaOfStar[1], touchAreaOfStar[2], touchAreaOfStar[3]);
			g.drawString("*键", touchAreaOfStar[0], touchAreaOfStar[1], Graphics.TOP | Graphics.LEFT);
		}
		if (touchAreaOfPound!=null) {
			g.drawRect(touchAreaOfPound[0], touchAreaOfPound[1], touchAreaOfPound[2], touchAreaOfPound[3]);
			g.drawString("#键", touchAreaOfPound[0], touchAreaOfPound[1], Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public static int getRandInt(int startInt,int endInt)
	{
		// Returns a value from startInt to endInt inclusive: 3..5 gives 3 plus a remainder modulo
		// 3.
		return startInt+Math.abs(SceneCanvas.ran.nextInt())%(endInt-startInt+1);
	}
	
	static Image num1;
	static Image num2;
	static Image num3;
	static Image num4;
	static Image num5;
	static Image num6;
	static byte num1W;
	static byte num2W;
	static byte num3W;
	static byte num4W;
	static byte num5W;
	static byte num6W;
	
	static byte num1H;
	static byte num2H;
	static byte num3H;
	static byte num4H;
	static byte num5H;
	static byte num6H;
	
	/**
	 * Loads the digit strip for one index (1 to 6) once, keeping its frame width (strip width
	 * divided by 10, 13 or 11 frames) and height. Other indexes do nothing, and a failed load
	 * leaves the previous sizes in place.
	 */
	public static void loadNumberImg(int numberIndex){
		if (numberIndex==1&&num1==null) {
			num1 = Pool.getImageFromPool("/sys/sz2.png",0);
			if (num1!=null) {
				num1W = (byte)(num1.getWidth()/10);
				num1H =(byte)num1.getHeight();
			}
		}
		if (numberIndex==2&&num2==null) {
			num2 = Pool.getImageFromPool("/sys/w12.png",0);
			if (num2!=null) {
				num2W = (byte)(num2.getWidth()/13);
				num2H =(byte)num2.getHeight();
			}
		}
		if (numberIndex==3&&num3==null) {
			num3 = Pool.getImageFromPool("/sys/w11.png",0);
			if (num3!=null) {
				num3W = (byte)(num3.getWidth()/13);
				num3H =(byte)num3.getHeight();
			}
		}
		if (numberIndex==4&&num4==null) {
			num4 = Pool.getImageFromPool("/sys/sz3.png",0);
			if (num4!=null) {
				num4W = (byte)(num4.getWidth()/10);
				num4H =(byte)num4.getHeight();
			}
		}
		if (numberIndex==5&&num5==null) {
			num5 = Pool.getImageFromPool("/sys/w13.png",0);
			if (num5!=null) {
				num5W =  (byte)(num5.getWidth()/13);
				num5H =  (byte)num5.getHeight();
			}
		}
		if (numberIndex==6&&num6==null) {
			num6 = Pool.getImageFromPool("/sys/w34.png", 0);
			if (num6!=null) {
				num6W =  (byte)(num6.getWidth()/11);
				num6H =  (byte)(num6.getHeight());
			}
		}
	}
	
	/**
	 * Releases the six strips so the next loadNumberImg reloads them; the sizes and any hashtable
	 * slices cut from these images remain.
	 */
	public static void clearNumImg(){
		num6 = null;
		num5 = null;
		num4 = null;
		num3 = null;
		num2 = null;
		num1 = null;
	}
	
	
	/**
	 * Formats milliseconds as h:m:s without zero padding: 3725000 gives 3725 seconds, so 1 hour, 2
	 * minutes and 5 seconds as "1:2:5".
	 */
	public static String getHourMinuteSecond(long time){
		String timeStr = "";
		long totalSeconds = time/1000;
		short hour = (short)(totalSeconds/3600);
		timeStr+=hour+":";
		byte minute = (byte)(totalSeconds%3600/60);
		timeStr+=minute+":";
		byte second = (byte)(totalSeconds%3600%60);
		timeStr+=second;
		return timeStr;
	}
	/**
	 * Returns a new array one longer with ani appended; a null input yields a one-element array.
	 */
	public static Animate[] addToAniArr( Animate[] aniArr, Animate ani){
		Animate[] tmp;

		if(aniArr==null){
			tmp=new Animate[] {ani};
		} else {
			tmp=new Animate[aniArr.length+1];

			System.arraycopy(aniArr,0,tmp,0,aniArr.length);

			tmp[tmp.length-1]=ani;
		}

		return tmp;
	}
	
	/**
	 * Shifts the entries after index down by one inside the caller's array, then returns a copy
	 * without the last slot. A null or one-element array returns null whatever the index.
	 */
	public static Animate[] removeOneFromAniArr(Animate[] aniArr,int index){
		if (aniArr == null||aniArr.length==1) {
			return null;
		}else{
			for(int i=index;i<aniArr.length-1;i++){
				aniArr[i] = aniArr[i+1];
			}
			
			Animate[] tmp;
			tmp=new Animate[aniArr.length-1];

			System.arraycopy(aniArr,0,tmp,0,aniArr.length-1);
			return tmp;
		}
	}
	
	/**
	 * Converts a radius and a degree angle into x, y offsets using MyMath's cos and sin. Angles
	 * over 360 are reduced once, so 370 becomes 10 but 800 stays above 360.
	 */
	public static short[] getRoundLoca(int r,int angle){
		if (angle>360) {
			angle = angle-360;
		}
		short[] loca = new short[2];
		int x = MyMath.mul(MyMath.toFP(r), MyMath.cos(MyMath.toRadians(MyMath.toFP(angle))));
		int y = MyMath.mul(MyMath.toFP(r), MyMath.sin(MyMath.toRadians(MyMath.toFP(angle))));
		loca[0] = (short)MyMath.toInt(x);
		loca[1] = (short)MyMath.toInt(y);
		return loca;
	}
	
	/**
	 * Scales a current value into a bar length: 30 of 120 with a 60-pixel frame gives 30*60/120 =
	 * 15. Values at or above the maximum return the full frameLength.
	 */
	public static int getPercent(int nonceHp,int MaxHp,int frameLength){
		if (nonceHp<MaxHp) {
			return nonceHp*frameLength/MaxHp;
		}else {
			return frameLength;
		}
	}
	
	/**
	 * Copy-and-append for a two-level String array; a null input yields a one-row array.
	 */
	public static String[][] addToStringArr2( String[][] strArr2, String[] addStrArr ){
		String[][] tmp;

		if(strArr2==null){
			tmp= new String[][] {addStrArr};
		} else {
			tmp= new String[strArr2.length+1][];

			System.arraycopy(strArr2,0,tmp,0,strArr2.length);

			tmp[tmp.length-1]=addStrArr;
		}

		return tmp ;
	}
	
	/**
	 * Copy-and-append for a three-level short array; a null input yields a one-element array.
	 */
	public static final short[][][] addToShortArr3( short[][][] shortArr, short[][] addShortArray ){
		short[][][] tmp;

		if(shortArr==null){
			tmp=new short[][][] {addShortArray};
		} else {
			tmp=new short[shortArr.length+1][][];

			System.arraycopy(shortArr,0,tmp,0,shortArr.length);

			tmp[tmp.length-1]=addShortArray;
		}

		return tmp;
	}
	
	/**
	 * Cache of sliced frames keyed by the source Image, shared by getNumImgArr and getImageOfClip;
	 * an image is sliced only on its first request, so later calls with other frame sizes get the
	 * first slicing.
	 */
	static Hashtable hashtable = new Hashtable();
	/**
	 * Maps a number to glyph images from a strip whose frames are w wide: digits 0-9 use frames
	 * 0-9 and '-' uses frame 10. -42 becomes frames 10, 4 and 2. The number argument only picks
	 * frames; the strip is looked up by image.
	 */
	public static Image[] getNumImgArr(int number,Image numImg,int w,int h){
		Image[] tempImgArr;
		if (!hashtable.containsKey(numImg)) {
			tempImgArr = new Image[numImg.getWidth()/w];
			for (int i = 0; i < tempImgArr.length; i++) {
				tempImgArr[i] = Image.createImage(numImg, i*w, 0, w, h, Sprite.TRANS_NONE);
			}
			hashtable.put(numImg, tempImgArr);
		}else {
			tempImgArr = (Image[])hashtable.get(numImg);
		}
		String numStr = String.valueOf(number);
		Image[] imgArr = new Image[numStr.length()];
		for (int i = 0; i < numStr.length(); i++) {
			char c = numStr.charAt(i);
			// Subtracting '0' (48) turns a digit character into 0..9; '-' (45) gives -3.
			byte pos = (byte)(c-48);
			if (pos>=0&&pos<=9) {
				imgArr[i] = tempImgArr[pos];
			}else if (pos==(-3)) {
				// '-' sign
				imgArr[i] = tempImgArr[10];
			}
		}
		return imgArr;
	}
	
	/**
	 * Builds 1-based frame indexes for getImageOfClip: digit d becomes d+1 and '-' becomes 11, so
	 * -42 gives {11, 5, 3}.
	 */
	public static short[] getNumberClipArr(int num){
		String numStr = String.valueOf(num);
		short[] temp = new short[numStr.length()];
		for (int i = 0; i < numStr.length(); i++) {
			char c = numStr.charAt(i);
			byte pos = (byte)(c-48);
			if (pos>=0&&pos<=9) {
				temp[i] = (short)(pos+1);
			}else if (pos==(-3)) {
				// '-' sign
				temp[i] = 11;
			}
		}
		return temp;
	}
	
	public static Image[] getImageOfClip(Image img,int clipW,int clipH,short[] indexArr){
		if (img==null)
			return null;
		Image[] imgArr = null;
		Image[] tempImgArr;
		if (!hashtable.containsKey(img)) {
			// Evaluated left to right as ((width/clipW)*height)/clipH; a 100x20 image with 10x10
			// frames gives 10*20/10 = 20 frames, numbered row by row.
			tempImgArr = new Image[img.getWidth()/clipW*img.getHeight()/clipH];
			for (int i = 0,imgW = img.getWidth();i<tempImgArr.length; i++) {
				int columns = (imgW/clipW);
				int row = (i/columns);
				int column = (i%columns);
				int srcX = column*clipW;
				int srcY = row*clipH;
				try {
					tempImgArr[i] = Image.createImage(img, srcX, srcY, clipW, clipH, Sprite.TRANS_NONE);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed slice returns null without caching, so the next call tries again.
					return null;
				}
			}
			hashtable.put(img, tempImgArr);
		}else {
			tempImgArr = (Image[])hashtable.get(img);
		}
		if (tempImgArr!=null) {
			imgArr = new Image[indexArr.length];
			for (int i = 0; i < indexArr.length; i++) {
				// Indexes are 1-based, matching getNumberClipArr.
				imgArr[i] = tempImgArr[indexArr[i]-1];
			}
		}
		return imgArr;
	}

	/**
	 * Each table row is {state, action, next state}; the first row matching both gives the result.
	 * No match or a null table returns 0.
	 */
	public static byte getNextStateByAct(byte[][] stateTable,int currentState,int act){
		byte nextState = 0;
		for (short i = 0; stateTable!=null&&i<stateTable.length; i++) {
			if (stateTable[i][0]==currentState&&stateTable[i][1]==act) {
				nextState = stateTable[i][2];
				break;
			}
		}
		return nextState;
	}
	
	/**
	 * Compares with equals; a null array returns false.
	 */
	public static boolean strArrContain(String[] strArr,String value){
		boolean found = false;
		if (strArr!=null) {
			for (int i = 0; i < strArr.length; i++) {
				if (strArr[i].equals(value)) {
					return true;
				}
			}
		}
		return found;
	}
}
