/*
 * Holds one character's skill in instance fields, and the whole skill and effect table in static
 * parallel arrays parsed from /bin/sk.txt. Every lookup goes through getSkNumberIndex, which first
 * calls readSkillData, so the table loads on first use and stays cached until clearData nulls it.
 * The static formulas combine a table row, a level and a sprite's stats into damage, support
 * values, passive bonuses and mana cost, and both getSkInfo builders turn those into text. save
 * and load move the instance fields in one fixed byte order. The tables at the end lay out three
 * skill trees by skill number.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class Skill{
	/**技能数据表内所有技能名*/
	static String[] skNameArr;
	static byte[] skMaxLvArr;//技能最高等级
	static byte[] skRangeArr;//技能攻击范围
	/**
	 * Effect number for each skill, matched against skSpNumArr by getEffectIndex; a value of 0 or
	 * less means the skill has no effect.
	 */
	static byte[] skSpArr;//特效
	static byte[] skFileArr;//技能文件
	static byte[] skDirArr;//技能文件走向
	static byte[] skSeriesArr;//技能子类
	static String[] skNoteArr;//技能描述
	
	/**
	 * Stored as a byte, so the constructors truncate their int argument; getSkNumberIndex returns
	 * -1 for any value that is not above zero.
	 */
	byte number;//技能编号
	byte level;//技能等级
	byte maxLevel;//最高等级
	/**
	 * Target range copied from the table: the battle text shows 1 as single target and 2 as all
	 * targets, while the panel text writes every value other than 1 as all targets.
	 */
	byte sRange;
	/**
	 * Cooldown in rounds, copied from skStopTimesArr on construction and by skReturnToZero; both
	 * info texts show it only when it is above zero.
	 */
	byte stopMaxTime;
	byte curStopTime;
	
	private byte series;//技能属于哪一个子类
	private short baSkDamage;//基本技能伤害值
	private short addSkDamage;
	/**
	 * Taken from Equip.getMaxId at construction; save and load do not carry it, so a loaded skill
	 * keeps the id its constructor gave it.
	 */
	private int id;
	/**
	 * Display name copied from skNameArr; load restores it from the table by number, not from the
	 * stream.
	 */
	String sLib;
	/**
	 * Base bonuses: skReturnToZero keeps them, and each getSkAdd getter adds them to the matching
	 * addEx field.
	 */
	private short addBaPr1,addBaPr2,addBaPr3,addBaPr4,addBaHP,addBaMP,addBaAtk,addBaDef,addBaDodge,addBaCrit,addBaSpeed;
	/**
	 * Extra bonuses: skReturnToZero clears them, so a reset removes these while the addBa values
	 * stay.
	 */
	private short addExPr1,addExPr2,addExPr3,addExPr4,addExHP,addExMP,addExAtk,addExDef,addExDodge,addExCrit,addExSpeed;
	
	static byte[] battleSkArr;//技能数据表内所有技能的战斗标记
	private static byte[][] skTypeArr;//技能数据表内所有技能的类型
	/**
	 * Coefficient row per skill, read by position: attack skills use elements 0 to 3, support
	 * skills 0 to 6, passive skills 0 to 2; each formula returns 0 when the row is too short.
	 */
	private static short[][] skDamageArr;
	/**
	 * Mana cost coefficients per skill: flat, per level, percent and percent per level, read only
	 * when the row has at least four elements.
	 */
	static short[][] skMPArr;
	
	/**
	 * Effect tables from the special: section, parallel to skSpNumArr, so an index from
	 * getEffectIndex selects one row in each.
	 */
	static short[][] skSpRateArr;
	static short[][] skSpDamageArr;
	static String[] skSpAvArr;
	static String[] skSpNameArr;
	private static String[] skSpNoteArr;
	private static short[] skSpNumArr;
	static short[] skNumArr;//技能数据表内所有技能的编号
	/**
	 * Per skill {icon number, 1-based clip index}; stays null unless Config.pansShowType is above
	 * 1, and the panel builder checks for null before drawing an icon.
	 */
	static byte[][] skIconArr; // 技能小图标
	
	private static byte[] skStopTimesArr;//冷却回合
	
	/**
	 * One entry per skill row, null when column 13 is absent or "0"; each inner row starts with a
	 * tag, where 1 gives a required item number and 3 gives a prerequisite skill number and level.
	 */
	private static short[][][] skLvNeedArr;//技能书，和其他技能提升条件
	
	/**
	 * Leaves number at 0, which no lookup resolves, and sets a fixed max level of 3 instead of
	 * reading the table.
	 */
	public Skill(){
		this.level=0;
		maxLevel=3;
		id=Equip.getMaxId();
	}
	/**
	 * Loads the table if needed and copies name, max level, series, range and cooldown from this
	 * number's row; an unknown number leaves them at their defaults.
	 */
	public Skill(int number){
		this.number=(byte)number;
		this.level=0;
		id=Equip.getMaxId();
		Skill.readSkillData();
		short skNindex=Skill.getSkNumberIndex(this.number);
		if(skNindex>=0){
			this.sLib=skNameArr[skNindex];
			this.maxLevel=skMaxLvArr[skNindex];
			this.series=skSeriesArr[skNindex];
			this.sRange=skRangeArr[skNindex];
			this.stopMaxTime=skStopTimesArr[skNindex];
		}
	}
	/**
	 * Produces the same fields as the one-argument constructor.
	 */
	public Skill(int number,MySprite sprite){
		this.number=(byte)number;
		this.level=0;
		id=Equip.getMaxId();
		Skill.readSkillData();
		short skNindex=Skill.getSkNumberIndex(this.number);
		if(skNindex>=0){
			this.sLib=skNameArr[skNindex];
			this.maxLevel=skMaxLvArr[skNindex];
			this.series=skSeriesArr[skNindex];
			this.sRange=skRangeArr[skNindex];
			this.stopMaxTime=skStopTimesArr[skNindex];
		}
	}
	/**
	 * Both info builders use this to choose the top-level wording.
	 */
	public boolean isReachLevelMax(){
		return this.level>=this.maxLevel;
	}
	/**
	 * Checks neither maxLevel nor canLvUp. The level rises by one only for a point of
	 * statusData[28], so that count is never lowered below 0.
	 */
	public void skUpdate(MySprite sprite){//技能升级
		// Only battle roles are handled; for any other sprite the call changes nothing, not even
		// the data refresh.
		if(sprite.battleRole){
			if(sprite.statusData[MySprite.STATUS_knack]>=1){
				sprite.statusData[MySprite.STATUS_knack]--;
				GameData.addScore(4,1);
				this.level++;
			}
			// Runs whether or not a point was spent, so a battle role's data is recomputed and the
			// info text cleared on every call.
			GameData.updateRoleData(new MySprite[]{sprite});
			SystemPan.infoText=null;
		}
	}
	//skillPos是技能点相对于原点的坐标{技能编号,x,y}
	static short[][][] skillPos={{{1,93,37},
		{2,63,82},
		{3,123,82},
		{4,24,136},
		{5,161,136},
		{6,123,136},
		{7,24,196},
		{8,161,196},
		{9,93,82},
		{10,24,82},
		{11,161,82},
		{12,63,136},
		{13,63,196},
		{14,123,196}
		},{
			{15,92,37},
			{16,38,162},
			{17,151,162},
			{18,92,74},
			{19,38,122},
			{20,151,122},
			{21,92,203},
			{22,92,122},
			{23,38,74},
			{24,151,74},
			{25,38,203},
			{26,151,203}
		},{
			{27,92,37},
			{28,27,107},
			{29,27,148},
			{30,66,148},
			{31,27,190},
			{32,157,69},
			{33,157,107},
			{34,157,148},
			{35,157,190},
			{36,109,217},
			{37,66,69},
			{38,66,107},
			{39,110,107},
			{40,110,148},
			{41,66,190}
		}};
	
	/**
	 * Parses only while skNameArr is null, so repeated calls cost one null check. Each
	 * tab-separated row of the skill: section is appended to the parallel arrays, so a skill keeps
	 * the same position in every array whose column all rows carry; columns 2, 12, 14 and 15 are
	 * appended only under their conditions.
	 */
	public static void readSkillData(){//读技能数据
		if(skNameArr==null){
			String content=Tools.readUTFFile("/bin/sk.txt");
			String[][] arr = Tools.getStrLineArrEx2(content,"skill:","end",null,"\t");
			if(arr!=null){
				// Sized to the row count up front because entries are set by index rather than
				// appended, which leaves rows without requirements as null.
				skLvNeedArr=new short[arr.length][][];
			}
			for(byte i=0;arr!=null&&i<arr.length;i++){
				skNumArr=Tools.addToShortArr(skNumArr,Tools.str2short(arr[i][0]));
				skNameArr=Tools.addToStrArr(skNameArr,arr[i][1]);
				
				// Icons are parsed only for this display setting; otherwise skIconArr stays null.
				if(Config.pansShowType>1){
					skIconArr=Tools.addToByteArr2(skIconArr,Tools.splitStrToByteArr(arr[i][2],","));
				}
				skFileArr=Tools.addToByteArr(skFileArr,Tools.str2byte(arr[i][3]));
				skDirArr=Tools.addToByteArr(skDirArr,Tools.str2byte(arr[i][4]));
				skMaxLvArr=Tools.addToByteArr(skMaxLvArr,Tools.str2byte(arr[i][5]));
				
				skTypeArr=Tools.addToByteArr2(skTypeArr,Tools.splitStrToByteArr(arr[i][6],","));//主被动
				skSeriesArr=Tools.addToByteArr(skSeriesArr,Tools.str2byte(arr[i][7]));
				skRangeArr=Tools.addToByteArr(skRangeArr,Tools.str2byte(arr[i][8]));//范围
				
				battleSkArr=Tools.addToByteArr(battleSkArr,Tools.str2byte(arr[i][9]));
				skDamageArr=Tools.addToShortArr2(skDamageArr,Tools.splitStrToShortArr(arr[i][10],","));
				skMPArr=Tools.addToShortArr2(skMPArr,Tools.splitStrToShortArr(arr[i][11],","));
				
				if(arr[i].length>=13){
					skNoteArr=Tools.addToStrArr(skNoteArr,arr[i][12]);
				}
				// A value of exactly "0" means no requirements; the entry stays null, and
				// getSkNeedBookNumber and getSkUpNeed then return 0 and null.
				if(arr[i].length>=14&&!arr[i][13].equals("0")){
					
					skLvNeedArr[i] = MyTools.splitStrToShortArr2(arr[i][13],"|",",");
				}
				
				if(arr[i].length>=15){
					skSpArr=Tools.addToByteArr(skSpArr,Tools.str2byte(arr[i][14]));
				}
				if(arr[i].length>=16){
					skStopTimesArr=Tools.addToByteArr(skStopTimesArr,Tools.str2byte(arr[i][15]));
				}
			}
			//技能特效
			String[][] arr2 = Tools.getStrLineArrEx2(content,"special:","end",null,"\t");
			for(byte i=0;arr2!=null&&i<arr2.length;i++){
				skSpNumArr = Tools.addToShortArr(skSpNumArr,Tools.str2short(arr2[i][0]));
				skSpNameArr = Tools.addToStrArr(skSpNameArr,arr2[i][1]);	
				skSpNoteArr = Tools.addToStrArr(skSpNoteArr,arr2[i][2]);
				skSpAvArr = Tools.addToStrArr(skSpAvArr,arr2[i][3]);
				skSpRateArr = Tools.addToShortArr2(skSpRateArr,Tools.splitStrToShortArr(arr2[i][4],","));
				skSpDamageArr = Tools.addToShortArr2(skSpDamageArr,Tools.splitStrToShortArr(arr2[i][5],","));
			}
		}
	}
	/**
	 * Linear search for the first row whose number equals skN; returns -1 when skN is 0 or
	 * negative, the table is empty or nothing matches. Because readSkillData runs first, any
	 * lookup can be the first use of the table.
	 */
	public static short getSkNumberIndex(int skN){
		readSkillData();
		short result=-1;
		for(byte m=0;skN>0&&skNumArr!=null&&m<skNumArr.length;m++){
			if(skNumArr[m]==skN){
				result=m;
				break;
			}
		}
		return result;
	}
	/**
	 * Same search over effect numbers; efN of 0 or below gives -1, so a skill whose effect column
	 * holds 0 shows no effect.
	 */
	public static short getEffectIndex(int efN){
		readSkillData();
		short result=-1;
		for(byte m=0;efN>0&&skSpNumArr!=null&&m<skSpNumArr.length;m++){
			if(skSpNumArr[m]==efN){
				result=m;
				break;
			}
		}
		return result;
	}
	/**战斗中,点击技能后,右上角显示的技能信息,isSKCheck 是否同时显示下一级信息*/
	public String getSkInfo(MySprite role,boolean isSKCheck){
		StringBuffer info_SB=new StringBuffer();
		
		byte[] skType;
		byte type1,type2;
		byte tempLv;
		short skilIndex=getSkNumberIndex(this.number);
		info_SB.append(sLib+this.level+"级");
		if(this.isReachLevelMax()){
			info_SB.append(",已达顶级,");
		}
		if(this.sRange==1){
			info_SB.append(",单体");
		}else if(this.sRange==2){
			info_SB.append(",全体");
		}
		if(skilIndex>=0){
			skType=getSkillType(this.number);
			type1=skType[0];
			byte count=1;
			if(isSKCheck){
				count=2;
			}
			// One pass describes the current level; with isSKCheck a second pass repeats every
			// part for level+1 after the next-level marker.
			for(byte i=0;i<count;i++){
				if(i==1){
					info_SB.append(",下一级 ");
				}
				tempLv=(byte)(this.level+i);
				// Type 1 reports damage from getTotalAttack for the role itself (rt 1); type 2
				// reports the support value by sub-type and adds a duration for sub-types 3 and 4;
				// type 3 reports the passive bonus.
				if(type1==1){
					info_SB.append(", "+MySprite.PR_NAME[2]+getTotalAttack(role,this.number,tempLv,(byte)1));
				}else if(type1==2){
					type2=getSkillType(this.number)[1];
					if(type2==1){
						info_SB.append(",加 "+MySprite.PR_NAME[0]+getTotalAssistant(role,this.number,tempLv));
					}else if(type2==2){
						info_SB.append(",加 "+MySprite.PR_NAME[1]+getTotalAssistant(role,this.number,tempLv));
					}else if(type2==3){
						info_SB.append(",加 "+MySprite.PR_NAME[2]+getTotalAssistant(role,this.number,tempLv));
						byte goAround=getGoAround(role,this.number,tempLv);
						if(goAround>0){
							info_SB.append(",持续"+goAround+"回合");
						}
					}else if(type2==4){
						info_SB.append(",加 "+MySprite.PR_NAME[3]+getTotalAssistant(role,this.number,tempLv));
						byte goAround=getGoAround(role,this.number,tempLv);
						if(goAround>0){
							info_SB.append(",持续"+goAround+"回合");
						}
					}
				}else if(type1==3){
					type2=getSkillType(this.number)[1];
					if(type2==1){
						info_SB.append(",加 "+MySprite.PR_NAME[2]+getPrOfPassiveSk(this.number,tempLv));
					}else if(type2==2){
						info_SB.append(",加 "+MySprite.PR_NAME[3]+getPrOfPassiveSk(this.number,tempLv));
					}else if(type2==3){	
						info_SB.append(",加"+MySprite.PR_NAME[0]+"上限 "+getPrOfPassiveSk(this.number,tempLv));
					}else if(type2==4){
						info_SB.append(",加"+MySprite.PR_NAME[1]+"上限 "+getPrOfPassiveSk(this.number,tempLv));
					} 
				}
				// 冷却回合
				if(this.stopMaxTime>0){
					info_SB.append(",冷却"+this.stopMaxTime+"回合");
				}
				
				// 技能特效
				byte efNum=skSpArr[skilIndex];
				if(efNum>0){
					short efIndex = getEffectIndex(efNum);
					if(efIndex>=0){
						info_SB.append(",特效： "+skSpNameArr[efIndex]);
					}
				}
				
				// Passive skills (type 3) have no mana cost, so only the two active types show
				// one.
				if(type1==1||type1==2){
					info_SB.append(",消耗 "+MySprite.PR_NAME[1]+getMpOfUse(role,this.number,tempLv,(byte)1)); 
				}
			}
			return info_SB.toString();
		}
		// Reached only for a number missing from the table; the text then holds just the name,
		// level and range parts.
		return info_SB.toString();
	}
	/**
	 * Cost = flat + perLevel*lv + (percent + percentPerLevel*lv) * maxMp / 100 in integer
	 * arithmetic. rt 1 takes maxMp from the sprite's battle total and then cuts the cost by the
	 * artifact percentage; rt 2 takes it from the enemy's base data; any other rt uses 0. Example:
	 * row {10,2,5,1}, level 3, maxMp 200 gives 10+6+8*200/100 = 32, and a 25 percent cut leaves
	 * 24.
	 */
	public static int getMpOfUse(MySprite sp,short skNumber,byte skLv,byte rt){//获得法术耗量
		short skNIndex=getSkNumberIndex(skNumber);
		int totalMp=0;
		if(skNIndex>=0&&skMPArr[skNIndex].length>=4){
			int maxMp=0;
			if(rt==1){
				maxMp=sp.getBattleTotalMPMax();
			}else if(rt==2){
				maxMp=sp.enemy.enBaseData[3];
			}
			totalMp+=skMPArr[skNIndex][0];
			totalMp+=skMPArr[skNIndex][1]*skLv;
			totalMp+=(skMPArr[skNIndex][2]+skMPArr[skNIndex][3]*skLv)*maxMp/100;
			if(rt==1){
				short decMpPercent=Artifacts.getArDecreaseSkillMp(sp.id);
				totalMp=totalMp-totalMp*decMpPercent/100;
			}
		}
		return totalMp;
	}
	/**
	 * Same four-term formula as getMpOfUse over the damage row, scaled by the sprite's battle
	 * attack (rt 1) or the enemy's base data (rt 2), with no artifact cut. Example: row
	 * {50,10,20,5}, level 2, attack 300 gives 50+20+30*300/100 = 160.
	 */
	public static int getTotalAttack(MySprite sp,short skNumber,byte skLv,byte rt){//获得法术伤害攻击力
		short skNIndex=getSkNumberIndex(skNumber);
		int totalHPLoss=0;
		if(skNIndex>=0&&skDamageArr[skNIndex].length>=4){
			int maxAtk=0;
			if(rt==1){
				maxAtk=sp.getBattleTotalAtk();//获得总的攻击
			}else if(rt==2){
				maxAtk=sp.enemy.enBaseData[4];
			}
			totalHPLoss+=skDamageArr[skNIndex][0];//技能基本伤害
			totalHPLoss+=skDamageArr[skNIndex][1]*skLv;//技能递加伤害
			
			totalHPLoss+=(skDamageArr[skNIndex][2]+skDamageArr[skNIndex][3]*skLv)*maxAtk/100;//攻击力百分比
		}
		return totalHPLoss;
	}
	/**
	 * Adds the four-term formula scaled by getShowTotalPr4 to the role's battle attack divided by
	 * element 4, so that element must be nonzero. Example: row {5,1,10,0,20}, level 2, pr4 100,
	 * attack 300 gives 7+10+15 = 32.
	 */
	public static int getTotalAssistant(MySprite role,short skNumber,byte skLv){
		short skNIndex=getSkNumberIndex(skNumber);
		int value=0;
		if(skNIndex>=0&&skDamageArr[skNIndex].length>=5){
			value+=skDamageArr[skNIndex][0]+skDamageArr[skNIndex][1]*skLv+(skDamageArr[skNIndex][2]+skDamageArr[skNIndex][3]*skLv)*role.getShowTotalPr4()/100+role.getBattleTotalAtk()/skDamageArr[skNIndex][4];
		}
		return value;
	}
	/**
	 * Rounds = element 5 + level / element 6 in integer division, narrowed to byte; element 6 must
	 * be nonzero. Example: elements 2 and 3 at level 4 give 2+1 = 3. Rows shorter than seven give
	 * 0.
	 */
	public static byte getGoAround(MySprite role,short skNumber,byte skLv){
		short skNIndex=getSkNumberIndex(skNumber);
		byte value=0;
		if(skNIndex>=0&&skDamageArr[skNIndex].length>=7){
			value+=skDamageArr[skNIndex][5]+skLv/skDamageArr[skNIndex][6];
		}
		return value;
	}
	/**
	 * Bonus = a + b*lv + c*lv*lv/10, where only the quadratic term is divided. Example: {5,2,3} at
	 * level 4 gives 5+8+48/10 = 17.
	 */
	private static int getPrOfPassiveSk(short skNumber,byte skLv){
		int value=0;
		short skNIndex=getSkNumberIndex(skNumber);
		if(skNIndex>=0&&skDamageArr[skNIndex].length>=3){
			value+=(skDamageArr[skNIndex][0]+skDamageArr[skNIndex][1]*skLv+skDamageArr[skNIndex][2]*skLv*skLv/10);
		}
		return value;
	}
	/**
	 * Returns {type, subtype}. Type 1 yields a new {1,0} and drops any subtype; types 2 and 3
	 * return the table's own row, so writing into the result changes the table; unknown numbers
	 * and other types yield {0,0}.
	 */
	public static byte[] getSkillType(short skillNum){
		byte[] types=new byte[2];
		short skNIndex=getSkNumberIndex(skillNum);
		if(skNIndex>=0){
			byte type1=skTypeArr[skNIndex][0];
			if(type1==1){
				types=new byte[2];
				types[0]=type1;
			}else if(type1==2||type1==3){
				types=skTypeArr[skNIndex];
			}
		}
		return types;
	}
	/**
	 * Scans the three trees for the number and returns its point shifted by (-8,-34): skill 1 at
	 * (93,37) gives (85,3). Returns null when no tree holds the number.
	 */
	public static short[] getSkPointPos(int number){
		if(skillPos!=null){
			for(byte i=0;i<skillPos.length;i++){
				for(byte j=0;skillPos[i]!=null&&j<skillPos[i].length;j++){
					if(skillPos[i][j][0]==number){
						return new short[]{(short)(skillPos[i][j][1]-8),(short)(skillPos[i][j][2]-34)};
					}
				}
			}
		}
		return null;
	}
	/**
	 * Returns element 1 of the first requirement row tagged 1, which the panel reads as an item
	 * number; 0 when no such row or no requirement entry exists.
	 */
	public static short getSkNeedBookNumber(short skillNumber){
		short num=0;
		readSkillData();
		if(skLvNeedArr!=null){
			short skNIndex=getSkNumberIndex(skillNumber);
			if(skNIndex>=0&&skLvNeedArr[skNIndex]!=null){
				for(byte i=0;i<skLvNeedArr[skNIndex].length;i++){
					if(skLvNeedArr[skNIndex][i]!=null&&skLvNeedArr[skNIndex][i].length>=2){
						if(skLvNeedArr[skNIndex][i][0]==1){
							num=skLvNeedArr[skNIndex][i][1];
							return num;
						}
					}
				}
				return num;
			}
		}
		return num;
	}
	/**
	 * 升级所需的前置技能
	 * 0-技能编号
	 * 1-技能等级
	 * 
	 * */
	public static short[][] getSkUpNeed(short skillNumber){
		short[][] needSk=null;
		readSkillData();
		if(skLvNeedArr!=null){
			short skNIndex=getSkNumberIndex(skillNumber);
			if(skNIndex>=0&&skLvNeedArr[skNIndex]!=null){
				for(byte i=0;i<skLvNeedArr[skNIndex].length;i++){
					if(skLvNeedArr[skNIndex][i]!=null&&skLvNeedArr[skNIndex][i].length>=2){
						if(skLvNeedArr[skNIndex][i][0]==3){
							needSk = Tools.addToShortArr2(needSk,new short[]{skLvNeedArr[skNIndex][i][1],skLvNeedArr[skNIndex][i][2]});
						}
					}
				}
				return needSk;
			}
		}
		return needSk;
	}
	/**
	 * True when there are no prerequisites; otherwise false at the first prerequisite skill the
	 * role has not learned or holds below the required level. Points and maxLevel are not checked
	 * here.
	 */
	public static boolean canLvUp(MySprite role,short skillNumber){
		boolean can=false;
		short[][] needSk=getSkUpNeed(skillNumber);
		if(needSk!=null){
			for(byte i=0;i<needSk.length;i++){
				short index=GameData.haveSkill(role.skill,needSk[i][0]);
				if(index>=0){
					if(role.skill[index].level>=needSk[i][1]){
					}else{
						return can;
					}
				}else{
					return can;
				}
			}
			can=true;
		}else{
			can=true;
		}
		return can;
	}
	/**
	 * Series from the skill's row, or 0 when the number is unknown.
	 */
	public static byte getSeriesType(int skillNum){
		short skNIndex=getSkNumberIndex(skillNum);
		return skNIndex>=0?
			skSeriesArr[skNIndex]:0;
	}
	/**
	 * Fills a panel with icon, name line, description, current-to-next value changes, a line of
	 * duration, cooldown and effect, then either the learning item (unlearned) or the upgrade
	 * condition (learned). An unlearned skill is valued at level 0, so its change runs from level
	 * 0 to 1.
	 */
	public static void getSkInfo(ColorfulText text,MySprite role,short skillNumber){
		if(text!=null){
			short learnedIndex=-1;
			final int COLOR=0x373737;
			
			final int COLOR2=0x06FCEE;
			StringBuffer nameBuf=new StringBuffer();
			short skillNumberIndex=getSkNumberIndex(skillNumber);
			if( skillNumberIndex>= 0) {
				learnedIndex=GameData.haveSkill(role.skill,skillNumber);
				byte skLv=0;
				if(learnedIndex>=0){
					skLv=role.skill[learnedIndex].level;
				}
				
				byte iconNum=0;
				if(skIconArr!=null){ 
					iconNum=skIconArr[skillNumberIndex][0];
				}
				
				// The clip height is read even without icons, using icon number 0 in that case.
				byte cliph=Equip.getIconClipWH(iconNum)[1];
				if(skIconArr!=null){
					Image icon;
						// An unlearned skill draws from the system panel's shared skill icon image
						// instead of its own, at the same clip index.
						if(learnedIndex<0){
							icon=SceneCanvas.self.game.systemPan.skillIcon;
						}else{
							icon=Equip.getIconImg(iconNum);
						}
					byte clipw=Equip.getIconClipWH(iconNum)[0];
					byte clipIndex=(byte)(skIconArr[skillNumberIndex][1]-1);
					text.addElementOfImageBlock(icon,clipw,cliph,clipIndex);
				}
				
				nameBuf.append(skNameArr[skillNumberIndex]);
				// A learned skill shows its own range, an unlearned one the table range; passive
				// skills show no range at all.
				if(learnedIndex>=0){
					nameBuf.append(role.skill[learnedIndex].level+"级");
					if(getSkillType(skillNumber)[0]!=3){
						nameBuf.append(role.skill[learnedIndex].sRange==1?"单体":"全体");
					}
				}else{
					if(getSkillType(skillNumber)[0]!=3){
						nameBuf.append(skRangeArr[skillNumberIndex]==1?"单体":"全体");
					}
				}
				text.addElementOfOutColorStr(nameBuf.toString(),COLOR2,0x013F07);
				text.addOneRow();
				text.addText(skNoteArr[skillNumberIndex],null,COLOR);
				// Font and number images are loaded here because the value-change rows below need
				// them; without the font those rows are skipped.
				if(GameData.fontLib1==null){
					GameData.fontLib1=Pool.getImageFromPool("/sys/wenzi16.png",0);
				}
				MyTools.loadNumberImg(2);
				byte type1=getSkillType(skillNumber)[0];
				int cur=0;
				int next=0;
				short[] refIndex=null;
				if(type1==1){
					cur=getTotalAttack(role,skillNumber,skLv,(byte)1);
					next=getTotalAttack(role,skillNumber,(byte)(skLv+1),(byte)1);
					refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[2];
					
				}else if(type1==2){
					byte type2=getSkillType(skillNumber)[1];
					cur=getTotalAssistant(role,skillNumber,skLv);
					next=getTotalAssistant(role,skillNumber,(byte)(skLv+1));
					if(type2==1){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[0];
					}else if(type2==2){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[1];
					}else if(type2==3){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[2];
					}else if(type2==4){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[3];
					}
					
				}else if(type1==3){
					byte type2=getSkillType(skillNumber)[1];
					cur=getPrOfPassiveSk(skillNumber,skLv);
					next=getPrOfPassiveSk(skillNumber,(byte)(skLv+1));
					// Sub-types map as in the getSkAdd getters: 1 feeds getSkAddAtk, 2
					// getSkAddDef, 3 getSkAddHP and 4 getSkAddMP.
					if(type2==1){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[2];
					}else if(type2==2){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[3];
					}else if(type2==3){	
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[0];
					}else if(type2==4){
						refIndex=MySprite.PR_NAME_FONE_LIB_INDEX[1];
					}
				}
				
				if(GameData.fontLib1!=null){
					Task.addValueChange(text,refIndex,cur,next,MyTools.num2,MyTools.num2W,MyTools.num2H);
				}
				
					if(type1==1||type1==2){
						cur=getMpOfUse(role,skillNumber,skLv,(byte)1);
						next=getMpOfUse(role,skillNumber,(byte)(skLv+1),(byte)1);
						if(GameData.fontLib1!=null){
							Task.addValueChange(text,new short[]{18,14,12},cur,next,MyTools.num2,MyTools.num2W,MyTools.num2H);
						}
					}
				byte goAround=0;
				StringBuffer bf=new StringBuffer();
				if(type1==2){
					byte type2=getSkillType(skillNumber)[1];
					if(type2==3||type2==4){
						goAround=getGoAround(role,skillNumber,skLv);
						if(goAround>0){
							bf.append("持续"+goAround+"回合");
						}
					}
				}
				
				// An unlearned skill takes its cooldown from the table and a learned one from its
				// instance, since skReturnToZero and load can set the instance value.
				if(learnedIndex<0){
					if(skStopTimesArr[skillNumberIndex]>0){
						bf.append("|冷却"+skStopTimesArr[skillNumberIndex]+"回合");
					}
				}else{	
					if(role.skill[learnedIndex].stopMaxTime>0){
						bf.append("|冷却"+role.skill[learnedIndex].stopMaxTime+"回合");
					}
				}
				
				byte efNum=skSpArr[skillNumberIndex];
				if(efNum>0){
					short efIndex = getEffectIndex(efNum);
					if(efIndex>=0){
						bf.append("|特效："+skSpNameArr[efIndex]);
					}
				}
				
				if(bf.length()>0){
					text.addText(bf.toString(),"|",COLOR);
				}
				// Shown only when the required item number exists in the item table; the suffix
				// reflects whether the player holds at least one.
				if(learnedIndex<0){
					short bookNum=getSkNeedBookNumber(skillNumber);
					if(bookNum>0){
						short bookNumIndex=GameData.getItemNumberIndex(bookNum);
						if(bookNumIndex>=0){
							text.addText("学习需："+GameData.itemLib[bookNumIndex]+(GameData.getItemCount(bookNum)>0?"（有）":"（无）"),null,COLOR);
						}
					}
				}
				
				// With an unmet prerequisite, each required skill is listed with its state, and
				// skills missing from the table are left out. Otherwise the text gives the
				// one-point cost with current points, or the top-level notice.
				if(learnedIndex>=0){
					if(!canLvUp(role,skillNumber)){
						short[][] needSk=getSkUpNeed(skillNumber);
						if(needSk!=null){
							text.addText("需达到以下条件才能升级：",null,COLOR);
							for(byte i=0;i<needSk.length;i++){
								short skNIndex=getSkNumberIndex(needSk[i][0]);
								if(skNIndex>=0){
									short index=GameData.haveSkill(role.skill,needSk[i][0]);
									String tempStr;
									if(index<0){
										tempStr=skNameArr[skNIndex]+"(未学习)";
									}else{
										tempStr=skNameArr[skNIndex]+" "+needSk[i][1]+"级（当前"+role.skill[index].level+"级）";
									}
									text.addText(tempStr,null,COLOR);
								}
							}
						}
					}else{
						final String tempStr;
						if(!role.skill[learnedIndex].isReachLevelMax()){
							tempStr="升到"+(role.skill[learnedIndex].level+1)+"级需1个"+MySprite.PR_NAME[12]+"（当前"+MySprite.PR_NAME[12]+role.statusData[MySprite.STATUS_knack]+"点）";
						}else{
							tempStr="达到最高等级";
						}
						text.addText(tempStr,null,COLOR);
					}
				}
			}
		}
	}
	
	/**
	 * Each attribute bonus is the sum of its base and extra field, cast to short.
	 */
	public short getSkAddPr1(){
		return (short)(this.addBaPr1+this.addExPr1);
	}
	public short getSkAddPr2(){
		return (short)(this.addBaPr2+this.addExPr2);
	}
	public short getSkAddPr3(){
		return (short)(this.addBaPr3+this.addExPr3);
	}
	public short getSkAddPr4(){
		return (short)(this.addBaPr4+this.addExPr4);
	}
	/**
	 * HP bonus = own HP fields + attribute 3 bonus times MySprite.pr3ToHp, plus the passive value
	 * when the type is {3,3}; the compound assignment narrows the sum to short.
	 */
	public short getSkAddHP(){
		short value=0;
		value+=this.addBaHP+this.addExHP;
		value+=this.getSkAddPr3()*MySprite.pr3ToHp;
		if(getSkillType(number)[0]==3&&getSkillType(number)[1]==3){
			value+=getPrOfPassiveSk(number,level);
		}
		return value;
	}
	/**
	 * Same pattern with attribute 4 and passive type {3,4}.
	 */
	public short getSkAddMP(){
		short value=0;
		value+=this.addBaMP+this.addExMP;
		value+=this.getSkAddPr4()*MySprite.pr4ToMp;
		if(getSkillType(number)[0]==3&&getSkillType(number)[1]==4){
			value+=getPrOfPassiveSk(number,level);
		}
		return value;
	}
	/**
	 * Same pattern with attribute 1 and passive type {3,1}.
	 */
	public short getSkAddAtk(){
		short value=0;
		value+=this.addBaAtk+this.addExAtk;
		value+=this.getSkAddPr1()*MySprite.pr1ToAtk;
		if(getSkillType(number)[0]==3&&getSkillType(number)[1]==1){
			value+=getPrOfPassiveSk(number,level);
		}
		return value;
	}
	/**
	 * Same pattern with attribute 2 and passive type {3,2}.
	 */
	public short getSkAddDef(){
		short value=0;
		value+=this.addBaDef+this.addExDef;
		value+=this.getSkAddPr2()*MySprite.pr2ToDef;
		if(getSkillType(number)[0]==3&&getSkillType(number)[1]==2){
			value+=getPrOfPassiveSk(number,level);
		}
		return value;
	}
	/**
	 * Dodge and crit divide the attribute bonus instead of multiplying it, so small bonuses add
	 * nothing; no passive type feeds dodge, crit or speed.
	 */
	public short getSkAddDodge(){
		short value=0;
		value+=this.addBaDodge+this.addExDodge;
		value+=this.getSkAddPr2()/MySprite.pr2ToDodge;
		return value;
	}
	public short getSkAddCrit(){
		short value=0;
		value+=this.addBaCrit+this.addExCrit;
		value+=this.getSkAddPr4()/MySprite.pr4ToCrit;
		return value;
	}
	public short getSkAddSpeed(){
		short value=0;
		value+=this.addBaSpeed+this.addExSpeed;
		value+=this.getSkAddPr2()*MySprite.pr2ToSpeed;
		return value;
	}
	/**
	 * Writes 6 bytes then 24 shorts, 54 bytes in all; load reads the same order, so a new field
	 * must go into both at the same place. id and sLib are not written, and errors are printed,
	 * not thrown.
	 */
	public void save(DataOutputStream dos){
		try{
			dos.writeByte(number);
			dos.writeByte(level);
			dos.writeByte(maxLevel);
			dos.writeByte(series);
			dos.writeByte(sRange);
			dos.writeByte(stopMaxTime);
			
			dos.writeShort(baSkDamage);
			dos.writeShort(addBaPr1);
			dos.writeShort(addBaPr2);
			dos.writeShort(addBaPr3);
			dos.writeShort(addBaPr4);
			dos.writeShort(addBaHP);
			dos.writeShort(addBaMP);
			dos.writeShort(addBaAtk);
			dos.writeShort(addBaDef);
			dos.writeShort(addBaDodge);
			dos.writeShort(addBaCrit);
			dos.writeShort(addBaSpeed);
			dos.writeShort(addSkDamage);
			
			dos.writeShort(addExPr1);
			dos.writeShort(addExPr2);
			dos.writeShort(addExPr3);
			dos.writeShort(addExPr4);
			dos.writeShort(addExHP);
			dos.writeShort(addExMP);
			dos.writeShort(addExAtk);
			dos.writeShort(addExDef);
			dos.writeShort(addExDodge);
			dos.writeShort(addExCrit);
			dos.writeShort(addExSpeed);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The number is read first so the name can come from the table; the other fields come from the
	 * stream, so a saved max level or range wins over the current table. An exception stops
	 * reading and leaves the later fields as they were.
	 */
	public void load(DataInputStream dis){
		try{
			number=dis.readByte();
			Skill.readSkillData();
			short skNIndex=getSkNumberIndex(number);
			if(skNIndex>=0){
				this.sLib=skNameArr[skNIndex];
			}
			level=dis.readByte();
			maxLevel=dis.readByte();
			series=dis.readByte();
			sRange=dis.readByte();
			stopMaxTime=dis.readByte();
			
			baSkDamage=dis.readShort();
			addBaPr1=dis.readShort();
			addBaPr2=dis.readShort();
			addBaPr3=dis.readShort();
			addBaPr4=dis.readShort();
			addBaHP=dis.readShort();
			addBaMP=dis.readShort();
			addBaAtk=dis.readShort();
			addBaDef=dis.readShort();
			addBaDodge=dis.readShort();
			addBaCrit=dis.readShort();
			addBaSpeed=dis.readShort();
			addSkDamage=dis.readShort();
			
			addExPr1=dis.readShort();
			addExPr2=dis.readShort();
			addExPr3=dis.readShort();
			addExPr4=dis.readShort();
			addExHP=dis.readShort();
			addExMP=dis.readShort();
			addExAtk=dis.readShort();
			addExDef=dis.readShort();
			addExDodge=dis.readShort();
			addExCrit=dis.readShort();
			addExSpeed=dis.readShort();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Level, addSkDamage and the addEx values are reset, and range and cooldown are re-read from
	 * the table; the addBa values survive. An unknown number gives index -1, the array access
	 * throws and is caught, and that leaves level 0 but the addEx values untouched.
	 */
	public void skReturnToZero(){
		try{
			level=0;
			short skNIndex=getSkNumberIndex(number);
			sRange=skRangeArr[skNIndex];
			stopMaxTime=skStopTimesArr[skNIndex];
			addSkDamage=0;
			addExPr1=0;
			addExPr2=0;
			addExPr3=0;
			addExPr4=0;
			addExHP=0;
			addExMP=0;
			addExAtk=0;
			addExDef=0;
			addExDodge=0;
			addExCrit=0;
			addExSpeed=0;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Nulls every static table so the next lookup reparses the file; all must be cleared together
	 * because readSkillData appends to any array that is still set.
	 */
	public static void clearData(){
		skSpNumArr=null;
		skNumArr=null;
		skSpAvArr=null;
		skSpNoteArr=null;
		skSpNameArr=null;
		skNoteArr=null;
		skNameArr=null;
		skSeriesArr=null;
		skSpArr=null;
		skStopTimesArr=null;
		battleSkArr=null;
		skRangeArr=null;
		skMaxLvArr=null;
		skDirArr=null;
		skFileArr=null;
		skIconArr=null;
		skTypeArr=null;
		skSpDamageArr=null;
		skSpRateArr=null;
		skMPArr=null;
		skDamageArr=null;
		skLvNeedArr=null;	
	}
	
	//技能树方向导航表:{当前技能,方向,目标技能}
	static byte[][] opTable={
		{1,1,1},
		{1,6,9},
		{1,2,2},
		{1,5,3},
	
		{2,1,1},
		{2,6,12},
		{2,2,10},
		{2,5,9},
		
		{3,1,1},
		{3,6,6},
		{3,2,9},
		{3,5,11},
		
		{4,1,10},
		{4,6,7},
		{4,2,5},
		{4,5,12},

		{5,1,11},
		{5,6,8},
		{5,2,6},
		{5,5,4},
		
		{6,1,3},
		{6,6,14},
		{6,2,12},
		{6,5,5},
		
		{7,1,4},
		{7,6,10},
		{7,2,8},
		{7,5,13},

		{8,1,5},
		{8,6,11},
		{8,2,14},
		{8,5,7},
		
		{9,1,1},
		{9,6,12},
		{9,2,2},
		{9,5,3},
		
		{10,1,7},
		{10,6,4},
		{10,2,11},
		{10,5,2},
		
		{11,1,8},
		{11,6,5},
		{11,2,3},
		{11,5,10},

		{12,1,2},
		{12,6,13},
		{12,2,4},
		{12,5,6},

		{13,1,12},
		{13,6,2},
		{13,2,7},
		{13,5,14},

		{14,1,6},
		{14,6,3},
		{14,2,13},
		{14,5,8},
		
		{15,1,21},
		{15,6,18},
		{15,2,23},
		{15,5,24},
		
		{16,1,19},
		{16,6,25},
		{16,2,17},
		{16,5,17},
		
		{17,1,20},
		{17,6,26},
		{17,2,16},
		{17,5,16},
		
		{18,1,15},
		{18,6,22},
		{18,2,23},
		{18,5,24},
		
		{19,1,23},
		{19,6,16},
		{19,2,20},
		{19,5,22},
		
		{20,1,24},
		{20,6,17},
		{20,2,22},
		{20,5,19},
		
		{21,1,22},
		{21,6,15},
		{21,2,25},
		{21,5,26},
		
		{22,1,18},
		{22,6,21},
		{22,2,19},
		{22,5,20},
		
		{23,1,25},
		{23,6,19},
		{23,2,24},
		{23,5,18},
		
		{24,1,26},
		{24,6,20},
		{24,2,18},
		{24,5,23},
		
		{25,1,16},
		{25,6,23},
		{25,2,26},
		{25,5,21},
		
		{26,1,17},
		{26,6,24},
		{26,2,21},
		{26,5,25},
		
		{27,01,36},
		{27,06,37},
		{27,02,28},
		{27,05,32},
		
		{28,01,27},
		{28,06,29},
		{28,02,33},
		{28,05,38},
		
		{29,01,28},
		{29,06,31},
		{29,02,30},
		{29,05,34},
		
		{30,01,38},
		{30,06,41},
		{30,02,29},
		{30,05,40},
		
		{31,01,29},
		{31,06,36},
		{31,02,35},
		{31,05,41},
		
		{32,01,27},
		{32,06,33},
		{32,02,37},
		{32,05,37},
		
		{33,01,32},
		{33,06,34},
		{33,02,39},
		{33,05,28},
		
		{34,01,33},
		{34,06,35},
		{34,02,40},
		{34,05,29},
		
		{35,01,34},
		{35,06,36},
		{35,02,41},
		{35,05,31},
		
		{36,01,40},
		{36,06,27},
		{36,02,31},
		{36,05,35},
		
		{37,01,27},
		{37,06,38},
		{37,02,32},
		{37,05,32},

		{38,01,37},
		{38,06,30},
		{38,02,28},
		{38,05,39},

		{39,01,32},
		{39,06,40},
		{39,02,38},
		{39,05,33},

		{40,01,39},
		{40,06,36},
		{40,02,30},
		{40,05,34},
		
		{41,01,30},
		{41,06,27},
		{41,02,31},
		{41,05,35}

	};
	/**
	 * Three groups matching the three trees in skillPos; in each entry the first two values are
	 * skill numbers from that same group.
	 */
	static byte[][][] arrowPointAt={{
	{1,2,3,1},
	{1,3,4,1},
	{1,9,2,1},
		
	{2,4,2,1},{2,10,3,4},{3,11,4,3},
		
	{3,5,2,1},{4,7,2,1},{4,12,4,3},
		
	{5,8,2,1},{5,6,3,4},{7,13,4,3},
	{8,14,3,4}
	},{
	{15,18,2,1},{18,23,3,4},{18,24,4,3},
	{18,22,2,1},{23,19,2,1},{24,20,2,1},
	{19,16,2,1},{20,17,2,1},{16,25,2,1},
	{16,21,4,3},{17,21,3,4},{17,26,2,1}
	},{
	{27,28,3,1},{27,37,2,4},{27,32,4,1},
		
	{28,29,2,1},{28,38,4,3},
	{29,30,4,3},{29,31,2,1},
	{31,41,4,3},{31,36,2,3},
	
	{32,33,2,1},{33,39,3,4},{33,34,2,1},
	{34,35,2,1},{34,40,3,4},{35,36,2,4}
	}
	};
}
