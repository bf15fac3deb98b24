import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One turn-based fight, created by Game.enterBattle and dropped by Game.endBattle. Enemies stand
 * on the left, the team on the right, the status rows and the command menu at the bottom.
 * Each living team member picks a command, then every living fighter acts once in speed order,
 * then the next round begins. paint is the only per-frame call: it advances the fight and draws
 * it. BattleController feeds the keys.
 */
final class Battle
{
	short[] enemyIds;
	MySprite[] roles;
	byte menuIndex;
	MySprite[] enemySprite;

	static final byte ST_COMMAND = 0;// 当前队员选命令
	static final byte ST_SKILL = 1;// 选技能
	static final byte ST_ITEM = 2;// 选道具
	static final byte ST_TARGET = 3;// 选目标
	static final byte ST_ACTION = 4;// 本回合行动
	static final byte ST_OVER = 5;// 一方全灭，等消散效果结束
	static final byte ST_WAIT = 6;// 复活、突破等级上限的购买提示中
	static final byte ST_RESULT = 7;// 显示结果，按键结束战斗
	byte state;
	volatile boolean loaded;

	/** Command menu entries: attack, skill, item, shop, kill all (paid). */
	private static final String[] COMMANDS = { "攻击", "技能", "道具", "商店", "秒杀" };
	/** The item shop opened from battle (/bin/shop.txt). */
	private static final byte SHOP_NUM = 1;
	/** Price of the SMS offers made in battle (revive, kill all, level limit). */
	private static final int SMS_PRICE = 2;

	ScrollPan menuPan;
	ScrollPan skillPan;
	ScrollPan itemPan;
	/** Index in roles of the member choosing a command. */
	private byte curRole;
	/** 0 enemies, 1 team. */
	private byte targetSide;
	private byte targetCursor;
	/** Act being chosen: 0 attack, 1 skill, 2 item. */
	private byte pendingAct;
	private byte stateBeforeTarget;

	private Loading loading;
	private Image bgImg;
	private Animate[] bgAni;
	private EcEffect[] ecEffects;
	private MySprite[] queue;
	private byte queueIndex;
	private byte actFrame;
	private static final byte HIT_AT = 8;
	private static final byte ACT_LEN = 16;
	/** Rounds that a lowered HP max, MP max or dodge (skill effects 2-4) lasts. */
	private static final byte EFFECT_TURNS = 3;
	private MySprite[] curTargets;
	/** The skill effects played over their targets during the current act. */
	private Animate[] effectAni;
	/** {skill number, level} of the enemy acting, or null for a plain attack. */
	private short[] curEnemySkill;
	/** 1 won, -1 lost; handed to EventManager.battleResult at the end. */
	private byte result;
	ColorfulText resultText;
	private int frame;

	/** Top of the panel under the field. */
	private int panelY;
	private static final int MENU_W = 84;

	/**
	 * Exp needed to go from level to level+1; above 0 for every level.
	 */
	static int getNextExp(int level)
	{
		return 100 * level * level + 100;
	}

	public void start()
	{
		loading = new Loading();
		loading.start();
	}

	/**
	 * Runs on the Loading thread: enemies, bodies, background, the team's battle bodies, skills
	 * and usable items. paint draws the loading screen until loaded is set.
	 */
	public void loading()
	{
		Game game = SceneCanvas.self.game;
		int w = SceneCanvas.self.width;
		int h = SceneCanvas.self.height;
		panelY = h - 5 * (Tools.FONT_ROW_SPACE + 2) - 12;
		Enemy.readEnemyData();
		loading.loadingPercent = 10;
		short[] ids = enemyIds;
		if (ids == null)
		{
			ids = pickEnemies(game);
		}
		MySprite[] enemies = new MySprite[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			short index = Enemy.getEnNumberIndex(ids[i]);
			Enemy en = new Enemy();
			en.enBaseData = new int[Enemy.enDataLen];
			System.arraycopy(Enemy.enBaseDataArr[index], 0, en.enBaseData, 0, Enemy.enDataLen);
			en.enIt = Enemy.enItArr[index];
			en.enItRnd = Enemy.enItRndArr[index];
			en.enEq = Enemy.enEqArr[index];
			en.enEqRnd = Enemy.enEqRndArr[index];
			en.enSk = Enemy.enSkArr[index];
			en.enBodyPath = Enemy.enBodyPathArr[index];
			Animate ani = new Animate();
			ani.readFile(en.enBodyPath, en.enBodyPath.substring(0, en.enBodyPath.lastIndexOf('/') + 1) + "pics", 0);
			ani.setAct(MySprite.STAND);
			MySprite sp = new MySprite(ani);
			sp.id = ids[i];
			sp.name = Enemy.enNameArr[index];
			sp.enemy = en;
			sp.setPosition(w / 4 + (i % 2) * 24, panelY * (i + 1) / (ids.length + 1) + 24);
			enemies[i] = sp;
		}
		loading.loadingPercent = 40;
		if (game.bBgPath != null)
		{
			bgImg = Pool.getImageFromPool(game.bBgPath, 0);
		}
		for (int i = 0; game.bBgAvImgPath != null && i < game.bBgAvImgPath.length; i++)
		{
			String path = game.bBgAvImgPath[i];
			Animate ani = new Animate();
			ani.readFile(path, path.substring(0, path.lastIndexOf('/') + 1) + "pics", 0);
			ani.setPosition(game.bBgAvImgPos[i][0], game.bBgAvImgPos[i][1]);
			bgAni = MyTools.addToAniArr(bgAni, ani);
		}
		loading.loadingPercent = 60;
		for (int i = 0; i < roles.length; i++)
		{
			MySprite role = roles[i];
			role.battleani = new Animate();
			role.battleani.readFile("/battle/r" + role.id + ".av", "/battle/pics", 0);
			role.bxPosition = (short) (w * 3 / 4 - (i % 2) * 24);
			role.byPosition = (short) (panelY * (i + 1) / (roles.length + 1) + 24);
			// Attack (type 1) and assist (type 2) skills; passive ones (type 3) are not used.
			Vector sk = new Vector();
			for (int k = 0; role.skill != null && k < role.skill.length; k++)
			{
				if (role.skill[k] != null)
				{
					byte t = Skill.getSkillType(role.skill[k].number)[0];
					if (t == 1 || t == 2)
						sk.addElement(role.skill[k]);
				}
			}
			role.battleRealSkill = null;
			if (sk.size() > 0)
			{
				role.battleRealSkill = new Skill[sk.size()];
				sk.copyInto(role.battleRealSkill);
			}
		}
		loading.loadingPercent = 80;
		menuPan = newPan(w - MENU_W, panelY, MENU_W, h - panelY);
		for (int i = 0; i < COMMANDS.length; i++)
		{
			menuPan.addItem(COMMANDS[i], null, 0, 0, 0, i, 1, 0x5A3101, -1);
		}
		updateCanUsedItems();
		enemySprite = enemies;
		newTurn();
		loading.loadingPercent = 100;
		loaded = true;
	}

