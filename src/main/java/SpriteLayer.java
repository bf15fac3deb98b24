import javax.microedition.lcdui.Graphics;

/**
 * The scene's sprites (MySprite and Box) with the buildings of its .dat file, drawn in depth
 * order, plus the layer of flying sprites drawn above everything. Like MIDP's LayerManager it
 * has a view window: the paint methods draw the window's part of the map at (x, y).
 */
public final class SpriteLayer {
	static SpriteLayer self;
	// Block type of the glass-mirror boxes in building animations.
	static byte mirrorBlockType = 3;

	// Ground layer; null slots are allowed until clearDeleted().
	MyLayer[] sprites;
	MyLayer[] flySprites;
	MySprite[] teamRoles;

	// Buildings as read from the .dat file; the Building objects hold the pictures and are
	// dropped by clearBuildings() and made again by reloadBuildings().
	private String[] buildingFiles;
	private short[][] buildingPos;
	private short[][] buildingBlocks;
	private byte[] buildingFront;
	private Building[] buildings;
	private String imgDir, aniPicsDir;

	private short[] finishedEvent;
	private int phase;
	private int viewX, viewY;

	public SpriteLayer() {
		self = this;
	}

	public void setFinishedEvent(short[] finishedEvent) {
		this.finishedEvent = finishedEvent;
	}

	public void setCurrentPhase(int phase) {
		this.phase = phase;
	}

