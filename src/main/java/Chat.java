/*
 * Shows a dialogue box at the bottom of the screen that types out a list of messages row by row
 * and can also present a list of choices. init prepares chatArr[msgPoint]: text before the first
 * "." is a role id that selects a face image, the speaker's name and where the speech animation
 * goes, while text with no dot is shown as a plain message. paint advances the typing every other
 * frame through nextWord and draws one page of showRows rows, clipping the row being typed to
 * showW pixels. In chat mode, keys page through the text, finish the current page, move to the
 * next message or close the box; in choose mode they move a wrapping selection and FIRE records
 * the chosen string before closing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chat {
	
	MySprite chatSprite;
	
	boolean visible;
	short id;
	
	/**
	 * Index into chatArr of the message currently shown.
	 */
	byte msgPoint;
	
	String[] chatArr;
	String[] chooseStr;
	
	byte state;
	static byte STATE_CHAT = 0;
	static byte STATE_CHOOSE = 1;

	private short leftMargin = 8;
	private short topMargin = 8;
	
	/**
	 * Row height is FONT_ROW_SPACE + 3 but never below 18; setBoardRows recalculates it.
	 */
	private byte wordsLineH = 18;
	
	private ColorfulText colortext;
	/**
	 * currentRow is the first row of the visible page; drawRow and showW say how far typing has
	 * reached on it.
	 */
	private byte currentRow;
	private byte showRows;
	private short boardH;
	private short boardW;
	
	private boolean drawUpArrow;
	private boolean drawDownArrow;
	private boolean drawClose;
	
	static Image arrow;
	
	/**
	 * First choice shown in the choice window; paint moves it so chooseIndex stays visible.
	 */
	private byte firstIndex = 0;
	
	/**用于画头像的Image对象*/
	private Image faceImg;
	
	/**用于有文字的缓出效果*/
	private byte drawRow;//已经画出的最大行数
	private short showW;	//正在画的行的宽度
	private boolean execNextWord;
	
	/** the 'push' animation shown when the current page is fully drawn */
	private Animate pushAni;
	
	private short chatW;
	
	private short chatH;
	
	private String name;
	private boolean isMSG;
	
	private Image img_bg1;
	
	public Chat() {
		setBoardRows(2);
		if(arrow == null){
			//此处为箭头图片
			arrow = Pool.getImageFromPool("/sys/arrow11.png", 0);
		}
		if(img_bg1 == null){
			img_bg1 = Pool.getImageFromPool("/sys/jt8.png", 0);
		}
	}
	
	/**
	 * The board spans the full width, and its height is rows*wordsLineH plus 8 px padding at the
	 * top and bottom (leftMargin is reused for this). For example, an 18 px row height and 2 rows
	 * give boardH = 52 and chatH = 36.
	 */
	private void setBoardRows(int rows) {
		this.wordsLineH = (byte) (Tools.FONT_ROW_SPACE+3);
		if(wordsLineH < 18){
			wordsLineH = 18;
		}
		this.showRows = (byte) rows;
		this.boardH = (short) ((wordsLineH*rows) + leftMargin*2);//对话框高
		this.boardW = SceneCanvas.self.width;//对话框宽
		this.chatW = (short) (boardW - 2*leftMargin);
		this.chatH = (short) (wordsLineH*rows);
	}

	/**
	 * Resets the message, choice and state indexes so the next chat starts from the beginning. The
	 * event script is advanced unless the event entered the system panel, and the virtual keys
	 * that init hid are restored.
	 */
	public void close() {
		visible = false;
		msgPoint = 0;
		chooseIndex = 0;
		state = 0;
		if (SceneCanvas.self.game.chatani != null) {
			SceneCanvas.self.game.chatani.visible = false;
		}
		if(!SceneCanvas.self.game.eventManager.isEventEnterSystemPan){
			SceneCanvas.self.game.eventManager.nextScript(3, 24);
		}
		if(Config.isClearPool){
			Pool.clear(0);
		}
		VKey.showFour_Direction = true;
        VKey.show_cancel = true;
        VKey.show_ok = true;
	}

	/**
	 * Goes back one page, clamped at 0: with showRows 2, currentRow 1 becomes -1 and then 0.
	 */
	private void scrollUp(){
		currentRow-=showRows;
		if(currentRow<0){
			currentRow=0;
		}
	}
	
	/**
	 * If the page is still being typed, the first press completes it: drawRow jumps to the page's
	 * last row (capped at maxRow-1) and showW to that row's full width. Only a later press moves
	 * to the next page, and never beyond the last row.
	 */
	private void scrollDown(){
		if((drawRow < currentRow+showRows-1&&drawRow<maxRow-1)||showW<colortext.getRowW(drawRow)){//同一页仍然有未画完的内容
			drawRow = (byte) (currentRow+showRows-1);
			if(drawRow>maxRow-1){
				drawRow = (byte) (maxRow-1);
			}
			showW = colortext.getRowW(drawRow);
		}else{
			if(currentRow+showRows-1<maxRow-1){//判断是否到到底部
				currentRow+=showRows;
			}
			if(currentRow>maxRow-1){
				currentRow=(byte) (maxRow-1);
			}
		}
	}
	
	/**
	 * True when the last page is on screen and its last row is revealed and fully drawn.
	 */
	private boolean isEnd(){
		boolean isEnd = false;
		if(currentRow+showRows-1>=maxRow-1&&drawRow>=maxRow-1&&showW>=colortext.getRowW(drawRow)){//当前页整一行字已经画完
			isEnd = true;
		}
		return isEnd;
	}
	private byte maxRow;
	/**
	 * Hides the cancel and direction virtual keys while a chat is open, and picks the message at
	 * msgPoint.
	 */
	public void init() {
		VKey.showFour_Direction = false;
        VKey.show_cancel = false;
        VKey.show_ok = true;
		if(Config.isClearPool){
			Pool.clear(0);
		}
		String msg = null;
		if (msgPoint >= 0 && chatArr != null && msgPoint < chatArr.length) {
			msg = chatArr[msgPoint];
		}
		name = null;
		faceImg = null;
		isMSG = false;
		int idIndex = msg.indexOf(".");
		if (idIndex != -1) {
			id = Tools.str2short(msg.substring(0, idIndex));
			msg = msg.substring(idIndex + 1);
			short roleNumberIndex = GameData.getRoleNumberIndex(id);
			String facePath = null;
			if(roleNumberIndex >= 0){
				facePath = GameData.roleFaces[roleNumberIndex];
				if(facePath != null && facePath.indexOf("/") < 0){
					facePath = "/face/" + facePath;
				}
			}
			if (facePath != null && !facePath.equals("")) {
				faceImg = Pool.getImageFromPool(facePath, 0);
			}
			// Role id 1 takes its name from the team's first role; any other id uses the role
			// table, so an unknown id leaves the name null.
			if(id == 1) {
				name = GameData.teamRoles[GameData.firstRoleIndex].name;
			} else {
				if(roleNumberIndex >= 0){
					name = GameData.roleNames[roleNumberIndex];
				}
			}
			// Puts a colour-markup name prefix in front of the text for ColorfulText to render.
			msg = "<0x160f92>"+name+"：</>"+msg;
			MySprite currSp = SceneCanvas.self.game.getSprite(id);
			if (currSp != null) {
				if (SceneCanvas.self.game.chatani != null) {
					// The speech animation is placed 6 px right of the speaker sprite and
					// chatHeight - 13 px above it.
					short x = (short) (currSp.xPosition + 6);
					short y = (short) (currSp.yPosition - currSp.chatHeight
							+ 13);
					SceneCanvas.self.game.chatani.setPosition(x, y);
					SceneCanvas.self.game.chatani.visible = true;
				}
			}
		}else{
			isMSG = true;
		}
		if(msg != null){
			this.colortext = new ColorfulText();
			colortext.setPosotion(leftMargin, 8);
			colortext.setSize(chatW, chatH);
			colortext.addText(msg, "\r\n", 2122);
			maxRow = (byte) colortext.getTextTotalRows();
		}
		// Typing restarts from the first row at width 0, so every new message types out again.
		state = STATE_CHAT;
		currentRow = 0;//初始化行号
		drawRow = this.currentRow;//已经画出的最大行数
		showW = 0;//正在画的行的宽度
		execNextWord = true;//文字缓出
	}

	public void paint(Graphics g) {
		if (visible) {
			if(SceneCanvas.self.threadStep % 2 == 0){
				nextWord();
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 绘制对话板
			int topY = SceneCanvas.self.height - boardH;
			SystemPan.drawBG2(g, 0, topY, SceneCanvas.self.width, boardH, false, false, false, false, 0xd68c08);
			SystemPan.drawFrame1(g, 0, topY, SceneCanvas.self.width, boardH, true, 2);
			g.drawImage(img_bg1, SceneCanvas.self.width -15, boardH+topY-10, Graphics.RIGHT|Graphics.BOTTOM);
			
			if(state == STATE_CHAT){//文字缓出
				if(faceImg != null){
					g.drawImage(faceImg, 1, topY, Graphics.LEFT | Graphics.BOTTOM);
				}
				if(isMSG){//空白对话框
					g.setColor(0xff0000);
				}else{//图片加文字
					g.setColor(0x142867);
				}
				short preTextH = 0;
				// Rows before drawRow are drawn whole, drawRow is clipped to showW pixels, and
				// later rows on the page are skipped. preTextH adds up each row's own height, so
				// rows of different heights still stack.
				for (byte i = currentRow; i < currentRow + showRows ; i++) {//画当前页的行
					if(colortext != null){
						if(i < colortext.getTextTotalRows()){
							if(i < drawRow){
								colortext.drawColorText(g, i, leftMargin, topMargin + topY + preTextH, 0);
							}else if(i == drawRow){
								short curRowH = colortext.getRowH(i);
								g.setClip(leftMargin, topMargin + topY + preTextH, showW, curRowH);
								colortext.drawColorText(g, i, leftMargin, topMargin + topY + preTextH, 0);
								g.setClip(0,0, SceneCanvas.self.width, SceneCanvas.self.height);
							}
							preTextH += colortext.getRowH(i);
						}
					}
				}
				
				
				if(currentRow>0){//不是第一页
					drawUpArrow = true;
				}
				if(currentRow+showRows-1<maxRow-1){//不是最后一页
					drawDownArrow = true;
					drawClose = false;
				}
				
				if(currentRow == 0){
					drawUpArrow = false;
				}
				if(currentRow+showRows-1 >= maxRow-1 ){
					drawDownArrow = false;
					drawClose = true;
				}
				// The two halves of the arrow image act as separate up and down markers: index 0
				// is drawn at the board's top edge and index 1 at its bottom edge.
				if(drawUpArrow){
					if(arrow != null){
						int arrowX = boardW/2;
						int arrowY = topY;
						Tools.drawClipImg(g, arrow, arrow.getWidth(), arrow.getHeight()/2, 0, arrowX, arrowY, Graphics.HCENTER | Graphics.TOP, 0);
					}
				}
				if(drawDownArrow){
					if(arrow != null){
						int arrowX = boardW/2;
						int arrowY = topY+boardH;
						Tools.drawClipImg(g, arrow, arrow.getWidth(), arrow.getHeight()/2, 1, arrowX, arrowY, Graphics.HCENTER | Graphics.BOTTOM, 0);
					}
				}
				if(pushAni != null){
					if(colortext != null){
						// The push animation plays only after the typed row is complete and is
						// either the last row on the page or the message's last row.
						if(showW >= colortext.getRowW(drawRow) && (drawRow == this.currentRow+showRows-1||drawRow == maxRow-1)){
							pushAni.setPosition(SceneCanvas.self.width - 18, SceneCanvas.self.height - 5);
							pushAni.paint(g);
							if(SceneCanvas.self.threadStep % 3 == 0){
								pushAni.nextFrame(true);
							}
						}
					}
				}
			}else if(state == STATE_CHOOSE){//选择框
				// Keeps the selection inside the visible window: with showRows 2 and chooseIndex
				// 3, firstIndex becomes 2.
				if (chooseIndex < firstIndex && chooseIndex >= 0){
					firstIndex = chooseIndex;
				}
				if (chooseIndex > firstIndex + showRows - 1){
					firstIndex = (byte) (chooseIndex - showRows + 1);
				}
				for (byte i = firstIndex; chooseStr != null && i < chooseStr.length && i < firstIndex + showRows; i++) {
					if (i == chooseIndex) {
						if(chooseStr[i] != null){
							MyTools.drawScrollText(g, chooseStr[i], leftMargin, topMargin + topY
									+ (i - firstIndex) * wordsLineH, SceneCanvas.self.width-20, wordsLineH+2, 8,
									1, 1, 0xe77714, 0x741207);
						}
					} else {
						if(chooseStr[i] != null){
							g.setColor(0x142867);
							g.drawString(chooseStr[i], leftMargin, topMargin
									+ topY + (i - firstIndex) * wordsLineH,
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
				// The scroll bar receives percentages: 5 choices with 2 visible give a 40 thumb
				// size, and firstIndex 2 gives a position of 2*100/3 = 66.
				if(chooseStr.length > showRows){
					MyTools.drawScrollBar(g, SceneCanvas.self.getWidth()
							- leftMargin, topY + topMargin, chatH,
							ScrollPan.scrollBarBackColor, ScrollPan.scrollBarFaceColor,
							(showRows) * 100 / chooseStr.length, firstIndex * 100
									/ (chooseStr.length - showRows), 3);
				}
				
			}
		}
	}
	
	private byte chooseIndex;

	public void keyPressed(int gameAction) {
		if(state == STATE_CHAT){//对话框
			if(gameAction == Canvas.DOWN){
				this.scrollDown();
			}else if(gameAction == Canvas.UP){
				this.scrollUp();
			}else if(gameAction == Canvas.FIRE){//记录事件点以及对话顺序
				// FIRE on a finished page closes the chat after the last message, or moves on; on
				// an unfinished page it completes the page or turns to the next one.
				if(this.isEnd()){//当前页已经画完
					if(msgPoint >= chatArr.length-1){
						SceneCanvas.self.game.closeChat();
					}else{
						nextMsg();
					}
				}else{//当前页没有画完
					this.scrollDown();
				}
			}
		}else if(state == STATE_CHOOSE){//选则框
			if (gameAction == Canvas.DOWN) {
				// Selection wraps around at both ends of the list.
				if (chooseIndex < chooseStr.length - 1) {
					chooseIndex++;
				} else {
					chooseIndex = 0;
				}
			} else if (gameAction == Canvas.UP) {
				if (chooseIndex > 0) {
					chooseIndex--;
				} else {
					chooseIndex = (byte) (chooseStr.length - 1);
				}
			} else if (gameAction == Canvas.FIRE) {
				if (SceneCanvas.self.game.eventManager != null) {
					SceneCanvas.self.game.eventManager
							.addChooseStack(chooseStr[chooseIndex]);//记录选则状态
				}
				SceneCanvas.self.game.closeChat();
			}
		}
	}
	
	/**
	 * Each tick reveals FONT_W more pixels of the current row. A finished row moves typing on to
	 * the next row of the same page, starting at width 1. At a page end it waits until scrollDown
	 * changes currentRow, and it stops for good once the message's last row is complete.
	 */
	private void nextWord(){
		if(execNextWord){
			if( showW < colortext.getRowW(drawRow)){//正在画的行字宽小于这一行的总字宽
				showW += Tools.FONT_W;
			}else{//正在画的行字宽已经大于等于这一行的总字宽
				if(drawRow < currentRow+showRows-1 && drawRow<maxRow-1){//判断是否要切页
					drawRow++;
					showW = 1;//大于1即可
				}
			}
			if(drawRow >= maxRow-1 && showW >= colortext.getRowW(drawRow)){
				execNextWord = false;
			}
		}
	}
	
	private void nextMsg() {
		// A page still being typed is completed at once and typing stops; otherwise the next
		// message is loaded and init resets the page and typing.
		if ((drawRow < currentRow+showRows-1&&drawRow<maxRow-1)||showW<colortext.getRowW(drawRow)) {//已经是同一页的内容
			drawRow = (byte) (currentRow+showRows-1);
			if(drawRow>maxRow-1){
				drawRow = (byte) (maxRow-1);
			}
			showW = colortext.getRowW(drawRow);
			execNextWord = false;
		}else{
			if (msgPoint < chatArr.length - 1) {
				msgPoint++;
				if(msgPoint > chatArr.length - 1){
					msgPoint = (byte) (chatArr.length - 1);
				}
				currentRow = 0;
				init();
			}
		}
	}
	
}