	/**
	 * Random and visible-monster fights: one to three enemies drawn from the monster's or the
	 * encounter area's numbers, by their weights when there are any.
	 */
	private short[] pickEnemies(Game game)
	{
		short[] nums;
		short[] rnd;
		if (game.sceneEnemySp != null)
		{
			nums = game.sceneEnemySp.enemyNums;
			rnd = game.sceneEnemySp.enemyRnd;
		}
		else
		{
			nums = game.sceneEnemys[game.sceneEnemyAreaIndex];
			rnd = game.sceneEnemyRnd[game.sceneEnemyAreaIndex];
		}
		int sum = 0;
		for (int j = 0; rnd != null && j < rnd.length; j++)
			sum += rnd[j];
		short[] ids = new short[MyTools.getRandInt(1, 3)];
		for (int i = 0; i < ids.length; i++)
		{
			int k;
			if (rnd == null)
			{
				k = MyTools.getRandInt(0, nums.length - 1);
			}
			else
			{
				int r = MyTools.getRandInt(1, sum);
				for (k = 0; k < nums.length - 1 && r > rnd[k]; k++)
					r -= rnd[k];
			}
			ids[i] = nums[k];
		}
		return ids;
	}

	private ScrollPan newPan(int x, int y, int w, int h)
	{
		ScrollPan pan = new ScrollPan();
		pan.isDrawBattleMenu = true;
		pan.isHCENTER = true;
		pan.setRowH_ColumnW(w - 20, Tools.FONT_ROW_SPACE);
		pan.setPanArea(x, y, w, h);
		pan.selectedIndex = 0;
		return pan;
	}

	/**
	 * Rebuilds the list of items usable in battle (types 1 and 2) from the bag; also called when
	 * the shop opened from battle closes.
	 */
	public void updateCanUsedItems()
	{
		GameData.readItemData();
		itemPan = newPan(0, panelY, SceneCanvas.self.width, SceneCanvas.self.height - panelY);
		itemPan.type = ScrollPan.TYPE_MULTIE;
		for (int i = 0; GameData.teamItems != null && i < GameData.teamItems.length; i++)
		{
			short index = GameData.getItemNumberIndex(GameData.teamItems[i][0]);
			if (GameData.itemType[index] == 1 || GameData.itemType[index] == 2)
			{
				itemPan.addItem(GameData.itemLib[index], null, 0, 0, 0, GameData.teamItems[i][0], GameData.teamItems[i][1], 0x5A3101, -1);
			}
		}
	}

	/**
	 * A fresh round of commands, from the first living member; also after a bought revive.
	 */
	public void newTurn()
	{
		for (int i = 0; i < roles.length; i++)
		{
			roles[i].battleani.setAct(alive(roles[i]) ? MySprite.STAND : MySprite.DEATH);
		}
		curRole = -1;
		nextRole();
	}

	/** Moves the command input to the next living member, or starts the round's acts. */
	private void nextRole()
	{
		for (int i = curRole + 1; i < roles.length; i++)
		{
			if (alive(roles[i]) && roles[i].goAround_stop_act == 0)
			{
				curRole = (byte) i;
				menuIndex = 0;
				menuPan.selectedIndex = 0;
				state = ST_COMMAND;
				return;
			}
		}
		startActions();
	}

	/** Back to the previous living member's command. */
	void prevRole()
	{
		for (int i = curRole - 1; i >= 0; i--)
		{
			if (alive(roles[i]) && roles[i].goAround_stop_act == 0)
			{
				curRole = (byte) i;
				menuPan.selectedIndex = menuIndex = 0;
				state = ST_COMMAND;
				return;
			}
		}
	}

