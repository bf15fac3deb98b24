/*
 * Plays an emotion animation just above its owner layer, one frame per paint. At the last frame it
 * either restarts, counting playCount up while it is negative, or marks itself deleted in the
 * game's emotion layer and advances the event script.
 */
import javax.microedition.lcdui.Graphics;

public final class Emotion extends MyLayer{
	
	private short playCount;
	MyLayer owner;
	
	public Emotion(MyLayer owner,Animate ani) {
		this.owner=owner;
		this.ani=ani;
		
	}
	public short[] getBlock(int start) {
		return null;
	}
	public void paint(Graphics g) {
		short x=(short)(this.owner.xPosition+6);
		short y=(short)(this.owner.yPosition-this.owner.chatHeight+13);
		ani.setPosition(x, y);
		this.ani.paint(g);
		// threadStep % 1 is always 0, so this runs on every paint.
		if(SceneCanvas.self.threadStep%1==0){
			if(ani.getFrame()<ani.getFrameLength()-1){
				ani.nextFrame(false);
			}else{
				if(playCount<0){
					playCount++;
					ani.setFrame(0);
				}else{
					for(short i=0;SceneCanvas.self.game.emotionLayer!=null&&SceneCanvas.self.game.emotionLayer.layers!=null&&i<SceneCanvas.self.game.emotionLayer.layers.length;i++){
						if(((Emotion)SceneCanvas.self.game.emotionLayer.layers[i])==this){
							((Emotion)SceneCanvas.self.game.emotionLayer.layers[i]).deleted=true;
							SceneCanvas.self.game.eventManager.nextScript(2, 18);
						}
					}
				}
			}
		}
	}
	public void paintBlock(Graphics g) {
	}
	@Override
	public short[] getMaxSize() {
		return null;
	}
}
