/*
 * Runs the screen that sells in-game currency through a paid request and grants tiered rewards for
 * repeat buyers. init loads the reward tiers from a data file and builds the paged text;
 * keyPressed pages through it, switches tiers, or on the last page sends the purchase with this
 * object as listener. chargeResult receives the outcome, and on success getMoney credits currency
 * and rewards, saves and rebuilds the text. In the wait state, painting and keys go to the game's
 * smsservice.
 */
import javax.microedition.lcdui.Graphics;

public final class BuyMoney implements PayListener{
	/**
	 在选项页面，按【确定】
	 */
	static final byte STATE_BUY_MONEY = 1;
	static final byte STATE_WAIT = 3;
	private int buymoney;
	/**
	 * Overwritten in init with the number of reward rows read.
	 */
	private byte times=10;//购买几次后得到额外赠送
	private String buyMoneyTitle;
	/**
	 * Reward data per tier, indexed by tier number minus one.
	 */
	private int[][][] allMoneyAward;
	byte state;
	byte fromState;
	/**
	 * Tier shown to the player, wrapping at both ends.
	 */
	private byte curIndex;
	private byte titleY;
	private short x;
	private short y;
	private short width;
	private short height;
	private int addmoney;
	private byte type;
	private ColorfulText buyMoneyText;

	public BuyMoney() {
		titleY = 8;
		buymoney=100;
		x = 20;
		if(Game.GamePanWidth<=176)
			x = 10;
		// Text starts below the title: gap, one text row, gap.
		y = (short) (titleY+Tools.FONT_ROW_SPACE+titleY);
		width = (short)(Game.GamePanWidth-x*2);
		// Leaves room for the bottom status line and key hints.
		height=(short)(SceneCanvas.self.height-y-(MyTools.off_side+Tools.FONT_ROW_SPACE)-3);
		type=SmsPan.smsAllType[8][0];
	}

	public void init() {
		if(Config.isClearPool)
			Pool.clearAll();
		String str = Tools.readUTFFile("/bin/gift.txt");
		// Rows between "buymoney:" and "end", split by tabs; column 1 holds the reward, split by
		// "|" then ",".
		String[][] data = Tools.getStrLineArrEx2(str, "buymoney:", "end",null, "\t");
		times = (byte) data.length;
		allMoneyAward = new int[times][][];
		for (int i = 0; data != null && i < data.length; i++) {
			allMoneyAward[i] = MyTools.splitStrToIntArr2(data[i][1], "|", ",");
		}
		getBuyMoneyText(true);
		state = STATE_BUY_MONEY;
		if(Config.isClearPool)
			Pool.clearAll();
	}

	/**
	 * 设置可获得灵石的 数量
	 */
	public void setMoney(int amount, int price) {
		// Base and bonus are both set to amount, so getMoney grants twice that amount: 100 gives
		// 200.
		buymoney = amount;
		addmoney = amount;
	}