	void chooseCommand()
	{
		MySprite role = roles[curRole];
		Game game = SceneCanvas.self.game;
		if (menuIndex == 0)
		{
			pendingAct = 0;
			openTarget((byte) 0);
		}
		else if (menuIndex == 1)
		{
			if (role.battleRealSkill == null)
			{
				SceneCanvas.self.showAlert("没有可用的技能");
				return;
			}
			int w = SceneCanvas.self.width;
			skillPan = newPan(0, panelY, w, SceneCanvas.self.height - panelY);
			for (int i = 0; i < role.battleRealSkill.length; i++)
			{
				Skill sk = role.battleRealSkill[i];
				skillPan.addItem(sk.sLib + " " + Skill.getMpOfUse(role, sk.number, sk.level, (byte) 1), null, 0, 0, 0, i, 1, 0x5A3101, -1);
			}
			state = ST_SKILL;
		}
		else if (menuIndex == 2)
		{
			if (itemPan.getSize() == 0)
			{
				SceneCanvas.self.showAlert("没有可用的道具");
				return;
			}
			state = ST_ITEM;
		}
		else if (menuIndex == 3)
		{
			game.enterShop("买道具", SHOP_NUM, Shop.tradeByMoney, 0, "", Game.GAME_BATTLE);
		}
		else if (menuIndex == 4)
		{
			game.externalSms(SmsPan.smsAllType[27][0], "秒杀全部敌人，另赠1000银两，是否购买？", SMS_PRICE, (byte) Game.GAME_BATTLE, SmsPan.buyBySms);
		}
	}

	/** Confirm in the skill or item list. */
	void chooseFromList()
	{
		MySprite role = roles[curRole];
		if (state == ST_SKILL)
		{
			Skill sk = role.battleRealSkill[skillPan.selectedIndex];
			if (sk.curStopTime > 0)
			{
				SceneCanvas.self.showAlert("技能冷却中");
				return;
			}
			if (Skill.getMpOfUse(role, sk.number, sk.level, (byte) 1) > role.statusData[MySprite.STATUS_MP])
			{
				SceneCanvas.self.showAlert("法力不足");
				return;
			}
			pendingAct = 1;
			role.choosedSkill = skillPan.selectedIndex;
			stateBeforeTarget = ST_SKILL;
			byte side = (byte) (Skill.getSkillType(sk.number)[0] == 1 ? 0 : 1);
			if (sk.sRange == 2)
			{
				commit(side, -1);
			}
			else
			{
				openTarget(side);
			}
		}
		else if (state == ST_ITEM)
		{
			short num = itemPan.getSelectedItemId();
			short index = GameData.getItemNumberIndex(num);
			if (index < 0)
				return;
			pendingAct = 2;
			role.choosedItem = num;
			stateBeforeTarget = ST_ITEM;
			if (GameData.itemType[index] == 1 && GameData.itemRange[index] != 1)
			{
				if (allowItem(living(roles), num))
					commit((byte) 1, -1);
			}
			else
			{
				openTarget((byte) 1);
			}
		}
	}

	private void openTarget(byte side)
	{
		if (pendingAct == 0)
			stateBeforeTarget = ST_COMMAND;
		targetSide = side;
		targetCursor = (byte) (side == 1 ? curRole : -1);
		if (side == 0)
			moveTarget(1);
		state = ST_TARGET;
	}

	/** Steps the target cursor; enemies skip the fallen. */
	void moveTarget(int step)
	{
		MySprite[] side = targetSide == 0 ? enemySprite : roles;
		for (int n = 0; n < side.length; n++)
		{
			targetCursor = (byte) ((targetCursor + step + side.length) % side.length);
			if (targetSide == 1 || alive(side[targetCursor]))
				return;
		}
	}

	void confirmTarget()
	{
		if (pendingAct == 2 && !allowItem(new MySprite[] { roles[targetCursor] }, roles[curRole].choosedItem))
			return;
		commit(targetSide, targetCursor);
	}

	void cancelTarget()
	{
		state = stateBeforeTarget;
	}

	private boolean allowItem(MySprite[] targets, int num)
	{
		String note = GameData.isAllowUseItem(targets, num);
		if (note != null)
		{
			if (!note.equals(""))
				SceneCanvas.self.showAlert(note);
			return false;
		}
		return true;
	}

	/** The current member's choice is made; index -1 means the whole side. */
	private void commit(byte side, int index)
	{
		MySprite role = roles[curRole];
		role.playerNextAct = pendingAct;
		role.targetIndex = new byte[] { side, (byte) index };
		nextRole();
	}

	/** Every living fighter acts once, fastest first. */
	private void startActions()
	{
		Vector vc = new Vector();
		for (int i = 0; i < roles.length; i++)
			if (alive(roles[i]))
				vc.addElement(roles[i]);
		for (int i = 0; i < enemySprite.length; i++)
			if (alive(enemySprite[i]))
				vc.addElement(enemySprite[i]);
		queue = new MySprite[vc.size()];
		vc.copyInto(queue);
		for (int i = 1; i < queue.length; i++)
		{
			for (int j = i; j > 0 && speedOf(queue[j]) > speedOf(queue[j - 1]); j--)
			{
				MySprite t = queue[j];
				queue[j] = queue[j - 1];
				queue[j - 1] = t;
			}
		}
		queueIndex = 0;
		actFrame = 0;
		state = ST_ACTION;
	}

	private void stepAction()
	{
		if (actFrame == 0)
		{
			if (queueIndex >= queue.length)
			{
				endRound();
				return;
			}
			if (!alive(queue[queueIndex]) || queue[queueIndex].goAround_stop_act > 0 || !beginAct(queue[queueIndex]))
			{
				queueIndex++;
				return;
			}
		}
		MySprite actor = queue[queueIndex];
		actFrame++;
		if (actFrame == HIT_AT)
		{
			applyAct(actor);
		}
		if (actFrame >= ACT_LEN)
		{
			actor.xoff = 0;
			setAct(actor, MySprite.STAND);
			for (int i = 0; i < curTargets.length; i++)
			{
				curTargets[i].attackStr = null;
				setAct(curTargets[i], alive(curTargets[i]) ? MySprite.STAND : MySprite.DEATH);
			}
			effectAni = null;
			actFrame = 0;
			queueIndex++;
			if (allDead(enemySprite) || allDead(roles))
			{
				state = ST_OVER;
			}
		}
	}

