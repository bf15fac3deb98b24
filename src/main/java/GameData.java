import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's state and its tables, all static: the scene table (/bin/scene.txt), new-game data
 * (/bin/newgame.txt), the role table (/bin/role.txt), the item table (/bin/item.txt), the team,
 * the bags, money, tasks, artifacts and progress flags, and saving them through RMS.
 */
public final class GameData {
	// ------------------------------------------------------------------ scenes

	static short[] sceneNumbers;
	static String[] sceneName;
	/** Map file under /map/. */
	static String[] sceneFilepath;
	/** Building file under /building/ without ".dat"; "" is none. */
	static String[] sceneBuilding;
	static int[] sceneBgCor;
	/** 1-based rows of allSceneMusic and of allBattleMap (battleBgNo 0: no battle background). */
	static byte[] musicNo;
	static byte[] battleBgNo;
	/** 1 drifting clouds. */
	static byte[] naturalEffect;
	/** 1 flying allowed. */
	static byte[] allowFly;
	static String[] allSceneMusic;
	/** Rows {number, image path, "0" (no animations) or "av,x,y|…"}. */
	static String[][] allBattleMap;
	static String gameMusic;
	/** Names of the emotion icons (acts 1.. of /emotion/em.av); non-null turns the layer on. */
	static String[] emotions;

	static short sceneNum;
	static byte phase;

	/** Scene numbers of the entrance table, parallel to allScenefirstRolePosDir. */
	static short[] allSceneConnect;
	/** [scene row][entrance - 1] = {x, y, dir}. */
	static short[][][] allScenefirstRolePosDir;
	/** Where the leader arrives in the scene being loaded: {x, y, dir}. */
	static short[] roleScenePosition;

	// ------------------------------------------------------------------ new game

	/** {scene, entrance[, camera focus data]}. */
	static short[] defaultScene;
	static byte defaultChapter;
	static byte defaultAutoEvent;
	static byte autoEventNo;

	// ------------------------------------------------------------------ roles and team

	static String[] roleNames, roleBodys, roleFaces;
	private static short[] roleNumbers;
	private static String[][] roleRows;

	static MySprite[] teamRoles;
	static short[] teamIds;
	static byte firstRoleIndex;
	static RoleData[] roleDatas;
	static byte teamArrSpace;
	/** Pixels between two members of the team walking in file. */
	private static final byte TEAM_GAP = 20;
	static boolean afterLoad;
	/** Rows {roleId, act}: the act the role keeps in the scene. */
	static short[][] spriteAct;
	static short[] killedBossRoleId;

	// ------------------------------------------------------------------ items

	private static short[] itemNumbers;
	static String[] itemLib, itemNote;
	/** {icon row of equip.txt iconPath (1-based), frame (1-based)}. */
	static byte[][] itemIcon;
	static short[] itemSellPrice;
	/** {{silver}, {stones}, {itemNum, count}}. */
	static short[][][] itemBuyPrice;
	/** 1 usable on one or all, 2 on one, 4 story item, 5 usable, 6 equipment upgrade stone. */
	static byte[] itemType;
	static byte[] itemRange;
	/** 1 usable from the menu. */
	static byte[] itemTarget;
	/** 1 used up when used. */
	static byte[] itemRunOut;
	/** {kind, value}: 1 restores HP, 2 restores MP, 13 stone quality. */
	static short[][] useType;

	/** Bag rows {itemNum, count}. */
	static short[][] teamItems;
	static short itemBoxSum, equipBoxSum;
	static short itemMaxBoxSum = 100, equipMaxBoxSum = 100;
	/** One row per equipment position (Equip.getEqPos() - 1). */
	static Equip[][] realEquipInBag;

	// ------------------------------------------------------------------ progress

	static int money;
	static int money_YuanBao;
	static int experienceValue;
	private static int[] score = new int[10];
	static Task[] tasks;
	static Artifacts[] artifacts;
	static short[] finishedEvent;
	static short[] openedBox;
	/** Play time of the loaded game up to Main.startGameTime. */
	private static long playTime;

	// ------------------------------------------------------------------ misc

	static String[] tips = Tools.getStrLineArrEx(Tools.readUTFFile("/bin/tips.txt"), "tips:",
			"end", null);
	static Image fontLib1;
	static int fontLib1W = 16, fontLib1H = 16;
	static byte frameStep = 2;

	static String[] rmsStoreNames = { "rpgsave0", "rpgsave1", "rpgsave2" };
	static String[] rmsInfo;
	static String smssave = "rpgpay";
	static String movsave = "rpgmovie";

	// ================================================================== scenes

