/*
 * Loads a tab-separated task table once into parallel static arrays that share one row index, and
 * offers static lookups of a task's accept conditions, complete conditions and awards by task
 * number. Task instances hold the per-game state of a task the player has: its state, kill counts
 * and fields copied from its row. A task usually goes from isAllowAccept to addTask, which puts it
 * in GameData.tasks as in progress; updataKillEnemyAmount counts kills, and isComplete tests the
 * conditions. finishedTask or completeSuccess then hands out awards through award and records the
 * number in finishedTaskNums. save and load write and read GameData.tasks and finishedTaskNums in
 * a fixed order, and clearData drops every table so the next lookup reloads it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class Task {
	/**
	 * Parallel to numbers: entry i of every table here belongs to the task whose number is
	 * numbers[i].
	 */
	private static String[] notes, names;
	/**
	 * Task numbers in file order; null until readInitData runs, and readInitData treats null as
	 * "not loaded yet".
	 */
	static short[] numbers;
	/**
	 * Per row, column 4 split on ","; element 0 is the task type, and element 1, when present, is
	 * the id of the sprite that gives the task.
	 */
	static short[][] types;
	/**
	 * Per row, rows of {type, value, ...} split from "a,b|c,d" text; a row stays null when its
	 * column was "-1" or "0".
	 */
	private static short[][][] acceptConditions, completeConditions, awards;
	static Image[] taskImg;//N个任务状态图片(感叹号,问号)
	static Image arrow05;//向右的箭头，用于显示数值变化
	static final byte 
	TASK_MAIN = 1,//主线
	TASK_COMMAN = 2,//委托
	TASK_zunHao = 3,//尊号
	TASK_shiJi = 4,//事迹
	TASK_zhenBao = 5,//珍宝
	STATE_WAIT = 0,//待接取
	STATE_DOING = 1,//进行中
	STATE_Complete = 2;//已完成 
	
	static short typeNum = 2;
	/**
	 * Taken from Equip.getMaxId when the instance is built.
	 */
	private int id = Equip.getMaxId();
	byte type, state = STATE_WAIT;
	short number;
	String name;

	private short npcID;

	private String note;
	
	/**
	 * Rows of {enemy number, kills so far}, grown by updataKillEnemyAmount and compared with kill
	 * conditions in isComplete.
	 */
	private short[][] curKilledEnemy;//当前已杀死的敌人
	private boolean isLoop;//是否为循环任务
	
	/**
	 * Numbers of tasks handed in; checked by checkCompleteTask and summed by addValueOfSuccess,
	 * and written by save.
	 */
	static short[] finishedTaskNums;
	
	/**
	 * Builds a task from its table row; the state stays STATE_WAIT until a caller sets it.
	 */
	public Task(int num) {
		this.number = (short)num;
		this.init();
	}
	
	//初始化
	private void init() {
		// Makes sure the tables are loaded before the row lookup; for an unknown number name and
		// note stay null and type stays 0.
		readInitData();
		//查找任务数据
		short numIndex = getTaskNumberIndex(this.number);
		if(numIndex >= 0){
			this.name = names[numIndex];
			this.note = notes[numIndex];
			this.type = (byte) types[numIndex][0];
			// The npc id column is optional, so npcID stays 0 when the type cell holds only one
			// value.
			if(types[numIndex].length >= 2){
				this.npcID = types[numIndex][1];
			}
		}
	}
	
	//读取任务数据
	public static void readInitData(){
		// Loads only once; clearData resets numbers to null so a later call parses the file again.
		if(numbers == null){
			String data = Tools.readUTFFile("/bin/task.txt");
			// Takes the lines between "task:" and "end" and splits each on tabs, giving one string
			// array of columns per task.
			String[][] arr = Tools.getStrLineArrEx2(data, "task:", "end", null, "\t");
			// The three condition tables are sized to the row count up front, so index i here
			// matches index i in the arrays grown below.
			if(arr != null){
				acceptConditions = new short[arr.length][][];
				completeConditions = new short[arr.length][][];
				awards = new short[arr.length][][];
			}
			for(short i=0;arr!=null&&i<arr.length;i++){
				//1,任务编号\t2,名字\t3,说明\t4,类型[主线任务1,委托任务2]\t5,接取条件\t6,完成条件\t7,奖励
				numbers = Tools.addToShortArr(numbers, Tools.str2short(arr[i][0]));
				names = Tools.addToStrArr(names, arr[i][1]);
				notes = Tools.addToStrArr(notes, arr[i][2]);
				types = Tools.addToShortArr2(types, Tools.splitStrToShortArr(arr[i][3], ","));
				//................各种接取条件(类型,条件数值),类型[道具1,装备2,队员3,前置任务4,角色等级5,前置事件6]
				if(!arr[i][4].equals("-1") && !arr[i][4].equals("0")){
					// For example "1,7,2|3,12" becomes {{1,7,2},{3,12}}: an item-7 need of 2 and a
					// team-member-12 need.
					acceptConditions[i] = MyTools.splitStrToShortArr2(arr[i][4], "|", ",");
				}
				//.................完成条件(类型,条件数值),类型[杀敌1,道具2,装备3,角色等级4,金钱5,完成事件6,阅历8]
				if(!arr[i][5].equals("-1") && !arr[i][5].equals("0")){
					completeConditions[i] = MyTools.splitStrToShortArr2(arr[i][5], "|", ",");
				}
				//................奖励(类型,数值),类型[经验1,银两2,道具3,装备4,招式5,阅历7,其余为各项加成]
				if(!arr[i][6].equals("-1") && !arr[i][6].equals("0")){
					awards[i] = MyTools.splitStrToShortArr2(arr[i][6], "|", ",");
				}
			}
		}
	}
	
	//获得任务编号的数组索引
	public static short getTaskNumberIndex(int number){
		// Linear search over numbers; a number of zero or less skips the loop and returns -1, as
		// does a number not in the table.
		short index = -1;
		if(numbers == null){
			// Lazy load, so any lookup by number works before readInitData has been called
			// directly.
			readInitData();
		}
		for(short i=0;number > 0 && numbers!=null&&i<numbers.length;i++){
			if(numbers[i] == number){
				index = i;
				break;
			}
		}
		return index;
	}
	
	//(获取指定类型的接受条件的数组{一维数组},条件类型,条件数值);如果不存在该条件,则返回null;
	public static short[] getAcceptConditions_Arr(int number, int conditionsType){
		// Keeps only the first value of each matching condition; for the row
		// {{3,12},{3,15},{1,7,2}} and type 3 the result is {12,15}, and with no match it stays
		// null.
		short[] conditions_Arr = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			conditions_Arr = null;
			if(acceptConditions != null && numIndex < acceptConditions.length && acceptConditions[numIndex] != null){
				short[][] arr = acceptConditions[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == conditionsType){
						conditions_Arr = Tools.addToShortArr(conditions_Arr, arr[i][1]);
					}
				}
			}
		}
		return conditions_Arr;
	}
	
	//(获得二维数组类型的接受条件数组{二维数组},条件类型{1为道具,2为装备},条件数值)
	public static short[][] getAcceptConditions_Arr2(int number, int conditionsType){
		// Keeps value and amount of each matching condition; for {{1,7,2},{1,9,1}} and type 1 the
		// result is {{7,2},{9,1}}. It reads arr[i][2], so every matching row must have at least
		// three entries.
		short[][] conditions_Arr2 = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			conditions_Arr2 = null;
			if(acceptConditions != null && numIndex < acceptConditions.length && acceptConditions[numIndex] != null){
				short[][] arr = acceptConditions[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == conditionsType){
						conditions_Arr2 = Tools.addToShortArr2(conditions_Arr2, new short[]{arr[i][1], arr[i][2]});
					}
				}
			}
		}
		return conditions_Arr2;
	}
	
	//(返回完成事件{含义：即为完成这些事件后，该任务才会完成})
	public static short[] getCompleteConditions_finishedEvent(int number){
		// Type 6 complete conditions list events that must all be finished; their event ids are
		// gathered in row order.
		short[] finishedEvent = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			finishedEvent = null;
			if(completeConditions != null && numIndex < completeConditions.length && completeConditions[numIndex] != null){
				short[][] arr = completeConditions[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					if((byte) arr[i][0] == 6){
						finishedEvent = Tools.addToShortArr(finishedEvent, arr[i][1]);
					}
				}
			}
		}
		return finishedEvent;
	}
	
	//(获取指定类型的完成条件的数值;如果不存在该条件,则返回0;)
	public static int getCompleteConditions_ValueTo(int number, int conditionsType){
		// With several rows of the same type the last one wins, and 0 means the task has no such
		// condition.
		int valueTo = 0;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			if(completeConditions != null && numIndex < completeConditions.length && completeConditions[numIndex] != null){
				short[][] arr = completeConditions[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == conditionsType){
						valueTo = arr[i][1];
					}
				}
			}
		}
		return valueTo;
	}
	
	//(获得二维数组类型的完成条件数组{二维数组},条件类型,条件数值)
	public static short[][] getCompleteConditions_Arr2(int number, int conditionsType){
		// Same shape as getAcceptConditions_Arr2 but for complete conditions; isComplete and
		// updataKillEnemyAmount read kill targets as {enemy number, count} from it.
		short[][] conditionsArr2 = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			conditionsArr2 = null;
			if(completeConditions != null && completeConditions[numIndex] != null){
				short[][] arr = completeConditions[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == conditionsType){
						conditionsArr2 = Tools.addToShortArr2(conditionsArr2, new short[]{arr[i][1], arr[i][2]});
					}
				}
			}
		}
		return conditionsArr2;
	}
	
	//(获得经验奖励)
	public static short[] getAwards_awardExp(int number){
		// Returns the type-1 row without its type column, so "1,100,3,5" gives {100,3,5}: the
		// experience first, then target role ids; with several type-1 rows the last one wins.
		short[] awardExp = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			awardExp = null;
			if(awards != null && numIndex < awards.length && awards[numIndex] != null){
				short[][] arr = awards[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					if((byte) arr[i][0] == 1){
						awardExp = Tools.removeOneFromShortArr(arr[i], 0);
					}
				}
			}
		}
		return awardExp;
	}
	
	//(获取指定类型的奖励物品组{二维数组},物品类型{1经验,2银两,3道具,4装备,5招式},物品编号/添加值)
	public static short[][] getAwards_awardArr2(int number, int awardType){
		// Gathers every row of the given type as one entry, so several item or equipment awards of
		// one task stay separate.
		short[][] awardArr2 = null;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			awardArr2 = null;
			if(awards != null && numIndex < awards.length && awards[numIndex] != null){
				short[][] arr = awards[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == awardType){
						// Every value after the type, e.g. an equipment's number, count and style.
						short[] award = new short[arr[i].length - 1];
						System.arraycopy(arr[i], 1, award, 0, award.length);
						awardArr2 = Tools.addToShortArr2(awardArr2, award);
					}
				}
			}
		}
		return awardArr2;
	}
	
	//(获取指定类型的完成奖励的数值;如果不存在该奖励,则返回0;)
	public static int getAwards_addValue(int number, int awardType){
		// Single-value awards such as money or stat bonuses; the last row of the type wins and 0
		// means none.
		int addValue = 0;
		//查找任务数据
		short numIndex = getTaskNumberIndex(number);
		if(numIndex >= 0){
			if(awards != null && numIndex < awards.length && awards[numIndex] != null){
				short[][] arr = awards[numIndex];
				for(short i=0;arr!=null&&i<arr.length;i++){
					byte type = (byte) arr[i][0];
					if(type == awardType){
						addValue = arr[i][1];
					}
				}
			}
		}
		return addValue;
	}
	
	//任务是否完成
	public boolean isComplete(){
		// A task already marked STATE_Complete counts as done without any check; otherwise each
		// condition group below must pass, and the first failure returns false.
		boolean isOver = false;
		if(this.state == STATE_Complete){
			isOver = true;
		} else {
			short numIndex = getTaskNumberIndex(this.number);
			if(numIndex < 0){
				isOver = false;//提示数据错误
			} else {
				// A task whose row has no complete conditions is never reported done by this
				// check; only an explicit STATE_Complete marks it.
				if(completeConditions == null || completeConditions[numIndex] == null){
					isOver = false;//提示数据错误
				} else {
					short[][] conditionsArr2 = getCompleteConditions_Arr2(this.number, 1);//杀敌
					if(conditionsArr2 != null){
						for(byte k=0;k<conditionsArr2.length;k++){
							short enemyNum = conditionsArr2[k][0];
							// Without a row for this enemy the player has killed none of it, so
							// the condition fails; curKilledEnemy may be null, which findNumber
							// returns as -1.
							short findIndex = this.findNumber(this.curKilledEnemy, (byte)0, enemyNum);
							if(findIndex < 0){
								return false;
							} else {
								if(this.curKilledEnemy[findIndex][1] < conditionsArr2[k][1]){
									return false;
								}
							}
						}
					}
					conditionsArr2 = getCompleteConditions_Arr2(this.number, 2);//道具
					if(conditionsArr2 != null){
						for(byte k=0;k<conditionsArr2.length;k++){
							// Items and equipment are only counted, never taken away, when
							// checking.
							int count = GameData.getItemCount(conditionsArr2[k][0]);
							if(count < conditionsArr2[k][1]){
								return false;
							}
						}
					}
					conditionsArr2 = getCompleteConditions_Arr2(this.number, 3);//装备
					if(conditionsArr2 != null){
						for(byte k=0;k<conditionsArr2.length;k++){
							int count = GameData.getEquipCount(conditionsArr2[k][0]);
							if(count < conditionsArr2[k][1]){
								return false;
							}
						}
					}
					conditionsArr2 = getCompleteConditions_Arr2(this.number, 4);//角色等级
					if(conditionsArr2 != null){
						for(byte k=0;k<conditionsArr2.length;k++){
							short roleID = conditionsArr2[k][0];
							boolean ishave = false;
							short curLevel = 0;
							// Role levels come from GameData.roleDatas; a required role missing
							// from that list fails the condition even when the level would be 0.
							for(byte i=0;GameData.roleDatas!=null&&i<GameData.roleDatas.length;i++){
								if(GameData.roleDatas[i].id == roleID){
									ishave = true;
									curLevel = (short) GameData.roleDatas[i].statusData[MySprite.STATUS_LV];
									break;
								}
							}
							if(!ishave){//包括在角色栏中没有要条件的角色则为false;
								return false;
							} else {
								if(curLevel < conditionsArr2[k][1]){
									return false;
								}
							}
						}
					}
					int conditionsValueTo = getCompleteConditions_ValueTo(this.number, 5);//金钱
					// Money and experience use a value of 0 to mean "no condition", so only
					// positive targets are compared.
					if(conditionsValueTo > 0 && GameData.money < conditionsValueTo){
						return false;
					} else {
						short[] finishedEvent = getCompleteConditions_finishedEvent(this.number);//是否完成事件
						if(finishedEvent != null){
							for(byte k=0;k<finishedEvent.length;k++){
								if(!Tools.intArrContain(GameData.finishedEvent, finishedEvent[k])){
									return false;
								}
							}
						}
						int experienceValueTo = getCompleteConditions_ValueTo(this.number, 8);//阅历
						if(experienceValueTo > 0 && GameData.experienceValue < experienceValueTo){
							return false;
						} else {
							isOver = true;
						}
					}
				}
			}
		}
		return isOver;
	}

	//给予任务奖励
	private void award(){
		// Does nothing for a task with no award row; otherwise it both grants each award and
		// builds one message listing them.
		if(this.isHaveAward()){
			StringBuffer bf = new StringBuffer();
			// Type decides the message heading and the Message.type_specialAv value that is set
			// with it.
			if(this.type == Task.TASK_zunHao){
				bf.append("获得尊号“<1>"+this.name+"</>”");
				Message.type_specialAv = 1;
			} else if(this.type == Task.TASK_shiJi){
				bf.append("完成事迹“<1>"+this.name+"</>”");
				Message.type_specialAv = 3;
			} else if(this.type == Task.TASK_zhenBao){
				bf.append("发现珍宝“<1>"+this.name+"</>”");
				Message.type_specialAv = 2;
			} else {
				bf.append("完成任务“<1>"+this.name+"</>”");
				Message.type_specialAv = 4;
			}
			// Each granted award adds a piece ending in "，"; the last one is turned into "|"
			// before the message is shown.
			bf.append("，奖励：|");
			int awardAddValue = 0;
			awardAddValue = Task.getAwards_addValue(this.number, 2);//银两
			if(awardAddValue > 0) {
				GameData.addMoney(awardAddValue);
				bf.append("银两<1>"+awardAddValue+"</>，");
			}
			//............道具(物品类型{3道具},该物品编号，该物品数量)..........
			short[][] awardArr = Task.getAwards_awardArr2(this.number, 3);
			if(awardArr != null){
				short itemNumberIndex;
				for(byte i=0;i<awardArr.length;i++){
					itemNumberIndex = GameData.getItemNumberIndex(awardArr[i][0]);
					if(itemNumberIndex >= 0){
						bf.append("<1>"+GameData.itemLib[itemNumberIndex]+awardArr[i][1]+"个</>，");
						GameData.addItem(awardArr[i][0], awardArr[i][1]);
					}
				}
			}
			//...........装备(物品类型{4装备},该装备编号，该装备数量，以及该装备的式样).............
			awardArr = Task.getAwards_awardArr2(this.number, 4);
			if(awardArr != null){
				short equipNumberIndex;
				for(byte i=0;i<awardArr.length;i++){
					equipNumberIndex = Equip.getEqNumberIndex(awardArr[i][0]);
					if(equipNumberIndex >= 0){
						//装备式样(该装备式样编号{-1为随机物品样式})
						bf.append("<1>"+Equip.eqNameArr[equipNumberIndex]+awardArr[i][1]+"件</>，");
						// Equipment is added one piece at a time, count taken from awardArr[i][1];
						// a third value selects the style, otherwise -1 is passed.
						for(byte j=0;j<awardArr[i][1];j++){
							if(awardArr[i].length >= 3){
								//增加装备(装备编号,装备式样)
								GameData.addEquipToBag(awardArr[i][0], awardArr[i][2]);
							} else {
								//增加装备(装备编号)
								GameData.addEquipToBag(awardArr[i][0], -1);
							}
						}
					}
				}
			}
			//...........招式(物品类型{5招式},角色ID，该招式编号).............
			awardArr = Task.getAwards_awardArr2(this.number, 5);
			if(awardArr != null){
				short skNumberIndex;
				for(byte i=0;i<awardArr.length;i++){
					//招式奖励(增加角色ID，增加招式编号)
					short roleId = awardArr[i][0];
					// A skill award goes only to a role now in the team; otherwise it is silently
					// skipped.
					MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleId);
					if(role != null){
						byte skillID = (byte) awardArr[i][1];
						GameData.addSkill(role, skillID);
						skNumberIndex = Skill.getSkNumberIndex(skillID);
						if(skNumberIndex >= 0){
							bf.append("<1>"+role.name+"</>学到技能<1>"+Skill.skNameArr[skNumberIndex]+"</>，");
						}
					}
				}
			}
			//...........经验奖励(物品类型{1经验},经验值，其后为指定角色ID；无指定角色则奖励参战队员)
			short[] awardExp = Task.getAwards_awardExp(this.number);
			// With role ids after the experience value only those roles gain it; without them
			// every team member with battleRole set does.
			if(awardExp != null && awardExp[0] > 0){
				if(awardExp.length > 1){
					for(byte i=1;i<awardExp.length;i++){
						RoleData roledata = GameData.getRoleDataById(awardExp[i]);
						if(roledata != null){
							roledata.statusData[MySprite.STATUS_EXP] += awardExp[0];
							short lvUpBeforeLV = (short) roledata.statusData[MySprite.STATUS_LV];
							// Level-up loop: with 90 exp, +50 gives 140; if next-level exp is 100,
							// level goes up by one, exp drops to 40 and the next threshold comes
							// from Battle.getNextExp for the new level; it repeats while exp still
							// reaches the threshold.
							while(roledata.statusData[MySprite.STATUS_EXP] >= roledata.statusData[MySprite.STATUS_NEXTEXP]){
								roledata.statusData[MySprite.STATUS_LV]++;
								GameData.addScore(1, 1);
								roledata.statusData[MySprite.STATUS_EXP] -= roledata.statusData[MySprite.STATUS_NEXTEXP];
								roledata.statusData[MySprite.STATUS_NEXTEXP] = Battle.getNextExp(roledata.statusData[MySprite.STATUS_LV]);
							}
							short roleNumberIndex = GameData.getRoleNumberIndex(roledata.id);
							String roleName = "";
							if(roleNumberIndex >= 0){
								roleName = GameData.roleNames[roleNumberIndex];
							}
							bf.append("<1>"+roleName+"</>+经验<1>"+awardExp[0]+"</>|");
							// The number of levels gained, so roleUpDate can multiply the
							// per-level stat gains by it.
							byte vary = (byte)(roledata.statusData[MySprite.STATUS_LV]-lvUpBeforeLV);
							bf.append(Task.roleUpDate(roledata ,roleName, vary));
							// Writes the changed RoleData back to the team member data.
							GameData.updateTeamMemberData(new RoleData[]{roledata});
						}
					}
				} else {
					for(byte i=0;GameData.teamRoles!=null&&i<GameData.teamRoles.length;i++){
						MySprite role = GameData.teamRoles[i];
						if(role != null && role.battleRole){//只有参与过战斗的队员才有经验奖
							//==================升级===================
							role.statusData[MySprite.STATUS_EXP]+=awardExp[0];
							short lvUpBeforeLV = (short) role.statusData[MySprite.STATUS_LV];
							while(role.statusData[MySprite.STATUS_EXP]>=role.statusData[MySprite.STATUS_NEXTEXP]){
								role.statusData[MySprite.STATUS_LV]++;
								GameData.addScore(1, 1);
								role.statusData[MySprite.STATUS_EXP]-=role.statusData[MySprite.STATUS_NEXTEXP];
								role.statusData[MySprite.STATUS_NEXTEXP]=Battle.getNextExp(role.statusData[MySprite.STATUS_LV]);
							}
							bf.append("<1>"+role.name+"</>+经验<1>"+awardExp[0]+"</>|");
							byte vary = (byte)(role.statusData[MySprite.STATUS_LV]-lvUpBeforeLV);
							bf.append(Task.roleUpDate3(role ,vary, null, 1));
						}
					}
					// After raising sprite stats, copies the team's values back into the stored
					// role data.
					GameData.updateRoleData(GameData.teamRoles);
				}
			}

			//...........阅历
			awardAddValue = Task.getAwards_addValue(this.number, 7);
			if(awardAddValue > 0) {
				GameData.experienceValue += awardAddValue;
				bf.append("阅历<1>+"+awardAddValue+"</>，");
			}
			//...........生命、法力上限
			awardAddValue = Task.getAwards_addValue(this.number, 8);
			if(awardAddValue > 0){
				bf.append("生命上限<1>+"+awardAddValue+"</>，");
			}
			awardAddValue = Task.getAwards_addValue(this.number, 9);
			if(awardAddValue > 0){
				bf.append("法力上限<1>+"+awardAddValue+"</>，");
			}
			awardAddValue = Task.getAwards_addValue(this.number, 10);
			if(awardAddValue > 0){
				bf.append("生命、法力上限<1>+"+awardAddValue+"</>，");
			}
			//...........基础攻防.............
			awardAddValue = Task.getAwards_addValue(this.number, 11);
			if(awardAddValue > 0){
				bf.append("基础攻击<1>+"+awardAddValue+"</>，");
			}
			awardAddValue = Task.getAwards_addValue(this.number, 12);
			if(awardAddValue > 0){
				bf.append("基础防御<1>+"+awardAddValue+"</>，");
			}
			//...........战斗胜利获得经验百分数(数值+如果为8，则战斗胜利获得经验+8%).............
			awardAddValue = Task.getAwards_addValue(this.number, 13);
			if(awardAddValue > 0){
				bf.append("战斗胜利获得经验<1>+"+awardAddValue+"%</>，");
			}
			//...........战斗胜利回复生命法力(数值为8，则战斗胜利获得回复8生命和8法力).............
			awardAddValue = Task.getAwards_addValue(this.number, 14);
			if(awardAddValue > 0){
				bf.append("战斗胜利回复生命法力<1>"+awardAddValue+"</>，");
			}
			//...........战斗胜利获得金钱百分数(数值+如果为8，则战斗胜利获得金钱+8%).............
			awardAddValue = Task.getAwards_addValue(this.number, 15);
			if(awardAddValue > 0){
				bf.append("战斗胜利获得银两<1>+"+awardAddValue+"%</>");
			}
			// Replaces the trailing "，" with "|", so the message ends in the same separator used
			// between lines above.
			if(bf.length() > 0 && bf.toString().charAt(bf.toString().length()-1) == '，'){
				bf.deleteCharAt(bf.toString().length()-1);
				bf.append("|");
			}
			SceneCanvas.self.showMeg(bf.toString(), Message.SHOW_INFO, Message.OPERATE_EVENT_NOTE);
		}
	}

	//是否有奖励
	public boolean isHaveAward(){
		// True when the task row has any award entry, even one of a type award does not list.
		boolean isHave = false;
		short numIndex = getTaskNumberIndex(this.number);
		if(numIndex >= 0){
			if(awards != null && awards[numIndex] != null){
				isHave = true;
			}
		}
		return isHave;
	}
	
	//任务是否允许接取
	public static boolean isAllowAccept(int taskNum){
		boolean isAllow = false;
		// Loads the tables first so the checks below find the row; an unknown task number is never
		// allowed.
		Task.readInitData();
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			short[][] conditions_Arr2 = Task.getAcceptConditions_Arr2(taskNum, 1);//道具
			if(conditions_Arr2 != null){
				for(byte k=0;k<conditions_Arr2.length;k++){
					int count = GameData.getItemCount(conditions_Arr2[k][0]);
					if(count < conditions_Arr2[k][1]){
						// isAllow is still false here, so each early return means "not allowed" as
						// soon as one condition fails.
						return isAllow;
					}
				}
			}
			conditions_Arr2 = Task.getAcceptConditions_Arr2(taskNum, 2);//装备
			if(conditions_Arr2 != null){
				for(byte k=0;k<conditions_Arr2.length;k++){
					int count = GameData.getEquipCount(conditions_Arr2[k][0]);
					if(count < conditions_Arr2[k][1]){
						return isAllow;
					}
				}
			}
			// Type 3 lists role ids that must all be in the current team.
			short[] conditions_Arr = Task.getAcceptConditions_Arr(taskNum, 3);//需要在队的角色
			if(conditions_Arr != null){
				for(byte k=0;k<conditions_Arr.length;k++){
					short roleID = conditions_Arr[k];//判断角色是否在队
					if(SceneCanvas.self.game.getTeamMemberRole(roleID) == null){
						return isAllow;
					}
				}
			}
			conditions_Arr = Task.getAcceptConditions_Arr(taskNum, 4);//前置任务是否完成
			if(conditions_Arr != null){
				for(byte k=0;k<conditions_Arr.length;k++){
					// A prerequisite counts as met either when handed in or when the player holds
					// it and its conditions are already met, as checkCompleteTask does.
					if(!Task.checkCompleteTask(conditions_Arr[k])){
						return isAllow;
					}
				}
			}
			conditions_Arr2 = Task.getAcceptConditions_Arr2(taskNum, 5);//角色等级
			if(conditions_Arr2 != null){
				for(byte k=0;k<conditions_Arr2.length;k++){
					short roleID = conditions_Arr2[k][0];
					boolean ishave = false;
					short curLevel = 0;
					for(byte i=0;GameData.roleDatas!=null&&i<GameData.roleDatas.length;i++){
						if(GameData.roleDatas[i].id == roleID){
							ishave = true;
							curLevel = (short) GameData.roleDatas[i].statusData[MySprite.STATUS_LV];
							break;
						}
					}
					if(!ishave){//包括在角色栏中没有要条件的角色则为false;
						return isAllow;
					} else {
						if(curLevel < conditions_Arr2[k][1]){
							return isAllow;
						}
					}
				}
			}
			conditions_Arr = Task.getAcceptConditions_Arr(taskNum, 6);//需要完成的事件
			if(conditions_Arr != null){
				for(byte k=0;k<conditions_Arr.length;k++){
					if(!Tools.intArrContain(GameData.finishedEvent, conditions_Arr[k])){
						return isAllow;
					}
				}
			}
			// Reached only when every present condition group passed; groups the task does not
			// have are skipped.
			isAllow = true;
		}
		return isAllow;
	}
	
	//添加任务
	public static void addTask(int taskNum){
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			//判断是否已经有该任务了
			if(Task.isHaveTask(GameData.tasks, (short)taskNum) < 0){//判断数据中是否已经有该任务了
				Task task = new Task(taskNum);
				task.state = STATE_DOING;//进行中
				//如果是主线任务则添加到首位
				if(task.type == TASK_MAIN){//主线
					GameData.tasks = Task.addToTaskArrPre(GameData.tasks, task);
				} else {//委托
					GameData.tasks = Task.addToTaskArr(GameData.tasks, task);
				}
				SceneCanvas.self.game.updataTaskSign(taskNum);
			}
		}
	}
	
	//任务完成
	public static void completeTask(int taskNum){
		// Only marks the held task complete and scores it; no award is given and it stays in
		// GameData.tasks.
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			short taskIndex = isHaveTask(GameData.tasks, (short)taskNum);
			if(taskIndex >= 0){
				GameData.tasks[taskIndex].state = STATE_Complete;
				SceneCanvas.self.game.updataTaskSign(taskNum);
				GameData.addScore(7, 1);
			}
		}
	}
	
	//任务完成后要做的事(如给予奖励)
	public static void finishedTask(int taskNum){
		// Hands in a held task: award, remove from the list, then record it as finished.
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			short taskIndex = isHaveTask(GameData.tasks, (short)taskNum);
			if(taskIndex >= 0){
				//++++++++++++++++给于奖励+++++  
				GameData.tasks[taskIndex].award();
				//++++++++++++++++除去任务记录+++++
				removeTask(taskNum);
				//++++++++++++++记录完成任务编号+++++
				Task.finishedTaskNums = Tools.addToShortArr(finishedTaskNums, taskNum);
				//找到产生该任务的对象对应ID
				if(types!=null&&types[numIndex]!=null&&types[numIndex].length >= 2){
					short taskNpcID = types[numIndex][1];
					if(taskNpcID > 0){
						MySprite role = SceneCanvas.self.game.getSprite(taskNpcID);
						if(role != null){
							role.taskSignAni = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks complete, awards and records the task in one step, but leaves it in GameData.tasks,
	 * unlike finishedTask which removes it.
	 */
	public static void completeSuccess(int taskNum){
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			short taskIndex = isHaveTask(GameData.tasks, (short)taskNum);
			if(taskIndex >= 0){
				GameData.tasks[taskIndex].state = STATE_Complete;
				GameData.tasks[taskIndex].award();//完成任务获得奖励
				//记录完成任务编号
				finishedTaskNums = Tools.addToShortArr(finishedTaskNums, taskNum);
				GameData.addScore(7, 1);
			}
		}
	}
	
	//删除任务
	private static void removeTask(int taskNum){
		// Unknown or unheld numbers leave GameData.tasks unchanged.
		short taskIndex = isHaveTask(GameData.tasks, (short)taskNum);
		if(taskIndex >= 0){
			GameData.tasks = Task.removeOneFromTaskArr(GameData.tasks, taskIndex);
		}
	}
	
	//指定任务在任务栏中是否存在
	public static short isHaveTask(Task[] taskArr, int taskNum){
		// Compares numbers only; a null array or no match returns -1, otherwise the first matching
		// position.
		short i=0;
		for(;taskArr!=null&&i<taskArr.length;i++){
			if(taskArr[i].number == taskNum){
				return i;
			}
		}
		return -1;
	}
	
	//在任务数组中添加任务
	public static Task[] addToTaskArr(Task[] taskArr, Task addTask){
		// Returns a new array one longer with the task appended; a null array yields a one-element
		// array.
		Task[] tmp = null;
		if(taskArr == null){
			tmp = new Task[]{addTask};
		} else {
			tmp = new Task[taskArr.length+1];
			System.arraycopy(taskArr, 0, tmp, 0, taskArr.length);
			tmp[tmp.length-1] = addTask;
		}
		return tmp;
	}
	
	//在任务数组中添加任务(添加到首位)
	public static Task[] addToTaskArrPre(Task[] taskArr, Task addTask){
		// Same as addToTaskArr but shifts the old tasks one place right to put the new task at
		// index 0.
		Task[] tmp = null;
		if(taskArr == null){
			tmp = new Task[]{addTask};
		} else {
			tmp = new Task[taskArr.length+1];
			tmp[0] = addTask;
			System.arraycopy(taskArr, 0, tmp, 1, taskArr.length);
		}
		return tmp;
	}
	
	//除去任务数组中指定任务
	private static Task[] removeOneFromTaskArr(Task[] taskArr, short index){
		// Shifts the later tasks left inside the passed array, then copies all but the last slot;
		// for [A,B,C] and index 1 the array becomes [A,C,C] and the result is [A,C]. A one-element
		// array gives null, meaning no tasks remain.
		Task[] tmp = null;
		if(taskArr != null && taskArr.length != 1){
			for(short i=index;i<taskArr.length-1;i++){
				taskArr[i] = taskArr[i+1];
			}
			tmp = new Task[taskArr.length-1];
			System.arraycopy(taskArr, 0, tmp, 0, taskArr.length-1);
		}
		return tmp;
	}
	
	//检测任务是否已经完成 (由任务编号查任务)
	public static boolean checkCompleteTask(int taskNum){
		// A number not in the table is never complete, even if it appears in finishedTaskNums.
		boolean complete = false;
		short numIndex = getTaskNumberIndex(taskNum);
		if(numIndex >= 0){
			// Handed-in tasks are checked first; only then is a held task tested against its live
			// conditions.
			if(Tools.intArrContain(finishedTaskNums, taskNum)){
				complete = true;
			} else {
				short taskIndex = isHaveTask(GameData.tasks, (short)taskNum);
				if(taskIndex >= 0){
					if(GameData.tasks[taskIndex].isComplete()){
						complete = true;
					}
				}
			}
		}
		return complete;
	}
	
	//存档
	public static void save(DataOutputStream dos){
		// Layout: byte task count, then per task a short number, a byte state and the kill rows
		// (byte row count, then per row a byte length and that many shorts); then a short count of
		// finished numbers and those shorts. load reads the same order.
		try{
			int count = 0;
			if(GameData.tasks != null){
				count = GameData.tasks.length;
			}
			// writeByte keeps only the low 8 bits of count.
			dos.writeByte(count);
			if(count > 0){
				short k=0;
				for(;k<count;k++){
					if(GameData.tasks[k] != null){
						dos.writeShort(GameData.tasks[k].number);
						dos.writeByte(GameData.tasks[k].state);
						byte enemyLen = (byte) (GameData.tasks[k].curKilledEnemy != null ? GameData.tasks[k].curKilledEnemy.length : 0);
						dos.writeByte(enemyLen);
						if(enemyLen > 0){
							for(byte i=0;i<enemyLen;i++){
								byte len = (byte) (GameData.tasks[k].curKilledEnemy[i] != null ? GameData.tasks[k].curKilledEnemy[i].length : 0);
								dos.writeByte(len);
								if(len > 0){
									for(byte j=0;j<len;j++){
										dos.writeShort(GameData.tasks[k].curKilledEnemy[i][j]);
									}
								}
							}
						}
					}
				}
			}
			
			count = 0;
			if(finishedTaskNums != null){
				count = finishedTaskNums.length;
			}
			// Finished numbers use a short count, unlike the byte count of held tasks above.
			dos.writeShort(count);
			if(count > 0){
				short i=0;
				for(;i<count;i++){
					dos.writeShort(finishedTaskNums[i]);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//读档
	public static void load(DataInputStream dis){
		try{
			// Must read fields in the exact order save wrote them; any IOException is printed and
			// stops the reading at that point.
			int count = dis.readByte();
			if(count > 0){
				GameData.tasks = new Task[count];
				short k=0;
				for(;k<count;k++){
					short num = dis.readShort();
					// Each task is rebuilt from its number, so name, note, type and npc id come
					// from the current table rather than from the save.
					GameData.tasks[k] = new Task(num);
					GameData.tasks[k].state = dis.readByte();
					byte enemyLen = dis.readByte();
					if(enemyLen > 0){
						GameData.tasks[k].curKilledEnemy = new short[enemyLen][];
						for(byte i=0;i<enemyLen;i++){
							byte len = dis.readByte();
							GameData.tasks[k].curKilledEnemy[i] = new short[len];
							if(len > 0){
								for(byte j=0;j<len;j++){
									GameData.tasks[k].curKilledEnemy[i][j] = dis.readShort();
								}
							}
						}
					}
				}
			}
			
			count = dis.readShort();
			if(count > 0){
				finishedTaskNums = new short[count];
				short i=0;
				for(;i<count;i++){
					finishedTaskNums[i] = dis.readShort();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//更新杀死的敌人数量
	public static void updataKillEnemyAmount(short enemyNum){
		for(short i=0;GameData.tasks!=null&&i<GameData.tasks.length;i++){
			//任务状态为进行中
			if(GameData.tasks[i].state == STATE_DOING){
				short[][] killedEnemy = Task.getCompleteConditions_Arr2(GameData.tasks[i].number, 1);//杀敌
				if(killedEnemy != null ){
					for(byte j=0;j<killedEnemy.length;j++){
						short taskEnemyNum = killedEnemy[j][0];
						if(taskEnemyNum == enemyNum){
							//更新杀死的敌人
							short findIndex = Task.findNumber(GameData.tasks[i].curKilledEnemy, (byte)0, enemyNum);
							if(findIndex >= 0){
								// Counts stop at the target, so with a target of 5 a sixth kill
								// leaves the count at 5.
								if(GameData.tasks[i].curKilledEnemy[findIndex][1] < killedEnemy[j][1]){
									GameData.tasks[i].curKilledEnemy[findIndex][1]++;
								}
							} else {
								//增加杀死的敌人
								GameData.tasks[i].curKilledEnemy = 
									Tools.addToShortArr2(GameData.tasks[i].curKilledEnemy, new short[]{enemyNum, 1});
							}
							// Stops at the first condition naming this enemy, so one kill raises
							// one row per task.
							break;
						}
					}
				}
			}
		}
	}
	
	//查找数据结构
	//返回值:找到则返回匹配的行序号(short类型),否则返回-1
	//arr:要查找的二维数组
	//whichDimensions:判断的数据是二维数组的哪一维度（从第0维开始）
	//findNumber:寻找的编号
	public static short findNumber(short[][] arr, byte whichDimensions, short findNumber){
		// Rows that are null or too short for the index are skipped; for {{4,2},{7,1}}, index 0
		// and number 7 it returns 1.
		if(arr!=null&&whichDimensions>=0){
			short i=0;
			for(;i<arr.length;i++){
				if(arr[i]!=null&&whichDimensions<arr[i].length && arr[i][whichDimensions]==findNumber){
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Adds level-up stat gains to a RoleData and returns their text; for lvVary 2 and
	 * lvUpAddData[2] = 3 attack gains 6. With no level gained it returns an empty string.
	 */
	public static String roleUpDate(RoleData role, String roleName, byte lvVary){
		StringBuffer bf = new StringBuffer();
		//升级
		if(lvVary>0){
			bf.append("<1>"+roleName+"</>升到<1>"+role.statusData[MySprite.STATUS_LV]+"级</>|");
			//!!!!!!!!开始升级属性!!!!!!!!
			//0,生命上限|1,法力上限|2,攻击|3,防御|4,速度|5,回避|6,暴击|7~10,属性1~4|11|12
			if(role.lvUpAddData!=null){
				for(byte i=0;i<role.lvUpAddData.length;i++){
					if(role.lvUpAddData[i] > 0){
						int add = lvVary*role.lvUpAddData[i];
						if(i==0){
							role.statusData[ MySprite.STATUS_ADDHPMAX]+= add;
						} else if(i==1){
							role.statusData[ MySprite.STATUS_ADDMPMAX]+= add;
						} else if(i==2){
							role.statusData[ MySprite.STATUS_ADDATTACK]+= add;
						} else if(i==3){
							role.statusData[ MySprite.STATUS_ADDDEFENCE]+= add;
						} else if(i==4){
							role.statusData[ MySprite.STATUS_ADDSPEED]+= add;
						} else if(i==5){
							role.statusData[ MySprite.STATUS_ADDDODGE]+= add;
						} else if(i==6){
							role.statusData[ MySprite.STATUS_ADD_Crit]+= add;
						} else if(i==7){
							role.statusData[ MySprite.STATUS_ADD_PR1]+= add;
						} else if(i==8){
							role.statusData[ MySprite.STATUS_ADD_PR2]+= add;
						} else if(i==9){
							role.statusData[ MySprite.STATUS_ADD_PR3]+= add;
						} else if(i==10){
							role.statusData[ MySprite.STATUS_ADD_PR4]+= add;
						} else if(i==11){
							// Index 11 also adds SmsPan.dbLatent[1] for each level gained, on top
							// of the per-level value.
							add+=SmsPan.dbLatent[1]*lvVary;
							role.statusData[ MySprite.STATUS_latent]+= add;
						} else if(i==12){		
							role.statusData[ MySprite.STATUS_knack]+= add;
						}
						// The message shows the whole gain, including that extra for index 11.
						bf.append(MySprite.PR_NAME[i]+"<1>+"+add+"</>，");
					}
				}
			}
			if(bf.length() > 0 && bf.toString().charAt(bf.toString().length()-1) == '，'){
				bf.deleteCharAt(bf.toString().length()-1);
				bf.append("|");
			}
		}
		return ""+bf.toString();
	}
	
	/**
	 * Sprite version of roleUpDate: type 0 with a text object adds picture rows of old and new
	 * values instead of message text. Roles without battleRole get null and no change.
	 */
	public static String roleUpDate3(MySprite role,byte lvVary, ColorfulText text, int type){
		if(!role.battleRole){//非战斗角色不参与升级
			return null;
		} else {
			StringBuffer bf = new StringBuffer();
			//升级
			if(lvVary>0){
				if(type == 0 && text != null){
					MyTools.loadNumberImg(2);
					short[] wordIndexArr = {51, 25};
					// Level row: the old level is the current level minus the levels gained.
					Task.addValueChange(text, wordIndexArr, role.statusData[ MySprite.STATUS_LV]-lvVary, role.statusData[ MySprite.STATUS_LV], 
							MyTools.num2, MyTools.num2W, MyTools.num2H);
				} else {
					bf.append("<1>"+role.name+"</>升到<1>"+role.statusData[ MySprite.STATUS_LV]+"级</>|");
				}
				//!!!!!!!!开始升级属性!!!!!!!!
				//0,生命上限|1,法力上限|2,攻击|3,防御|4,速度|5,回避|6,暴击|7~10,属性1~4|11|12
				if(role.lvUpAddData!=null){
					for(byte i=0;i<role.lvUpAddData.length;i++){
						if(role.lvUpAddData[i] > 0){
							int add = lvVary*role.lvUpAddData[i];
							int curValue = 0;
							int nextValue = 0;
							if(i==0){
								// Reads the shown total before and after the raise, so the picture
								// row shows the real change rather than only the added amount.
								curValue = role.getShowTotalHPMax();
								role.statusData[ MySprite.STATUS_ADDHPMAX]+= add;
								nextValue = role.getShowTotalHPMax();
							} else if(i==1){
								curValue = role.getShowTotalMPMax();
								role.statusData[ MySprite.STATUS_ADDMPMAX]+= add;
								nextValue = role.getShowTotalMPMax();
							} else if(i==2){
								curValue = role.getShowTotalAtk();
								role.statusData[ MySprite.STATUS_ADDATTACK]+= add;
								nextValue = role.getShowTotalAtk();
							} else if(i==3){
								curValue = role.getShowTotalDef();
								role.statusData[ MySprite.STATUS_ADDDEFENCE]+= add;
								nextValue = role.getShowTotalDef();
							} else if(i==4){
								curValue = role.getShowTotalSpeed();
								role.statusData[ MySprite.STATUS_ADDSPEED]+= add;
								nextValue = role.getShowTotalSpeed();
							} else if(i==5){
								curValue = role.getShowTotalDodge();
								role.statusData[ MySprite.STATUS_ADDDODGE]+= add;
								nextValue = role.getShowTotalDodge();
							} else if(i==6){
								curValue = role.getShowTotalCrit();
								role.statusData[ MySprite.STATUS_ADD_Crit]+= add;
								nextValue = role.getShowTotalCrit();
							} else if(i==7){
								curValue = role.getShowTotalPr1();
								role.statusData[ MySprite.STATUS_ADD_PR1]+= add;
								nextValue = role.getShowTotalPr1();
							} else if(i==8){
								curValue = role.getShowTotalPr2();
								role.statusData[ MySprite.STATUS_ADD_PR2]+= add;
								nextValue = role.getShowTotalPr2();
							} else if(i==9){
								curValue = role.getShowTotalPr3();
								role.statusData[ MySprite.STATUS_ADD_PR3]+= add;
								nextValue = role.getShowTotalPr3();
							} else if(i==10){
								curValue = role.getShowTotalPr4();
								role.statusData[ MySprite.STATUS_ADD_PR4]+= add;
								nextValue = role.getShowTotalPr4();
							} else if(i==11){
								curValue = role.statusData[ MySprite.STATUS_latent];
								add+=SmsPan.dbLatent[1]*lvVary;
								role.statusData[ MySprite.STATUS_latent]+= add;
								nextValue = role.statusData[ MySprite.STATUS_latent];
							} else if(i==12){	
								curValue = role.statusData[ MySprite.STATUS_knack];
								role.statusData[ MySprite.STATUS_knack]+= add;
								nextValue = role.statusData[ MySprite.STATUS_knack];
							}
							if(type == 0 && text != null){
								short[] wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[i];
								MyTools.loadNumberImg(2);
								Task.addValueChange(text, wordIndexArr, curValue, nextValue, 
										MyTools.num2, MyTools.num2W, MyTools.num2H);
							} else {
								bf.append(MySprite.PR_NAME[i]+"<1>+"+add+"</>，");
							}
						}
					}
					if(bf.length() > 0 && bf.toString().charAt(bf.toString().length()-1) == '，'){
						bf.deleteCharAt(bf.toString().length()-1);
						bf.append("|");
					}
				}
				// After any level gain HP and MP are refilled to the new shown maximums.
				role.statusData[ MySprite.STATUS_HP] = role.getShowTotalHPMax();
				role.statusData[ MySprite.STATUS_MP] = role.getShowTotalMPMax();
			}
			return ""+bf.toString();
		}
	}
	
	public static void addValueChange(ColorfulText text, short[] wordIndexArr, int curValue, int nextValue, 
			Image numImg, int numClipW, int numClipH){
		// Adds one row: label image, old number, arrow, new number; nothing is added if text,
		// label indexes or the number image is missing.
		if(text != null && wordIndexArr != null && numImg != null){
			// Arrow and font images are loaded from the pool on first use and kept in static
			// fields.
			if(Task.arrow05 == null){
				Task.arrow05 = Pool.getImageFromPool("/sys/arrow05.png", 0);
			}
			if(GameData.fontLib1 == null){
				GameData.fontLib1 = Pool.getImageFromPool("/sys/wenzi16.png", 0);
			}
			// Label glyphs are taken by index from the font image and given an area three glyphs
			// wide.
			Task.addWordsImgToColorfulText(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H, wordIndexArr, GameData.fontLib1W*3);
			text.addElementOfSpace(2);
			Task.addNumsImgToColorfulText(text, numImg, numClipW, numClipH, curValue, 35);
			if(Task.arrow05 != null){
				// Half the arrow image's width is used as the clip width, so only its first frame
				// is drawn.
				text.addElementOfImageBlock(Task.arrow05, Task.arrow05.getWidth()/2, Task.arrow05.getHeight(), 1);
			}
			text.addElementOfSpace(8);
			Task.addNumsImgToColorfulText(text, numImg, numClipW, numClipH, nextValue, 35);
			text.addOneRow((byte) 0);
		}
	}
	
	/**
	 * Same row as the other addValueChange, but with a coloured text label in place of glyph
	 * images.
	 */
	public static void addValueChange(ColorfulText text, String name, int curValue, int nextValue, 
			Image numImg, int numClipW, int numClipH){
		if(text != null && numImg != null){
			if(Task.arrow05 == null){
				Task.arrow05 = Pool.getImageFromPool("/sys/arrow05.png", 0);
			}
			if(GameData.fontLib1 == null){
				GameData.fontLib1 = Pool.getImageFromPool("/sys/wenzi16.png", 0);
			}
			text.addElementOfOutColorStr(name, 16769628, 15626775);
			text.addElementOfSpace(2);
			Task.addNumsImgToColorfulText(text, numImg, numClipW, numClipH, curValue, 35);
			if(Task.arrow05 != null){
				text.addElementOfImageBlock(Task.arrow05, Task.arrow05.getWidth()/2, Task.arrow05.getHeight(), 1);
			}
			text.addElementOfSpace(8);
			Task.addNumsImgToColorfulText(text, numImg, numClipW, numClipH, nextValue, 35);
			text.addOneRow((byte) 0);
		}
	}

	public static void addWordsImgToColorfulText(ColorfulText text, Image fontLib1, int fontLib1W, int fontLib1H, short[] font, int w_area) {
		if(text != null && fontLib1 != null && font != null){
			// With Config.cutImg above 0 the glyphs are cut into separate images; otherwise the
			// sheet is used with clip indexes.
			if(Config.cutImg > 0){
				Image[] tempImgArr = MyTools.getImageOfClip(fontLib1, fontLib1W, fontLib1H, font);
				text.addElementOfImageArr(tempImgArr, w_area);
			} else {
				text.addElementOfImageBlock_Arr(fontLib1, fontLib1W, fontLib1H, font, w_area);
			}
		}
	}
	
	public static void addNumsImgToColorfulText(ColorfulText text, Image numImg, int numW, int numH, int number, int w_area) {
		if(text != null && numImg != null){
			if(Config.cutImg > 0){
				// Digits are drawn from the number image sheet, either as cut images or as clip
				// indexes of the number.
				Image[] tempImgArr = MyTools.getNumImgArr(number, numImg, numW, numH);
				text.addElementOfImageArr(tempImgArr, w_area);
			} else {
				short[] temp = MyTools.getNumberClipArr(number);
				text.addElementOfImageBlock_Arr(numImg, numW, numH, temp, w_area);
			}
		}
	}
	
	/**
	 * Drops all tables, finished numbers and images; the next lookup by number loads the table
	 * again through readInitData.
	 */
	public static void clearData(){
		finishedTaskNums = null;
		numbers = null;
		notes = null;
		names = null;
		types = null;
		awards = null;
		completeConditions = null;
		acceptConditions = null;
		taskImg = null;
		arrow05 = null;
	}

	/**
	 * Fills text with the note, a done or not-done state from isComplete, then a reward list in
	 * the order equipment, items, experience, money, skills and stats.
	 */
	public void getInfo(ColorfulText text) {
		if(text != null){
			text.addText("<0xffe25c-0xee7217>说明："+"</>", "|", 3618615);
			text.addText(this.note, "|", 3618615);
			String stateStr;
			if(this.isComplete()){
				stateStr = "<0xffe25c-0xee7217>"+"状态：已完成"+"</>";
			} else {
				stateStr = "<0xffe25c-0xee7217>"+"状态：未完成"+"</>";
			}
			text.addText(stateStr, null, 3618615);
			if(this.isHaveAward()){
				//图标编号与切片索引在装备和道具之间沿用
				byte iconNum = 0;
				short clipIndex = 0;
				text.addText("<0xffe25c-0xee7217>奖励："+"</>", null, 3618615);
				//装备
				short[][] awardArr = Task.getAwards_awardArr2(this.number, 4);
				if(awardArr != null){
					short equipNumberIndex;
					Image icon;
					byte clipw, cliph;
					for(byte i=0;i<awardArr.length;i++){
						equipNumberIndex = Equip.getEqNumberIndex(awardArr[i][0]);
						if(equipNumberIndex >= 0){//显示装备图片
							if(Equip.eqIconArr!=null){
								iconNum = Equip.eqIconArr[equipNumberIndex][0];
							}
							icon = Equip.getIconImg(iconNum);
							clipw = Equip.getIconClipWH(iconNum)[0];
							cliph = Equip.getIconClipWH(iconNum)[1];
							if(Equip.eqIconArr!=null){
								// Icon tables store the clip index from 1, so 1 is subtracted for
								// the zero-based clip.
								clipIndex = (short)(Equip.eqIconArr[equipNumberIndex][1]-1);
							}
							if(icon != null){
								text.addElementOfImageBlock(icon, clipw, cliph,clipIndex);
							}
							text.addElementOfStr(Equip.eqNameArr[equipNumberIndex]+" x "+awardArr[i][1], 
									3618615);
							text.addOneRow((byte)0);
						}
					}
				}
				//道具(物品类型{3道具},该物品编号，该物品数量)
				awardArr = Task.getAwards_awardArr2(this.number, 3);
				if(awardArr != null){
					short itemNumberIndex;
					Image icon;
					byte clipw, cliph;
					for(byte i=0;i<awardArr.length;i++){
						itemNumberIndex = GameData.getItemNumberIndex(awardArr[i][0]);
						if(itemNumberIndex >= 0){
							//显示道具图片
							if(GameData.itemIcon!=null){
								iconNum = GameData.itemIcon[itemNumberIndex][0];
							}
							icon = Equip.getIconImg(iconNum);
							clipw = Equip.getIconClipWH(iconNum)[0];
							cliph = Equip.getIconClipWH(iconNum)[1];
							if(GameData.itemIcon!=null){
								clipIndex = (short)(GameData.itemIcon[itemNumberIndex][1]-1);
							}
							if(icon != null){
								text.addElementOfImageBlock(icon, clipw, cliph,clipIndex);
							}
							text.addElementOfStr(GameData.itemLib[itemNumberIndex]+" x "+awardArr[i][1], 
									3618615);
							text.addOneRow((byte)0);
						}
					}
				}
				//...........经验奖励(物品类型{1经验})
				short[] awardExp = Task.getAwards_awardExp(this.number);
				// Only the experience amount is shown; the target role ids after it are not
				// listed.
				if(awardExp != null && awardExp[0] > 0){
					text.addText("经验+"+awardExp[0], null, 3618615);
				}
				//...........金钱(物品类型{2金钱},等于增加值)
				int awardAddValue = Task.getAwards_addValue(this.number, 2);
				if(awardAddValue > 0){
					text.addText("银两+"+awardAddValue, null, 3618615);
				}
				//...........招式(物品类型{5招式},角色ID，该招式编号).............
				awardArr = Task.getAwards_awardArr2(this.number, 5);
				if(awardArr != null){
					short roleNumberIndex, skNumberIndex;
					for(byte i=0;i<awardArr.length;i++){
						//招式奖励(增加角色ID，增加招式编号)
						short roleId = awardArr[i][0];
						roleNumberIndex = GameData.getRoleNumberIndex(roleId);
						// Unlike award, the skill line depends on the role being in the role
						// library, not in the team.
						if(roleNumberIndex >= 0){
							byte skillID = (byte) awardArr[i][1];
							skNumberIndex = Skill.getSkNumberIndex(skillID);
							if(skNumberIndex >= 0){
								text.addText(GameData.roleNames[roleNumberIndex]+"学到技能："+Skill.skNameArr[skNumberIndex], 
										null, 3618615);
							}
						}
					}
				}
				//...........阅历
				awardAddValue = Task.getAwards_addValue(this.number, 7);
				if(awardAddValue > 0){
					text.addText("阅历+"+awardAddValue, null, 3618615);
				}
				//...........生命、法力上限
				awardAddValue = Task.getAwards_addValue(this.number, 8);
				if(awardAddValue > 0){
					text.addText("生命上限+"+awardAddValue, null, 3618615);
				}
				awardAddValue = Task.getAwards_addValue(this.number, 9);
				if(awardAddValue > 0){
					text.addText("法力上限+"+awardAddValue, null, 3618615);
				}
				awardAddValue = Task.getAwards_addValue(this.number, 10);
				if(awardAddValue > 0){
					text.addText("生命、法力上限+"+awardAddValue, null, 3618615);
				}
				//...........基础攻防.............
				awardAddValue = Task.getAwards_addValue(this.number, 11);
				if(awardAddValue > 0){
					text.addText("基础攻击+"+awardAddValue, null, 3618615);
				}
				awardAddValue = Task.getAwards_addValue(this.number, 12);
				if(awardAddValue > 0){
					text.addText("基础防御+"+awardAddValue, null, 3618615);
				}
				//...........战斗胜利获得经验百分数(数值+如果为8，则战斗胜利获得经验+8%).............
				awardAddValue = Task.getAwards_addValue(this.number, 13);
				if(awardAddValue > 0){
					text.addText("战斗胜利获得经验+"+awardAddValue+"%", null, 3618615);
				}
				//...........战斗胜利回复生命法力(数值为8，则战斗胜利获得回复8生命和8法力).............
				awardAddValue = Task.getAwards_addValue(this.number, 14);
				if(awardAddValue > 0){
					text.addText("战斗胜利回复生命法力+"+awardAddValue, null, 3618615);
				}
				//...........战斗胜利获得金钱百分数(数值+如果为8，则战斗胜利获得银两+8%).............
				awardAddValue = Task.getAwards_addValue(this.number, 15);
				if(awardAddValue > 0){
					text.addText("战斗胜利获得银两+"+awardAddValue+"%", null, 3618615);
				}
			}
		}
	}
	
	//初始化成就
	public static void initSuccessTask(){
		//把所有成就类型的任务纳入进行中
		Task.readInitData();
		// Task types 3, 4 and 5 are the achievement kinds; each is added as in progress, and
		// addTask skips those already held.
		for(short i=0;Task.numbers!=null&&i<Task.numbers.length;i++){
			if(Task.types[i][0] >= Task.TASK_zunHao){
				Task.addTask(Task.numbers[i]);
			}
		}
	}
	
	//已完成的成就的加成(获取阅历,生命法力上限,基础攻防等)
	public static int addValueOfSuccess(int awardType){
		// Sums one award type over handed-in achievement tasks; for 8 and 9 type 10 is added too,
		// so a task with 20 of type 8 and 5 of type 10 gives 25 for type 8.
		int addValue = 0;
		if(finishedTaskNums != null){
			byte[] arr_type = {TASK_zunHao, TASK_shiJi, TASK_zhenBao};
			for(int i=0;i<finishedTaskNums.length;i++){
				// Finished numbers missing from the table are skipped.
				short numIndex = getTaskNumberIndex(finishedTaskNums[i]);
				if(numIndex >= 0){
					if(types != null && types[numIndex] != null){
						byte successType = (byte) types[numIndex][0];
						if(Tools.intArrContain(arr_type, successType)){
							addValue += Task.getAwards_addValue(finishedTaskNums[i], awardType);
							//生命、法力上限同时加上类型10的加成
							if(awardType == 8 || awardType == 9){
								addValue += Task.getAwards_addValue(finishedTaskNums[i], 10);
							}
						}
					}
				}
			}
		}
		return addValue;
	}
}
