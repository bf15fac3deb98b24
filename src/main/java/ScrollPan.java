/*
 * Lays out a list of items as a scrolling grid inside a rectangle and draws it, either as icons or
 * as icon-and-name rows with optional amounts and a scroll bar. Callers set the cell size with
 * setRowH_ColumnW, then the area with setPanArea, which works out how many columns and rows fit,
 * and append items with addItem. itemAction moves selectedIndex in response to key presses. Before
 * drawItem renders each visible cell, paint shifts firstRow so that the selection stays in view.
 * Images for the frames and arrows and the selection animation are loaded the first time they are
 * drawn, and the static drawFrame and drawSelectedArrow can be called on their own.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollPan {
    /**
     * Static, so every instance shares it; it is loaded on the first drawItem and used as a strip
     * of three equal tiles, chosen by item.indexBgFrame.
     */
    static Image imgBgFrame; //大级框
    private short x, y, width, height;
    private short columnW, rowH;
    /**
     * Selects the drawItem branch: imgshow or imgAndNameShow; any other value leaves cells blank.
     */
    byte showtype = imgAndNameShow;
    /**
     * TYPE_MULTIE makes drawItem show each item's amount; with TYPE_SINGLE the special layout
     * draws no text at all.
     */
    byte type;
    static final byte TYPE_SINGLE = 0;
    static final byte TYPE_MULTIE = 1;
    private ScrollPanItem[] panItems;
    /**
     * -1 means nothing is selected; the getters then return null and 0.
     */
    short selectedIndex = -1;
    private byte columns = 1;
    private byte rows = 1;
    /**
     * Grid row shown at the top of the pan; paint moves it to follow the selection.
     */
    private short firstRow;
    static Image f1; //边框角图片
    /**
     * The first two are values for type_choosed, the last two for showtype.
     */
    static final byte rectChoosed = 0, fourCornersChoosed = 1, imgshow = 2,
            imgAndNameShow = 3;
    /**
     * rectChoosed draws a filled frame behind every cell; fourCornersChoosed frames only the
     * selected cell.
     */
    byte type_choosed;
    boolean showSelect = true;
    boolean isDrawItemBgColor;
    boolean isDrawBattleMenu;
    boolean isHCENTER;
    boolean isVCENTER;
    short row_Space = 2; //行间距
    short column_Space = 8; //列间距
    short distanceToLeftFrame = 6; //距左边框像素距离
    short distanceToTopFrame = 6; //距上边框像素距离
    /**
     * These colours are static, so the instance setters below change them for every ScrollPan.
     */
    static int scrollBarFaceColor = 0xffeb6c;
    static int scrollBarBackColor = 0x360e0e;
    /**
     * In imgAndNameShow, lays out icon, name and a right-aligned amount, and only for TYPE_MULTIE.
     */
    boolean special; //特殊版面标志

    /**
     * Must be called before setPanArea, which divides by columnW + column_Space and rowH +
     * row_Space.
     */
    public void setRowH_ColumnW(int columnw, int rowh) { //一列的宽 一行的高
        columnW = (short) columnw;
        rowH = (short) rowh;
    }

    public void setPanArea(int x, int y, int w, int h) { //版面所占区域
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) w;
        this.height = (short) h;
        // Counts the whole columns that fit at the current columnW: width 200, scrollBarW 6 and
        // columnW 40 give (200-6-6)/48 = 3. setColumns and setRows then overwrite columnW and
        // row_Space, so a second call without setRowH_ColumnW works from the stretched values.
        setColumns((width - distanceToLeftFrame - MyTools.scrollBarW) / (columnW + column_Space));
        setRows((height - distanceToTopFrame) / (rowH + row_Space));
    }

    public void setScrollBarFaceColor(int cor) {
        scrollBarFaceColor = cor;
    }

    public void setScrollBarBackColor(int cor) {
        scrollBarBackColor = cor;
    }

    private void setColumns(int col) { //给定列数 重新计算列宽
        // Clamps to at least 1 so that later divisions by columns never hit zero.
        columns = col >= 1 ? (byte) col : 1;
        // Widens columnW so the columns fill the width with column_Space kept fixed: continuing
        // the example, (188 - 3*8)/3 = 54.
        columnW = (short) ((width - distanceToLeftFrame - MyTools.scrollBarW - columns * column_Space) / columns);
    }

    private void setRows(int row) { //给定行数 重新计算行间距
        rows = row >= 1 ? (byte) row : 1;
        // Keeps rowH and spreads the leftover height as row_Space: height 100, rowH 20 and
        // row_Space 2 give rows = 94/22 = 4 and row_Space = (94-80)/4 = 3.
        row_Space = (short) ((height - distanceToTopFrame - rows * rowH) / rows);
    }

    public String getSelectedItemName() {
        // The bounds check turns -1 or an index past the end into null instead of an exception.
        return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].name : null;
    }

    public short getSelectedItemId() {
        return (selectedIndex >= 0 && panItems != null && selectedIndex < panItems.length) ? panItems[selectedIndex].id : 0;
    }

    public int getSize() {
        return (panItems != null) ? panItems.length : 0;
    }

    /**
     * Grows the array by exactly one slot per call, so items keep their insertion order and an
     * item's position is its selection index.
     */
    public void addItem(String name, Image img, int cW, int cH, int index, int id, int amount, int color, int indexBgFrame) {
        if (panItems == null) {
            panItems = new ScrollPanItem[1];
        } else {
            ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
            System.arraycopy(panItems, 0, tmp, 0, panItems.length);
            panItems = tmp;
        }
        panItems[panItems.length - 1] = new ScrollPanItem(name, img, cW, cH, index, id, amount,color, indexBgFrame);
    }

    public void delItem(int index) {
        if (panItems != null) {
            // Shifts the later items down over index; the copy below then drops the last slot, and
            // removing the only item leaves panItems null, which every reader treats as empty.
            for (int i = index; i < panItems.length - 1; i++) {
                panItems[i] = panItems[i + 1];
            }
            if (panItems.length > 1) {
                ScrollPanItem[] tmp = new ScrollPanItem[panItems.length - 1];
                System.arraycopy(panItems, 0, tmp, 0, tmp.length);
                panItems = tmp;
            } else {
                panItems = null;
            }
        }
    }

    public void clearItem() {
        // Resets the counts to 1 but keeps columnW, rowH and selectedIndex; setPanArea recomputes
        // the columns and rows.
        panItems = null;
        columns = 1;
        rows = 1;
        firstRow = 0;
    }

    private void nextItem(boolean loop) { //下一 右
        if (panItems == null) {
            return;
        }
        // From -1 this moves to 0; at the last item it stays put unless loop wraps to 0.
        if (selectedIndex < panItems.length - 1) {
            selectedIndex++;
        } else {
            if (loop) {
                selectedIndex = 0;
            }
        }
    }

    private void prevItem(boolean loop) { //上一 左
        if (panItems == null) {
            return;
        }
        if (selectedIndex > 0) {
            selectedIndex--;
        } else {
            if (loop) {
                selectedIndex = (short) (panItems.length - 1);
            }
        }
    }

    /**
     * Left and right step through the list in order, so they cross row ends: with 3 columns, right
     * from index 2 goes to 3 on the next row.
     */
    private void leftItem(boolean loop) {
        prevItem(loop);
    }

    private void rightItem(boolean loop) {
        nextItem(loop);
    }

    private void upItem(boolean loop) { //上
        if (panItems == null) {
            return;
        }
        // Moves up a full row when there is one; in the top row it steps one item back instead,
        // and from index 0 it wraps to the last item only if loop is set.
        if (selectedIndex >= columns) {
            selectedIndex -= columns;
        } else {
            if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                if (loop) {
                    selectedIndex = (short) (panItems.length - 1);
                }
            }
        }
    }

    private void downItem(boolean loop) { //下
        if (panItems == null) {
            return;
        }
        // Jumps a full row down only if an item exists there, otherwise steps to the next item:
        // with 7 items in 3 columns, 3 goes to 6, 4 goes to 5 (4 < 4 fails) and 6 wraps to 0 when
        // loop is set.
        if (selectedIndex < panItems.length - columns) {
            selectedIndex += columns;
        } else {
            if (selectedIndex + 1 <= panItems.length - 1) {
                selectedIndex++;
            } else {
                if (loop) {
                    selectedIndex = 0;
                }
            }
        }
    }

    /**
     * Other game actions, such as FIRE, are ignored.
     */
    public void itemAction(int gameAction, boolean loop) {
        if (gameAction == Canvas.LEFT) {
            leftItem(loop);
        } else if (gameAction == Canvas.RIGHT) {
            rightItem(loop);
        } else if (gameAction == Canvas.UP) {
            upItem(loop);
        } else if (gameAction == Canvas.DOWN) {
            downItem(loop);
        }
    }

    public void paint(Graphics g) {
        if (Config.debug) {
            g.setColor(0x000000);
            g.drawRect(x, y, width, height);
        }
        short offY = 0;
        // Centres the items vertically when there are fewer of them than visible rows, counting
        // one row per item.
        if (isVCENTER && getSize() < rows) {
            offY = (short) ((height - distanceToTopFrame - getSize() * (rowH + row_Space)) / 2);
        }
        // Scrolls the window so the selected row stays visible. With nothing selected (index -1)
        // the window stays where it is.
        if (selectedIndex >= 0 && (selectedIndex / columns) < firstRow) {
            firstRow = (short) (selectedIndex / columns);
        }
        // Scrolls down so the selection sits in the bottom visible row: with 3 rows and the
        // selection in row 5, firstRow becomes 3. With index -1 the quotient is at most 0, so this
        // never fires.
        if ((selectedIndex / columns) > firstRow + rows - 1) {
            firstRow = (short) (selectedIndex / columns - rows + 1);
        }
        // Visits only the visible window: rows*columns items starting at the first item of row
        // firstRow, stopping early at the end of the list.
        for (int i = firstRow * columns; panItems != null && i < panItems.length && i < firstRow * columns + rows * columns; i++) {
            int startX = x + distanceToLeftFrame;
            int startY = y + distanceToTopFrame + offY;
            if (selectedIndex == i) {
                if (showSelect) {
                    // The cell column is i % columns and its row within the window is (i -
                    // firstRow*columns)/columns: with columns 3, firstRow 2 and i 7 this gives
                    // column 1 and window row 0.
                    drawItem(g, panItems[i], startX + (columnW + column_Space) * (i % columns), startY + ((i - firstRow * columns) / columns) * (rowH + row_Space), true);
                } else {
                    drawItem(g, panItems[i], startX + (columnW + column_Space) * (i % columns), startY + ((i - firstRow * columns) / columns) * (rowH + row_Space), false);
                }
            } else if (selectedIndex != i) {
                drawItem(g, panItems[i], startX + (columnW + column_Space) * (i % columns), startY + ((i - firstRow * columns) / columns) * (rowH + row_Space), false);
            }
        }
        if (panItems != null) {
            // Rounds the row count up: 10 items in 3 columns make 4 rows.
            int totalRow = panItems.length / columns;
            if (panItems.length % columns != 0) {
                totalRow++;
            }
            if (totalRow > rows) {
                // The thumb size is the visible share in percent, and its position is the selected
                // row as a share of the last row: rows 2, totalRow 4 and index 7 give 50 and
                // 2*100/3 = 66. Since totalRow > rows >= 1, totalRow - 1 is never zero.
                MyTools.drawScrollBar(g, x + width - MyTools.scrollBarW, y, height, scrollBarBackColor, scrollBarFaceColor,
                        (rows * 100) / totalRow, (selectedIndex / columns) * 100 / (totalRow - 1), 3);
            }
        }
    }

    private void drawItem(Graphics g, ScrollPanItem item, int x, int y, boolean isSelected) { //显示某一项
        if (imgBgFrame == null) {
            imgBgFrame = Pool.getImageFromPool("/sys/djk.png", 0);
        }

        // In icon mode, everything is centred on the middle of the cell.
        if (showtype == imgshow) {
            int x_imgBgFrame = x + columnW / 2;
            int y_imgBgFrame = y + rowH / 2;
            // The selected cell shows one shared, looping animation, created on first use; it
            // advances a frame only when threadStep is a multiple of three.
            if (isSelected) {
                if (avSelected == null) { //加入avector
                    avSelected = new Animate();
                    avSelected.readFile("/sys/xuanq.av", "/sys/pics", 0);
                }
                if (avSelected != null) {
                    avSelected.setPosition(x_imgBgFrame, y_imgBgFrame);
                    avSelected.paint(g);
                    if (SceneCanvas.self.threadStep % 3 == 0) {
                        avSelected.nextFrame(true);
                    }
                }
            }

            // The background tile is drawn only for unselected cells with a non-negative tile
            // index, so on the selected cell the animation takes its place.
            if (imgBgFrame != null && !isSelected && item.indexBgFrame >= 0) { //道具大级框背景
                Tools.drawClipImg(g, imgBgFrame, imgBgFrame.getWidth() / 3, imgBgFrame.getHeight(), item.indexBgFrame, x_imgBgFrame, y_imgBgFrame, Graphics.HCENTER | Graphics.VCENTER, 0);
            }
            if (Config.debug) {
                g.setColor(0xff0000);
                g.drawRect(x, y, columnW, rowH);
            }
            if (item.img != null) {
                Tools.drawClipImg(g, item.img, item.clipW, item.clipH, item.clipIndex, x_imgBgFrame, y_imgBgFrame, Graphics.HCENTER | Graphics.VCENTER, 0);
            }
            // Amounts go in the top-right corner; the digit images load on demand, and if they are
            // still null the amount is drawn as text in the item colour.
            if (type == TYPE_MULTIE) {
                if (MyTools.num3 == null) {
                    MyTools.loadNumberImg(3);
                }
                if (MyTools.num3 == null) {
                    g.setColor(item.color);
                    g.drawString("" + item.amount, columnW + x, y, Graphics.RIGHT | Graphics.TOP);
                } else {
                    Tools.drawNumberImage(g, item.amount, x + columnW, y, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.RIGHT | Graphics.TOP);
                }
            }
        } else if (showtype == imgAndNameShow) {
            // rectChoosed gives every cell a filled frame, with a different fill and side arrows
            // when selected; fourCornersChoosed frames only the selected cell. Battle-menu mode
            // skips both.
            if (type_choosed == rectChoosed && !isDrawBattleMenu) {
                int frameBgColor = 0x0591a1;
                if (isSelected) {
                    frameBgColor = 0xa60400;
                    drawSelectedArrow(g, x, y, columnW, rowH);
                }
                drawFrame(g, x, y, columnW, rowH, frameBgColor);
            } else if (type_choosed == fourCornersChoosed && isSelected && !isDrawBattleMenu) {
                SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
            }
            if (Config.debug) {
                g.setColor(0xff0000);
                g.drawRect(x, y, columnW, rowH);
            }
            // Nameless items return here, before the clip is narrowed, so the full-canvas clip is
            // still in place.
            if (item.name == null || "".equals(item.name)) {
                return;
            }

            int off = 0;
            // With a rectangle frame, text is inset by 3 pixels on each side.
            if (type_choosed == rectChoosed) {
                off = 3;
            }
            int newX = x + off;
            int textW = columnW - off * 2;
            g.setClip(newX, y, textW, rowH + 2); //边框内 字不超高
            String itemStr;

            if (special) { //图标 + 名字 + 右侧数量
                off = 2;
                if (type == TYPE_MULTIE) {
                    if (item.img != null) {//图标位置
                        Tools.drawClipImg(g, item.img, item.clipW, item.clipH, item.clipIndex, newX, y + (rowH - item.clipH) / 2, Graphics.LEFT | Graphics.TOP, 0);
                    }
                    itemStr = item.name;
                    // Sets the text width left after the icon, a 2-pixel gap, and the amount plus
                    // 4 pixels; the amount's width comes from the digit images if they are loaded,
                    // otherwise from the font.
                    textW -= item.clipW + off;
                    if (MyTools.num3 != null) {
                        textW -= MyTools.num3W * Tools.getNumberLength(item.amount) + 4;
                    } else {
                        textW -= Tools.myFont.stringWidth("" + item.amount) + 4;
                    }
                    int strX = item.clipW + newX + off;
                    if (isSelected) {
                        // Only a selected name wider than its space scrolls; unselected names are
                        // drawn whole and cut off by the clip.
                        if (Tools.myFont.stringWidth(itemStr) > textW) {
                            //滚动
                            MyTools.drawScrollText(g, itemStr, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, textW,
                                    Tools.FONT_ROW_SPACE, 8, 2, 1, 0xffe25c, 0xee7217);
                        } else {
                            g.setColor(item.color);
                            g.drawString(itemStr, strX, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        g.setColor(item.color);
                        g.drawString(itemStr, strX, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
                    }
                    if (MyTools.num3 == null) {
                        g.setColor(item.color);
                        g.drawString("" + item.amount, columnW + x - 4, y, Graphics.RIGHT | Graphics.TOP);
                    } else {
                        // Digit images are centred vertically, while the text fallback above is
                        // top-aligned.
                        Tools.drawNumberImage(g, item.amount, columnW + x - 4, y + (rowH - MyTools.num3H) / 2, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.RIGHT | Graphics.TOP);
                    }
                }
            } else {
                if (type == TYPE_MULTIE) {
                    // In multi mode, the amount is joined to the name as one string.
                    itemStr = item.name + " x " + item.amount;
                } else {
                    itemStr = item.name;
                }
                if (isHCENTER) { //字和图标居中
                    if (isDrawBattleMenu) {
                        off = 0;
                    }
                    // Centres icon, gap and text as one group: columnW 100, clipW 16, off 3 and a
                    // text width of 50 give offX = x + 15. The icon width counts even when img is
                    // null, and battle menus drop the gap.
                    int offX = x + (columnW - (item.clipW + off + Tools.myFont.stringWidth(itemStr))) / 2;
                    if (item.img != null) {
                        Tools.drawClipImg(g, item.img, item.clipW, item.clipH, item.clipIndex, offX, y + (rowH - item.clipH) / 2, Graphics.LEFT | Graphics.TOP, 0);
                    }
                    int strX = item.clipW + offX + off;
                    if (isSelected) {
                        if (isDrawBattleMenu) {
                            Tools.drawFontWithShadow(g, itemStr, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xffe505, 0xff2508, Graphics.LEFT | Graphics.TOP);
                        } else {
                            Tools.drawFontWithShadow(g, itemStr, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xfaff50, 0x010101, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        if (isDrawBattleMenu) {
                            g.setColor(0x5A3101);
                        } else {
                            g.setColor(item.color);
                        }
                        g.drawString(itemStr, strX, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
                    }
                } else { //系列左
                    //画大级框背景
                    if(imgBgFrame != null && item.indexBgFrame >= 0){
                        Tools.drawClipImg(g, imgBgFrame, imgBgFrame.getWidth() / 3,
                                imgBgFrame.getHeight(), item.indexBgFrame, newX, y + (rowH - imgBgFrame.getHeight()) / 2, Graphics.LEFT | Graphics.TOP, 0);
                    }
                    int i = newX + off + 2;
                    int strX;
                    // With an icon, the icon is centred in one tile width and the text starts
                    // after that tile plus the gap and 2 pixels; without one, only the gap and 2
                    // pixels are taken.
                    if (item.img != null) {
                        //把图标画进大级框中间位置
                        Tools.drawClipImg(g, item.img, item.clipW, item.clipH, item.clipIndex, newX + (imgBgFrame.getWidth() / 3 - item.clipW) / 2, y + (rowH - item.clipH) / 2, Graphics.LEFT | Graphics.TOP, 0);
                        textW -= imgBgFrame.getWidth() / 3 + off + 2;
                        strX = imgBgFrame.getWidth() / 3 + newX + off + 2;
                    } else {
                        textW -= off + 2;
                        strX = newX + off + 2;
                    }
                    if (isSelected) {
                        // A selected name too wide for textW scrolls, with faded edges.
                        if (Tools.myFont.stringWidth(itemStr) > textW) {//item文本过长使用滚屏 边缘渐变
                            MyTools.drawScrollText(g, itemStr, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, textW,
                                    Tools.FONT_ROW_SPACE, 8, 2, 0, item.color, 0x010101);
                        } else {
                            // fourCornersChoosed draws plain text in the item colour; the other
                            // style gives the selected name a shadowed highlight colour.
                            if (type_choosed == fourCornersChoosed) {
                                g.setColor(item.color);
                                g.drawString(itemStr, strX, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
                            } else {
                                Tools.drawFontWithShadow(g, itemStr, strX, y + (rowH - Tools.FONT_ROW_SPACE) / 2, 0xfaff50, 0x010101, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    } else {
                        g.setColor(item.color);
                        g.drawString(itemStr, strX, (rowH - Tools.FONT_ROW_SPACE) / 2 + y, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }
        // Restores the full-canvas clip that was narrowed for the text.
        g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
    }

    /**
     * Draws four nested one-pixel outlines in alternating light and dark. drawRect covers w + 1
     * pixels, hence the -1 on each size. The corner image is drawn unchanged at the top left and
     * mirrored, flipped upside down and turned 180 degrees at the other corners.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int bgColor) { //画边框
        // The corner image is loaded once and shared; if it stays null, only the fill and outlines
        // are drawn.
        if (f1 == null) {
            f1 = Pool.getImageFromPool("/sys/f1.png", 0);
        }
        g.setColor(bgColor);
        // The fill goes first so that the outlines and corners sit on top of it.
        g.fillRect(x, y, w, h);
        g.setColor(0xe0d498);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0x010101);
        g.drawRect(x + 1, y + 1, (w - 2) - 1, (h - 2) - 1);
        g.setColor(0xe0d498);
        g.drawRect(x + 2, y + 2, (w - 4) - 1, (h - 4) - 1);
        g.setColor(0x010101);
        g.drawRect(x + 3, y + 3, (w - 6) - 1, (h - 6) - 1);

        if (f1 != null) {
            g.drawImage(f1, x, y, Graphics.LEFT | Graphics.TOP);
            MyTools.drawRegion(g, f1, 0, 0, f1.getWidth(), f1.getHeight(), Sprite.TRANS_MIRROR, x + w, y, Graphics.RIGHT | Graphics.TOP);
            MyTools.drawRegion(g, f1, 0, 0, f1.getWidth(), f1.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
            MyTools.drawRegion(g, f1, 0, 0, f1.getWidth(), f1.getHeight(), Sprite.TRANS_ROT180, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public static void drawSelectedArrow(Graphics g, int x, int y, int w, int h) { //画箭头图片
        // The image is split into two halves: half 0 is right-aligned to the cell's left edge and
        // half 1 left-aligned to its right edge, both centred vertically. The call that loads the
        // image draws nothing, so arrows appear from the next paint.
        if (Menu.rArrow != null) {
            Tools.drawClipImg(g, Menu.rArrow, Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 0, x, y + h / 2, Graphics.RIGHT | Graphics.VCENTER, 0);
            Tools.drawClipImg(g, Menu.rArrow, Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 1, x + w, y + h / 2, Graphics.LEFT | Graphics.VCENTER, 0);
        } else {
            Menu.rArrow = Pool.getImageFromPool("/sys/biao.png", 0);
        }
    }

    /**
     * One animation per pan, created on the first selected draw in icon mode and reused after
     * that.
     */
    private Animate avSelected;
}