	/**
	 * 画主界面
	 */
	public void paint(Graphics g) {
		SystemPan.drawBG2(g, 0, 0, Game.GamePanWidth,
				SceneCanvas.self.height, true, true, false, false, 15977296);
		SystemPan.drawFrame1(g, 0, 0, Game.GamePanWidth,
				SceneCanvas.self.height, true, 2);
		if(state == STATE_BUY_MONEY){
			// Key hints are hidden while a message shows; confirm appears only on the last page,
			// because before that it turns the page.
			if(!SceneCanvas.self.showMeg){
			if(buyMoneyText != null &&!buyMoneyText.isLastPage())
				MyTools.drawOkReturn(g, MyTools.RETURN, MyTools.off_side,
						SceneCanvas.self.height - MyTools.off_side,
						Game.GamePanWidth - MyTools.off_side);
			else MyTools
					.drawOkReturn(g, MyTools.OK_and_RETURN, MyTools.off_side, SceneCanvas.self.height
							- MyTools.off_side, Game.GamePanWidth
							- MyTools.off_side);
			}
			g.setColor(0xff);
			g.drawString("购买灵石", Game.GamePanWidth/2, titleY, Graphics.TOP
					| Graphics.HCENTER);
			buyMoneyText.drawTextByPage(g);
			String str="已购买灵石 "+ SmsPan.buyMoneyTimes +" 次，拥有灵石：" + GameData.money_YuanBao;
			MyTools.drawScrollText(g,str, MyTools.off_side
					+ MyTools.w_ox, SceneCanvas.self.height
					- (MyTools.off_side + Tools.FONT_ROW_SPACE), Game.GamePanWidth
					- (MyTools.w_ox + MyTools.off_side) * 2, Tools.FONT_ROW_SPACE, 8, 1, 0xff0000);
		}else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				// Shifts the origin so the service draws in its panel's coordinates; translated
				// back afterwards.
				g.translate(-((SceneCanvas.self.width-Game.GamePanWidth)/2), -((SceneCanvas.self.height-Game.GamePanH)/2));
				SceneCanvas.self.game.smsservice.paint(g);
				g.translate((SceneCanvas.self.width-Game.GamePanWidth)/2, (SceneCanvas.self.height-Game.GamePanH)/2);
			}
		}

	}

	/**
	 * 按键处理
	 */
	protected void keyPressed(int keyCode) {
		if (state == STATE_BUY_MONEY) {
			if (keyCode == Key.RIGHT_SOFT) {
				close();
			} else if(keyCode == 8||keyCode==Key.LEFT_SOFT){
				if (buyMoneyText != null) {
					if(!buyMoneyText.isLastPage()){
						buyMoneyText.upDownByPage(6);
					}else{
						SmsPan.send(type, "购买灵石 "+buymoney+"，并获得丰富奖励", 1, this, 2);
					}
				}
			}  else if(keyCode==2){
				// Wraps from the first tier to the last.
				if(curIndex>0)curIndex--;
				else curIndex=(byte)(times-1);
				getBuyMoneyText(true);
			}else if (keyCode == 5) {
				if (curIndex < times-1 )
					curIndex++;
				else curIndex=0;
				getBuyMoneyText(true);
			} else if(buyMoneyText!=null){
				// Other keys scroll the text.
				buyMoneyText.upDownByPage(keyCode);
			}
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null)
				SceneCanvas.self.game.smsservice.keyPressed(keyCode);
		}
	}

	@Override
	public void saveBuyInfo(String info) {
	}

	public void getMoney(){
		// Base plus bonus.
		int money = buymoney + addmoney;
		GameData.money_YuanBao += money;
		GameData.addScore(9, money);
		buyMoneyText = new ColorfulText();
		buyMoneyText.setPosotion(x, y);
		buyMoneyText.setSize(width, height);
		SmsPan.buyMoneyTimes++;
		buyMoneyText.addText("已获得灵石 " + money, null, 0xff);
		// A local index apart from the field curIndex, so the tier the player is browsing stays unchanged.
		byte awardIndex=(byte) (SmsPan.buyMoneyTimes - 1);
		// Past the last tier the last reward repeats: with ten tiers, the twelfth purchase uses
		// index 9.
		if(SmsPan.buyMoneyTimes>times)awardIndex=(byte)(times-1);
		if (allMoneyAward != null) {
			// A reward is granted only when it has a note to show.
			String[] note = Gift.getAwardNote(allMoneyAward[awardIndex]);
			if (note != null) {
				Gift.getAward(allMoneyAward[awardIndex]);
				buyMoneyText.addText("另外已获得“累计购买 "+SmsPan.buyMoneyTimes+" 次”的奖励如下：", null,
						0xff0000);
				buyMoneyText.addText(note, null, 0xff0000);
			}
		}
		// Purchase data and save slot 0 are written before the message appears.
		SmsPan.savePayData();	
		GameData.save(0);
		String text= "购买成功，已保存到第1个记录，谢谢支持！";
		SceneCanvas.self.showMeg(text,
				(byte) 0, 0);
		buyMoneyText.addText("是否继续购买？", null, 0);
		// false appends the tier text after the result lines instead of replacing them.
		getBuyMoneyText(false);
		state=STATE_BUY_MONEY;
	}
	/**
	 * 
	 * @param create 是否重新创建ColorfulText对像
	 */
	private void getBuyMoneyText(boolean create){
		if(create){
			buyMoneyText = new ColorfulText();
			buyMoneyText.setPosotion(x, y);
			buyMoneyText.setSize(width,height);
		}
		// Tier label is one-based.
		buyMoneyTitle="累计购买 "+(curIndex+1)+" 次";		
		buyMoneyText.addText("每次可获得灵石 " + buymoney, null, 0xff); 
		if(addmoney > 0)
			buyMoneyText
					.addText("另外每次额外奖励灵石" + addmoney, null, 0xff0000);	
		if (Menu.rArrow == null) 
			Menu.rArrow = Pool.getImageFromPool("/sys/biao.png", 0);
		// Arrow images on both sides of the tier title show that the tier can be changed.
		buyMoneyText
		.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth()/2,
				Menu.rArrow.getHeight() ,0);
		buyMoneyText.addElementOfSpace(8);
		buyMoneyText.addElementOfStr(buyMoneyTitle, 0xff0000);
		buyMoneyText.addElementOfSpace(8);
		buyMoneyText
		.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth()/2,
				Menu.rArrow.getHeight() ,1);
		buyMoneyText.addOneRow();
		if (allMoneyAward != null) {
			String[] note = Gift.getAwardNote(allMoneyAward[curIndex]);
			if (note != null) {
				// The last tier's text covers that count and every higher one.
				if(curIndex+1>=times)
					buyMoneyText.addText("累计购买 "+times+" 次" +"以上（包括"+times+"次）将获得以下奖励：",
							null,0xff0000);	
				else
					buyMoneyText.addText("累计购买 "+(curIndex+1)+" 次"+"将获得以下奖励：",
										null,0xff0000);
				buyMoneyText.addText(note, null, 0xff0000);
			}
		}
		// Page count is recomputed after all text is added.
		buyMoneyText.setTextPageCount();	
	}
	private void close() {
		// Releasing the screen means clearing the game's reference and flag; in other game states
		// both stay set.
		if (SceneCanvas.self.game.gameState == Game.GAME_SMSBOARD) {
			SceneCanvas.self.game.buymoney = null;
			SceneCanvas.self.game.isbuyMoney = false;
		} else if (SceneCanvas.self.game.gameState == Game.GAME_SHOP
				|| SceneCanvas.self.game.gameState == Game.GAME_BATTLE
				|| SceneCanvas.self.game.gameState == Game.GAME_STATUS
				|| SceneCanvas.self.game.gameState == Game.GAME_UP_EQUIP) {
			SceneCanvas.self.game.buymoney = null;
			SceneCanvas.self.game.isbuyMoney = false;
		}
		if(Config.isClearPool)
			Pool.clearAll();
	}
	@Override
	public void chargeResult(int result, String msg) {
		if (result == 0) { //成功
			// Success adds 2 to the paid total before crediting.
			SmsPan.payedTotal += 2;
			getMoney();
		} else {
			state=STATE_BUY_MONEY;
			SceneCanvas.self.showAlert("购买失败",true);			
		}
		// The payment service is released after both success and failure.
		SceneCanvas.self.game.smsservice=null;
	}

	
}
