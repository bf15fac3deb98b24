// Stand-in for the billing SDK's waiting screen (not available here): a plain note while a payment
// is under way. The result itself comes through the billing SDK's listener.
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class PayCenter {
	private final int width;
	private final int height;
	private boolean swapSoftButton;

	public PayCenter(MIDlet midlet, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setSwapSoftButton(boolean swap) {
		swapSoftButton = swap;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);
		g.setFont(Font.getDefaultFont());
		g.drawString("waiting for payment", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
	}

	public void keyPressed(int gameAction) {
	}

	public void pointerPressed(int x, int y) {
	}
}