	/**
	 * Picks the targets (enemies decide here), pays the skill's MP, sets the act. False when
	 * there is nothing to do.
	 */
	private boolean beginAct(MySprite actor)
	{
		int act = MySprite.ACT;
		if (actor.enemy != null)
		{
			Enemy en = actor.enemy;
			curEnemySkill = null;
			MySprite[] living = living(roles);
			if (living.length == 0)
				return false;
			curTargets = new MySprite[] { living[MyTools.getRandInt(0, living.length - 1)] };
			if (en.enSk != null && MyTools.getRandInt(0, 1) == 0)
			{
				short[] sk = en.enSk[MyTools.getRandInt(0, en.enSk.length - 1)];
				int mp = Skill.getMpOfUse(actor, sk[0], (byte) sk[1], (byte) 2);
				short index = Skill.getSkNumberIndex(sk[0]);
				if (index >= 0 && Skill.getSkillType(sk[0])[0] == 1 && mp <= en.enBaseData[Enemy.EN_MP])
				{
					en.enBaseData[Enemy.EN_MP] -= mp;
					curEnemySkill = sk;
					act = MySprite.SKILL;
					if (Skill.skRangeArr[index] == 2)
						curTargets = living;
				}
			}
			if (act == MySprite.ACT)
				actor.xoff = 20;
		}
		else
		{
			byte side = actor.targetIndex[0];
			int index = actor.targetIndex[1];
			MySprite[] all = side == 0 ? enemySprite : roles;
			if (index < 0)
			{
				curTargets = side == 0 ? living(enemySprite) : living(roles);
			}
			else
			{
				curTargets = new MySprite[] { all[index] };
				if (side == 0 && !alive(all[index]))
				{
					MySprite[] living = living(enemySprite);
					if (living.length == 0)
						return false;
					curTargets = new MySprite[] { living[0] };
				}
			}
			if (curTargets.length == 0)
				return false;
			if (actor.playerNextAct == 1)
			{
				Skill sk = actor.battleRealSkill[actor.choosedSkill];
				int mp = Skill.getMpOfUse(actor, sk.number, sk.level, (byte) 1);
				if (mp > actor.statusData[MySprite.STATUS_MP])
					return false;
				actor.statusData[MySprite.STATUS_MP] -= mp;
				sk.curStopTime = sk.stopMaxTime;
				act = MySprite.SKILL;
			}
			else if (actor.playerNextAct == 2)
			{
				if (GameData.getItemCount(actor.choosedItem) <= 0 || GameData.isAllowUseItem(curTargets, actor.choosedItem) != null)
					return false;
				act = MySprite.USE_ITEM;
			}
			else
			{
				actor.xoff = -20;
			}
		}
		setAct(actor, act);
		return true;
	}

	private void applyAct(MySprite actor)
	{
		if (actor.enemy != null)
		{
			int power = actor.enemy.enBaseData[Enemy.EN_ATK];
			if (curEnemySkill != null)
			{
				power = Skill.getTotalAttack(actor, curEnemySkill[0], (byte) curEnemySkill[1], (byte) 2);
			}
			for (int i = 0; i < curTargets.length; i++)
				if (strike(actor, curTargets[i], power) && curEnemySkill != null)
					effect(curTargets[i], curEnemySkill[0], curEnemySkill[1]);
		}
		else if (actor.playerNextAct == 0)
		{
			strike(actor, curTargets[0], actor.getBattleTotalAtk());
		}
		else if (actor.playerNextAct == 1)
		{
			Skill sk = actor.battleRealSkill[actor.choosedSkill];
			byte[] type = Skill.getSkillType(sk.number);
			if (type[0] == 1)
			{
				int power = Skill.getTotalAttack(actor, sk.number, sk.level, (byte) 1);
				for (int i = 0; i < curTargets.length; i++)
					if (strike(actor, curTargets[i], power))
						effect(curTargets[i], sk.number, sk.level);
			}
			else
			{
				int value = Skill.getTotalAssistant(actor, sk.number, sk.level);
				if (type[1] >= 3)
					value *= SmsPan.add_atk_def;// the gift rewards' multiplier, 1, 2 or 4
				for (int i = 0; i < curTargets.length; i++)
				{
					MySprite t = curTargets[i];
					if (type[1] == 1)
					{
						t.statusData[MySprite.STATUS_HP] = Math.min(t.statusData[MySprite.STATUS_HP] + value, t.getBattleTotalHPMax());
					}
					else if (type[1] == 2)
					{
						t.statusData[MySprite.STATUS_MP] = Math.min(t.statusData[MySprite.STATUS_MP] + value, t.getBattleTotalMPMax());
					}
					else if (type[1] == 3)
					{
						t.attOff_temporary = (short) value;
						t.goAround_attOff = Skill.getGoAround(actor, sk.number, sk.level);
					}
					else if (type[1] == 4)
					{
						t.defOff_temporary = (short) value;
						t.goAround_defOff = Skill.getGoAround(actor, sk.number, sk.level);
					}
					t.attackStr = "+" + value;
				}
			}
		}
		else if (actor.playerNextAct == 2)
		{
			int[] hp = new int[curTargets.length];
			for (int i = 0; i < curTargets.length; i++)
				hp[i] = curTargets[i].statusData[MySprite.STATUS_HP];
			GameData.useItem(curTargets, actor.choosedItem, true);
			for (int i = 0; i < curTargets.length; i++)
			{
				int add = curTargets[i].statusData[MySprite.STATUS_HP] - hp[i];
				curTargets[i].attackStr = add > 0 ? "+" + add : "";
			}
			updateCanUsedItems();
		}
	}

