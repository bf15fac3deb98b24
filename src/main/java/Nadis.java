/*
 * Describes acupoint-style nodes, each identified by a number, whose data comes from a
 * tab-separated table in /bin/nadis.txt. That table is loaded once into parallel static arrays by
 * readInitData and copied into an instance by init. An instance's level scales its per-level bonus
 * rows into stat totals, and prerequisite rows decide whether it may be used. upgrade raises the
 * level, spends the role's latent value and also raises the linked owner node. getNaInfo assembles
 * the description panel from these same values. A constructed object has default fields until init
 * runs.
 */
import javax.microedition.lcdui.Image;

public final class Nadis {

    /**
     * Each row is {number, chosen x, chosen y, point x, point y}; the two position getters below
     * search this table by its first column.
     */
    private static short[][] nadisChoosedAndPointPos = { { 5, 118, 34, 106, 28 }, { 1, 35, 55, 86, 65 },
            { 7, 11, 100, 39, 87 }, { 6, 82, 109, 114, 96 }, { 8, 29, 8, 45, 32 }, { 12, 195, 164, 211, 192 },
            { 4, 197, 224, 184, 209 }, { 13, 142, 224, 177, 240 }, { 14, 14, 243, 28, 227 },
            { 9, 154, 62, 190, 72 }, { 2, 145, 100, 194, 101 }, { 10, 19, 150, 58, 157 }, { 3, 104, 149, 91, 168 },
            { 11, 115, 178, 110, 200 }, { 15, 16, 191, 56, 224 }, { 16, 173, 131, 215, 129 },
            { 17, 83, 241, 70, 246 } };

    /**
     * The next eight static arrays are parallel: index k in each holds column data of row k of the
     * loaded table, so a lookup in naNumArr gives the index for all the others.
     */
    static short naNumArr[];
    private static short naXiuWeiOfLvUpArr[];
    private static String naNameArr[];
    private static byte naMaxLvArr[];
    /**
     * Per row, the comma-separated type column; element 0 is the type and the optional element 1
     * is the number of the owner node raised along with this one.
     */
    private static byte naTypeArr[][];
    private static String naNoteArr[];
    /**
     * Per row, the bonus rows {bonus type, value per level}; null when the table column is "-1" or
     * "0".
     */
    private static short naFunctionArr[][][];
    /**
     * Per row, the prerequisite rows; a row {1, node number, required level} is the only form that
     * isReachToRequire and getNaInfo read.
     */
    private static short naLvUpNeedArr[][][];

    static final byte nadis = 1;

    String name;
    private int id;
    private String note;

    /**
     * Key into the static table; init copies nothing when no row has this number.
     */
    short number;
    short xiuWeiOfLevelup;
    byte type;
    /** <p>required nadis</p>  **/
    private short lvUpNeed[][];
    /**
     * Starts at 0 and is raised only by upgrade, directly or through a linked node's upgrade.
     */
    short level;
    /* 属性加成，每行为{类型, 每级增加值} */
    private short function[][];

    /**
     * Number of the owner node whose level is raised together with this one; 0 when the type
     * column has a single value.
     */
    private byte nadisNumOfPoint;
    /**
     * 0 means no cap: isReachLevelMax then always returns false.
     */
    private short maxLevel;

    private final byte point = 2;
    private final short typeNum = 2;

