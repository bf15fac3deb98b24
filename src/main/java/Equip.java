/*
 * Models one piece of game equipment, backed by static tables that readEquipData parses from
 * /bin/equip.txt. Each instance stores only its equipment number; getEqNumberIndex maps that
 * number to the row shared by every parallel table. The constructors that take a number load the
 * tables if they are missing. The rank constructor then picks or rolls a rank, and createEquip
 * scales the row's base and special values by that rank. The stat getters add up the addData
 * slots, special values and the two extra rolls. getEqInfo builds the tooltip text, and getSuit,
 * suitAdd and getSuitEquipIndex match worn pieces against suit rows. clearData drops every table,
 * and a later lookup reloads them.
 */
import javax.microedition.lcdui.Image;

public final class Equip {
    public final static byte BESTEQUIP = 2;
    public final static byte GOLDEQUIP = 3;
    public final static byte ORDINARYEQUIP = 1;    

    public final static byte Ty_addAtk = 11;
    public final static byte Ty_addCrit = 10;
    public final static byte Ty_addDef = 12;
    public final static byte Ty_addDodge = 5;
    public final static byte Ty_addHp = 3;
    public final static byte Ty_addHpMp = 1;
    public final static byte Ty_addMp = 2;
    public final static byte Ty_addPr1 = 6;
    public final static byte Ty_addPr2 = 7;
    public final static byte Ty_addPr3 = 8;
    public final static byte Ty_addPr4 = 9;
    public final static byte Ty_addSpeed = 4;
    
    public final static byte proWhite = 1;
    public final static byte proBlue = 2;
    public final static byte proGold = 3;

    /**
     * Display labels for the equipment slots. Nothing in this class reads them.
     */
    static String[] equipTypeNames = { "武器", "衣服", "帽子", "鞋子", "项链", "戒指", "护手", "腰饰" };
    /**
     * Per-row base values for the first extra roll in createEquip. Each is taken from column 5 of
     * an equip row.
     */
    public static short[] eqAdd1Arr = null;
    /**
     * Per-row base values for the second extra roll, which only gold rank gets. Each is taken from
     * column 6.
     */
    public static short[] eqAdd2Arr = null;
    /**
     * Per-row list from column 3. Entry 0 selects whether base counts as attack (1) or defence
     * (2), and entry 1 is the unscaled base value.
     */
    public static short[][] eqBaseArr=null;
    public static short[][][] eqBuyPriceArr = null;
    public static byte[][] eqIconArr = null;
    
    /**
     * Per-row requirement rows from column 11. Each row is either {1, minLevel} or {2, prIndex
     * 1..4, minValue}. A row stays null when the column is "0".
     */
    public static short[][][] eqNeedArr = null;
    /**
     * Equipment numbers in file order. A number's position here is the row index used by every
     * other per-row table.
     */
    private static short[] eqNumArr = null;
    public static String[] eqNoteArr = null;
    public static byte[] eqPosArr = null;
    // 装备品质概率
    public static byte[] eqPro = null;
    public static short[] eqSellPriceArr = null;
    /**
     * Per-row list from column 4: a Ty_* type code, then the unscaled amount.
     */
    public static short[][] eqSpecialArr=null;
    public static String[] iconNameArr = null;
   
    /**
     * Icon width and height pairs. They are filled only when Config.pansShowType is above 1.
     */
    public static byte[][] iconWH = null;
    /**
     * Shared counter for instance ids. It is never reset, including by clearData.
     */
    public static int maxId = 1;
    public static byte MaxupdateNum = 10;
    
    // suit数据
    private static short[] suitEqNumArr = null;
    /**
     * Per-suit bonus tiers. Tier k is {prIndex, amount}, and tiers 0, 1 and 2 unlock at 3, 5 and 8
     * worn pieces.
     */
    public static short[][][] suitEqAddPr = null;
    private static String[] suitNameArr = null;
    /**
     * Per-suit lists of the equipment numbers that belong to that suit. The rows run parallel to
     * suitEqNumArr.
     */
    public static short[][] suitOfEquipNum = null;
    /** 装备名字颜色 */
    public static final int[] wordsColor = { 0xffffff, 0x812f0, 0xf608c1 };

    /**
     * 获取下一个装备ID
     */
    public static short getMaxId() {
        // Post-increment, so the first id handed out is 1. The short cast wraps to negative once
        // maxId passes 32767.
        return (short) maxId++;
    }

    /** 装备名称 */
    public static String[] eqNameArr = null;
    
    public short base;
    public short ex1Pr1;
    public short ex1Pr2;
    public short ex1Pr3;
    public short ex1Pr4;
    public short ex2Pr1;
    public short ex2Pr2;
    public short ex2Pr3;
    public short ex2Pr4;
    public int id;
    public short specialCrit;
    public short specialDodge;
    public short specialHP;
    public short specialMP;
    public short specialPr1;
    public short specialPr2;
    public short specialPr3;
    public short specialPr4;
    