	/**
	 * One blow: the team may dodge (身法) and strike critically (致命, double damage); damage is
	 * power less half the defence, at least 1. False when it was dodged.
	 */
	private boolean strike(MySprite actor, MySprite target, int power)
	{
		if (target.enemy == null && MyTools.getRandInt(0, 99) < target.getBattleTotalDodge())
		{
			target.attackStr = "闪避";
			return false;
		}
		int def = target.enemy != null ? target.enemy.enBaseData[Enemy.EN_DEF] : target.getBattleTotalDef();
		int dmg = power - def / 2;
		boolean crit = actor.enemy == null && MyTools.getRandInt(0, 99) < actor.getBattleTotalCrit();
		if (crit)
			dmg *= 2;
		if (dmg < 1)
			dmg = 1;
		hurt(target, dmg);
		target.attackStr = (crit ? "暴击-" : "-") + dmg;
		setAct(target, alive(target) ? MySprite.HURT : MySprite.DEATH);
		return true;
	}

	/**
	 * The effect of a skill that hit (sk.txt column 15: a number of the special: table), rolled at
	 * the table's rate in percent for the skill's level; its value for that level is, by number:
	 * 1 extra damage, 2 HP max, 3 MP max, 4 dodge lowered for EFFECT_TURNS rounds (the team's
	 * battle totals add them; a member's HP and MP are cut to the lowered maxima), 5 rounds without
	 * acting. Its animation plays over the target.
	 */
	private void effect(MySprite t, short skNumber, int lv)
	{
		byte kind = Skill.skSpArr[Skill.getSkNumberIndex(skNumber)];
		short index = Skill.getEffectIndex(kind);
		if (index < 0 || MyTools.getRandInt(1, 100) > Skill.skSpRateArr[index][lv])
			return;
		short value = Skill.skSpDamageArr[index][lv];
		if (kind == 1)
		{
			hurt(t, value);
		}
		else if (kind == 2)
		{
			t.hpOff_temporary = (short) -value;
			t.goAround_hpOff = EFFECT_TURNS;
		}
		else if (kind == 3)
		{
			t.mpOff_temporary = (short) -value;
			t.goAround_mpOff = EFFECT_TURNS;
		}
		else if (kind == 4)
		{
			t.dodgeOff_temporary = (short) -value;
			t.goAround_dodgeOff = EFFECT_TURNS;
		}
		else if (kind == 5)
		{
			t.goAround_stop_act = (byte) value;
		}
		if (t.enemy == null)
		{
			t.statusData[MySprite.STATUS_HP] = Math.min(t.statusData[MySprite.STATUS_HP], t.getBattleTotalHPMax());
			t.statusData[MySprite.STATUS_MP] = Math.min(t.statusData[MySprite.STATUS_MP], t.getBattleTotalMPMax());
		}
		t.attackStr += " " + Skill.skSpNameArr[index];
		Animate ani = new Animate();
		ani.readFile(Skill.skSpAvArr[index], 0);
		ani.setPosition(t.enemy != null ? t.xPosition : t.bxPosition, (t.enemy != null ? t.yPosition : t.byPosition) - 20);
		effectAni = MyTools.addToAniArr(effectAni, ani);
	}

	/** Takes HP; the blow that fells an enemy counts it for the tasks and the score, once. */
	private void hurt(MySprite target, int dmg)
	{
		if (target.enemy != null)
		{
			int[] data = target.enemy.enBaseData;
			if (data[Enemy.EN_HP] > 0)
			{
				data[Enemy.EN_HP] -= dmg;
				if (data[Enemy.EN_HP] <= 0)
				{
					data[Enemy.EN_HP] = 0;
					Task.updataKillEnemyAmount(target.id);
					GameData.addScore(8, data[Enemy.EN_LV]);
				}
			}
		}
		else
		{
			target.statusData[MySprite.STATUS_HP] = Math.max(target.statusData[MySprite.STATUS_HP] - dmg, 0);
		}
	}

	/** Buff, effect and stop-act turns of both sides and skill cooldowns run down, then the next round. */
	private void endRound()
	{
		for (int i = 0; i < roles.length + enemySprite.length; i++)
		{
			MySprite r = i < roles.length ? roles[i] : enemySprite[i - roles.length];
			if (r.goAround_attOff > 0 && --r.goAround_attOff == 0)
				r.attOff_temporary = 0;
			if (r.goAround_defOff > 0 && --r.goAround_defOff == 0)
				r.defOff_temporary = 0;
			if (r.goAround_hpOff > 0 && --r.goAround_hpOff == 0)
				r.hpOff_temporary = 0;
			if (r.goAround_mpOff > 0 && --r.goAround_mpOff == 0)
				r.mpOff_temporary = 0;
			if (r.goAround_dodgeOff > 0 && --r.goAround_dodgeOff == 0)
				r.dodgeOff_temporary = 0;
			if (r.goAround_stop_act > 0)
				r.goAround_stop_act--;
			for (int k = 0; r.battleRealSkill != null && k < r.battleRealSkill.length; k++)
			{
				if (r.battleRealSkill[k].curStopTime > 0)
					r.battleRealSkill[k].curStopTime--;
			}
		}
		newTurn();
	}