    /**
     * Rows of three bytes, grouped in four runs where the first column goes 1 to 17 and the second
     * column is 1, 6, 2 or 5 within each run.
     */
    static byte[][] opTable = {
            { 1, 1, 8 }, { 2, 1, 9 }, { 3, 1, 6 }, { 4, 1, 12 }, { 5, 1, 17 }, { 6, 1, 5 }, { 7, 1, 1 },
            { 8, 1, 14 }, { 9, 1, 13 }, { 10, 1, 7 }, { 11, 1, 3 }, { 12, 1, 16 }, { 13, 1, 4 }, { 14, 1, 15 },
            { 15, 1, 10 }, { 16, 1, 2 }, { 17, 1, 11 },
            { 1, 6, 7 }, { 2, 6, 16 }, { 3, 6, 11 }, { 4, 6, 13 }, { 5, 6, 6 }, { 6, 6, 3 }, { 7, 6, 10 },
            { 8, 6, 1 }, { 9, 6, 2 }, { 10, 6, 15 }, { 11, 6, 17 }, { 12, 6, 4 }, { 13, 6, 9 }, { 14, 6, 8 },
            { 15, 6, 14 }, { 16, 6, 12 }, { 17, 6, 5 },
            { 1, 2, 7 }, { 2, 2, 6 }, { 3, 2, 10 }, { 4, 2, 13 }, { 5, 2, 8 }, { 6, 2, 1 }, { 7, 2, 2 },
            { 8, 2, 9 }, { 9, 2, 5 }, { 10, 2, 16 }, { 11, 2, 15 }, { 12, 2, 11 }, { 13, 2, 17 }, { 14, 2, 4 },
            { 15, 2, 12 }, { 16, 2, 3 }, { 17, 2, 14 },
            { 1, 5, 6 }, { 2, 5, 7 }, { 3, 5, 16 }, { 4, 5, 14 }, { 5, 5, 9 }, { 6, 5, 2 }, { 7, 5, 1 },
            { 8, 5, 5 }, { 9, 5, 8 }, { 10, 5, 3 }, { 11, 5, 12 }, { 12, 5, 15 }, { 13, 5, 4 }, { 14, 5, 17 },
            { 15, 5, 11 }, { 16, 5, 10 }, { 17, 5, 13 }, };

    /**
     * Each row is {node number, glyph index, glyph index}; getFontLibIndex returns the glyph
     * indices, which getNameLv draws from the font strip image.
     */
    private static short[][] nameFontLib = { { 1, 26, 27 }, { 2, 28, 27 }, { 3, 29, 27 }, { 4, 30, 27 },
            { 5, 31, 26 }, { 6, 35, 36 }, { 7, 33, 34 }, { 8, 31, 32 }, { 9, 37, 38 }, { 10, 39, 40 },
            { 11, 31, 41 }, { 12, 42, 43 }, { 13, 44, 45 }, { 14, 46, 47 }, { 15, 65, 66 }, { 16, 63, 64 },
            { 17, 67, 68 } };

    /*增加属性1*/
    private static final byte Ty_addPr1 = 1;
    /*增加属性2*/
    private static final byte Ty_addPr2 = 2;
    /*增加属性3*/
    private static final byte Ty_addPr3 = 3;
    /*增加属性4*/
    private static final byte Ty_addPr4 = 4;
    /*增加生命*/
    private static final byte Ty_addHp = 5;
    /*增加魔法*/
    private static final byte Ty_addMp = 6;
    /*增加攻击*/
    private static final byte Ty_addAtk = 7;
    /*增加防御*/
    private static final byte Ty_addDef = 8;
    /*增加闪避*/
    private static final byte Ty_addDodge = 9;
    /*增加暴击*/
    private static final byte Ty_addCrit = 10;
    /*增加速度*/
    private static final byte Ty_addSpeed = 11;

    /**
     * Only sets the number and an id from Equip; init must be called afterwards to fill name,
     * bonuses, cost and prerequisites.
     */
    public Nadis(int num) {
        id = Equip.getMaxId();
        number = (short) num;
    }

    /**
     * Loads the shared table if needed, then copies the matching row into this object; an unknown
     * or non-positive number leaves every field at its default.
     */
    public void init() {
        readInitData();
        short index = getNaNumberIndex(number);
        if (index >= 0) {
            this.name = naNameArr[index];
            this.type = naTypeArr[index][0];
            // The owner-node number is optional, so it is read only when the type column had at
            // least two values.
            if (naTypeArr[index].length >= 2) {
                this.nadisNumOfPoint = naTypeArr[index][1];
            }
            this.maxLevel = naMaxLvArr[index];
            this.note = naNoteArr[index];
            this.xiuWeiOfLevelup = naXiuWeiOfLvUpArr[index];
            // The bonus and prerequisite arrays are shared with the static table, not copied;
            // clearData drops the static references but this object keeps its own.
            this.function = naFunctionArr[index];
            this.lvUpNeed = naLvUpNeedArr[index];
        }
    }

