/*
 * Types out a series of messages inside a clipped box, one character at a time. setSize must come
 * before nextMsg, since nextMsg wraps the chosen message into lines of width w. setContent resets
 * to no message, so paint shows nothing until nextMsg is called. Each paint advances the reveal on
 * even canvas ticks and scrolls up by whole rows once the revealed row passes the box bottom;
 * isEnd reports when the last message is fully shown.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
    private short x, y, w, h;
    private byte msgPoint = -1;
    private String[] contentArr;
    private short yOffset;

    /**
     * True once the last message is fully revealed. With no content set, the exception leaves end
     * true, so it also reports the end.
     */
    public boolean isEnd() {
        boolean end = true;
        try {
            if (msgPoint == contentArr.length - 1) {
                if (drawRow == maxRow && drawIndex == msgArr[maxRow].length() - 1) {
                    return end;
                }
            }
            end = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return end;
    }

    public boolean nextMsg() {
        boolean moved = false;
        // Returns false and keeps the current message when it is already the last one.
        if (msgPoint < contentArr.length - 1) {
            msgPoint++;
            updateMsgArr();
            moved = true;
        }
        return moved;
    }
    private int color = 0xffffff;
    private int outerCor = 0x0e1844;

    public void setFontColor(int cor) {
        this.color = cor;
    }
    private byte currentRow;
    private byte drawRow;
    private byte drawIndex;
    private byte maxRow;
    boolean visible = true;

    public void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public void setSize(int w, int h) {
        this.w = (short) w;
        this.h = (short) h;
    }

    public short getWidth() {
        return w;
    }

    public short getHeight() {
        return h;
    }

    public void setContent(String[] content) {
        contentArr = content;
        msgPoint = -1;
        msgArr = null;
        currentRow = 0;
        drawRow = 0;
        drawIndex = 0;
    }

    public void setContent(String content) {
        setContent(new String[]{content});
    }

    private String[] msgArr;

    private void updateMsgArr() {
        if (msgPoint >= 0) {
            // Splits on line breaks and the box width, then restarts the reveal at the first
            // character.
            msgArr = Tools.splitStr(contentArr[msgPoint], "\r\n", w);
            maxRow = (byte) (msgArr.length - 1);
            drawRow = 0;
            drawIndex = 0;
            execNextWord = true;
            isLineEnd = false;
        }
    }
    private boolean execNextWord;
    private boolean isLineEnd;

    private void nextWord() {
        if (execNextWord) {
            // Advances one character, moving to the next row at the end of a line; once the last
            // row's last character is reached, further calls do nothing.
            if (drawIndex < msgArr[drawRow].length() - 1) {
                drawIndex++;
            } else {
                if (drawRow < maxRow) {
                    drawRow++;
                    drawIndex = 0;
                }
            }
            if (drawRow >= maxRow && drawIndex >= msgArr[msgArr.length-1].length() - 1) {
                execNextWord = false;
                isLineEnd = true;
            }
        }
    }

    public void paint(Graphics g) {
        if (!visible || msgPoint < 0 || contentArr == null || msgPoint >= contentArr.length) {
            return;
        }
        g.setColor(color);
        g.setClip(x, y, w, h);
        if (SceneCanvas.self.threadStep % 2 == 0) {
            nextWord();
        }
        // Scrolls by whole rows, rounding up: row height 16, h 40 and drawRow 3 give 64-40 = 24,
        // and 24/16 = 1 remainder 8, so 2 rows and a yOffset of -32.
        if ((drawRow + 1) * Tools.FONT_ROW_SPACE > h) {
            yOffset = (short) -((((drawRow + 1) * Tools.FONT_ROW_SPACE - h) / Tools.FONT_ROW_SPACE + (((drawRow + 1) * Tools.FONT_ROW_SPACE - h) % Tools.FONT_ROW_SPACE == 0 ? 0 : 1)) * Tools.FONT_ROW_SPACE);
        } else {
            yOffset = 0;
        }
        g.translate(0, yOffset);
        for (int i = 0; i <= maxRow; i++) {
            if (msgArr == null || i >= msgArr.length) {
                continue;
            }
            if (i < drawRow) {
                // The translate moves drawing but not y, so the visibility test adds yOffset
                // itself; rows entirely above or below the box are skipped.
                if (y + Tools.FONT_ROW_SPACE * i + yOffset < y + h && y + Tools.FONT_ROW_SPACE * i + Tools.FONT_ROW_SPACE + yOffset > y) {
                    g.drawString(msgArr[i], x, y + Tools.FONT_ROW_SPACE * i, Graphics.LEFT | Graphics.TOP);
                }

            } else if (i == drawRow && y + Tools.FONT_ROW_SPACE * i + yOffset < y + h && y + Tools.FONT_ROW_SPACE * i + Tools.FONT_ROW_SPACE + yOffset > y) {
                // The row being revealed shows drawIndex + 1 characters.
                g.drawString(msgArr[i].substring(0, drawIndex + 1), x, y + Tools.FONT_ROW_SPACE * i, Graphics.LEFT | Graphics.TOP);
            }
        }

        g.translate(0, -yOffset);
        g.setClip(0, 0, SceneCanvas.self.getWidth(), SceneCanvas.self.getHeight());
    }
}
