/*
 * MySprite models one character on the map or in battle, drawn either from a single image (type 0)
 * or from an Animate (type 1, with battleani taking over in battle). Each frame, paint draws the
 * character, an optional clipped half-transparent reflection over the map's water areas, and a
 * task sign. Movement goes through move(), which tests a box ahead of the feet against the ground
 * edges, the sprite's own range, map polygons and the sprite layer before stepping. The leading
 * role also pushes its position into followCoord and counts down random encounters there. Scripted
 * walks (commandWalk, commandBack, actPlay) call eventManager.nextScript when they finish, and the
 * stat getters sum statusData with nadis, skill, artifact, equipment, suit, task and SmsPan
 * bonuses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most methods branch on the inherited type field. Type 0 uses roleImg and the foot box in block;
 * type 1 uses ani or battleani, and type 0 ignores direction and frame calls.
 */
public final class MySprite extends MyLayer {
	/**
	 * When true, move() tests only the ground edges through checkSide and skips map polygons,
	 * range and other sprites. startFly sets this, endFly clears it.
	 */
	boolean canCrossBlock;
	boolean canCrossEvent;
	/**
	 * canMove must be true for startAutoMove, autoMove and the wandering half of enemyAI to do
	 * anything.
	 */
	boolean canMove;
	/**
	 * spriteType picks how move() reacts to a blocked step: the main role tries to slide sideways,
	 * an NPC stands and drops that direction, and a boss turns to a random remaining direction.
	 */
	static final byte SPTYPE_MAINROLE = 1;
	static final byte SPTYPE_NPC = 2;
	static final byte SPTYPE_ENEMYBOSS = 3;
	byte spriteType;
	byte prevDirect = -1;
	/**
	 * Pixels per step for move, commandWalk and commandBack. walkTo and walkBack overwrite it, and
	 * initFollowCoord and updateFollowCoord use it as the spacing between trail entries.
	 */
	byte speed = 5;
	/**
	 * Walking directions are 0 down (y grows), 1 up, 2 left and 3 right, as move() applies them.
	 * Each standing act is its walking act plus 4, and standTremble and startFly compute it as act
	 * % 4 + 4.
	 */
	static final byte DIR_STAND_DOWN = 4;
	static final byte DIR_STAND_UP = 5;
	static final byte DIR_STAND_LEFT = 6;
	static final byte DIR_STAND_RIGHT = 7;
	/**
	 * Indices into statusData. The getBase* methods read a base slot and its ADD slot together,
	 * such as STATUS_ATTACK with STATUS_ADDATTACK.
	 */
	static final byte STATUS_LV = 0;
	static final byte STATUS_EXP = 1;
	static final byte STATUS_NEXTEXP = 2;
	static final byte STATUS_HP = 3;
	static final byte STATUS_HPMAX = 4;
	static final byte STATUS_MP = 5;
	static final byte STATUS_MPMAX = 6;
	static final byte STATUS_ATTACK = 7;
	static final byte STATUS_DEFENCE = 8;
	static final byte STATUS_SPEED = 9;
	static final byte STATUS_DODGE = 10;
	static final byte STATUS_ADDATTACK = 11;
	static final byte STATUS_ADDDEFENCE = 12;
	static final byte STATUS_ADDHPMAX = 13;
	static final byte STATUS_ADDMPMAX = 14;
	static final byte STATUS_ADDSPEED = 15;
	static final byte STATUS_ADDDODGE = 16;
	static final byte STATUS_FRIENDSHIP = 17;
	static final byte STATUS_GOODNESS = 18;
	static final byte STATUS_PR1 = 19;
	static final byte STATUS_PR2 = 20;
	static final byte STATUS_PR3 = 21;
	static final byte STATUS_PR4 = 22;
	static final byte STATUS_ADD_PR1 = 23;
	static final byte STATUS_ADD_PR2 = 24;
	static final byte STATUS_ADD_PR3 = 25;
	static final byte STATUS_ADD_PR4 = 26;
	static final byte STATUS_latent = 27;
	static final byte STATUS_knack = 28;
	static final byte STATUS_Crit = 29;
	static final byte STATUS_ADD_Crit = 30;
	/**
	 * Size of statusData, one past the last STATUS_ index (30).
	 */
	static byte statusLen = 31;
	/**
	 * Indices into lvUpAddData; lvUpAddDataLen is its size. Suit bonuses use the same order;
	 * flyAddAtkDef matches it for 0 to 3 only, as its index 4 is dodge.
	 */
	static final byte lvUpAddHp = 0;
	static final byte lvUpAddMp = 1;
	static final byte lvUpAddAtk = 2;
	static final byte lvUpAddDef = 3;
	static final byte lvUpAddSpeed = 4;
	static final byte lvUpAddDodge = 5;
	static final byte lvUpAddCrit = 6;
	static final byte lvUpAddPr1 = 7;
	static final byte lvUpAddPr2 = 8;
	static final byte lvUpAddPr3 = 9;
	static final byte lvUpAddPr4 = 10;
	static final byte lvUpAddLatent = 11;
	static final byte lvUpAddKnack = 12;
	static byte lvUpAddDataLen = 13;
	/**
	 * Conversion factors from PR1..PR4 to derived stats. SystemPan repeats these numbers as
	 * literals, so change both together.
	 */
	static final byte pr1ToAtk = 2;
	static final byte pr2ToDef = 4;
	static final byte pr2ToDodge = 2;
	static final byte pr2ToSpeed = 1;
	static final byte pr3ToHp = 8;
	static final byte pr4ToCrit = 2;
	static final byte pr4ToMp = 10;
	/**
	 * Thirteen labels, the same count as lvUpAddDataLen.
	 */
	static final String[] PR_NAME = { "\u751f\u547d", "\u6cd5\u529b",
			"\u653b\u51fb", "\u9632\u5fa1", "\u901f\u5ea6", "\u8eab\u6cd5",
			"\u81f4\u547d", "\u529b\u9053", "\u6839\u9aa8", "\u4f53\u8d28",
			"\u529f\u529b", "\u4fee\u4e3a", "\u6280\u80fd\u70b9" };
	/**
	 * One row for each PR_NAME entry. Every row has two numbers except the last, which has three.
	 */
	static final short[][] PR_NAME_FONE_LIB_INDEX = { { 48, 16 }, { 14, 12 },
			{ 1, 2 }, { 3, 4 }, { 49, 50 }, { 13, 14 }, { 15, 16 }, { 5, 6 },
			{ 7, 8 }, { 9, 10 }, { 11, 12 }, { 54, 55 }, { 56, 57, 58 } };
	boolean canFly;
	/**
	 * While true, autoMove does nothing for this sprite.
	 */
	boolean inEvent;
	String face;
	Image faceImg;
	byte[] autoPlayData = new byte[] { 1, 0 };
	/**
	 * autoMove checks this together with inCommandWalk: with either one set, a sprite that is not
	 * auto-moving is not switched to its standing act.
	 */
	boolean autoPlay;
	/**
	 * Target for commandWalk and commandBack, set by walkTo and walkBack.
	 */
	private short walkToX;
	private short walkToY;
	/**
	 * While set, move() skips collision entirely and checkSide is ignored, so a scripted walk
	 * passes through anything. commandWalk clears it on arrival.
	 */
	boolean inCommandWalk;
	/**
	 * Facing applied when commandWalk arrives. Only values 0 to 3 are applied; any other value
	 * leaves the last walking direction.
	 */
	private byte walkToDir;
	Nadis[] nadis;
	Skill[] skill;
	Equip[] equip;
	/**
	 * Recomputed from equip by every stat getter that adds suit bonuses, so it always reflects the
	 * equipment at the last such call.
	 */
	short[][][] suitEquip;
	/**
	 * statusData is indexed by the STATUS_ constants and lvUpAddData by the lvUpAdd constants.
	 * Both must be filled before any getBase* call on a battle role.
	 */
	int[] statusData;
	int[] lvUpAddData;
	int hpLast;
	int mpLast;
	/**
	 * Battle-only offsets. Only the matching getBattleTotal* method adds each one, and the
	 * getShowTotal* methods ignore them.
	 */
	short hpOff_temporary;
	short attOff_temporary;
	short defOff_temporary;
	short mpOff_temporary;
	short dodgeOff_temporary;
	byte goAround_hpOff;
	byte goAround_mpOff;
	byte goAround_attOff;
	byte goAround_defOff;
	byte goAround_dodgeOff;
	byte goAround_stop_act;
	/**
	 * Offset added only where the sprite is drawn. getBlock and collision use the plain position.
	 */
	short xoff;
	short yoff;
	/**
	 * When set, paint, paintBlock and getBlock use this animation at bxPosition/byPosition instead
	 * of ani at xPosition/yPosition.
	 */
	Animate battleani;
	String battleAniPath;
	short bxPosition;
	short byPosition;
	short battleWidth;
	short battleHeight;
	boolean dodgeSuccess;
	int actPlayCount;
	short choosedItem;
	short choosedSkill;
	String attackStr;
	Enemy enemy;
	/**
	 * When false, every getBase* returns 0, so the totals contain only the artifact, equipment,
	 * suit, task and SmsPan parts.
	 */
	boolean battleRole;
	short[] srcPos;
	short[] enemyRnd;
	short[] enemyNums;
	/**
	 * Rectangle {x, y, w, h} in map coordinates. checkBoxCollision treats any box leaving it as
	 * blocked, and enemyAI uses it as the chase zone and clamps the chase to it.
	 */
	short[] range;
	Skill[] battleRealSkill;
	byte[] targetIndex;
	/**
	 * commandWalk turns the sprite toward each step only while this is true. Arrival resets it to
	 * true, so turning it off lasts for a single scripted walk.
	 */
	boolean autoChangeDir = true;
	/**
	 * Picks the axis order for commandWalk: true closes the x distance first, false the y distance
	 * first.
	 */
	boolean firstX = true;
	/**
	 * -1 means the encounter countdown is not armed. move() arms it to a value from 100 to 149 and
	 * counts it down on the leading role's calls.
	 */
	private int enemyCounter = -1;
	/**
	 * Trail of the leader's recent positions, each entry {x, y, direction}, with the newest at
	 * index 0.
	 */
	short[][] followCoord;
	Animate taskSignAni;
	/**
	 * Set between startAutoMove and stopAutoMove. checkBoxCollision also uses it to choose what it
	 * passes to the sprite layer's test.
	 */
	boolean autoMoving;
	/**
	 * autoMove walks for walkTime ms and then stands for stopTime ms before picking a new
	 * direction. enemyAI uses only walkTime.
	 */
	private long walkTime = 3000;
	private long stopTime = 500;
	/**
	 * startTime and stopStartTime use 0 to mean "not yet started" and are filled lazily from
	 * System.currentTimeMillis().
	 */
	private long startTime;
	private long stopStartTime;
	/**
	 * Directions still open for the next random pick. A blocked NPC removes its current direction
	 * here, and each pick resets the array to all four.
	 */
	private byte[] autoMoveDirArr = new byte[] { 0, 1, 2, 3 };
	/**
	 * Foot box of an image sprite relative to its position: centred on x, 8 px tall, ending at
	 * yPosition. A 32 px wide image gives {-16, -8, 32, 8}.
	 */
	private short[] block;
	/**
	 * Animation sprite. updateSize reads ani, so it must be assigned first.
	 */
	public MySprite(Animate ani) {
		this.ani = ani;
		type = 1;
		updateSize();
	}

