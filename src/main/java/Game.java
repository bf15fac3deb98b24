/*
 * Runs the map-walking part of the game: start() switches to STATE_LOADING, and loading() reads
 * the scene's map, events, roles, treasure boxes, music and camera into the fields here. run(g) is
 * then called once per frame to advance events, sprite animation, scripted moves, input, camera
 * scrolling and the battle transition, and it always ends by calling paint(g). Two levels of state
 * steer both methods: state picks loading, playing, ending or chapter, and gameState picks walking
 * or one of the panels (status, battle, shop, equipment, SMS, gift). Most shared data is static in
 * GameData, Config and SceneCanvas.self. clearRes() sets notLoadPlayPosition, so the next
 * loadScene() reloads only images and keeps positions.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {

	/**
	 * Top-level mode held in state. paint() branches on it, and keyPressed() sets STATE_NONE when
	 * an ending returns to the main menu.
	 */
	static final byte STATE_NONE = 0;
	static final byte STATE_LOADING = 1;
	static final byte STATE_GAMEING = 2;
	static final byte STATE_ENDING = 3;//游戏结束
	static final byte STATE_CHAPTER = 4;//开始新场景时显示章节

	/**
	 * Sub-modes held in gameState while state is STATE_GAMEING. run() advances walking logic only
	 * in GAME_WALK. paint() draws the map behind every panel mode except battle, and draws it
	 * behind GAME_STATUS only when Config.unloadBeforeBattle is off.
	 */
	static final byte GAME_WALK = 0;
	static final byte GAME_STATUS = 1;
	static final byte GAME_BATTLE = 2;
	static final byte GAME_SHOP = 3;
	static final byte GAME_UP_EQUIP = 4;
	static final byte GAME_SMSBOARD = 6;
	static final byte GAME_GIFT = 7;

	/**
	 * Set by start() and set to null at the end of loading(). loadRes() and loadScene() write
	 * loading.loadingPercent, so they must finish before it is cleared, and paint() draws progress
	 * only while it is non-null.
	 */
	private Loading loading;

	byte state;
	byte gameState;
	/**
	 * windowX/windowY give the top-left corner of the camera in map pixels.
	 * groundWidth/groundHeight are the map size read in loadScene(), and every camera clamp uses
	 * them.
	 */
	short windowX, windowY, groundWidth, groundHeight;
	/**
	 * Centring offset used when the map is smaller than the screen. Example: screen width 240 and
	 * map width 200 give offSenceX = (240-200)>>1 = 20, so the map is drawn 20 px in from each
	 * side.
	 */
	short offSenceX, offSenceY;

	/**
	 * Timed black screen with centred text. paint() ends it once sleepTime ms have passed since
	 * sleepStartTime, then resumes the event script with nextScript(0, 6). sleepTime is reset to 0
	 * at that point, so whoever starts the next sleep must set it again.
	 */
	long sleepStartTime, sleepTime = 1500;
	String sleepStr;
	boolean sleeping;

	/**
	 * Same timed black-screen mechanism as sleeping, but it is drawn only while blankScreenStr is
	 * non-null and it resumes the script with nextScript(0, 7).
	 */
	long blankScreenStartTime, blankScreenTime = 1500;
	String blankScreenStr;
	boolean blankScreen;

	String[] MainMenu;
	boolean isChapterChangeSence;
	Chapter chapter;
	/**
	 * While true, run() sets mapYOffset to 4 on every fourth frame and to 0 otherwise, which makes
	 * the map and sprites jolt vertically.
	 */
	boolean cityShock;
	boolean noDrawPoint;
	/**
	 * One-shot animation played in map space by paint(). On its last frame, the five values in
	 * loadSpriteData are passed to eventManager.loadSpriteByOrder and the script resumes with
	 * nextScript(0, 4).
	 */
	Animate loadAni;
	short[] loadSpriteData;
	/**
	 * Teleport sequence flags read by drawTeleport() and locateWindow(). The disappear animation
	 * plays first, the camera then scrolls to the target, and the appear animation plays last.
	 */
	boolean allowAppear;
	private Animate appearAni;
	private boolean appearIng;
	Animate disappearAni;
	boolean disappearIng;
	private Animate scoreAv;

	/**
	 * Ending state. loadGameWinRes() fills these fields and drawGameEnd() scrolls the text.
	 * storySpeed moves the text 1 px per frame until keyPressed() raises it to 4.
	 */
	byte endingNum;
	byte endingType;
	private Image endingBack;
	private String endingContent;
	private String[] endingContentArr;
	private int endingStrX, endingStrY;
	private boolean storyEnd;
	private byte storySpeed = 1;

	/**
	 * firstRolePosDir holds the entry points of the current scene as {x, y, dir} rows. nextRolePos
	 * is a 1-based index into that table, and -1 means no entry point is chosen. inSky and
	 * inTaroma make loadTeamRoles() put the leader into flying form instead of a walking body.
	 */
	static short[][] firstRolePosDir;
	static boolean inSky;
	static boolean inTaroma;
	static byte nextRolePos;

	/**
	 * Particle state shared by every drawMovePoint() call. The arrays are parallel, one slot per
	 * particle, and exist from the first call until clearMovePoint().
	 */
	private static Image[] point;
	private static short[] xPos, yPos;
	private static byte[] xSpeed, ySpeed;
	private static byte xMaxSpeed = 2;
	private static byte yMaxSpeed = 1;

	/**
	 * Creating a new Loading object each time gives every load a fresh progress value. The state
	 * switch makes paint() show the loading screen straight away.
	 */
	public void start() {
		loading = new Loading();
		state = STATE_LOADING;
		loading.start();
	}

	/**
	 * Performs a load. A new game with a starting chapter only prepares the chapter screen (state
	 * becomes STATE_CHAPTER), and defaultChapter is reset so that the next call loads the scene
	 * itself. Every other case loads the scene and enters walking mode.
	 */
	public void loading() {
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		// Dropping the held keys stops a key that was down before loading from moving the leader
		// in the new scene.
		SceneCanvas.self.pressedKey = null;
		if (fadeeffect == null) {
			fadeeffect = new FadeEffect();
		}
		// Scene tables are read before either branch because loadStartChapter() and loadRes() both
		// look up scene data.
		GameData.readSceneData();
		if (Main.self.isnewGame && GameData.defaultChapter > 0) {
			loading.loadingPercent = 20;
			loadStartChapter(GameData.defaultChapter);
			loading.loadingPercent = 60;
			// Resetting defaultChapter keeps the chapter from showing again. The next loading()
			// call then goes through loadRes().
			GameData.defaultChapter = 0;
			loading.loadingPercent = 100;
		} else {
			loadRes();
			state = STATE_GAMEING;
			gameState = GAME_WALK;
		}
		// Once loading is null, paint() stops drawing the loading screen. Any later loadingPercent
		// write would then throw, so every load step must finish before this line.
		loading = null;
		Package.clearCache();
	}

	/**
	 * Chooses the scene to load. A new game reads new-game data and starts at defaultScene[0], or
	 * at the scene of a pending special auto event. A continued game reads save slot
	 * Main.self.loadIndex. The scene's data and contents are then loaded.
	 */
	private void loadRes() {
		try {
			// Music is stopped only when the playing URL does not end with this scene's track
			// name. A matching track keeps playing across the load without restarting.
			if (Main.musicMaster != null && Main.musicMaster.musicURL != null
					&& GameData.gameMusic != null && !Main.musicMaster.musicURL
					.endsWith(GameData.gameMusic)) {
				Main.self.stopMusic();
			}
			loading.loadingPercent = 8;
			if (Main.self.isnewGame) {
				GameData.readNewGameData();
				// When a chapter change has already set sceneNum, the default scene must not
				// overwrite it.
				if (!isChapterChangeSence) {
					GameData.sceneNum = GameData.defaultScene[0];
				}
				if (GameData.defaultAutoEvent > 0) {
					GameData.autoEventNo = GameData.defaultAutoEvent;
					if (EventManager.specialAutoEvents == null) {
						EventManager.readSpecialAutoEvents();
					}
					// autoEventNo is 1-based. focus[0] of the event is the scene to open. Setting
					// loadAutoEventScene makes loadTeamRoles() skip team placement once, because
					// the event positions the team itself.
					GameData.sceneNum = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[0];
					EventManager.loadAutoEventScene = true;
					GameData.defaultAutoEvent = 0;
				} else {
					if (GameData.defaultScene != null
							&& GameData.defaultScene.length >= 3) {
						// Entries from index 2 onward are appended to initFocusData and later read
						// by initFocus(). Example: defaultScene {5, 2, 0, 300, 200} means scene 5,
						// entry point 2, and a fixed focus (type 0) at (300, 200).
						for (byte i = 2; i < GameData.defaultScene.length; i++) {
							initFocusData = Tools.addToShortArr(initFocusData,
									GameData.defaultScene[i]);
						}
					}
				}
				Main.self.isnewGame = false;
			} else if (Main.self.iscontinueGame) {
				GameData.continueGame(Main.self.loadIndex);
				Main.self.iscontinueGame = false;
			}
			getSceneData(GameData.sceneNum);
			loading.loadingPercent = 20;
			loadScene();
			// Cleared only after a successful load, so a chapter-driven sceneNum is honoured
			// exactly once.
			isChapterChangeSence = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads or refreshes the current scene. When notLoadPlayPosition is false, everything is
	 * rebuilt: map, events, sprite layer, roles, boxes, focus and camera. When it is true (set by
	 * clearRes() before a battle or panel), only map images and building images are reloaded, and
	 * sprite positions and the camera are kept.
	 */
	private void loadScene() {
		try {
			if (!notLoadPlayPosition) {
				clearResource();
				customFocus = false;
				focusSprite = null;
				windowX = 0;
				windowY = 0;
			}
			// The emotion animation is loaded once and reused across scenes. It stays hidden until
			// a chat shows it.
			if (GameData.emotions != null) {
				if (chatani == null) {
					chatani = new Animate();
					chatani.readFile("/emotion/em.av", "/emotion/pics", 0);
					chatani.visible = false;//载完后不显示
				}
			}
			// A negative index means the scene number is missing from the scene table. In that
			// case nothing is loaded and loadingPercent never reaches 100.
			short index = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (index >= 0) {
				if (!notLoadPlayPosition) {
					String mapPath = "/map/" + GameData.sceneFilepath[index];
					// One Map object is reused across scenes, and its old contents are released
					// before the next file is read.
					if (map == null) {
						map = new Map();
					} else {
						map.clear();
						if (Config.moreSleep) {
							try {
								System.gc();
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					map.readFile(mapPath);
					map.loadImages("/map/pics");
					lastSceneFilepath = GameData.sceneFilepath[index];
					loading.loadingPercent = 40;
					groundWidth = map.getMapWidth();
					groundHeight = map.getMapHeight();
					offSenceX = 0;
					// A map narrower or shorter than the screen gets a centring offset. Otherwise
					// the offset stays 0 and the camera scrolls instead.
					if (groundWidth < SceneCanvas.self.width) {
						offSenceX = (short) ((SceneCanvas.self.width - groundWidth) >> 1);
					}
					offSenceY = 0;
					if (groundHeight < SceneCanvas.self.height) {
						offSenceY = (short) ((SceneCanvas.self.height - groundHeight) >> 1);
					}
					// Every scene gets a fresh EventManager. Its events come from
					// "/bin/s<scene>e.txt" filtered by the current phase, plus the scene's exits
					// from the scene-change file.
					eventManager = new EventManager();
					eventManager.readFile("/bin/s" + GameData.sceneNum + "e.txt",
							GameData.phase);
					eventManager.readSceneChangeFile(GameData.sceneNum);
					// These arrays must start as null because loadSceneRoles() appends to them
					// with addToShortArr2. Without the reset, encounter areas from the previous
					// scene would carry over.
					sceneEnemyArea = null;
					sceneEnemys = null;
					sceneEnemyRnd = null;
					sceneEnemyAreaIndex = -1;
					loading.loadingPercent = 60;
					spriteLayer = new SpriteLayer();
					// An empty building name means the scene has no building file. The finished
					// events and phase are set before reading so that the building data can be
					// filtered by them.
					if (!"".equals(GameData.sceneBuilding[index])) {
						spriteLayer.setFinishedEvent(GameData.finishedEvent);
						spriteLayer.setCurrentPhase(GameData.phase);
						spriteLayer.getBuildingFromDatFile("/building/"
								+ GameData.sceneBuilding[index] + ".dat",
								"/sprite/", "/sprite/pics");
					}
					loading.loadingPercent = 70;

					// Team roles, NPCs and visible enemies come first and treasure boxes after
					// them. The team is also registered separately so the layer knows which
					// sprites belong to it.
					MySprite[] sprites = loadSceneRoles();
					for (short i = 0; sprites != null && i < sprites.length; i++) {
						spriteLayer.addSprite(sprites[i]);
					}
					spriteLayer.setTeamRoles(GameData.teamRoles);

					Box[] boxes = loadSceneBox();
					for (short i = 0; boxes != null && i < boxes.length; i++) {
						spriteLayer.addSprite(boxes[i]);
					}
				} else {
					// Light reload after a battle or panel: images and buildings come back, and
					// sprites keep their places.
					map.loadImages();
					spriteLayer.reloadBuildings();
					Pool.clear(0);
				}
				loading.loadingPercent = 90;
				// Auto-walk is started only after every sprite is in the layer, because it
				// iterates spriteLayer.sprites.
				startAllNpcAutoWalk();//开始所有NPC和怪物自动行走
				if (!notLoadPlayPosition) {
					// initFocus() must run before initViewWindow(), because it decides whether the
					// camera centres on the leader, a fixed point or another role.
					initFocus();
					initViewWindow();
				}
				boolean unloadBeforeBattle = Config.unloadBeforeBattle;
				if (GameData.emotions != null) {
					emotionLayer = new MyLayerManager();
				}
				// Resetting the entry point means a later scene change without an explicit entry
				// point falls back to roleScenePosition.
				nextRolePos = -1;

				Task.readInitData();
				// The task marker images are built once. The base image comes from the pool, and
				// two copies are made by swapping palette colour 0xfff220 for 0xffc820 and for
				// 0xff7e20, giving three tints.
				if (Task.taskImg == null) {
					Task.taskImg = new Image[3];
					
					byte[] src = Pool.getFileBytesFromPool("/av/pics/renwu01.png", 0);
					Task.taskImg[0] = Image.createImage(src, 0, src.length);
					{
						byte[] target = ColorTools.changePalette(src, new int[]
						      { 0xfff220 }, 0xffc820);
						Task.taskImg[1] = Image.createImage(target, 0, target.length);
					}
					{
						byte[] target = ColorTools.changePalette(src, new int[]
						      { 0xfff220 }, 0xff7e20);
						Task.taskImg[2] = Image.createImage(target, 0, target.length);
					}
				}
				// Task markers are refreshed for acceptable common tasks and for every task the
				// player holds, so NPCs in the new scene show the right marker.
				updataBonusTask();
				for (short i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
					updataTaskSign(GameData.tasks[i].number);
				}

				// Music starts when no player exists or when the playing track differs. A matching
				// track is left running.
				if ((Main.musicMaster != null
						&& Main.musicMaster.musicURL != null
						&& GameData.gameMusic != null && !Main.musicMaster.musicURL
						.endsWith(GameData.gameMusic))
						|| Main.musicMaster == null) {
					Main.self.playMusic(GameData.gameMusic, -1,
							Config.musicVolumn);
				}
				// The fade-in covers the newly built scene while the first frames are drawn.
				setFadeEffect((byte) 0);
				if (Config.moreSleep) {
					try {
						System.gc();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reset so the next load is a full load unless clearRes() sets the flag again.
				notLoadPlayPosition = false;
				loading.loadingPercent = 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sprites of the scene: the team first, then NPCs from "/bin/s<scene>r.txt", then
	 * visible enemies from enemyarea.txt. Returns null when there are none. Each role block
	 * "roleN:" … "roleNEnd" holds "amount" groups, and the first group whose phase and preEvent
	 * conditions pass supplies the position and walk data.
	 */
	private MySprite[] loadSceneRoles() {
		Vector vc = new Vector();
		// Team roles go in first so they come before NPCs in the returned array. The Vector passed
		// in is the one filled.
		vc = loadTeamRoles(vc);
		String sceneRoleFile = Tools.readUTFFile("/bin/s" + GameData.sceneNum
				+ "r.txt");
		short[] roles = Tools.getShortArrProperty(sceneRoleFile, "roles");
		for (byte i = 0; roles != null && i < roles.length; i++) {
			String roleContent = Tools.getSubString(sceneRoleFile, "role"
					+ roles[i] + ":", "role" + roles[i] + "End");
			if (roleContent != null) {
				short id = roles[i];
				boolean loadRole = false;
				short[] rolePos = null;
				// Defaults for a role whose matching group has no walk entry: {-1} means it stands
				// still, and its speed later defaults to 2.
				byte[] walk = new byte[] { -1 };
				byte autoPlay = 0;
				short[] range = null;
				byte groupAmount = Tools.getByteProperty(roleContent, "amount");

				for (byte j = 0; j < groupAmount; j++) {
					String groupContent = Tools.getSubString(roleContent,
							"group" + (j + 1) + ":", "group" + (j + 1) + "End");
					if (groupContent != null) {
						short[] usePhase = EventManager.getShortArrPropertyEx(
								groupContent, "phase");
						int[] preEvent = Tools.getIntArrProperty(groupContent,
								"preEvent");
						// A single 0 in the phase list means any phase. Example: "0" loads the
						// group in every phase, while "2,3" loads it only when GameData.phase is 2
						// or 3.
						if (usePhase != null && usePhase.length == 1
								&& usePhase[0] == 0) {
							usePhase = null;
						}
						boolean allowAdd = true;
						if (usePhase != null
								&& !Tools
										.intArrContain(usePhase, GameData.phase)) {
							allowAdd = false;
						}
						if (preEvent != null && preEvent.length == 1
								&& preEvent[0] == 0) {
							preEvent = null;
						}
						// Every listed preEvent must be in GameData.finishedEvent. One missing
						// event rejects the group.
						if (allowAdd && preEvent != null) {
							for (int k = 0; k < preEvent.length; k++) {
								if (!Tools.intArrContain(
										GameData.finishedEvent, preEvent[k])) {
									allowAdd = false;
									break;
								}
							}
						}
						if (allowAdd) {
							loadRole = true;
							rolePos = Tools.getShortArrProperty(groupContent,
									"pos");
							byte[] walk1 = Tools.getByteArrProperty(
									groupContent, "walk");
							if (walk1 != null) {
								walk = walk1;
							}
							// autoPlay and range are read from the whole role block, not from the
							// matching group, so all groups of a role share them.
							autoPlay = Tools.getByteProperty(roleContent,
									"autoPlay");
							range = Tools.getShortArrProperty(roleContent,
									"range");
							// The first group that passes wins, and later groups of the same role
							// are not read.
							break;
						}
					}
				}
				// Roles already in the team, and bosses in killedBossRoleId, are not placed again
				// as NPCs.
				if (loadRole
						&& !Tools.intArrContain(GameData.teamIds, id)
						&& !Tools.intArrContain(GameData.killedBossRoleId, id)) {
					short roleIndex = GameData.getRoleNumberIndex(id);
					if (roleIndex >= 0) {
						MySprite role = null;
						String path = GameData.roleBodys[roleIndex];
						if (path != null) {
							// A body ending in ".av" is an animation. A bare name is read from
							// /role with images in /role/pics, and a path with folders uses the
							// "pics" folder next to it. Example: "/x/y/a.av" reads images from
							// "/x/y/pics". Any other body is a static pooled image.
							if (path.toLowerCase().endsWith(".av")) {
								Animate ani = new Animate();

								if (path != null && path.indexOf("/") < 0) {
									ani.readFile("/role/" + path, "/role/pics", 0);
								} else {
									String folderPath = path.substring(0,
											path.lastIndexOf('/') + 1);
									ani.readFile(path, folderPath + "pics", 0);
								}
								role = new MySprite(ani);
							}
							else {
								String imgPath = path;
								if (imgPath != null && imgPath.indexOf("/") < 0) {
									imgPath = "/role/" + imgPath;
								}
								Image img = Pool.getImageFromPool(imgPath, 0);
								role = new MySprite(img, imgPath);
							}
							role.id = id;
							role.layerType = 1;
							role.spriteType = MySprite.SPTYPE_NPC;
							role.name = GameData.roleNames[roleIndex];
							// rolePos is {x, y, direction} taken from the group's "pos" entry.
							role.setPosition(rolePos[0], rolePos[1]);
							role.changeDirect(rolePos[2]);
							// walk[0] == 1 lets the role wander inside range. walk[1], when
							// present, overrides the default speed of 2.
							if (walk[0] == 1) {
								role.canMove = true;
								role.range = range;
							} else {
								role.canMove = false;
							}
							role.autoPlay = autoPlay == 1;
							// A GameData.spriteAct entry {id, act} replaces the role's starting
							// animation act, and the first match wins.
							for (int j = 0; GameData.spriteAct != null
									&& j < GameData.spriteAct.length; j++) {
								if (GameData.spriteAct[j] != null
										&& GameData.spriteAct[j][0] == id) {
									role.ani.setAct(GameData.spriteAct[j][1]);
									break;
								}
							}
							role.speed = 2;
							if (walk.length > 1) {
								role.speed = walk[1];
							}
							role.canCrossBlock = false;
							vc.addElement(role);
						}
					}
				}
			}
		}

		// 加载场景所有显示怪模块
		String sceneEnemyFile = Tools.readUTFFile("/bin/enemyarea.txt");
		// enemyarea.txt holds, for each scene, tab-separated lines between "scene<N>:" and
		// "scene<N>End". The columns are show type, animation type, enemy numbers, enemyRnd, range
		// x,y,w,h, walk, phase and preEvent.
		String[][] allEnemyData = Tools.getStrLineArrEx2(sceneEnemyFile,
				"scene" + GameData.sceneNum + ":", "scene" + GameData.sceneNum
						+ "End", null, "\t");

		for (byte i = 0; allEnemyData != null && i < allEnemyData.length; i++) {
			byte showType = Tools.str2byte(allEnemyData[i][0]);
			byte avType = Tools.str2byte(allEnemyData[i][1]);
			short[] enemyNums = Tools.splitStrToShortArr(allEnemyData[i][2],
					",");
			short[] enemyRnd = Tools.splitStrToShortArr(allEnemyData[i][3],
					",");
			if (enemyRnd != null && enemyRnd.length == 1 && enemyRnd[0] == 0) {
				enemyRnd = null;
			}

			short[] range = Tools.splitStrToShortArr(allEnemyData[i][4], ",");

			// Show type 0 is an invisible encounter area, added at the same index to the three
			// parallel arrays sceneEnemys, sceneEnemyRnd and sceneEnemyArea. Any other show type
			// is a visible enemy sprite, and it is created only for animation type 1.
			if (showType == 0) {
				sceneEnemys = Tools.addToShortArr2(sceneEnemys, enemyNums);
				sceneEnemyRnd = Tools.addToShortArr2(sceneEnemyRnd, enemyRnd);
				sceneEnemyArea = Tools.addToShortArr2(sceneEnemyArea, range);

			} else {
				String aniPath = null;
				if (avType == 1) {
					aniPath = "/sys/mingguai.av";
				}
				if (aniPath != null) {
					byte walk = Tools.str2byte(allEnemyData[i][5]);
					short[] usePhase = Tools.splitStrToShortArr(
							allEnemyData[i][6], ",");
					if (usePhase != null && usePhase.length == 1
							&& usePhase[0] == 0) {
						usePhase = null;
					}
					boolean allowAdd = true;
					if (usePhase != null
							&& !Tools.intArrContain(usePhase, GameData.phase)) {
						allowAdd = false;
					}

					int[] preEvent = Tools.splitStrToIntArr(allEnemyData[i][7],
							",");
					if (preEvent != null && preEvent.length == 1
							&& preEvent[0] == 0) {
						preEvent = null;
					}
					if (allowAdd && preEvent != null) {
						for (int k = 0; k < preEvent.length; k++) {
							if (!Tools.intArrContain(GameData.finishedEvent,
									preEvent[k])) {
								allowAdd = false;
								break;
							}
						}
					}
					if (allowAdd) {
						// The sprite id is the line's 1-based position within this scene's enemy
						// list, not a role number.
						short id = (short) (i + 1);
						short[] pos = new short[2];
						// The enemy starts at the centre of its range. Example: range {100, 40,
						// 60, 20} puts it at (130, 50), and srcPos keeps that start point.
						pos[0] = (short) (range[0] + range[2] / 2);
						pos[1] = (short) (range[1] + range[3] / 2);

						Animate ani = new Animate();
						ani.readFile(aniPath, "/sys/pics", 0);

						MySprite role = new MySprite(ani);
						role.id = id;
						role.layerType = 1;
						role.spriteType = MySprite.SPTYPE_ENEMYBOSS;
						role.setPosition(pos[0], pos[1]);
						role.srcPos = new short[] { pos[0], pos[1] };
						// Random starting direction from 0 to 3.
						byte dir = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 4);
						role.changeDirect(dir);

						role.speed = 1;
						role.canCrossBlock = false;
						role.range = range;
						role.canMove = (walk == 1);
						role.enemyNums = enemyNums;
						role.enemyRnd = enemyRnd;
						vc.addElement(role);
					}
				}
			}
		}

		// Returning null instead of an empty array lets the callers' loops skip on a null check.
		MySprite[] returnRoles = null;
		if (vc.size() > 0) {
			returnRoles = new MySprite[vc.size()];
			vc.copyInto(returnRoles);
		}

		return returnRoles;
	}

	/**
	 * Places the leader and adds the whole team to vc. The placement order is: a saved position
	 * after a load, then the entry point nextRolePos, then roleScenePosition, then the default
	 * scene's entry point. When an auto event scene is loading, the flag is consumed and the team
	 * is not added. Placement is skipped during a light reload.
	 */
	private Vector loadTeamRoles(Vector vc) {
		if (EventManager.loadAutoEventScene) {
			EventManager.loadAutoEventScene = false;
		} else {
			if (!notLoadPlayPosition) {
				RoleData roleData = GameData
						.getRoleDataById(GameData.teamRoles[GameData.firstRoleIndex].id);
				if (roleData != null && GameData.afterLoad) {
					GameData.teamRoles[GameData.firstRoleIndex].setPosition(
							roleData.xPosition, roleData.yPosition);
					GameData.teamRoles[GameData.firstRoleIndex]
							.changeDirect(roleData.currentDirect);
					GameData.afterLoad = false;
				} else {
					// nextRolePos is 1-based. Example: 2 selects row 1 of the scene's entry table.
					if (nextRolePos > 0) {
						GameData.getSceneChangeLib();
						if (GameData.allSceneConnect != null) {
							int sceneIndex = GameData
									.getChangeSceneNumberIndex(GameData.sceneNum);
							if (sceneIndex >= 0) {
								firstRolePosDir = GameData.allScenefirstRolePosDir[sceneIndex];
								GameData.roleScenePosition = firstRolePosDir[nextRolePos - 1];
							}
						}
					}
					if (GameData.roleScenePosition != null) {
						GameData.teamRoles[GameData.firstRoleIndex].setPosition(
								GameData.roleScenePosition[0],
								GameData.roleScenePosition[1]);
						GameData.teamRoles[GameData.firstRoleIndex]
								.changeDirect(GameData.roleScenePosition[2]);
					} else {
						// Last fallback: the entry table of defaultScene[0], using row
						// defaultScene[1]-1 when given, or the first row otherwise.
						int sceneIndex = GameData
								.getChangeSceneNumberIndex(GameData.defaultScene[0]);
						if (sceneIndex >= 0) {
							short[][] scenefirstRolePosDir = GameData.allScenefirstRolePosDir[sceneIndex];
							short[] defaultPosDir = scenefirstRolePosDir[0];
							if (GameData.defaultScene != null
									&& GameData.defaultScene.length >= 2) {
								defaultPosDir = scenefirstRolePosDir[GameData.defaultScene[1] - 1];
							}
							GameData.teamRoles[GameData.firstRoleIndex]
									.setPosition(defaultPosDir[0],
											defaultPosDir[1]);
							GameData.teamRoles[GameData.firstRoleIndex]
									.changeDirect(defaultPosDir[2]);
						}
					}
				}
			}
			// Outside flying modes the team gets its walking bodies. In flying modes only the
			// leader starts flying, and inSky is marked on it first.
			if ((!inTaroma) && (!inSky)) {
				changeBody(GameData.teamRoles[GameData.firstRoleIndex].xPosition,
						GameData.teamRoles[GameData.firstRoleIndex].yPosition,
						GameData.teamRoles[GameData.firstRoleIndex].currentDirect);

			} else {
				if (inSky) {
					GameData.teamRoles[GameData.firstRoleIndex].inSky = true;
				}
				GameData.teamRoles[GameData.firstRoleIndex]
						.startFly(
								GameData.teamRoles[GameData.firstRoleIndex].xPosition,
								GameData.teamRoles[GameData.firstRoleIndex].yPosition,
								GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
			}
			// All team members are added, visible or not, so the sprite layer draws and sorts them
			// with the others.
			for (byte j = 0; j < GameData.teamRoles.length; j++) {
				vc.addElement(GameData.teamRoles[j]);
			}
		}
		return vc;
	}

	/**
	 * Builds the treasure boxes of the current scene from the parallel tables loaded by
	 * Box.readBoxData(), indexed by i. Boxes are filtered by scene, phase and preEvent the same
	 * way roles are. A box already in GameData.openedBox is created in state 1 with no contents.
	 * The tables are released again with Box.clearData().
	 */
	private Box[] loadSceneBox() {
		Box[] returnBoxs = null;
		Box.readBoxData();
		if (Box.boxSceneNo != null) {
			Vector vc = new Vector();
			for (short i = 0; i < Box.boxSceneNo.length; i++) {
				if (Box.boxSceneNo[i] == GameData.sceneNum) {
					byte[] usePhase = null;
					if (Box.boxPhases != null) {
						usePhase = Box.boxPhases[i];
					}
					if (usePhase != null && usePhase.length == 1
							&& usePhase[0] == 0) {
						usePhase = null;
					}
					boolean allowAdd = true;
					if (usePhase != null
							&& !Tools.intArrContain(usePhase, GameData.phase)) {
						allowAdd = false;
					}
					int[] preEvent = null;
					if (Box.boxPreEvent != null) {
						preEvent = Box.boxPreEvent[i];
					}
					if (preEvent != null && preEvent.length == 1
							&& preEvent[0] == 0) {
						preEvent = null;
					}
					if (allowAdd && preEvent != null) {
						for (int j = 0; j < preEvent.length; j++) {
							if (!Tools.intArrContain(GameData.finishedEvent,
									preEvent[j])) {
								allowAdd = false;
								break;
							}
						}
					}
					if (allowAdd) {
						short id = Box.boxId[i];
						byte smsType = Box.boxSmsType[i];
						short[] position = Box.boxPos[i];
						// A visible box uses an animation chosen by smsType. A hidden box is a
						// 16x16 Box, which can still be touched but has no image.
						boolean visible = Box.boxVisible[i] == 1 ? true : false;
						byte dir = Box.boxDir[i];
						short money = Box.boxMoney[i];
						short[][] items = Box.boxItems[i];
						short[][] mats = Box.boxMats[i];
						short[][] equips = Box.boxEquips[i];
						byte[] artifacts = null;
						if (Box.boxArtifacts != null) {
							artifacts = Box.boxArtifacts[i];
						}

						Box box = null;
						if (visible) {
							String boxPath = null;
							if (smsType == 0) {
								boxPath = "/sys/baox1.av";
							} else if (smsType == 1) {
								boxPath = "/sys/baox2.av";
							}
							if (boxPath.endsWith("av")) {
								Animate ani = new Animate();
								ani.readFile(boxPath, "/sys/pics", 0);
								// A random start frame keeps several boxes from animating in step.
								ani.setFrame(Math.abs(SceneCanvas.ran.nextInt())
										% ani.getFrameLength());
								box = new Box(ani);
							} else {
								Image img = Pool.getImageFromPool(boxPath, 0);
								box = new Box(img);
							}
						} else {
							box = new Box(16, 16);
						}
						box.smsType = smsType;
						box.visible = visible;
						box.id = id;
						box.setDirection(dir);

						// Opened boxes get state 1 and no contents. getTouchedTreasureBox() only
						// returns boxes in state 0.
						if (Tools.intArrContain(GameData.openedBox, id)) {
							box.setState(1);
						} else {
							box.setState(0);
							box.money = money;
							box.items = items;
							box.equips = equips;
							box.artifacts = artifacts;
							box.mats = mats;
						}
						box.setPosition(position[0], position[1]);
						// Layer type 12 marks boxes. getTouchedTreasureBox() finds them by this
						// value.
						box.layerType = 12;
						vc.addElement(box);
					}
				}
			}

			if (vc.size() > 0) {
				returnBoxs = new Box[vc.size()];
				vc.copyInto(returnBoxs);
			}
			Box.clearData();
		}
		return returnBoxs;
	}

	/**
	 * Scene background colour plus the battle background image path and the animations laid over
	 * it, all filled by getSceneData().
	 */
	int sceneBgCor;
	String bBgPath;// 战斗背景地图img的路径
	String[] bBgAvImgPath;// 战斗背景上的av的路径
	short[][] bBgAvImgPos;// 战斗背景上的av的pos[0]xPos,pos[1]yPos

	/**
	 * Reads the per-scene table data. The row of allBattleMap is battleBgNo-1. Field [1] is a
	 * comma list whose first item is the background path. Field [2] is "-1" or "0" for no
	 * overlays, or '|'-separated "path,x,y" entries. Example: "a.av,10,20|b.av,30,40" gives paths
	 * {a.av, b.av} at {10,20} and {30,40}. The music index musicNo is also 1-based.
	 */
	private void getSceneData(int sceneNum) {
		try {
			sceneBgCor = 0;
			bBgPath = null;
			bBgAvImgPath = null;
			bBgAvImgPos = null;
			// Cleared first, so a scene without a music table entry ends up with no track, and
			// loadScene() then does not restart music for it.
			GameData.gameMusic = null;
			short index = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (index >= 0) {
				sceneBgCor = GameData.sceneBgCor[index];
				if (GameData.allBattleMap != null
						&& GameData.battleBgNo != null
						&& GameData.battleBgNo[index] > 0) {
					int battleMapIndex = GameData.battleBgNo[index] - 1;
					String[] str = Tools.splitStr(
							GameData.allBattleMap[battleMapIndex][1], ",");
					bBgPath = str[0];

					if (GameData.allBattleMap[battleMapIndex][2].equals("-1")
							|| GameData.allBattleMap[battleMapIndex][2].equals("0")) {
						;// 没有背景av动画
					} else {
						String[] bBgAvStr = Tools.splitStr(
								GameData.allBattleMap[battleMapIndex][2], "|");
						if (bBgAvStr != null) {
							bBgAvImgPath = new String[bBgAvStr.length];
							bBgAvImgPos = new short[bBgAvStr.length][];
							for (int i = 0; i < bBgAvStr.length; i++) {
								String[] bBgAvArr = Tools.splitStr(bBgAvStr[i],
										",");
								bBgAvImgPath[i] = bBgAvArr[0];
								bBgAvImgPos[i] = new short[] {
										Tools.str2short(bBgAvArr[1]),
										Tools.str2short(bBgAvArr[2]) };
							}
						}
					}
				}
				if (GameData.allSceneMusic != null && GameData.musicNo != null) {
					GameData.gameMusic = GameData.allSceneMusic[GameData.musicNo[index] - 1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops NPC auto-walk while the sprite list still exists, ends any scripted leader walk so it
	 * does not continue into the next scene, and then drops the layer, battle, chat, panel and
	 * map. SpriteLayer.self is cleared as well, so no stale layer stays reachable through the
	 * static field.
	 */
	private void clearResource() {
		stopAllNpcAutoWalk();
		if (GameData.teamRoles != null
				&& GameData.teamRoles[GameData.firstRoleIndex] != null) {
			GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk = false;
		}
		cloudAni = null;
		if (spriteLayer != null) {
			spriteLayer.sprites = null;
			spriteLayer.clearBuildings();
			spriteLayer = null;
			SpriteLayer.self = null;
		}
		battle = null;
		chatBoard = null;
		systemPan = null;
		if (map != null) {
			map.clear();
			map = null;
		}
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Comes back from a battle. With unloadBeforeBattle, start() runs a new load, which is a light
	 * reload because clearRes() set notLoadPlayPosition. Otherwise music resumes if it changed and
	 * walking continues at once. Both paths then block the calling thread for 400 ms.
	 */
	public void returnScene() {
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (Config.unloadBeforeBattle) {
			start();
		} else {
			if ((((Main.musicMaster != null
					&& Main.musicMaster.musicURL != null
					&& GameData.gameMusic != null && !Main.musicMaster.musicURL
					.endsWith(GameData.gameMusic))) || (Main.musicMaster == null))) {
				Main.self.playMusic(GameData.gameMusic, -1, Config.musicVolumn);
			}
			gameState = GAME_WALK;
		}
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once-per-frame update. Scene checks (chat, boxes, events, tasks) run only while no event is
	 * pending and no battle transition is running. Animation, scripted moves, input and the camera
	 * run in walking mode, and events, battle entry, shake and boss flash run in any gameState.
	 * paint(g) is called on every frame.
	 */
	public final void run(Graphics g) {
		try {
			if (state == STATE_GAMEING) {
				if (gameState == GAME_WALK) {
					// While a fade is running, walking logic is paused, but locateWindow() still
					// runs so the camera keeps up.
					if (fadeeffect == null || !fadeeffect.inFading()) {
						if (eventManager != null
								&& !eventManager.toExecuteEvent
								&& !doExecBattle) {
							checkNpcChat();
							checkTreasureBox();
							// A pending special auto event is triggered once and then cleared.
							if (GameData.autoEventNo > 0) {
								eventManager
										.checkSpecialAutoEvent(GameData.autoEventNo);
								GameData.autoEventNo = 0;
							}
							// All four event checks use the leader's block 1, so triggers depend
							// on the leader's footprint only.
							eventManager.checkAutoEvent(GameData.teamRoles[GameData.firstRoleIndex]
									.getBlock(1));
							eventManager.checkManualEvent(GameData.teamRoles[GameData.firstRoleIndex]
									.getBlock(1));
							eventManager.checkSceneChangeEvent(GameData.teamRoles[GameData.firstRoleIndex]
									.getBlock(1));
							eventManager.checkSpecialArea(GameData.teamRoles[GameData.firstRoleIndex]
									.getBlock(1));
							if (SceneCanvas.self.threadStep % 10 == 0 && !SceneCanvas.self.showMeg) {// 每10帧检测一次
								// A completed task of type zunHao, shiJi or zhenBao is finished on
								// its own and ends the scan, so at most one of those completes per
								// check. Other completed tasks are all finished together and share
								// one message.
								if (GameData.tasks != null) {
									boolean isHaveComplete = false;
									for (short i = 0; i < GameData.tasks.length; i++) {
										if (GameData.tasks[i].state == Task.STATE_DOING
												&& GameData.tasks[i]
														.isComplete()) {
											if (GameData.tasks[i].type == Task.TASK_zunHao
													|| GameData.tasks[i].type == Task.TASK_shiJi
													|| GameData.tasks[i].type == Task.TASK_zhenBao) {
												Task.completeSuccess(GameData.tasks[i].number);
												break;
											} else {
												Task.completeTask(GameData.tasks[i].number);
												isHaveComplete = true;
											}
										}
									}
									if (isHaveComplete) {
										SceneCanvas.self.showMeg("有任务完成！",
												(byte) 0, 0);
									}
								}
								updataBonusTask();
							}
						}

						// With frame skip on, time is forced to 2. Sprite animation then advances
						// on even frames, and paint() draws only on those frames.
						if (Config.allowUseFrameSkip) {
							SceneCanvas.self.time = 2;
						}
						// Sprite animations are advanced only on frames where threadStep is a multiple
						// of time; with frame skip forced to 2, every other frame. Commands, NPC walks
						// and input below run on every frame.
						if ((SceneCanvas.self.threadStep % SceneCanvas.self.time) == 0) {
							if (spriteLayer != null) {
								spriteLayer.playAnimate();
								for (short i = 0; spriteLayer.sprites != null
										&& i < spriteLayer.sprites.length; i++) {
									if (spriteLayer.sprites[i] != null
											&& spriteLayer.sprites[i].layerType == 1) {
										// Only sprites of type 1 marked autoPlay advance here, and
										// only every frameStep frames. autoPlayData[0] == 1 loops
										// forever. Otherwise autoPlayData[1] is the number of
										// plays. Example: {0, 3} restarts twice, as 3 becomes 2
										// and 2 becomes 1, and then holds the last frame, giving
										// three plays in all.
										if (((MySprite) spriteLayer.sprites[i]).type == 1) {
											if (((MySprite) spriteLayer.sprites[i]).autoPlay) {
												if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
													if (((MySprite) spriteLayer.sprites[i]).autoPlayData[0] == 1) {
														((MySprite) spriteLayer.sprites[i])
																.nextFrame(true);
													} else {
														if (((MySprite) spriteLayer.sprites[i]).ani
																.getFrame() < ((MySprite) spriteLayer.sprites[i]).ani
																.getFrameLength(((MySprite) spriteLayer.sprites[i]).ani
																		.getActID()) - 1) {
															((MySprite) spriteLayer.sprites[i]).ani
																	.nextFrame(false);
														} else {
															if (((MySprite) spriteLayer.sprites[i]).autoPlayData[1] > 1) {
																((MySprite) spriteLayer.sprites[i]).autoPlayData[1]--;// 剩余播放次数
																((MySprite) spriteLayer.sprites[i]).ani
																		.setFrame(0);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// Scripted walks, scripted acts and NPC wandering run before input(), so a
						// player move is applied after the scripted moves of the same frame.
						commandWalk();
						commandActPlay();
						npcWalk();
						input();
					}
					// The camera is updated after every move so the view windows match the new
					// positions before paint().
					locateWindow();
				}
				// Events run every fourth frame and the battle transition every second frame,
				// whatever the current gameState.
				if (eventManager != null && SceneCanvas.self.threadStep % 4 == 0) {
					eventManager.executeEvent();
				}
				if (SceneCanvas.self.threadStep % 2 == 0) {
					enterBattle();
				}
				if (cityShock) {
					if (SceneCanvas.self.threadStep % 4 == 0) {
						mapYOffset = 4;
					} else {
						mapYOffset = 0;
					}
				} else {
					mapYOffset = 0;
				}
				// Every second frame the boss's visibility toggles until bossFlashCounter reaches
				// 0. The boss is then removed from the layer and the script resumes with
				// nextScript(0, 2).
				if (showBossFlash && SceneCanvas.self.threadStep % 2 == 0) {
					bossFlashCounter--;
					if (bossFlashCounter > 0) {
						flashBoss.visible = !flashBoss.visible;
					} else {
						flashBoss.visible = false;
						if (spriteLayer != null) {
							spriteLayer.removeSprite(flashBoss);
							spriteLayer.sortSprite();
							spriteLayer.clearDeleted();
						}
						flashBoss = null;
						showBossFlash = false;
						eventManager.nextScript(0, 2);
					}
				}
			}
			// Painting happens every frame. paint() itself skips the frames that the frame-skip
			// setting leaves out.
			paint(g);
			if (emotionLayer != null) {
				emotionLayer.clearDeleted();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Panels shown over the map. Each is created by its enter… method and drawn centred at
	 * GamePanWidth x GamePanH.
	 */
	SmsPan smsPan;// 使用短信服务模块
	PayCenter smsservice;
	BuyMoney buymoney;
	Gift gift;
	Shop shop;
	UpEquip upequip;
	public static int GamePanWidth = 240;
	public static int GamePanH = 320;

	/**
	 * Draws the current state. In walking-type modes the map, sprites and overlays are drawn in
	 * layers that switch between screen and map coordinates, then any panel, chat, fade, sleep,
	 * battle transition or blank screen goes on top, in that order.
	 */
	private void paint(Graphics g) {
		try {
			if (state == STATE_LOADING) {
				if (loading != null) {
					VKey.showFour_Direction = false;
					VKey.show_cancel = false;
					VKey.show_ok = false;
					loading.drawLoading(g);
				}
			} else if (state == STATE_GAMEING) {
				// Soft keys: the OK and cancel keys are hidden while the SMS panel is in a state
				// other than 0 or 1, or the buy-money panel is in a state other than 1.
				if ((smsPan != null && smsPan.state != 1 && smsPan.state != 0)
					|| (buymoney != null && buymoney.state != 1)) {
					VKey.showFour_Direction = true;
					VKey.show_cancel = false;
					VKey.show_ok = false;
				}
				else {
					VKey.showFour_Direction = true;
					VKey.show_cancel = true;
					VKey.show_ok = true;
				}
				
				if (Config.allowUseFrameSkip) {
					SceneCanvas.self.time = 2;
				}
				// Matches the frame skip in run(), so nothing is drawn on frames where sprites did
				// not advance.
				if (SceneCanvas.self.threadStep % SceneCanvas.self.time != 0) {
					return;
				}
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				g.setColor(sceneBgCor);
				g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				// The map stays visible behind the shop, gift, SMS and equipment panels. It stays
				// visible behind the status panel only when the scene was not unloaded for it.
				if (gameState == GAME_WALK
						|| (gameState == GAME_STATUS && systemPan != null && !Config.unloadBeforeBattle)
						|| gameState == GAME_GIFT
						|| gameState == GAME_SMSBOARD
						|| gameState == GAME_SHOP
						|| gameState == GAME_UP_EQUIP) {
					// The clip is narrowed to the map area only when the map is smaller than the
					// screen, so nothing is drawn into the centring margin.
					boolean isClipArea = false;
					if (map != null) {
						short clipW = SceneCanvas.self.width;
						short clipH = SceneCanvas.self.height;
						if (map.getMapWidth() < SceneCanvas.self.width) {
							clipW = map.getMapWidth();
							isClipArea = true;
						}
						if (map.getMapHeight() < SceneCanvas.self.height) {
							clipH = map.getMapHeight();
							isClipArea = true;
						}
						if (isClipArea) {
							g.setClip(offSenceX, offSenceY, clipW, clipH);
						}
					}
					// The map and sprite layer paint through the view window set in
					// locateWindow(), so they draw in screen coordinates after the centring shift.
					// The following translate(-windowX, -windowY) switches to map coordinates for
					// chat icons, map effects, loadAni, eceBoss, teleport and clouds. Each
					// translate must be undone in reverse order, or the panels drawn later would
					// be shifted.
					g.translate(offSenceX, offSenceY);
					if (map != null) {
						map.paintBackLayers(g, 0, mapYOffset);
					}
					if (spriteLayer != null) {
						spriteLayer.paint(g, 0, mapYOffset);
					}
					if (map != null) {
						map.paintFrontLayers(g, 0, mapYOffset);
					}
					if (spriteLayer != null) {
						spriteLayer.paintFrontLayer(g, 0, mapYOffset);
					}
					g.translate(-windowX, -windowY);
					// The overhead chat animation is drawn only when the speaking sprite has no
					// Emotion of its own in emotionLayer.
					if (chatani != null && chatBoard != null
							&& !spriteShowEmotion(chatBoard.id)) {
						chatani.paint(g);
						if (SceneCanvas.self.threadStep % 2 == 0) {
							chatani.nextFrame(true);
						}
					}
					g.translate(windowX, windowY);
					if (emotionLayer != null) {
						emotionLayer.paint(g, 0, 0);
					}
					g.translate(-windowX, -windowY);
					drawMapEffect(g);
					// loadSpriteData must hold exactly five values for a sprite to be spawned. If
					// it does not, the animation only ends and the script moves on.
					if (loadAni != null) {
						loadAni.paint(g);
						if (SceneCanvas.self.threadStep % 2 == 0) {
							if (loadAni.getFrame() < loadAni.getFrameLength() - 1) {
								loadAni.nextFrame(false);
							} else {
								loadAni = null;
								if (loadSpriteData != null
										&& loadSpriteData.length == 5) {
									eventManager.loadSpriteByOrder(
											loadSpriteData[0],
											loadSpriteData[1],
											loadSpriteData[2],
											loadSpriteData[3],
											loadSpriteData[4]);
									loadSpriteData = null;
								}
								eventManager.nextScript(0, 4);
							}
						}
					}
					// eceBoss moves itself every frame. Once it turns invisible it is dropped and
					// the script resumes with nextScript(0, 5).
					if (eceBoss != null) {
						eceBoss.paint(g);
						eceBoss.move();
						if (!eceBoss.visible) {
							eceBoss = null;
							eventManager.nextScript(0, 5);
						}
					}
					drawTeleport(g);
					drawOther(g);
					g.translate(windowX, windowY);
					if (spriteLayer != null) {
						spriteLayer.paintFlyLayer(g, 0, 0);
					}
					g.translate(-offSenceX, -offSenceY);
					if (isClipArea) {
						g.setClip(0, 0, SceneCanvas.self.width,
								SceneCanvas.self.height);
					}

					drawComeAndGoNote(g);
					debugPaint(g);

					drawSceneNameEtc(g);

					// The touch buttons and HUD icons are hidden while a message, chat, fade,
					// scripted sequence or the status panel is active, so they cannot be pressed
					// during those.
					if (!SceneCanvas.self.showMeg && !inChating
							&& (fadeeffect == null || !fadeeffect.inFading())
							&& (eventManager == null || !eventManager.inEventAutoPlay)
							&& gameState != GAME_STATUS) {
						drawShopIcon(g);
						drawTouch7And9(g);
					}
				} else if (gameState == GAME_BATTLE && battle != null) {
					battle.paint(g);
				}
				// Panels are centred by translation. Example: a 360x640 screen with a 240x320
				// panel shifts by (60, 160) and shifts back afterwards.
				if (gameState == GAME_SMSBOARD && smsPan != null) {
					g.translate((SceneCanvas.self.width - GamePanWidth) / 2,
							(SceneCanvas.self.height - GamePanH) / 2);
					smsPan.paint(g);
					g.translate(-((SceneCanvas.self.width - GamePanWidth) / 2),
							-((SceneCanvas.self.height - GamePanH) / 2));
				}
				if (gameState == GAME_GIFT && gift != null) {
					g.translate((SceneCanvas.self.width - GamePanWidth) / 2,
							(SceneCanvas.self.height - GamePanH) / 2);
					gift.paint(g);
					g.translate(-((SceneCanvas.self.width - GamePanWidth) / 2),
							-((SceneCanvas.self.height - GamePanH) / 2));
				}
				if (gameState == GAME_SHOP && shop != null) {
					g.translate((SceneCanvas.self.width - GamePanWidth) / 2,
							(SceneCanvas.self.height - GamePanH) / 2);
					shop.paint(g);
					g.translate(-((SceneCanvas.self.width - GamePanWidth) / 2),
							-((SceneCanvas.self.height - GamePanH) / 2));
				}
				if (gameState == GAME_UP_EQUIP && upequip != null) {
					g.translate((SceneCanvas.self.width - GamePanWidth) / 2,
							(SceneCanvas.self.height - GamePanH) / 2);
					upequip.paint(g);
					g.translate(-((SceneCanvas.self.width - GamePanWidth) / 2),
							-((SceneCanvas.self.height - GamePanH) / 2));
				}
				if (gameState == GAME_STATUS && systemPan != null) {
					g.translate((SceneCanvas.self.width - GamePanWidth) / 2,
							(SceneCanvas.self.height - GamePanH) / 2);
					systemPan.paint(g);
					g.translate(-((SceneCanvas.self.width - GamePanWidth) / 2),
							-((SceneCanvas.self.height - GamePanH) / 2));
				}

				if (inChating && chatBoard != null && chatBoard.visible) {
					chatBoard.paint(g);
				}

				if (fadeeffect != null && fadeeffect.inFading()) {
					fadeeffect.paint(g);
				}
				if (sleeping) {
					g.setColor(0x000000);
					g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					g.setColor(0xffffff);
					String[] arr = Tools.splitStringByWidth(sleepStr,
							SceneCanvas.self.width - 40);
					if (arr != null) {
						// Text block centred vertically. Example: height 320, three lines and
						// FONT_ROW_SPACE 20 give a first line at y = 160 - 3*20/2 = 130.
						int y = SceneCanvas.self.height / 2 - arr.length
								* Tools.FONT_ROW_SPACE / 2;
						for (byte i = 0; i < arr.length; i++) {
							g.drawString(arr[i], SceneCanvas.self.width / 2,
									y + Tools.FONT_ROW_SPACE * i,
									Graphics.HCENTER | Graphics.TOP);
						}
					}
					if (System.currentTimeMillis() - sleepStartTime >= sleepTime) {
						sleeping = false;
						eventManager.nextScript(0, 6);
						sleepStartTime = 0;
						sleepTime = 0;
						sleepStr = null;
					}
				}

				// During the battle transition, either the encounter animation is drawn in map
				// coordinates, or the screen is filled white on the frames where enterBattle() has
				// set fullwhite.
				if (doExecBattle) {
					if (battleAni != null) {
						g.translate(offSenceX, offSenceY);
						g.translate(-windowX, -windowY);
						battleAni.paint(g);
						g.translate(windowX, windowY);
						g.translate(-offSenceX, -offSenceY);
					} else {
						if (fullwhite) {
							g.setColor(0xffffff);
							g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
						}
					}
				}

				if (blankScreen && blankScreenStr != null) {
					g.setColor(0x000000);
					g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					g.setColor(0xffffff);
					String[] arr = Tools.splitStringByWidth(blankScreenStr,
							SceneCanvas.self.width - 40);
					if (arr != null) {
						int y = SceneCanvas.self.height / 2 - arr.length
								* Tools.FONT_ROW_SPACE / 2;
						for (byte i = 0; i < arr.length; i++) {
							g.drawString(arr[i], SceneCanvas.self.width / 2,
									y + Tools.FONT_ROW_SPACE * i,
									Graphics.HCENTER | Graphics.TOP);
						}
					}
					// The blank screen ends after blankScreenTime ms. Its fields are cleared
					// before the script resumes with nextScript(0, 7).
					if (System.currentTimeMillis() - blankScreenStartTime >= blankScreenTime) {
						blankScreen = false;
						blankScreenStartTime = 0;
						blankScreenTime = 0;
						blankScreenStr = null;
						eventManager.nextScript(0, 7);
					}
				}
				// The full-screen clip is restored so the next frame, and the canvas drawing after
				// it, start unclipped.
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			} else if (state == STATE_ENDING) {
				// The screen is filled with whatever colour was last set on g, and then the ending
				// is drawn over it.
				g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				drawGameEnd(g);
			} else if (state == STATE_CHAPTER) {
				if (chapter != null) {
					chapter.paint(g);
				}
				if (fadeeffect != null) {
					fadeeffect.paint(g);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when emotionLayer already holds an Emotion owned by the sprite with this id.
	 */
	private boolean spriteShowEmotion(int id) {
		if (emotionLayer != null) {
			for (int i = 0; emotionLayer.layers != null
					&& i < emotionLayer.layers.length; i++) {
				if (((Emotion) emotionLayer.layers[i]).owner.id == id) {
					return true;
				}
			}
		}
		return false;
	}

	private short initFocusRoleId;
	short[] initFocusData;
	byte mapYOffset;
	static boolean isChangePeopleing;
	static boolean isChangeFlying;
	/**
	 * Debug overlay. It draws blocking areas, event areas, numbered entry points (1-based,
	 * matching nextRolePos), encounter rectangles and the touch-drag rectangle with its
	 * coordinates. Each translate is paired, so the normal drawing after it is not shifted.
	 */
	private void debugPaint(Graphics g) {
		try {
			if (Config.debug) {
				g.translate(-windowX, -windowY);
				g.translate(offSenceX, offSenceY);
				if (map != null) {
					map.paintBlock(g);
				}
				if (spriteLayer != null) {
					spriteLayer.paintBlock(g);
				}
				if (eventManager != null) {
					eventManager.paintEventBlock(g);
				}
				if (firstRolePosDir != null) {
					g.setColor(0x00ff00);
					for (byte i = 0; i < firstRolePosDir.length; i++) {
						if (firstRolePosDir[i] != null) {
							g.drawLine(firstRolePosDir[i][0] - 10,
									firstRolePosDir[i][1],
									firstRolePosDir[i][0] + 10,
									firstRolePosDir[i][1]);
							g.drawLine(firstRolePosDir[i][0],
									firstRolePosDir[i][1] - 10,
									firstRolePosDir[i][0],
									firstRolePosDir[i][1] + 10);
							g.drawString(String.valueOf(i + 1),
									firstRolePosDir[i][0] + 1,
									firstRolePosDir[i][1] - 1, Graphics.LEFT
											| Graphics.BOTTOM);
						}
					}
				}
				if (sceneEnemyArea != null) {
					g.setColor(0x0000ff);
					for (int i = 0; i < sceneEnemyArea.length; i++) {
						if (sceneEnemyArea[i] != null) {
							short[] area = sceneEnemyArea[i];
							g.drawRect(area[0], area[1], area[2], area[3]);
						}
					}
				}
				g.translate(-offSenceX, -offSenceY);
				g.translate(windowX, windowY);
				g.setColor(0xffffff);
				// Normalises the drag so the rectangle works in any direction. Example: start (50,
				// 80) and end (20, 100) give x 20, y 80, width 30, height 20.
				int startX = mouseStartX < mouseEndX ? mouseStartX : mouseEndX, startY = mouseStartY < mouseEndY ? mouseStartY
						: mouseEndY;
				int endX = mouseEndX > mouseStartX ? mouseEndX : mouseStartX, endY = mouseEndY > mouseStartY ? mouseEndY
						: mouseStartY;
				g.translate(-windowX, -windowY);
				g.translate(offSenceX, offSenceY);
				g.drawRect(startX, startY, endX - startX, endY - startY);
				g.setColor(0x000000);
				g.drawString("(" + startX + "," + startY + "," + (endX - startX)
						+ "," + (endY - startY) + ")", startX + 1, endY + 1,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(0xffffff);
				g.drawString("(" + startX + "," + startY + "," + (endX - startX)
						+ "," + (endY - startY) + ")", startX, endY,
						Graphics.LEFT | Graphics.TOP);
				g.translate(-offSenceX, -offSenceY);
				g.translate(windowX, windowY);
				g.setColor(0x0000ff);
				g.drawString("场景" + GameData.sceneNum, SceneCanvas.self.width / 2,
						SceneCanvas.self.height / 2, Graphics.HCENTER
								| Graphics.BOTTOM);

				g.setColor(0xff0000);
				g.drawString("阶段：" + GameData.phase, 5, SceneCanvas.self.height / 2,
						Graphics.LEFT | Graphics.TOP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button positions are computed from the screen width when the class is initialised, and
	 * drawShopIcon() recomputes them every frame. Example: width 240 puts fly at x 100, shop at
	 * 200 and status at 0.
	 */
	public static int flyButtonPosX = (SceneCanvas.self.width>>1)-20,flyButtonPosY=5;
	public static int shopButtonPosX = flyButtonPosX+100,shopButtonPosY=5;
	public static int statueButtonPosX = flyButtonPosX-100,statueButtonPosY=5;
	/**
	 * Reads a one-time camera focus. initFocusData is {0, x, y} for a fixed point or {1, roleId}
	 * for a role, and it is consumed here. Failing that, a pending special auto event supplies
	 * focus[1] as the type and focus[2..3] as the point or role.
	 */
	private void initFocus() {
		if (initFocusData != null) {
			byte type = (byte) initFocusData[0];
			if (type == 0) {
				customFocusX = initFocusData[1];
				customFocusY = initFocusData[2];
				customFocusType = 0;
			} else if (type == 1) {
				initFocusRoleId = initFocusData[1];
				customFocusType = 1;
			}
			customFocus = true;
			initFocusData = null;
		} else if (GameData.autoEventNo > 0) {
			if (EventManager.specialAutoEvents == null) {
				EventManager.readSpecialAutoEvents();
			}
			short type = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[1];
			if (type == 0) {
				customFocusX = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[2];
				customFocusY = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[3];
				customFocusType = 0;
			} else if (type == 1) {
				initFocusRoleId = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[2];
				customFocusType = 1;
			}
			customFocus = true;
		}
	}

	/**
	 * Places the camera at once without scrolling: it centres on the focus and clamps to [0,
	 * ground size minus screen size]. The result is 0 when the map is smaller than the screen.
	 * Example: groundWidth 800, width 240 and leader x 700 give 580, which is clamped to 560.
	 */
	private void initViewWindow() {
		if (customFocus) {
			if (customFocusType == 0) {
				windowX = (short) (customFocusX - SceneCanvas.self.width / 2);
				windowY = (short) (customFocusY - SceneCanvas.self.height / 2);
			} else if (customFocusType == 1) {
				focusSprite = getSprite(initFocusRoleId);
				if (focusSprite != null) {
					windowX = (short) (focusSprite.xPosition - SceneCanvas.self.width / 2);
					windowY = (short) (focusSprite.yPosition - SceneCanvas.self.height / 2);
				}
			}
		} else {
			if (GameData.teamRoles[GameData.firstRoleIndex] != null) {
				
			windowX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition - SceneCanvas.self.width / 2);
			windowY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition - SceneCanvas.self.height / 2);
			}
		}
		if (windowX < 0) {
			windowX = 0;
		} else if (windowX > groundWidth - SceneCanvas.self.width) {
			windowX = (short) (groundWidth - SceneCanvas.self.width);
			if (windowX < 0) {
				windowX = 0;
			}
		}
		if (windowY < 0) {
			windowY = 0;
		} else if (windowY > groundHeight - SceneCanvas.self.height) {
			windowY = (short) (groundHeight - SceneCanvas.self.height);
			if (windowY < 0) {
				windowY = 0;
			}
		}
	}

	boolean teleport;// 是否是瞬移
	/**
	 * Scrolls the camera toward its target by the leader's speed each frame instead of jumping
	 * there. When both axes arrive while customFocusComplete is false, the flag is set and either
	 * the teleport's appear step starts or the script resumes with nextScript(0, 8). Finally the
	 * window is pushed to the map, sprite and emotion layers.
	 */
	private void locateWindow() {
		if (!Config.freeScroll) {
			short toWindowX = 0, toWindowY = 0;
			// Tying the scroll step to the leader's speed lets the camera keep pace with a walking
			// leader.
			Config.freeScrollSpeed = GameData.teamRoles[GameData.firstRoleIndex].speed;
			// A focus on a sprite that is not placed follows the leader.
			if (customFocus && (customFocusType != 1 || focusSprite != null)) {
				if (customFocusType == 0) {
					toWindowX = (short) (customFocusX - SceneCanvas.self.width / 2);
					toWindowY = (short) (customFocusY - SceneCanvas.self.height / 2);
				} else if (customFocusType == 1) {
					toWindowX = (short) (focusSprite.xPosition - SceneCanvas.self.width / 2);
					toWindowY = (short) (focusSprite.yPosition - SceneCanvas.self.height / 2);
				}
			} else {
				toWindowX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition - SceneCanvas.self.width / 2);
				toWindowY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition - SceneCanvas.self.height / 2);
			}
			if (toWindowX < 0) {
				toWindowX = 0;
			} else if (toWindowX > groundWidth - SceneCanvas.self.width) {
				toWindowX = (short) (groundWidth - SceneCanvas.self.width);
				if (toWindowX < 0) {
					toWindowX = 0;
				}
			}
			if (toWindowY < 0) {
				toWindowY = 0;
			} else if (toWindowY > groundHeight - SceneCanvas.self.height) {
				toWindowY = (short) (groundHeight - SceneCanvas.self.height);
				if (toWindowY < 0) {
					toWindowY = 0;
				}
			}
			boolean xScrollComplete = false, yScrollComplete = false;
			// The second condition stops scrolling at the right edge even if the target lies
			// beyond it.
			if (windowX < toWindowX
					&& windowX < (groundWidth - SceneCanvas.self.width)) {
				windowX += Config.freeScrollSpeed;
				if (windowX > toWindowX) {
					windowX = toWindowX;
				}
			} else if (windowX > toWindowX && windowX > 0) {
				windowX -= Config.freeScrollSpeed;
				if (windowX < toWindowX) {
					windowX = toWindowX;
				}
			} else {
				xScrollComplete = true;
			}
			if (windowY < toWindowY
					&& windowY < (groundHeight - SceneCanvas.self.height)) {
				windowY += Config.freeScrollSpeed;
				if (windowY > toWindowY) {
					windowY = toWindowY;
				}
			} else if (windowY > toWindowY && windowY > 0) {
				windowY -= Config.freeScrollSpeed;
				if (windowY < toWindowY) {
					windowY = toWindowY;
				}
			} else {
				yScrollComplete = true;
			}
			// A camera move started by a script counts as finished only once both axes have
			// settled, and this block runs once per move because customFocusComplete is set here.
			if (xScrollComplete && yScrollComplete && !customFocusComplete) {
				customFocusComplete = true;
				if (teleport) {
					if (allowAppear) {
						if (appearAni != null) {
							appearIng = true;
						} else {
							if (loadSpriteData != null) {
								eventManager.appearSpriteOfTeleport(
										loadSpriteData[0], loadSpriteData[1],
										loadSpriteData[2], loadSpriteData[3]);
								loadSpriteData = null;
							}
						}
					}
				} else {
					eventManager.nextScript(0, 8);
				}
			}
		}
		// The view size is the screen size capped at the map size, matching the clip that paint()
		// uses for small maps.
		short windowW = SceneCanvas.self.width <= groundWidth ? SceneCanvas.self.width
				: groundWidth;
		short windowH = SceneCanvas.self.height <= groundHeight ? SceneCanvas.self.height
				: groundHeight;
		if (map != null) {
			map.setViewWindow(windowX, windowY, windowW, windowH);
		}
		if (spriteLayer != null) {
			spriteLayer.setViewWindow(windowX, windowY, windowW, windowH);
		}
		if (emotionLayer != null) {
			emotionLayer.setViewWindow(windowX, windowY, SceneCanvas.self.width,
					SceneCanvas.self.height);
		}
	}

	/**
	 * Camera focus shared by initFocus(), locateWindow() and drawTeleport(). Type 0 is the point
	 * (customFocusX, customFocusY) and type 1 is focusSprite. customFocusComplete is false while a
	 * scripted camera move is running.
	 */
	boolean customFocus;
	byte customFocusType;
	boolean customFocusComplete = true;
	short customFocusX, customFocusY;
	MyLayer focusSprite;

	/**
	 * Applies held keys once per frame. Key codes 2, 5, 1 and 6 map to directions 2, 3, 1 and 0
	 * (left, right, up, down), checked in that order, so only one direction moves per frame. In
	 * free-scroll mode the same keys move the camera, clamped to the map, and the team stands
	 * still.
	 */
	private void input() {
		if (!doExecBattle && !inBattleLoading
				&& (fadeeffect == null || !(fadeeffect.inFading()))) {
			if (Config.freeScroll) {
				if (map.getMapWidth() >= SceneCanvas.self.width) {
					if (windowX > 0) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey,
								2)) {
							windowX -= Config.freeScrollSpeed;
						}
					} else {
						windowX = 0;
					}
				}
				if (map.getMapWidth() >= SceneCanvas.self.width) {
					if (windowX < map.getMapWidth() - SceneCanvas.self.width) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey,
								5)) {
							windowX += Config.freeScrollSpeed;
						}
					} else {
						windowX = (short) (map.getMapWidth() - SceneCanvas.self.width);
					}
				}
				if (map.getMapHeight() >= SceneCanvas.self.height) {
					if (windowY > 0) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey,
								1)) {
							windowY -= Config.freeScrollSpeed;
						}
					} else {
						windowY = 0;
					}
				}
				if (map.getMapHeight() >= SceneCanvas.self.height) {
					if (windowY < map.getMapHeight() - SceneCanvas.self.height) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey,
								6)) {
							windowY += Config.freeScrollSpeed;
						}
					} else {
						windowY = (short) (map.getMapHeight() - SceneCanvas.self.height);
					}
				}
				teamStand();
			} else {
				if (state == STATE_GAMEING && gameState == GAME_WALK) {
					boolean allowMove = true;
					// The leader cannot be steered during scripted sequences, scripted walks, a
					// knock-back, a camera focus, a form change or an on-screen message.
					if ((eventManager != null && eventManager.inEventAutoPlay)
							|| GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk
							|| GameData.teamRoles[GameData.firstRoleIndex].inBack
							|| customFocus || !customFocusComplete || isChangeFlying || isChangePeopleing || SceneCanvas.self.showMeg) {
						allowMove = false;
					}
					if (Tools.intArrContain(SceneCanvas.self.pressedKey, 2)
							&& allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(2);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey,
							5) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(3);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey,
							1) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(1);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey,
							6) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(0);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else {
						// With no move key held, the team takes a standing pose, unless a scripted
						// walk or knock-back is animating the leader.
						boolean standTremble = true;
						if (GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk
								|| GameData.teamRoles[GameData.firstRoleIndex].inBack) {
							standTremble = false;
						}
						if (standTremble) {
							teamStand();
						}
					}
				}

			}
		}
	}

	boolean inTreasureBoxArea;
	boolean isbuyMoney;

	/**
	 * Key handling. 48, 49, 51 and 55 are the MIDP key codes for the number keys 0, 1, 3 and 7. In
	 * free-scroll mode only 7 exits, and any other non-direction key shows a hint. While playing,
	 * 1 and 3 open the task and goods panels (in debug mode they reload the scene or start a test
	 * battle), and 0 cycles scenes in debug. Other keys go to the active panel.
	 */
	protected void keyPressed(int gameAction) {
		if (!inBattleLoading
				&& ((fadeeffect == null || !(fadeeffect.inFading())))) {
			if (Config.freeScroll) {
				if (gameAction == 55) {
					Config.freeScroll = false;
				} else if (gameAction != 2 && gameAction != 5
						&& gameAction != 1 && gameAction != 6) {
					String note = "点<1>7标志</>取消查看地图状态";
					SceneCanvas.self.showMeg(note, (byte) 0, 0);
				}
			} else {
				if (state == STATE_GAMEING) {
					if (gameAction == 49) {
						if (gameState == GAME_WALK) {
							if (Config.debug) {
								nextRolePos = -1;
								lastSceneFilepath = null;
								inChating = false;
								Pool.clear(0);
								start();
								return;
							} else {
								// No panel opens while a scripted sequence is running. The flag
								// set afterwards lets the event manager know the panel was opened
								// from the map.
								if (SceneCanvas.self.game.eventManager != null
										&& SceneCanvas.self.game.eventManager.inEventAutoPlay) {
									return;
								}
								GameController.showStatusBoard(SystemPan.OP_TASK_VIEW);
								SceneCanvas.self.game.eventManager.isEventEnterSystemPan = true;
								return;
							}
						}
					} else if (gameAction == 51) {
						if (gameState == GAME_WALK) {
							if (Config.debug) {
								Enemy.readEnemyData();
								gotoBattle(new short[] { Enemy.enNumArr[0],
										Enemy.enNumArr[1] });
								return;
							} else {
								if (SceneCanvas.self.game.eventManager != null
										&& SceneCanvas.self.game.eventManager.inEventAutoPlay) {
									return;
								}
								GameController.showStatusBoard(SystemPan.OP_Goods);
								SceneCanvas.self.game.eventManager.isEventEnterSystemPan = true;
								return;
							}
						}
					} else if (gameAction == 48) {
						if (gameState == GAME_WALK && Config.debug) {
							nextRolePos = -1;
							// Debug scene cycling wraps from the last scene number back to index
							// 0.
							if (debugSceneIndex < GameData.sceneNumbers.length - 1) {
								debugSceneIndex++;
							} else {
								debugSceneIndex = 0;
							}
							GameData.sceneNum = GameData.sceneNumbers[debugSceneIndex];
							changeScene(GameData.sceneNum, (byte) 1);
							inChating = false;
							return;
						}
					}

					if (gameState == GAME_STATUS && !inChating) {
						SystemPanController.keyPressed(gameAction);
					} else if (gameState == GAME_BATTLE) {
						BattleController.keyPressed(gameAction);
					} else if (gameState == GAME_SMSBOARD) {
						if (smsPan != null) {
							smsPan.keyPressed(gameAction);
						}
					} else if (gameState == GAME_GIFT) {
						if (gift != null) {
							gift.keyPressed(gameAction);
						}
					} else if (gameState == GAME_SHOP) {
						if (shop != null) {
							shop.keyPressed(gameAction);
						}
					} else if (gameState == GAME_UP_EQUIP) {
						if (upequip != null) {
							upequip.keyPressed(gameAction);
						}
					} else {
						GameController.keyPressed(gameAction);
					}
				} else if (state == STATE_ENDING) {
					if (storyEnd) {
						if (endingType == 1) {
							SceneCanvas.state = SceneCanvas.STATE_NONE;
							endingBack = null;
							state = STATE_NONE;
							GameData.clearAllData();
							Main.self.showMenu();
						} else if (endingType == 2) {
							SceneCanvas.state = SceneCanvas.STATE_PLAY;
							state = STATE_GAMEING;
							gameState = GAME_WALK;
							endingBack = null;
						}
					} else {
						storySpeed = 4;
					}
				} else if (state == STATE_CHAPTER) {
					if (chapter != null) {
						chapter.keyPressed(gameAction);
					}
				}
			}
		}
	}

	/**
	 * Touches are stored in screen coordinates for the status and battle modes and in map
	 * coordinates otherwise, matching the debug drag rectangle. When the SMS panel or buy-money
	 * panel is in state 3, the touch goes to the payment service instead.
	 */
	public void pointerPressed(int x, int y) {
		if (((smsservice != null && smsPan != null && smsPan.state == 3))
				|| ((buymoney != null && buymoney.state == 3))) {
			smsservice.pointerPressed(x, y);
		} else {
			if (gameState == GAME_STATUS) {
				mouseStartX = x;
				mouseStartY = y;
				
			} else if (gameState == GAME_BATTLE) {
				mouseStartX = x;
				mouseStartY = y;
				
			} else {
				GameController.pointPressed(x, y);
				
				mouseStartX = windowX + x - offSenceX;
				mouseStartY = windowY + y - offSenceY;
					
			}
			mouseEndX = mouseStartX;
			mouseEndY = mouseStartY;
			System.out.println("按下(" + mouseStartX + "," + mouseStartY + ")");
		}
	}

	/**
	 * Renders the map and sprites around the leader into an off-screen w x h image filled with
	 * bgColor and returns its pixels. curClipX/Y is the leader's position in view coordinates
	 * minus half the width and the full height, and translating by its negative moves that corner
	 * to the image origin.
	 */
	public int[] getFirstRoleArea(int w, int h, int bgColor) {
		// The snapshot is w x h px with its bottom centre at the lead's feet, or its top 100 px above
		// them when flying. rgb is row-major, so pixel (x,y) sits at y*w+x.
		int[] rgb = new int[w * h];
		Image snapImage = Image.createImage(w, h);
		Graphics g = snapImage.getGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, w, h);
		short curClipX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition
				- windowX - w / 2);
		short curClipY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition
				- windowY - h);
		if (GameData.teamRoles[GameData.firstRoleIndex].inSky) {
			curClipY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition
					- windowY - 100);
		}
		g.translate(-curClipX, -curClipY);
		if (map != null) {
			map.paintBackLayers(g, 0, 0);
		}
		if (spriteLayer != null) {
			spriteLayer.paint(g, 0, 0);
		}
		if (map != null) {
			map.paintFrontLayers(g, 0, 0);
		}
		if (spriteLayer != null) {
			spriteLayer.paintFlyLayer(g, 0, 0);
		}
		g.translate(curClipX, curClipY);
		// Reads one pixel per getRGB call into offset i*w + j. Example: w 40 puts pixel (5, 2) at
		// index 85.
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				snapImage.getRGB(rgb, i * w + j, w, j, i, 1, 1);
			}
		}
		return rgb;
	}

	/**
	 * Finishes a touch drag in map coordinates and logs the normalised rectangle, which has the
	 * same format as the debug overlay.
	 */
	public void pointerReleased(int x, int y) {
		mouseEndX = windowX + x - offSenceX;
		mouseEndY = windowY + y - offSenceY;
		
		int startX = mouseStartX < mouseEndX ? mouseStartX : mouseEndX, startY = mouseStartY < mouseEndY ? mouseStartY
				: mouseEndY;
		int endX = mouseEndX > mouseStartX ? mouseEndX : mouseStartX, endY = mouseEndY > mouseStartY ? mouseEndY
				: mouseStartY;
		System.out.println("(" + startX + "," + startY + "," + (endX - startX)
				+ "," + (endY - startY) + ")");
	}

	public void pointerDragged(int x, int y) {
		mouseEndX = windowX + x - offSenceX;
		mouseEndY = windowY + y - offSenceY;
	}

	private int mouseStartX, mouseStartY, mouseEndX, mouseEndY;

	/**
	 * Updates treasureBox and inTreasureBoxArea under the same conditions as the NPC chat check.
	 * When the conditions fail, the previous values are kept.
	 */
	private void checkTreasureBox() {
		if (((eventManager == null || !eventManager.inEventAutoPlay))
				&& !isChangePeopleing 
				&& !isChangeFlying
				&& gameState == GAME_WALK
				&& GameData.teamRoles[GameData.firstRoleIndex] != null
				&& !GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent) {
			treasureBox = getTouchedTreasureBox(GameData.teamRoles[GameData.firstRoleIndex]);
			if (treasureBox != null) {
				inTreasureBoxArea = true;
			} else {
				inTreasureBoxArea = false;
			}
		}
	}

	/**
	 * Returns the first closed box (state 0) whose block overlaps the leader's chat area. Each
	 * side of the box block is widened by the leader's speed so contact still counts when the
	 * leader stops one step short. Example: block {100, 100, 16, 16} with speed 5 becomes {95, 95,
	 * 26, 26}.
	 */
	private Box getTouchedTreasureBox(MySprite mainRole) {
		try {
			short[] mainRoleBox = mainRole.getChatArea();
			for (int i = 0; mainRoleBox != null && spriteLayer.sprites != null
					&& i < spriteLayer.sprites.length; i++) {
				if (spriteLayer.sprites[i] != null && mainRole != spriteLayer.sprites[i]
						&& spriteLayer.sprites[i].layerType == 12) {
					short[] boxBlock = spriteLayer.sprites[i].getBlock(1);
					if (boxBlock != null) {
						boxBlock[0] -= mainRole.speed;
						boxBlock[1] -= mainRole.speed;
						boxBlock[2] += mainRole.speed * 2;
						boxBlock[3] += mainRole.speed * 2;// 确保边对边
						if (Tools.checkBoxInter(mainRoleBox[0], mainRoleBox[1],
								mainRoleBox[2], mainRoleBox[3], boxBlock[0], boxBlock[1],
								boxBlock[2], boxBlock[3])) {
							if (((Box) spriteLayer.sprites[i]).state == 0) {
								return (Box) spriteLayer.sprites[i];
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	boolean inChatArea;
	MySprite chatSprite;
	Box treasureBox;

	/**
	 * Finds an NPC the leader can talk to. A team member found by the check is discarded, and
	 * inChatArea tracks whether one remains.
	 */
	private void checkNpcChat() {
		if (((eventManager == null || !eventManager.inEventAutoPlay))
				&& !isChangePeopleing 
				&& !isChangeFlying
				&& gameState == GAME_WALK
				&& GameData.teamRoles[GameData.firstRoleIndex] != null
				&& !GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent) {
			chatSprite = null;
			chatSprite = getCanChatRole(GameData.teamRoles[GameData.firstRoleIndex]);
			boolean inTeam = false;
			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				if (chatSprite == GameData.teamRoles[i]) {
					inTeam = true;
				}
			}
			if (inTeam) {
				chatSprite = null;
			}
			if (chatSprite != null) {
				inChatArea = true;
			} else {
				inChatArea = false;
			}
		}
	}
	
	/**
	 * Returns the first NPC, in sprite order, whose block, extended 12 px on the side it faces,
	 * overlaps the leader's chat area. Directions 1/5 extend upward, 0/4 downward, 2/6 left and
	 * 3/7 right.
	 */
	private MySprite getCanChatRole(MySprite mainRole) {
		try {
			short[] mainRoleBox = mainRole.getChatArea();
			for (short i = 0; mainRoleBox != null && spriteLayer.sprites != null
					&& i < spriteLayer.sprites.length; i++) {
				if (spriteLayer.sprites[i] != null && mainRole != spriteLayer.sprites[i]
						&& spriteLayer.sprites[i].layerType == 1
						&& ((MySprite)spriteLayer.sprites[i]).spriteType == MySprite.SPTYPE_NPC) {
					short[] npcBlock = spriteLayer.sprites[i].getBlock(1);
					if (npcBlock != null) {
						// 按NPC朝向扩大其对话区域
						byte off_chatArea = 12;
						if (spriteLayer.sprites[i].currentDirect == 1 || spriteLayer.sprites[i].currentDirect == 5) {
							npcBlock[1] -= off_chatArea;
							npcBlock[3] += off_chatArea;
						}
						else if (spriteLayer.sprites[i].currentDirect == 0 || spriteLayer.sprites[i].currentDirect == 4) {
							npcBlock[3] += off_chatArea;
						}
						else if (spriteLayer.sprites[i].currentDirect == 2 || spriteLayer.sprites[i].currentDirect == 6) {
							npcBlock[0] -= off_chatArea;
							npcBlock[2] += off_chatArea;
						}
						else if (spriteLayer.sprites[i].currentDirect == 3 || spriteLayer.sprites[i].currentDirect == 7) {
							npcBlock[2] += off_chatArea;
						}
						
						if (Tools.checkBoxInter(mainRoleBox[0], mainRoleBox[1],
								mainRoleBox[2], mainRoleBox[3], npcBlock[0], npcBlock[1],
								npcBlock[2], npcBlock[3])) {
							return (MySprite)spriteLayer.sprites[i];
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Advances scripted walks and knock-backs for role sprites on both the ground and fly layers,
	 * so flying roles follow scripts too.
	 */
	private void commandWalk() {
		for (short i = 0; spriteLayer != null && spriteLayer.sprites != null
				&& i < spriteLayer.sprites.length; i++) {
			if (spriteLayer.sprites[i] != null && spriteLayer.sprites[i].layerType == 1) {
				if (((MySprite) spriteLayer.sprites[i]).inCommandWalk) {
					((MySprite) spriteLayer.sprites[i]).commandWalk();
				}
				if (((MySprite) spriteLayer.sprites[i]).inBack) {
					((MySprite) spriteLayer.sprites[i]).commandBack();
				}
			}
		}
		for (short i = 0; spriteLayer != null && spriteLayer.flySprites != null
				&& i < spriteLayer.flySprites.length; i++) {
			if (spriteLayer.flySprites[i] != null && spriteLayer.flySprites[i].layerType == 1) {
				if (((MySprite) spriteLayer.flySprites[i]).inCommandWalk) {
					((MySprite) spriteLayer.flySprites[i]).commandWalk();
				}
				if (((MySprite) spriteLayer.flySprites[i]).inBack) {
					((MySprite) spriteLayer.flySprites[i]).commandBack();
				}
			}
		}
	}

	private void commandActPlay() {
		for (short i = 0; spriteLayer != null && spriteLayer.sprites != null && i < spriteLayer.sprites.length; i++) {
			if (spriteLayer.sprites[i] != null
					&& spriteLayer.sprites[i].layerType == 1
					&& ((MySprite) spriteLayer.sprites[i]).inActPlaying) {
				((MySprite) spriteLayer.sprites[i]).actPlay();
			}
		}
	}

	/**
	 * NPCs outside the team wander, and enemy sprites run their AI. Enemy AI pauses during
	 * scripted sequences. A dead enemy's slot is set to null without resizing the array, so every
	 * loop over sprites here checks for null.
	 */
	private void npcWalk() {
		for (short i = 0; spriteLayer != null && spriteLayer.sprites != null
				&& i < spriteLayer.sprites.length; i++) {
			if (spriteLayer.sprites[i] != null
					&& spriteLayer.sprites[i].layerType == 1) {
				byte spriteType = ((MySprite) spriteLayer.sprites[i]).spriteType;
				if (spriteType == MySprite.SPTYPE_NPC) {
					if (!GameData.roleInTeam(spriteLayer.sprites[i])) {
						((MySprite) spriteLayer.sprites[i]).autoMove();
					}
				} else if (spriteType == MySprite.SPTYPE_ENEMYBOSS) {
					if (eventManager != null && !eventManager.inEventAutoPlay) {
						if (((MySprite) spriteLayer.sprites[i]).actState == MySprite.ACT_DIE) {
							spriteLayer.sprites[i] = null;
						} else {
							((MySprite) spriteLayer.sprites[i]).enemyAI();
						}
					}
				}
			}
		}
	}

	/**
	 * Opens a dialogue with lines script[startIndex..]. When startIndex is at or past the end,
	 * chatArr becomes null. The speaker comes from the current event object, and stopChatSprite()
	 * halts it and turns it toward the leader before the board is initialised.
	 */
	public void doChat(String[] script, int startIndex) {
		if (chatBoard == null) {
			chatBoard = new Chat();
		}
		Vector vc = new Vector();
		String[] chatContent = null;
		for (int j = startIndex; j < script.length; j++) {
			vc.addElement(script[j]);
		}
		if (vc.size() > 0) {
			chatContent = new String[vc.size()];
			vc.copyInto(chatContent);
		}

		chatBoard.chatSprite = eventManager.eventObj.chatSprite;
		chatBoard.chatArr = chatContent;
		chatBoard.msgPoint = 0;
		stopChatSprite();
		chatBoard.init();
		chatBoard.visible = true;
		inChating = true;
	}

	Chat chatBoard;
	Animate chatani;// 头顶的表情

	/**
	 * Closes the dialogue and clears the chat target, so the next frame's checkNpcChat() looks for
	 * a new one.
	 */
	public void closeChat() {
		if (chatBoard != null) {
			chatBoard.close();
			chatBoard = null;
		}
		this.chatSprite = null;
		this.inChatArea = false;
		inChating = false;
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the event's chat sprite and marks it as in an event. If it is an NPC-level sprite, it
	 * faces the leader along the axis with the larger distance. Example: leader at (100, 50) and
	 * NPC at (100, 120) give dirY = -70, so direction 1 (up). It turns only if its animation has
	 * frames for that act, and prevDirect keeps the first original facing.
	 */
	public void stopChatSprite() {
		if (eventManager.eventObj != null && eventManager.eventObj.chatSprite != null) {
			eventManager.eventObj.chatSprite.stopAutoMove();
			eventManager.eventObj.chatSprite.inEvent = true;
			if (eventManager.eventObj.chatSprite.spriteType <= MySprite.SPTYPE_NPC) {
				// 让对话对象转向主角
				boolean isChangeDir = false;
				int dirY = GameData.teamRoles[GameData.firstRoleIndex].yPosition
						- eventManager.eventObj.chatSprite.yPosition;
				int dirX = GameData.teamRoles[GameData.firstRoleIndex].xPosition
						- eventManager.eventObj.chatSprite.xPosition;
				byte changeDir;
				if (Math.abs(dirY) > Math.abs(dirX)) {
					if (dirY < 0) {
						changeDir = 1;
					} else {
						changeDir = 0;
					}
				} else {
					if (dirX < 0) {
						changeDir = 2;
					} else {
						changeDir = 3;
					}
				}
				if (eventManager.eventObj.chatSprite.ani != null) {
					if (eventManager.eventObj.chatSprite.ani.getFrameLength(changeDir) != 0) {
						isChangeDir = true;
					} else {
						isChangeDir = false;
					}
				} else {
					isChangeDir = false;
				}
				if (isChangeDir) {
					if (eventManager.eventObj.chatSprite.prevDirect < 0) {
						eventManager.eventObj.chatSprite.prevDirect = eventManager.eventObj.chatSprite.currentDirect;
					}
					eventManager.eventObj.chatSprite.changeDirect(changeDir);
				}
			}
		}
	}

	boolean inBattleLoading;
	boolean doExecBattle;
	byte battleCounter;
	private boolean fullwhite;
	private byte bossFlashCounter;
	Animate battleAni;
	private MySprite flashBoss;
	private boolean showBossFlash;
	private EcEffect eceBoss;

	/**
	 * Runs the battle transition on the frames run() gives it (every second one). With
	 * unloadBeforeBattle or scripted enemies, the screen flashes white as fullwhite toggles until
	 * battleCounter (5) runs out. Otherwise the encounter animation plays to its last frame. Then
	 * resources are released, music stops and a new Battle starts in GAME_BATTLE.
	 */
	private void enterBattle() {
		if (doExecBattle) {
			boolean gotoBattle = false;
			
			// Held keys are cleared on every transition frame so input cannot carry into the
			// battle.
			SceneCanvas.self.pressedKey = null;
			if (Config.unloadBeforeBattle || battleEnemys != null) {
				fullwhite = !fullwhite;
				battleCounter--;
				if (battleCounter <= 0) {
					gotoBattle = true;
				}
			} else {
				if (battleAni == null) {
					battleAni = new Animate();
					battleAni.readFile("/sys/yudi.av", "/sys/pics", 0);
					battleAni.setPosition(GameData.teamRoles[GameData.firstRoleIndex].xPosition,
							GameData.teamRoles[GameData.firstRoleIndex].yPosition);
				} else {
					battleAni.nextFrame(true);
					if (battleAni.getFrame() == battleAni.getFrameLength() - 1) {
						gotoBattle = true;
					}
				}
			}
			if (gotoBattle) {
				doExecBattle = false;
				fullwhite = false;
				battleAni = null;
				battle = null;

				clearRes();
				Main.self.stopMusic();

				if (Config.moreSleep) {
					try {
						System.gc();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				battle = new Battle();
				battle.enemyIds = battleEnemys;
				battle.roles = GameData.getBattleTeam();
				battle.menuIndex = 0;//总是选中攻击
				gameState = GAME_BATTLE;

				battle.start();
				inBattleLoading = false;
			}
		}
	}

	/**
	 * Turns the remaining script words into enemy numbers. Example: {"battle", "12", "15"} with
	 * startIndex 1 gives {12, 15}.
	 */
	public void doBattle(String[] script, int startIndex) {
		short[] battleEnemys = new short[script.length - startIndex];
		for (byte j = 0; j < battleEnemys.length; j++) {
			battleEnemys[j] = Tools.str2short(script[j + startIndex]);
		}
		gotoBattle(battleEnemys);
	}

	public void gotoBattle() {
		gotoBattle(null);
	}

	short[] battleEnemys;
	Battle battle;

	/**
	 * Only arms the transition. The switch to the battle happens later in enterBattle(), and
	 * inBattleLoading blocks input until then.
	 */
	private void gotoBattle(short[] enemys) {
		inBattleLoading = true;
		battleEnemys = enemys;
		battleCounter = 5;
		doExecBattle = true;
	}

	/**
	 * Cleans up after a battle. A loss (battleResult -1) ends flying and pass-through modes. Story
	 * and must-lose battles fully restore HP and MP. Any battle member left at 0 HP or less gets
	 * 20 HP, so the team is never returned dead. The battle is then closed and the scene restored.
	 */
	public void endBattle() {
		SceneCanvas.self.pressedKey = null;
		if (eventManager.battleResult == -1) {// 失败
			GameData.teamRoles[GameData.firstRoleIndex].inSky = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossBlock = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent = false;
			inTaroma = false;
			inSky = false;
		}
		

		if (eventManager.storyBattle || eventManager.mustLose) {
			for (byte i = 0; i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					GameData.teamRoles[i].statusData[MySprite.STATUS_HP] = GameData.teamRoles[i].getShowTotalHPMax();
					GameData.teamRoles[i].statusData[MySprite.STATUS_MP] = GameData.teamRoles[i].getShowTotalMPMax();
				}
			}
			eventManager.storyBattle = false;
			eventManager.mustLose = false;
		}
		
		for (byte i = 0; i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].battleRole) {
				if (GameData.teamRoles[i].statusData[MySprite.STATUS_HP] <= 0) {
					GameData.teamRoles[i].statusData[MySprite.STATUS_HP] = 20;
				}
			}
		}
		Main.self.stopMusic();
		battle.close();
		battle = null;
		returnScene();
	}

	/**
	 * Replaces every occurrence of strIn with strRep. Each search resumes after the inserted text,
	 * so a replacement that contains strIn is not replaced again. Example: replace("aXa", "a",
	 * "ab") gives "abXab".
	 */
	public static String replace(String str, String strIn, String strRep) {
		int startCheckIndex = 0;
		String tempStr = str;
		// Each pass searches on after the text just put in, so a replacement that holds strIn
		// is not replaced again.
		while (true) {
			int startIndex = tempStr.indexOf(strIn, startCheckIndex);
			if (startIndex == -1) {
				break;
			} else {
				int strInLength = strIn.length();
				tempStr = tempStr.substring(0, startIndex)
						+ strRep
						+ tempStr.substring(startIndex + strInLength,
								tempStr.length());
				startCheckIndex = startIndex + strRep.length();
			}
		}
		return tempStr;
	}

	/**
	 * Marks the boss as killed so it is not loaded again, then hands it to an EcEffect and removes
	 * it from the layer. paint() drives the effect and resumes the script when it ends. If the
	 * boss is not on the map, the script resumes at once with code 9.
	 */
	public void bossFlash(short bossRoleId, int flashType) {
		if (!Tools.intArrContain(GameData.killedBossRoleId, bossRoleId)) {
			GameData.killedBossRoleId = Tools.addToShortArr(
					GameData.killedBossRoleId, bossRoleId);
		}
		MySprite boss = getSprite(bossRoleId);
		if (boss != null) {
			eceBoss = new EcEffect(boss, true);
			spriteLayer.removeSprite(boss);
			spriteLayer.sortSprite();
			spriteLayer.clearDeleted();
		} else {
			eventManager.nextScript(0, 9);
		}
	}

	/**
	 * Removing the id from killedBossRoleId lets loadSceneRoles() place the role again on the next
	 * scene load.
	 */
	public void reliveRoleId(int RoleId) {
		GameData.killedBossRoleId = Tools.removeNumberFromShortArr(
				GameData.killedBossRoleId, RoleId);
		eventManager.nextScript(0, 10);
	}

	private short debugSceneIndex;
	/**
	 * NPCs start wandering unless they belong to the team. Enemy sprites always start.
	 */
	public void startAllNpcAutoWalk() {
		byte spriteType;
		for (int j = 0; spriteLayer != null && spriteLayer.sprites != null && j < spriteLayer.sprites.length; j++) {
			if (spriteLayer.sprites[j] != null && spriteLayer.sprites[j].layerType == 1) {
				spriteType = ((MySprite) spriteLayer.sprites[j]).spriteType;
				if (spriteType == MySprite.SPTYPE_NPC) {
					if (!Tools.intArrContain(GameData.teamIds,
							((MySprite) spriteLayer.sprites[j]).id)) {
						((MySprite) spriteLayer.sprites[j]).startAutoMove();
					}
				} else if (spriteType == MySprite.SPTYPE_ENEMYBOSS) {
					((MySprite) spriteLayer.sprites[j]).startAutoMove();
				}
			}
		}
	}

	private void stopAllNpcAutoWalk() {
		for (int j = 0; spriteLayer != null && spriteLayer.sprites != null
				&& j < spriteLayer.sprites.length; j++) {
			if (spriteLayer.sprites[j] != null
					&& spriteLayer.sprites[j].layerType == 1) {
				if (((MySprite) spriteLayer.sprites[j]).spriteType == MySprite.SPTYPE_NPC) {
					((MySprite) spriteLayer.sprites[j]).stopAutoMove();
				} else if (((MySprite) spriteLayer.sprites[j]).spriteType == MySprite.SPTYPE_ENEMYBOSS) {
					((MySprite) spriteLayer.sprites[j]).stopAutoMove();
				}
			}
		}
	}

	/**
	 * clearRes() runs first, so with unloadBeforeBattle the map images are freed before the
	 * equipment panel loads its own.
	 */
	public void enterUpEQUIP(String act) {
		clearRes();
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		upequip = new UpEquip();
		upequip.init();
		gameState = GAME_UP_EQUIP;
	}

	/**
	 * Opens a shop panel. The four act strings select tradeType 1 to 4 and a default title, and a
	 * non-empty shopName replaces that title. fromState is stored after init() so the panel knows
	 * where to return.
	 */
	public void enterShop(String act,int shopNum, int payType, int buyExperienceValue,String shopName, byte fromState) {
		clearRes();
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		shop = new Shop();
		shop.shopNum = (byte) shopNum;
		if (act.equals("买道具")) {
			shop.tradeType = 1;
			shop.title = "买道具";
		} else if (act.equals("卖道具")) {
			shop.tradeType = 2;
			shop.title = "卖道具";
		} else if (act.equals("买装备")) {
			shop.tradeType = 3;
			shop.title = "买装备";
		} else if (act.equals("卖装备")) {
			shop.tradeType = 4;
			shop.title = "卖装备";
		}
		if (shopName!=null && !"".equals(shopName)) {
			shop.title = shopName;
		}
		shop.payType = (byte) payType;
		shop.buyExperienceValue = buyExperienceValue;
		shop.init();
		shop.fromState = fromState;
		gameState = GAME_SHOP;
	}

	/**
	 * Reads ending endingNum from story.txt, using the text between "end<N>Story:" and
	 * "end<N>StoryEnd" and an optional background "end<N>Back". The text is wrapped to the screen
	 * width minus a 15 px margin on each side.
	 */
	public void loadGameWinRes() {
		String storyFile = Tools.readUTFFile("/bin/story.txt");
		endingContent = Tools.getSubString(storyFile, "end" + endingNum
				+ "Story:", "end" + endingNum + "StoryEnd");
		String backpath = Tools.getStrProperty(storyFile, "end" + endingNum
				+ "Back");
		if (backpath != null && !backpath.equals("")) {
			endingBack = Pool.getImageFromPool(backpath, 0);
		}
		endingStrX = 15;
		endingContentArr = Tools.splitStr(endingContent, "\r\n",
				SceneCanvas.self.width - endingStrX * 2);
		endingContent = null;
		// Text starts just below the screen and scrolls into view, at its first speed.
		endingStrY = SceneCanvas.self.height + 5;
		storyEnd = false;
		storySpeed = 1;
	}

	/**
	 * Draws the background image at the top, with the text in the area below it. The text moves up
	 * by storySpeed each frame until its last line passes above wordY - 10, and then a return
	 * prompt is shown. Example: height 320 and a 120 px image clip the text to y 130 with height
	 * 200.
	 */
	private void drawGameEnd(Graphics g) {
		int wordY = 0;
		int wordH = SceneCanvas.self.height;
		if (endingBack != null) {
			g.drawImage(endingBack, SceneCanvas.self.width / 2, 0,
					Graphics.HCENTER | Graphics.TOP);
			wordY = endingBack.getHeight();
			wordH = SceneCanvas.self.height - endingBack.getHeight();
		}
		g.setClip(0, wordY + 10, SceneCanvas.self.width, wordH);
		for (int i = 0; endingContentArr != null && i < endingContentArr.length; i++) {
			Tools.drawFontWithShadow(g, endingContentArr[i], endingStrX,
					endingStrY + Tools.FONT_ROW_SPACE * i, 0x000000, 0xffffff,
					Graphics.LEFT | Graphics.BOTTOM);
		}
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		if (!storyEnd) {
			// 结尾文字向上滚动
			if (endingStrY + Tools.FONT_ROW_SPACE * endingContentArr.length > wordY - 10) {
				endingStrY -= storySpeed;
			} else {
				storyEnd = true;
				// Dropping the lines when scrolling ends frees them and keeps the length check
				// from running again.
				endingContentArr = null;
			}
		} else {
			Tools.drawFontWithShadow(g, "按任意键返回", SceneCanvas.self.width / 2,
					SceneCanvas.self.height - Tools.FONT_ROW_SPACE, 0xFFE951,
					0x212121, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/**
	 * If the chapter file has no entry for this number, chapter stays null and state is not
	 * changed.
	 */
	public void loadStartChapter(byte num) {
		chapter = new Chapter();
		if (chapter.readFromFile("/bin/chapter.txt", num)) {
			setFadeEffect((byte) 0);
			state = STATE_CHAPTER;
		} else {
			chapter = null;
		}
	}

	private Animate cloudAni[];
	private short cloudMaxW, cloudMaxH, cloudOffXY, appearPosOff;
	boolean notLoadPlayPosition;// 用来指示与存档相关的主角位置加载动作
	/**
	 * Spawns 0 to 2 clouds. The first starts up to 159 px to the right of the map at a random
	 * height, and the others start within 99 px of it on each axis. With zero clouds, drawOther()
	 * finds them all outside and respawns on the next frame.
	 */
	private void loadOther() {
		byte maxCount = 3;
		cloudOffXY = 100;
		cloudMaxW = 160;
		cloudMaxH = 50;
		appearPosOff = 160;//第一朵云的出现范围

		byte count = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % maxCount);
		cloudAni = new Animate[count];
		for (byte i = 0; i < count; i++) {
			cloudAni[i] = new Animate();
			cloudAni[i].readFile("/sys/yun01.av", "/sys/pics", 0);
			int xpos, ypos;
			if (i == 0) {
				xpos = groundWidth + Math.abs(SceneCanvas.ran.nextInt())
						% appearPosOff;
				ypos = Math.abs(SceneCanvas.ran.nextInt()) % groundHeight;
			} else {
				xpos = cloudAni[0].xPosition
						+ SceneCanvas.ran.nextInt() % cloudOffXY;
				ypos = cloudAni[0].yPosition
						+ SceneCanvas.ran.nextInt() % cloudOffXY;
			}
			cloudAni[i].setPosition(xpos, ypos);
		}
	}

	/**
	 * Natural effect type 1 drifts clouds 3 px left per frame. When every cloud is past x = -80, a
	 * new set is spawned.
	 */
	private void drawOther(Graphics g) {
		if (GameData.naturalEffect != null) {
			short index = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (index >= 0) {
				byte type = GameData.naturalEffect[index];// 自然现象的类型
				if (type == 1) {// 当前只有一种类型
					boolean allCloudOutside = true;
					if (cloudAni != null) {
						for (byte i = 0; i < cloudAni.length; i++) {
							cloudAni[i].paint(g);
							if (SceneCanvas.self.threadStep % 2 == 0) {
								cloudAni[i].nextFrame(true);
							}
							cloudAni[i].xPosition -= 3;
							if (cloudAni[i].xPosition > -appearPosOff / 2) {
								allCloudOutside = false;
							}
						}
						if (allCloudOutside) {
							cloudAni = null;
							loadOther();
						}
					} else {
						loadOther();
					}
				}
			}
		}
	}

	FadeEffect fadeeffect;

	/**
	 * Each fade uses a random one of the FadeEffect.COUNT styles. Type 0 fades in and type 1 fades
	 * out, and any other value does nothing.
	 */
	private void setFadeEffect(byte type) {// 0:淡入 1:淡出
		if (fadeeffect != null) {
			int rnd = Math.abs(SceneCanvas.ran.nextInt()) % FadeEffect.COUNT;
			if (type == 0) {
				fadeeffect.setType(rnd);
				fadeeffect.setFadeIn();
			} else if (type == 1) {
				fadeeffect.setType(rnd);
				fadeeffect.setFadeOut();
			}
		}
	}

	/**
	 * In free-scroll mode, the scene exits are drawn in map coordinates and a banner blinks at the
	 * top. Its outline colour switches every 11 frames.
	 */
	private void drawComeAndGoNote(Graphics g) {
		if (Config.freeScroll) {
			if (eventManager != null) {
				g.translate(offSenceX, offSenceY);
				g.translate(-windowX, -windowY);
				eventManager.paintComeAndGoNote(g);
				g.translate(windowX, windowY);
				g.translate(-offSenceX, -offSenceY);
			}
			int outColor;
			if (colorIndex == 0) {
				outColor = 0xF9963E;
			} else {
				outColor = 0x000000;
			}
			if (colorTimeCount < 10) {
				colorTimeCount++;
			} else {
				colorTimeCount = 0;

				colorIndex++;
				if (colorIndex >= 2) {
					colorIndex = 0;
				}
			}
			Tools.drawFontWithShadow(g, "查看地图中", SceneCanvas.self.width / 2, 10, 0xB51707,
					outColor, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private Animate smsav;
	/**
	 * The first call only loads the animation at 13 px from the bottom-right corner. Later calls
	 * draw it and advance it on even frames.
	 */
	private void drawSmsAni(Graphics g) {
		if (smsav == null) {
			smsav = new Animate();
			smsav.readFile("/sys/smsav.av", "/sys/pics", 0);
			smsav.setPosition(SceneCanvas.self.width - 13, SceneCanvas.self.height - 13);
		} else {
			smsav.paint(g);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				smsav.nextFrame(true);
			}
		}
		
	}
	
	
	private int colorIndex;
	private int colorTimeCount;

	/**
	 * Finds a main-role or NPC sprite by id, searching the ground layer first and the fly layer
	 * only if nothing is found there. Within a layer the last match wins.
	 */
	public MySprite getSprite(short id) {
		MySprite role = null;
		for (short i = 0; spriteLayer != null && spriteLayer.sprites != null
				&& i < spriteLayer.sprites.length; i++) {
			if (spriteLayer.sprites[i] != null
					&& spriteLayer.sprites[i].layerType == 1
					&& (((MySprite) spriteLayer.sprites[i]).spriteType == MySprite.SPTYPE_MAINROLE || ((MySprite) spriteLayer.sprites[i]).spriteType == MySprite.SPTYPE_NPC)
					&& ((MySprite) spriteLayer.sprites[i]).id == id) {
				role = (MySprite) spriteLayer.sprites[i];
			}
		}
		if (role == null) {
			for (short i = 0; spriteLayer != null && spriteLayer.flySprites != null
					&& i < spriteLayer.flySprites.length; i++) {
				if (spriteLayer.flySprites[i] != null
						&& spriteLayer.flySprites[i].layerType == 1
						&& (((MySprite) spriteLayer.flySprites[i]).spriteType == MySprite.SPTYPE_MAINROLE || ((MySprite) spriteLayer.flySprites[i]).spriteType == MySprite.SPTYPE_NPC)
						&& ((MySprite) spriteLayer.flySprites[i]).id == id) {
					role = (MySprite) spriteLayer.flySprites[i];
				}
			}
		}
		return role;
	}

	/**
	 * Returns the first team member of main-role type, or null when there is no team or no such
	 * member.
	 */
	public MySprite getMainRole() {
		for (byte i = 0; GameData.teamRoles != null
				&& i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].spriteType == MySprite.SPTYPE_MAINROLE) {
				return GameData.teamRoles[i];
			}
		}
		return null;
	}
	public MySprite getTeamMemberRole(short id) {
		for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].id == id) {
				return GameData.teamRoles[i];
			}
		}
		return null;
	}

	/**
	 * Draws drifting light points inside a rectangle. The first call only allocates count points
	 * with random images and positions and returns without drawing. Later calls ignore count and
	 * move each point: type 0 rises and type 1 falls, and x drifts on even frames. x_speedType 0
	 * gives no drift, 1 either way, 2 left and 3 right. clearMovePoint() must run before the area
	 * or count changes.
	 */
	public static void drawMovePoint(Graphics g, int startX, int startY,
			int width, int height, int count, int type, int x_speedType) {
		if (point == null) {
			point = new Image[count];
			xSpeed = new byte[count];
			ySpeed = new byte[count];
			xPos = new short[count];
			yPos = new short[count];
			for (short i = 0; i < point.length; i++) {
				byte imgIndex = (byte) (Math.abs(SceneCanvas.ran.nextInt() % 2) + 1);
				point[i] = Pool.getImageFromPool("/sys/guangqiu" + imgIndex + ".png", 0);
				// Start positions fall from startX+1 to startX+width, because the random offset is
				// subtracted from the right edge.
				xPos[i] = (short) (startX + width - Math.abs(SceneCanvas.ran.nextInt() % width));
				yPos[i] = (short) (startY + height - Math.abs(SceneCanvas.ran.nextInt() % height));
				if (x_speedType == 0) {
					xSpeed[i] = 0;
				} else if (x_speedType == 1) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
				} else if (x_speedType == 2) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, -1);
				} else if (x_speedType == 3) {
					xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
				}
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
			return;
		}
		for (short i = 0; i < point.length; i++) {
			g.drawImage(point[i], xPos[i], yPos[i], Graphics.LEFT | Graphics.TOP);
			if (type == 0) {
				yPos[i] -= ySpeed[i];
			} else if (type == 1) {
				yPos[i] += ySpeed[i];
			}
			if (SceneCanvas.self.threadStep % 2 == 0) {
				xPos[i] += xSpeed[i];
			}
			// 光点离开区域后重新放置
			if (type == 0) {
				// A rising point that leaves through the top or sides reappears just below the
				// bottom edge. With sideways drift it has an even chance of reappearing on the
				// side opposite its drift, so it crosses the area again.
				if (xPos[i] < startX || xPos[i] > startX + width || yPos[i] < startY) {
					if (x_speedType == 0) {
						xSpeed[i] = 0;
						xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
						yPos[i] = (short) (startY + height);
					} else if (x_speedType == 1) {
						xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
						xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
						yPos[i] = (short) (startY + height + Math.abs(SceneCanvas.ran.nextInt() % 20));
					} else if (x_speedType == 2) {
						xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, -1);
						if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
							xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
							yPos[i] = (short) (startY + height + Math.abs(SceneCanvas.ran.nextInt() % 20));
						} else {
							xPos[i] = (short) (startX + width);
							yPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % height) + startY);
						}
					} else if (x_speedType == 3) {
						xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
						if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
							xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
							yPos[i] = (short) (startY + height + Math.abs(SceneCanvas.ran.nextInt() % 20));
						} else {
							xPos[i] = (short) startX;
							yPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % height) + startY);
						}
					}
					ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
				}
			} else if (type == 1
					&& (xPos[i] < startX || xPos[i] > startX + width || yPos[i] > startY + height)) {
				// A falling point reappears just above the top edge, or on the side opposite its
				// drift, mirroring the rising case.
				if (x_speedType == 0) {
					xSpeed[i] = 0;
					xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
					yPos[i] = (short) (startY - Math.abs(SceneCanvas.ran.nextInt() % 20));
				} else if (x_speedType == 1) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
					xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
					yPos[i] = (short) (startY - Math.abs(SceneCanvas.ran.nextInt() % 20));
				} else if (x_speedType == 2) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, -1);
					if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
						xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
						yPos[i] = (short) (startY - Math.abs(SceneCanvas.ran.nextInt() % 20));
					} else {
						xPos[i] = (short) (startX + width);
						yPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % height) + startY);
					}
				} else if (x_speedType == 3) {
					xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
					if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
						xPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % width) + startX);
						yPos[i] = (short) (startY - Math.abs(SceneCanvas.ran.nextInt() % 20));
					} else {
						xPos[i] = (short) startX;
						yPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt() % height) + startY);
					}
				}
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		}
	}

	/**
	 * Resets the particle arrays so the next drawMovePoint() call allocates a new set.
	 */
	public static void clearMovePoint() {
		point = null;
		xSpeed = null;
		ySpeed = null;
		xPos = null;
		yPos = null;
	}

	/**
	 * When there is no allowFly table, flying is allowed everywhere. Otherwise the scene must be
	 * listed with value 1.
	 */
	public boolean checkStartFly() {
		boolean allowFly = true;
		if (GameData.allowFly != null) {
			short index = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (index < 0) {
				allowFly = false;
			} else if (GameData.allowFly[index] != 1) {
				allowFly = false;
			}
		}
		return allowFly;
	}

	/**
	 * Landing is allowed only when the leader's block 1 is free of collisions.
	 */
	public boolean checkEndFly() {
		return !GameData.teamRoles[GameData.firstRoleIndex]
				.checkBoxCollision(GameData.teamRoles[GameData.firstRoleIndex].getBlock(1));
	}

	/**
	 * Opens the SMS purchase panel with the given type, amount and text. The panel is created once
	 * and reused, and the fields are set before getBuyInfotext() builds its text.
	 */
	public void externalSms(int smstype, String smsInfo, int money, byte fromState, byte buyType) {
		if (smsPan == null) {
			smsPan = new SmsPan();
		}
		gameState = GAME_SMSBOARD;
		smsPan.type = (byte) smstype;
		smsPan.fromState = fromState;
		smsPan.buyType = buyType;
		smsPan.needMoney = money;
		smsPan.external = smsInfo;
		smsPan.getBuyInfotext(smsPan.type);
	}

	/**
	 * Idle handling. In flying form, a take-off or landing animation plays to its end before the
	 * form finishes changing, and the script resumes with code 109 or 110. Otherwise the leader
	 * loops its animation. On foot, members with at most 4 acts reset to frame 0, and the others
	 * switch to the standing act for their direction.
	 */
	private void teamStand() {
		if (inTaroma) {
			if (isChangeFlying) {
				if (GameData.teamRoles[GameData.firstRoleIndex].ani.getFrame()
						< GameData.teamRoles[GameData.firstRoleIndex].ani.getFrameLength() - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						GameData.teamRoles[GameData.firstRoleIndex].ani.nextFrame(false);
					}
				} else {
					GameData.teamRoles[GameData.firstRoleIndex].ani
							.setAct(GameData.teamRoles[GameData.firstRoleIndex].currentDirect % 4);
					isChangeFlying = false;
					SceneCanvas.self.game.eventManager.nextScript(0, 109);
				}
			} else if (isChangePeopleing) {
				if (GameData.teamRoles[GameData.firstRoleIndex].ani.getFrame()
						< GameData.teamRoles[GameData.firstRoleIndex].ani.getFrameLength() - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						GameData.teamRoles[GameData.firstRoleIndex].ani.nextFrame(false);
					}
				} else {
					GameData.teamRoles[GameData.firstRoleIndex].endFly(
							GameData.teamRoles[GameData.firstRoleIndex].xPosition,
							GameData.teamRoles[GameData.firstRoleIndex].yPosition,
							GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
					isChangePeopleing = false;
					SceneCanvas.self.game.eventManager.nextScript(0, 110);
				}
			} else if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
				GameData.teamRoles[GameData.firstRoleIndex].nextFrame(true);
			}
		} else {
			for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].ani.getActLength() <= 4) {
					GameData.teamRoles[i].setFrame(0);
				} else {
					// 切换到对应方向的站立动作
					if (GameData.teamRoles[i].currentDirect == 0) {
						GameData.teamRoles[i].changeDirect(MySprite.DIR_STAND_DOWN);
					} else if (GameData.teamRoles[i].currentDirect == 1) {
						GameData.teamRoles[i].changeDirect(MySprite.DIR_STAND_UP);
					} else if (GameData.teamRoles[i].currentDirect == 2) {
						GameData.teamRoles[i].changeDirect(MySprite.DIR_STAND_LEFT);
					} else if (GameData.teamRoles[i].currentDirect == 3) {
						GameData.teamRoles[i].changeDirect(MySprite.DIR_STAND_RIGHT);
					}
					if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
						GameData.teamRoles[i].nextFrame(true);
					}
				}
			}
		}
	}

	/**
	 * The NPC whose id is in Task.types[index][1] gets a marker animation. Its act is the player's
	 * state for that task, or 0 when the task is not held.
	 */
	public void updataTaskSign(int taskNum) {
		Task.readInitData();
		short numIndex = Task.getTaskNumberIndex(taskNum);
		if (numIndex >= 0 && Task.types != null && Task.types[numIndex] != null
				&& Task.types[numIndex].length >= 2) {
			short taskNpcID = Task.types[numIndex][1];
			if (taskNpcID > 0) {
				MySprite role = getSprite(taskNpcID);
				if (role != null) {
					byte taskState = 0;
					short taskIndex = Task.isHaveTask(GameData.tasks, taskNum);
					if (taskIndex >= 0) {
						taskState = GameData.tasks[taskIndex].state;
					}
					if (role.taskSignAni == null) {
						role.taskSignAni = new Animate();
						role.taskSignAni.readFile("/av/renwu01.av", "/av/pics", 0);
					}
					if (role.taskSignAni != null) {
						role.taskSignAni.setAct(taskState);
					}
				}
			}
		}
	}

	/**
	 * Teleport steps. When the disappear animation ends, the camera target is set to the
	 * destination in loadSpriteData[1..2] and customFocusComplete is cleared. locateWindow()
	 * scrolls there and starts the appear animation, which ends by placing the sprite through
	 * appearSpriteOfTeleport().
	 */
	private void drawTeleport(Graphics g) {
		if (teleport && allowAppear) {
			if (disappearIng && disappearAni != null) {
				disappearAni.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					if (disappearAni.getFrame() < disappearAni.getFrameLength() - 1) {
						disappearAni.nextFrame(false);
					} else {
						disappearIng = false;
						disappearAni = null;
						if (loadSpriteData != null) {
							customFocusX = loadSpriteData[1];
							customFocusY = loadSpriteData[2];
							customFocusType = 0;
							customFocusComplete = false;
							customFocus = true;
							appearAni = new Animate();
							appearAni.readFile("/sys/appear.av", "/sys/pics", 0);
							appearAni.setPosition(loadSpriteData[1], loadSpriteData[2]);
						}
					}
				}
			} else if (appearIng && appearAni != null) {
				appearAni.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					if (appearAni.getFrame() < appearAni.getFrameLength() - 1) {
						appearAni.nextFrame(false);
					} else {
						appearIng = false;
						appearAni = null;
						if (loadSpriteData != null) {
							eventManager.appearSpriteOfTeleport(
									loadSpriteData[0], loadSpriteData[1],
									loadSpriteData[2], loadSpriteData[3]);
							loadSpriteData = null;
						}
					}
				}
			} else {
				// Neither animation is running, so the camera is aimed at the destination again on
				// every frame.
				customFocusX = loadSpriteData[1];
				customFocusY = loadSpriteData[2];
				customFocusType = 0;
				customFocusComplete = false;
				customFocus = true;
			}
		}
	}

	/**
	 * Map effect animations. Each plays mapAniPlayCountArr[i] times and is then removed with
	 * nextScript(2, 3), one call per finished effect. Both arrays are dropped when none remain.
	 */
	private void drawMapEffect(Graphics g) {
		boolean mapAniNotNull = false;
		for (byte i = 0; mapAniArr != null && i < mapAniArr.length; i++) {
			if (mapAniArr[i] != null) {
				mapAniArr[i].paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					if (mapAniArr[i].getFrame() < mapAniArr[i].getFrameLength() - 1) {
						mapAniArr[i].nextFrame(false);
					} else if (mapAniPlayCountArr[i] <= 1) {
						mapAniArr[i].visible = false;
						mapAniArr[i] = null;
						eventManager.nextScript(2, 3);
					} else {
						mapAniPlayCountArr[i]--;
						mapAniArr[i].setFrame(0);
					}
				}
				mapAniNotNull = true;
			}
		}
		if (mapAniArr != null && !mapAniNotNull) {
			mapAniPlayCountArr = null;
			mapAniArr = null;
		}
	}

	/**
	 * The first call loads the number images and lays out touch buttons 1, 3, 7 and 9 at 1/5 steps
	 * across the width inside the margins, plus a strip at the left edge for 0. Later calls draw
	 * them. Example: width 240 with margins summing to 10 gives xSpace 44 and button centres at
	 * 54, 98, 142 and 186.
	 */
	private void drawTouch7And9(Graphics g) {
		if (MyTools.num1 == null) {
			MyTools.loadNumberImg(1);
			byte ww = (byte) (MyTools.num1W + 8);
			byte hh = (byte) (MyTools.num1H + 8);
			int yy = SceneCanvas.self.height - hh;
			int xSpace = (SceneCanvas.self.width - (MyTools.w_ox + MyTools.off_side) * 2) / 5;
			int x_start = MyTools.w_ox + MyTools.off_side;
			MyTools.touchAreaOf1 = new short[] { (short) (x_start + xSpace - ww / 2), (short) yy, ww, hh };
			MyTools.touchAreaOf3 = new short[] { (short) (xSpace * 2 + x_start - ww / 2), (short) yy, ww, hh };
			MyTools.touchAreaOf7 = new short[] { (short) (xSpace * 3 + x_start - ww / 2), (short) yy, ww, hh };
			MyTools.touchAreaOf9 = new short[] { (short) (xSpace * 4 + x_start - ww / 2), (short) yy, ww, hh };
			MyTools.touchAreaOf0 = new short[] { 0, (short) (SceneCanvas.self.height / 2), 10, Tools.FONT_ROW_SPACE };
		} else if (MyTools.touchAreaOf7 != null) {
			SystemPan.drawRectBg(g, MyTools.touchAreaOf1[0], MyTools.touchAreaOf1[1],
					MyTools.touchAreaOf1[2], MyTools.touchAreaOf1[3]);
			Tools.drawNumberImage(g, 1, MyTools.touchAreaOf1[0] + 4, MyTools.touchAreaOf1[1] + 4,
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
			SystemPan.drawRectBg(g, MyTools.touchAreaOf3[0], MyTools.touchAreaOf3[1],
					MyTools.touchAreaOf3[2], MyTools.touchAreaOf3[3]);
			Tools.drawNumberImage(g, 3, MyTools.touchAreaOf3[0] + 4, MyTools.touchAreaOf3[1] + 4,
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
			SystemPan.drawRectBg(g, MyTools.touchAreaOf7[0], MyTools.touchAreaOf7[1],
					MyTools.touchAreaOf7[2], MyTools.touchAreaOf7[3]);
			Tools.drawNumberImage(g, 7, MyTools.touchAreaOf7[0] + 4, MyTools.touchAreaOf7[1] + 4,
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
			SystemPan.drawRectBg(g, MyTools.touchAreaOf9[0], MyTools.touchAreaOf9[1],
					MyTools.touchAreaOf9[2], MyTools.touchAreaOf9[3]);
			Tools.drawNumberImage(g, 9, MyTools.touchAreaOf9[0] + 4, MyTools.touchAreaOf9[1] + 4,
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * HUD: scene name at the top left, the score at the top right with its animation, and the name
	 * of the NPC in chat range in a framed box. The score animation is only loaded on the first
	 * call and drawn from then on.
	 */
	private void drawSceneNameEtc(Graphics g) {
		byte off = 10;
		short index = GameData.getSceneNumberIndex(GameData.sceneNum);
		if (index >= 0) {
			String str = GameData.sceneName[index];
			if (!"".equals(str)) {
				Tools.drawFontWithShadow(g, str, off, off, 0xFFF0BF, 0x793F1D,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		if (scoreAv == null) {
			scoreAv = new Animate();
			scoreAv.readFile("/sys/jifen.av", "/sys/pics", 0);
		} else {
			MyTools.loadNumberImg(6);
			// The score is right-aligned from its digit count. Example: 3 digits at num6W 8 give
			// 24 px, so the number starts at width - 24 - 10.
			int w_scoreNum = MyTools.getNumberLength(GameData.getScoreTotal()) * MyTools.num6W;
			scoreAv.setPosition(SceneCanvas.self.width - w_scoreNum - off - 12, 25);
			scoreAv.paint(g);
			Tools.drawNumberImage(g, GameData.getScoreTotal(), SceneCanvas.self.width - w_scoreNum - off,
					off, MyTools.num6, MyTools.num6W, MyTools.num6H, Graphics.LEFT | Graphics.TOP);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				scoreAv.nextFrame(true);
			}
		}
		if (inChatArea && chatSprite != null) {
			short roleIndex = GameData.getRoleNumberIndex(chatSprite.id);
			if (roleIndex >= 0) {
				String name = GameData.roleNames[roleIndex];
				int w = Tools.myFont.stringWidth(name) + 20;
				int h = Tools.FONT_ROW_SPACE + off;
				int x = SceneCanvas.self.width - off - w;
				int y = off + 25;
				if (!"".equals(name)) {
					ScrollPan.drawFrame(g, x, y, w, h, 0xA60400);
					Tools.drawFontWithShadow(g, name, x + off, 40, 0xFAFF50, 0x010101,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/**
	 * Sets the team's body and places the leader. On foot, every member reloads its body path
	 * (resolved as in loadSceneRoles()) only when the path changed or after an unload, followers
	 * become visible and speed is set to 5. In flying form, only the leader reads the flying
	 * animation, its speed is set to 6 and the followers are hidden. The followers are then lined
	 * up behind the leader.
	 */
	public void changeBody(int x, int y, int dir) {
		String newAvPath = null;
		if (!inTaroma) {
			for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i] != null) {
					String oldAvPath = null;
					if (GameData.teamRoles[i].ani != null && GameData.teamRoles[i].ani.av != null) {
						oldAvPath = GameData.teamRoles[i].ani.av.filepath;
					}
					short roleIndex = GameData.getRoleNumberIndex(GameData.teamRoles[i].id);
					if (roleIndex < 0) {
						// A member without a role table entry ends the method here, so the leader
						// is not repositioned either.
						return;
					}
					String imgPath = "/role/pics";
					String body = GameData.roleBodys[roleIndex];
					newAvPath = body;
					if (body != null && body.indexOf("/") < 0) {
						newAvPath = "/role/" + body;
					} else {
						String folderPath = body.substring(0, body.lastIndexOf('/') + 1);
						imgPath = folderPath + "pics";
					}
					GameData.teamRoles[i].speed = 5;
					if (!newAvPath.equals(oldAvPath) || Config.unloadBeforeBattle) {
						GameData.teamRoles[i].ani.readFile(newAvPath, imgPath, 1);
						GameData.teamRoles[i].updateSize();
					}
					GameData.teamRoles[i].setFrame(0);
					if (i != GameData.firstRoleIndex) {
						GameData.teamRoles[i].visible = true;
					}
				}
			}
		} else {
			if (GameData.teamRoles[GameData.firstRoleIndex].inSky) {
				newAvPath = "/av/feixing.av";
			}
			String oldAvPath = null;
			if (GameData.teamRoles[GameData.firstRoleIndex].ani != null
					&& GameData.teamRoles[GameData.firstRoleIndex].ani.av != null) {
				oldAvPath = GameData.teamRoles[GameData.firstRoleIndex].ani.av.filepath;
			}
			GameData.teamRoles[GameData.firstRoleIndex].ani.readFile(newAvPath, "/av/pics", 0);
			GameData.teamRoles[GameData.firstRoleIndex].speed = 6;
			if (GameData.sceneNum == 1) {
				GameData.teamRoles[GameData.firstRoleIndex].speed = 6;
			}
			GameData.teamRoles[GameData.firstRoleIndex]
					.changeDirect(GameData.teamRoles[GameData.firstRoleIndex].currentDirect % 4);
			GameData.teamRoles[GameData.firstRoleIndex].setFrame(0);
			if (!GameData.teamRoles[GameData.firstRoleIndex].ani.av.filepath.equals(oldAvPath)) {
				GameData.teamRoles[GameData.firstRoleIndex].updateSize();
			}
			for (byte i = 0; i < GameData.teamRoles.length; i++) {
				if (i != GameData.firstRoleIndex) {
					GameData.teamRoles[i].visible = false;
				}
			}
		}
		GameData.teamRoles[GameData.firstRoleIndex].setPosition(x, y);
		GameData.teamRoles[GameData.firstRoleIndex].changeDirect(dir);
		GameData.teamRoles[GameData.firstRoleIndex].initFollowCoord();
		GameData.updateTeamPosition();
	}

	/**
	 * Has an effect only with unloadBeforeBattle. It frees map and building images and sets
	 * notLoadPlayPosition, so the next loadScene() reloads only images and keeps positions.
	 */
	public void clearRes() {
		if (Config.unloadBeforeBattle) {
			gameState = GAME_WALK;
			map.clearImages();
			spriteLayer.clearBuildings();
			notLoadPlayPosition = true;
		}
	}

	/**
	 * Switches to another scene. Unless the event manager already holds a scene-change event, the
	 * 1-based pos selects the entry point from the scene-change table. With a fade available, a
	 * fade-out starts, and otherwise loading starts at once. Battle and flying flags are cleared
	 * either way.
	 */
	public void changeScene(short sceneNum, byte pos) {
		GameData.sceneNum = sceneNum;
		if (GameData.teamRoles != null) {
			GameData.teamRoles[GameData.firstRoleIndex].canCrossBlock = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent = false;
			GameData.teamRoles[GameData.firstRoleIndex].inSky = false;
		}
		if ((eventManager == null || eventManager.newSceneChangeEvent == null) && pos > 0) {
			GameData.getSceneChangeLib();
			if (GameData.allSceneConnect != null) {
				int sceneIndex = GameData.getChangeSceneNumberIndex(sceneNum);
				if (sceneIndex >= 0) {
					firstRolePosDir = GameData.allScenefirstRolePosDir[sceneIndex];
					if (firstRolePosDir != null) {
						GameData.roleScenePosition = firstRolePosDir[pos - 1];
					}
				}
			}
		}
		if (fadeeffect != null) {
			setFadeEffect((byte) 1);
		} else {
			start();
		}
		doExecBattle = false;
		inBattleLoading = false;
		inTaroma = false;
		inSky = false;
	}

	/**
	 * Refreshes markers for common tasks that can be accepted and are either repeatable
	 * (types[k][2] non-zero) or not yet finished.
	 */
	private void updataBonusTask() {
		Task.readInitData();
		for (short k = 0; Task.numbers != null && k < Task.numbers.length; k++) {
			if (Task.types != null && Task.types[k] != null && Task.types[k][0] == Task.TASK_COMMAN
					&& ((Task.types[k].length >= 3 && Task.types[k][2] != 0)
							|| !Tools.intArrContain(Task.finishedTaskNums, Task.numbers[k]))
					&& Task.isAllowAccept(Task.numbers[k])) {
				updataTaskSign(Task.numbers[k]);
			}
		}
	}

	/**
	 * Clears scene, panel and layer references and static UI images, for example before returning
	 * to the main menu.
	 */
	public void clearData() {
		nextRolePos = -1;
		inSky = false;
		inTaroma = false;
		notLoadPlayPosition = false;
		firstRolePosDir = null;
		lastSceneFilepath = null;
		SystemPan.listPan = null;
		SystemPan.roles = null;
		SystemPan.bg3 = null;
		SystemPan.bg1 = null;
		SystemPan.dim5 = null;
		SystemPan.dim4 = null;
		SystemPan.dim3 = null;
		SystemPan.biankuang = null;
		SystemPan.arrow06 = null;
		SystemPan.arrow03 = null;
		SystemPan.levelup01 = null;
		systemPan = null;
		battle = null;
		smsPan = null;
		gift = null;
		shop = null;
		upequip = null;
		buymoney = null;
		map = null;
		if (SpriteLayer.self != null) {
			SpriteLayer.self.teamRoles = null;
		}
		SpriteLayer.self = null;
		spriteLayer = null;
	}

	Map map;

	SpriteLayer spriteLayer;

	boolean inChating;

	byte mapAniPlayCountArr[];//地图效果所播放的次数
	Animate mapAniArr[];
	EventManager eventManager;

	MyLayerManager emotionLayer;

	SystemPan systemPan;

	/**
	 * Formats a value held in hundredths, dropping trailing zeros. Examples: 1234 gives "12.34",
	 * 1205 gives "12.05", 1230 gives "12.3" and 1200 gives "12".
	 */
	public static String getMoneyStr(int money) {
		String moneyStr = "";
		int hundreds = money / 100;
		int tens = money % 100 / 10;
		int units = money % 100 % 10;
		moneyStr += hundreds;
		if (tens > 0) {
			moneyStr += "." + tens;
			if (units > 0) {
				moneyStr += units;
			}
		} else {
			if (units > 0) {
				moneyStr += ".0" + units;
			}
		}
		return moneyStr;
	}

	/**
	 * Parallel arrays of invisible encounter areas filled by loadSceneRoles(): each index holds a
	 * rectangle, its enemy numbers and its enemyRnd values. sceneEnemyAreaIndex is -1 when no area
	 * is selected.
	 */
	short[][] sceneEnemyArea;
	byte sceneEnemyAreaIndex;
	short[][] sceneEnemys, sceneEnemyRnd;
	MySprite sceneEnemySp;

	String lastSceneFilepath;
	public static Image shopButton;
	public static Image button05;
	/**
	 * Draws the HUD buttons. The shop image is drawn from the frame after it loads. button05 is a
	 * sheet of 4 columns by 2 rows: column 0, top row is the status button, and column 3 is the
	 * fly button, top row while bought fly uses remain and bottom row otherwise. Anchor 20 is
	 * TOP|LEFT.
	 */
	public void drawShopIcon(Graphics g) {
		flyButtonPosX = (SceneCanvas.self.width>>1)-20;
		shopButtonPosX = flyButtonPosX+100;
		statueButtonPosX = flyButtonPosX-100;
		if (shopButton == null) {
			shopButton = Pool.getImageFromPool("/shopbutton.png", 1);
		}else {
			g.drawImage(shopButton, shopButtonPosX, shopButtonPosY, 20);
		}
		if (button05 == null) {
			button05 = Pool.getImageFromPool("/button05.png", 1);
		}
		
		if (button05!=null) {
			g.drawRegion(button05, 0, 0, button05.getWidth()/4, button05.getHeight()/2, 0, statueButtonPosX, statueButtonPosY, 20);
			if (SmsPan.buyFlyTimes>0) {
				g.drawRegion(button05, button05.getWidth()/4*3, 0, button05.getWidth()/4, button05.getHeight()/2, 0, Game.flyButtonPosX,
						Game.flyButtonPosY, 20);
			}else {
				g.drawRegion(button05, button05.getWidth()/4*3, button05.getHeight()/2, button05.getWidth()/4, button05.getHeight()/2, 0, Game.flyButtonPosX,
						Game.flyButtonPosY, 20);
			}
		}else {
			button05 = Pool.getImageFromPool("/button05.png", 1);
		}
	}
}
