import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the role attribute, nadis and equipment-change views. Border images are loaded on first
 * use into static fields and shared by all instances.
 */
public final class SystemPan {

    /**
     * Number of the selected nadis point, starting at 1.
     */
    byte curChoosedNadisNumber = 1;//nadisType
    /**界面的标志位*/
    static byte viewTag;
    private Image jineng;
    
    private Animate[] roleBodyAnis;

    static Image biankuang3;
    static Image biankuang4;
    static Image biankuang5;
    static Image biankuang6;

    static Image dim3;
    private Image nadisOpenPoint1;
    private Image nadisOpenPoint2;
    private Image nadisBg;
    private Image nameImg1;
    private Image nameImg2;
    private Image img_bz4;

    static boolean isNumberChanging;//当属性值有变化，是否正在进行滚动效果;
    private int shuxingW;
    private int shuxingH;
    static Image biankuang;//镜头边框角
    static Image biankuang2;//镜头竖边
    private Image menuWords;//属性美术字
    static Image arrow06;

    static int[] baseNumber;//显示人物属性左边数值
    static int[] addNumber;//增加的属性右边数值 单独显示 属性右边的数值
    static int[] tempAddNumber;
    /**
     * When every entry is true, drawProperty calls clearNumberChangingData.
     */
    static boolean[] isNumChangingOver;

    static byte roleIndex;
    static MySprite[] roles;//当前页面显示的角色精灵组
    static ColorfulText scrollNoteText;
    static ColorfulText infoText;
    byte listSpace;
    