	/** Ends the fight once a side has fallen and the dissolving enemies are gone. */
	private void checkEnd()
	{
		if (allDead(enemySprite))
		{
			if (ecEffects == null)
				victory();
		}
		else if (allDead(roles))
		{
			defeat();
		}
	}

	/**
	 * A member at the level limit who would level up gets the paid offer to raise it (SMS 18),
	 * whose answer calls win(); otherwise win() at once.
	 */
	private void victory()
	{
		state = ST_WAIT;
		int exp = prizeExp();
		int limit = getLvLimit();
		for (int i = 0; i < roles.length; i++)
		{
			if (roles[i].statusData[0] >= limit && roles[i].statusData[1] + exp >= roles[i].statusData[2])
			{
				SceneCanvas.self.game.externalSms(SmsPan.smsAllType[18][0], "等级已达上限" + limit + "级，是否突破等级上限？", SMS_PRICE, (byte) Game.GAME_BATTLE, SmsPan.buyBySms);
				return;
			}
		}
		win();
	}

	/** The enemies' exp, times the bought multiplier, plus the achievements' win bonus. */
	private int prizeExp()
	{
		int exp = 0;
		for (int i = 0; i < enemySprite.length; i++)
			exp += enemySprite[i].enemy.enBaseData[Enemy.EN_EXP];
		exp *= SmsPan.dbExp[2];
		return exp + exp * Task.addValueOfSuccess(13) / 100;
	}

	private static int getLvLimit()
	{
		return SmsPan.isBuyLvLimit < SmsPan.lvLimit.length ? SmsPan.lvLimit[SmsPan.isBuyLvLimit] : Integer.MAX_VALUE;
	}

	/**
	 * Hands out the prize: exp (levels up to the limit), money, the win bonuses of finished
	 * achievements, drops (their chances times SmsPan.dbCimelia[2], raised by purchase type 4);
	 * then shows the result until a key ends the battle.
	 */
	public void win()
	{
		if (state == ST_RESULT)
			return;
		result = 1;
		int winExp = prizeExp();
		int winMoney = 0;
		for (int i = 0; i < enemySprite.length; i++)
			winMoney += enemySprite[i].enemy.enBaseData[Enemy.EN_MONEY];
		winMoney += winMoney * Task.addValueOfSuccess(15) / 100;
		newResultText("战斗胜利");
		resultText.addText("经验 +" + winExp + "|银两 +" + winMoney, "|", 0x373737);
		int limit = getLvLimit();
		int recover = Task.addValueOfSuccess(14);
		for (int i = 0; i < roles.length; i++)
		{
			MySprite role = roles[i];
			role.statusData[MySprite.STATUS_EXP] += winExp;
			int lv = role.statusData[MySprite.STATUS_LV];
			while (role.statusData[MySprite.STATUS_EXP] >= role.statusData[MySprite.STATUS_NEXTEXP] && role.statusData[MySprite.STATUS_LV] < limit)
			{
				role.statusData[MySprite.STATUS_LV]++;
				GameData.addScore(1, 1);
				role.statusData[MySprite.STATUS_EXP] -= role.statusData[MySprite.STATUS_NEXTEXP];
				role.statusData[MySprite.STATUS_NEXTEXP] = getNextExp(role.statusData[MySprite.STATUS_LV]);
			}
			if (role.statusData[MySprite.STATUS_LV] > lv)
			{
				resultText.addText(role.name + "升到" + role.statusData[MySprite.STATUS_LV] + "级", null, 255);
				Task.roleUpDate3(role, (byte) (role.statusData[MySprite.STATUS_LV] - lv), resultText, 0);
			}
			if (recover > 0 && alive(role))
			{
				role.statusData[MySprite.STATUS_HP] = Math.min(role.statusData[MySprite.STATUS_HP] + recover, role.getBattleTotalHPMax());
				role.statusData[MySprite.STATUS_MP] = Math.min(role.statusData[MySprite.STATUS_MP] + recover, role.getBattleTotalMPMax());
			}
		}
		GameData.addMoney(winMoney);
		for (int i = 0; i < enemySprite.length; i++)
		{
			Enemy en = enemySprite[i].enemy;
			for (int k = 0; en.enIt != null && k < en.enIt.length; k++)
			{
				if (MyTools.getRandInt(1, 100) <= en.enItRnd[k] * SmsPan.dbCimelia[2])
				{
					GameData.addItem(en.enIt[k], 1);
					short index = GameData.getItemNumberIndex(en.enIt[k]);
					if (index >= 0)
						resultText.addText("获得" + GameData.itemLib[index], null, 0x373737);
				}
			}
			for (int k = 0; en.enEq != null && k < en.enEq.length; k++)
			{
				if (GameData.getEquipSum() < GameData.equipBoxSum && MyTools.getRandInt(1, 100) <= en.enEqRnd[k] * SmsPan.dbCimelia[2])
				{
					GameData.addEquipToBag(en.enEq[k], -1);
					short index = Equip.getEqNumberIndex(en.enEq[k]);
					if (index >= 0)
						resultText.addText("获得" + Equip.eqNameArr[index], null, 0x373737);
				}
			}
		}
		GameData.updateRoleData(GameData.teamRoles);
		if (SceneCanvas.self.game.sceneEnemySp != null)
		{
			SceneCanvas.self.game.sceneEnemySp.actState = MySprite.ACT_DIE;
		}
		resultText.setTextPageCount();
		state = ST_RESULT;
	}