	public MySprite(Image roleImg, String imgPath) {
		this.imgPath = imgPath;
		type = 0;
		this.roleImg = roleImg;
		// The foot box spans the full image width and the 8 px just above the anchor point, which
		// is where paint puts the image bottom.
		block = new short[] { (short) (-roleImg.getWidth() / 2), -8,
				(short) roleImg.getWidth(), 8 };
		updateSize();
	}

	/**
	 * Fills maxSize, width, height and chatHeight from the current image or animation. For type 1
	 * with no ani, nothing changes.
	 */
	public void updateSize() {
		if (type == 0) {
			maxSize = new short[] { 0, 0, (short) roleImg.getWidth(),
					(short) roleImg.getHeight() };
			if (maxSize != null) {
				width = maxSize[2];
				height = maxSize[3];
			}
			chatHeight = height;
		} else if (type == 1 && ani != null) {
			maxSize = ani.getMaxSize();
			if (maxSize != null) {
				width = maxSize[2];
				height = maxSize[3];
			}
			// chatHeight is the height of block type 2 on frame 0 when the animation defines one;
			// otherwise it is the full sprite height.
			short[] chatBox = ani.getBlockByFrame(0, 2);
			if (chatBox != null)
				chatHeight = chatBox[3];
			else
				chatHeight = height;
		}
	}

	/**
	 * Bounding box {x, y, w, h} relative to the position. For type 0 it is {0, 0, image width,
	 * image height}.
	 */
	private short[] maxSize;
	/**
	 * Half-transparent copy of roleImg, built on the first reflected paint and then reused.
	 */
	private Image alphaRoleImg;