	/** Loads the scene table once, and defaultChapter with it (clearAllData loads it again). */
	static void readSceneData() {
		if (sceneNumbers == null) {
			String text = Tools.readUTFFile("/bin/scene.txt");
			String[][] rows = Tools.getStrLineArrEx2(text, "scene:", "end", null, "\t");
			int n = rows.length;
			sceneNumbers = new short[n];
			sceneName = new String[n];
			sceneFilepath = new String[n];
			sceneBuilding = new String[n];
			sceneBgCor = new int[n];
			musicNo = new byte[n];
			battleBgNo = new byte[n];
			naturalEffect = new byte[n];
			allowFly = new byte[n];
			for (int i = 0; i < n; i++) {
				sceneNumbers[i] = Tools.str2short(rows[i][0]);
				sceneName[i] = rows[i][1];
				sceneFilepath[i] = rows[i][2];
				sceneBuilding[i] = rows[i][3];
				sceneBgCor[i] = Tools.str2int(rows[i][4]);
				musicNo[i] = Tools.str2byte(rows[i][5]);
				battleBgNo[i] = Tools.str2byte(rows[i][6]);
				naturalEffect[i] = Tools.str2byte(rows[i][7]);
				allowFly[i] = Tools.str2byte(rows[i][8]);
			}
			allSceneMusic = Tools.getStrLineArrEx(text, "music:", "end", "=");
			allBattleMap = Tools.getStrLineArrEx2(text, "battlemap:", "end", null, "\t");
			emotions = Tools.getStrArrProperty(text, "emotions");
			defaultChapter = Tools.getByteProperty(Tools.readUTFFile("/bin/newgame.txt"), "chapter");
		}
	}

	static short getSceneNumberIndex(int num) {
		readSceneData();
		for (short i = 0; i < sceneNumbers.length; i++) {
			if (sceneNumbers[i] == num) {
				return i;
			}
		}
		return -1;
	}

