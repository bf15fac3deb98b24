import javax.microedition.lcdui.Graphics;

/**
 * Rain on the chapter screen: slanted drops that fall through a rectangle and start again at its
 * top. Each paint draws the drops and moves them on.
 */
public class Rain {
	private int x, y, w, h;
	private int[] dropX, dropY, dropLen, dropSpeed;

	public void createRainGroup(int x, int y, int w, int h, int count) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		dropX = new int[count];
		dropY = new int[count];
		dropLen = new int[count];
		dropSpeed = new int[count];
		for (int i = 0; i < count; i++) {
			dropX[i] = x + Math.abs(SceneCanvas.ran.nextInt()) % w;
			dropY[i] = y + Math.abs(SceneCanvas.ran.nextInt()) % h;
			dropLen[i] = 6 + Math.abs(SceneCanvas.ran.nextInt()) % 10;
			dropSpeed[i] = 8 + Math.abs(SceneCanvas.ran.nextInt()) % 8;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0xb0c4de);
		for (int i = 0; dropX != null && i < dropX.length; i++) {
			g.drawLine(dropX[i], dropY[i], dropX[i] - dropLen[i] / 3, dropY[i] + dropLen[i]);
			dropY[i] += dropSpeed[i];
			dropX[i] -= dropSpeed[i] / 3;
			if (dropY[i] > y + h || dropX[i] < x) {
				dropX[i] = x + Math.abs(SceneCanvas.ran.nextInt()) % w;
				dropY[i] = y - dropLen[i];
			}
		}
	}
}
