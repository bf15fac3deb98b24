/*
 * Holds one ScrollPan entry: the name and amount shown, the id returned on selection, an icon with
 * its clip size and index for Tools.drawClipImg, a text colour and a background-tile index.
 */
import javax.microedition.lcdui.Image;

public final class ScrollPanItem {
    int itemH = Tools.FONT_ROW_SPACE;
    int color = 0x373737;
    String name;
    short id;
    int amount;
    Image img;
    int clipIndex, clipW, clipH;
    int indexBgFrame;

    public ScrollPanItem(String name, Image im, int cW, int cH, int index, int id, int amount, int color, int indexBgFrame) {
        this.name = name;
        this.id = (short) id;
        this.amount = amount;
        img = im;
        clipIndex = index;
        clipW = cW;
        clipH = cH;
        this.color = color;
        this.indexBgFrame = indexBgFrame;
    }
}