    /** 读取游戏中使用到的数据，通常仅执行一次 **/
    public static void readInitData() {
        // Guarded by naNumArr being null, so reading happens once; if the file yields no rows
        // naNumArr stays null and the next call tries again.
        if (naNumArr == null) {
            String dataStrArr[][] = Tools.getStrLineArrEx2(Tools.readUTFFile("/bin/nadis.txt"), "nadis:", "end",
                    null, "\t");
            if (dataStrArr != null) {
                // These two arrays are preallocated to the row count and filled by index because
                // their rows may stay null, while the other arrays grow by appending; both ways
                // keep index k matching row k.
                naFunctionArr = new short[dataStrArr.length][][];
                naLvUpNeedArr = new short[dataStrArr.length][][];
            }
            for (byte i = 0; dataStrArr != null && i < dataStrArr.length; i++) {
                naNumArr = Tools.addToShortArr(naNumArr, Tools.str2short(dataStrArr[i][0]));
                naNameArr = Tools.addToStrArr(naNameArr, dataStrArr[i][1]);
                naTypeArr = Tools.addToByteArr2(naTypeArr, Tools.splitStrToByteArr(dataStrArr[i][2], ","));
                naMaxLvArr = Tools.addToByteArr(naMaxLvArr, Tools.str2byte(dataStrArr[i][3]));
                naNoteArr = Tools.addToStrArr(naNoteArr, dataStrArr[i][4]);
                // A bonus column of "-1" or "0" means no bonuses; otherwise "1,3|7,5" style text
                // becomes {{1,3},{7,5}}.
                if (!dataStrArr[i][5].equals("-1") && !dataStrArr[i][5].equals("0")) {
                    naFunctionArr[i] = MyTools.splitStrToShortArr2(dataStrArr[i][5], "|", ",");
                }
                naXiuWeiOfLvUpArr = Tools.addToShortArr(naXiuWeiOfLvUpArr, Tools.str2short(dataStrArr[i][6]));
                // The prerequisite column is optional: short rows and a value of "0" leave the
                // entry null.
                if (dataStrArr[i].length >= 8 && !dataStrArr[i][7].equals("0")) {
                    naLvUpNeedArr[i] = MyTools.splitStrToShortArr2(dataStrArr[i][7], "|", ",");
                }
            }
        }
    }