	/**
	 * Draws nothing while invisible. For a type 0 sprite the reflection is drawn before the body
	 * so the body covers it; type 1 uses battleani when present, otherwise ani with its own
	 * reflection pass.
	 */
	@Override
	public void paint(Graphics g) {
		if (visible) {
			if (type == 0) {
				if (roleImg != null) {
					if (Config.cutAvImg == 0
							&& Config.useWaterMirror
							&& !GameData.teamRoles[GameData.firstRoleIndex].inSky) {
						// Block type 2 of the map is a flat list of water rectangles, four shorts
						// each: x, y, w, h.
						short[] mapWaterArea = SceneCanvas.self.game.map
								.getBlockArr(2);
						if (mapWaterArea != null) {
							// The test box is maxSize with its y offset flipped. For a 48 px tall
							// image, {0, 0, 32, 48} becomes {0, -48, 32, 48}.
							short[] vMirrorSize = new short[] {
									maxSize[0],
									(short) -(maxSize[1] + maxSize[3]),
									maxSize[2], maxSize[3] };
							// draw a flipped reflection clipped to each water area
							for (int i = 0; i < mapWaterArea.length - 3; i += 4) {
								// The reflection is drawn only into water rectangles that the
								// flipped box touches. Each hit draws it once, clipped to that
								// rectangle.
								if (Tools.checkBoxInter(mapWaterArea[i],
										mapWaterArea[i + 1],
										mapWaterArea[i + 2],
										mapWaterArea[i + 3],
										xPosition + xoff + vMirrorSize[0],
										yPosition + yoff + vMirrorSize[1],
										vMirrorSize[2],
										vMirrorSize[3])) {
									// The caller's clip is saved here and restored after drawing;
									// without that, everything painted afterwards would stay
									// clipped to the water rectangle.
									int clipX = g.getClipX();
									int clipY = g.getClipY();
									int clipWidth = g.getClipWidth();
									int clipHeight = g.getClipHeight();
									g.setClip(mapWaterArea[i],
											mapWaterArea[i + 1],
											mapWaterArea[i + 2],
											mapWaterArea[i + 3]);
									if (Config.useAlphaMirror) {
										if (alphaRoleImg == null) {
											// array to hold the RGB pixel data
											int[] rgbData = new int[roleImg
													.getWidth()
													* roleImg.getHeight()];
											// obtain the RGB pixel data from the origin image
											roleImg.getRGB(rgbData, 0,
													roleImg.getWidth(), 0, 0,
													roleImg.getWidth(),
													roleImg.getHeight());

											// Halves each pixel's alpha and keeps its colour.
											// 0xFF336699 becomes 0x7F336699, since 255 * 50 / 100
											// is 127, and a fully transparent pixel stays
											// transparent.
											for (int j = 0; j < rgbData.length; j++) {
												// The unsigned shift and the mask keep the alpha in
												// 0 to 255 even though the top bit of the int is the
												// sign bit.
												int alpha = ((rgbData[j] & 0xFF000000) >>> 24) & 0xFF;
												int color = rgbData[j] & 0x00FFFFFF;
												rgbData[j] = ((alpha * 50 / 100) << 24)
														+ color;
											}
											// The last argument, true, makes createRGBImage keep
											// the alpha values, which the half transparency
											// depends on.
											alphaRoleImg = Image
													.createRGBImage(
															rgbData,
															roleImg.getWidth(),
															roleImg.getHeight(),
															true);
										}
										// Transform 1 is TRANS_MIRROR_ROT180 in MIDP, a vertical
										// flip. With a TOP anchor at the feet, the flipped image
										// hangs below the sprite.
										g.drawRegion(alphaRoleImg, 0, 0,
												alphaRoleImg.getWidth(),
												alphaRoleImg.getHeight(), 1,
												xPosition + xoff,
												yPosition + yoff,
												Graphics.HCENTER
														| Graphics.TOP);
									} else {
										g.drawRegion(roleImg, 0, 0,
												roleImg.getWidth(),
												roleImg.getHeight(), 1,
												xPosition + xoff,
												yPosition + yoff,
												Graphics.HCENTER
														| Graphics.TOP);
									}
									g.setClip(clipX, clipY, clipWidth,
											clipHeight);
								}
							}
						}
					}
					// The body is anchored by its bottom centre, so yPosition is the foot line and
					// the foot box in block sits just above it.
					g.drawImage(roleImg, xPosition + xoff, yPosition + yoff,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			} else if (type == 1) {
				// In battle the offsets are added to the battle position, and the sprite's own map
				// position is not used.
				if (battleani != null) {
					battleani.xPosition = (short) (bxPosition + xoff);
					battleani.yPosition = (short) (byPosition + yoff);
					battleani.paint(g);
				} else if (ani != null) {
					// The animation is positioned first because the water test below reads
					// ani.xPosition and ani.yPosition.
					ani.setPosition(xPosition + xoff, yPosition + yoff);
					if (Config.cutAvImg == 0
							&& Config.useWaterMirror
							&& !GameData.teamRoles[GameData.firstRoleIndex].inSky) {
						short[] mapWaterArea = SceneCanvas.self.game.map
								.getBlockArr(2);
						if (mapWaterArea != null) {
							short[] vMirrorSize = new short[] {
									maxSize[0],
									(short) -(maxSize[1] + maxSize[3]),
									maxSize[2], maxSize[3] };
							// Same water pass as for images, but with the animation's own
							// half-alpha pictures instead of alphaRoleImg.
							for (int i = 0; i < mapWaterArea.length - 3; i += 4) {
								if (Tools.checkBoxInter(mapWaterArea[i],
										mapWaterArea[i + 1],
										mapWaterArea[i + 2],
										mapWaterArea[i + 3],
										ani.xPosition + vMirrorSize[0],
										ani.yPosition + vMirrorSize[1],
										vMirrorSize[2],
										vMirrorSize[3])) {
									int clipX = g.getClipX();
									int clipY = g.getClipY();
									int clipWidth = g.getClipWidth();
									int clipHeight = g.getClipHeight();
									g.setClip(mapWaterArea[i],
											mapWaterArea[i + 1],
											mapWaterArea[i + 2],
											mapWaterArea[i + 3]);
									// The water pictures are created once, when imgInWater is
									// still null. useWhichImg 1 selects them for this paint only.
									if (Config.useAlphaMirror) {
										if (ani.av.imgInWater == null)
											ani.av.createAlphaPics(60, 1);
										ani.av.useWhichImg = 1;
									}
									ani.paint(g, false, true);
									// Reset to the normal pictures so the body painted at the end
									// of this branch is not drawn half transparent.
									ani.av.useWhichImg = 0;
									g.setClip(clipX, clipY, clipWidth,
											clipHeight);
								}
							}
						}
					}
					ani.paint(g);
				}
			}
			// The task sign sits at the top of the sprite (yPosition - height). Its frame advances
			// once every frameStep ticks and swaps in the Task.taskImg picture for that frame,
			// wrapping by the array length.
			if (taskSignAni != null) {
				taskSignAni.setPosition(xPosition, yPosition - height);
				taskSignAni.paint(g);
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
					taskSignAni.nextFrame(true);
					taskSignAni.av.replaceImages(new String[] { "renwu01.gf" },
							new Image[] { Task.taskImg[taskSignAni.getFrame()
									% Task.taskImg.length] });
				}
			}
		}
	}

	/**
	 * Outlines the collision boxes in red: the animation's blocks for type 1, the foot box for
	 * type 0. For an animation with a range, the range is outlined in blue.
	 */
	@Override
	public void paintBlock(Graphics g) {
		g.setColor(0xff0000);
		if (type == 1) {
			if (battleani != null) {
				battleani.paintBlock(g);
			} else if (ani != null) {
				ani.paintBlock(g);
				if (range != null) {
					g.setColor(0x0000ff);
					g.drawRect(range[0], range[1], range[2], range[3]);
				}
			}
		} else if (type == 0) {
			// Each foot-box group of four is offset by the position, the same way getBlock builds
			// its box.
			for (int i = 0; block != null && i < block.length; i += 4)
				g.drawRect(xPosition + block[i], yPosition + block[i + 1],
						block[i + 2], block[i + 3]);
		}
	}

	/**
	 * Affects only animation sprites; for an image sprite this does nothing.
	 */
	public void nextFrame(boolean loop) {
		if (type == 1) {
			if (ani != null)
				ani.nextFrame(loop);
		}
	}

	public void setFrame(int frame) {
		if (type == 1 && ani != null)
			ani.setFrame(frame);
	}

	/**
	 * Returns boxes in map coordinates. Type 0 gives the foot box; type 1 moves the animation to
	 * the sprite (or battle) position and reads frame 0's blocks of blockType. It returns null
	 * when there is no image or animation, and when any exception is caught.
	 */
	@Override
	public short[] getBlock(int blockType) {
		try {
			if (type == 0) {
				if (roleImg != null)
					return new short[] { (short) (xPosition + block[0]),
							(short) (yPosition + block[1]), block[2], block[3] };
			} else if (type == 1 && battleani != null) {
				battleani.xPosition = bxPosition;
				battleani.yPosition = byPosition;
				return battleani.getBlockByFrame(0, blockType);
			} else if (type == 1 && ani != null) {
				// The animation's position is overwritten here, so a later paint must set it
				// again; paint does this through setPosition.
				ani.xPosition = xPosition;
				ani.yPosition = yPosition;
				return ani.getBlockByFrame(0, blockType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores the direction and switches the animation act to it. Image sprites keep their
	 * direction unchanged.
	 */
	public void changeDirect(int direct) {
		if (type == 1) {
			currentDirect = (byte) direct;
			if (ani != null)
				ani.setAct(direct);
		}
	}

	/**
	 * One step per call toward walkToX/walkToY, finishing one axis before the other. An axis
	 * counts as reached once the sprite is within speed of the target. With x 100, target 112 and
	 * speed 5, it steps to 105 and 110, then stops because 115 is not below 112.
	 */
	public void commandWalk() {
		if (inCommandWalk) {
			if (firstX) {
				if (xPosition - speed > walkToX) {
					if (autoChangeDir)
						changeDirect(2);
					move();
				} else if (xPosition + speed < walkToX) {
					if (autoChangeDir)
						changeDirect(3);
					move();
				} else if (yPosition - speed > walkToY) {
					if (autoChangeDir)
						changeDirect(1);
					move();
				} else if (yPosition + speed < walkToY) {
					if (autoChangeDir)
						changeDirect(0);
					move();
				} else {
					// Arrival: back to frame 0, face walkToDir, and let the event script continue.
					// The x-first and y-first orders report different codes to nextScript.
					setFrame(0);
					inCommandWalk = false;
					if (walkToDir >= 0 && walkToDir <= 3)
						changeDirect(walkToDir);
					autoChangeDir = true;
					SceneCanvas.self.game.eventManager.nextScript(2, 11);
				}
			} else {
				if (yPosition - speed > walkToY) {
					if (autoChangeDir)
						changeDirect(1);
					move();
				} else if (yPosition + speed < walkToY) {
					if (autoChangeDir)
						changeDirect(0);
					move();
				} else if (xPosition - speed > walkToX) {
					if (autoChangeDir)
						changeDirect(2);
					move();
				} else if (xPosition + speed < walkToX) {
					if (autoChangeDir)
						changeDirect(3);
					move();
				} else {
					setFrame(0);
					inCommandWalk = false;
					if (walkToDir >= 0 && walkToDir <= 3)
						changeDirect(walkToDir);
					autoChangeDir = true;
					SceneCanvas.self.game.eventManager.nextScript(2, 12);
				}
			}
		}
	}

	/**
	 * Tries one step of speed pixels in currentDirect, for type 1 sprites with an animation only.
	 * It builds a probe box from the foot box, decides canStep, moves, updates the leader's trail,
	 * advances the animation and finally runs the random encounter countdown.
	 */
	public void move() {
		if (type == 1 && ani != null) {
			ani.xPosition = xPosition;
			ani.yPosition = yPosition;
			boolean canStep = true;
			// Block type 1 of frame 0 at the current position, the foot box. The probe below is
			// made by changing this array in place.
			short[] curBlock = ani.getBlockByFrame(0, 1);
			if (!canCrossBlock) {
				boolean collision;
				// A scripted walk never collides, so collision stays false here.
				if (!inCommandWalk) {
					// If the feet already overlap something, only a strip speed pixels thick just
					// beyond the leading edge is tested, so a sprite can walk out of an overlap.
					// For box {10, 20, 16, 6}, speed 5 and direction 1, the strip is {10, 15, 16,
					// 5}.
					if (checkBoxCollision(curBlock)) {
						if (curBlock != null) {
							for (int i = 0; i < curBlock.length; i += 4) {
								if (currentDirect == 1) {
									curBlock[i + 1] -= speed;
									curBlock[i + 3] = speed;
								} else if (currentDirect == 0) {
									curBlock[i + 1] += curBlock[i + 3];
									curBlock[i + 3] = speed;
								} else if (currentDirect == 2) {
									curBlock[i] -= speed;
									curBlock[i + 2] = speed;
								} else if (currentDirect == 3) {
									curBlock[i] += curBlock[i + 2];
									curBlock[i + 2] = speed;
								}
							}
						}
						collision = checkBoxCollision(curBlock);
					} else {
						// Otherwise the foot box is stretched by speed toward the move. With the
						// same box moving up it becomes {10, 15, 16, 11}; moving down, only the
						// height grows to 11.
						if (curBlock != null) {
							for (int i = 0; i < curBlock.length; i += 4) {
								if (currentDirect == 1) {
									curBlock[i + 1] -= speed;
									curBlock[i + 3] += speed;
								} else if (currentDirect == 0) {
									curBlock[i + 3] += speed;
								} else if (currentDirect == 2) {
									curBlock[i] -= speed;
									curBlock[i + 2] += speed;
								} else if (currentDirect == 3) {
									curBlock[i + 2] += speed;
								}
							}
						}
						collision = checkBoxCollision(curBlock);
					}
				} else {
					collision = false;
				}
				// A blocked main role asks findRoad for a side step; other sprite types only
				// decide whether they turn.
				if (collision) {
					if (spriteType == SPTYPE_MAINROLE) {
						short[] point = findRoad(curBlock);
						if (point != null) {
							// && binds tighter than ||, so during inEventAutoPlay the slide is
							// taken without the bounds test. Otherwise the new y must lie between
							// curBlock[3] and groundHeight, and the new x between width/2 and
							// groundWidth - width/2.
							if (yPosition + speed * point[1] > curBlock[3] + 0
									&& yPosition + speed * point[1] < SceneCanvas.self.game.groundHeight
									&& xPosition + speed * point[0] > width
											/ 2 + 0
									&& xPosition + speed * point[0] < SceneCanvas.self.game.groundWidth
											- width / 2
									|| SceneCanvas.self.game.eventManager.inEventAutoPlay) {
								// The trail is renewed only when the slide actually moves the
								// leader.
								if ((speed * point[0] != 0 || speed * point[1] != 0)
										&& this == GameData.teamRoles[GameData.firstRoleIndex])
									renewFollowCoord();
								xPosition += speed * point[0];
								yPosition += speed * point[1];
								if (SceneCanvas.self.threadStep
										% GameData.frameStep == 0) {
									nextFrame(true);
								}
								// A successful slide replaces the normal step, so the rest of
								// move(), including the encounter countdown, is skipped for this
								// call.
								return;
							}
							// A side step that would leave the ground is not taken, and the
							// blocked step is not taken either.
							canStep = false;
						} else {
							// With no free side, the main role stays in place and plays its
							// standing act.
							canStep = false;
							standTremble();
							if (inCommandWalk) {
								inCommandWalk = false;
								SceneCanvas.self.game.eventManager.nextScript(6, 13);
								standTremble();
								return;
							}
						}
					} else {
						// A blocked NPC stands and removes its direction from autoMoveDirArr, so
						// the next autoMove pick tries a different way.
						if (spriteType == SPTYPE_NPC) {
							canStep = false;
							standTremble();
							if (autoMoveDirArr != null)
								autoMoveDirArr = Tools.removeNumberFromByteArr(
										autoMoveDirArr, currentDirect);
						} else if (spriteType == SPTYPE_ENEMYBOSS) {
							// A blocked boss turns at once to a random direction other than the
							// blocked one. The candidate list is then refilled with all four.
							canStep = false;
							if (autoMoveDirArr != null) {
								autoMoveDirArr = Tools.removeNumberFromByteArr(
										autoMoveDirArr, currentDirect);
								int ran = Math.abs(SceneCanvas.ran.nextInt())
										% autoMoveDirArr.length;
								changeDirect(autoMoveDirArr[ran]);
							}
							autoMoveDirArr = new byte[] { 0, 1, 2, 3 };
						}
					}
				} else {
					canStep = true;
				}
			} else {
				// A sprite that may cross blocks still gets a thin strip speed pixels thick beyond
				// its leading edge, which is tested only against the ground edges.
				if (curBlock != null) {
					for (int i = 0; i < curBlock.length; i += 4) {
						if (currentDirect == 1) {
							curBlock[i + 1] -= speed;
							curBlock[i + 3] = speed;
						} else if (currentDirect == 0) {
							curBlock[i + 1] += curBlock[i + 3];
							curBlock[i + 3] = speed;
						} else if (currentDirect == 2) {
							curBlock[i] -= speed;
							curBlock[i + 2] = speed;
						} else if (currentDirect == 3) {
							curBlock[i] += curBlock[i + 2];
							curBlock[i + 2] = speed;
						}
					}
				}
				if (checkSide(curBlock) && !inCommandWalk)// 如果四边有碰撞不让走
					canStep = false;
				else
					canStep = true;
			}
			// The step is applied along currentDirect. Standing directions 4 to 7 match none of
			// the branches and leave the position unchanged.
			if (canStep) {
				if (currentDirect == 1) {
					yPosition -= speed;
				} else if (currentDirect == 0) {
					yPosition += speed;
				} else if (currentDirect == 2) {
					xPosition -= speed;
				} else if (currentDirect == 3) {
					xPosition += speed;
				}
				// Every leader step is pushed into followCoord so the other team roles can trail
				// it.
				if (this == GameData.teamRoles[GameData.firstRoleIndex]) {
					renewFollowCoord();
				}
			}
			// Main roles and NPCs animate only while stepping. A boss keeps animating even when
			// blocked. In both cases the frame advances once every frameStep ticks.
			if ((this.spriteType == SPTYPE_MAINROLE || this.spriteType == SPTYPE_NPC)
					&& canStep) {
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);
			} else if (spriteType == SPTYPE_ENEMYBOSS) {
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);
			}
			// random encounter countdown for the leading role
			if (this == GameData.teamRoles[GameData.firstRoleIndex]
					&& !Config.debug
					&& SceneCanvas.self.game.customFocusComplete
					&& !Config.freeScroll && !Game.inTaroma
					&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
					&& !SceneCanvas.self.showMeg) {
				// Runs for the leading role on every move() call, stepping or blocked, but not
				// after a slide. Arming picks 100 to 149; for example rnd 37 gives 137 calls.
				boolean enemyCollison = false;
				if (enemyCounter == -1) {
					int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 50;
					enemyCounter = rnd + 100;
				} else if (enemyCounter > 0) {
					// On the listed device models the counter drops by 3 per call, clamped at 0,
					// so 137 lasts about 46 calls.
					if (Config.model.equals("N7610")
							|| Config.model.equals("X800")
							|| Config.model.equals("D608")
							|| Config.model.equals("E398")
							|| Config.model.equals("L6")
							|| Config.model.equals("L7")
							|| Config.model.equals("K1")
							|| Config.model.equals("N6230i")
							|| Config.model.equals("N5500")) {
						enemyCounter = Math.max(0, enemyCounter - 3);
					} else {
						enemyCounter--;
					}
				} else {
					// At zero the counter is disarmed first, so the next call re-arms it whether
					// or not a battle starts.
					enemyCounter = -1;
					if (SceneCanvas.self.game.state == Game.STATE_GAMEING
							&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
							&& !inCommandWalk) {

						// The first enemy area that touches the leader's foot box wins. Its index
						// is stored for gotoBattle, and the loop stops there.
						for (byte i = 0; SceneCanvas.self.game.sceneEnemyArea != null
								&& i < SceneCanvas.self.game.sceneEnemyArea.length; i++) {
							if (SceneCanvas.self.game.sceneEnemyArea[i] != null) {
								if (Tools.checkBoxInter(
										SceneCanvas.self.game.sceneEnemyArea[i],
										GameData.teamRoles[GameData.firstRoleIndex].getBlock(1))) {
									SceneCanvas.self.game.sceneEnemyAreaIndex = i;
									enemyCollison = true;
									break;
								}
							}
						}
						if (enemyCollison) {
							SceneCanvas.self.game.gotoBattle();
						}
						// This return only ends move(); nothing follows it in the method.
						return;
					}
				}

			}
		}
	}

	/**
	 * Only records the target and speed; commandWalk performs the walk over the following calls.
	 */
	public void walkTo(int x, int y, int direct, byte speed) {
		walkToX = (short) x;
		walkToY = (short) y;
		walkToDir = (byte) direct;
		inCommandWalk = true;
		this.speed = speed;
	}

	/**
	 * Walks walkAmount pixels straight ahead and keeps the current facing on arrival. In a
	 * standing direction (4 to 7), nothing is set.
	 */
	public void walkToFront(int walkAmount, byte speed) {
		if (currentDirect == 1)
			walkTo(xPosition, yPosition - walkAmount, currentDirect, speed);
		else if (currentDirect == 0)
			walkTo(xPosition, yPosition + walkAmount, currentDirect, speed);
		else if (currentDirect == 2)
			walkTo(xPosition - walkAmount, yPosition, currentDirect, speed);
		else if (currentDirect == 3)
			walkTo(xPosition + walkAmount, yPosition, currentDirect, speed);

	}

	/**
	 * Targets walkAmount pixels behind the sprite while it keeps facing forward; commandBack and
	 * moveByBack then carry it there.
	 */
	public void walkToBack(int walkAmount, byte speed) {
		if (currentDirect == 1)
			walkBack(xPosition, yPosition + walkAmount, currentDirect, speed);
		else if (currentDirect == 0)
			walkBack(xPosition, yPosition - walkAmount, currentDirect, speed);
		else if (currentDirect == 2)
			walkBack(xPosition + walkAmount, yPosition, currentDirect, speed);
		else if (currentDirect == 3)
			walkBack(xPosition - walkAmount, yPosition, currentDirect, speed);
	}

	boolean inBack;

	/**
	 * Like walkTo, but it arms inBack instead of inCommandWalk, so the walk is driven by
	 * commandBack. walkToDir is stored but commandBack does not apply it.
	 */
	public void walkBack(int x, int y, int direction, byte speed) {
		walkToX = (short) x;
		walkToY = (short) y;
		walkToDir = (byte) direction;
		inBack = true;
		this.speed = speed;
	}

	/**
	 * Steps backward until the sprite reaches or passes the target; there is no tolerance, so it
	 * can overshoot by up to speed - 1. Facing up at y 100 with target 112 and speed 5, it goes
	 * 105, 110, 115 and stops.
	 */
	public void commandBack() {
		if (inBack) {
			if (currentDirect == 1 && yPosition < walkToY) {
				moveByBack();
			} else if (currentDirect == 0
					&& yPosition > walkToY) {
				moveByBack();
			} else if (currentDirect == 2
					&& xPosition < walkToX) {
				moveByBack();
			} else if (currentDirect == 3
					&& xPosition > walkToX) {
				moveByBack();
			} else {
				// The finish reports the same nextScript code as an x-first commandWalk.
				setFrame(0);
				inBack = false;
				SceneCanvas.self.game.eventManager.nextScript(2, 11);
			}
		}
	}

	/**
	 * Moves opposite to the facing without any collision test or trail update, and only for
	 * animation sprites.
	 */
	public void moveByBack() {
		if (type == 1) {
			if (currentDirect == 1) {
				yPosition += speed;
			} else if (currentDirect == 0) {
				yPosition -= speed;
			} else if (currentDirect == 2) {
				xPosition += speed;
			} else if (currentDirect == 3) {
				xPosition -= speed;
			}
			if (this.spriteType == SPTYPE_MAINROLE
					|| this.spriteType == SPTYPE_NPC) {
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);
			}
		}
	}

	/**
	 * Sum of the base and added first attribute plus every nadis and skill bonus, skipping null
	 * slots.
	 */
	private int getBasePr1() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += statusData[MySprite.STATUS_PR1];
		sum += statusData[MySprite.STATUS_ADD_PR1];

		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddPr1();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddPr1();
				}
			}
		}
		return sum;
	}

	/**
	 * Adds to the base sum the first-attribute bonus of each owned artifact assigned to this
	 * role's id, every equipped item, and the suit bonus at index lvUpAddPr1.
	 */
	public int getShowTotalPr1() {
		int sum = 0;
		sum += getBasePr1();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addPr1;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddPr1();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr1, null);
		return sum;
	}

	/**
	 * Same sum as getBasePr1 for the second attribute. Defence, speed and dodge read only the raw
	 * statusData slots of this attribute, not this sum.
	 */
	private int getBasePr2() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += statusData[MySprite.STATUS_PR2];
		sum += statusData[MySprite.STATUS_ADD_PR2];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddPr2();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddPr2();
				}
			}
		}
		return sum;
	}

	public int getShowTotalPr2() {
		int sum = 0;
		sum += getBasePr2();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addPr2;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddPr2();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null);
		return sum;
	}

	/**
	 * Same sum for the third attribute. getBaseHPMax derives HP from its raw statusData slots
	 * only.
	 */
	private int getBasePr3() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += statusData[MySprite.STATUS_PR3];
		sum += statusData[MySprite.STATUS_ADD_PR3];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddPr3();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddPr3();
				}
			}
		}
		return sum;
	}

	public int getShowTotalPr3() {
		int sum = 0;
		sum += getBasePr3();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addPr3;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddPr3();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr3, null);
		return sum;
	}

	/**
	 * Same sum for the fourth attribute. getBaseMPMax and getBaseCrit use only its raw statusData
	 * slots.
	 */
	private int getBasePr4() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += statusData[MySprite.STATUS_PR4];
		sum += statusData[MySprite.STATUS_ADD_PR4];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddPr4();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddPr4();
				}
			}
		}
		return sum;
	}

	public int getShowTotalPr4() {
		int sum = 0;
		sum += getBasePr4();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addPr4;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddPr4();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr4, null);
		return sum;
	}

	/**
	 * The first attribute adds 2 attack per point. With PR1 10 and ADD_PR1 2 that is 24, before
	 * the attack slots, nadis, skill and task bonus are added.
	 */
	private int getBaseAtk() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR1] + statusData[MySprite.STATUS_ADD_PR1])
				* pr1ToAtk;
		sum += statusData[MySprite.STATUS_ATTACK];
		sum += statusData[MySprite.STATUS_ADDATTACK];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddAtk();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddAtk();
				}
			}
		}
		sum += Task.addValueOfSuccess(11);
		return sum;
	}

	/**
	 * Artifact attack is a percentage of the base sum, using integer division. A base of 120 with
	 * 15 percent from artifacts gives 120 + 1800 / 100 = 138. Equipment, suit and SmsPan bonuses
	 * are then added flat.
	 */
	public int getShowTotalAtk() {
		int sum = 0;
		sum += getBaseAtk();
		int artifacPercent = 0; // 法宝增加百分比
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				artifacPercent += GameData.artifacts[i].addAtk;
			}
		}
		sum = sum + (artifacPercent * sum / 100);
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddAtk();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		// Suit bonuses to the first attribute count at the same 2 attack per point as base points.
		sum += Equip.suitAdd(suitEquip, lvUpAddPr1, null) * pr1ToAtk;
		sum += Equip.suitAdd(suitEquip, lvUpAddAtk, null);
		// flyAddAtkDef holds 0 hp, 1 mp, 2 attack, 3 defence, 4 dodge.
		if (SmsPan.buyFlyTimes > 0) {

			// Index 2 of flyAddAtkDef is attack, applied whenever any fly purchase exists.
			sum += SmsPan.flyAddAtkDef[2];
		}
		// Adds lvLimit entries 0 to isBuyLvLimit - 1. With isBuyLvLimit 2, the first two entries
		// are added once each.
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i];
				}
			}
		}
		return sum;
	}

	/**
	 * Same as getShowTotalAtk except for attOff_temporary. It is added before the artifact
	 * percentage, so the percentage scales the battle offset too.
	 */
	public int getBattleTotalAtk() {
		int sum = 0;
		sum += getBaseAtk();
		sum += attOff_temporary;

		int artifacPercent = 0; // 法宝增加百分比
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				artifacPercent += GameData.artifacts[i].addAtk;
			}
		}
		sum = sum + (artifacPercent * sum / 100);
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddAtk();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr1, null) * pr1ToAtk;
		sum += Equip.suitAdd(suitEquip, lvUpAddAtk, null);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[2];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i];
				}
			}
		}
		return sum;
	}

	/**
	 * The second attribute adds 4 defence per point: PR2 5 plus ADD_PR2 1 gives 24.
	 */
	private int getBaseDef() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR2] + statusData[MySprite.STATUS_ADD_PR2])
				* pr2ToDef;
		sum += statusData[MySprite.STATUS_DEFENCE];
		sum += statusData[MySprite.STATUS_ADDDEFENCE];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddDef();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddDef();
				}
			}
		}
		sum += Task.addValueOfSuccess(12);
		return sum;
	}

	/**
	 * Unlike attack, artifact defence is added as a flat amount. lvLimit entries count once each,
	 * as for attack.
	 */
	public int getShowTotalDef() {
		int sum = 0;
		sum += getBaseDef();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addDef;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddDef();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null) * pr2ToDef;
		sum += Equip.suitAdd(suitEquip, lvUpAddDef, null);

		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[3];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i];
				}
			}
		}
		return sum;
	}

	/**
	 * Same as getShowTotalDef with defOff_temporary added flat.
	 */
	public int getBattleTotalDef() {
		int sum = 0;
		sum += getBaseDef();
		sum += defOff_temporary;
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addDef;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddDef();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null) * pr2ToDef;
		sum += Equip.suitAdd(suitEquip, lvUpAddDef, null);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[3];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i];
				}
			}
		}
		return sum;
	}

	/**
	 * The third attribute adds 8 HP per point: 5 plus 1 gives 48 before the HP slots and the nadis
	 * and skill bonuses.
	 */
	private int getBaseHPMax() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR3] + statusData[MySprite.STATUS_ADD_PR3])
				* pr3ToHp;
		// 状态值分配所得
		sum += statusData[MySprite.STATUS_HPMAX];
		// 基本养成
		sum += statusData[MySprite.STATUS_ADDHPMAX];
		// 额外增加
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddHP();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum = sum + skill[j].getSkAddHP();
				}
			}
		}
		return sum;
	}

	// 所有的加成
	public int getShowTotalHPMax() {
		// HP adds each bought lvLimit entry twice, where attack and defence add it once. The task
		// bonus uses code 8, and flyAddAtkDef index 0 is HP.
		int sum = 0;
		sum += getBaseHPMax();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addHp;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddHp();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr3, null) * pr3ToHp;
		sum += Equip.suitAdd(suitEquip, lvUpAddHp, null);
		sum += Task.addValueOfSuccess(8);

		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[0];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i] * 2;
				}
			}
		}
		return sum;
	}

	/**
	 * Same as getShowTotalHPMax with hpOff_temporary added flat.
	 */
	public int getBattleTotalHPMax() {
		int sum = 0;
		sum += getBaseHPMax();
		sum += hpOff_temporary;
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addHp;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddHp();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr3, null) * pr3ToHp;
		sum += Equip.suitAdd(suitEquip, lvUpAddHp, null);
		sum += Task.addValueOfSuccess(8);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[0];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i] * 2;
				}
			}
		}
		return sum;
	}

	/**
	 * The fourth attribute adds 10 MP per point: 3 points give 30.
	 */
	private int getBaseMPMax() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR4] + statusData[MySprite.STATUS_ADD_PR4])
				* pr4ToMp;
		sum += statusData[MySprite.STATUS_MPMAX];
		sum += statusData[MySprite.STATUS_ADDMPMAX];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddMP();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddMP();
				}
			}
		}
		return sum;
	}

	/**
	 * MP doubles the lvLimit entries like HP; the task bonus uses code 9 and flyAddAtkDef index 1.
	 */
	public int getShowTotalMPMax() {
		int sum = 0;
		sum += getBaseMPMax();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addMp;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddMp();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr4, null)
				* pr4ToMp;
		sum += Equip.suitAdd(suitEquip, lvUpAddMp, null);
		sum += Task.addValueOfSuccess(9);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[1];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i] * 2;
				}
			}
		}
		return sum;
	}

	/**
	 * Same as getShowTotalMPMax with mpOff_temporary added flat.
	 */
	public int getBattleTotalMPMax() {
		int sum = 0;
		sum += getBaseMPMax();
		sum += mpOff_temporary;
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addMp;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddMp();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr4, null)
				* pr4ToMp;
		sum += Equip.suitAdd(suitEquip, lvUpAddMp, null);
		sum += Task.addValueOfSuccess(9);

		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[1];
		}
		if (SmsPan.isBuyLvLimit > 0) {
			for (int i = 0; i < SmsPan.lvLimit.length; i++) {
				if (SmsPan.isBuyLvLimit >= i + 1) {
					sum += SmsPan.lvLimit[i] * 2;
				}
			}
		}
		return sum;
	}

	/**
	 * The second attribute adds 1 speed per point.
	 */
	private int getBaseSpeed() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR2] + statusData[MySprite.STATUS_ADD_PR2])
				* pr2ToSpeed;
		sum += statusData[MySprite.STATUS_SPEED];
		sum += statusData[MySprite.STATUS_ADDSPEED];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddSpeed();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddSpeed();
				}
			}
		}
		return sum;
	}

	/**
	 * Adds base, artifact and equipment speed only. No suit, task or SmsPan bonus is included, so
	 * with a suit equipped it returns less than getBattleTotalSpeed.
	 */
	public int getShowTotalSpeed() {
		int sum = 0;
		sum += getBaseSpeed();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addSpeed;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddSpeed();
				}
			}
		}
		return sum;
	}

	/**
	 * Adds the suit bonuses on top of the show value: suit second-attribute points at 1 speed
	 * each, plus suit speed. No temporary battle offset exists for speed.
	 */
	public int getBattleTotalSpeed() {
		int sum = 0;
		sum += getBaseSpeed();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addSpeed;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddSpeed();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null)
				* pr2ToSpeed;
		sum += Equip.suitAdd(suitEquip, lvUpAddSpeed, null);
		return sum;
	}

	/**
	 * Dodge takes half of the second attribute, using integer division: 7 points give 3.
	 */
	private int getBaseDodge() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR2] + statusData[MySprite.STATUS_ADD_PR2])
				/ pr2ToDodge;
		sum += statusData[MySprite.STATUS_DODGE];
		sum += statusData[MySprite.STATUS_ADDDODGE];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddDodge();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddDodge();
				}
			}
		}
		return sum;
	}

	/**
	 * Suit second-attribute points are also halved here. flyAddAtkDef index 4 is dodge, and no
	 * lvLimit entries are added.
	 */
	public int getShowTotalDodge() {
		int sum = 0;
		sum += getBaseDodge();
		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addDodge;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddDodge();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null)
				/ pr2ToDodge;
		sum += Equip.suitAdd(suitEquip, lvUpAddDodge, null);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[4];
		}
		return sum;
	}

	/**
	 * Same as getShowTotalDodge with dodgeOff_temporary added flat.
	 */
	public int getBattleTotalDodge() {
		int sum = 0;
		sum += getBaseDodge();
		sum += dodgeOff_temporary;

		for (int i = 0; GameData.artifacts != null
				&& i < GameData.artifacts.length; i++) {
			if (GameData.artifacts[i] != null
					&& GameData.artifacts[i].isHave
					&& GameData.artifacts[i].roleId == this.id) {
				sum += GameData.artifacts[i].addDodge;
			}
		}
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddDodge();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr2, null)
				/ pr2ToDodge;
		sum += Equip.suitAdd(suitEquip, lvUpAddDodge, null);
		if (SmsPan.buyFlyTimes > 0) {

			sum += SmsPan.flyAddAtkDef[4];
		}
		return sum;
	}

	/**
	 * Crit takes half of the fourth attribute, using integer division: 9 points give 4.
	 */
	private int getBaseCrit() {
		int sum = 0;
		if (!battleRole)
			return sum;
		sum += (statusData[MySprite.STATUS_PR4] + statusData[MySprite.STATUS_ADD_PR4])
				/ pr4ToCrit;
		sum += statusData[MySprite.STATUS_Crit];
		sum += statusData[MySprite.STATUS_ADD_Crit];
		if (nadis != null) {
			for (int i = 0; i < nadis.length; i++) {
				if (nadis[i] != null) {
					sum += nadis[i].getNaAddCrit();
				}
			}
		}
		if (skill != null) {
			for (int j = 0; j < skill.length; j++) {
				if (skill[j] != null) {
					sum += skill[j].getSkAddCrit();
				}
			}
		}
		return sum;
	}

	/**
	 * Artifact crit comes from Artifacts.getArAddCrit for this id rather than from the
	 * per-artifact loop used by the other stats. No task or SmsPan bonus is added.
	 */
	public int getShowTotalCrit() {
		int sum = 0;
		sum += getBaseCrit();
		sum += Artifacts.getArAddCrit(this.id);
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddCrit();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr4, null)
				/ pr4ToCrit;
		sum += Equip.suitAdd(suitEquip, lvUpAddCrit, null);
		return sum;
	}

	/**
	 * Identical to getShowTotalCrit; there is no temporary battle offset for crit.
	 */
	public int getBattleTotalCrit() {
		int sum = 0;
		sum += getBaseCrit();
		sum += Artifacts.getArAddCrit(this.id);
		if (equip != null) {
			for (int i = 0; i < equip.length; i++) {
				if (equip[i] != null) {
					sum += equip[i].getEqAddCrit();
				}
			}
		}
		suitEquip = Equip.getSuit(equip);
		sum += Equip.suitAdd(suitEquip, lvUpAddPr4, null)
				/ pr4ToCrit;
		sum += Equip.suitAdd(suitEquip, lvUpAddCrit, null);
		return sum;
	}

	/**
	 * Returns true when any box in the flat {x, y, w, h} list leaves the ground or this sprite's
	 * range, when the map polygons block the list, or when the sprite layer reports a hit. A null
	 * list returns false.
	 */
	public boolean checkBoxCollision(short[] checkBox) {
		boolean collision = false;
		if (checkBox != null) {
			for (int k = 0; k < checkBox.length; k += 4) {
				if (checkBox[k] < 0
						|| checkBox[k] + checkBox[k + 2] > SceneCanvas.self.game.groundWidth
						|| checkBox[k + 1] < 0
						|| checkBox[k + 1] + checkBox[k + 3] > SceneCanvas.self.game.groundHeight) {
					collision = true;// 脚底板碰到图边不能走
					return collision;
				}
				// A box that leaves range even partly counts as blocked. This keeps a sprite that
				// has a range inside it.
				if (range != null) {
					if (checkBox[k] < range[0]
							|| checkBox[k] + checkBox[k + 2] > range[0]
									+ range[2]
							|| checkBox[k + 1] < range[1]
							|| checkBox[k + 1] + checkBox[k + 3] > range[1]
									+ range[3]) {
						collision = true;
						return collision;
					}
				}
			}
			// The map and sprite-layer tests take the whole box list at once, after every box has
			// passed the bounds tests.
			if (SceneCanvas.self.game.map.checkBlock(checkBox)) {
				collision = true;// 碰到多边形
				return collision;
			}

			if (SceneCanvas.self.game.spriteLayer != null) {
				// An auto-moving sprite passes itself to the sprite layer's checkBlock; any other
				// sprite passes the whole team array.
				if (autoMoving) {
					collision = SceneCanvas.self.game.spriteLayer.checkBlock(
							checkBox, this, 1);
				} else {
					collision = SceneCanvas.self.game.spriteLayer.checkBlock(
							checkBox, GameData.teamRoles, 1);
				}
				return collision;// 碰到NPC和敌人
			}
		}
		return collision;
	}

	/**
	 * Tests only the ground edges, for sprites that may cross blocks.
	 */
	private boolean checkSide(short[] checkBox) {
		boolean collision = false;
		if (checkBox != null) {
			for (int k = 0; k < checkBox.length; k += 4) {
				if (checkBox[k] < 0
						|| checkBox[k] + checkBox[k + 2] > SceneCanvas.self.game.groundWidth
						|| checkBox[k + 1] < 0
						|| checkBox[k + 1] + checkBox[k + 3] > SceneCanvas.self.game.groundHeight) {
					collision = true;// 脚底板碰到图边不能走
					return collision;
				}
			}
		}
		return collision;
	}

	/**
	 * Puts this role in the air: it sets the flying flags, lets it cross blocks, rebuilds the body
	 * at (x, y, dir) through changeBody, moves the sprite to the fly layer and turns off collision
	 * checks for bosses. The leader then gets the standing act for dir at frame 0.
	 */
	public void startFly(int x, int y, int dir) {
		Game.inTaroma = true;
		inSky = true;
		Game.inSky = true;
		canCrossBlock = true;
		canCrossEvent = false;
		SceneCanvas.self.game.changeBody(x, y, dir);
		// inSky was set just above, so this block runs on every call.
		if (inSky) {
			if (SceneCanvas.self.game.spriteLayer != null)
				SceneCanvas.self.game.spriteLayer.moveGroundToFlyLayer(this);
			for (short i = 0; SceneCanvas.self.game.spriteLayer != null
					&& SceneCanvas.self.game.spriteLayer.sprites != null
					&& i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
				// Sprites on layer type 1 are cast to MySprite here, so only MySprite objects may
				// sit on that layer.
				if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
						&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1) {
					MySprite ms = (MySprite) SceneCanvas.self.game.spriteLayer.sprites[i];
					if (ms.spriteType == SPTYPE_ENEMYBOSS) {
						SceneCanvas.self.game.spriteLayer.sprites[i].checkCollison = false;
					}
				}
			}
			// dir % 4 + 4 maps any direction, walking or standing, to its standing act: 2 or 6
			// both give 6.
			GameData.teamRoles[GameData.firstRoleIndex].ani
					.setAct((dir % 4) + 4);
			GameData.teamRoles[GameData.firstRoleIndex].ani.setFrame(0);
			Game.isChangeFlying = true;
		}
	}
	
	/**
	 * Does nothing unless GameData.getRoleNumberIndex finds this role's id. The layer move and the
	 * boss collision reset run only if the role was flying.
	 */
	public void endFly(int x, int y, int dir) {
		short roleNumberIndex = GameData.getRoleNumberIndex(id);
		if(roleNumberIndex >= 0) {
			Game.inTaroma = false;
			canCrossBlock = false;
			canCrossEvent = false;
			SceneCanvas.self.game.changeBody(x, y, dir);
			if (inSky) {
				inSky = false;
				Game.inSky = false;
				if (SceneCanvas.self.game.spriteLayer != null)
					SceneCanvas.self.game.spriteLayer.moveFlyToGroundLayer(this);
				for (short i = 0; SceneCanvas.self.game.spriteLayer != null
						&& SceneCanvas.self.game.spriteLayer.sprites != null
						&& i < SceneCanvas.self.game.spriteLayer.sprites.length; i++) {
					if (SceneCanvas.self.game.spriteLayer.sprites[i] != null
							&& SceneCanvas.self.game.spriteLayer.sprites[i].layerType == 1) {
						MySprite ms = (MySprite) SceneCanvas.self.game.spriteLayer.sprites[i];
						if (ms.spriteType == SPTYPE_ENEMYBOSS) {
							SceneCanvas.self.game.spriteLayer.sprites[i].checkCollison = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh straight trail behind the current position, one entry per speed pixels, (team
	 * size - 1) * teamArrSpace + 1 entries long. With 3 roles, teamArrSpace 4, facing up at y 200
	 * and speed 5, the 9 entries run y 200, 205, ..., 240.
	 */
	public void initFollowCoord() {
		followCoord = null;
		GameData.updateTeamArrSpace(speed);
		followCoord = new short[(GameData.teamRoles.length - 1)
				* GameData.teamArrSpace + 1][3];
		followCoord[0][0] = xPosition;
		followCoord[0][1] = yPosition;
		followCoord[0][2] = currentDirect;
		// Each entry copies the previous one and then moves it one step backward along the facing.
		// A walking or standing direction gives the same layout.
		for (byte i = 1; i < followCoord.length; i++) {
			followCoord[i][0] = followCoord[i - 1][0];
			followCoord[i][1] = followCoord[i - 1][1];
			followCoord[i][2] = followCoord[i - 1][2];
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP) {
				followCoord[i][1] = (short) (followCoord[i - 1][1] + speed);
			} else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN) {
				followCoord[i][1] = (short) (followCoord[i - 1][1] - speed);
			} else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT) {
				followCoord[i][0] = (short) (followCoord[i - 1][0] + speed);
			} else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT) {
				followCoord[i][0] = (short) (followCoord[i - 1][0] - speed);
			}
		}
	}

	/**
	 * Rebuilds the trail at the length for the current team size. Entry 0 is kept from the old
	 * trail, and the rest become a straight line behind the current position. followCoord must
	 * already exist.
	 */
	public void updateFollowCoord() {
		GameData.updateTeamArrSpace(speed);
		short[][] newCoord = new short[(GameData.teamRoles.length - 1)
				* GameData.teamArrSpace + 1][3];
		newCoord[0][0] = followCoord[0][0];
		newCoord[0][1] = followCoord[0][1];
		newCoord[0][2] = followCoord[0][2];
		// Each new entry starts at the current position, and then its facing axis is offset one
		// step from the previous entry. So entry 1 is measured from the kept entry 0, not from the
		// sprite.
		for (byte i = 1; i < newCoord.length; i++) {
			newCoord[i][0] = xPosition;
			newCoord[i][1] = yPosition;
			newCoord[i][2] = currentDirect;
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP) {
				newCoord[i][1] = (short) (newCoord[i - 1][1] + speed);
			} else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN) {
				newCoord[i][1] = (short) (newCoord[i - 1][1] - speed);
			} else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT) {
				newCoord[i][0] = (short) (newCoord[i - 1][0] + speed);
			} else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT) {
				newCoord[i][0] = (short) (newCoord[i - 1][0] - speed);
			}
		}
		followCoord = null;
		followCoord = newCoord;
	}

	/**
	 * Shifts every entry one place back, dropping the oldest, and stores the current position at
	 * index 0. Then it calls GameData.updateTeamPosition. It does nothing before initFollowCoord
	 * has built the trail.
	 */
	private void renewFollowCoord() {
		if (followCoord != null) {
			for (int i = followCoord.length - 1; i > 0; i--) {
				followCoord[i][0] = followCoord[i - 1][0];
				followCoord[i][1] = followCoord[i - 1][1];
				followCoord[i][2] = followCoord[i - 1][2];
			}
			followCoord[0][0] = xPosition;
			followCoord[0][1] = yPosition;
			followCoord[0][2] = currentDirect;
			GameData.updateTeamPosition();
		}
	}

	/**
	 * Returns the foot box moved one box length ahead in the facing direction. With foot box {100,
	 * 200, 16, 6}, facing right gives {116, 200, 16, 6}. It returns null when there is no box.
	 */
	public short[] getChatArea() {
		short[] chatBox = null;
		short[] baseBox = getBlock(1);
		if (baseBox != null) {
			if (currentDirect == 1
					|| currentDirect == DIR_STAND_UP) {
				chatBox = new short[] { baseBox[0],
						(short) (baseBox[1] - baseBox[3]), baseBox[2],
						baseBox[3] };

			} else if (currentDirect == 0
					|| currentDirect == DIR_STAND_DOWN) {
				chatBox = new short[] { baseBox[0],
						(short) (baseBox[1] + baseBox[3]), baseBox[2],
						baseBox[3] };
			} else if (currentDirect == 2
					|| currentDirect == DIR_STAND_LEFT) {
				chatBox = new short[] { (short) (baseBox[0] - baseBox[2]),
						baseBox[1], baseBox[2], baseBox[3] };
			} else if (currentDirect == 3
					|| currentDirect == DIR_STAND_RIGHT) {
				chatBox = new short[] { (short) (baseBox[0] + baseBox[2]),
						baseBox[1], baseBox[2], baseBox[3] };
			}
		}
		baseBox = null;
		return chatBox;
	}

	boolean inActPlaying;

	/**
	 * Plays the current act one frame per call. At the last frame it either loops back to frame 0,
	 * consuming one of actPlayCount, or, when one or fewer plays are left, ends the act and lets
	 * the script continue. actPlayCount 3 plays the act three times.
	 */
	public void actPlay() {
		if (type == 1) {
			if (ani.getFrame() < ani.getFrameLength(ani.getActID()) - 1) {
				ani.nextFrame(false);
			} else {
				if (actPlayCount <= 1) {
					inActPlaying = false;
					SceneCanvas.self.game.eventManager.nextScript(2, 14);
				} else {
					actPlayCount--;
					ani.setFrame(0);
				}
			}
		}
	}

	byte playerNextAct;

	/**
	 * Starts wandering in a random direction. An NPC turns its animation at once; a boss only
	 * changes currentDirect, so its act is not switched here.
	 */
	public void startAutoMove() {
		if (this.canMove && !autoMoving) {
			autoMoving = true;
			byte dir = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 4);
			if (spriteType == SPTYPE_NPC) {
				changeDirect(dir);
			} else if (spriteType == SPTYPE_ENEMYBOSS) {
				currentDirect = dir;
			}
		}
	}

	/**
	 * Clears autoMoving and switches to the standing act; any current autoMove cycle is abandoned.
	 */
	public void stopAutoMove() {
		autoMoving = false;
		standTremble();
	}

	/**
	 * Runs a timed cycle: walk for walkTime ms (3000), stand for stopTime ms (500), then pick a
	 * random direction from autoMoveDirArr and refill it with all four.
	 */
	public void autoMove() {
		if (this.canMove && autoMoving && !inEvent) {
			// startTime is 0 until the first walking call, which stamps it.
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - startTime > walkTime) {
				standTremble();
				if (stopStartTime == 0) {
					stopStartTime = System.currentTimeMillis();
				}
				// stopStartTime is cleared and startTime reset, so the next call begins a new
				// walking phase.
				if (System.currentTimeMillis() - stopStartTime > stopTime) {
					stopStartTime = 0;
					startTime = System.currentTimeMillis();
					if (autoMoveDirArr != null) {
						int ran = Math.abs(SceneCanvas.ran.nextInt())
								% autoMoveDirArr.length;
						changeDirect(autoMoveDirArr[ran]);
					}
					autoMoveDirArr = new byte[] { 0, 1, 2, 3 };
				}
			} else {
				move();
			}
		} else if (!inCommandWalk && !autoPlay) {
			// A sprite that is not wandering and not under script or auto play falls back to its
			// standing act.
			standTremble();
		}
	}

	/**
	 * Animations with one or two acts just loop their current act if it has more than one frame.
	 * With eight or more acts, the sprite switches to the standing act for its direction (act 3
	 * becomes 7), unless GameData.spriteAct holds a row whose first value is this id.
	 */
	private void standTremble() {
		if (type == 1 && ani != null) {
			if (ani.getActLength() == 1 || ani.getActLength() == 2) {
				if (ani.getFrameLength(ani.getActID()) > 1)
					ani.nextFrame(true);
			} else if (ani.getActLength() >= 8) {
				for (int j = 0; GameData.spriteAct != null
						&& j < GameData.spriteAct.length; j++) {
					if (GameData.spriteAct[j] != null
							&& GameData.spriteAct[j][0] == id) {
						return;
					}
				}
				ani.setAct((ani.getActID() % 4) + 4);
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					ani.nextFrame(true);
			}
		}
	}

	/**
	 * Probes the box shifted 3 px to each side of the move: right then left when moving
	 * vertically, down then up when moving horizontally. It returns a unit step such as {1, 0} for
	 * the first free side, and null when both sides are blocked or the sprite faces a standing
	 * direction.
	 */
	private short[] findRoad(short[] block) {
		if (block == null)
			return null;
		int findDistence = 3;
		short[] result = new short[2];
		if (currentDirect == 1
				|| currentDirect == 0) {
			// Only the first four values of block are used for the probe, so a multi-box foot
			// block is probed by its first box alone.
			short[] checkBox = block;
			short[] checkBoxRight = new short[] {
					(short) (checkBox[0] + findDistence),
					checkBox[1], checkBox[2], checkBox[3] };
			short[] checkBoxLeft = new short[] {
					(short) (checkBox[0] - findDistence),
					checkBox[1], checkBox[2], checkBox[3] };
			if (!checkBoxCollision(checkBoxRight)) {
				result[0] = 1;
			} else if (!checkBoxCollision(checkBoxLeft)) {
				result[0] = -1;
			} else {
				return null;
			}
		} else if (currentDirect == 2
				|| currentDirect == 3) {
			short[] checkBox = block;
			short[] checkBoxDown = new short[] { checkBox[0],
					(short) (checkBox[1] + findDistence), checkBox[2],
					checkBox[3] };
			short[] checkBoxUp = new short[] { checkBox[0],
					(short) (checkBox[1] - findDistence), checkBox[2],
					checkBox[3] };
			if (!checkBoxCollision(checkBoxDown)) { // 在下面查找
				result[1] = 1;
			} else if (!checkBoxCollision(checkBoxUp)) {
				result[1] = -1;
			} else {
				return null;
			}
		} else {
			return null;
		}
		return result;
	}

	@Override
	public short[] getMaxSize() {
		return maxSize;
	}

	static byte STAND = 0;
	static byte HURT = 1;
	static byte DEATH = 2;//死亡
	static byte ACT = 3;//RPG 动作
	static byte USE_ITEM = 4;//使用物品
	static byte SKILL = 5;//攻击用的技能
	static byte ATTACKED = 6;// 攻击用的技能，攻击时带属性
	static byte WIN = 7;

	static final byte general_SPEED = 5;
	static final byte world_SPEED = 5;
	static final byte general_FLY_SPEED = 6;
	static final byte world_FLY_SPEED = 6;
	/**
	 * actState values for enemyAI: ACT_WALK wanders, ACT_RUN chases, ACT_Battle is set when a
	 * battle starts, ACT_DIE is idle, and ACT_appear becomes ACT_WALK on the next call.
	 */
	static byte ACT_WALK = 0;
	static byte ACT_RUN = 1;
	static byte ACT_Battle = 2;
	static byte ACT_DIE = 3;
	static byte ACT_appear = 4;
	byte actState;
	/**
	 * Leader position recorded when the chase starts and refreshed on each chasing call.
	 */
	private short[] objPos;
	/**
	 * =================怪物系统================================
	 */
	public void enemyAI() {
		// Only walking and running enemies think. Touching the leader starts a battle, the leader
		// inside range starts or continues a chase, and otherwise the enemy wanders.
		if (actState == ACT_WALK || actState == ACT_RUN) {
			short[] roleBox = GameData.teamRoles[GameData.firstRoleIndex].getBlock(1);
			short[] enemyBox = getBlock(1);
			// While the camera, free scroll, flight, auto play or a message is active, the enemy
			// drops back to wandering.
			if (SceneCanvas.self.game.customFocusComplete
					&& !Config.freeScroll && !Game.inTaroma
					&& !SceneCanvas.self.game.eventManager.inEventAutoPlay
					&& !SceneCanvas.self.showMeg) {
				// || binds looser than &&, so a battle starts on box overlap or when both centre
				// distances are within half the box plus 10. For a 30 by 20 box that means dx
				// within 25 and dy within 20.
				if (Tools.checkBoxInter(roleBox, enemyBox)
						|| (Math
								.abs(GameData.teamRoles[GameData.firstRoleIndex].xPosition
										- this.xPosition) <= enemyBox[2] / 2 + 10)
						&& (Math
								.abs(GameData.teamRoles[GameData.firstRoleIndex].yPosition
										- this.yPosition) <= enemyBox[3] / 2 + 10)) {
					// Only one enemy can start a battle: the first to touch claims sceneEnemySp,
					// and later ones just return.
					if(SceneCanvas.self.game.sceneEnemySp == null) {
						actState = ACT_Battle;						
						SceneCanvas.self.game.sceneEnemySp = this;
						SceneCanvas.self.game.gotoBattle();
					}
					return;
				} else if (range != null) {
					if (Tools.checkBoxInter(range[0], range[1],
							range[2], range[3], roleBox[0],
							roleBox[1], roleBox[2], roleBox[3])) {
						// On the first chasing call, the enemy faces along the larger difference.
						// dx -40 and dy 15 give direction 2, left.
						if (actState == ACT_WALK) {
							actState = ACT_RUN;
							objPos = new short[] {
									GameData.teamRoles[GameData.firstRoleIndex].xPosition,
									GameData.teamRoles[GameData.firstRoleIndex].yPosition };
							int dy = objPos[1] - yPosition;
							int dx = objPos[0] - xPosition;
							if (Math.abs(dy) > Math.abs(dx)) {
								if (dy < 0)
									currentDirect = 1;
								else
									currentDirect = 0;
							} else {
								if (dx < 0)
									currentDirect = 2;
								else
									currentDirect = 3;
							}
						} else if (actState == ACT_RUN) {
							objPos = new short[] {
									GameData.teamRoles[GameData.firstRoleIndex].xPosition,
									GameData.teamRoles[GameData.firstRoleIndex].yPosition };
						}
					} else {
						// A leader outside the range cancels the chase.
						actState = ACT_WALK;
						objPos = null;
					}
				}
			} else {
				actState = ACT_WALK;
				objPos = null;
			}

			if (actState == ACT_WALK) {
				if (this.canMove && autoMoving) {
					if (startTime == 0) {
						startTime = System.currentTimeMillis();
					}
					// Every walkTime ms the wandering enemy picks a new random direction, without
					// a pause, and then steps through move() with full collision.
					if (System.currentTimeMillis() - startTime > walkTime) {
						startTime = System.currentTimeMillis();
						if (autoMoveDirArr != null) {
							int ran = Math.abs(SceneCanvas.ran.nextInt())
									% autoMoveDirArr.length;
							currentDirect = autoMoveDirArr[ran];
						}
						autoMoveDirArr = new byte[] { 0, 1, 2, 3 };
					}
					this.move();
				}
			} else if (actState == ACT_RUN) {
				// The chase moves 2 px per axis toward objPos with no collision test. Near the
				// range edge it instead moves exactly to the edge: with enemyBox[0] 3 px inside
				// range[0] and moving left, x drops by 3.
				if (objPos != null && range != null) {
					byte chaseSpeed = 2;
					if (objPos[0] < xPosition) {
						// enemyBox was read at the start of the call, so both axis clamps use the
						// box from before this call's moves.
						if (enemyBox[0] - 5 >= range[0])
							xPosition -= chaseSpeed;
						else
							xPosition -= (enemyBox[0] - range[0]);
					} else {
						if (enemyBox[0] + enemyBox[2] + 5 <= range[0]
								+ range[2])
							xPosition += chaseSpeed;
						else
							xPosition += (range[0] + range[2])
									- (enemyBox[0] + enemyBox[2]);
					}
					if (objPos[1] < yPosition) {
						if (enemyBox[1] - 5 >= range[1])
							yPosition -= chaseSpeed;
						else
							yPosition -= (enemyBox[1] - range[1]);
					} else {
						if (enemyBox[1] + enemyBox[3] + 5 <= range[1]
								+ range[3])
							yPosition += chaseSpeed;
						else
							yPosition += (range[1] + range[3])
									- (enemyBox[1] + enemyBox[3]);
					}
				}
				// The chase animates every frameStep ticks; the wandering branch gets its
				// animation from move().
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0)
					nextFrame(true);

			}
		} else if (actState == ACT_DIE) {

		} else if (actState == ACT_appear) {
			// A just-appeared enemy starts wandering on the next call.
			actState = ACT_WALK;
		}
	}

}
