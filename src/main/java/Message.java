/*
 * Shows a modal dialog box on the scene canvas and runs the game action the player confirms in it.
 * showMessage lays out a ColorfulText inside the box, shrinks the box to fit short text, and makes
 * it visible. paint then draws the box, the current text page and either the confirm/return
 * buttons or a continue prompt. keyPressed pages through the text and, on confirm, branches on
 * operateType to change shared state in SceneCanvas.self, SystemPan and GameData, then
 * closeShowMeg clears the dialog and the canvas fields that point to it. setPosotion and setSize
 * must be called before showMessage, because the layout reads x, y, width and height.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Message{
	/**
	 * Top-left corner of the box in screen pixels, used by showMessage to place the text and by
	 * paint.
	 */
	private short x, y;//背景框
	/**
	 * Box size, stored as short; showMessage may lower height to fit short text.
	 */
	private short width, height;
	private ColorfulText colortext;
	/**
	 * Set by showMessage and cleared by closeShowMeg; paint and keyPressed do nothing while false.
	 */
	private boolean visible;
	/**
	 * One of the SHOW_* values; it picks the bottom row drawn by paint, the paging rules and what
	 * confirm does.
	 */
	private byte showType;
	/**
	 * Horizontal text inset from each side, so the text width is width minus twice this value.
	 */
	private byte sideX=16;
	/**
	 * Vertical text inset from the top of the box.
	 */
	private byte sideY=8;
	// 2公告
	static final byte SHOW_NOTE=2;
	// 1操作
	static final byte SHOW_OPERATE=1;
	// 0信息显示
	static final byte SHOW_INFO=0;
	// 1.事件脚本对话框
	static final byte OPERATE_EVENT_NOTE=1;
	// 2.是否购买灵石
	static final byte OPERATE_SHOP_BUY_MONEY=2;
	// 3.卖出物品
	static final byte OPERATE_removeGoods=3;
	// 4强行使用装备
	static final byte OPERATE_force_use_equip_note=4;
	// 5.保存装备替换
	static final byte OPERATE_equip_replace_save=5;
	// 6.移除装备
	static final byte OPERATE_removeEquip=6;
	// 7.确认升级技能
	static final byte OPERATE_okUpSkill=7;
	// 9.购买神器
	static final byte OPERATE_artifacts_getNote=9;
	// 10.装备升级花费
	static final byte OPERATE_equipUpdata_cost=10;
	// 12.确认学习技能
	static final byte OPERATE_okLearnSkill=12;
	// 13.经脉升级提示
	static final byte OPERATE_lvUpNadisTips=13;
	// 14.升级技能最大等级
	static final byte OPERATE_upSkillMaxLv=14;
	
	// 15.购买提升技能上限的道具
	static final byte OPERATE_buyItemOfSkillMaxLv=15;
	// 16.退出游戏
	static final byte OPERATE_exitInfo=16;
	
	// 18.回到标题
	static final byte OPERATE_backTitle=18;
	
	static final byte CMD_OK = 1; //确认
	
	static final byte CMD_RETURN = 2; //返回
	
	/**
	 * OPERATE_* code that confirm branches on; closeShowMeg resets it to 0, which matches no code,
	 * so a reused dialog runs no action unless it is set again.
	 */
	byte operateType;//确认时要执行的操作类型
	/**
	 * Values are cast to short, so coordinates outside the short range wrap.
	 */
	public void setPosotion(int x,int y){
		this.x=(short)x;
		this.y=(short)y;
	}
	public void setSize(int w,int h){
		width=(short)w;
		height=(short)h;
	}
	/**
	 * Each call builds a new ColorfulText, replacing any earlier text and page position.
	 */
	public void showMessage(String note,int messageType){
		showType = (byte)messageType;
		colortext=new ColorfulText();
		// The text area leaves room for the top inset plus one font row and 3 px, which is where
		// the SHOW_INFO prompt is drawn.
		int textH = height-sideY-Tools.FONT_ROW_SPACE-3;
		colortext.setPosotion(x+sideX,y+sideY);
		colortext.setSize(width-sideX*2,textH);
		if(showType==SHOW_OPERATE){
			// The shared button image is loaded once; if the pool returns null, the font-row space
			// from above is kept.
			if(MyTools.imgOkAndReturn==null){
				MyTools.imgOkAndReturn = Pool.getImageFromPool("/sys/yn.png", 0);
			}
			if(MyTools.imgOkAndReturn!=null){
				// With buttons, the reserved bottom space is the image height instead, e.g. height
				// 120 and image 20 gives 120-8-20-3 = 89 px of text.
				textH = height-sideY-MyTools.imgOkAndReturn.getHeight()-3;
				colortext.setSize(width-sideX*2,textH);
			}
		}
		colortext.addText(note,"|",0x351201);
		//文本不足一屏时按文本高度收缩对话框
		if(colortext.getTextH()<colortext.heightOfView){
			colortext.heightOfView = colortext.getTextH();
			height = (short) (colortext.heightOfView+sideY+Tools.FONT_ROW_SPACE+3);
			if(showType==SHOW_OPERATE && MyTools.imgOkAndReturn!=null){
				height = (short) (colortext.heightOfView+sideY+MyTools.imgOkAndReturn.getHeight()+3);
			}
		}
		// Pages are counted only after the view height is final, so paging matches the shrunk
		// view.
		colortext.setTextPageCount();
		visible=true;
	}
	public void paint(Graphics g){
		// SHOW_NOTE dialogs are never drawn by this method.
		if(visible && colortext!=null && (showType==SHOW_OPERATE||showType==SHOW_INFO)){
			// The first frame with a nonzero type only creates and positions the animation, and
			// drawing starts on the next frame; act type_specialAv-1 is shown, and the frame
			// advances only on even threadStep values, so at half the paint rate.
			if(type_specialAv>0){
				if(specialAv==null){
					specialAv = new Animate();
					specialAv.readFile("/sys/wancheng.av", "/sys/pics", 0);
					specialAv.setPosition(SceneCanvas.self.width/2, y);
				}else{
					specialAv.setAct(type_specialAv-1);
					specialAv.paint(g);
					if(SceneCanvas.self.threadStep%2==0){
						specialAv.nextFrame(true);
					}
				}
			}
			// The background is drawn after the animation, so the box covers any overlap.
			SystemPan.drawMessageBg(g,x,y,width,height);
			colortext.drawTextByPage(g, 2);
			
			if(showType==SHOW_OPERATE){
				// The confirm button sits 4 px in from the bottom-left corner and the return
				// button 4 px in from the bottom-right.
				byte off = 4;
				int okX = x+off;
				int okY = y+height-off;
				int returnX = x+width-off;
				MyTools.drawOkReturn(g, MyTools.OK_and_RETURN, okX, okY, returnX);
				
			}else if(showType==SHOW_INFO){
				int centerX = x+width/2;
				// The prompt is drawn one font row plus 3 px above the bottom, in the space
				// reserved by showMessage.
				int centerY = y+height-Tools.FONT_ROW_SPACE-3;
				
				Tools.drawFontWithShadow(g, "触摸O图标继续", centerX, centerY, 0xFFF0BF, 0x044689, Graphics.HCENTER|Graphics.TOP);
			}
		}
	}
	private void scrollUp(){
		colortext.upDownByPage(Canvas.UP);
	}
	private void scrollDown(){
		// Notes do not page, so DOWN does nothing for them.
		if(showType != SHOW_NOTE){
			colortext.upDownByPage(Canvas.DOWN);
		}
	}
	private boolean isEnd(){
		boolean end = false;
		// A note never reports its last page, so in keyPressed a note is closed only by
		// RIGHT_SOFT.
		if(showType != SHOW_NOTE && colortext.isLastPage()){
			end = true;
		}
		return end;
	}
	/**
	 * UP pages up and DOWN pages down. LEFT_SOFT or FIRE confirms and RIGHT_SOFT cancels.
	 */
	public void keyPressed(int keyEvents){
		// Keys are ignored while the dialog is hidden.
		if(visible){
			if(keyEvents==Canvas.UP){
				scrollUp();
			}else if(keyEvents==Canvas.DOWN){
				scrollDown();
			}else if(keyEvents==Key.LEFT_SOFT|| keyEvents == Canvas.FIRE){
				if(showType == SHOW_NOTE){
					// In a note, only FIRE acts. LEFT_SOFT is ignored.
					if(keyEvents==Canvas.FIRE){
						if(isEnd()){
							closeShowMeg();
						}else{
							scrollDown();
						}
					}
				}else if(showType == SHOW_INFO){
					// Confirm in an info dialog pages forward until the last page and then closes;
					// event dialogs also resume the script with code 20.
					if(isEnd()){
						if(operateType==OPERATE_EVENT_NOTE){
							SceneCanvas.self.game.eventManager.nextScript(0, 20);
						}
						closeShowMeg();
					}else{
						scrollDown();
					}
				}else if(showType == SHOW_OPERATE){
					// In operate dialogs confirm runs the action whatever page is shown, then
					// reaches closeShowMeg below unless the branch returns first.
					if(operateType==OPERATE_EVENT_NOTE){
						SceneCanvas.self.game.eventManager.nextScript(0, 21);
					}else if(operateType==OPERATE_SHOP_BUY_MONEY){
						// The BuyMoney panel is created once, re-initialised on each use and
						// enabled through isbuyMoney.
						if(SceneCanvas.self.game.buymoney==null){
							SceneCanvas.self.game.buymoney=new BuyMoney();
						}
						SceneCanvas.self.game.buymoney.init();
						SceneCanvas.self.game.isbuyMoney=true;
					}else if(operateType==OPERATE_removeGoods){
						int sellMoney=0;
						if(SystemPan.viewTag==SystemPan.view_goods_equip){
							if(SceneCanvas.self.game.systemPan!=null && SceneCanvas.self.game.systemPan.goodsEquipPans!=null){
								short curEquipId=SceneCanvas.self.game.systemPan.goodsEquipPans.getSelectedItemId();
								Equip curEquip=GameData.getEquip(curEquipId);
								byte equipPosIndex=-1;
								if(curEquip!=null){
									// getEqPos counts from 1 while the bag rows count from 0, so
									// position 1 maps to row 0; a missing equip leaves -1 and
									// nothing is sold.
									equipPosIndex=(byte)(curEquip.getEqPos()-1);
								}
								if(equipPosIndex>=0){
									int removeIndex=-1;
									// Linear search of that bag row for the first entry with the
									// selected id.
									for (short i = 0; GameData.realEquipInBag!=null && GameData.realEquipInBag[equipPosIndex] !=null && i < GameData.realEquipInBag[equipPosIndex].length; i++) {//判断该装备是否在装备背包中
										if(GameData.realEquipInBag[equipPosIndex][i].id==curEquipId){
											removeIndex=i;//找到该装备
											break;
										}
									}
									// The sell price is credited before the entry is taken out of
									// the bag row.
									GameData.addMoney(GameData.realEquipInBag[equipPosIndex][removeIndex].price_Sell());
									//删除该装备
									GameData.realEquipInBag[equipPosIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipPosIndex], removeIndex);
									// The panel is rebuilt from the updated bag, and an empty
									// panel sends the view back to the goods type chooser.
									SceneCanvas.self.game.systemPan.initGoodsEquipPan();//重置所有装备数据
									
									if(SceneCanvas.self.game.systemPan.goodsEquipPans== null || SceneCanvas.self.game.systemPan.goodsEquipPans!=null && SceneCanvas.self.game.systemPan.goodsEquipPans.getSize()<=0){
										SystemPan.viewTag=SystemPan.view_goods_type_choose;
									}
								   SceneCanvas.self.game.systemPan.noteText = null;
								}
							}
						}else if(SystemPan.viewTag==SystemPan.view_goods_item){
							short number = SceneCanvas.self.game.systemPan.itemPans.getSelectedItemId();
							short itemNumberIndex=GameData.getItemNumberIndex(number);
							if(itemNumberIndex>=0){
								// Unit price from the item table; with addSellPrice it grows by
								// half using integer division, e.g. 25 becomes 25+12 = 37, and
								// three items then pay 37*3 = 111.
								short sellPrice=GameData.itemSellPrice[itemNumberIndex];
								if(sellPrice>0){
								    if(SmsPan.addSellPrice){//售价提高一半
								        sellPrice+=sellPrice/2;
								    }
								    
									int count=GameData.getItemCount(number);
									sellMoney=sellPrice*count;
									GameData.addMoney(sellMoney);
								}
							}
							// removeItem is called whatever the price, and the alert reports
							// sellMoney, which stays 0 for items with no price.
							GameData.removeItem(number);
							SceneCanvas.self.game.systemPan.initItemPan();
							if(SceneCanvas.self.game.systemPan.itemPans==null || SceneCanvas.self.game.systemPan.itemPans!=null && SceneCanvas.self.game.systemPan.itemPans.getSize()<=0){
								SystemPan.viewTag=SystemPan.view_goods_type_choose;
							}
							SceneCanvas.self.showAlert("获得银两"+sellMoney, true);
						}
					}else if(operateType==OPERATE_force_use_equip_note){//强制使用装备
						// After the replacement, a positive force counter is lowered and saved,
						// and a save prompt opens; the early return stops closeShowMeg from
						// clearing the new dialog.
						SceneCanvas.self.game.systemPan.cancelCondition=true;
						if(SystemPan.viewTag==SystemPan.view_goods_choose_role_equip){
							SceneCanvas.self.game.systemPan.replaceGoodsEquip();
							SceneCanvas.self.game.systemPan.returnGoodsState();
						}else if(SystemPan.viewTag==SystemPan.view_equip_replacePan){
							SceneCanvas.self.game.systemPan.replaceEquipOfSms();
						}
						if(SmsPan.force_use_equip>0){
							SmsPan.force_use_equip--;
							SmsPan.savePayData();
						}
						String note="该装备已清除能力限制，是否保存(默认第1个记录档)？";
						SceneCanvas.self.showMeg(note, SHOW_OPERATE, OPERATE_equip_replace_save);
						SystemPan.scrollNoteText=null;
						return;
					}else if(operateType==OPERATE_equip_replace_save){
						// Saves to slot 0 and shows an info dialog, returning early for the same
						// reason as above.
						GameData.save(0);
						String note="存储完成，已保存到第1个记录，谢谢支持！";
						SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
						return;
					}else if(operateType==OPERATE_removeEquip){
						short sellMoney = 0;
						// In the equipped view, the item in the selected slot is sold, the slot is
						// cleared and the role's data is refreshed.
						if(SystemPan.viewTag==SystemPan.view_equip){
							sellMoney = SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].price_Sell();
							GameData.addMoney(sellMoney);
							SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex] = null;	
							SceneCanvas.self.game.systemPan.initCurEquipPan();					
							GameData.updateRoleData(new MySprite[]{SystemPan.roles[SystemPan.roleIndex]});						
						}else if(SystemPan.viewTag==SystemPan.view_equip_replacePan){
							// equipIndex picks both the bag panel and the bag row that is
							// searched.
							int id = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSelectedItemId();
							int removeIndex = -1;
							for (int i = 0; GameData.realEquipInBag!=null &&GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] != null
									&& i < GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex].length; i++) {//判断该装备是否在装备背包中
								if(GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex][i].id == id){
									removeIndex = i;//找到该装备
									break;
								}
							}
							sellMoney = GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex][removeIndex].price_Sell();
							GameData.addMoney(sellMoney);
							//删除该装备
							GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] 
								= GameData.removeOneFromEquipArr((GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex]),removeIndex);
							SceneCanvas.self.game.systemPan.initBagEquipPan();//重置包裹中的所有装备
							// If the bag row still has items the selection stays in the bag;
							// otherwise focus goes back to the equipped panel.
							if(SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSize()>0){
								SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=true;
							}else{
								SystemPan.viewTag=SystemPan.view_equip;
								SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=false;
								if(SceneCanvas.self.game.systemPan.curEquipPans!=null){
									SceneCanvas.self.game.systemPan.curEquipPans.showSelect=true;
								}
								SystemPan.scrollNoteText=null;
							}	
						}
						SceneCanvas.self.showAlert("获得银两"+sellMoney, true);
					}else if(operateType==OPERATE_lvUpNadisTips){
						// Takes a snapshot of ten displayed stats before the upgrade, in the same
						// order as tempArr below, and marks every counter as finished.
						SystemPan.baseNumber=new int[]{SystemPan.roles[SystemPan.roleIndex].getShowTotalPr1(),SystemPan.roles[SystemPan.roleIndex].getShowTotalAtk(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr2(),SystemPan.roles[SystemPan.roleIndex].getShowTotalDef(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr3(),SystemPan.roles[SystemPan.roleIndex].getShowTotalDodge(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr4(),SystemPan.roles[SystemPan.roleIndex].getShowTotalCrit(),SystemPan.roles[SystemPan.roleIndex].getShowTotalHPMax(),SystemPan.roles[SystemPan.roleIndex].getShowTotalMPMax()};
						SystemPan.addNumber=new int[10];
						SystemPan.isNumChangingOver = new boolean[10];
						byte i = 0;
						for(;SystemPan.isNumChangingOver!=null&&i<SystemPan.isNumChangingOver.length;i++){
							SystemPan.isNumChangingOver[i] = true;
						}
						// The upgrade and the stat animation run only when the chosen nadis is
						// found on the role.
						byte curChoosedNadisIndex=Nadis.getCurOperateNaIndex(SystemPan.roles[SystemPan.roleIndex], SceneCanvas.self.game.systemPan.curChoosedNadisNumber);
						if(curChoosedNadisIndex>=0){
							SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].upgrade(SystemPan.roles[SystemPan.roleIndex]);
						
						
							int[] tempArr=new int[]{SystemPan.roles[SystemPan.roleIndex].getShowTotalPr1(),SystemPan.roles[SystemPan.roleIndex].getShowTotalAtk(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr2(),SystemPan.roles[SystemPan.roleIndex].getShowTotalDef(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr3(),SystemPan.roles[SystemPan.roleIndex].getShowTotalDodge(),SystemPan.roles[SystemPan.roleIndex].getShowTotalPr4(),SystemPan.roles[SystemPan.roleIndex].getShowTotalCrit(),SystemPan.roles[SystemPan.roleIndex].getShowTotalHPMax(),SystemPan.roles[SystemPan.roleIndex].getShowTotalMPMax()};						
							for(i=0;SystemPan.baseNumber!=null&&i<SystemPan.baseNumber.length;i++){
								// Only stats that rose get a gain and a restarted level-up
								// animation, e.g. attack going from 120 to 135 sets addNumber[1] =
								// 15; other stats keep 0 and stay finished.
								int tempValue = tempArr[i]-SystemPan.baseNumber[i];
								if(tempValue>0){					
									SystemPan.addNumber[i]=tempValue;
									if(SystemPan.levelup01!=null && SystemPan.levelup01[i]!=null){
										SystemPan.levelup01[i].setFrame(0);
										SystemPan.levelup01[i].visible = true;
										SystemPan.isNumChangingOver[i] = false;
									}
								}
							}
							
							// Resets the count-up buffers and switches to the status view so the
							// gains animate.
							SystemPan.tempAddNumber = new int[10];
							SystemPan.arrow3OffY=new short[10];						
							SystemPan.isNumberChanging=true;
							SystemPan.opState=SystemPan.OP_STATUS_VIEW;
							SystemPan.infoText=null;
							SystemPan.scrollNoteText=null;
							// When an event opened the panel, the panel is initialised again.
							if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan){
								SceneCanvas.self.game.systemPan.init();//判断是否是脚本调出装备界面的
							}
						}
					}else if(operateType==OPERATE_okUpSkill){
						// The upgrade runs only if the role already has the chosen skill.
						short index=GameData.haveSkill(SystemPan.roles[SystemPan.roleIndex].skill, SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
						if(index>=0){
							SystemPan.roles[SystemPan.roleIndex].skill[index].skUpdate(SystemPan.roles[SystemPan.roleIndex]);
							SystemPan.viewTag=SystemPan.view_skill_choose;
							SceneCanvas.self.showAlert("升级成功", true);
							SystemPan.scrollNoteText=null;
						}
					}else if(operateType==OPERATE_okLearnSkill){
						// Learning needs a matching book with a count above zero; the skill number
						// comes from useType[item][1], and the book is used up only when its
						// itemRunOut flag is 1.
						short bookNum=Skill.getSkNeedBookNumber(SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
						if(bookNum>0){//必须存在对应的所需要的技能书
							short bookNumIndex=GameData.getItemNumberIndex(bookNum);
							if(bookNumIndex>=0){
								if(GameData.getItemCount(bookNum)>0){
									short itemNumberIndex=GameData.getItemNumberIndex(bookNum);
									short skillNumberIndex=Skill.getSkNumberIndex(GameData.useType[itemNumberIndex][1]);
									if(skillNumberIndex>=0){
										GameData.addSkill(SystemPan.roles[SystemPan.roleIndex],GameData.useType[itemNumberIndex][1]);
										SceneCanvas.self.showAlert("习得“" +Skill.skNameArr[skillNumberIndex] +"”", true);										
										GameData.updateRoleData(new MySprite[]{SystemPan.roles[SystemPan.roleIndex]});
										if(GameData.itemRunOut[itemNumberIndex]==1){
											GameData.removeItem(bookNum, 1);
										}
										SystemPan.viewTag=SystemPan.view_skill_choose;
										SystemPan.scrollNoteText=null;
									}
								}
								
							}
						}
					}else if(operateType==OPERATE_artifacts_getNote){
						// getType[0] is the payment mode and getType[1] the price; mode 2 pays
						// with money and mode 5 with money_YuanBao, and any other mode only closes
						// the dialog.
						if(GameData.artifacts!=null&&GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex]!=null&&
								GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType!=null){
							short mode=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[0];
							if(mode==2){//用银两购买
								short useMoney=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[1];
								// Too little money opens an info dialog and returns, so
								// closeShowMeg does not clear it.
								if(useMoney>GameData.money){//所需要的银两不够
									String note="银两不够，请在“灵霄宝阁”中用灵石兑换银两";
									SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
									return;
								}
								GameData.money-=useMoney;
								GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave=true;
								GameData.addScore(5, 1);//增加神器数量
								SceneCanvas.self.game.systemPan.loadCurArtifactImg();
								SceneCanvas.self.game.systemPan.artifactNote1=null;
								GameData.save(0);
								String note="购买成功，已保存到第1个记录，谢谢支持！";
								SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
								SystemPan.scrollNoteText = null;
								return;
							}else if(mode==5){//用灵石购买
								short useMoney=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[1];
								// Too little money_YuanBao opens a buy prompt whose confirm goes
								// to the OPERATE_SHOP_BUY_MONEY branch.
								if(useMoney>GameData.money_YuanBao){//所需要的灵石不够
									String note="灵石不够，是否便捷购买灵石？";
									SceneCanvas.self.showMeg(note, SHOW_OPERATE, OPERATE_SHOP_BUY_MONEY);
									return;
								}
								GameData.money_YuanBao-=useMoney;
								GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave=true;
								GameData.addScore(5, 1);//增加神器数量
								SceneCanvas.self.game.systemPan.loadCurArtifactImg();
								SceneCanvas.self.game.systemPan.artifactNote1=null;
								GameData.save(0);
								String note="购买成功，已保存到第1个记录，谢谢支持！";
								SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
								SystemPan.scrollNoteText = null;
								return;
							}		
						}
						
					}else if(operateType==OPERATE_equipUpdata_cost){
						// The cost is worked out with mode 0, and mode 1 applies the upgrade only
						// after the money check passes.
						short useMoney=SceneCanvas.self.game.upequip.updateEquip.updateOfEquip(SceneCanvas.self.game.upequip.chooseStuff, 0);//计算需要使用的银两
						if(GameData.money<useMoney){//银两不足时
							String note="银两不够，请在“灵霄宝阁”中用灵石兑换银两";
							SceneCanvas.self.showMeg(note, SHOW_INFO, 0);
							return;
						}
						SceneCanvas.self.game.upequip.updateEquip.updateOfEquip(SceneCanvas.self.game.upequip.chooseStuff, 1);//执行升级
						// Clears every chosen stuff entry and resets the choice index once the
						// upgrade is applied.
						for(byte i=0;i<SceneCanvas.self.game.upequip.chooseStuff.length;i++){//去除所有选中的装备
							if(SceneCanvas.self.game.upequip.chooseStuff[i]>0){
								SceneCanvas.self.game.upequip.chooseStuff[i]=0;
							}
						}
						SceneCanvas.self.game.upequip.chooseIndex=0;
						GameData.money-=useMoney;
						return;
					}else if(operateType==OPERATE_buyItemOfSkillMaxLv){//购买提升技能上限的道具
						// The price is the first entry of the item's buy price table, or 0 without
						// one; it is taken off money and one item is added.
						short itemIndex=GameData.getItemNumberIndex(SystemPanController.skillUpItemNum);
						if(itemIndex>=0){							
							short needMoney=0;
							if(GameData.itemBuyPrice!=null&&GameData.itemBuyPrice[itemIndex]!=null){
								needMoney=GameData.itemBuyPrice[itemIndex][0][0];
							}
							GameData.money-=needMoney;
							GameData.addItem(SystemPanController.skillUpItemNum, 1);
							SceneCanvas.self.showAlert("获得“"+GameData.itemLib[itemIndex]+"”1个", true);
						}
					}else if(operateType==OPERATE_upSkillMaxLv){//升级技能上限时
						// The limit becomes 14 for skills whose type entry 0 is 3 and 6 for all
						// others, and one limit item is used up.
						short index=GameData.haveSkill(SystemPan.roles[SystemPan.roleIndex].skill,SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
						if(index>=0){
							if(Skill.getSkillType(SceneCanvas.self.game.systemPan.curChoosedSkillNumber)[0]!=3){
								SystemPan.roles[SystemPan.roleIndex].skill[index].maxLevel=6;
							}else{
								SystemPan.roles[SystemPan.roleIndex].skill[index].maxLevel=14;
							}
							SystemPan.infoText=null;
							GameData.removeItem(SystemPanController.skillUpItemNum, 1);
							SceneCanvas.self.showAlert("技能上限提升成功", true);
							SystemPan.scrollNoteText=null;
						}
					}else if(operateType==OPERATE_backTitle){
						// Clears all game data; with Config.moreSleep it also asks for garbage
						// collection and waits 200 ms before going back to the menu.
						GameData.clearAllData();
						if(Config.moreSleep){
							try{
								System.gc();
								Thread.sleep(200);
							}catch(InterruptedException e){}							
						}
						Main.self.stopMusic();
						Main.self.showMenu();
					}else if(operateType==OPERATE_exitInfo){
						// Only changes the menu state; the dialog then closes below.
						SceneCanvas.self.menu.state=Menu.STATE_conNetTips;
					}
					// Common close for operate branches that did not return early.
					closeShowMeg();
				}
			}else if(keyEvents ==Key.RIGHT_SOFT){
				// RIGHT_SOFT cancels any dialog type; event dialogs resume the script with code
				// 22.
				if(operateType==OPERATE_EVENT_NOTE){
					SceneCanvas.self.game.eventManager.nextScript(0, 22);
				}
				closeShowMeg();
			}
		}
	}
	/**
	 * Clears the canvas reference and flag as well as local state, and resets type_specialAv so
	 * the animation does not appear in the next dialog; specialAv itself is kept for reuse.
	 */
	private void closeShowMeg(){
		SceneCanvas.self.showMeg = false;
		visible = false;
		colortext=null;
		operateType=0;
		SceneCanvas.self.meg = null;
		type_specialAv = 0;
	}
	/**
	 * Static, so it is shared by all dialogs; 0 means no animation and n shows act n-1.
	 */
	static byte type_specialAv;
	/**
	 * Created lazily by paint the first time type_specialAv is positive.
	 */
	private Animate specialAv;
	
}