    public short specialSpeed;
    /** 附加属性类型：1朱雀 2玄武 3青龙 4白虎 */
    byte typeExtra;
    boolean haveCondition = true;
    /** 品阶：1：普通；2：精致；3：天赐 */
    public byte eqRank;
    public byte level;
    public short number;
    
    public byte updateNum;
    
    /** 强化加成数据 */
    short[] addData;
    
    /**
     * Creates an empty item: number is 0, so it matches no table row, and the static tables are
     * not loaded.
     */
    public Equip() {
        level = 0;
        updateNum = 0;
        id = getMaxId();
        addData = new short[MySprite.lvUpAddDataLen];
    }

    /**
     * Creates an item that has only a number. Rank and stats are not rolled, so eqRank stays 0
     * until a caller sets it.
     */
    public Equip(int eqNumber) {
        if (eqNameArr == null) {
            readEquipData();
        }        
        level = 0;
        updateNum = 0;
        number = (short) eqNumber;
        id = getMaxId();
        addData = new short[MySprite.lvUpAddDataLen];
    }

    /**
     * With eqRank of 0 or less, the rank is rolled. Otherwise it is taken as given. Either way,
     * createEquip then fills in the stats.
     */
    public Equip(int eqNumber, int eqRank) {
        if (eqNameArr == null) {
            readEquipData();
        }        
        number = (short) eqNumber;
        id = getMaxId();
        addData = new short[MySprite.lvUpAddDataLen];
        if (eqRank <= 0) {
            // Example with eqPro {60,30,10}: a roll of 45 gives ordinary, 75 gives best, and 95
            // gives gold.
            int roll = MyTools.getRandInt(1, 100);
            if(SmsPan.buyGTimes>0){
                // Doubling spreads the roll over values up to 200. Anything past the summed
                // percentages lands in the final branch, which gives gold.
                roll *= 2; // 双倍好装备
            }
            if (roll <= eqPro[0])
                this.eqRank = ORDINARYEQUIP;
            else if (roll <= (eqPro[0] + eqPro[1]))
                this.eqRank = BESTEQUIP;
            else if (roll <= (eqPro[0] + eqPro[1] + eqPro[2]))
                this.eqRank = GOLDEQUIP;
            else
                this.eqRank = GOLDEQUIP;
        }
        else {
            this.eqRank = (byte) eqRank;
        }
        createEquip();
    }