	/** Loads the entrance table once: tab rows of scene number and "x,y,dir|…", entrance 1 first. */
	static void getSceneChangeLib() {
		if (allSceneConnect == null) {
			String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/scene.txt"),
					"entrance:", "end", null, "\t");
			allSceneConnect = new short[rows.length];
			allScenefirstRolePosDir = new short[rows.length][][];
			for (int i = 0; i < rows.length; i++) {
				allSceneConnect[i] = Tools.str2short(rows[i][0]);
				allScenefirstRolePosDir[i] = Tools.splitStrToShortArr2(rows[i][1], "|", ",");
			}
		}
	}

	static int getChangeSceneNumberIndex(int num) {
		getSceneChangeLib();
		for (int i = 0; i < allSceneConnect.length; i++) {
			if (allSceneConnect[i] == num) {
				return i;
			}
		}
		return -1;
	}

	// ================================================================== new game

	/**
	 * The starting state from /bin/newgame.txt: start scene, phase, money, bag, a fresh team (from
	 * the role table), no progress and the achievement tasks.
	 */
	static void readNewGameData() {
		String text = Tools.readUTFFile("/bin/newgame.txt");
		defaultScene = Tools.getShortArrProperty(text, "scene");
		defaultAutoEvent = Tools.getByteProperty(text, "autoEvent");
		phase = Tools.getByteProperty(text, "phase");
		money = Tools.getIntProperty(text, "money");
		money_YuanBao = Tools.getIntProperty(text, "stones");
		itemBoxSum = Tools.getShortProperty(text, "itemBox");
		equipBoxSum = Tools.getShortProperty(text, "equipBox");
		experienceValue = 0;
		score = new int[10];
		playTime = 0;
		Main.self.startGameTime = System.currentTimeMillis();
		tasks = null;
		finishedEvent = null;
		openedBox = null;
		killedBossRoleId = null;
		spriteAct = null;
		teamItems = Tools.splitStrToShortArr2(Tools.getStrProperty(text, "items"), "|", ",");
		realEquipInBag = new Equip[Equip.equipTypeNames.length][];
		short[][] equips = Tools.splitStrToShortArr2(Tools.getStrProperty(text, "equips"), "|",
				",");
		for (int i = 0; equips != null && i < equips.length; i++) {
			addEquipToBag(equips[i][0], equips[i][1]);
		}
		artifacts = Artifacts.readData();
		teamRoles = null;
		teamIds = null;
		roleDatas = null;
		firstRoleIndex = 0;
		short[] team = Tools.getShortArrProperty(text, "team");
		for (int i = 0; i < team.length; i++) {
			addTeamRole(team[i]);
		}
		Task.initSuccessTask();
	}

	// ================================================================== roles and team

	/**
	 * The role table: tab rows of id, name, body, face (optional); roles that can join the team
	 * add battle flag (1/0), base stats "level,hpMax,mpMax,attack,defence,speed,dodge,pr1,pr2,pr3,pr4,crit,
	 * 修为,技能点", growth per level (13 values in MySprite.lvUpAdd* order), skills and worn
	 * equipment numbers.
	 */
	private static void readRoleData() {
		if (roleNumbers == null) {
			roleRows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/role.txt"), "role:", "end",
					null, "\t");
			int n = roleRows.length;
			roleNumbers = new short[n];
			roleNames = new String[n];
			roleBodys = new String[n];
			roleFaces = new String[n];
			for (int i = 0; i < n; i++) {
				roleNumbers[i] = Tools.str2short(roleRows[i][0]);
				roleNames[i] = roleRows[i][1];
				roleBodys[i] = roleRows[i][2];
				roleFaces[i] = roleRows[i].length > 3 ? roleRows[i][3] : null;
			}
		}
	}

	static short getRoleNumberIndex(int roleId) {
		readRoleData();
		for (short i = 0; i < roleNumbers.length; i++) {
			if (roleNumbers[i] == roleId) {
				return i;
			}
		}
		return -1;
	}

	/** A team sprite with the role's body loaded (the way Game.changeBody loads it). */
	private static MySprite newTeamSprite(int roleId) {
		short index = getRoleNumberIndex(roleId);
		String body = roleBodys[index];
		Animate ani = new Animate();
		if (body.indexOf("/") < 0) {
			ani.readFile("/role/" + body, "/role/pics", 1);
		} else {
			ani.readFile(body, body.substring(0, body.lastIndexOf('/') + 1) + "pics", 1);
		}
		MySprite sp = new MySprite(ani);
		sp.id = (short) roleId;
		sp.name = roleNames[index];
		sp.layerType = 1;
		sp.spriteType = MySprite.SPTYPE_NPC;
		sp.equip = new Equip[Equip.equipTypeNames.length];
		return sp;
	}

	/** Appends a sprite to the team, the first one as the leader. */
	private static void addToTeam(MySprite sp) {
		MySprite[] tmp = new MySprite[teamRoles == null ? 1 : teamRoles.length + 1];
		if (teamRoles != null) {
			System.arraycopy(teamRoles, 0, tmp, 0, teamRoles.length);
		}
		tmp[tmp.length - 1] = sp;
		if (tmp.length == 1) {
			sp.spriteType = MySprite.SPTYPE_MAINROLE;
		}
		teamRoles = tmp;
		teamIds = Tools.addToShortArr(teamIds, sp.id);
	}

	/**
	 * Puts the role of the role table in the team with its starting stats, skills, meridians and
	 * equipment; nothing when it is in the team already. The caller places it in the scene.
	 */
	static void addTeamRole(int roleId) {
		if (Tools.intArrContain(teamIds, roleId)) {
			return;
		}
		short index = getRoleNumberIndex(roleId);
		String[] row = roleRows[index];
		MySprite sp = newTeamSprite(roleId);
		sp.battleRole = row[4].equals("1");
		short[] base = Tools.splitStrToShortArr(row[5], ",");
		sp.statusData = new int[MySprite.statusLen];
		sp.statusData[MySprite.STATUS_LV] = base[0];
		sp.statusData[MySprite.STATUS_NEXTEXP] = Battle.getNextExp(base[0]);
		sp.statusData[MySprite.STATUS_HPMAX] = base[1];
		sp.statusData[MySprite.STATUS_MPMAX] = base[2];
		sp.statusData[MySprite.STATUS_ATTACK] = base[3];
		sp.statusData[MySprite.STATUS_DEFENCE] = base[4];
		sp.statusData[MySprite.STATUS_SPEED] = base[5];
		sp.statusData[MySprite.STATUS_DODGE] = base[6];
		sp.statusData[MySprite.STATUS_PR1] = base[7];
		sp.statusData[MySprite.STATUS_PR2] = base[8];
		sp.statusData[MySprite.STATUS_PR3] = base[9];
		sp.statusData[MySprite.STATUS_PR4] = base[10];
		sp.statusData[MySprite.STATUS_Crit] = base[11];
		sp.statusData[MySprite.STATUS_latent] = base[12];
		sp.statusData[MySprite.STATUS_knack] = base[13];
		short[] growth = Tools.splitStrToShortArr(row[6], ",");
		sp.lvUpAddData = new int[growth.length];
		for (int i = 0; i < growth.length; i++) {
			sp.lvUpAddData[i] = growth[i];
		}
		short[] skills = Tools.splitStrToShortArr(row[7], ",");
		for (int i = 0; i < skills.length; i++) {
			addSkill(sp, skills[i]);
		}
		Nadis.readInitData();
		sp.nadis = new Nadis[Nadis.naNumArr.length];
		for (int i = 0; i < sp.nadis.length; i++) {
			sp.nadis[i] = new Nadis(Nadis.naNumArr[i]);
			sp.nadis[i].init();
		}
		short[] worn = Tools.splitStrToShortArr(row[8], ",");
		for (int i = 0; i < worn.length; i++) {
			Equip e = new Equip(worn[i], Equip.ORDINARYEQUIP);
			sp.equip[e.getEqPos() - 1] = e;
		}
		sp.statusData[MySprite.STATUS_HP] = sp.getShowTotalHPMax();
		sp.statusData[MySprite.STATUS_MP] = sp.getShowTotalMPMax();
		addToTeam(sp);
		updateRoleData(new MySprite[] { sp });
	}

	private static int[] copy(int[] a) {
		int[] b = new int[a.length];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	static RoleData getRoleDataById(int id) {
		for (int i = 0; roleDatas != null && i < roleDatas.length; i++) {
			if (roleDatas[i].id == id) {
				return roleDatas[i];
			}
		}
		return null;
	}

	/**
	 * Keeps the roles' current level and growth in their RoleData (made when missing), after HP
	 * and MP are cut back to the maxima their equipment and artifacts now give.
	 */
	static void updateRoleData(MySprite[] roles) {
		for (int i = 0; i < roles.length; i++) {
			MySprite sp = roles[i];
			if (sp.statusData[MySprite.STATUS_HP] > sp.getShowTotalHPMax()) {
				sp.statusData[MySprite.STATUS_HP] = sp.getShowTotalHPMax();
			}
			if (sp.statusData[MySprite.STATUS_MP] > sp.getShowTotalMPMax()) {
				sp.statusData[MySprite.STATUS_MP] = sp.getShowTotalMPMax();
			}
			RoleData rd = getRoleDataById(sp.id);
			if (rd == null) {
				rd = new RoleData(sp.id);
				RoleData[] tmp = new RoleData[roleDatas == null ? 1 : roleDatas.length + 1];
				if (roleDatas != null) {
					System.arraycopy(roleDatas, 0, tmp, 0, roleDatas.length);
				}
				tmp[tmp.length - 1] = rd;
				roleDatas = tmp;
			}
			rd.statusData = copy(sp.statusData);
			rd.lvUpAddData = copy(sp.lvUpAddData);
		}
	}

	/** The other way: the kept level and growth go to the team member of that role. */
	static void updateTeamMemberData(RoleData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			for (int j = 0; teamRoles != null && j < teamRoles.length; j++) {
				if (teamRoles[j].id == datas[i].id) {
					teamRoles[j].statusData = copy(datas[i].statusData);
					teamRoles[j].lvUpAddData = copy(datas[i].lvUpAddData);
				}
			}
		}
	}

	/** Followers stand on the leader's trail, teamArrSpace points apart, walking its way. */
	static void updateTeamPosition() {
		MySprite lead = teamRoles[firstRoleIndex];
		int k = 0;
		for (int i = 0; i < teamRoles.length; i++) {
			if (i != firstRoleIndex) {
				k++;
				short[] p = lead.followCoord[k * teamArrSpace];
				teamRoles[i].setPosition(p[0], p[1]);
				if (teamRoles[i].currentDirect != p[2]) {
					teamRoles[i].changeDirect(p[2]);
				} else if (SceneCanvas.self.threadStep % frameStep == 0) {
					teamRoles[i].nextFrame(true);
				}
			}
		}
	}

	/** Trail points between two members, so that they keep TEAM_GAP pixels at this speed. */
	static void updateTeamArrSpace(int speed) {
		teamArrSpace = (byte) (TEAM_GAP / speed);
	}

	static boolean roleInTeam(MyLayer sprite) {
		for (int i = 0; teamRoles != null && i < teamRoles.length; i++) {
			if (teamRoles[i] == sprite) {
				return true;
			}
		}
		return false;
	}

	/** The members who fight, in team order. */
	static MySprite[] getBattleTeam() {
		MySprite[] team = null;
		for (int i = 0; i < teamRoles.length; i++) {
			if (teamRoles[i].battleRole) {
				MySprite[] tmp = new MySprite[team == null ? 1 : team.length + 1];
				if (team != null) {
					System.arraycopy(team, 0, tmp, 0, team.length);
				}
				tmp[tmp.length - 1] = teamRoles[i];
				team = tmp;
			}
		}
		return team;
	}

	// ================================================================== skills

	static short haveSkill(Skill[] skills, int skillNumber) {
		for (short i = 0; skills != null && i < skills.length; i++) {
			if (skills[i].number == skillNumber) {
				return i;
			}
		}
		return -1;
	}

	static void addSkill(MySprite role, int skillNumber) {
		if (haveSkill(role.skill, skillNumber) < 0) {
			Skill[] tmp = new Skill[role.skill == null ? 1 : role.skill.length + 1];
			if (role.skill != null) {
				System.arraycopy(role.skill, 0, tmp, 0, role.skill.length);
			}
			tmp[tmp.length - 1] = new Skill(skillNumber, role);
			role.skill = tmp;
		}
	}

	// ================================================================== items

	/**
	 * The item table: tab rows of number, name, note, type, range, menu use (1/0), used up (1/0),
	 * effect "kind,value", icon "row,frame", buy price "silver|stones|item,count", sell price.
	 */
	static void readItemData() {
		if (itemNumbers == null) {
			String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/item.txt"), "item:",
					"end", null, "\t");
			int n = rows.length;
			itemNumbers = new short[n];
			itemLib = new String[n];
			itemNote = new String[n];
			itemType = new byte[n];
			itemRange = new byte[n];
			itemTarget = new byte[n];
			itemRunOut = new byte[n];
			useType = new short[n][];
			itemIcon = new byte[n][];
			itemBuyPrice = new short[n][][];
			itemSellPrice = new short[n];
			for (int i = 0; i < n; i++) {
				itemNumbers[i] = Tools.str2short(rows[i][0]);
				itemLib[i] = rows[i][1];
				itemNote[i] = rows[i][2];
				itemType[i] = Tools.str2byte(rows[i][3]);
				itemRange[i] = Tools.str2byte(rows[i][4]);
				itemTarget[i] = Tools.str2byte(rows[i][5]);
				itemRunOut[i] = Tools.str2byte(rows[i][6]);
				useType[i] = Tools.splitStrToShortArr(rows[i][7], ",");
				itemIcon[i] = Tools.splitStrToByteArr(rows[i][8], ",");
				itemBuyPrice[i] = Tools.splitStrToShortArr2(rows[i][9], "|", ",");
				itemSellPrice[i] = Tools.str2short(rows[i][10]);
			}
		}
	}

	static short getItemNumberIndex(int itemNum) {
		readItemData();
		for (short i = 0; i < itemNumbers.length; i++) {
			if (itemNumbers[i] == itemNum) {
				return i;
			}
		}
		return -1;
	}

	private static int getItemRow(int itemNum) {
		for (int i = 0; teamItems != null && i < teamItems.length; i++) {
			if (teamItems[i][0] == itemNum) {
				return i;
			}
		}
		return -1;
	}

	static short getItemCount(int itemNum) {
		int row = getItemRow(itemNum);
		return row < 0 ? 0 : teamItems[row][1];
	}

	/** Bag slots in use: one per kind of item. */
	static int getItemSum() {
		return teamItems == null ? 0 : teamItems.length;
	}

	/** Adds to the item's stack, or starts a stack in a new slot. */
	static void addItem(int itemNum, int count) {
		int row = getItemRow(itemNum);
		if (row >= 0) {
			teamItems[row][1] += count;
		} else {
			teamItems = Tools.addToShortArr2(teamItems, new short[] { (short) itemNum, (short) count });
		}
	}

	/** Removes the whole stack. */
	static void removeItem(int itemNum) {
		removeItem(itemNum, getItemCount(itemNum));
	}

	/** Takes count from the stack; an empty stack frees its slot (an empty bag is null). */
	static void removeItem(int itemNum, int count) {
		int row = getItemRow(itemNum);
		if (row >= 0) {
			teamItems[row][1] -= count;
			if (teamItems[row][1] <= 0) {
				short[][] tmp = null;
				if (teamItems.length > 1) {
					tmp = new short[teamItems.length - 1][];
					System.arraycopy(teamItems, 0, tmp, 0, row);
					System.arraycopy(teamItems, row + 1, tmp, row, tmp.length - row);
				}
				teamItems = tmp;
			}
		}
	}

	/** Null when the item may be used on the targets, else the reason ("" says nothing). */
	static String isAllowUseItem(MySprite[] targets, int itemNum) {
		short index = getItemNumberIndex(itemNum);
		if (getItemCount(itemNum) <= 0) {
			return "";
		}
		short kind = useType[index][0];
		for (int i = 0; i < targets.length; i++) {
			if (kind == 1 && targets[i].statusData[MySprite.STATUS_HP] < targets[i].getShowTotalHPMax()
					|| kind == 2 && targets[i].statusData[MySprite.STATUS_MP] < targets[i].getShowTotalMPMax()) {
				return null;
			}
		}
		return kind == 1 ? "生命已满，无需使用" : kind == 2 ? "法力已满，无需使用" : "";
	}

	/** Restores HP or MP of the targets (up to the battle maxima in battle) and uses one up. */
	static void useItem(MySprite[] targets, int itemNum, boolean inBattle) {
		short index = getItemNumberIndex(itemNum);
		short kind = useType[index][0];
		for (int i = 0; i < targets.length; i++) {
			int[] st = targets[i].statusData;
			if (kind == 1) {
				int max = inBattle ? targets[i].getBattleTotalHPMax() : targets[i].getShowTotalHPMax();
				st[MySprite.STATUS_HP] = Math.min(max, st[MySprite.STATUS_HP] + useType[index][1]);
			} else if (kind == 2) {
				int max = inBattle ? targets[i].getBattleTotalMPMax() : targets[i].getShowTotalMPMax();
				st[MySprite.STATUS_MP] = Math.min(max, st[MySprite.STATUS_MP] + useType[index][1]);
			}
		}
		if (itemRunOut[index] == 1) {
			removeItem(itemNum, 1);
		}
	}

	// ================================================================== equipment bag

	/** A new piece (rank 0 or less rolls the rank) in the bag row of its position. */
	static void addEquipToBag(int equipNum, int rank) {
		Equip e = new Equip(equipNum, rank);
		int row = e.getEqPos() - 1;
		realEquipInBag[row] = addToEquipArr(realEquipInBag[row], e);
	}

	static Equip[] addToEquipArr(Equip[] arr, Equip e) {
		Equip[] tmp = new Equip[arr == null ? 1 : arr.length + 1];
		if (arr != null) {
			System.arraycopy(arr, 0, tmp, 0, arr.length);
		}
		tmp[tmp.length - 1] = e;
		return tmp;
	}

	/** A copy without arr[index]; null when nothing is left. */
	static Equip[] removeOneFromEquipArr(Equip[] arr, int index) {
		if (arr.length == 1) {
			return null;
		}
		Equip[] tmp = new Equip[arr.length - 1];
		System.arraycopy(arr, 0, tmp, 0, index);
		System.arraycopy(arr, index + 1, tmp, index, tmp.length - index);
		return tmp;
	}

	/** The bag piece with this id, or null. */
	static Equip getEquip(int equipId) {
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			for (int j = 0; realEquipInBag[i] != null && j < realEquipInBag[i].length; j++) {
				if (realEquipInBag[i][j].id == equipId) {
					return realEquipInBag[i][j];
				}
			}
		}
		return null;
	}

	/** Bag pieces with this equipment number. */
	static int getEquipCount(int equipNum) {
		int count = 0;
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			for (int j = 0; realEquipInBag[i] != null && j < realEquipInBag[i].length; j++) {
				if (realEquipInBag[i][j].number == equipNum) {
					count++;
				}
			}
		}
		return count;
	}

	/** Bag slots in use: one per piece. */
	static int getEquipSum() {
		int sum = 0;
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			if (realEquipInBag[i] != null) {
				sum += realEquipInBag[i].length;
			}
		}
		return sum;
	}

	// ================================================================== progress

	static void addMoney(int amount) {
		money += amount;
	}

	/**
	 * Score by kind: 1 levels, 3 修为 spent, 4 skill upgrades, 5 artifacts, 7 tasks, 8 enemies,
	 * 9 spirit stones bought.
	 */
	static void addScore(int kind, int value) {
		score[kind] += value;
	}

	static int getScoreTotal() {
		int sum = 0;
		for (int i = 0; i < score.length; i++) {
			sum += score[i];
		}
		return sum;
	}

	static void addFinishedEvent(int eventId) {
		if (!Tools.intArrContain(finishedEvent, eventId)) {
			finishedEvent = Tools.addToShortArr(finishedEvent, eventId);
		}
	}

	// ================================================================== saving

	/** The only record of the store, or null when the store does not exist. */
	static byte[] readDataFromRms(String store) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, false);
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** Makes data the only record of the store. */
	static void writeDataToRms(String store, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The summary line at the head of each slot; null for an empty slot. */
	static void updateRmsInfo() {
		rmsInfo = new String[rmsStoreNames.length];
		for (int i = 0; i < rmsStoreNames.length; i++) {
			byte[] data = readDataFromRms(rmsStoreNames[i]);
			if (data != null) {
				try {
					rmsInfo[i] = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The slot list, one row each, the selected one framed. */
	static void drawRmsRecord(Graphics g, int selected, int x, int y, int w) {
		if (rmsInfo == null) {
			updateRmsInfo();
		}
		int rowH = Tools.FONT_ROW_SPACE + 8;
		for (int i = 0; i < rmsStoreNames.length; i++) {
			int rowY = y + i * (rowH + 4);
			if (i == selected) {
				SystemPan.drawSelectedFrame(g, x, rowY, w, rowH);
			}
			String text = "记录" + (i + 1) + "：" + (rmsInfo[i] == null ? "无存档" : rmsInfo[i]);
			Tools.drawFontWithShadow(g, text, x + 6, rowY + 4, 0xfff0b4, 0x3a1e05,
					Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Writes the whole game to the slot; it reads no scene objects, so it also runs in battle. */
	static void save(int slot) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MySprite lead = teamRoles[firstRoleIndex];
			RoleData leadData = getRoleDataById(lead.id);
			leadData.xPosition = lead.xPosition;
			leadData.yPosition = lead.yPosition;
			leadData.currentDirect = lead.currentDirect;
			long time = playTime + System.currentTimeMillis() - Main.self.startGameTime;
			String info = sceneName[getSceneNumberIndex(sceneNum)] + " "
					+ lead.statusData[MySprite.STATUS_LV] + "级 " + MyTools.getHourMinuteSecond(time);
			dos.writeUTF(info);
			dos.writeLong(time);
			dos.writeShort(sceneNum);
			dos.writeByte(phase);
			dos.writeBoolean(Game.inSky);
			dos.writeBoolean(Game.inTaroma);
			dos.writeShort(roleDatas.length);
			for (int i = 0; i < roleDatas.length; i++) {
				RoleData rd = roleDatas[i];
				dos.writeShort(rd.id);
				writeInts(dos, rd.statusData);
				writeInts(dos, rd.lvUpAddData);
				dos.writeShort(rd.xPosition);
				dos.writeShort(rd.yPosition);
				dos.writeByte(rd.currentDirect);
			}
			dos.writeByte(firstRoleIndex);
			dos.writeByte(teamRoles.length);
			for (int i = 0; i < teamRoles.length; i++) {
				writeRole(dos, teamRoles[i]);
			}
			dos.writeInt(money);
			dos.writeInt(money_YuanBao);
			dos.writeInt(experienceValue);
			writeInts(dos, score);
			writeShorts2(dos, teamItems);
			dos.writeShort(itemBoxSum);
			dos.writeShort(equipBoxSum);
			for (int i = 0; i < realEquipInBag.length; i++) {
				int n = realEquipInBag[i] == null ? 0 : realEquipInBag[i].length;
				dos.writeShort(n);
				for (int j = 0; j < n; j++) {
					writeEquip(dos, realEquipInBag[i][j]);
				}
			}
			Task.save(dos);
			dos.writeByte(artifacts.length);
			for (int i = 0; i < artifacts.length; i++) {
				dos.writeBoolean(artifacts[i].isHave);
				dos.writeByte(artifacts[i].roleId);
				dos.writeByte(artifacts[i].level);
			}
			writeShorts(dos, finishedEvent);
			writeShorts(dos, openedBox);
			writeShorts(dos, killedBossRoleId);
			writeShorts2(dos, spriteAct);
			dos.writeInt(Equip.maxId);
			writeDataToRms(rmsStoreNames[slot], bos.toByteArray());
			if (rmsInfo == null) {
				updateRmsInfo();
			}
			rmsInfo[slot] = info;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Loads the slot that save wrote; the team stands where it was saved (afterLoad). */
	static void continueGame(int slot) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					readDataFromRms(rmsStoreNames[slot])));
			dis.readUTF();
			playTime = dis.readLong();
			Main.self.startGameTime = System.currentTimeMillis();
			sceneNum = dis.readShort();
			phase = dis.readByte();
			Game.inSky = dis.readBoolean();
			Game.inTaroma = dis.readBoolean();
			roleDatas = new RoleData[dis.readShort()];
			for (int i = 0; i < roleDatas.length; i++) {
				RoleData rd = new RoleData(dis.readShort());
				rd.statusData = readInts(dis);
				rd.lvUpAddData = readInts(dis);
				rd.xPosition = dis.readShort();
				rd.yPosition = dis.readShort();
				rd.currentDirect = dis.readByte();
				roleDatas[i] = rd;
			}
			firstRoleIndex = dis.readByte();
			int n = dis.readByte();
			teamRoles = null;
			teamIds = null;
			for (int i = 0; i < n; i++) {
				addToTeam(readRole(dis));
			}
			money = dis.readInt();
			money_YuanBao = dis.readInt();
			experienceValue = dis.readInt();
			score = readInts(dis);
			teamItems = readShorts2(dis);
			itemBoxSum = dis.readShort();
			equipBoxSum = dis.readShort();
			realEquipInBag = new Equip[Equip.equipTypeNames.length][];
			for (int i = 0; i < realEquipInBag.length; i++) {
				int count = dis.readShort();
				for (int j = 0; j < count; j++) {
					realEquipInBag[i] = addToEquipArr(realEquipInBag[i], readEquip(dis));
				}
			}
			Task.load(dis);
			artifacts = Artifacts.readData();
			n = dis.readByte();
			for (int i = 0; i < n; i++) {
				artifacts[i].isHave = dis.readBoolean();
				artifacts[i].roleId = dis.readByte();
				artifacts[i].level = dis.readByte();
			}
			finishedEvent = readShorts(dis);
			openedBox = readShorts(dis);
			killedBossRoleId = readShorts(dis);
			spriteAct = readShorts2(dis);
			int maxId = dis.readInt();
			if (Equip.maxId < maxId) {
				Equip.maxId = maxId;
			}
			afterLoad = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeRole(DataOutputStream dos, MySprite sp) throws IOException {
		dos.writeShort(sp.id);
		dos.writeBoolean(sp.battleRole);
		writeInts(dos, sp.statusData);
		writeInts(dos, sp.lvUpAddData);
		for (int k = 0; k < sp.equip.length; k++) {
			dos.writeBoolean(sp.equip[k] != null);
			if (sp.equip[k] != null) {
				writeEquip(dos, sp.equip[k]);
			}
		}
		int n = sp.skill == null ? 0 : sp.skill.length;
		dos.writeByte(n);
		for (int k = 0; k < n; k++) {
			sp.skill[k].save(dos);
		}
		dos.writeByte(sp.nadis.length);
		for (int k = 0; k < sp.nadis.length; k++) {
			dos.writeShort(sp.nadis[k].number);
			dos.writeShort(sp.nadis[k].level);
		}
	}

	private static MySprite readRole(DataInputStream dis) throws IOException {
		MySprite sp = newTeamSprite(dis.readShort());
		sp.battleRole = dis.readBoolean();
		sp.statusData = readInts(dis);
		sp.lvUpAddData = readInts(dis);
		for (int k = 0; k < sp.equip.length; k++) {
			if (dis.readBoolean()) {
				sp.equip[k] = readEquip(dis);
			}
		}
		int n = dis.readByte();
		for (int k = 0; k < n; k++) {
			Skill s = new Skill();
			s.load(dis);
			Skill[] tmp = new Skill[k + 1];
			if (sp.skill != null) {
				System.arraycopy(sp.skill, 0, tmp, 0, k);
			}
			tmp[k] = s;
			sp.skill = tmp;
		}
		sp.nadis = new Nadis[dis.readByte()];
		for (int k = 0; k < sp.nadis.length; k++) {
			sp.nadis[k] = new Nadis(dis.readShort());
			sp.nadis[k].init();
			sp.nadis[k].level = dis.readShort();
		}
		return sp;
	}

	private static void writeEquip(DataOutputStream dos, Equip e) throws IOException {
		dos.writeShort(e.number);
		dos.writeInt(e.id);
		dos.writeByte(e.eqRank);
		dos.writeByte(e.level);
		dos.writeByte(e.updateNum);
		short[] v = { e.base, e.ex1Pr1, e.ex1Pr2, e.ex1Pr3, e.ex1Pr4, e.ex2Pr1, e.ex2Pr2, e.ex2Pr3,
				e.ex2Pr4, e.specialHP, e.specialMP, e.specialSpeed, e.specialDodge, e.specialCrit,
				e.specialPr1, e.specialPr2, e.specialPr3, e.specialPr4 };
		writeShorts(dos, v);
		dos.writeByte(e.typeExtra);
		dos.writeBoolean(e.haveCondition);
		writeShorts(dos, e.addData);
	}

	private static Equip readEquip(DataInputStream dis) throws IOException {
		Equip e = new Equip();
		e.number = dis.readShort();
		e.id = dis.readInt();
		e.eqRank = dis.readByte();
		e.level = dis.readByte();
		e.updateNum = dis.readByte();
		short[] v = readShorts(dis);
		e.base = v[0];
		e.ex1Pr1 = v[1];
		e.ex1Pr2 = v[2];
		e.ex1Pr3 = v[3];
		e.ex1Pr4 = v[4];
		e.ex2Pr1 = v[5];
		e.ex2Pr2 = v[6];
		e.ex2Pr3 = v[7];
		e.ex2Pr4 = v[8];
		e.specialHP = v[9];
		e.specialMP = v[10];
		e.specialSpeed = v[11];
		e.specialDodge = v[12];
		e.specialCrit = v[13];
		e.specialPr1 = v[14];
		e.specialPr2 = v[15];
		e.specialPr3 = v[16];
		e.specialPr4 = v[17];
		e.typeExtra = dis.readByte();
		e.haveCondition = dis.readBoolean();
		e.addData = readShorts(dis);
		return e;
	}

	/** Arrays go out as their length and values. */
	private static void writeInts(DataOutputStream dos, int[] a) throws IOException {
		dos.writeShort(a.length);
		for (int i = 0; i < a.length; i++) {
			dos.writeInt(a[i]);
		}
	}

	private static int[] readInts(DataInputStream dis) throws IOException {
		int[] a = new int[dis.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = dis.readInt();
		}
		return a;
	}

	/** A null array goes out as length 0 and comes back null. */
	private static void writeShorts(DataOutputStream dos, short[] a) throws IOException {
		int n = a == null ? 0 : a.length;
		dos.writeShort(n);
		for (int i = 0; i < n; i++) {
			dos.writeShort(a[i]);
		}
	}

	private static short[] readShorts(DataInputStream dis) throws IOException {
		int n = dis.readShort();
		short[] a = null;
		for (int i = 0; i < n; i++) {
			a = Tools.addToShortArr(a, dis.readShort());
		}
		return a;
	}

	private static void writeShorts2(DataOutputStream dos, short[][] a) throws IOException {
		int n = a == null ? 0 : a.length;
		dos.writeShort(n);
		for (int i = 0; i < n; i++) {
			writeShorts(dos, a[i]);
		}
	}

	private static short[][] readShorts2(DataInputStream dis) throws IOException {
		int n = dis.readShort();
		short[][] a = null;
		for (int i = 0; i < n; i++) {
			a = Tools.addToShortArr2(a, readShorts(dis));
		}
		return a;
	}

	/**
	 * Forgets the game (back to the title, or before a load): every table and state here, the
	 * tables of Task, Skill, Equip, Nadis and Enemy, the game's own, and the special auto events.
	 * The pay data stays.
	 */
	static void clearAllData() {
		Task.clearData();
		Skill.clearData();
		Equip.clearData();
		Nadis.clearData();
		Enemy.clearData();
		if (SceneCanvas.self.game != null) {
			SceneCanvas.self.game.clearData();
		}
		EventManager.specialAutoEvents = null;
		sceneNumbers = null;
		allSceneConnect = null;
		allScenefirstRolePosDir = null;
		roleNumbers = null;
		itemNumbers = null;
		sceneNum = 0;
		phase = 0;
		roleScenePosition = null;
		defaultScene = null;
		defaultChapter = 0;
		defaultAutoEvent = 0;
		autoEventNo = 0;
		gameMusic = null;
		teamRoles = null;
		teamIds = null;
		firstRoleIndex = 0;
		roleDatas = null;
		afterLoad = false;
		spriteAct = null;
		killedBossRoleId = null;
		teamItems = null;
		itemBoxSum = 0;
		equipBoxSum = 0;
		realEquipInBag = null;
		money = 0;
		money_YuanBao = 0;
		experienceValue = 0;
		score = new int[10];
		tasks = null;
		artifacts = null;
		finishedEvent = null;
		openedBox = null;
		playTime = 0;
	}
}
