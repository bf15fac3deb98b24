/**
 * Routes each key press on the in-game system panel to a handler chosen by two static values on
 * SystemPan: opState picks the submenu and viewTag picks the screen inside it. Handlers move
 * between screens by changing those two values. They also change fields on
 * SceneCanvas.self.game.systemPan and shared GameData, and they ask for confirmation through
 * showMeg or externalSms rather than acting directly. keyPressed drops input while a save or load
 * runs, sends keys to the money-purchase screen while it is active, and restores walking when no
 * panel exists. closeSystemBoard tears the panel down, and operate_Item does the wrap-around index
 * stepping that several handlers share.
 */
public final class SystemPanController {
	/**
	 * Passed as an item number, not a table index, to getItemNumberIndex and getItemCount when a
	 * learned skill sits at its level cap in logicOfSkill.
	 */
	static short skillUpItemNum = 50;//技能提升等级上限的道具号
	/**
	 * 系统面板的按键响应
	 */
	public static void keyPressed(int type){
		// Any exception thrown by a handler is caught below and printed, so the game loop keeps
		// running with whatever state changes were made before the throw.
		try{
		//正在存读档时不响应按键
		if(SceneCanvas.self.game.systemPan!=null && SceneCanvas.self.game.systemPan.loading!=null)return;

		//系统面板为null时,恢复游戏状态
		if(SceneCanvas.self.game.systemPan==null){
			// With no panel object the only action is a switch back to walking, because every
			// handler below dereferences systemPan.
			SceneCanvas.self.game.gameState=Game.GAME_WALK;
		}
		else if(SceneCanvas.self.game.isbuyMoney){
			// While isbuyMoney is set, keys go to BuyMoney even though the panel stays visible;
			// the flag is raised by the 购买灵石 entry in logicOfSys.
			if(SceneCanvas.self.game.buymoney != null){
				SceneCanvas.self.game.buymoney.keyPressed(type);
			}
		}
		else if(SceneCanvas.self.game.systemPan.visible){
			//根据当前操作状态分发按键
			if(SystemPan.opState==1 ){
				//退出菜单
				if(type==Key.RIGHT_SOFT){
					// closeSystemBoard returns true in every case, so exiting here always clears
					// the event flag and resumes the script with (3,24); the settings menu's back
					// key resumes it with (0,1) instead.
					if(closeSystemBoard()){
						SceneCanvas.self.game.eventManager.isEventEnterSystemPan=false;
						SceneCanvas.self.game.eventManager.nextScript(3,24);
					}
				}
				else if(type==1){//上键
					// Throughout this controller key 1 is up and 6 is down; the handlers that use
					// four directions treat 2 and 5 as left and right.
					SceneCanvas.self.game.systemPan.prevChoice();
				}else if(type==6){//下键
					SceneCanvas.self.game.systemPan.nextChoice();
				}
				//左软键或确定键(【确定】)
				else if(type==Key.LEFT_SOFT || type==8){
					//调用系统面板的选择菜单逻辑方法
					SceneCanvas.self.game.systemPan.chooseMenu();
				}
			}
			//人物状态逻辑
			else if(SystemPan.opState==2){
				// Pending number-change data is cleared on every key in the status screen, before
				// that key is acted on.
				if(SystemPan.isNumberChanging){
					SystemPan.clearNumberChangingData();
				}
				// Confirm leaves the status screen for opState 9, the meridian screens handled by
				// logicOfNadis, and init rebuilds the panel for it.
				if(type==Key.LEFT_SOFT || type==8){
					SystemPan.opState=9;
					SceneCanvas.self.game.systemPan.init();
	        	}
	        	else if(type==Key.RIGHT_SOFT){
	        		// The panel is rebuilt on back only when an event script opened it; every
	        		// submenu's back branch follows the same pattern.
	        		SystemPan.opState=1;
	        		SystemPan.roleIndex=0;
	        		if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
	        			SceneCanvas.self.game.systemPan.init();
	            }
	        	//切换角色
	        	else{
	        		// operate_Item with opType 2 reacts only to * and #; any other key returns the
	        		// role index unchanged but still clears the scrolling note.
	        		SystemPan.roleIndex = operate_Item(type,2,SystemPan.roles.length,SystemPan.roleIndex);
	        		SystemPan.scrollNoteText = null;
	        	}
			}
			else if(SystemPan.opState==9){
				// opState values map one each to a handler, except 7 and 10, which share
				// logicOfSuccess; its second argument allows task-type switching only for 10.
				logicOfNadis(type);
			}
			else if(SystemPan.opState==3){
				logicOfSkill(type);
			}else if(SystemPan.opState==5){
				logicOfGoods(type);
			}else if(SystemPan.opState==4){
				logicOfEquip(type);
			}else if(SystemPan.opState==7){
				logicOfSuccess(type,0);
			}else if(SystemPan.opState==8){
				logicOfSys(type);
			}else if(SystemPan.opState==6){
				logicOfArtifacts(type);
			}else if(SystemPan.opState==10){
				logicOfSuccess(type,1);
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭菜单
	 */
	private static boolean closeSystemBoard(){
		// These are static fields, so they would carry into the next panel that is opened if they
		// were not reset here before systemPan is dropped.
		SystemPan.viewTag=0;
		SystemPan.roles=null;
		SystemPan.roleIndex=0;
		SystemPan.useItemChooseRoleIndex=0;
		SystemPan.goodsIndex=0;
		SystemPan.recoverOperateListData();
		SystemPan.listPan=null;
		SystemPan.putOnArtifactsChooseRoleIndex=0;
		// From here on systemPan is null, so the next key press in keyPressed only restores
		// GAME_WALK.
		SceneCanvas.self.game.systemPan=null;

		//恢复NPC自动行走
		SceneCanvas.self.game.startAllNpcAutoWalk();

		//返回场景
		SceneCanvas.self.game.returnScene();
		// When isClearPool is off, the number images, SystemPan's static images and pool 0 stay
		// cached for the next time the panel opens.
		if(Config.isClearPool){//饿汉模式,清空所有池
			MyTools.clearNumImg();
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
		//无论哪种模式都要清空Package数据包缓存
		Package.clearCache();
		// Callers still test this value before resuming the event script.
		return true;
	}
	/**
	 * 系统菜单中技能逻辑
	 */
	private static void logicOfSkill(int type){
		// Three skill screens are chained by viewTag: 1 browses skill categories per role, 2 moves
		// a cursor over the skill map, and 3 confirms learning or upgrading. updataOffSet runs on
		// every key before any branch is taken.
		MyTools.updataOffSet();
		if(SystemPan.viewTag==1){
			if(type==Key.LEFT_SOFT || type==8){
				// Backing out of the map later repeats this call with the same skillTypeIndex
				// argument, so the cursor starts from the same place.
				SceneCanvas.self.game.systemPan.initSkillChoosedPos(SceneCanvas.self.game.systemPan.skillTypeIndex);
				SystemPan.scrollNoteText=null;
				SystemPan.viewTag=2;
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.opState=1;
				SystemPan.roleIndex=0;
				if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
					SceneCanvas.self.game.systemPan.init();
			}
			//按*、#键，切换角色
			else if(type==42 || type==35){
				// Switching role seeds the cursor from the new role's id minus one instead of
				// skillTypeIndex, so a role with id 1 passes 0.
				SystemPan.roleIndex = operate_Item(type,2,SystemPan.roles.length,SystemPan.roleIndex);
				SceneCanvas.self.game.systemPan.initSkillChoosedPos(SystemPan.roles[SystemPan.roleIndex].id - 1);
				SystemPan.scrollNoteText=null;
			}

			//切换技能分类
			else{
				// opType 1 means left and right cycle skillTypeIndex over 3 categories; for
				// example, left from 0 wraps to 2.
				SceneCanvas.self.game.systemPan.skillTypeIndex = operate_Item(type,1,3,SceneCanvas.self.game.systemPan.skillTypeIndex);
			}
		}
		else if(SystemPan.viewTag==2){
			//【升级】

			if(type==Key.LEFT_SOFT || type==8){
				// Both note texts are cleared so the detail view rebuilds them for the skill now
				// selected.
				SceneCanvas.self.game.systemPan.noteText=null;
				SystemPan.infoText=null;
				SystemPan.viewTag=3;
			}
			//【返回】
			else if(type==Key.RIGHT_SOFT){
				SystemPan.viewTag=1;
				SceneCanvas.self.game.systemPan.initSkillChoosedPos(SceneCanvas.self.game.systemPan.skillTypeIndex);
				SystemPan.scrollNoteText=null;
			}
			//【上下左右键】进行技能切换
			else if(type==1 || type==6 || type==2 || type==5){
				// The next skill number is looked up in Skill.opTable from the current skill and
				// the direction key; focus moves only when getSkPointPos returns a position, so a
				// skill without one keeps the old focus.
				SceneCanvas.self.game.systemPan.curChoosedSkillNumber=
					MyTools.getNextStateByAct(Skill.opTable,SceneCanvas.self.game.systemPan.curChoosedSkillNumber,type);
				short []pos=Skill.getSkPointPos(SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
				if(pos!=null){
					SceneCanvas.self.game.systemPan.focusX=pos[0];
					SceneCanvas.self.game.systemPan.focusY=pos[1];
				}
				SystemPan.scrollNoteText=null;
			}
		}
		else if(SystemPan.viewTag==3){

			// The prompt is built in noteBf and shown once at the end. Show type 1 always comes
			// with a nonzero operate type for a yes/no question, while 0 leaves the text
			// informational. Branches that return early skip that final showMeg.
			if(type==Key.LEFT_SOFT || type==8){
				//判断当前技能是否可升级或学习，进行相应提示
				byte msgShowType=0;
				byte msgOperateType=0;
				StringBuffer noteBf=new StringBuffer();
				//判断当前技能是否已经习得
				short index=GameData.haveSkill(SystemPan.roles[SystemPan.roleIndex].skill,
						SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
				//如果这样，说明技能已经习得了。可以升级
				if(index>=0){
					//判断是否达到升级条件
					if(!Skill.canLvUp(SystemPan.roles[SystemPan.roleIndex],SceneCanvas.self.game.systemPan.curChoosedSkillNumber)){
						noteBf.append("抱歉，未达到升级条件");
						msgShowType=0;
					}
					else if(!SystemPan.roles[SystemPan.roleIndex].skill[index].isReachLevelMax()){
						//判断消耗的属性是否足够
						noteBf.append("升级“"+SystemPan.roles[SystemPan.roleIndex].skill[index].sLib
							+"”将消耗1个"+MySprite.PR_NAME[12]);
						// Levelling up costs exactly 1 of STATUS_knack, which is named by
						// PR_NAME[12].
						if(SystemPan.roles[SystemPan.roleIndex].statusData[MySprite.STATUS_knack]>=1){
							// The cost clause has already been appended; this adds either the
							// question or, when statusData[STATUS_knack] is 0, the shortage
							// notice.
							noteBf.append("，是否升级？");
							msgShowType=1;
							msgOperateType=7;
						}
						else{
							noteBf.append("，"+MySprite.PR_NAME[12]+"不够，无法升级！");
							msgShowType=0;
						}
					}
					else{
						//获取当前技能在功法信息表中的索引
						short skillNumberIndex=Skill.getSkNumberIndex(SystemPan.roles[SystemPan.roleIndex].skill[index].number);
						//如果索引为小于0，说明发生错误，直接返回
						if(skillNumberIndex<0)return;
						//判断是否达到最大等级(Skill.skMaxLvArr[skillNumberIndex]为计划中此技能的最大等级)
						if(SystemPan.roles[SystemPan.roleIndex].skill[index].maxLevel>Skill.skMaxLvArr[skillNumberIndex]){
							noteBf.append("已达最高等级！");
							msgShowType=0;
						}
						else{
							noteBf.append("该技能已达等级上限，");
							// If the item is missing from the item table (negative index), nothing
							// follows the cap notice.
							short itemIndex=GameData.getItemNumberIndex(skillUpItemNum);
							if(itemIndex>=0){
								short itemCount=GameData.getItemCount(skillUpItemNum);
								if(itemCount>0){
									noteBf.append("提升该技能上限到");
									// The new cap named in the prompt depends on the first entry
									// of the skill type: type 3 reads 14, any other type reads 6.
									// The number is only text here, and this method does not raise
									// the cap.
									if(Skill.getSkillType(SceneCanvas.self.game.systemPan.curChoosedSkillNumber)[0]!=3){
										noteBf.append("6级");
									}
									else {
										noteBf.append("14级");
									}
									noteBf.append("需要消耗<1>"+GameData.itemLib[itemIndex]+"</>"+1+"个（当前有"+itemCount+"个），是否提升该技能等级上限？");
									msgShowType=1;
									msgOperateType=14;
								}
								else {
									//升级上限道具的价格
									short needMoney=0;
									if(GameData.itemBuyPrice!=null){
										if(GameData.itemBuyPrice[itemIndex]!=null){
											needMoney=GameData.itemBuyPrice[itemIndex][0][0];
										}
									}
									noteBf.append("需要消耗<1>"+GameData.itemLib[itemIndex]+"</>1个（当前有"+itemCount+"个，"+GameData.itemLib[itemIndex]+needMoney+"银两1个）");

									noteBf.append("，");
									// For example, with needMoney 300 and money 250 the exchange
									// hint is shown with type 0; with money of 300 or more, the
									// purchase is offered with operate type 15.
									if(GameData.money>=needMoney){
										noteBf.append("是否购买1个<1>"+GameData.itemLib[itemIndex]+"</>？");
										msgShowType=1;
										msgOperateType=15;
									}else{
										noteBf.append("银两不够，请在“灵霄宝阁”中用灵石兑换银两");
										msgShowType=0;
									}
									// The current balance is appended in both cases, after the
									// question or the hint.
									noteBf.append("（当前有银两"+GameData.money+"）");
								}
							}
						}
					}
				}
				//技能尚未习得
				else {
					//未开启跨系学习时，角色只能学习与自身同系的技能
					if(!SmsPan.learnOtherSeriesSkill){
						// This check applies only while cross-series learning is off: the skill's
						// series must equal the role id, otherwise an external purchase prompt
						// replaces the normal message and the method returns.
						byte curSeries=Skill.getSeriesType(SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
						if(curSeries!=SystemPan.roles[SystemPan.roleIndex].id){
							String note="该技能不是“"+SystemPan.roles[SystemPan.roleIndex].name+"”所能学习的技能系，是否使用灵石提升资质来学习“武技”“道术”和“灵法”3系技能？（只需开启1次）";
							SceneCanvas.self.game.externalSms(SmsPan.smsAllType[16][0],note,50,(byte)1,(byte)3);
							return;
						}
					}

					// A positive book number means learning needs that item; the prompt marks
					// whether at least one is held and asks to learn only in that case.
					short bookNum=Skill.getSkNeedBookNumber(SceneCanvas.self.game.systemPan.curChoosedSkillNumber);
					if(bookNum>0){
						short bookNumIndex=GameData.getItemNumberIndex(bookNum);
						if(bookNumIndex>=0){
							noteBf.append("学习需：").append(GameData.itemLib[bookNumIndex]);
							noteBf.append(GameData.getItemCount(bookNum)>0?"（有）":"（无）");
							if(GameData.getItemCount(bookNum)>0){
								noteBf.append("，是否学习此技能？");
								msgShowType=1;
								msgOperateType=12;
							}
							else {
								noteBf.append("，无法学习此技能！");
								msgShowType=0;
							}
						}
					}
				}
				SceneCanvas.self.showMeg(noteBf.toString(),msgShowType,msgOperateType);
			}
			else if(type==Key.RIGHT_SOFT){
				// Back from the detail view returns to the skill map and drops the detail text.
				SystemPan.viewTag=2;
				SystemPan.infoText=null;
			}
		}
	}
	/**
	 * 系统面板中装备菜单逻辑
	 */
	private static void logicOfEquip(int type){
		// While operateItemArr is non-null an action popup is open and takes every key. Otherwise
		// viewTag drives the equipment screens: 4 worn slots, 6 bag list, and 5 and 7 item info
		// opened from 4 and 6 respectively.
		MyTools.updataOffSet();
		if(SystemPan.operateItemArr!=null){
			if(type==Key.LEFT_SOFT || type==8){
				if(SystemPan.viewTag==4){
					// Operation entries are matched by their displayed labels. The labels built
					// when the lists open below must stay identical to these strings.
					if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("信息")){
						SceneCanvas.self.game.systemPan.noteText=null;
						SystemPan.scrollNoteText=null;
						SystemPan.viewTag=5;
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("脱下")){
						// The panel does the unloading; the popup is closed by the
						// recoverOperateListData call at the end of this confirm.
						SceneCanvas.self.game.systemPan.unloadEquip();
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("换装")){
						// The bag list for the current slot is rebuilt, and view 6 is entered only
						// when the list has entries; otherwise an alert names the slot type.
						SceneCanvas.self.game.systemPan.initBagEquipPan();
						if(SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSize()>0){
							SceneCanvas.self.game.systemPan.noteText=null;
							SystemPan.viewTag=6;
							SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=true;
						}
						else {
							SceneCanvas.self.showAlert("包中无"+Equip.equipTypeNames[SceneCanvas.self.game.systemPan.equipIndex], true);
						}
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("出售")){
						// The equipped item in the current slot is priced and a confirmation is
						// raised; the sale is not carried out in this method.
						short sellMoney=SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].price_Sell();
						String note="出售该装备将获得银两"+sellMoney+"，是否出售？";
						SceneCanvas.self.showMeg(note,(byte)1,6);
					}
				}
				else if(SystemPan.viewTag==6){
					if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("信息")){
						SceneCanvas.self.game.systemPan.noteText=null;
						SystemPan.scrollNoteText=null;
						SystemPan.viewTag=7;
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("穿上")){
						//首先判断，当前角色是否能穿上这个装备
						if(SceneCanvas.self.game.systemPan.canUseOfEquip()){
							SceneCanvas.self.game.systemPan.replaceEquipOfSms();
							SystemPan.viewTag=4;
							SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=false;
							SystemPan.scrollNoteText=null;
						}
						else if(SmsPan.force_use_equip>0){
							String note="等级不够，是否强制使用该装备？（还可强制使用"+SmsPan.force_use_equip+"次）";
							SceneCanvas.self.showMeg(note,(byte)1,4);
						}
						else {
							String note="等级不够，还请大侠多多练级！";
							SceneCanvas.self.showMeg(note,(byte)0,0);
						}
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("出售")){
						// The bag panel reports an item id, so a linear scan of realEquipInBag for
						// the current slot finds its position before pricing.
						int id=SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSelectedItemId();
						int removeIndex=-1;
						for (int i = 0; GameData.realEquipInBag!=null && GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex]!=null &&
						i < GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex].length; i++) {
							if(GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex][i].id==id){
								removeIndex=i;
								break;
							}
						}
						short sellMoney=GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex][removeIndex].price_Sell();
						String note="出售该装备将获得银两"+sellMoney+"，是否出售？";
						SceneCanvas.self.showMeg(note,(byte)1,6);
					}
				}
				// Every confirm closes the popup after acting, including branches that only raised
				// a dialog.
				SystemPan.recoverOperateListData();
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.recoverOperateListData();
			}
			//上下移动选择列表
			else if(type==1){
				// Up and down wrap inside the popup; for example, up from 0 in a three-entry popup
				// lands on index 2.
				SystemPan.operateChoosedIndex--;
				if(SystemPan.operateChoosedIndex<0){
					SystemPan.operateChoosedIndex=(byte)(SystemPan.operateItemArr.length-1);
				}
			}else if(type==6){
				SystemPan.operateChoosedIndex++;
				if(SystemPan.operateChoosedIndex>SystemPan.operateItemArr.length-1){
					SystemPan.operateChoosedIndex=0;
				}
			}
		}
		else{
			//【信息】&&【换装】
			if(SystemPan.viewTag==4){
				// A slot whose item is non-null with a number above 0 opens the info/unload/sell
				// popup at its first entry; an empty slot goes straight to the bag list.
				if(type==Key.LEFT_SOFT || type==8){
					//判断此人身上有无装备
					//首先寻找当前角色当前对应装备类型的装备
					if(SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex]!=null
							&& SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].number>0){
						SystemPan.operateItemArr=new String[]{"信息","脱下","出售"};
						SystemPan.operateChoosedIndex=0;
					}
					//如果无装备，直接【换装】
					else {
						SceneCanvas.self.game.systemPan.initBagEquipPan();
						if(SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSize()>0){
							SceneCanvas.self.game.systemPan.noteText=null;
							SystemPan.viewTag=6;
							SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=true;
							SystemPan.scrollNoteText=null;
						}
						else {
							SceneCanvas.self.showAlert("包中无"+Equip.equipTypeNames[SceneCanvas.self.game.systemPan.equipIndex], true);
						}
					}
				}
				else if(type==Key.RIGHT_SOFT){
					// Back resets the role, slot and position cursors and clears the popup and
					// notes before returning to the main list.
					SystemPan.opState=1;
					SystemPan.roleIndex=0;
					SceneCanvas.self.game.systemPan.equipIndex=0;
					SceneCanvas.self.game.systemPan.curEquipPosIndex=0;
					SceneCanvas.self.game.systemPan.noteText=null;
					SystemPan.recoverOperateListData();
					SystemPan.scrollNoteText=null;
					if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
						SceneCanvas.self.game.systemPan.init();
				}
				//其他按键(如*、#键)，切换角色
				else if(type!=1 && type!=6 && type!=2 && type!=5){
					// This branch takes every key except confirm, back and the four directions.
					// Through operate_Item only * and # change the role, but both equipment lists
					// are rebuilt for any key that reaches it.
					SystemPan.roleIndex = operate_Item(type,2,SystemPan.roles.length,SystemPan.roleIndex);
					SceneCanvas.self.game.systemPan.initCurEquipPan();
					SceneCanvas.self.game.systemPan.initBagEquipPan();
					SystemPan.scrollNoteText=null;
				}
				//按左右键,进入背包装备列表
				else if(type==2 || type==5){
					// Left or right enters the bag list only when it has entries; otherwise
					// nothing happens.
					if(SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSize()>0){
						SystemPan.viewTag=6;
						SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=true;
						SystemPan.scrollNoteText=null;
					}
				}
				//按上下键,切换装备部位
				else {
					// Up and down step curEquipPosIndex with opType 3, and the equipment index is
					// read from the first column of curEquipDrawPos, so screen order and equipment
					// index need not match.
					SceneCanvas.self.game.systemPan.curEquipPosIndex=
						operate_Item(type,3,SceneCanvas.self.game.systemPan.curEquipDrawPos.length,SceneCanvas.self.game.systemPan.curEquipPosIndex);
					SceneCanvas.self.game.systemPan.equipIndex=(byte)SceneCanvas.self.game.systemPan.curEquipDrawPos[SceneCanvas.self.game.systemPan.curEquipPosIndex][0];
					SystemPan.scrollNoteText=null;
					SceneCanvas.self.game.systemPan.initBagEquipPan();
				}
			}
			//查看装备信息
			else if(SystemPan.viewTag==5 || SystemPan.viewTag==7){
				// Back returns to the view that opened the info: 5 goes to the worn slots and 7 to
				// the bag list. Other keys page the note while it exists.
				if(type==Key.RIGHT_SOFT){
					if(SystemPan.viewTag==5){
						SystemPan.viewTag=4;
					}
					else {
						SystemPan.viewTag=6;
					}
				}
				else if(SceneCanvas.self.game.systemPan.noteText != null){
					SceneCanvas.self.game.systemPan.noteText.upDownByPage(type);
				}
			}
			//【换装】
			else if(SystemPan.viewTag==6){
				// In the bag list, confirm opens the wear/info/sell popup only when the list is
				// non-empty.
				if(type==Key.LEFT_SOFT || type==8){
					if(SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].getSize()>0){
						SystemPan.operateItemArr=new String[]{"穿上","信息","出售"};
					}
				}
				else if(type==Key.RIGHT_SOFT){
					SystemPan.opState=1;
					SystemPan.roleIndex=0;
					SceneCanvas.self.game.systemPan.equipIndex=0;
					SceneCanvas.self.game.systemPan.curEquipPosIndex=0;
					SceneCanvas.self.game.systemPan.noteText=null;
					SystemPan.recoverOperateListData();
					if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
						SceneCanvas.self.game.systemPan.init();
				}
				else if(type==2 || type==5){
					// Left or right leaves the bag list for the worn slots and turns bag selection
					// off.
					SystemPan.viewTag=4;
					SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].showSelect=false;
					SystemPan.scrollNoteText=null;
				}
				else if(type==1 || type==6){
					// The note is cleared so the text for the newly selected bag item is rebuilt.
					SceneCanvas.self.game.systemPan.noteText=null;
					SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex].itemAction(type, true);
				}
			}
		}
	}

	/**
	 * 设置菜单逻辑
	 */
	private static void logicOfSys(int type){
		// Every settings screen needs a non-empty listPan; without one, all keys are ignored.
		// viewTag 14 is the main list, 17 and 18 are save and load, 15 is settings, 16 is help
		// topics and 19 is a help page.
		if(SystemPan.listPan !=null && SystemPan.listPan.getSize()>0){
			//主菜单显示
			if(SystemPan.viewTag==14){
				if(type==Key.LEFT_SOFT || type==8){
					// Entries are matched by the label listPan returns, so these strings must
					// match the text the menu list was built from.
					if(SystemPan.listPan.getSelectedItemName().equals("购买灵石")){
						if (SceneCanvas.self.game.buymoney == null){
							// The purchase screen is created once and then reused after init;
							// raising isbuyMoney makes keyPressed route later keys to it.
							SceneCanvas.self.game.buymoney =new BuyMoney();
						}
						SceneCanvas.self.game.buymoney.init();
						SceneCanvas.self.game.isbuyMoney = true;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("至尊专柜")){
						// Each shop entry builds a fresh SmsPan from its own data file and
						// switches the game state to GAME_SMSBOARD.
						SceneCanvas.self.game.smsPan=new SmsPan();
						SceneCanvas.self.game.smsPan.titel="至尊专柜";
						SceneCanvas.self.game.smsPan.readData("/bin/smsmenu.txt");
						SceneCanvas.self.game.gameState=Game.GAME_SMSBOARD;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("灵霄宝阁")){
						SceneCanvas.self.game.smsPan=new SmsPan();
						SceneCanvas.self.game.smsPan.titel="灵霄宝阁";
						SceneCanvas.self.game.smsPan.readData("/bin/buybymoney.txt");
						SceneCanvas.self.game.gameState=Game.GAME_SMSBOARD;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("礼包奖励")){
						SceneCanvas.self.game.gift=new Gift();
						SceneCanvas.self.game.gift.init();
						SceneCanvas.self.game.gameState=Game.GAME_GIFT;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("储存记录")){
						//当前菜单手动存档
						SceneCanvas.self.game.systemPan.saveIndex=0;
						// Save and load both start from slot 0 and share key handling in views 17
						// and 18, which differ only on confirm.
						SystemPan.viewTag=17;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("读取记录")){
						//当前菜单手动读档
						SceneCanvas.self.game.systemPan.saveIndex=0;
						SystemPan.viewTag=18;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("游戏设置")){
						SystemPan.viewTag=15;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("游戏帮助")){
						SceneCanvas.self.game.systemPan.readHelpData();
						SystemPan.viewTag=16;
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("返回标题")){
						// Returning to the title is only asked here; operate type 18 carries the
						// request to the dialog.
						SceneCanvas.self.showMeg("确定返回到标题？", (byte) 1,18);
					}
					else if(SystemPan.listPan.getSelectedItemName().equals("积分")){
						SceneCanvas.self.showMeg("当前积分："+GameData.getScoreTotal(), (byte) 0,0);
					}
				}
				else if(type==Key.RIGHT_SOFT){
					// These resets repeat what closeSystemBoard itself does. The script is resumed
					// with different arguments than the exit in keyPressed.
					SystemPan.viewTag=0;
					SystemPan.listPan=null;
					if(closeSystemBoard()){
						SceneCanvas.self.game.eventManager.isEventEnterSystemPan=false;
						SceneCanvas.self.game.eventManager.nextScript(0,1);
					}
				}
				else if(type==1 || type==6){
					// Up and down move the main list selection.
					SystemPan.listPan.itemAction(type, true);
				}
			}
			//【存档】&&【读档】
			else if(SystemPan.viewTag==17 || SystemPan.viewTag==18){
				if(type==Key.LEFT_SOFT || type==8){
					// Saving to a slot above 0 needs the extra-save purchase while buy_save is
					// off. Otherwise a Loading with type 1 and the slot index is started, but only
					// when none is already running.
					byte saveIndex=SceneCanvas.self.game.systemPan.saveIndex;
					if(SystemPan.viewTag==17){
						if(!SmsPan.buy_save && saveIndex>0){
							SceneCanvas.self.game.externalSms(SmsPan.smsAllType[20][0],"该存档为附加存档，是否使用灵石开启全部附加存档？",100,(byte)1,(byte)3);
						}
						else {
							if(SceneCanvas.self.game.systemPan.loading==null){
								SceneCanvas.self.game.systemPan.loading=new Loading();
								//设置存档信息并启动
								if(SceneCanvas.self.game.systemPan.loading!=null){
									SceneCanvas.self.game.systemPan.loading.type=1;
									SceneCanvas.self.game.systemPan.loading.rmsIndex=saveIndex;
									SceneCanvas.self.game.systemPan.loading.start();
								}
							}
						}
					}
					else {
						// A slot with no rmsInfo entry only raises an alert. Otherwise all game
						// data is cleared first, and then Main is told which slot to continue
						// from.
						if(GameData.rmsInfo==null || GameData.rmsInfo[saveIndex]==null){
							SceneCanvas.self.showAlert("没有存档数据", true);
						} else {
							GameData.clearAllData();
							Main.self.iscontinueGame=true;
							Main.self.loadIndex=saveIndex;
							Main.self.continueGame();
						}
					}
				}
				//下键增加存档索引
				else if(type==6){
					// Down wraps over rmsStoreNames; for example, with 3 names index 2 goes to 0,
					// and up from 0 goes to 2.
					if(SceneCanvas.self.game.systemPan.saveIndex<GameData.rmsStoreNames.length-1){
						SceneCanvas.self.game.systemPan.saveIndex++;
					}
					else{
						SceneCanvas.self.game.systemPan.saveIndex=0;
					}
				}
				//上键减少存档索引
				else if(type==1){
					if(SceneCanvas.self.game.systemPan.saveIndex>0){
						SceneCanvas.self.game.systemPan.saveIndex--;
					}
					else{
						SceneCanvas.self.game.systemPan.saveIndex=(byte)(GameData.rmsStoreNames.length-1);
					}
				}
				else if(type==Key.RIGHT_SOFT){
					// Back is ignored while a save is running, so the view cannot change under the
					// Loading.
					if (SceneCanvas.self.game.systemPan.loading== null) {
						SystemPan.viewTag = 14;
					}
				}
			}
			//游戏设置
			else if(SystemPan.viewTag==15){
				if(type==Key.RIGHT_SOFT){
					SystemPan.viewTag=14;
					// Leaving settings clears these two Menu fields; every other key in this view
					// is handed to Menu.logicOfSetMusic.
					Menu.curH=null;
					Menu.objH=null;
				}
				else {
					Menu.logicOfSetMusic(type);
				}
			}
			//游戏帮助文字显示
			else if(SystemPan.viewTag==16){
				if(type==Key.LEFT_SOFT || type==8){
					// Confirm on a help topic opens its page in view 19.
					SystemPan.viewTag=19;
				}
				else if(type==Key.RIGHT_SOFT){
					// The help view drives listPan too, so going back rebuilds the main
					// menu list from setupMenu before showing it.
					SystemPan.initSelecteList(SceneCanvas.self.game.systemPan.setupMenu,true,true);
					SystemPan.viewTag=14;
				}
				else if(type==1 || type==6){
					SystemPan.listPan.itemAction(type, true);
				}
			}
			else if(SystemPan.viewTag==19){
				if(type==Key.RIGHT_SOFT){
					SystemPan.viewTag=16;
					// helpText is dropped so the next page opened is built fresh.
					SceneCanvas.self.game.systemPan.helpText=null;
				}
				else if(SceneCanvas.self.game.systemPan.helpText != null){
					SceneCanvas.self.game.systemPan.helpText.upDownByPage(type);
				}
			}

		}
	}
	/**
	 * 神器逻辑
	 */
	private static void logicOfArtifacts(int type){
		// Nothing happens until GameData.artifacts exists. View 20 browses artifactsPans, whose
		// selectedIndex indexes GameData.artifacts directly, and view 21 picks the role the
		// selected artifact attaches to.
		if(GameData.artifacts!=null){
			//神器文字显示
			if(SystemPan.viewTag==20){
				if(type==Key.LEFT_SOFT || type==8){
					//神器数据有效时才进行【附体】【浮空】【获取】操作
					if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex]!=null
							&& GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType!=null){
						//如果当前神器已经被获取
						if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave){
							// For an owned artifact the popup is closed first. A roleId above 0
							// marks it as attached, and setting it to 0 detaches it, after which
							// team role data is recomputed.
							SystemPan.recoverOperateListData();
							//如果已经附体，则取消附体
							if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].roleId>0){
								GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].roleId=0;//=0,使其处于浮空状态
								SceneCanvas.self.game.systemPan.artifactNote1=null;
								//重新设置角色的数据
								GameData.updateRoleData(GameData.teamRoles);
							}
							else {
								//如果是浮空状态才能进入选择附体角色状态
								if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].curFunctions!=null){
									// Attaching needs curFunctions; the role chooser starts at the
									// first role and loads that role's images.
									SystemPan.putOnArtifactsChooseRoleIndex=0;
									SceneCanvas.self.game.systemPan.loadRolePutOnArtifactImg();
									SystemPan.viewTag=21;
									SystemPan.scrollNoteText=null;
								}
								//如果什么属性加成或者功能都没有，则提示，附体无效
								else {
									String note="此神器不能附体，也不能升级";
									SceneCanvas.self.showMeg(note,(byte)0,0);
								}
							}
						}
						//如果没有获取，即进入【获取】操作，根据不同的获取方式，进行不同的操作
						//获取方式code：1：付费获取；2：银两获取；3：神秘宝箱中获取；4：剧情中获取；5：灵石获取
						else {
							// Modes 2 and 5 read the cost from getType[1] and compare it with
							// money or money_YuanBao respectively; the other modes show a fixed
							// text, or a purchase prompt for mode 1.
							short mode=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[0];
							//付费获取
							if(mode==1){
								String note="该神器尚未获取，是否获取？";
								SceneCanvas.self.game.externalSms(SmsPan.smsAllType[10][0],note,2,(byte)1,(byte)1);
								SystemPan.scrollNoteText=null;
							}
							//获取方式为银两获取
							else if(mode==2){
								short useMoney=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[1];
								StringBuffer bf=new StringBuffer();
								bf.append("获取此神器需要银两").append(useMoney);
								//如果银两够
								if(useMoney<=GameData.money){
									bf.append("，当前拥有银两").append(GameData.money).append("，是否获取？");
									SceneCanvas.self.showMeg(bf.toString(),(byte)1,9);
								}
								//如果银两不够，提示兑换银两
								else {
									bf.append("，银两不够，请在“灵霄宝阁”中用灵石兑换银两（当前拥有银两").append(GameData.money).append("）");
									SceneCanvas.self.showMeg(bf.toString(),(byte)0,0);
								}
							}
							//获取方式为神秘宝箱获取
							else if(mode==3){
								String note="此神器将在某神秘宝箱中获取";
								SceneCanvas.self.showMeg(note,(byte)0,0);
							}
							//获取方式为后续剧情中获取
							else if(mode==4){
								String note="此神器将在后续剧情中获取";
								SceneCanvas.self.showMeg(note,(byte)0,0);
							}
							//获取方式为灵石获取
							else if(mode==5){
								short useMoney=GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].getType[1];
								StringBuffer bf=new StringBuffer();
								bf.append("获取此神器需要灵石").append(useMoney);
								//如果灵石够
								if(useMoney<=GameData.money_YuanBao){
									bf.append("，当前拥有灵石").append(GameData.money_YuanBao).append("，是否获取？");
									SceneCanvas.self.showMeg(bf.toString(),(byte)1,9);
								}
								//如果灵石不够，询问是否购买灵石
								else {
									bf.append("，灵石不够，是否便捷购买灵石？（当前拥有灵石").append(GameData.money_YuanBao).append("）");
									// When short, the prompt offers a quick purchase with operate
									// type 2 rather than a plain notice.
									SceneCanvas.self.showMeg(bf.toString(),(byte)1,2);
								}
							}
						}
					}
				}
				else if(type==1 || type==6){
					// Moving the list clears both notes and reloads the image for the newly
					// selected artifact.
					SceneCanvas.self.game.systemPan.noteText=null;
					SceneCanvas.self.game.systemPan.artifactsPans.itemAction(type, true);
					SceneCanvas.self.game.systemPan.loadCurArtifactImg();
					SceneCanvas.self.game.systemPan.artifactNote1=null;

				}
				else if(type==Key.RIGHT_SOFT){
					//如果有操作列表，则只返回操作列表操作
					if(SystemPan.operateItemArr!=null){
						SystemPan.recoverOperateListData();
					}
					//否则照常处理
					else {
						SystemPan.opState=1;
						SystemPan.viewTag=0;
						SceneCanvas.self.game.systemPan.noteText=null;
						SceneCanvas.self.game.systemPan.artifactNote1=null;
						// Leaving the screen clears move points and, when isClearPool is set,
						// empties MyTools.hashtable.
						Game.clearMovePoint();
						if(Config.isClearPool){//清空图片池
							MyTools.hashtable.clear();
						}
						if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
							SceneCanvas.self.game.systemPan.init();
					}

				}
			}
			//选择附体角色
			else if(SystemPan.viewTag==21){
				if(type==Key.LEFT_SOFT || type==8){
					//如果当前神器已经被附体，则提示【附在某某身上】
					if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex]!=null &&
							GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave &&
							GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].roleId>0){
						// The current holder is found by matching roleId against team role ids; if
						// no member matches, the name stays empty.
						String roleName="";
						for (byte i = 0; i <GameData.teamRoles.length; i++) {
							if(GameData.teamRoles[i].id==GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].roleId){
								roleName=GameData.teamRoles[i].name;
								break;
							}
						}
						String note="该神器已经附在"+roleName+"身上了！";
						SceneCanvas.self.showMeg(note,(byte)0,0);
					}
					//否则
					else {
						//如果对方附体的神器数量已经达到上限，则提示
						if(SceneCanvas.self.game.systemPan.rolePutOnArtifactsNum!=null && SceneCanvas.self.game.systemPan.rolePutOnArtifactsNum.length>=Artifacts.artifactsCountOfRole){
							if(Artifacts.artifactsCountOfRole<2){
								String note="抱歉，当前每个人只能附"+Artifacts.artifactsCountOfRole+"件神器，是否使用灵石来开启“替身玉俑”功能（让每个人能够同时附体2件神器）？";
								SceneCanvas.self.game.externalSms(SmsPan.smsAllType[13][0],note,50,(byte)1,(byte)3);//替身玉俑
							}
							else {
								String note="抱歉，当前每个人只能附"+Artifacts.artifactsCountOfRole+"件神器";
								SceneCanvas.self.showMeg(note,(byte)0,0);
							}
						}
						//否则进行附体
						else if(GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex]!=null && GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].isHave){
							//进行角色ID设置
							GameData.artifacts[SceneCanvas.self.game.systemPan.artifactsPans.selectedIndex].roleId=(byte)SystemPan.roles[SystemPan.putOnArtifactsChooseRoleIndex].id;
							//重新加载角色的装备的那个ani
							SceneCanvas.self.game.systemPan.loadRolePutOnArtifactImg();
							SceneCanvas.self.game.systemPan.artifactNote1=null;
						}
					}
				}
				else if(type==Key.RIGHT_SOFT){
					// Back clears the chooser's role index and the per-role data loaded for it.
					SystemPan.viewTag=20;
					SystemPan.putOnArtifactsChooseRoleIndex=0;
					SceneCanvas.self.game.systemPan.rolePutOnArtifactsAnis =null;
					SceneCanvas.self.game.systemPan.rolePutOnArtifactsNum=null;
				}
				//按*、#键，切换附体角色
				else if(type==42 || type==35){
					// * steps back and # steps forward through roles, wrapping at both ends, and
					// each step reloads that role's images.
					if(type==42){
						if(SystemPan.putOnArtifactsChooseRoleIndex>0){
							SystemPan.putOnArtifactsChooseRoleIndex--;
						}
						else {
							SystemPan.putOnArtifactsChooseRoleIndex=(byte)(SystemPan.roles.length-1);
						}
						SceneCanvas.self.game.systemPan.loadRolePutOnArtifactImg();
					}
					else if(type==35){
						if(SystemPan.putOnArtifactsChooseRoleIndex<SystemPan.roles.length - 1){
							SystemPan.putOnArtifactsChooseRoleIndex++;
						}
						else {
							SystemPan.putOnArtifactsChooseRoleIndex=0;
						}
						SceneCanvas.self.game.systemPan.loadRolePutOnArtifactImg();
					}
				}
			}
		}
	}

	/**
	 * 系统菜单中道具、特殊物品菜单逻辑
	 */
	private static void logicOfGoods(int type){
		// An open popup takes all keys first. Otherwise viewTag selects the category tabs (8), the
		// equipment list (9), the item list (10), the special list (11), or target choice for
		// equipping (12) or using (13).
		MyTools.updataOffSet();
		if(SystemPan.operateItemArr!=null){
			if(type==Key.LEFT_SOFT || type==8){
				//【装备】
				if(SystemPan.viewTag==9){
					if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("装备")){
						// Equipping targets one role, starting from lastUseObjectIndex.
						SceneCanvas.self.game.systemPan.targetRoleIndex=new byte[]{SystemPan.lastUseObjectIndex};
						SystemPan.useItemChooseRoleIndex=0;
						SystemPan.viewTag=12;
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("出售")){
						short sellMoney=0;
						if(SceneCanvas.self.game.systemPan!=null && SceneCanvas.self.game.systemPan.goodsEquipPans!=null){
							// For a bag equipment, its slot comes from getEqPos, and its id is
							// then found in that slot's realEquipInBag row; an unknown equipment
							// leaves the price at 0.
							short curEquipId=SceneCanvas.self.game.systemPan.goodsEquipPans.getSelectedItemId();//获得当前装备号
							Equip curEquip=GameData.getEquip(curEquipId);
							byte equipPosIndex=-1;
							if(curEquip!=null){
								equipPosIndex=(byte)(curEquip.getEqPos()-1);//装备部位从1开始，转为数组索引则减1
							}
							if(equipPosIndex>=0){
								//获取数组索引
								int removeIndex=-1;
								for (short i = 0; GameData.realEquipInBag!=null && GameData.realEquipInBag[equipPosIndex]!=null &&
								i < GameData.realEquipInBag[equipPosIndex].length; i++) {
									if(GameData.realEquipInBag[equipPosIndex][i].id==curEquipId){
										removeIndex=i;
										break;
									}
								}
								sellMoney=GameData.realEquipInBag[equipPosIndex][removeIndex].price_Sell();
							}
						}
						String note="出售该装备将获得银两"+sellMoney+"，是否出售？";
						SceneCanvas.self.showMeg(note,(byte)1,3);
					}
				}
				//【使用】
				else if(SystemPan.viewTag==10){
					if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("使用")){
						// itemType 1 with itemRange 1 targets one role, itemType 1 otherwise
						// targets every role index in order, and itemType 2 targets one role. Any
						// other type keeps the previous targetRoleIndex while still entering view
						// 13.
						short itemNumberIndex=GameData.getItemNumberIndex(SceneCanvas.self.game.systemPan.itemPans.getSelectedItemId());
						if(itemNumberIndex>=0){
							byte itemType=GameData.itemType[itemNumberIndex];
							if(itemType==1){
								//结合itemRange判断道具的使用范围
								if(GameData.itemRange[itemNumberIndex]==1){
									SceneCanvas.self.game.systemPan.targetRoleIndex=new byte[]{SystemPan.lastUseObjectIndex};//单体
								}else {//全体
									// For a whole-party item with 3 roles, targetRoleIndex becomes
									// {0,1,2}.
									SceneCanvas.self.game.systemPan.targetRoleIndex=new byte[SystemPan.roles.length];
									for (int i = 0; i < SceneCanvas.self.game.systemPan.targetRoleIndex.length; i++) {
										SceneCanvas.self.game.systemPan.targetRoleIndex[i]=(byte)i;
									}
								}
							}
							else if(itemType==2){
								SceneCanvas.self.game.systemPan.targetRoleIndex=new byte[]{SystemPan.lastUseObjectIndex};
							}
							SystemPan.useItemChooseRoleIndex=0;
							SystemPan.viewTag=13;
						}
					}
					else if(SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("出售")){
						// The quote is the unit sell price times the held count, so the whole
						// stack is priced; a price of 0 or less shows no prompt.
						short number=SceneCanvas.self.game.systemPan.itemPans.getSelectedItemId();//获得当前道具的编号
						short itemNumberIndex=GameData.getItemNumberIndex(number);
						if(itemNumberIndex>=0){
							short sellPrice=GameData.itemSellPrice[itemNumberIndex];
							if(sellPrice>0){
								//开启加价后售价提高50%
								if(SmsPan.addSellPrice){
									// Integer division applies, so a price of 15 becomes 7+15=22
									// rather than 22.5, and the result is cast back to short.
									sellPrice=(short)(sellPrice/2+sellPrice);
								}

								//道具数量
								int count=GameData.getItemCount(number);
								String note="出售该道具将获得银两"+(sellPrice*count)+"，是否出售？";
								SceneCanvas.self.showMeg(note,(byte)1,3);
							}
						}
					}
				}
				// The popup closes after every confirm.
				SystemPan.recoverOperateListData();
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.recoverOperateListData();
			}
			//上下移动选择列表
			else if(type==1){
				SystemPan.operateChoosedIndex--;
				if(SystemPan.operateChoosedIndex<0){
					SystemPan.operateChoosedIndex=(byte)(SystemPan.operateItemArr.length-1);
				}
			}else if(type==6){
				SystemPan.operateChoosedIndex++;
				if(SystemPan.operateChoosedIndex>SystemPan.operateItemArr.length-1){
					SystemPan.operateChoosedIndex=0;
				}
			}
		}
		else if(SystemPan.viewTag==8){
			if(type==Key.LEFT_SOFT || type==8 ){
				// goodsTypeChooseIndex picks the tab: 0 items, 1 equipment, 2 special; an empty
				// list only raises an alert.
				if(SceneCanvas.self.game.systemPan.goodsTypeChooseIndex==0){
					if(SceneCanvas.self.game.systemPan.itemPans.getSize()>0){
						SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.itemPans.selectedIndex;
						SceneCanvas.self.game.systemPan.itemPans.showSelect=true;
						SystemPan.viewTag=10;
					}else{
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				}
				else if(SceneCanvas.self.game.systemPan.goodsTypeChooseIndex==1){
					if(SceneCanvas.self.game.systemPan.goodsEquipPans.getSize()>0){
						SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.goodsEquipPans.selectedIndex;
						SceneCanvas.self.game.systemPan.goodsEquipPans.showSelect=true;
						SystemPan.viewTag=9;
					}else{
						SceneCanvas.self.showAlert("包中无装备", true);
					}
				}
				else if(SceneCanvas.self.game.systemPan.goodsTypeChooseIndex==2){
					if(SceneCanvas.self.game.systemPan.specialPans.getSize()>0){
						SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.specialPans.selectedIndex;
						SceneCanvas.self.game.systemPan.specialPans.showSelect=true;
						SystemPan.viewTag=11;
					}else{
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				}
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.opState=1;
				// Back drops itemPans and goodsEquipPans and resets the tab before returning to
				// the main list; specialPans is left as it is.
				SceneCanvas.self.game.systemPan.itemPans=null;
				SceneCanvas.self.game.systemPan.goodsEquipPans=null;
				SystemPan.goodsIndex=0;
				SceneCanvas.self.game.systemPan.goodsTypeChooseIndex=0;
				SystemPan.recoverOperateListData();
				if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
					SceneCanvas.self.game.systemPan.init();
			}
			else {
				// Left and right cycle the tabs over goodsTopList through operate_Item with opType
				// 1.
				SceneCanvas.self.game.systemPan.goodsTypeChooseIndex=
					operate_Item(type,1,SceneCanvas.self.game.systemPan.goodsTopList.length,
							SceneCanvas.self.game.systemPan.goodsTypeChooseIndex);
			}
		}
		else if(SystemPan.viewTag==9){
			if(type==Key.LEFT_SOFT || type==8){
				if(SceneCanvas.self.game.systemPan.goodsEquipPans!=null && SceneCanvas.self.game.systemPan.goodsEquipPans.getSize()>0){
					// A locked cell offers the bag expansion only while equipBoxSum is below
					// equipMaxBoxSum; an id of 0 does nothing.
					short panItemId=SceneCanvas.self.game.systemPan.goodsEquipPans.getSelectedItemId();
					//正数代表该栏有道具可操作
					if(panItemId>0){
						SystemPan.operateItemArr=new String[]{"装备","出售"};
						SystemPan.operateChoosedIndex=0;
					}
					//负数代表该格尚未开启，提示扩充包裹
					else if(panItemId<0 && GameData.equipBoxSum<GameData.equipMaxBoxSum){
						SceneCanvas.self.game.externalSms(SmsPan.smsAllType[28][0],"目前包裹容量有限，开启后将使道具、装备包分别达到最大100格的容量，是否开启？",2,(byte)1,(byte)1);
					}
				}
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.goodsIndex=0;
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.goodsEquipPans.showSelect=false;
				SystemPan.viewTag=8;
				SceneCanvas.self.game.systemPan.noteText=null;
			}
			else {
				// Other keys move the list and keep goodsIndex in step with its selection.
				SceneCanvas.self.game.systemPan.goodsEquipPans.itemAction(type, true);
				SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.goodsEquipPans.selectedIndex;
				SceneCanvas.self.game.systemPan.noteText=null;
			}
		}
		else if(SystemPan.viewTag==10){
			if(type==Key.LEFT_SOFT || type==8){
				if(SceneCanvas.self.game.systemPan.itemPans != null && SceneCanvas.self.game.systemPan.itemPans.getSize()>0){
					short panItemId=SceneCanvas.self.game.systemPan.itemPans.getSelectedItemId();
					//正数代表该栏有道具可操作
					if(panItemId>0){
						short itemNumberIndex=GameData.getItemNumberIndex(panItemId);
						if(itemNumberIndex>=0){
							byte itemType=GameData.itemType[itemNumberIndex];
							// Only types 1, 2 and 5 with itemTarget 1 offer 使用; every other item
							// can only be sold.
							if(itemType==1 || itemType==2 || itemType==5){
								if(GameData.itemTarget[itemNumberIndex]==1){
									SystemPan.operateItemArr=new String[]{"使用","出售"};

								}
								else {
									SystemPan.operateItemArr=new String[]{"出售"};
								}
							}
							else {
								SystemPan.operateItemArr=new String[]{"出售"};
							}
						}
					}
					//负数代表该格尚未开启，提示扩充包裹
					else if(panItemId<0 && GameData.itemBoxSum<GameData.itemMaxBoxSum){
						SceneCanvas.self.game.externalSms(SmsPan.smsAllType[28][0],"目前包裹容量有限，开启后将使道具、装备包分别达到最大100格的容量，是否开启？",2,(byte)1,(byte)1);
					}
				}
				// The popup cursor is reset on every confirm, even when no popup was opened.
				SystemPan.operateChoosedIndex=0;
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.goodsIndex=0;
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.itemPans.showSelect=false;
				SystemPan.viewTag=8;
			}
			else {
				SceneCanvas.self.game.systemPan.itemPans.itemAction(type, true);
				SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.itemPans.selectedIndex;
			}
		}
		//【技能书】
		else if(SystemPan.viewTag==11){
			if(type==Key.LEFT_SOFT || type==8){
				// In the special list, confirm only resets the popup cursor and builds no popup.
				SystemPan.operateChoosedIndex=0;
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.goodsIndex=0;
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.specialPans.showSelect=false;
				SystemPan.viewTag=8;
			}
			else {
				SceneCanvas.self.game.systemPan.specialPans.itemAction(type, true);
				SystemPan.goodsIndex=SceneCanvas.self.game.systemPan.specialPans.selectedIndex;
			}
		}
		//【角色选择】
		else if(SystemPan.viewTag==13 || SystemPan.viewTag==12){
			if(type==Key.LEFT_SOFT || type==8){
				//使用道具
				if(SystemPan.viewTag==13){
					if(GameData.teamItems!=null){
						// getTargetOfItem returns the chosen targets as sprites. isAllowUseItem
						// returns null when use is allowed, a message to show when it is not, or
						// an empty string to refuse without a message.
						MySprite []sprites=SceneCanvas.self.game.systemPan.getTargetOfItem();
						if(sprites!=null){
							//使用道具
							int itemNum=SceneCanvas.self.game.systemPan.itemPans.getSelectedItemId();
							//首先判断当前是否可使用道具
							String isAllowNote=GameData.isAllowUseItem(sprites, itemNum);
							if(isAllowNote!=null){
								//不为空值才提示
								if(!isAllowNote.equals("")){
									SceneCanvas.self.showMeg(isAllowNote,(byte)0,0);
								}
							}
							else {
								// After use the item list is rebuilt before returning, since held
								// counts may have changed.
								GameData.useItem(sprites, itemNum,false);
								SceneCanvas.self.game.systemPan.initItemPan();
								//返回道具列表
								SceneCanvas.self.game.systemPan.returnGoodsState();
							}
						}
					}
				}
				//【装备】
				else if(SystemPan.viewTag==12){
					//首先判断当前是否可装备这个物品
					if(SceneCanvas.self.game.systemPan.isCanUseOfGoodsEquip()){
						//穿上
						SceneCanvas.self.game.systemPan.replaceGoodsEquip();
						SceneCanvas.self.game.systemPan.returnGoodsState();
					}
					else if(SmsPan.force_use_equip>0){
						String note="等级不够，是否强制使用该装备？（还可强制使用"+SmsPan.force_use_equip+"次）";
						SceneCanvas.self.showMeg(note,(byte)1,4);
					}
					else {
						String note="等级不够，还请大侠多多练级！";
						SceneCanvas.self.showMeg(note,(byte)0,0);
					}
				}
			}
			else if(type==Key.RIGHT_SOFT){
				SceneCanvas.self.game.systemPan.returnGoodsState();
			}
			//按*、#键，切换目标角色
			else if(type==42 || type==35){
				// With a single target, * and # move that target role itself with wrap-around.
				// With several targets they move useItemChooseRoleIndex, which stops at the ends
				// instead of wrapping.
				if(SceneCanvas.self.game.systemPan.targetRoleIndex!=null && SceneCanvas.self.game.systemPan.targetRoleIndex.length==1){
					//一个角色可以选择
					if(type==42){
						if(SceneCanvas.self.game.systemPan.targetRoleIndex[0]>0){
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]--;
						}
						else {
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]=(byte)(SystemPan.roles.length - 1);
						}
					}
					else {
						if(SceneCanvas.self.game.systemPan.targetRoleIndex[0]<SystemPan.roles.length - 1){
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]++;
						}
						else {
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]=0;
						}
					}
				}
				else {
					//正在对人物进行操作
					if(type==42){
						if(SystemPan.useItemChooseRoleIndex>0){
							SystemPan.useItemChooseRoleIndex--;
						}
					}
					else {
						if(SystemPan.useItemChooseRoleIndex<SceneCanvas.self.game.systemPan.targetRoleIndex.length - 1){
							SystemPan.useItemChooseRoleIndex++;
						}
					}
				}
				// The suit note is cleared after any target change so it is rebuilt for the new
				// role.
				SceneCanvas.self.game.systemPan.suitEquipNoteText=null;
			}
		}
	}
	/**
	 * 任务清单
	 * @param taskTypeCount 为1时可切换任务类型
	 */
	private static void logicOfSuccess(int type,int taskTypeCount){
		// View 24 lists tasks in taskPan; any other viewTag is treated as the detail view that
		// pages infoText.
		if(SystemPan.viewTag==24){
			//【详细】
			if(type==Key.LEFT_SOFT || type==8){
				// The detail view opens only when taskPan exists; otherwise an alert says there
				// are no tasks.
				if(SceneCanvas.self.game.systemPan.taskPan != null){
					SystemPan.viewTag=25;
				}
				else {
					SceneCanvas.self.showAlert("无任务", true);
				}
			}
			//返回
			else if(type==Key.RIGHT_SOFT){
				SystemPan.opState=1;
				SystemPan.infoText=null;
				if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
					SceneCanvas.self.game.systemPan.init();
			}
			//上下按键，移动列表
			else if(type==1 || type==6){
				if(SceneCanvas.self.game.systemPan.taskPan != null){
					SceneCanvas.self.game.systemPan.taskPan.itemAction(type,true);
				}
				SystemPan.infoText=null;
			}
			else {
				// Only the call made with taskTypeCount 1 cycles taskTypeIndex over 3 types with
				// left and right, and it then rebuilds taskPan.
				if(taskTypeCount==1){
					SystemPan.taskTypeIndex=operate_Item(type,1,3,SystemPan.taskTypeIndex);
					SceneCanvas.self.game.systemPan.initTaskPan(1);
					SystemPan.infoText=null;
				}
			}
		}
		//【信息】
		else {
			if(type==Key.RIGHT_SOFT){
				SystemPan.viewTag=24;
			}
			else if(type==1 || type==6){
				SystemPan.infoText.upDownByPage(type);
			}
		}
	}

	private static void logicOfNadis(int type){
		// View 22 moves a cursor over Nadis.opTable as the skill map does, and view 23 checks the
		// selected meridian and prompts to upgrade it; back from 22 returns to the status screen
		// (opState 2), not the main list.
		MyTools.updataOffSet();
		if(SystemPan.viewTag==22){
			if(type==Key.LEFT_SOFT || type==8){
				SystemPan.infoText=null;
				SystemPan.viewTag=23;
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.opState=2;
				SystemPan.scrollNoteText=null;
				if(SceneCanvas.self.game.eventManager.isEventEnterSystemPan)
					SceneCanvas.self.game.systemPan.init();
			}
			//【上下左右键】切换经脉或穴位
			else if(type==1 || type==6 || type==2 || type==5){
				SystemPan.scrollNoteText=null;
				// The next meridian or acupoint number comes from Nadis.opTable, looked up from
				// the current number and the direction key.
				SceneCanvas.self.game.systemPan.curChoosedNadisNumber=
					MyTools.getNextStateByAct(Nadis.opTable,SceneCanvas.self.game.systemPan.curChoosedNadisNumber,type);
			}
		}
		else if(SystemPan.viewTag==23){
			if(type==Key.LEFT_SOFT || type==8){
				//判断当前经脉和穴位的打通情况,进行升级提示

				//获取要操作的经脉的index
				byte curChoosedNadisIndex = Nadis.getCurOperateNaIndex(SystemPan.roles[SystemPan.roleIndex],SceneCanvas.self.game.systemPan.curChoosedNadisNumber);
				//索引小于0说明没有找到
				if(curChoosedNadisIndex>=0){
					byte showType=0;
					byte msgOperateType=0;
					StringBuffer noteBf=new StringBuffer();
					//判断是否满足打通条件
					if(!SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].isReachToRequire(SystemPan.roles[SystemPan.roleIndex])){
						String note="该脉或穴位有打通条件，是否使用灵石开启“淬炼经脉”（取消所有经脉或穴位的打通条件，同时使等级上限翻倍，只需开启1次）？";
						SceneCanvas.self.game.externalSms(SmsPan.smsAllType[25][0],note,120,(byte)1,(byte)3);
						SystemPan.infoText=null;
						SystemPan.scrollNoteText=null;
					}
					//满足打通条件，判断是否到达等级上限
					else {
						//升级所需修为为0时，该脉是自动升级的
						short lvUpXiuWei=SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].xiuWeiOfLevelup;
						// Only a positive cost can be paid with STATUS_latent; otherwise the
						// explanatory notice is shown.
						if(lvUpXiuWei>0){
							if(!SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].isReachLevelMax()){
								// Levelling up needs STATUS_latent, which is named by
								// PR_NAME[11], to be at least the required amount.
								int curXiuWei=SystemPan.roles[SystemPan.roleIndex].statusData[MySprite.STATUS_latent];
								// For example, a cost of 30 with 45 held prompts with operate type
								// 13, while 20 held gives a shortage text quoting both numbers.
								if(curXiuWei>=lvUpXiuWei){
									noteBf.append("升级该脉或穴位需"+MySprite.PR_NAME[11]+lvUpXiuWei+"点，是否升级？");
									showType=1;
									msgOperateType=13;
								}
								else {
									noteBf.append("抱歉，当前"+MySprite.PR_NAME[11]+"不够（当前"+MySprite.PR_NAME[11]+curXiuWei+"点），需"+lvUpXiuWei+"点"+MySprite.PR_NAME[11]+"才能升级（"+MySprite.PR_NAME[11]+"通过提高人物等级来获得）！");
									showType=0;
								}
							}
							else {
								//未开启淬炼经脉时，提示开启以使等级上限翻倍
								if(!SmsPan.nadisMaxLvDoubleUp){
									String note="该脉或穴位达到它的等级上限"+SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].getNaidsMaxLevel()+"级了，是否使用灵石开启“淬炼经脉”（取消所有经脉或穴位的打通条件，同时使等级上限翻倍，只需开启1次）？";
									SceneCanvas.self.game.externalSms(SmsPan.smsAllType[26][0],note,120,(byte)1,(byte)3);
									SystemPan.scrollNoteText=null;
									return;
								}
								noteBf.append("抱歉，该脉或穴位达到它的等级上限"+SystemPan.roles[SystemPan.roleIndex].nadis[curChoosedNadisIndex].getNaidsMaxLevel()+"级了，无法继续升级！");
								showType=0;
							}
						}
						else {
							noteBf.append("提示：该脉是自动升级的（其等级为此脉所有穴位等级的和），无需消耗"+MySprite.PR_NAME[11]+"来升级！");
							showType=0;
						}
						SceneCanvas.self.showMeg(noteBf.toString(),showType,msgOperateType);
					}
				}
			}
			else if(type==Key.RIGHT_SOFT){
				SystemPan.viewTag=22;
				SystemPan.infoText=null;
			}
			else if(type==1 || type==6){
				// In this view the detail text scrolls by pixel, where other views page it.
				SystemPan.infoText.upDownByPixel(type);
			}
		}
	}

	/**通用选择逻辑*/
	public static byte operate_Item(int type,int opType,int containerCount,byte curChoosedIndex){
		//移动列表
		//上移
		if((type==42 && opType==2) || (type==2 && opType==1) || (type==1 && opType==3)){
			// opType picks which keys step the index: 2 uses * and #, 1 uses left and right (2 and
			// 5), and 3 uses up and down (1 and 6); any other combination returns the index
			// unchanged. Stepping back from 0 wraps to containerCount-1; for example, 0 with a
			// count of 3 gives 2.
			curChoosedIndex--;
			if(curChoosedIndex<0){
				curChoosedIndex=(byte)(containerCount-1);
			}
		}
		//下移
		else if((type==35 && opType==2) || (type==5 && opType==1) || (type==6 && opType==3)){
			// Stepping past the last index wraps to 0; for example, 2 with a count of 3 gives 0.
			curChoosedIndex++;
			if(curChoosedIndex>containerCount-1){
				curChoosedIndex=0;
			}
		}
		// The parameter is a local copy, so callers must store the returned value for the move to
		// take effect.
		return curChoosedIndex;
	}
}