	private void defeat()
	{
		state = ST_WAIT;
		EventManager em = SceneCanvas.self.game.eventManager;
		if (em.storyBattle || em.mustLose)
		{
			lose();
		}
		else
		{
			SceneCanvas.self.game.externalSms(SmsPan.smsAllType[0][0], "全军覆没！是否复活全体队员并回满生命法力（另赠1000银两）？", SMS_PRICE, (byte) Game.GAME_BATTLE, SmsPan.buyBySms);
		}
	}

	/**
	 * The defeat stands: a tenth of the money is lost unless the no-penalty service (免罚) was
	 * bought or the fight was a story one; the result shows until a key ends the battle.
	 */
	public void lose()
	{
		if (state == ST_RESULT)
			return;
		result = -1;
		newResultText("战斗失败");
		EventManager em = SceneCanvas.self.game.eventManager;
		if (!SmsPan.isNoAmerce && !em.storyBattle && !em.mustLose && GameData.money >= 10)
		{
			int loss = GameData.money / 10;
			GameData.money -= loss;
			resultText.addText("损失银两 " + loss, null, 0x373737);
		}
		resultText.setTextPageCount();
		state = ST_RESULT;
	}

	private void newResultText(String title)
	{
		int w = SceneCanvas.self.width;
		resultText = new ColorfulText();
		resultText.setPosotion(20, 40);
		resultText.setSize(w - 40, SceneCanvas.self.height - 100);
		resultText.addText(title, null, 0xa60400);
	}

	/** Confirm on the result: next page, then the end of the battle. */
	void resultConfirm()
	{
		if (!resultText.isLastPage())
		{
			resultText.upDownByPage(6);
			return;
		}
		Game game = SceneCanvas.self.game;
		game.eventManager.battleResult = result;
		MySprite sp = game.sceneEnemySp;
		if (sp != null && sp.actState != MySprite.ACT_DIE)
		{
			sp.actState = MySprite.ACT_appear;
			if (sp.srcPos != null)
				sp.setPosition(sp.srcPos[0], sp.srcPos[1]);
		}
		game.sceneEnemySp = null;
		game.endBattle();
	}

	/** Releases the battle's pictures and clears the team's battle fields. */
	public void close()
	{
		for (int i = 0; i < roles.length; i++)
		{
			MySprite r = roles[i];
			r.battleani = null;
			r.attOff_temporary = r.defOff_temporary = r.hpOff_temporary = r.mpOff_temporary = r.dodgeOff_temporary = 0;
			r.goAround_attOff = r.goAround_defOff = r.goAround_hpOff = r.goAround_mpOff = r.goAround_dodgeOff = r.goAround_stop_act = 0;
			for (int k = 0; r.battleRealSkill != null && k < r.battleRealSkill.length; k++)
				r.battleRealSkill[k].curStopTime = 0;
			r.battleRealSkill = null;
		}
		bgImg = null;
		bgAni = null;
		ecEffects = null;
		if (Config.isClearPool)
		{
			Pool.clear(0);
		}
	}

	private static boolean alive(MySprite s)
	{
		return s.enemy != null ? s.enemy.enBaseData[Enemy.EN_HP] > 0 : s.statusData[MySprite.STATUS_HP] > 0;
	}

	private static boolean allDead(MySprite[] arr)
	{
		for (int i = 0; i < arr.length; i++)
			if (alive(arr[i]))
				return false;
		return true;
	}

	private static MySprite[] living(MySprite[] arr)
	{
		Vector vc = new Vector();
		for (int i = 0; i < arr.length; i++)
			if (alive(arr[i]))
				vc.addElement(arr[i]);
		MySprite[] out = new MySprite[vc.size()];
		vc.copyInto(out);
		return out;
	}

	private static int speedOf(MySprite s)
	{
		return s.enemy != null ? s.enemy.enBaseData[Enemy.EN_SPEED] : s.getBattleTotalSpeed();
	}

	private static void setAct(MySprite s, int act)
	{
		Animate a = s.enemy != null ? s.ani : s.battleani;
		if (a != null)
			a.setAct(act);
	}

	/** Draws the fight and advances it by one frame. */
	public void paint(Graphics g)
	{
		if (!loaded)
		{
			if (loading != null)
				loading.drawLoading(g);
			return;
		}
		loading = null;
		update();
		draw(g);
	}

	private void update()
	{
		frame++;
		boolean step = frame % 2 == 0;
		for (int i = 0; i < enemySprite.length; i++)
		{
			MySprite sp = enemySprite[i];
			if (sp.visible && !alive(sp) && (state != ST_ACTION || actFrame == 0))
			{
				ecEffects = EcEffect.addToEcEffectArr(ecEffects, new EcEffect(sp, true));
				sp.visible = false;
			}
			if (step && sp.visible)
				sp.ani.nextFrame(true);
		}
		for (int i = 0; step && i < roles.length; i++)
			roles[i].battleani.nextFrame(true);
		for (int i = 0; step && bgAni != null && i < bgAni.length; i++)
			bgAni[i].nextFrame(true);
		for (int i = 0; step && effectAni != null && i < effectAni.length; i++)
			effectAni[i].nextFrame(false);
		for (int i = 0; ecEffects != null && i < ecEffects.length; i++)
		{
			ecEffects[i].move();
			if (!ecEffects[i].visible)
			{
				ecEffects = EcEffect.removeOneFromEcEffectArr(ecEffects, i);
				i--;
			}
		}
		if (state == ST_ACTION)
		{
			stepAction();
		}
		else if (state <= ST_TARGET || state == ST_OVER)
		{
			checkEnd();
		}
	}