	/**
	 * Reads the table "building:" of a .dat file; a row is: picture (imgDir + name; a .av name is
	 * an animation with its pictures in aniPicsDir), foot point "x,y", blocks "x,y,w,h,..."
	 * relative to the foot point ("0" none), front (1 drawn over the sprites), phases ("0" any),
	 * events that must be finished first ("0" none). The last three may be left off.
	 */
	public void getBuildingFromDatFile(String datPath, String imgDir, String aniPicsDir) {
		this.imgDir = imgDir;
		this.aniPicsDir = aniPicsDir;
		String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile(datPath), "building:", "end", null, "\t");
		for (int i = 0; rows != null && i < rows.length; i++) {
			String[] row = rows[i];
			byte[] phases = row.length > 4 ? Tools.splitStrToByteArr(row[4], ",") : null;
			if (phases != null && phases[0] != 0 && !Tools.intArrContain(phases, phase)) {
				continue;
			}
			short[] preEvent = row.length > 5 ? Tools.splitStrToShortArr(row[5], ",") : null;
			boolean allow = true;
			for (int j = 0; preEvent != null && preEvent[0] != 0 && j < preEvent.length; j++) {
				if (!Tools.intArrContain(finishedEvent, preEvent[j])) {
					allow = false;
				}
			}
			if (allow) {
				buildingFiles = Tools.addToStrArr(buildingFiles, row[0]);
				buildingPos = Tools.addToShortArr2(buildingPos, Tools.splitStrToShortArr(row[1], ","));
				buildingBlocks = Tools.addToShortArr2(buildingBlocks,
						"0".equals(row[2]) ? null : Tools.splitStrToShortArr(row[2], ","));
				buildingFront = Tools.addToByteArr(buildingFront, row.length > 3 ? Tools.str2byte(row[3]) : 0);
			}
		}
		reloadBuildings();
	}

	public void reloadBuildings() {
		if (buildingFiles == null) {
			return;
		}
		buildings = new Building[buildingFiles.length];
		for (int i = 0; i < buildings.length; i++) {
			String path = imgDir + buildingFiles[i];
			if (path.endsWith(".av")) {
				Animate ani = new Animate();
				ani.readFile(path, aniPicsDir, 0);
				buildings[i] = new Building(ani, buildingBlocks[i]);
			} else {
				buildings[i] = new Building(Pool.getImageFromPool(path, 0), buildingBlocks[i]);
			}
			buildings[i].filename = buildingFiles[i];
		}
	}

	public void clearBuildings() {
		buildings = null;
	}

	public void addSprite(MyLayer l) {
		sprites = MyLayerManager.addTo(sprites, l);
	}

	public void setTeamRoles(MySprite[] roles) {
		teamRoles = roles;
	}

	public void removeSprite(MyLayer l) {
		for (int i = 0; sprites != null && i < sprites.length; i++) {
			if (sprites[i] == l) {
				sprites[i] = null;
			}
		}
	}

	public void clearDeleted() {
		sprites = MyLayerManager.compact(sprites, null);
	}

	public void sortSprite() {
		sortSprite(sprites, 0);
	}

	/** Sorts by foot y: order 0 from the top of the map down, 1 the other way; nulls last. */
	public void sortSprite(MyLayer[] arr, int order) {
		for (int i = 1; arr != null && i < arr.length; i++) {
			MyLayer l = arr[i];
			int j = i - 1;
			while (j >= 0 && l != null && (arr[j] == null
					|| (order == 0 ? arr[j].getSortValue() > l.getSortValue() : arr[j].getSortValue() < l.getSortValue()))) {
				arr[j + 1] = arr[j];
				j--;
			}
			arr[j + 1] = l;
		}
	}

	public void moveGroundToFlyLayer(MySprite s) {
		sprites = MyLayerManager.compact(sprites, s);
		flySprites = MyLayerManager.addTo(flySprites, s);
	}

	public void moveFlyToGroundLayer(MySprite s) {
		flySprites = MyLayerManager.compact(flySprites, s);
		sprites = MyLayerManager.addTo(sprites, s);
	}

	/** Advances the building animations and the closed boxes' sparkle. */
	public void playAnimate() {
		if (SceneCanvas.self.threadStep % GameData.frameStep != 0) {
			return;
		}
		for (int i = 0; buildings != null && i < buildings.length; i++) {
			buildings[i].playAnimate();
		}
		for (int i = 0; sprites != null && i < sprites.length; i++) {
			if (sprites[i] != null && sprites[i].layerType == 12 && ((Box) sprites[i]).state == 0
					&& sprites[i].ani != null) {
				sprites[i].ani.nextFrame(true);
			}
		}
	}

	public void setViewWindow(int x, int y, int w, int h) {
		viewX = x;
		viewY = y;
	}

	/** The ground sprites and the buildings not in front, interleaved by foot y. */
	public void paint(Graphics g, int x, int y) {
		g.translate(x - viewX, y - viewY);
		sortSprite();
		boolean[] done = buildings == null ? null : new boolean[buildings.length];
		for (int i = 0; sprites != null && i < sprites.length && sprites[i] != null; i++) {
			paintBuildings(g, done, sprites[i].yPosition);
			sprites[i].paint(g);
		}
		paintBuildings(g, done, Integer.MAX_VALUE);
		g.translate(viewX - x, viewY - y);
	}

	// Draws, from the top of the map down, the buildings not yet drawn whose foot is above maxY.
	private void paintBuildings(Graphics g, boolean[] done, int maxY) {
		while (true) {
			int next = -1;
			for (int i = 0; done != null && i < done.length; i++) {
				if (!done[i] && buildingFront[i] == 0 && buildingPos[i][1] <= maxY
						&& (next < 0 || buildingPos[i][1] < buildingPos[next][1])) {
					next = i;
				}
			}
			if (next < 0) {
				return;
			}
			done[next] = true;
			buildings[next].paint(g, buildingPos[next][0], buildingPos[next][1]);
		}
	}

	/** The buildings marked front, over the sprites and the map's front layer. */
	public void paintFrontLayer(Graphics g, int x, int y) {
		g.translate(x - viewX, y - viewY);
		for (int i = 0; buildings != null && i < buildings.length; i++) {
			if (buildingFront[i] == 1) {
				buildings[i].paint(g, buildingPos[i][0], buildingPos[i][1]);
			}
		}
		g.translate(viewX - x, viewY - y);
	}

	public void paintFlyLayer(Graphics g, int x, int y) {
		g.translate(x - viewX, y - viewY);
		for (int i = 0; flySprites != null && i < flySprites.length; i++) {
			if (flySprites[i] != null) {
				flySprites[i].paint(g);
			}
		}
		g.translate(viewX - x, viewY - y);
	}

	/** Debug: the blocks of sprites and buildings, in map coordinates. */
	public void paintBlock(Graphics g) {
		for (int i = 0; sprites != null && i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].paintBlock(g);
			}
		}
		for (int i = 0; buildings != null && i < buildings.length; i++) {
			buildings[i].paintBlock(g, buildingPos[i][0], buildingPos[i][1]);
		}
	}

	/** Whether a box hits a block of a sprite other than ignore, or of a building. */
	public boolean checkBlock(short[] boxes, MyLayer ignore, int blockType) {
		return checkBlock(boxes, new MyLayer[] { ignore }, blockType);
	}

	public boolean checkBlock(short[] boxes, MyLayer[] ignore, int blockType) {
		for (int i = 0; sprites != null && i < sprites.length; i++) {
			if (sprites[i] != null && sprites[i].checkCollison && !contains(ignore, sprites[i])
					&& hit(boxes, sprites[i].getBlock(blockType))) {
				return true;
			}
		}
		for (int i = 0; buildings != null && i < buildings.length; i++) {
			if (hit(boxes, buildings[i].getBlock(buildingPos[i][0], buildingPos[i][1], blockType))) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(MyLayer[] arr, MyLayer l) {
		for (int i = 0; arr != null && i < arr.length; i++) {
			if (arr[i] == l) {
				return true;
			}
		}
		return false;
	}

	private static boolean hit(short[] a, short[] b) {
		for (int i = 0; b != null && i < a.length - 3; i += 4) {
			for (int j = 0; j < b.length - 3; j += 4) {
				if (Tools.checkBoxInter(a[i], a[i + 1], a[i + 2], a[i + 3], b[j], b[j + 1], b[j + 2], b[j + 3])) {
					return true;
				}
			}
		}
		return false;
	}

	/** The act a sprite shows in a glass mirror: facing down and facing up swap. */
	static int getMirrorAct(int act) {
		if (act % 4 == 0) {
			return act + 1;
		}
		if (act % 4 == 1) {
			return act - 1;
		}
		return act;
	}
}