    /*******************************************************************************
     *
     *
     * 外观 以及 属性信息
     *
     *
     *******************************************************************************/
    /**
     * 绘制镜头1
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     * @param isDrawAngle
     * @param frameType    1: 边框右上角新砖块  其他:边框右上角老砖块
     */
    public static void drawFrame1(Graphics g, int x, int y, int w, int h, boolean isDrawAngle, int frameType) {
        Image img_kuang1;
        Image img_kuang2;
        if (frameType == 1) {
            // Only the first image of the pair is tested, because both are loaded together.
            if (biankuang2 == null) {
                biankuang2 = Pool.getImageFromPool("/sys/wb3.png", 0);
                biankuang3 = Pool.getImageFromPool("/sys/wb7.png", 0);
            }
            img_kuang1 = biankuang2;
            img_kuang2 = biankuang3;
        } else {
            if (biankuang5 == null) {//1代砖块
                biankuang5 = Pool.getImageFromPool("/sys/k12.png", 0);
                biankuang6 = Pool.getImageFromPool("/sys/k11.png", 0);
            }
            img_kuang1 = biankuang5;
            img_kuang2 = biankuang6;
        }
        if (img_kuang1 != null) {
            g.setClip(x, y, w, h);
            // Rounds the tile count up so the edge is fully covered. For example, h 100 with
            // 16-pixel tiles gives 6 rest 4, so 7 tiles, and the clip set above cuts off the
            // overhang.
            int k = h / img_kuang1.getHeight();
            if (h % img_kuang1.getHeight() != 0) {
                k++;
            }
            for (short i = 0; i < k; i++) {
                // Anchor 20 is TOP|LEFT. Each row draws the left edge plainly and the right edge
                // through drawClipImg, placed so that it ends at x + w.
                g.drawImage(img_kuang1, x, i * img_kuang1.getHeight() + y, 20);
                MyTools.drawClipImg(g, img_kuang1, img_kuang1.getWidth(), img_kuang1.getHeight(), 0, x + w - img_kuang1.getWidth(), y + i * img_kuang1.getHeight(), 20, 2);
            }
            k = w / img_kuang2.getWidth();
            if (w % img_kuang2.getWidth() != 0) {
                k++;
            }
            for (short i = 0; i < k; i++) {
                g.drawImage(img_kuang2, i * img_kuang2.getWidth() + x, y, 20);
                MyTools.drawClipImg(g, img_kuang2, img_kuang2.getWidth(), img_kuang2.getHeight(), 0, x + i * img_kuang2.getWidth(), y + h - img_kuang2.getHeight(), 20, 1);
            }
            // Resets the clip to the whole screen, not to whatever clip the caller had before.
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        if (isDrawAngle) {
            Image img_kuang3;
            if (frameType == 1) {
                //新砖块
                if (biankuang == null) {
                    biankuang = Pool.getImageFromPool("/sys/wb6.png", 0);
                }
                img_kuang3 = biankuang;
            } else {
                if (biankuang4 == null) {
                    biankuang4 = Pool.getImageFromPool("/sys/k7.png", 0);
                }
                img_kuang3 = biankuang4;
            }
            if (img_kuang3 != null) {
                byte fix = 0; //影响镶砖镜头角
                g.drawImage(img_kuang3, x, y, 20);
                // Anchors 24, 36 and 40 are TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT, so the
                // transformed copies sit flush inside the other three corners. With fix at 0 they
                // touch the frame edge exactly.
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_MIRROR, x + w - fix, y, 24); //右上
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + h - fix, 36); //左下
                MyTools.drawRegion(g, img_kuang3, 0, 0, img_kuang3.getWidth(), img_kuang3.getHeight(), Sprite.TRANS_ROT180, x + w - fix, y + h - fix, 40);//右下
            }
        }
    }

    /**绘制镜头2*/
    public static void drawFrame2(Graphics g, int x, int y, int w, int h) {
        // The first call only loads the image and draws nothing. The strip appears from the next
        // frame.
        if (dim3 == null) {
            dim3 = Pool.getImageFromPool("/sys/dim3.png", 0);
        } else {
            int k = w / dim3.getWidth();
            if (w % dim3.getWidth() != 0) {
                k++;
            }
            for (int j = 0; j < k; j++) {
                // Odd tiles go through drawClipImg with the same mode that drawFrame1 uses for its
                // right edge, so they alternate with plain tiles.
                if (j % 2 == 1) {
                    MyTools.drawClipImg(g, dim3, dim3.getWidth(), dim3.getHeight(), 0, x + j * dim3.getWidth(), y, 20, 2);
                } else {
                    g.drawImage(dim3, j * dim3.getWidth() + x, y, 20);
                }
            }
        }
    }

    /**
     * 绘制矩形框
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public static void drawRectBg(Graphics g, int x, int y, int w, int h) {
        //阴影部分
        g.setColor(0XF4E2C1);
        g.fillRect(x, y, w, h);
        //边框
        g.setColor(0X6F5B47);
        // drawRect covers width + 1 pixels, so w - 1 keeps the outer line inside the w × h area
        // filled above.
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0XFBEFEB);
        g.drawRect(x + 1, y + 1, w - 1 - 1 - 1, h - 1 - 1 - 1);
        g.setColor(0XBC9C91);
        g.drawRect(x + 2, y + 2, w - 1 - 1 - 1 - 2, h - 1 - 1 - 1 - 2);
    }

    /**
     * 绘制人物名，人物动画，等级及状态条【显示人物属性用】
     * @param g
     * @param role
     * @param roleIndex
     * @param baseX
     * @param baseY
     * @param type  1为绘制第三条状态条，2为显示技能点
     * @return
     */
    private short drawHeadEtc(Graphics g, MySprite role, byte roleIndex, int baseX, int baseY, int type) {
        //名称
        byte[] rolesId = null;
        // Ids are rebuilt on every call, so the title tabs follow the current roles array.
        for (byte i = 0; i < roles.length; i++) {
            rolesId = Tools.addToByteArr(rolesId, roles[i].id);
        }
        short nameItemH = drawTitleItem(g, baseY, nameImg2, nameImg1, rolesId, roleIndex, true, 3);
        //人物
        int x_person = 0, y_person = baseY + nameItemH;
        byte animX = 22, animY = 4, max_person_h = 70, max_person_w = 45;
        int space_x = 8;
        // Widths up to 240 keep the given baseX (plus 9 at exactly 240) and split the leftover
        // width into space_x. Wider screens ignore the given baseX and centre a block of img_bz4
        // width + 181. Example at 240 with baseX 0 and a 30-pixel badge: baseX 9, space_x = (240 -
        // 18 - 45 - 120 - 30) / 2 = 13.
        if (Game.GamePanWidth <= 240) {
            if (Game.GamePanWidth == 240) {
                baseX = baseX + 9;
            }
            space_x = (Game.GamePanWidth - baseX * 2 - max_person_w - 120 - img_bz4.getWidth()) / 2;
        } else {
            int uio_style_1_max_w = img_bz4.getWidth() + 165 + 16; 
            baseX = (Game.GamePanWidth - uio_style_1_max_w) / 2;
        }
        x_person = baseX;
        if (roleBodyAnis != null && roleBodyAnis[roleIndex] != null) {//绘制人物
            roleBodyAnis[roleIndex].setAct(animY);
            roleBodyAnis[roleIndex].setPosition(x_person + animX, y_person + max_person_h);
            roleBodyAnis[roleIndex].paint(g);
            // The frame advances only on even ticks, so the body animation runs at half the tick
            // rate.
            if (SceneCanvas.self.threadStep % 2 == 0) {
                roleBodyAnis[roleIndex].nextFrame(true);
            }
            if (Config.debug) {
                roleBodyAnis[roleIndex].paintBlock(g);
            }
        }
        //等级
        int x_num_lv = x_person + max_person_w + space_x - 6;
        int y_num_lv = y_person + 9;
        g.drawImage(img_bz4, x_num_lv, y_num_lv, 20);
        // Anchor 17 is TOP|HCENTER, so statusData[0] is centred on the badge.
        Tools.drawNumberImage(g, role.statusData[0], x_num_lv + img_bz4.getWidth() / 2, y_num_lv + 4, MyTools.num4, MyTools.num4W, MyTools.num4H, 17);
        //状态
        int x_proStatus = x_num_lv + img_bz4.getWidth() + space_x, y_proStatus = y_num_lv, leijiHao = 48;
        //体力
        drawHPMPBar(g, role, x_proStatus, y_proStatus, MyTools.num2, MyTools.num2, MyTools.num2W, MyTools.num2H, 1, true);
       //内力
        drawHPMPBar(g, role, x_proStatus, y_proStatus + 22, MyTools.num3, MyTools.num3, MyTools.num3W, MyTools.num3H, 2, true);
        //耐力
        if (type == 1) {
            // 22 * 48 / 24 = 44, so the three bars sit 22 pixels apart at +0, +22 and +44.
            drawHPMPBar(g, role, x_proStatus, y_proStatus + 22 * leijiHao / 24, MyTools.num5, MyTools.num5, MyTools.num5W, MyTools.num5H, 3, true);
        } else if (type == 2) {
            if (jineng != null) {
                int jinengx = x_proStatus + 10;
                int jinengy = y_proStatus + 22 * leijiHao / 24 - 3;
                g.drawImage(jineng, jinengx, jinengy, 20);
                Tools.drawNumberImage(g, roles[roleIndex].statusData[28], jinengx + jineng.getWidth() + 5, jinengy + 2, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
            }
        }
        // The value is a y position, the bar top plus 72 (y_person + 81) for either type;
        // drawProperty starts its info panel there.
        return (short) (y_proStatus + 72);
    }

    /** 绘制角色属性
     * @param g
     * @param role
     * @param baseX
     * @param baseY
     */
    private void drawProperty(Graphics g, MySprite role, int baseX, int baseY) {
        //背景
        drawBG1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);
        //框2
        if (roles.length < 3 || Game.GamePanWidth > 240) {
            drawFrame2(g, 0, baseY + 10, Game.GamePanWidth, 0);
        }
        //框1
        drawFrame1(g, 0, 0, Game.GamePanWidth, SceneCanvas.self.height);//镜头边框
        MyTools.drawButton(g, new short[]{1, 2, 3, 4}, 0, SceneCanvas.self.height - MyTools.buttonH, Game.GamePanWidth - MyTools.buttonW, (byte) 3);//OK
        int hpEtcH = drawHeadEtc(g, role, SystemPan.roleIndex, baseX, baseY, 1);//头像等动画
        //背景1 左边信息条
        int x_proBg = baseX, y_proBg = hpEtcH;
        int h_proBg = SceneCanvas.self.height - y_proBg - (MyTools.buttonH + MyTools.off_side) - 5;
        drawBG2(g, x_proBg, y_proBg, Game.GamePanWidth - x_proBg * 2, h_proBg, true, true, true, true, 0XF0D446);
        //信息
        int x_pro = x_proBg + listSpace, y_pro = y_proBg + listSpace, w_pro = Game.GamePanWidth - x_pro * 2, h_pro = h_proBg - listSpace * 2;
        byte rows = 4, columns = 2;
        // Four rows leave five gaps: above, between and below. Example: h_pro 120 and shuxingH 16
        // give (120 - 64) / 5 = 11. A negative result, when the rows don't fit, is clamped to 0.
        short spaceY = (short) ((h_pro - shuxingH * rows) / 5);
        if(spaceY<0){
            spaceY=0;
        }
        int rowSpace = shuxingH + spaceY, colSpace = w_pro / (columns);
        y_pro += spaceY;
        byte numOffX = 5;//数字x偏移
        Image numImg = MyTools.num1;
        int numImgW = MyTools.num1W, numImgH = MyTools.num1H,numOffY=(shuxingH-numImgH)/2;
         
        // Eight slots in two columns: i % 2 picks the column and i / 2 the row. menuWords frame i
        // must be the label for the i-th getter below.
        for (byte i = 0; i < 8; i++) {
            int imgX = x_pro + i % columns * colSpace;
            int imgY = y_pro + i / columns * rowSpace;
             //绘制属性文字
            Tools.drawClipImg(g, menuWords, shuxingW, shuxingH, i, imgX, imgY, 20, 0);
            //绘制属性数字
            int numX = imgX + shuxingW + numOffX;
            int num = 0;
            if (i == 0) {
                num = role.getShowTotalPr1();
            } else if (i == 1) {
                num = role.getShowTotalAtk();
            } else if (i == 2) {
                num = role.getShowTotalPr2();
            } else if (i == 3) {
                num = role.getShowTotalDef();
            } else if (i == 4) {
                num = role.getShowTotalPr3();
            } else if (i == 5) {
                num = role.getShowTotalDodge();
            } else if (i == 6) {
                num = role.getShowTotalPr4();
            } else if (i == 7) {
                num = role.getShowTotalCrit();
            }
            if (!isNumberChanging) {
                Tools.drawNumberImage(g, num, numX, imgY + numOffY, numImg, numImgW, numImgH, 20);
            } else {
                drawNumberChanging(g, numImg, numImgW, numImgH, numX, imgY + numOffY, i, false);
            }            
        }
        
        StringBuffer bf=new StringBuffer();
        if (isNumberChanging && baseNumber != null && addNumber != null && tempAddNumber != null && isNumChangingOver != null) {
            boolean isChangeOver = true;
            for (byte i = 0; i < isNumChangingOver.length; i++) {
                if (!isNumChangingOver[i]) {
                    isChangeOver = false;
                    break;
                }
            }
            if (isChangeOver) {
               // Clearing happens after this frame's numbers were already drawn in changing mode,
               // so the last animated values stay on screen for this frame.
               clearNumberChangingData();
            }
        }
        bf.append("<3>O图标</>进入<3>经脉界面</>，打通或升级<3>经脉，提升能力</>");
        if(roles.length > 1){
            bf.append("，点击 * 或 # 图标切换人物。");
        }
        drawScrollNote(g, bf.toString(), MyTools.scrollAreaX, MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
    }

    /**
     * 显示滚动提示文字
     */
    public static void drawScrollNote(Graphics g, String note, int x, int y, int w, int h) {
        // Nothing is drawn while a message is shown or the note is null or empty.
        if (!SceneCanvas.self.showMeg && note != null && !"".equals(note)) {
           // The note, position and size are taken only when scrollNoteText is created. Later
           // calls with another note or area keep drawing the first note until scrollNoteText is
           // reset to null.
           if(scrollNoteText==null){
               scrollNoteText = new ColorfulText();
               scrollNoteText.setPosotion(x + 2, y + 2);
               scrollNoteText.setSize(w - 4, h - 4);
               scrollNoteText.addText(note, null, 0XFFFFFF);
           }
           scrollNoteText.drawScrollText(g,0);
        }
    }
    
    /**
     * 显示 str 滚动文字
     */
    public static void drawScrollNote1(Graphics g, String note, int x, int y, int w, int h) {
        if (!SceneCanvas.self.showMeg && note != null && !"".equals(note)) {
            MyTools.drawScrollText(g, note, x + 2, y, w - 4, h, Graphics.RIGHT, 1, 0XFFFFFF);
        }
    }

    /**
     * 显示经脉界面
     * @param g
     * @param role
     * @param baseX
     * @param baseY
     */
    private void drawNadis(Graphics g, MySprite role, int baseX, int baseY) {
        if (role.nadis != null) {
            if (nadisBg != null) {
                g.drawImage(nadisBg, 0, 0, 20);
                // Buttons are hidden while a message is shown.
                if (!SceneCanvas.self.showMeg) {
                    short[] buttonIds = {7, 8, 3, 4};
                    int buttonX = (int) (0 - MyTools.off_side), buttonY = (int) (SceneCanvas.self.height - MyTools.buttonH + MyTools.off_side), buttonW = (int) ((Game.GamePanWidth - MyTools.buttonW + MyTools.off_side));
                    MyTools.drawButton(g, buttonIds, buttonX, buttonY, buttonW, (byte) 3);
                }
            }
            // These are per-screen positions for the point counter, and any size not listed uses
            // 181, 15. A 176 × 220 screen overrides the plain 176 values.
            short pointValueX = 181, pointValueY = 15;
            if (Game.GamePanWidth == 176) {
                pointValueX = 133;
                pointValueY = 10;
                if (SceneCanvas.self.height == 220) {
                    pointValueX = 135;
                    pointValueY = 16;
                }
            } else if (Game.GamePanWidth == 208) {
                pointValueX = 150;
                pointValueY = 10;
            } else if (Game.GamePanWidth == 320) {
                pointValueX = 211;
                pointValueY = 26;
            } else if (Game.GamePanWidth == 360) {
                pointValueX = 247;
                pointValueY = 36;
            } else if (Game.GamePanWidth == 240 && SceneCanvas.self.height == 268) {
                pointValueX = 170;
                pointValueY = 40;
            }
            // Shows statusData[27] of roles[roleIndex], not of the role argument, so callers must
            // pass that same sprite as role.
            Tools.drawNumberImage(g, SystemPan.roles[SystemPan.roleIndex].statusData[27], pointValueX, pointValueY, MyTools.num1, MyTools.num1W, MyTools.num1H, -3, 0, 20);
            // The same offset moves both the opened points and the selection frame, so both stay
            // aligned with the background on each listed screen size.
            short offX = 0, offY = 0;
            if (Game.GamePanWidth == 176 && SceneCanvas.self.height == 220) {
                offX = 1;
                offY = 6;
            } else if (Game.GamePanWidth == 208 && SceneCanvas.self.height == 208) {
                offX = 16;
                offY = 0;
            } else if (Game.GamePanWidth == 240 && SceneCanvas.self.height == 268) {
                offX = 33;
                offY = 29;
            } else if (Game.GamePanWidth == 320 && SceneCanvas.self.height == 240) {
                offX = 73;
                offY = 15;
            } else if (Game.GamePanWidth == 360) {
                offX = 60;
                offY = 20;
            }
            //绘制经脉点
            if (nadisOpenPoint1 != null) {
                for (byte i = 0; i < role.nadis.length; i++) {
                    short[] nadisPointPos = Nadis.getNaPointPos(role.nadis[i].number);
                    int pointX = nadisPointPos[0], pointY = nadisPointPos[1];
                    Image openImg = nadisOpenPoint1;
                    // Type 1 points use the second open image; all other types use the first.
                    if (role.nadis[i].type == 1) {
                        openImg = nadisOpenPoint2;
                    }
                    g.drawImage(openImg, pointX + offX, pointY + offY, 20);
                }
            }
            //绘制经脉点被选中的框框
            short[] nadisChoosedPos = Nadis.getNaChoosedPos(this.curChoosedNadisNumber);
            if (nadisChoosedPos != null) {
                int chooseX = nadisChoosedPos[0], chooseY = nadisChoosedPos[1], selectedFrameW = 44, selectedFrameH = 25;
                drawSelectedFrame(g, chooseX + offX, chooseY + offY, selectedFrameW, selectedFrameH, true, false);
            }
            byte curChoosedNadisIndex = Nadis.getCurOperateNaIndex(role, this.curChoosedNadisNumber);
            // A negative index means the selected number matches no point of this role, and then
            // no note is drawn.
            if (curChoosedNadisIndex >= 0) {
                StringBuffer bf=new StringBuffer();
                if (viewTag == 22) {
                    //提示经脉点名字
                    bf.append(role.nadis[curChoosedNadisIndex].name).append("，");
                    if (role.nadis[curChoosedNadisIndex].isReachToRequire(role)) {
                        bf.append(role.nadis[curChoosedNadisIndex].level).append("级，");
                        // The top-level text is only added while SmsPan.nadisMaxLvDoubleUp is set.
                        if(SmsPan.nadisMaxLvDoubleUp&&role.nadis[curChoosedNadisIndex].isReachLevelMax()){
                            bf.append("达到顶级，");
                        }
                    } else {// 级别不足
                        bf.append("尚未打通，");
                    }
                    bf.append("<3>触摸O图标</>查看相关<3>信息</>");
                } else if (viewTag == 23) {
                    int x_bg = 40, y_bg = 35, w_bg = Game.GamePanWidth - x_bg * 2, h_bg = SceneCanvas.self.height - y_bg - (MyTools.buttonH + MyTools.off_side) - 5;
                    drawBG2(g, x_bg, y_bg, w_bg, h_bg, false, false, false, true, 0XF5BC6A);
                    //经脉点信息
                    int panX=x_bg + listSpace,panY=y_bg + listSpace,panH=h_bg - listSpace * 2;
                    // The text is built only when infoText is null, from the point selected at
                    // that moment; after the selection moves, the old text stays until infoText is
                    // set back to null.
                    if (infoText == null) {
                        infoText = new ColorfulText();
                        infoText.setPosotion(panX, panY);
                        // Width is the view width minus twice infoText.x, so the text keeps the
                        // same margin on the right as on the left.
                        infoText.setSize(Game.GamePanWidth - infoText.x * 2, panH);
                        role.nadis[curChoosedNadisIndex].getNaInfo( infoText, roles[roleIndex]);
                        // When the text is shorter than the view, the view shrinks to the text
                        // height.
                        if(infoText.getTextH()<infoText.heightOfView){
                            infoText.heightOfView=infoText.getTextH();
                        }
                    }
                    if(infoText!=null){
                        infoText.drawTextByPixel( g);
                    }
                    //提示经脉点名字
                    bf.append(role.nadis[curChoosedNadisIndex].name).append("，");
                    if (role.nadis[curChoosedNadisIndex].isReachToRequire(role)) {//是否满足升级所需条件
                        bf.append(role.nadis[curChoosedNadisIndex].level).append("级");
                        // The upgrade hint appears only when xiuWeiOfLevelup is above 0.
                        if(role.nadis[curChoosedNadisIndex].xiuWeiOfLevelup>0){
                            bf.append("<3>触摸O图标</>升级。");
                        }
                    } else {// 级别不足
                        bf.append("尚未打通。");
                    }
                }
                drawScrollNote(g, bf.toString(), MyTools.scrollAreaX, MyTools.scrollAreaY, MyTools.scrollAreaW, MyTools.scrollAreaH);
            }
        }
    }

    
    /**绘制选中框*/
    public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew, int baseh) {
        drawSelectedFrame(g, basex, basey, basew, baseh, true, true);
    }

    public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew, int baseh, boolean isMoveing, boolean isEnlarge) {
        // As in drawFrame2, the call that loads the image draws nothing.
        if (arrow06 == null) {
            arrow06 = Pool.getImageFromPool("/sys/jt4.png", 0);
        } else {
            byte off = 0;
            // On every seventh tick the corners step 1 pixel outward, which gives a short pulse.
            if (isMoveing && SceneCanvas.self.threadStep % 7 == 0) {
                off = 1;
            }
            int w = arrow06.getWidth(), h = arrow06.getHeight();
            // Grows the box 4 pixels on each side, so a 44 × 25 box at (x, y) becomes 52 × 33 at
            // (x - 4, y - 4).
            if (isEnlarge) {
                byte addBig = 4;
                basex -= addBig;
                basey -= addBig;
                basew += addBig * 2;
                baseh += addBig * 2;
            }
            g.drawImage(arrow06, basex - off, basey - off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_MIRROR, basex + basew - w + off, basey - off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_MIRROR_ROT180, basex - off, basey + baseh - h + off, 20);
            MyTools.drawRegion(g, arrow06, 0, 0, w, h, Sprite.TRANS_ROT180, basex + basew - w + off, basey + baseh - h + off, 20);
        }
    }

    //绘制装备改变导致的角色属性改变
    private short drawEquipChangeAbility(Graphics g, MySprite role, byte roleIndex, int baseX, int baseY) {
        byte areaSpaceY=0;
        //名称
        byte[] rolesId = null;
        for (byte i = 0; i < roles.length; i++) {
            rolesId = Tools.addToByteArr(rolesId, roles[i].id);
        }
        short nameItemH = drawTitleItem(g, baseY, nameImg2, nameImg1, rolesId, roleIndex, true, 3);
        short abilityH = drawAbilityChange(g, role, baseX, baseY + nameItemH + areaSpaceY);
        return (short) (nameItemH  + areaSpaceY + abilityH);
    }

}