    /**
     * Returns the point position for node na, shifted by (-3, -1), or null if na is not listed;
     * for na 5 the row {5,118,34,106,28} gives {103, 27}.
     */
    public static short[] getNaPointPos(int na) {
        short[] pos = null;
        if (nadisChoosedAndPointPos != null) {
            for (byte i = 0; i < nadisChoosedAndPointPos.length; i++) {
                if (nadisChoosedAndPointPos[i][0] == na) {
                    pos = new short[] { (short) (nadisChoosedAndPointPos[i][3] - 3),
                            (short) (nadisChoosedAndPointPos[i][4] - 1) };
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Same search as getNaPointPos but uses the chosen position columns; for na 5 it gives {115,
     * 33}.
     */
    public static short[] getNaChoosedPos(int na) {
        short[] pos = null;
        if (nadisChoosedAndPointPos != null) {
            for (byte i = 0; i < nadisChoosedAndPointPos.length; i++) {
                if (nadisChoosedAndPointPos[i][0] == na) {
                    pos = new short[] { (short) (nadisChoosedAndPointPos[i][1] - 3),
                            (short) (nadisChoosedAndPointPos[i][2] - 1) };
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Returns a copy of the row without its leading number, e.g. na 6 gives {35, 36}; null when na
     * has no row, and getNameLv then draws nothing.
     */
    private short[] getFontLibIndex(int na) {
        short[] fonts = null;
        if (nameFontLib != null) {
            for (byte i = 0; i < nameFontLib.length; i++) {
                if (nameFontLib[i][0] == na) {
                    fonts = new short[nameFontLib[i].length - 1];
                    System.arraycopy(nameFontLib[i], 1, fonts, 0, fonts.length);
                    break;
                }
            }
        }
        return fonts;
    }

    
    /**
     * Linear search of the loaded numbers, loading the table first if needed; returns -1 when
     * number is 0 or negative, the table failed to load, or no row matches.
     */
    private short getNaNumberIndex(int number) {
        short index = -1;
        if (naNumArr == null) {
            readInitData();
        }
        for (byte i = 0; number > 0 && naNumArr != null && i < naNumArr.length; i++) {
            if (naNumArr[i] == number) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sums level times value over every bonus row of type 1; with rows {1,3} and {1,2} at level 4
     * this gives 12 + 8 = 20, and level 0 always gives 0.
     */
    public short getNaAddPr1() {
        short value = 0;
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addPr1) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddPr2() {
        short value = 0;
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addPr2) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddPr3() {
        short value = 0;
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addPr3) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddPr4() {
        short value = 0;
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addPr4) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    /**
     * HP total is the type 3 bonus converted by MySprite.pr3ToHp plus the direct type 5 rows
     * scaled by level.
     */
    public short getNaAddHP() {
        short value = 0;
        value += (MySprite.pr3ToHp * getNaAddPr3());
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addHp) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    /**
     * MP total is the type 4 bonus converted by MySprite.pr4ToMp plus the direct type 6 rows.
     */
    public short getNaAddMP() {
        short value = 0;
        value += (MySprite.pr4ToMp * getNaAddPr4());
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addMp) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    /**
     * Attack total is the type 1 bonus converted by MySprite.pr1ToAtk plus the direct type 7 rows.
     */
    public short getNaAddAtk() {
        short value = 0;
        value += (MySprite.pr1ToAtk * getNaAddPr1());
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addAtk) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    /**
     * Defense total is the type 2 bonus converted by MySprite.pr2ToDef plus the direct type 8
     * rows.
     */
    public short getNaAddDef() {
        short value = 0;
        value += (MySprite.pr2ToDef * getNaAddPr2());
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addDef) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddDodge() {
        short value = 0;
        // Integer division drops the remainder: if the type 2 bonus were 7 and the divisor 3, only
        // 2 would be added here.
        value += (getNaAddPr2() / MySprite.pr2ToDodge);
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addDodge) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddCrit() {
        short value = 0;
        // As with dodge, the type 4 bonus is divided by MySprite.pr4ToCrit with integer division
        // before the direct type 10 rows are added.
        value += (getNaAddPr4() / MySprite.pr4ToCrit);
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addCrit) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    public short getNaAddSpeed() {
        short value = 0;
        // Speed, like defense and dodge, derives from the type 2 bonus, here multiplied by
        // MySprite.pr2ToSpeed.
        value += (MySprite.pr2ToSpeed * getNaAddPr2());
        for (byte i = 0; function != null && i < function.length; i++) {
            byte type = (byte) function[i][0];
            if (type == Ty_addSpeed) {
                value += level * function[i][1];
            }
        }
        return value;
    }

    /**
     * True when the SmsPan flag waives conditions, when there are no prerequisites, or when every
     * {1, number, level} row is met; e.g. {{1,5,3}} with the role's node 5 at level 2 gives false.
     */
    public boolean isReachToRequire(MySprite sp) {
        boolean reachable = true;
        if (!SmsPan.clearNadiscondition && lvUpNeed != null) {
            for (byte i = 0; i < lvUpNeed.length; i++) {
                if (lvUpNeed[i][0] == 1 && lvUpNeed[i].length >= 3) {
                    Nadis na = getNaByNum(sp, lvUpNeed[i][1]);
                    // A required node the role does not own does not block; only an owned node
                    // below the required level does.
                    if (na != null && na.level < lvUpNeed[i][2]) {
                        reachable = false;
                        break;
                    }
                }
            }
        }
        return reachable;
    }

    /**
     * Returns the role's first node with this number, or null if the role has none.
     */
    private Nadis getNaByNum(MySprite sp, int nadisNum) {
        Nadis na = null;
        for (byte j = 0; sp.nadis != null && j < sp.nadis.length; j++) {
            if (sp.nadis[j].number == nadisNum) {
                na = sp.nadis[j];
                break;
            }
        }
        return na;
    }

    /**
     * Compares against the possibly doubled cap from getNaidsMaxLevel; e.g. maxLevel 10 with
     * doubling on is reached only at level 20.
     */
    public boolean isReachLevelMax() {
        return maxLevel > 0 && this.level >= getNaidsMaxLevel();
    }
    
    public short getNaidsMaxLevel(){
        return SmsPan.nadisMaxLvDoubleUp ? (short) (maxLevel * 2) : maxLevel;
    }

    /**
     * Acts only for battle roles. The level rises even when the latent value is short; the cost
     * and matching score are taken only when enough latent value exists. Neither the cap nor
     * prerequisites are read here.
     */
    public void upgrade(MySprite role) {
        if (role.battleRole) {
            this.level++;
            if (role.statusData[MySprite.STATUS_latent] >= this.xiuWeiOfLevelup) {
                role.statusData[MySprite.STATUS_latent] -= this.xiuWeiOfLevelup;// 修为减少
                GameData.addScore(3, this.xiuWeiOfLevelup);
            }
            // Raising a child node also raises its owner by one level, found by number in the
            // role's node list.
            if (this.nadisNumOfPoint > 0) {
                byte nadisIndex = getCurOperateNaIndex(role, nadisNumOfPoint);
                if (nadisIndex >= 0) {
                    role.nadis[nadisIndex].level++;// 关联属性也升级！
                }
            }
            // Pushes the changed role back to GameData after both level changes.
            GameData.updateRoleData(new MySprite[] { role });
        }
    }

    /**
     * Index of the role's first node with this number, or -1 when absent or the role has no nodes.
     */
    public static byte getCurOperateNaIndex(MySprite role, byte num) {
        byte nadisIndex = -1;

        for (byte i = 0; role.nadis != null && i < role.nadis.length; i++) {
            if (role.nadis[i].number == num) {
                nadisIndex = i;
                break;
            }
        }
        return nadisIndex;
    }

    /**
     * Collects the role's nodes that name this node as their owner, in list order; null when there
     * are none.
     */
    private Nadis[] getGuiShuAllNa(MySprite role) {
        Nadis[] nadis = null;
        for (byte i = 0; role.nadis != null && i < role.nadis.length; i++) {
            if (role.nadis[i].nadisNumOfPoint == this.number) {
                nadis = addToNaArr(nadis, role.nadis[i]);
            }
        }
        return nadis;
    }

    /**
     * Grows by copying into a new array one longer, so the caller must keep the returned array.
     */
    private Nadis[] addToNaArr(Nadis[] arr, Nadis add) {
        Nadis[] tmp;
        if (arr == null) {
            tmp = new Nadis[] { add };
        } else {
            tmp = new Nadis[arr.length + 1];
            System.arraycopy(arr, 0, tmp, 0, arr.length);
            tmp[tmp.length - 1] = add;
        }
        return tmp;
    }

    /**
     * Builds the panel in order: name and level, note, a column header, one value change per bonus
     * row, the cost or unmet prerequisites, then the child nodes when this node has no cost.
     */
    public void getNaInfo(ColorfulText text, MySprite role) {
        if (text != null) {
            // The glyph strip and both number image sets are loaded on demand because every name
            // and value below is drawn from them.
            if (GameData.fontLib1 == null) {
                GameData.fontLib1 = Pool.getImageFromPool("/sys/wenzi16.png", 0);
            }
            MyTools.loadNumberImg(1);
            MyTools.loadNumberImg(2);

            // A locked node shows only its name, without a level, followed by a locked notice.
            if (this.isReachToRequire(role)) {
                if (GameData.fontLib1 != null) {
                    getNameLv(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H,
                            getFontLibIndex(number), MyTools.num1, MyTools.num1W, MyTools.num1H, level, true);
                }
            } else {
                if (GameData.fontLib1 != null) {
                    getNameLv(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H,
                            getFontLibIndex(number), null, 0, 0, 0, false);
                }
                text.addText("尚未打通", null, 3618615, (byte) 2);
            }
            text.addText(this.note, null, 3618615);

            if (Task.arrow05 == null) {
                Task.arrow05 = Pool.getImageFromPool("/sys/arrow05.png", 0);
            }
            // The header row is two glyph pairs, {21,22} and {23,25}, placed with fixed gaps of 32
            // and 19 above the current and next value columns.
            text.addElementOfSpace(32);
            Task.addWordsImgToColorfulText(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H,
                    new short[] { 21, 22 }, GameData.fontLib1W * 3);
            text.addElementOfSpace(19);
            Task.addWordsImgToColorfulText(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H,
                    new short[] { 23, 25 }, GameData.fontLib1W * 3);
            // 换行
            text.addOneRow((byte) 0);

            if (function != null) {
                for (byte i = 0; i < function.length; i++) {
                    boolean isDraw = false;
                    int curValue = 0;
                    int nextValue = 0;
                    short[] wordIndexArr = null;
                    String prName = null;
                    byte type = (byte) function[i][0];

                    if (type == Ty_addPr1) {
                        curValue = getNaAddPr1();
                        // Next value is one more level of this row added to the current total;
                        // e.g. an attack row of 5 at level 2 with no type 1 bonus shows 10 then
                        // 15. For derived stats, the conversion from primary bonuses in later
                        // levels is not part of the step.
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[7];
                        prName = MySprite.PR_NAME[7];
                        isDraw = true;
                    } else if (type == Ty_addPr2) {
                        curValue = getNaAddPr2();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[8];
                        prName = MySprite.PR_NAME[8];
                        isDraw = true;
                    } else if (type == Ty_addPr3) {
                        curValue = getNaAddPr3();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[9];
                        prName = MySprite.PR_NAME[9];
                        isDraw = true;
                    } else if (type == Ty_addPr4) {
                        curValue = getNaAddPr4();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[10];
                        prName = MySprite.PR_NAME[10];
                        isDraw = true;
                    } else if (type == Ty_addHp) {
                        curValue = getNaAddHP();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[0];
                        prName = MySprite.PR_NAME[0];
                        isDraw = true;
                    } else if (type == Ty_addMp) {
                        curValue = getNaAddMP();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[1];
                        prName = MySprite.PR_NAME[1];
                        isDraw = true;
                    } else if (type == Ty_addAtk) {
                        curValue = getNaAddAtk();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[2];
                        prName = MySprite.PR_NAME[2];
                        isDraw = true;
                    } else if (type == Ty_addDef) {
                        curValue = getNaAddDef();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[3];
                        prName = MySprite.PR_NAME[3];
                        isDraw = true;
                    } else if (type == Ty_addDodge) {
                        curValue = getNaAddDodge();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[5];
                        prName = MySprite.PR_NAME[5];
                        isDraw = true;
                    } else if (type == Ty_addCrit) {
                        curValue = getNaAddCrit();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[6];
                        prName = MySprite.PR_NAME[6];
                        isDraw = true;
                    } else if (type == Ty_addSpeed) {
                        curValue = getNaAddSpeed();
                        nextValue = (short) (function[i][1] + curValue);
                        wordIndexArr = MySprite.PR_NAME_FONE_LIB_INDEX[4];
                        prName = MySprite.PR_NAME[4];
                        isDraw = true;
                    }

                    // Bonus rows with a type outside 1 to 11 leave isDraw false and are skipped.
                    if (isDraw) {
                        Task.addValueChange(text, wordIndexArr, curValue, nextValue, MyTools.num2, MyTools.num2W,
                                MyTools.num2H);
                    }
                }
            }
            /** 绘制升级需要的修为，或需要打通其他穴位 **/
            byte i;
            if (this.isReachToRequire(role)) {
                // The cost prompt appears only for nodes with a cost; with doubling off it shows
                // even at the cap, with doubling on only below the doubled cap.
                if (xiuWeiOfLevelup > 0 && (!isReachLevelMax() || (!SmsPan.nadisMaxLvDoubleUp && isReachLevelMax()))) {
                    text.addText("需" + MySprite.PR_NAME[11] + "：" + xiuWeiOfLevelup + "，是否升级？",
                            null, 3618615);
                }
            } else {
                // Each unmet-or-met owned prerequisite is appended with its current level,
                // separated by "|", which addText receives as its split mark.
                if (lvUpNeed != null) {
                    StringBuffer bf = new StringBuffer();
                    bf.append("打通此脉或穴位需：");
                    for (i = 0; i < lvUpNeed.length; i++) {
                        if (lvUpNeed[i][0] == 1 && lvUpNeed[i].length >= 3) {
                            Nadis na = getNaByNum(role, lvUpNeed[i][1]);
                            if (na != null) {
                                bf.append("|" + na.name + "达到" + lvUpNeed[i][2] + "级（当前" + na.level + "级）");
                            }
                        }
                    }
                    text.addText(bf.toString(), "|", 3618615);
                }
            }

            /** 本脉包括的穴位信息 **/
            if (xiuWeiOfLevelup <= 0) {
                // Nodes with no cost act as containers: their children are listed instead, with
                // level when usable or a locked note otherwise.
                Nadis[] nadisArr = getGuiShuAllNa(role);

                if (nadisArr != null) {
                    text.addText("此脉包括以下穴位：", null, 3618615);
                    for (i = 0; i < nadisArr.length; i++) {
                        if (nadisArr[i].isReachToRequire(role)) {
                            if (GameData.fontLib1 != null) {
                                getNameLv(text, GameData.fontLib1, GameData.fontLib1W, GameData.fontLib1H,
                                        getFontLibIndex(nadisArr[i].number), MyTools.num1, MyTools.num1W,
                                        MyTools.num1H, nadisArr[i].level, true);
                            }
                        } else {
                            text.addText(nadisArr[i].name + "(未打通)", null, 3618615);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a name from glyph indices, then, when drawLv is set and a number image exists, the
     * level number and glyph 25; every call ends the row, even without the level.
     */
    private void getNameLv(ColorfulText text, Image fontLib1, int fontLib1w, int fontLib1h, short[] font,
            Image numImg, int numImgW, int numImgH, int numBen, boolean drawLv) {
        if (text != null && fontLib1 != null && font != null) {
            Task.addWordsImgToColorfulText(text, fontLib1, fontLib1w, fontLib1h, font, 0);
            text.addElementOfSpace(8);
            if (drawLv && numImg != null) {
                Task.addNumsImgToColorfulText(text, numImg, numImgW, numImgH, numBen, 0);
                text.addElementOfSpace(8);
                Task.addWordsImgToColorfulText(text, fontLib1, fontLib1w, fontLib1h, new short[] { 25 }, 0);
            }
            text.addOneRow();
        }
    }

    /**
     * Dropping naNumArr makes the next readInitData reload the whole file; instances already
     * initialised keep their copied fields.
     */
    public static void clearData() {
        naXiuWeiOfLvUpArr = null;
        naNumArr = null;
        naNoteArr = null;
        naNameArr = null;
        naTypeArr = null;
        naMaxLvArr = null;

        naLvUpNeedArr = null;
        naFunctionArr = null;
    }
}
