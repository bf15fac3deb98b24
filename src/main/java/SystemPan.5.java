import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan{

	static byte viewTag;		// 現在表示しているページのID
	
	// 人物ページ
	static MySprite[] roles;	// パーティにいるキャラクター
	static byte useItemChooseRoleIndex;		// 道具使用時に選択している対象キャラクターのインデックス
	static byte putOnArtifactsChooseRoleIndex;		// 神器を装備させるキャラクターのインデックス
	// アーティファクトページ
	private Image artifactsLevel;		// アーティファクトのレベル画像
	private Image holdPerson;		// 装備しているキャラクター画像
	private Animate artifactsImgAni;		// 選択中のアーティファクトのアニメーション
	Animate[] rolePutOnArtifactsAnis;	// キャラクターが装備しているアーティファクトのアニメーション
	byte[] rolePutOnArtifactsNum;	// キャラクターが装備しているアーティファクトの番号
	ScrollPan artifactsPans;	// アーティファクトのスクロールリスト
	byte[] targetRoleIndex;	// 対象キャラクターのインデックス一覧
	ColorfulText artifactNote1;	// アーティファクトの取得方法やレベルの色文章
	ColorfulText noteText;		// 説明テキスト
	byte listSpace;			// コンポーネントの間隔
	// リソースイメージ
	private Image wenzi_wuPin1;
	private Image wenzi_wuPin2;
	private Image wenzi_shenqi;
	private Image moneyImg_yinLiang;
	private Animate moneyAv_yuanBao;
	// 持ち物ページのタブ名
	String[] goodsTopList = new String[]{
		"道具", "装备", "特殊"
	};
	
	byte goodsTypeChooseIndex;	// 持ち物ページで選択されているタブ
	static short goodsIndex;		// 現在選択されているアイテムのインデックス
	ScrollPan goodsEquipPans;		// 持ち物の装備スクロールリスト

	static String[] operateItemArr;		// アイテムの操作リスト
	
	ScrollPan itemPans;
	ScrollPan specialPans;
	
	// 神器ページの描画
	private void drawArtifacts(Graphics g, int x, int y){
		StringBuffer bf = new StringBuffer();
		int h_artifactsImgAni = 90;		// アーティファクトのアニメーション領域の高さ
		byte space = 4;
		
		if(viewTag == 20){
			// 神器一覧
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);// ページの背景
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);		// 外枠模様を描く
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
			short titleItemH = drawTitleItem(g, y, wenzi_shenqi, null, new byte[]{1},
						(byte)0, false, 1);
			// Nothing in the list area is drawn until the artifact data and its image animation
			// both exist; the bottom note is still drawn.
			if(GameData.artifacts != null && artifactsImgAni != null){
				// アーティファクトリスト描画
				short panX2 = (short)(Game.GamePanWidth/4 + 42 + space);
				short panY2 = titleItemH;
				short panW2 = (short)(Game.GamePanWidth - x - panX2);
				int panH2 = h_artifactsImgAni;
				if(artifactsPans != null){
					artifactsPans.setRowH_ColumnW((short)(panW2)
								, Tools.FONT_ROW_SPACE+8);
					artifactsPans.setPanArea(panX2, panY2, panW2, panH2);
					artifactsPans.paint(g);
				}
				// アーティファクトのイメージ描画
				artifactsImgAni.setPosition(Game.GamePanWidth/4, panY2+h_artifactsImgAni);
				artifactsImgAni.paint(g);
				// Frames advance on every other tick, halving the animation speed.
				if(SceneCanvas.self.threadStep % 2 == 0)
					artifactsImgAni.nextFrame(true);
				if(GameData.artifacts[artifactsPans.selectedIndex].isHave == true)
					Game.drawMovePoint(g, Game.GamePanWidth/4 - 42 + 2, panY2+2, 80, 86, 10, 0, 0);
				// 取得方法・レベル表示領域
				short yArea2 = (short)(panY2 + h_artifactsImgAni + space);
				int hArea2 = Tools.FONT_ROW_SPACE + 6;
				// The level/holder row is never less than 24 pixels high.
				if(24 > hArea2)
					hArea2 = 24;
				String getNote = "";
				if(GameData.artifacts[artifactsPans.selectedIndex].isHave == false){
					if(GameData.artifacts[artifactsPans.selectedIndex].getType != null){
						// Mode 3 means treasure chest, 4 means story, anything else means
						// purchase; a null getType leaves the note empty.
						short mode = GameData.artifacts[artifactsPans.selectedIndex].getType[0];
						if(mode == 3){
							getNote = "宝箱获取";
						}else if(mode == 4){
							getNote = "剧情获取";
						}else{
							getNote = "直接购买";
						}
					}
					// The note is built only while the field is null, so its text stays as first
					// built until the field is set back to null.
					if(artifactNote1 == null){
						artifactNote1 = new ColorfulText();
						artifactNote1.setPosotion(x, yArea2+3);
						artifactNote1.setSize(Game.GamePanWidth-artifactNote1.x*2, hArea2-6);
						// 0xff<<16 is red in the RGB value Graphics uses.
						artifactNote1.addElementOfStr(getNote, 0xff<<16);
						artifactNote1.addOneRow();
					}
					bf.append("触摸O图标获取该神器");
				}else{
					byte level = GameData.artifacts[artifactsPans.selectedIndex].level;
					short roleNumberIndex = GameData.getRoleNumberIndex(
								GameData.artifacts[artifactsPans.selectedIndex].roleId
								);
					String putOnRoleName = null;
					// A negative index means no role holds this artifact, so "无" is shown.
					if(roleNumberIndex >= 0)
						putOnRoleName = GameData.roleNames[roleNumberIndex];
					if(putOnRoleName != null){
						getNote = putOnRoleName;
						bf.append("触摸O图标卸下该神器");
					}else{
						getNote = "无";
						bf.append("触摸O图标给人物附上该神器");
					}
					if(artifactNote1 == null){
						artifactNote1 = new ColorfulText();
						artifactNote1.setPosotion(x, yArea2+3);
						artifactNote1.setSize(Game.GamePanWidth-artifactNote1.x*2, hArea2-6);
						artifactNote1.addElementOfImage(artifactsLevel);
						artifactNote1.addElementOfSpace(2);
						Task.addNumsImgToColorfulText(artifactNote1, 
								MyTools.num1, MyTools.num1W, MyTools.num1H, level, 0);
						artifactNote1.addElementOfSpace(4);
						artifactNote1.addElementOfImage(holdPerson);
						artifactNote1.addElementOfSpace(2);
						artifactNote1.addElementOfStr(getNote, 0xff<<16);
						artifactNote1.addOneRow();
					}
				}
				drawBG2(g, x, yArea2, Game.GamePanWidth - x*2, hArea2, false, false, false, false, 15782982);
				if(artifactNote1 != null)
					artifactNote1.drawScrollText(g, 0);
				// アーティファクトの効果
				short yArea3 = (short)(yArea2 + hArea2 - 1);
				// The effect area takes the height left above the button row.
				int hArea3 = SceneCanvas.self.height - yArea3 - (MyTools.buttonH+MyTools.off_side)
					-space;
				drawBG2(g, x, yArea3, Game.GamePanWidth - x*2, hArea3, false, false, true, true, 15782982);
				// noteText is the same field the goods page fills for equipment; whichever page
				// builds it first keeps its content until the field is set back to null.
				if(noteText == null){
					noteText = new ColorfulText();
					noteText.setPosotion(listSpace+x, listSpace+yArea3);
					noteText.setSize(Game.GamePanWidth-noteText.x*2, hArea3 - listSpace*2);
					GameData.artifacts[artifactsPans.selectedIndex].
							getInfo(noteText);
				}
				// アーティファクトの効果を描く
				noteText.drawScrollText(g, 0, 2);
				if(!SceneCanvas.self.showMeg)
					MyTools.drawButton(g, new short[]{7, 8, 3, 4},
						0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
			}
		}else if(viewTag == 21){
			// キャラクターの装備神器
			drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);// ページの背景
			drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
			if(!SceneCanvas.self.showMeg)
			MyTools.drawButton(g, new short[]{7, 8, 3, 4},
					0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
			// キャラクターの顔・HPなど
			short hpEtcH = drawHeadEtc(g, roles[putOnArtifactsChooseRoleIndex], putOnArtifactsChooseRoleIndex, x, y, 1);
			// 装備している神器を描く
			int area2H = SceneCanvas.self.height - hpEtcH - (MyTools.buttonH+MyTools.off_side);
			if(rolePutOnArtifactsAnis != null){
				for(byte i = 0; i < rolePutOnArtifactsAnis.length; i++){
					if(rolePutOnArtifactsAnis[i] != null){
						// The inner width is split into two columns and each animation is centred
						// in its own; with width 240 and x 10 the centres are 65 and 175.
						int space2H = (Game.GamePanWidth - x*2)/2;
						// Centres the 90-pixel image vertically in the space left above the
						// buttons; the y passed on is the bottom of that area.
						int offH = (area2H-7-h_artifactsImgAni)/2;
						rolePutOnArtifactsAnis[i].setPosition(space2H/2+x+i*space2H, hpEtcH+offH+h_artifactsImgAni);
						rolePutOnArtifactsAnis[i].paint(g);
						if(SceneCanvas.self.threadStep % 2 == 0)
							rolePutOnArtifactsAnis[i].nextFrame(true);
					}
				}
			}else{
				g.setColor(0xff<<16);
				g.drawString("该人物未附任何神器", x, hpEtcH + 10, Graphics.LEFT | Graphics.TOP);
			}
			bf.append("触摸O图标给当前人物附上该神器");
			// The switch hint appears only when the party has more than one role.
			if(roles.length > 1)
				bf.append("，点击 * 或 # 图标切换人物");
		}
		// 下部の説明文
		drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
	}

	// アーティファクトアニメーションをロード（未所持ならグレー表示）
	public void loadCurArtifactImg(){
		String path = GameData.artifacts[artifactsPans.selectedIndex].imgPath;
		if(artifactsImgAni == null)
			artifactsImgAni = new Animate();
		if(GameData.artifacts[artifactsPans.selectedIndex].isHave == false){
			artifactsImgAni.av = new Av();
			artifactsImgAni.av.readFile(path, "/sys/pics/");
			// Gray conversion runs between loading the raw bytes and building the images, so the
			// images are made from the gray data; an unowned artifact therefore shows in gray.
			artifactsImgAni.av.loadImageBytes(null, null, 0);
			artifactsImgAni.av.changeAllImageToGrayColor();
			artifactsImgAni.av.createImageByBytes();
		}else
			artifactsImgAni.readFile(path, "/sys/pics/", 0);
	}
	// 人物に装備されたアーティファクトアニメーションのロード
	public void loadRolePutOnArtifactImg(){
		// Both arrays are reset first, so a role with no artifacts leaves them null and the role
		// page shows the "no artifact" message instead.
		rolePutOnArtifactsNum = null;
		rolePutOnArtifactsNum = Artifacts.getRolePutOnArCount(
						roles[putOnArtifactsChooseRoleIndex].id);
		rolePutOnArtifactsAnis = null;
		if(rolePutOnArtifactsNum != null){
			rolePutOnArtifactsAnis = new Animate[rolePutOnArtifactsNum.length];
			for(byte i = 0; i < rolePutOnArtifactsNum.length; i++){
				// A slot whose number matches no artifact keeps a null animation and is skipped
				// when drawn; if two artifacts share a number, the later one is used.
				for(byte j = 0; GameData.artifacts!=null&&j < GameData.artifacts.length; j++){
					if(rolePutOnArtifactsNum[i] == GameData.artifacts[j].number){
						rolePutOnArtifactsAnis[i] = new Animate();
						rolePutOnArtifactsAnis[i].readFile(GameData.artifacts[j].imgPath, 
								"/sys/pics/", 0);
					}
				}
			}
		}
	}

	// 持ち物の装備リストを初期化
	public void initGoodsEquipPan(){
		Equip.readEquipData();
		if(goodsEquipPans == null){
			goodsEquipPans = new ScrollPan();
			goodsEquipPans.showtype = 2;
			goodsEquipPans.type = 0;
		}else
			goodsEquipPans.clearItem();
		Image icon = null;
		byte clipw=0, cliph=0, clipIndex=0;
		for(short i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++)
			for(short j = 0; GameData.realEquipInBag[i] != null && 
					j < GameData.realEquipInBag[i].length; j++){
				// Equipment whose number is not in the table gets no row.
				short equipNumberIndex = Equip.getEqNumberIndex(GameData.realEquipInBag[i][j].number);
				if(equipNumberIndex >= 0){
					if(Equip.eqIconArr != null){
						byte iconNum = Equip.eqIconArr[equipNumberIndex][0];
						icon = Equip.getIconImg(iconNum);
						clipw = Equip.getIconClipWH(iconNum)[0];
						cliph = Equip.getIconClipWH(iconNum)[1];
						// The icon index in the table counts from 1; the clip index counts from 0.
						clipIndex = (byte)(Equip.eqIconArr[equipNumberIndex][1]-1);
					}
					goodsEquipPans.addItem(Equip.eqNameArr[equipNumberIndex]+"+"+GameData.realEquipInBag[i][j].level,
							icon, clipw, cliph, clipIndex, GameData.realEquipInBag[i][j].id,
							1, Equip.wordsColor[GameData.realEquipInBag[i][j].eqRank-1],
							GameData.realEquipInBag[i][j].eqRank-1);
				}
			}
		// An empty list leaves the selection untouched; otherwise goodsIndex is clamped to the
		// last item and used as the selection.
		if(goodsEquipPans.getSize() > 0){
			goodsEquipPans.isDrawItemBgColor = true;
			goodsEquipPans.selectedIndex = 0;
			if(goodsIndex >= goodsEquipPans.getSize()){
				goodsIndex = (short)(goodsEquipPans.getSize()-1);
			}else
				goodsEquipPans.selectedIndex = goodsIndex;
			goodsEquipPans.selectedIndex = goodsIndex;
		}
	}
	// 持ち物ページ描画
	private void drawGoods(Graphics g, int x, int y){
		// ページの背景
		drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		if(Game.GamePanWidth > 240)
			drawFrame2(g, 0, 10, Game.GamePanWidth, 0);
		drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		if(!SceneCanvas.self.showMeg)
			MyTools.drawButton(g, new short[]{7, 8, 3, 4},
					0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);
		y = drawTitleItem(g, y, wenzi_wuPin2, wenzi_wuPin1
				, new byte[]{1, 2, 3}, goodsTypeChooseIndex, false, goodsTopList.length);
		// タイトル下のリスト領域
		byte spaceY = 4;
		short moneyAreaH = 20;
		y += spaceY;
		// List height is what remains after the title, button row, money row and an 8-pixel gap.
		int panH2 = SceneCanvas.self.height - y - (MyTools.buttonH+MyTools.off_side) - moneyAreaH-8;
		drawBG2(g, x+5, y, Game.GamePanWidth - (x+5)*2, panH2, true, true, true, true, 15782982);
		int panX = x+5+listSpace;
		int panY = y + listSpace;
		int panW = Game.GamePanWidth - panX*2;
		int panH = panH2 - listSpace*2;
		ScrollPan drawPan = null;
		g.setColor(0xFF<<16);
		// && binds tighter than ||: on page 8 the tab index picks the list, while pages 9, 10 and
		// 11 map straight to one list.
		if(viewTag == 8 && goodsTypeChooseIndex == 0
				|| viewTag == 10){
			// アイテム
			drawPan = itemPans;
			// One text row at the bottom of the list is kept for the capacity line; the special
			// tab has no capacity line and keeps its full height.
			panH -= Tools.FONT_ROW_SPACE;
			g.drawString("容量："+drawPan.getSize()+" / "+GameData.itemBoxSum
					, panX + panW, panY+panH, Graphics.TOP | Graphics.RIGHT);
		}else if(viewTag == 8 && goodsTypeChooseIndex == 1
				|| viewTag == 9){
			// 装備
			drawPan = goodsEquipPans;
			panH -= Tools.FONT_ROW_SPACE;
			g.drawString("容量："+drawPan.getSize()+" / "+GameData.equipBoxSum
					, panX + panW, panY+panH, Graphics.TOP | Graphics.RIGHT);
		}else if(viewTag == 8 && goodsTypeChooseIndex == 2
				|| viewTag == 11){
			// 特殊
			drawPan = specialPans;
		}
		if(drawPan != null){
			drawPan.setRowH_ColumnW(26, 26);
			drawPan.setPanArea(panX, panY, panW, panH);
			drawPan.paint(g);
		}
		// 所持金を描く
		int x1Money = panX + listSpace;
		int yMoney = SceneCanvas.self.height - (MyTools.buttonH+MyTools.off_side) - moneyAreaH - spaceY;
		// 元宝アニメーション
		moneyAv_yuanBao.setPosition(x1Money, yMoney+17);
		moneyAv_yuanBao.paint(g);
		if(SceneCanvas.self.threadStep % 2 == 0)	// アニメーション頻度の調整
			moneyAv_yuanBao.nextFrame(true);
		Tools.drawNumberImage(g, GameData.money_YuanBao, x1Money+12+4, 
				yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, 
				MyTools.num5H, Graphics.LEFT | Graphics.TOP);
		// 銀両を描く
		int x2Money = panX + panW/2;
		g.drawImage(moneyImg_yinLiang, x2Money, yMoney, Graphics.LEFT | Graphics.TOP);
		Tools.drawNumberImage(g, GameData.money, x2Money+moneyImg_yinLiang.getWidth()+3
				, yMoney+(20-MyTools.num5H)/2, MyTools.num5, MyTools.num5W, 
				MyTools.num5H, Graphics.LEFT | Graphics.TOP);
		StringBuffer notestr = new StringBuffer();
		if(viewTag == 8){
			notestr.append("左右选物品类别");
			notestr.append("，触摸O图标确认");
		}else if(viewTag == 10){
			// 道具の説明
			if(itemPans != null && itemPans.getSize() > 0){
				short panItemId = itemPans.getSelectedItemId();
				// Only ids above 0 get a description.
				if(panItemId > 0){
					short numberIndex = GameData.getItemNumberIndex(panItemId);
					if(numberIndex >= 0)
						notestr.append(GameData.itemLib[numberIndex]+"，"+
								GameData.itemNote[numberIndex]);
				}
			}
		}else if(viewTag == 11){
			// 特殊アイテムの説明
			if(specialPans != null && specialPans.getSize() > 0){
				short panItemId = specialPans.getSelectedItemId();
				if(panItemId > 0){
					short numberIndex = GameData.getItemNumberIndex(panItemId);
					if(numberIndex >= 0)
						notestr.append(GameData.itemLib[numberIndex]+"，"+
								GameData.itemNote[numberIndex]);
				}
			}
		}else if(viewTag == 9 && goodsEquipPans != null && goodsEquipPans.getSize() > 0){
			// 装備の説明
			short curEquipId = goodsEquipPans.getSelectedItemId();
			if(curEquipId > 0){
				Equip curEquip = GameData.getEquip(curEquipId);
				if(curEquip != null){
					if(noteText == null){
						noteText = new ColorfulText();
						noteText.setPosotion(MyTools.scrollAreaX, MyTools.scrollAreaY);
						noteText.setSize(MyTools.scrollAreaW, MyTools.scrollAreaH);
						curEquip.getEqInfo(noteText, 0);
					}
					noteText.drawScrollText(g, 0, 2);
				}
			}
		}
		drawScrollNote1(g, notestr.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
		// 操作ウィンドウを描く
		if(operateItemArr != null){
			short rectW = (short)(MyTools.FONT_W*4 + 10);
			short rectH = (short)(operateItemArr.length*Tools.FONT_ROW_SPACE + 24);
			// Subtraction binds tighter than the shift, so this is (width - rectW) / 2, which
			// centres the window; with width 240 and rectW 58, rectX is 91.
			short rectX = (short)(Game.GamePanWidth - rectW >> 1);
			short rectY = (short)(SceneCanvas.self.height - rectH >> 1);
			drawOperateList(g, rectX, rectY, rectW, rectH);
		}
	}
	// 道具・装備を使う対象キャラクターの選択画面
	private void drawGoodsChooseRole(Graphics g, int x, int y){
		// ページの背景
		drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
		// The frame pattern is drawn only with fewer than three roles or a screen wider than 240.
		if(roles.length < 3 || Game.GamePanWidth > 240)
			drawFrame2(g, 0, y+10, Game.GamePanWidth, 0);												// 外枠模様を描く
		drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);					// 外枠を描く
		MyTools.drawButton(g, new short[]{7, 8, 3, 4},
				0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte)3);

		if(viewTag == 13){
			// 道具を使う対象
			short preAreaH = drawHeadEtc(g, roles[targetRoleIndex[useItemChooseRoleIndex]], 
					targetRoleIndex[useItemChooseRoleIndex], x, y, 1);
			// Column 0 of a teamItems entry holds the item id.
			short itemNumberIndex = GameData.getItemNumberIndex(GameData.teamItems[goodsIndex][0]);
			if(itemNumberIndex >= 0){
				g.setColor(0xff);
				// Range 1 means a single target; any other value is shown as all.
				if(GameData.itemRange[itemNumberIndex] == 1){
					// 単体に使う
					g.drawString("对单体使用", Game.GamePanWidth/2, y + preAreaH + 5
							, Graphics.HCENTER | Graphics.TOP);
				}else{
					// 全体に使う
					g.drawString("对全体使用", Game.GamePanWidth/2, y + preAreaH + 5
							, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}else if(viewTag == 12){
			// 装備交換時の能力変化
			drawEquipChangeAbility(g, roles[targetRoleIndex[useItemChooseRoleIndex]], 
					targetRoleIndex[useItemChooseRoleIndex], x, y);
		}
		StringBuffer bf = new StringBuffer();
		if(roles.length > 1)
			bf.append("点击 * 或 # 图标切换人物，");
		bf.append("触摸O图标确认");
		drawScrollNote1(g, bf.toString(), MyTools.scrollAreaX, 
				MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
	}
	// 選択中の装備が対象キャラクターに使えるか
	public boolean isCanUseOfGoodsEquip(){
		boolean isCompel = false;
		if(goodsEquipPans != null){
			short curEquipId = goodsEquipPans.getSelectedItemId();
			Equip curEquip = GameData.getEquip(curEquipId);
			if(curEquip != null)
				isCompel = curEquip.isCanUse(roles[targetRoleIndex[0]]);
		}
		return isCompel;
	}
}
