// Stand-in for the billing SDK's waiting screen (not available here): a plain note while a payment
// is under way. Each frame it draws runs what the payment posted to the host's handler, so the
// result comes through the billing SDK's listener once the game waits for it.
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.meteoroid.core.MeteoroidActivity;

public class PayCenter {
	private final int width;
	private final int height;

	public PayCenter(MIDlet midlet, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setSwapSoftButton(boolean swap) {
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);
		g.setFont(Font.getDefaultFont());
		g.drawString("waiting for payment", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
		MeteoroidActivity.self.getHandler().runPosted();
	}

	public void keyPressed(int gameAction) {
	}

	public void pointerPressed(int x, int y) {
	}
}