	private void draw(Graphics g)
	{
		int w = SceneCanvas.self.width;
		int h = SceneCanvas.self.height;
		g.setFont(Tools.myFont);
		g.setColor(0x203018);
		g.fillRect(0, 0, w, h);
		if (bgImg != null)
			g.drawImage(bgImg, w / 2, panelY / 2, Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; bgAni != null && i < bgAni.length; i++)
			bgAni[i].paint(g);
		for (int i = 0; i < enemySprite.length; i++)
		{
			MySprite sp = enemySprite[i];
			if (sp.visible)
			{
				sp.ani.setPosition(sp.xPosition + sp.xoff, sp.yPosition);
				sp.ani.paint(g);
				int barW = 30;
				g.setColor(0x400000);
				g.fillRect(sp.xPosition - barW / 2, sp.yPosition + 2, barW, 3);
				g.setColor(0xff2020);
				g.fillRect(sp.xPosition - barW / 2, sp.yPosition + 2, MyTools.getPercent(sp.enemy.enBaseData[Enemy.EN_HP], sp.enemy.enBaseData[Enemy.EN_HPMAX], barW), 3);
			}
		}
		for (int i = 0; ecEffects != null && i < ecEffects.length; i++)
			ecEffects[i].paint(g);
		for (int i = 0; i < roles.length; i++)
		{
			MySprite r = roles[i];
			r.battleani.setPosition(r.bxPosition + r.xoff, r.byPosition);
			r.battleani.paint(g);
		}
		for (int i = 0; effectAni != null && i < effectAni.length; i++)
			effectAni[i].paint(g);
		drawPopups(g, enemySprite, false);
		drawPopups(g, roles, true);
		if (state == ST_TARGET && frame % 6 < 4)
		{
			MySprite t = (targetSide == 0 ? enemySprite : roles)[targetCursor];
			int x = targetSide == 0 ? t.xPosition : t.bxPosition;
			int y = targetSide == 0 ? t.yPosition - t.height - 4 : t.byPosition - 44;
			g.setColor(0xffe505);
			g.fillTriangle(x - 6, y - 8, x + 6, y - 8, x, y);
		}
		drawPanel(g, w, h);
		if (state == ST_RESULT)
		{
			ScrollPan.drawFrame(g, 10, 30, w - 20, h - 80, 0xE8D8A8);
			resultText.drawTextByPage(g);
		}
	}

	private void drawPopups(Graphics g, MySprite[] arr, boolean isTeam)
	{
		for (int i = 0; state == ST_ACTION && actFrame >= HIT_AT && i < arr.length; i++)
		{
			if (arr[i].attackStr != null && !"".equals(arr[i].attackStr))
			{
				int x = isTeam ? arr[i].bxPosition : arr[i].xPosition;
				int y = (isTeam ? arr[i].byPosition : arr[i].yPosition) - 40 - (actFrame - HIT_AT) * 2;
				Tools.drawFontWithShadow(g, arr[i].attackStr, x, y, arr[i].attackStr.charAt(0) == '+' ? 0x40ff40 : 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/** Status rows of the team, and the command menu or the skill or item list. */
	private void drawPanel(Graphics g, int w, int h)
	{
		ScrollPan.drawFrame(g, 0, panelY, w, h - panelY, 0xE8D8A8);
		if (state == ST_SKILL || (state == ST_TARGET && stateBeforeTarget == ST_SKILL))
		{
			skillPan.paint(g);
			Skill sk = roles[curRole].battleRealSkill[skillPan.selectedIndex];
			String[] info = Tools.splitStringByWidth(sk.getSkInfo(roles[curRole], false), w - 24);
			if (info != null)
			{
				ScrollPan.drawFrame(g, 4, 4, w - 8, info.length * Tools.FONT_ROW_SPACE + 12, 0xE8D8A8);
				g.setColor(0x373737);
				for (int i = 0; i < info.length; i++)
					g.drawString(info[i], 12, 10 + i * Tools.FONT_ROW_SPACE, Graphics.LEFT | Graphics.TOP);
			}
			return;
		}
		if (state == ST_ITEM || (state == ST_TARGET && stateBeforeTarget == ST_ITEM))
		{
			itemPan.paint(g);
			return;
		}
		int rowH = Tools.FONT_ROW_SPACE + 8;
		for (int i = 0; i < roles.length; i++)
		{
			MySprite r = roles[i];
			int y = panelY + 8 + i * rowH;
			g.setColor(state <= ST_TARGET && i == curRole ? 0xa60400 : 0x373737);
			g.drawString(r.name, 8, y, Graphics.LEFT | Graphics.TOP);
			int barX = 8 + Tools.FONT_W * 3;
			int barW = w - MENU_W - barX - 8;
			g.setColor(0x400000);
			g.fillRect(barX, y + 2, barW, 5);
			g.setColor(0xff2020);
			g.fillRect(barX, y + 2, MyTools.getPercent(r.statusData[MySprite.STATUS_HP], r.getBattleTotalHPMax(), barW), 5);
			g.setColor(0x000040);
			g.fillRect(barX, y + 9, barW, 5);
			g.setColor(0x2060ff);
			g.fillRect(barX, y + 9, MyTools.getPercent(r.statusData[MySprite.STATUS_MP], r.getBattleTotalMPMax(), barW), 5);
		}
		if (state == ST_COMMAND || state == ST_TARGET)
		{
			menuPan.paint(g);
		}
	}
}
