import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan{
	static boolean isNumberChanging;
	static int[] tempAddNumber;
	static int[] addNumber;
	static int[] baseNumber;
	static short[] arrow3OffY;
	static boolean[] isNumChangingOver;
	static Image arrow03;
	static Animate[] levelup01;
	public static void drawNumberChanging(Graphics g,Image numImg,int numW,int numH,int x,int y,int index,boolean isBattle){
		// Any missing array makes this a no-op, which is the state clearNumberChangingData leaves
		// behind.
		if(numImg == null || baseNumber == null  || addNumber == null
				|| tempAddNumber == null || isNumChangingOver == null){
			return;
		}
		// The width is taken from the final value, so the arrow and the level-up effect do not
		// move while the digits count up.
		int allNumW = MyTools.getNumberLength(baseNumber[index] + addNumber[index])*numW;
		boolean isAddOver = true;
		if(tempAddNumber[index] < addNumber[index]){
			// With a step of 1, the modulo always passes, so the count advances on every tick.
			final int v = 1;
			if(SceneCanvas.self.threadStep % v == 0){
				// Adds 10 per tick, scaled by SmsPan.dbExp[2] in battle, and is clamped below. For
				// example, 35 counts 0, 10, 20, 30, 35.
				tempAddNumber[index] += 10*(isBattle?SmsPan.dbExp[2]:1);
				if(tempAddNumber[index] > addNumber[index]){
					tempAddNumber[index] = addNumber[index];
				}
			}
			if(arrow03 != null && arrow3OffY != null){
				int offx = allNumW+5;
				// Entries 8 and 9 put the arrow at x itself, not after the digits.
				if(index == 8 || index == 9){
					offx = 0;
				}
				// The arrow rises 0..15px as the count nears its target. For example, addNumber 35
				// and tempAddNumber 20 give 20*15/35 = 8.
				arrow3OffY[index] = (short) (tempAddNumber[index]*15/addNumber[index]);
				g.drawImage(arrow03, x+offx,
						y+numH/2-arrow3OffY[index] , Graphics.TOP | Graphics.LEFT);
			}
			isAddOver = false;
		}
		int i = baseNumber[index];
		Tools.drawNumberImage(g, i + tempAddNumber[index],
				x, y, numImg, numW, numH, Graphics.TOP | Graphics.LEFT);
		boolean avPlayOver = true;
		if(levelup01 != null && levelup01[index] != null && levelup01[index].visible){
			levelup01[index].setPosition(x+allNumW/2, y+numH/2);
			levelup01[index].paint(g);
			// The last frame is still painted on this call and hidden from the next one.
			if(levelup01[index].getFrame() == levelup01[index].getFrameLength(levelup01[index].getActID())-1){
				levelup01[index].visible = false;
			}
			if(SceneCanvas.self.threadStep % 4 == 0){
				levelup01[index].nextFrame(false);
			}
			avPlayOver = false;
		}
		if(isAddOver && avPlayOver){
			// The entry counts as finished only once both the counting and the level-up animation
			// are done.
			isNumChangingOver[index] = true;
		}
	}
	/**
	 * Resets every array that drawNumberChanging checks, so later draw calls return at once until
	 * new data is set.
	 */
	public static void clearNumberChangingData(){
		isNumberChanging = false;
		tempAddNumber = null;
		addNumber = null;
		baseNumber = null;
		arrow3OffY = null;
		isNumChangingOver = null;
		arrow03 = null;
		levelup01 = null;
	}
	
	
	//-----SKILL_VIEW-----
	static byte viewTag;
	private short windowX;
	private short windowY;
	short focusX;
	short focusY;
	static byte roleIndex;
	static MySprite[] roles;
	Image skillIcon;
	boolean visible;
	byte skillTypeIndex;
	private short viewX;
	private short viewY;
	public void initSkillChoosedPos(int typeIndex){
		// Focuses the first skill listed for the type. If it has no point position, the focus
		// keeps its previous value.
		curChoosedSkillNumber = (byte)Skill.skillPos[typeIndex][0][0];
		short[] pos = Skill.getSkPointPos(curChoosedSkillNumber);
		if(pos != null){
			focusX = pos[0];
			focusY = pos[1];
		}
		skillTypeIndex = (byte) typeIndex;
	}
	byte curChoosedSkillNumber;
	/**
	 * Centres the view on the focus and clamps only at 0. For example, focusX 30 with curMaxW 100
	 * gives -20, which becomes 0.
	 */
	private void locateWindow(int curMaxW,int curMaxH){
		short toWindowX = (short)(focusX - curMaxW/2);
		short toWindowY = (short)(focusY - curMaxH/2);
		//---x---
        if(toWindowX<0)toWindowX=0;
        //---y---
        if(toWindowY<0)toWindowY=0;
        windowX = toWindowX;
        windowY = toWindowY;
        int windowW = curMaxW;
        int windowH = curMaxH;
        setViewWindow(windowX,windowY,windowW,windowH);
    }
	/**
	 * 
	 * @param x:窗口的左上角x坐标
	 * @param y:窗口的左上角y坐标
	 * @param w:可显示的绘制的宽度
	 * @param h:可显示的绘制的高度
	 */
    private void setViewWindow(
            int x,int y,int w,int h){
        viewX = (short)x;
        viewY = (short)y;
    }
    private void drawSkillTree(Graphics g,int x,int y){
    	if(Skill.skillPos != null){
    		// Shifts the origin so the view corner lands at (x, y). The matching translate at the
    		// end must run so later drawing is not offset.
    		g.translate(x-viewX, y-viewY);
    		for(short i=0;i<Skill.arrowPointAt[skillTypeIndex].length;i++){
        		byte off = -1;
        		short[] startPos = Skill.getSkPointPos(Skill.arrowPointAt[skillTypeIndex][i][0]);
        		byte startDir = Skill.arrowPointAt[skillTypeIndex][i][2];
        		// Directions are 1 up, 2 down, 3 left and 4 right. The anchor moves to that edge's
        		// midpoint of the node box, which is 10px to the centre and 21px to the far edge.
        		if(startDir == 1){
        			startPos[0] += 10;
        			startPos[1] += off;
        		}else if(startDir == 2){
        			startPos[0] += 10;
        			startPos[1] += 21;
        		}else if(startDir == 3){
        			startPos[0] += off;
        			startPos[1] += 10;
        		}else if(startDir == 4){
        			startPos[0] += 21;
        			startPos[1] += 10;
        		}
        		//end
        		short[] endPos = Skill.getSkPointPos(Skill.arrowPointAt[skillTypeIndex][i][1]);
        		byte endDir = Skill.arrowPointAt[skillTypeIndex][i][3];
        		if(endDir == 1){
        			endPos[0] += 10;
        			endPos[1] += off;
        		}else if(endDir == 2){
        			endPos[0] += 10;
        			endPos[1] += 21;
        		}else if(endDir == 3){
        			endPos[0] += off;
        			endPos[1] += 10;
        		}else if(endDir == 4){
        			endPos[0] += 21;
        			endPos[1] += 10;
        		}
        		//---draw line---
        		byte lineType = 1;
        		// The second line style marks a link whose target skill the role already has and
        		// can still level up.
        		short index = GameData.haveSkill(roles[roleIndex].skill, Skill.arrowPointAt[skillTypeIndex][i][1]);
        		if(index >= 0 && Skill.canLvUp(roles[roleIndex], Skill.arrowPointAt[skillTypeIndex][i][1])){
        			lineType = 2;
        		}
        		drawLinkLine(g, startPos[0], startPos[1], startDir, endPos[0], endPos[1], endDir, lineType);
        	}
        	for(byte i=0;i<Skill.skillPos[skillTypeIndex].length;i++){
        		short skillId = Skill.skillPos[skillTypeIndex][i][0];
        		short skillNumberIndex = Skill.getSkNumberIndex(skillId);
        		if(skillNumberIndex >= 0){
        			byte iconNum = Skill.skIconArr[skillNumberIndex][0];
            		// Skills the role lacks are drawn with the shared skillIcon image instead of
            		// their own icon.
            		Image icon = skillIcon;
            		short index = GameData.haveSkill(roles[roleIndex].skill, skillId);
            		if(index >= 0){
            			icon = Equip.getIconImg(iconNum);
            		}
            		byte clipw = Equip.getIconClipWH(iconNum)[0];
            		byte cliph = Equip.getIconClipWH(iconNum)[1];
            		// The frame number in skIconArr starts at 1, while drawClipImg takes a 0-based
            		// index.
            		byte clipIndex = (byte) (Skill.skIconArr[skillNumberIndex][1]-1);
            		short[] pos = Skill.getSkPointPos(skillId);
            		if(pos != null){
            			
            			Tools.drawClipImg(g, icon,
								clipw, cliph, clipIndex, pos[0],
								pos[1], Graphics.TOP | Graphics.LEFT, 0);
            			if(index >= 0){
            				// The level is right-aligned to the icon's right edge, 12px below its
            				// top.
            				Tools.drawNumberImage(g, roles[roleIndex].skill[index].level,
                            		pos[0]+clipw,
                            		pos[1]+12, MyTools.num3,
                            		MyTools.num3W, MyTools.num3H,
                            		Graphics.TOP | Graphics.RIGHT);
            			}
            		}
        		}
        	}
        	if(viewTag == 2){
        		// The frame sits 2px outside the 20px node, which makes it 24px square.
        		drawSelectedFrame(g,focusX-2, focusY-2, 24, 24);
        	}
        	g.translate(-(x-viewX), -(y-viewY));
    	}
    }
    /**
     * Direction codes match drawSkillTree: 1 up, 2 down, 3 left, 4 right. colorType 1 picks the
     * first palette and the jt5 sheet; any other value picks the second palette and jt7.
     */
    public static void drawLinkLine(Graphics g,int x1,int y1,int direction1,int x2,int y2
    		,int direction2,int colorType){
    	final byte up = 1 ,down = 2,left = 3,right = 4;
    	final int outsideColor = colorType == 1?5796940:10561028;
    	final int insideColor = colorType == 1?60:16399163;
    	final byte frameW = 4;
    	byte num = (byte) (colorType == 1?5:7);
    	Image angleImg = Pool.getImageFromPool("/sys/jt"+num+".png", 0);
    	// The arrow sheet holds two frames side by side, so one frame is half the image width.
    	final byte ImgW = (byte) (angleImg.getWidth()>>1),ImgH = (byte) angleImg.getHeight();
    	// Operator precedence makes this (ImgW - frameW) >> 1, the inset that centres the arrow
    	// head over the 4px line. For example, ImgW 12 gives (12 - 4) >> 1 = 4.
    	final byte arrowOff = (byte) (ImgW-frameW>>1);
    	// drawRect covers one pixel more than its width, so outlines use frameW - offset to line
    	// up with the fill. The N7370 model keeps the full width.
    	final byte offset = (byte) (Config.model.equals("N7370")?0:1);
    	// jt1 holds two stacked rows, one per colorType, drawn at the line's start.
    	Image otherImg = Pool.getImageFromPool("/sys/jt1.png", 0);
    	if(direction1 == down && direction2 == up){
    		if(x1 == x2){
    			// The shaft is shortened by the arrow height so the arrow, bottom-aligned at y2,
    			// does not overlap it.
    			short frameH = (short)(Math.abs(y1-y2)-ImgH);
    			short frameX = (short)(x1-frameW/2);
    			g.setColor(insideColor);
    			g.fillRect(frameX, y1, frameW, frameH);
    			g.setColor(outsideColor);
    			g.drawRect(frameX, y1, frameW-offset, frameH);
    			//---画角---
    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
						frameX - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
    		}else{
    			short tempX1 = (short) x1;
                // The elbow sits halfway down the vertical gap, and the horizontal run joins at
                // that height.
                short tempY1 = (short)(Math.abs(y1 - y2) / 2 + y1);
                short tempX2 = (short)(x2 - frameW / 2);
                short tempY2 = tempY1;
                boolean drawLeft;
                // The horizontal run's rectangle always starts at the smaller x, so its width
                // stays positive.
                if (x1 > x2) {
                    drawLeft = true;
                } else {
                    drawLeft = false;
                }
                short frameX1 = (short)(x1-2);
                short frameH1 = (short)(Math.abs(y1-y2)/2);
                g.setColor(insideColor);
    			g.fillRect(frameX1, y1, frameW, frameH1);
    			g.setColor(outsideColor);
    			g.drawRect(frameX1, y1, frameW-offset, frameH1);
                if (drawLeft) {//下方拐弯向左
                	g.setColor(insideColor);
    				g.fillRect(tempX2, tempY2, tempX1 - tempX2, frameW);
    				g.setColor(outsideColor);
        			g.drawRect(tempX2, tempY2, tempX1 - tempX2, frameW-offset);
                } else {//下方拐弯向右
                	g.setColor(insideColor);
    				g.fillRect(tempX1, tempY1, tempX2 - tempX1, frameW);
    				g.setColor(outsideColor);
        			g.drawRect(tempX1, tempY1, tempX2 - tempX1, frameW-offset);
                }
                //---angle---
                byte trans1;
                if (drawLeft) {
                   trans1 = 3;
                } else {
                   trans1 = 1;
                }
            	MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, trans1, tempX1+ImgW/2, tempY1-arrowOff, Graphics.TOP | Graphics.RIGHT);
                //---画左边一条竖线---
                short frameX2 = tempX2;
                g.setColor(insideColor);
    			g.fillRect(frameX2, tempY2, frameW, frameH1-ImgH);
    			g.setColor(outsideColor);
    			g.drawRect(frameX2, tempY2, frameW-offset, frameH1-ImgH);
    			//---画角---
    			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, drawLeft?0:2, tempX2-arrowOff, tempY2-arrowOff, Graphics.TOP | Graphics.LEFT);
    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
						tempX2 - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
    		}
    		Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == left && direction2 == up){
    		short tempX = (short) (x2-frameW/2);
            short tempY = (short) (y1-frameW/2);
            short tempW = (short) (Math.abs(x1-x2));
            // The vertical leg starts at the horizontal line and stops one arrow height short of
            // y2.
            short tempH = (short) (Math.abs(y1-y2)-ImgH+frameW/2);
            g.setColor(insideColor);
			g.fillRect(tempX, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, tempW, frameW-offset);
			//draw
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, frameW-offset, tempH);
			byte off = 2;
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 1,
					tempX - off,
					tempY - off
					, Graphics.TOP | Graphics.LEFT, 0);
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
					tempX - arrowOff, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
			MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 5, x1, y1, 10);
    	}else if(direction1 == right && direction2 == up){
    		short tempX = (short) (x2-frameW/2);
            short tempY = (short) (y1-frameW/2);
            short tempW = (short) (Math.abs(x1-x2)-frameW/2);
            short tempH = (short) (Math.abs(y1-y2)-ImgH+frameW/2);
            g.setColor(insideColor);
			g.fillRect(x1, y1-frameW/2, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(x1, y1-frameW/2, tempW, frameW-offset);
			//draw
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, frameW-offset, tempH);
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 2, tempX+ImgW-arrowOff, tempY-arrowOff, Graphics.TOP | Graphics.RIGHT);
			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 0,
					x2 -arrowOff-frameW/2, y2, Graphics.BOTTOM | Graphics.LEFT, 0);
			MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 6, x1, y1, 6);
    	}else if(direction1 == down && direction2 == left){
    		short tempX = (short) (x1-frameW/2);
    		short tempY = (short) (y2-frameW/2);
    		// The horizontal run stops one arrow width before x2, leaving room for the arrow image
    		// there.
    		short tempW = (short) (Math.abs(x1-x2)-ImgW+frameW/2);
    		short tempH = (short) (Math.abs(y1-y2));
    		g.setColor(insideColor);
			g.fillRect(x1-frameW/2, y1, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(x1-frameW/2, y1, frameW-offset, tempH);
			g.setColor(insideColor);
			g.fillRect(tempX, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX, tempY, tempW, frameW-offset);
			byte off = 2;
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 1, tempX-off, tempY-off, Graphics.TOP | Graphics.LEFT);
			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 4, x2, tempY-arrowOff, Graphics.TOP | Graphics.RIGHT);
			Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == down && direction2 == right){
    		short tempX = (short) (x1-frameW/2);
    		short tempY = (short) (y2-frameW/2);
    		short tempW = (short) (Math.abs(x1-x2)-ImgW);
    		short tempH = (short) (Math.abs(y1-y2)-frameW/2);
    		g.setColor(insideColor);
			g.fillRect(x1-frameW/2, y1, frameW, tempH);
			g.setColor(outsideColor);
			g.drawRect(x1-frameW/2, y1, frameW-offset, tempH);
			g.setColor(insideColor);
			// The run is drawn leftward from the vertical leg, ending one arrow width before x2.
			g.fillRect(tempX-tempW, tempY, tempW, frameW);
			g.setColor(outsideColor);
			g.drawRect(tempX-tempW, tempY, tempW, frameW-offset);
			byte off = 2;
			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 3, tempX-off, tempY-off, Graphics.TOP | Graphics.LEFT);
			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 7, x2+1, tempY-arrowOff, Graphics.TOP | Graphics.LEFT);
			Tools.drawClipImg(g, otherImg, otherImg.getWidth(), otherImg.getHeight()>>1, (byte) (colorType == 1?0:1), x1, y1, Graphics.TOP | Graphics.HCENTER, 0);
    	}else if(direction1 == left && direction2 == right){
    		if(y1 == y2){//中线
    			// On a straight line the rectangle stops one arrow length before x2, and the arrow
    			// fills that gap.
    			short rectW = (short) (Math.abs(x1-x2)-ImgH);
    			short rectY = (short) (y1-frameW/2);
    			//draw
    			g.setColor(insideColor);
    			g.fillRect(x2 + ImgH - 1, rectY, rectW, frameW);
    			g.setColor(outsideColor);
    			g.drawRect(x2 + ImgH - 1, rectY, rectW, frameW-offset);
    			//draw angle
    			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 5, x2, y2, 6);
    		}else{
    			// The turn column is halfway between the two x values. Both corner points share
    			// it, so the legs meet there.
    			int[] point1 = new int[]{x1-Math.abs(x2-x1)/2,y1};//用于排除箭头覆盖，而先要缩减得到的序列点
    			int[] point2 = new int[]{x1-Math.abs(x2-x1)/2,y2};//用于排除箭头覆盖，而先要缩减得到的序列点
    			//draw
    			int x_line1 = point1[0]-frameW/2;
    			int y_line1 = y1-frameW/2;
    			int w_line1 = Math.abs(x1-point1[0]);
    			int h_line1 = frameW;
    			g.setColor(insideColor);
    			g.fillRect(x_line1, y_line1, w_line1, h_line1);
    			g.setColor(outsideColor);
    			g.drawRect(x_line1, y_line1, w_line1-offset, h_line1-offset);
    			boolean drawDown;//是否要向下拐
    			if(y1<y2){
    				drawDown = true;
    			}else{
    				drawDown = false;
    			}
				if(drawDown){
	    			int x_line2 = point1[0]-frameW/2;
	    			int y_line2 = point1[1]-frameW/2;
	    			int w_line2 = frameW-offset;
	    			int h_line2 = Math.abs(point2[1]-point1[1])+frameW/2;
	    			g.setColor(insideColor);
	    			g.fillRect(x_line2, y_line2, w_line2, h_line2);
	    			g.setColor(outsideColor);
	    			g.drawRect(x_line2, y_line2, w_line2, h_line2-offset);
	    			Tools.drawClipImg(g, angleImg, ImgW, ImgH, 1, point1[0]-frameW/2-2, point1[1]-frameW/2-2, Graphics.TOP | Graphics.LEFT, 0);
				}
				int x_line3 = x2+ImgH;
	    		int y_line3 = y2-frameW/2;
	    		int w_line3 = Math.abs(point2[0]-x2)+frameW/2-ImgH;
	    		int h_line3 = frameW;
	    		g.setColor(insideColor);
				g.fillRect(x_line3, y_line3, w_line3, h_line3);
				g.setColor(outsideColor);
				g.drawRect(x_line3-1, y_line3, w_line3-offset, h_line3-offset);
				//---画角---
				MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 3, point2[0]+frameW/2+2, point2[1]+frameW/2+2, Graphics.BOTTOM | Graphics.RIGHT);
				MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 5, x2, y2, 6);
    		}//中线 end
    		MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 5, x1, y1, 10);
    	}else if(direction1 == right && direction2 == left){
    		if(y1 == y2){
    			short rectW = (short) (Math.abs(x1-x2)-ImgH);
    			short rectY = (short) (y1-frameW/2);
    			//draw
    			g.setColor(insideColor);
    			g.fillRect(x1, rectY, rectW, frameW);
    			g.setColor(outsideColor);
    			g.drawRect(x1, rectY, rectW, frameW-offset);
    			//draw angle
    			MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 6, x2, y2, 10);
    		}else{
    			// The turn column is halfway between x1 and x2, moving right from x1.
    			int[] point1 = new int[]{Math.abs(x2-x1)/2+x1,y1};//用于排除箭头覆盖，而先要缩减得到的序列点
    			int[] point2 = new int[]{Math.abs(x2-x1)/2+x1,y2};//用于排除箭头覆盖，而先要缩减得到的序列点
    			//draw
    			int x_line1 = x1;
    			int y_line1 = y1-frameW/2;
    			int w_line1 = Math.abs(point1[0]-x1)+frameW/2;
    			int h_line1 = frameW;
    			g.setColor(insideColor);
    			g.fillRect(x_line1, y_line1, w_line1, h_line1);
    			g.setColor(outsideColor);
    			g.drawRect(x_line1, y_line1, w_line1-offset, h_line1-offset);
    			boolean drawDown;//是否要向下拐
    			if(y1<y2){
    				drawDown = true;
    			}else{
    				drawDown = false;
    			}
				if(drawDown){
	    			int x_line2 = point1[0]-frameW/2;
	    			int y_line2 = point1[1]-frameW/2;
	    			int w_line2 = frameW-offset;
	    			int h_line2 = Math.abs(point2[1]-point1[1])+frameW/2;
	    			g.setColor(insideColor);
	    			g.fillRect(x_line2, y_line2, w_line2, h_line2);
	    			g.setColor(outsideColor);
	    			g.drawRect(x_line2, y_line2, w_line2, h_line2-offset);
	    			//---画角---
	    			MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 2, point1[0]+frameW/2+2, point1[1]-frameW/2-2, Graphics.TOP | Graphics.RIGHT);
				}
				int x_line3 = point2[0]-frameW/2;
	    		int y_line3 = point2[1]-frameW/2;
	    		// The last run is shortened by the arrow length so the arrow at x2 is not covered.
	    		int w_line3 = Math.abs(x2-point2[0])+frameW/2-ImgH;
	    		int h_line3 = frameW;
	    		g.setColor(insideColor);
				g.fillRect(x_line3, y_line3, w_line3, h_line3);
				g.setColor(outsideColor);
				g.drawRect(x_line3, y_line3, w_line3-offset+1, h_line3-offset);
				//---画角---
				MyTools.drawRegion(g, angleImg, ImgW, 0, ImgW, ImgH, 1, point2[0]-frameW/2-2, point2[1]+frameW/2+2, Graphics.BOTTOM | Graphics.LEFT);
				MyTools.drawRegion(g, angleImg, 0, 0, ImgW, ImgH, 6, x2, y2, 10);
    		}
    		MyTools.drawRegion(g, otherImg, 0, colorType == 1?0:(otherImg.getHeight()>>1),
					otherImg.getWidth(), otherImg.getHeight()>>1, 6, x1, y1, 6);
    	}
    }
}