    /**
     * Scales the row's values by a rank-dependent random percent. The same percent is applied to
     * base and to the special stat, and extra rolls are added for best and gold ranks. Numbers not
     * found in the table leave every stat at 0.
     */
    private void createEquip() {
        // Stays 100 when the base list has fewer than two entries. In that case base is left at 0
        // and the special value is unscaled.
        short percent = 100;
        short eqNumIndex = getEqNumberIndex(number);
        if (eqNumIndex>=0) {
            if (eqBaseArr[eqNumIndex].length >= 2) {
                if (eqRank == ORDINARYEQUIP) {
                    percent = (short) MyTools.getRandInt(100, 115);
                    // Example: a base of 40 with a roll of 110 gives 40*110/100 = 44. The
                    // multiplication is done in int before the cast to short.
                    base = (short) (eqBaseArr[eqNumIndex][1] * percent / 100);
                }
                else if (eqRank == BESTEQUIP) {
                    percent = (short) MyTools.getRandInt(125, 140);
                    base = (short) (eqBaseArr[eqNumIndex][1] * percent / 100);
                }
                else if (eqRank == GOLDEQUIP) {
                    percent = (short) MyTools.getRandInt(150, 165);
                    base = (short) (eqBaseArr[eqNumIndex][1] * percent / 100);
                }
            }

            // Only one special stat is set per item, chosen by the type code in entry 0. An
            // unknown code sets nothing.
            short spType = eqSpecialArr[eqNumIndex][0];
            if (spType == Equip.Ty_addHpMp) {
                // hp mp三种情况都存在，取这两种之和，按比例分配
                short TotalHPMP = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
                // A random share of the scaled total goes to HP, and the rest goes to MP. For
                // example, a total of 50 with a draw of 20 gives 20 HP and 30 MP.
                short hp = (short) MyTools.getRandInt(0, TotalHPMP);
                short mp = (short) (TotalHPMP - hp);
                specialHP = hp;
                specialMP = mp;
            }
            else if (spType == Equip.Ty_addMp)
                specialMP = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addHp)
                specialHP = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addSpeed)
                specialSpeed = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addDodge)
                specialDodge = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addPr2)
                specialPr2 = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addPr1)
                specialPr1 = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addPr3)
                specialPr3 = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addPr4) 
                specialPr4 = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);
            else if (spType == Equip.Ty_addCrit)
                specialCrit = (short) (eqSpecialArr[eqNumIndex][1] * percent / 100);

            // Best and gold items get one extra attribute, picked from 1 to 4 and recorded in
            // typeExtra. That value sets the name prefix shown by getEqInfo.
            if (eqRank == Equip.BESTEQUIP || (eqRank == Equip.GOLDEQUIP)) {
                byte extra = (byte) MyTools.getRandInt(1, 4);
                if (extra == 1) {
                    // Value is add1 plus a random 1 to 50 percent of add1. For example, add1 = 20
                    // with 25% gives 20 + 5 = 25.
                    ex1Pr1 = (short) (eqAdd1Arr[eqNumIndex] + multiply(
                            eqAdd1Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                }
                else if (extra == 2) {
                    ex1Pr2 = (short) (eqAdd1Arr[eqNumIndex] + multiply(
                            eqAdd1Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                }
                else if (extra == 3) {
                    ex1Pr3 = (short) (eqAdd1Arr[eqNumIndex] + multiply(
                            eqAdd1Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                }
                else if (extra == 4) {
                    ex1Pr4 = (short) (eqAdd1Arr[eqNumIndex] + multiply(
                            eqAdd1Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                }
                typeExtra = extra;
                // Gold items roll a second attribute into the ex2 fields. Here typeExtra is
                // overwritten, so the prefix follows the second roll.
                if (eqRank == Equip.GOLDEQUIP) {
                    extra = (byte) MyTools.getRandInt(1, 4);
                    if (extra == 1) {
                        ex2Pr1 += (short) (eqAdd2Arr[eqNumIndex] + multiply(
                                eqAdd2Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                    }
                    else if (extra == 2) {
                        ex2Pr2 += (short) (eqAdd2Arr[eqNumIndex] + multiply(
                                eqAdd2Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                    }
                    else if (extra == 3) {
                        ex2Pr3 += (short) (eqAdd2Arr[eqNumIndex] + multiply(
                                eqAdd2Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                    }
                    else if (extra == 4) {
                        ex2Pr4 += (short) (eqAdd2Arr[eqNumIndex] + multiply(
                                eqAdd2Arr[eqNumIndex], MyTools.getRandInt(1, 50), 100));
                    }
                    typeExtra = extra;
                }
            }
            // Reset again so that an item built through this path starts unenhanced.
            level = 0;
            updateNum = 0;
        }
    }

    /**
     * Parses /bin/equip.txt once; the eqNameArr check means repeated calls do nothing. The equip,
     * icon, equippro and suit sections are each split between their header and "end". Equip rows
     * are tab-separated, and each row adds one element to every parallel array. Any exception is
     * printed and swallowed, which can leave the tables partly filled.
     */
    public static void readEquipData() {
        try {
            if (eqNameArr == null) {
                String content = Tools.readUTFFile("/bin/equip.txt");
                // 列表数据
                String[][] allEquipData = Tools.getStrLineArrEx2(content, "equip:", "end", null, "\t");

                // 图标数据
                String[][] iconData = Tools.getStrLineArrEx2(content, "iconPath:", "end","=");

                // 套装数据
                String[][] suitData = Tools.getStrLineArrEx2(content, "suit:", "end", null, "\t");

                // Icon rows are name, width and height, separated by "=". They are stored only
                // when Config.pansShowType is above 1; otherwise iconNameArr and iconWH stay null.
                if (iconData != null) {
                    for (int i = 0; i < iconData.length; i++) {
                        if(Config.pansShowType>1){
                            iconNameArr = Tools.addToStrArr(iconNameArr, iconData[i][0]);

                            byte[] temp = new byte[] { Tools.str2byte(iconData[i][1]), Tools.str2byte(iconData[i][2]) };
                            iconWH = Tools.addToByteArr2(iconWH, temp);
                        }
                    }
                }

                eqPro = Tools.getByteLineArrEx(content, "equippro:", "end", "=");

                if (allEquipData != null) {
                    // These two tables are sized to the row count and indexed by j. The other
                    // tables grow by one element per row through the addTo* helpers.
                    eqNeedArr = new short[allEquipData.length][][];
                    eqBuyPriceArr = new short[allEquipData.length][][];
                    for (int j = 0; j < allEquipData.length; j++) {
                        eqNumArr = Tools.addToShortArr(eqNumArr, Tools.str2short(allEquipData[j][0]));

                        eqNameArr = Tools.addToStrArr(eqNameArr, allEquipData[j][1]);
                        
                        eqPosArr = Tools.addToByteArr(eqPosArr, Tools.str2byte(allEquipData[j][2]));

                        eqBaseArr = Tools.addToShortArr2(eqBaseArr, Tools.splitStrToShortArr(allEquipData[j][3], ","));

                        eqSpecialArr = Tools.addToShortArr2(eqSpecialArr, Tools.splitStrToShortArr(allEquipData[j][4], ","));

                        
                        eqAdd1Arr = Tools.addToShortArr(eqAdd1Arr, Tools.str2short(allEquipData[j][5]));

                        eqAdd2Arr = Tools.addToShortArr(eqAdd2Arr, Tools.str2short(allEquipData[j][6]));
                        if(Config.pansShowType>1){
                            // Only filled when Config.pansShowType is above 1, so eqIconArr can
                            // stay null while the other per-row arrays hold every row.
                            eqIconArr = Tools.addToByteArr2(eqIconArr, Tools.splitStrToByteArr(allEquipData[j][7], ","));
                        }

                        eqNoteArr = Tools.addToStrArr(eqNoteArr, allEquipData[j][8]);

                        // Prices are split into several groups: "|" separates the groups and ","
                        // separates the values within each group.
                        eqBuyPriceArr[j] = Tools.splitStrToShortArr2(allEquipData[j][9], "|", ",");
                        
                        eqSellPriceArr = Tools.addToShortArr(eqSellPriceArr, Tools.str2short(allEquipData[j][10]));

                        // A "0" in this column means no requirement. The entry stays null, and
                        // checkEqUse and getEqInfo then skip the checks.
                        if (!allEquipData[j][11].equals("0"))
                            eqNeedArr[j] = Tools.splitStrToShortArr2(allEquipData[j][11], "|", ",");
                    }
                }

                if (suitData != null) {
                    suitEqAddPr = new short[suitData.length][][];
                    for (int k = 0; k < suitData.length; k++) {
                        // Suit rows: suit number, name, bonus tiers ("|" between tiers, "," inside
                        // each), and a comma-separated list of member equipment numbers.
                        suitEqNumArr = Tools.addToShortArr(suitEqNumArr, Tools.str2short(suitData[k][0]));
                        suitNameArr = Tools.addToStrArr(suitNameArr, suitData[k][1]);
                        // A "0" in the bonus column leaves the tier array null, and every reader
                        // checks for that null before use.
                        if (!suitData[k][2].equals("0"))
                            suitEqAddPr[k] = Tools.splitStrToShortArr2(suitData[k][2], "|", ",");

                        suitOfEquipNum = Tools.addToShortArr2(suitOfEquipNum, Tools.splitStrToShortArr(
                                suitData[k][3], ","));
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Linear search that triggers a load on first use. It returns -1 for a non-positive number, a
     * missing table or an unknown number. Callers that use the result as an array index need a
     * number that exists in the table.
     */
    public static short getEqNumberIndex(int eqNumber) {
        if (eqNumArr == null) {
            readEquipData();
        }
        short index = -1;
        for (short k = 0; eqNumber > 0 && eqNumArr != null && k < eqNumArr.length; k++) {
            if (eqNumArr[k] == eqNumber) {
                index = k;
                break;
            }
        }
        return index;
    }
    /**
     * Same search over suit numbers. It returns the suit's row, or -1.
     */
    public static short getSuitNumberIndex(int suitNumber) {
        if (suitEqNumArr == null) {
            readEquipData();
        }
        short index = -1;
        for (short k = 0; suitNumber > 0 && suitEqNumArr != null && k < suitEqNumArr.length; k++) {
            if (suitEqNumArr[k] == suitNumber) {
                index = k;
                break;
            }
        }
        return index;
    }

    /** 返回这件装备能否使用 */
    public boolean checkEqUse(MySprite own) {
        // Starts out false, but every path that passes the checks sets it to true. Unknown
        // equipment, or equipment with no requirements, is always usable.
        boolean can = false;
        short eqNumberIndex = getEqNumberIndex(number);
        if (eqNumberIndex >= 0 && eqNeedArr != null && eqNeedArr[eqNumberIndex] != null) {
            short[][] need = eqNeedArr[eqNumberIndex];
            for (int k = 0; k < need.length; k++) {
                // Returns on the first unmet requirement. Requirement types other than 1 and 2,
                // and attribute indexes outside 1 to 4, are not checked.
                byte type = (byte) need[k][0];
                if (type == 1) {
                    if (own.statusData[MySprite.STATUS_LV] < need[k][1]) {
                        return false;
                    }
                }
                else if (type == 2) {
                    byte pr = (byte) need[k][1];
                    short minValue = need[k][2];
                    if (pr == 1) {
                        if (own.getShowTotalPr1() < minValue) {
                            return false;
                        }
                    }
                    else if (pr == 2) {
                        if (own.getShowTotalPr2() < minValue) {
                            return false;
                        }
                    }
                    else if (pr == 3) {
                        if (own.getShowTotalPr3() < minValue) {
                            return false;
                        }
                    }
                    else if (pr == 4) {
                        if (own.getShowTotalPr4() < minValue) {
                            return false;
                        }
                    }
                }
            }
        }
        can = true;
        return can;
    }

    /**
     * Each attribute total is the enhancement slot plus the special value plus both extra rolls.
     */
    public int getEqAddPr1() {
        return addData[7] + specialPr1 + ex1Pr1 + ex2Pr1;
    }

    public int getEqAddPr2() {
        return addData[8] + specialPr2 + ex1Pr2 + ex2Pr2;
    }

    public int getEqAddPr3() {
        return addData[9] + specialPr3 + ex1Pr3 + ex2Pr3;
    }
    public int getEqAddPr4(){
        return addData[9] + specialPr4 + ex1Pr4 + ex2Pr4;
    }
    public int getEqAddAtk() {
        short eqNumberIndex = getEqNumberIndex(number);
        // Base and the attack enhancement slot count only when the row's base kind is 1. Any
        // equipment still turns primary attribute 1 into attack through the MySprite.pr1ToAtk
        // factor.
        if (eqBaseArr[eqNumberIndex][0] == 1)//只要是武器都是攻击基础作用
            return base + addData[2] + getEqAddPr1() * MySprite.pr1ToAtk;
        else
            return getEqAddPr1() * MySprite.pr1ToAtk;
    }

    public int getEqAddDef() {
        short eqNumberIndex = getEqNumberIndex(number);
        // Same rule for defence, with base kind 2 and slot 3.
        if (eqBaseArr[eqNumberIndex][0] == 2)//只要是防具都是防御基础作用
            return base + addData[3] + getEqAddPr2() * MySprite.pr2ToDef;
        else
            return getEqAddPr2() * MySprite.pr2ToDef;
    }

    public int getEqAddHp() {
        return specialHP + addData[0] + getEqAddPr3() * MySprite.pr3ToHp;
    }

    public int getEqAddMp() {
        return specialMP + addData[1] + getEqAddPr4() * MySprite.pr4ToMp;
    }

    public short getEqAddDodge(){
         // Integer division truncates. If pr2ToDodge were 10, a primary attribute 2 total of 25
         // would add 2 dodge.
         return (short)(specialDodge + addData[5] + getEqAddPr2() / MySprite.pr2ToDodge);
    }
    public short getEqAddCrit(){
        return (short)(specialCrit + addData[6] + getEqAddPr4() / MySprite.pr4ToCrit);
    }
    public short getEqAddSpeed(){
        return (short)(specialSpeed + addData[4] + getEqAddPr2() * MySprite.pr2ToSpeed);
    }
    /** advanceResult为0时返回强化所需花费，为1时执行强化 */
    public short updateOfEquip(short[] dataStone,int advanceResult) {
    	short needS = 0;
    	byte quality ;
        StringBuffer rStrBuf  = new StringBuffer();
        rStrBuf.append("装备强化成功！|");
        byte stoneSum = 0;
        // Only items of type 6 count. Each one counts as 1, unless its use type is 13, in which
        // case its use value is used instead. stoneSum is a byte, so a large total overflows.
        for (byte k = 0; dataStone != null && k < dataStone.length; k++) {
            short stoneIndex = GameData.getItemNumberIndex(dataStone[k]);
            if (stoneIndex >= 0 && GameData.itemType[stoneIndex] == 6) {
                quality = 1;
                if ((byte) GameData.useType[stoneIndex][0] == 13) {
                    quality = (byte) GameData.useType[stoneIndex][1];
                }
                stoneSum += quality;
            }
        }

        int posFactor;// 强化plus位置因子的值
        // Position 1 is a weapon, and 2..4 are clothes, hat and shoes.
        byte eqPos = getEqPos();
        if (eqPos == 1) {// 武器
            if (advanceResult == 0) {
                // Example: level 2 with stone strength 3 costs (2+3)*20 = 100. The same pair adds
                // 15 attack when applied.
                needS = (short) ((level+stoneSum) * 20);
            }
            else {
                posFactor=3;
                int add= (level+stoneSum) * posFactor;
                this.addData[2]+= add;
                rStrBuf.append(MySprite.PR_NAME[2] +" +"+add+"|");
            }
        }
        else if (eqPos == 2 || eqPos == 3 || eqPos == 4) {// 帽，衣，鞋
            if (advanceResult == 0) {
                needS = (short) ((level+stoneSum) * 10);
            }
            else {
                posFactor=2;
                // Here only the level is multiplied by the factor. Level 2 with stone strength 3
                // gives 3 + 4 = 7 defence.
                int add=stoneSum + level * posFactor;
                this.addData[3]+=add;
                rStrBuf.append(MySprite.PR_NAME[3] +" +"+add+"|");
            }
        }
        else {
            if (advanceResult == 0) {
                needS = (short) ((level+stoneSum) * 20);
            }
            else {// 给hp mp
                posFactor=2;
                // Other positions add the same amount to both HP and MP. For example, (2+3)*2 = 10
                // each.
                int add=(level+stoneSum) * posFactor;
                this.addData[0] += add;
                this.addData[1] += add;
                rStrBuf.append(MySprite.PR_NAME[0] +" +"+add+"|");
                rStrBuf.append(MySprite.PR_NAME[1] +" +"+add+"|");
            }
        }
        if (advanceResult == 1) {
            this.level++;
            rStrBuf.append("装备强化到+ "+level);
            SceneCanvas.self.showMeg(rStrBuf.toString(), (byte)0, 0);
        }
        return needS;
    }

    /**
     * Builds the item description. When textType is 0 and coText is given, each segment goes to
     * coText in its own colour, and the returned string holds only the title. Otherwise every
     * segment is appended to the returned string after a "，" separator. Numbers not found in the
     * table cause an out-of-range index.
     */
    public String getEqInfo(ColorfulText coText, int textType) {
        StringBuffer rStrBuf  = new StringBuffer();
        short eqNumberIndex = getEqNumberIndex(number);
        if (eqRank == Equip.ORDINARYEQUIP) {
            rStrBuf.append("[普通]");
        }else if (eqRank == Equip.BESTEQUIP) {
            rStrBuf.append("[精致]");
        }
        else if (eqRank == Equip.GOLDEQUIP) {
            rStrBuf.append("[天赐]");
        }
        // The prefix is chosen by typeExtra, whose values are documented on that field. It stays
        // empty for 0.
        if (typeExtra > 0) {
            if (typeExtra == 1)
                rStrBuf.append("朱雀的");
            else if (typeExtra == 2)
                rStrBuf.append("玄武的");
            else if (typeExtra == 3)
                rStrBuf.append("青龙的");
            else if (typeExtra == 4)
                rStrBuf.append("白虎的");
        }
        
        rStrBuf.append(eqNameArr[eqNumberIndex]);
        rStrBuf.append("+"+level);

        String temp = null;
        
        if(textType==0 && coText!=null){
            // The title colour is picked by rank, so eqRank must be between 1 and 3 here.
            coText.addText(rStrBuf.toString(),null, wordsColor[eqRank - 1]);
        }
        
        // Base kind 1 shows base plus enhancement as attack, and 2 shows it as defence. Other
        // kinds show no base line.
        short pr = eqBaseArr[eqNumberIndex][0];
        // 基础
        if (pr == 1) {
            temp = MySprite.PR_NAME[2] + "+"+(base + addData[2]);
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        else if (pr == 2) {
            temp = MySprite.PR_NAME[3] + "+"+(base + addData[3]);
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[3]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        // 开始特殊
        if (specialPr1 > 0) {
            temp = MySprite.PR_NAME[7]+ "+"+specialPr1;
            
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialPr2 > 0) {
            temp = MySprite.PR_NAME[8]+ "+"+specialPr2;
            
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[3]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialPr3 > 0) {
            temp = MySprite.PR_NAME[9]+ "+"+specialPr3;
            
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialPr4 > 0) {
            temp = MySprite.PR_NAME[10]+ "+"+specialPr4;
            
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[1]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }

        // HP and MP lines include the enhancement bonus, so an item can show these stats from
        // enhancement alone. The speed, dodge and crit lines below show only the special value.
        if (specialHP+addData[0] > 0){
            temp = MySprite.PR_NAME[0]+ "+"+(specialHP+addData[0]);
            
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialMP+addData[1] > 0) {
            temp = MySprite.PR_NAME[1] + "+"+(specialMP+addData[1]);
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[1]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialSpeed > 0){
            temp = MySprite.PR_NAME[4] + "+"+specialSpeed;
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[1]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialDodge > 0) {
            temp = MySprite.PR_NAME[5] + "+"+specialDodge;
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[1]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        if (specialCrit > 0) {
            temp = MySprite.PR_NAME[6] + "+"+specialCrit;
            if(textType==0 && coText!=null){
                coText.addText(" "+temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
        }
        // 开始附加
        if (this.eqRank == Equip.BESTEQUIP || this.eqRank == Equip.GOLDEQUIP) {
            if (ex1Pr1 > 0) {
                temp = MySprite.PR_NAME[7] + "+"+ex1Pr1;
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[0]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex1Pr2 > 0) {
                temp = MySprite.PR_NAME[8] + "+"+ex1Pr2;
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[3]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex1Pr3 > 0) {
                temp = MySprite.PR_NAME[9] + "+"+ex1Pr3;
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[0]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex1Pr4 > 0) {
                temp = MySprite.PR_NAME[10] + "+"+ex1Pr4;
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[1]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
        }
        if (this.eqRank == Equip.GOLDEQUIP) {
            if (ex2Pr1 > 0) {
                temp = MySprite.PR_NAME[7]+ "+"+ex2Pr1;
                
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[0]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex2Pr2 > 0) {
                temp = MySprite.PR_NAME[8] + "+"+ex2Pr2;
                
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[3]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex2Pr3 > 0) {
                temp = MySprite.PR_NAME[9] + "+"+ex2Pr3;
                
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[0]);
                }else{
                    rStrBuf.append("，"+temp);
                }
            }
            if (ex2Pr4 > 0) {
                temp = MySprite.PR_NAME[10] + "+"+ex2Pr4;
                
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[1]);
                }else{
                    rStrBuf.append("，"+temp);
                }
        }
            
        }
        // The suit section lists every bonus tier of the item's suit, whichever pieces are worn.
        // Each tier is labelled with the piece count it needs, based on its position.
        short suitIndex = getSuitEquipIndex();
        if(suitIndex>=0&&suitEqAddPr!=null&&suitEqAddPr[suitIndex]!=null){
            temp = "套装属性：";
            if(textType==0 && coText!=null){
                coText.addText(temp,null, Artifacts.color1[1]);
            }else{
                rStrBuf.append("，"+temp);
            }
            
            for(byte k=0;k<suitEqAddPr[suitIndex].length;k++){
                short[] data = suitEqAddPr[suitIndex][k];
                if(data!=null&&data.length>=2){
                    temp = MySprite.PR_NAME[data[0]]+"+"+data[1];
                    temp += "（" + suitNameArr[suitIndex];     
                    if (k == 0)
                        temp += "3/8）";
                    else if (k == 1)
                        temp += "5/8）";
                    else if (k == 2)
                        temp += "8/8）";
                    if (textType == 0 && coText != null) {
                        coText.addText(" " + temp, null, Artifacts.color1[1]);
                    }
                    else {
                    // In plain-string mode the first tier follows the header with no separator.
                    if(k!=0)
                        rStrBuf.append("，");
                    rStrBuf.append(temp);
                    }
                }
            }
        }
        
        // 装备需求
        if (this.haveCondition && eqNumberIndex >= 0 && eqNeedArr != null && eqNeedArr[eqNumberIndex] != null) {
            temp = "装备需求：";
            if(textType==0 && coText!=null){
                coText.addText(temp,null, Artifacts.color1[0]);
            }else{
                rStrBuf.append("，"+temp);
            }
            short[][] need = eqNeedArr[eqNumberIndex];
            for (int k = 0; k < need.length; k++) {
                byte type = (byte) need[k][0];
                if (type == 1) {
                    temp = "人物等级"+need[k][1];
                }
                else if (type == 2) {
                    byte prType = (byte) need[k][1];
                    short minValue = need[k][2];
                    
                    if (prType == 1) {
                        temp = MySprite.PR_NAME[7]+minValue;
                    }
                    else if (prType == 2) {
                        temp= MySprite.PR_NAME[8]+minValue;
                    }
                    else if (prType == 3) {
                        temp= MySprite.PR_NAME[9]+minValue;
                    }
                    else if (prType == 4) {
                        temp = MySprite.PR_NAME[10]+minValue;
                    }
                }
                // The same separator rule applies here: no "，" before the first requirement.
                if(textType==0 && coText!=null){
                    coText.addText(" "+temp,null, Artifacts.color1[1]);
                }else{
                    if(k!=0){
                        rStrBuf.append("，");
                    }
                    rStrBuf.append(temp);
                }
            }
        }
        return rStrBuf.toString();
    }

    /**
     * Integer arithmetic with truncation. For example, 20*25/100 = 5 and 20*3/100 = 0.
     */
    public static int multiply(int srcNum, int multiNum, int baseNum) {
        return srcNum * multiNum / baseNum;
    }

    /**
     * Returns the slot position from column 2, or 0 when the number is not in the table.
     */
    public byte getEqPos() {
        byte pos = 0;
        short eqIndex = getEqNumberIndex(number);
        if (eqIndex>=0) {
            pos = eqPosArr[eqIndex];
        }
        return pos;
    }

    /**
     * When haveCondition is false, every item can be used, whatever the requirements.
     */
    public boolean isCanUse(MySprite own) {
        boolean can = true;
        if (this.haveCondition) {
            if (!checkEqUse(own)) {
                can = false;
            }
        }
        return can;
    }

    /** 装备回收价格 */
    public short price_Sell() {
        // Example with a table price of 100: ordinary sells for 50, best for 100 and gold for 150.
        // With SmsPan.addSellPrice, half again is added after that, so gold becomes 225.
        short price = 0;
        short eqIndex = getEqNumberIndex(number);
        if (eqIndex>=0) {
            price = eqSellPriceArr[eqIndex];
            byte pinzhi=eqRank;
	            if (pinzhi == ORDINARYEQUIP) { // 普通减半
	                price /= 2;
	            }
	            else if (pinzhi == GOLDEQUIP) {// 天赐多一半
	                price = (short) (price / 2 + price);
	            }
            if(SmsPan.addSellPrice){
                price = (short) (price / 2 + price);
            }
        }
        return price;
    }
    /**
     * The equipment number is used directly as a 1-based position into the icon list, not through
     * getEqNumberIndex. It returns null when icons are not loaded or the number is not positive.
     */
    public static Image getIconImg(int equipNumber){
        Image eqImg = null;
        if(iconNameArr!=null&&equipNumber>0)
            eqImg = Pool.getImageFromPool(Equip.iconNameArr[equipNumber-1], 0);
        return eqImg;
    }
    /**
     * Returns {0, 0} when icon sizes are not loaded or the number is not positive. Otherwise it
     * returns a fresh two-byte copy of the width and height.
     */
    public static byte[] getIconClipWH(int equipNumber){
        byte[] temp = new byte[2];
        if(iconWH!=null&&equipNumber>0){
            temp[0] = Equip.iconWH[equipNumber-1][0];
            temp[1] = Equip.iconWH[equipNumber-1][1];
        }
            
        return temp;
    }
    /**
     * Drops every parsed table. Both eqNameArr and eqNumArr become null, so the next
     * getEqNumberIndex or number constructor reloads the file. maxId is left unchanged.
     */
    public static void clearData(){
        eqAdd1Arr = null;
   
        eqAdd2Arr = null;
        eqBaseArr=null;
        eqBuyPriceArr = null;
        eqIconArr = null;
        
        eqNeedArr = null;
        eqNumArr = null;
        eqNoteArr = null;
        eqPosArr = null;
        eqPro = null;
        eqSellPriceArr = null;
        eqSpecialArr=null;
        iconNameArr = null;
        eqNameArr = null;
        iconWH = null;
        // suit数据
        suitEqNumArr = null;
        suitEqAddPr = null;
        suitNameArr = null;
        suitOfEquipNum = null;
    }
    /**
     * Takes the structure built by getSuit, where each entry holds {{suitNumber}, wornNumbers}. It
     * returns the suit number of the first entry whose worn list contains the equipment number, or
     * 0 if none does.
     */
    public static short getSuitEquipNumber(short[][][] suitEquip,int equipNumber){
        short suitNumber=0;
       
        for(short k=0;suitEquip!=null&&k<suitEquip.length;k++){
            if(Tools.intArrContain(suitEquip[k][1], equipNumber)){
                suitNumber = suitEquip[k][0][0];
                break;
            }
        }
        
        return suitNumber;
        
    }
    /**
     * Searches the suit member lists for this item's number and returns the first matching suit
     * row, or -1. Unlike the lookups above, it does not load the tables.
     */
    public short getSuitEquipIndex(){
        short sequipIndex=-1;
        if(suitOfEquipNum!=null){
            for(short n=0;n<suitOfEquipNum.length;n++){
                for(byte m=0;m<suitOfEquipNum[n].length;m++){
                    if(this.number==suitOfEquipNum[n][m]){
                        sequipIndex = n;
                        return sequipIndex;
                    }
                }
            }
        }
        return sequipIndex;
    }
    /**
     * Unlocks tiers by worn count: 3 or more gives tier 0, 5 or more gives tiers 0 and 1, and 8 or
     * more gives every tier. Example: 6 worn pieces unlock the first two tiers. Bonuses whose
     * attribute index equals addType are summed and returned, and every unlocked bonus is written
     * to coText when one is given.
     */
    public static int suitAdd(short[][][] suitEquip,byte addType,ColorfulText coText){
        int totalAdd = 0;
        if(suitEquip==null){
            if(coText!=null){
                coText.addText("套装效果：无",null, Artifacts.color1[1]);
            }
            
        }else{
            if(coText!=null){
                coText.addText("套装效果：",null, Artifacts.color1[1]);
            }
            for(short n=0;n<suitEquip.length;n++){
                
                // suitEquip entries come from getSuit, so [n][0][0] is the suit number and [n][1]
                // is the list of worn numbers.
                short suitIndex = getSuitNumberIndex(suitEquip[n][0][0]);
                if(suitIndex>=0&&suitEqAddPr!=null&&suitEqAddPr[suitIndex]!=null){
                    short haveNums = (short)suitEquip[n][1].length;
                    byte showNums = 0;
                    if (haveNums >= 8) // 3 5 8
                        showNums = (byte) suitEqAddPr[suitIndex].length;
                    else if (haveNums >= 5)
                        showNums = 2;
                    else if (haveNums >= 3)
                        showNums = 1;
                    
                    if(showNums>0){
                        for(byte m=0;m<showNums;m++){
                            short[] bonus = suitEqAddPr[suitIndex][m];
                            if(bonus!=null&&bonus.length>=2){
                                short prIndex = bonus[0];
                                short add= bonus[1];
                                if(prIndex==addType)
                                    totalAdd += add;
                                String temp = MySprite.PR_NAME[prIndex] +"+"+ add;
                                temp +="（"+suitNameArr[suitIndex];
                                
                                if (m == 0) // 是3件套还是5件
                                    temp += "3/8）";
                                else if (m == 1)
                                    temp += "5/8）";
                                else if (m == 2)
                                    temp += "8/8）";
                                if(coText!=null){
                                    coText.addText(temp,null, Artifacts.color1[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
        
           
                return totalAdd;
            }
    
    /**
     * For each suit row, collects the numbers of the given items that belong to that suit. Null
     * entries are skipped, and an item listed twice is counted twice. Suits with 3 or more matches
     * become a {{suitNumber}, wornNumbers} entry. The result is null when nothing qualifies or the
     * suit table is not loaded.
     */
    public static short[][][] getSuit(Equip[]myEquip){
        short[][][] returnData = null;
        short[] wornNumbers = null;
        if(myEquip!=null&&suitOfEquipNum!=null){
            returnData = null;
            for(short n=0;n<suitOfEquipNum.length;n++){
                wornNumbers = null;
                for(byte m=0;m<myEquip.length;m++){
                    if(suitOfEquipNum[n]!=null&&myEquip[m]!=null&&Tools.intArrContain(suitOfEquipNum[n], myEquip[m].number)){
                        wornNumbers = Tools.addToShortArr(wornNumbers, myEquip[m].number);
                    }
                }
                if(wornNumbers!=null&&wornNumbers.length>=3){
                    short addArr[][] = new short[2][];
                    addArr[0] = new short[1];
                    // The suit number is read from suitEqNumArr at the same row n. This relies on
                    // readEquipData appending both arrays once per suit row.
                    addArr[0][0] = suitEqNumArr[n];
                    addArr[1] = wornNumbers;
                    
                    returnData = MyTools.addToShortArr3(returnData, addArr);
                }
            }
            
            
        }else{
            returnData = null;
        }
        
        return returnData;
    }
    }
