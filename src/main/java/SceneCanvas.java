/*
 * Runs the whole game on one full-screen canvas. A single background thread repaints at a fixed
 * frame interval. Each paint draws the screen chosen by the static byte state into an off-screen
 * image, and VKey.drawVKpad then puts that image on the real Graphics. Key codes and touch hits
 * are turned into game actions and sent through keyPressedEx to the handler for the current state,
 * while held actions are kept in pressedKey. A queue of alert texts and one message box are drawn
 * over every state except STATE_EXTERNAL. Tapping the top-left corner during play opens a text
 * form that checks one fixed input.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SceneCanvas extends Canvas implements Runnable,CommandListener
{

	private Thread thread = null;		// MIDlet的核心线程
	/**
	 * Set true by start and false when run's loop ends; start makes a thread only while thread is
	 * null and this flag is false.
	 */
	private boolean threadRunning;
    private boolean isRun;
    boolean isPause;				// MIDlet暂停标志位
	/**
	 * The state restored when FIRE is pressed in STATE_EXTERNAL.
	 */
	static byte preState;
	static byte state;
	final static byte STATE_NONE = 0;		// 未初换化Logo类之前
	static final byte STATE_SOUND = 1;		// 语音选择界面
	static final byte STATE_LOGO = 2;		// Logo界面
	static final byte STATE_MENU = 3;		// 菜单界面
	static final byte STATE_PLAY = 5;
	final static byte STATE_CHECK_PC = 6;
	final static byte STATE_EXTERNAL = 7;
	final static byte STATE_specialNote = 8;
	final static byte STATE_StarShow = 9;
	/**
	 * A target of 33 ms per frame gives about 30 frames per second when painting is fast enough.
	 */
	private short delay;					// 每侦画面停滞时间，数值越小显示效果越快，数值越大游戏越慢

	static SceneCanvas self;
	Game game;							// 游戏控制类
	Menu menu;							// 游戏菜单类
	Logo logo;
	Message meg;                 // 提示信息类

	boolean showMeg;				// 是否显示提示信息
	/**
	 * Game actions held right now, with no duplicates; cleared by showNotify and when
	 * STATE_EXTERNAL is left.
	 */
	int[] pressedKey;
	
	static Random ran; 				// 随机数对象	
    boolean showAlert;
	/**
	 * alertStr and clipW are parallel queues: index 0 is the alert on screen, and its clipW entry
	 * is the wrap width for that text.
	 */
	private boolean noClearAlertBytime;
	private String[] alertStr;
	/**
	 * Lines of alertStr[0] after wrapping, cached so splitStr runs once for each alert; reset to
	 * null whenever the head of the queue changes.
	 */
	private String[] showAlertArr;
    private Animate alertAni;
	/**
	 * While true, keyPressedEx ignores all input outside STATE_EXTERNAL.
	 */
	private boolean alertPause;
	/**
	 * Time the current head alert became visible; it drives the 500 ms auto-dismiss.
	 */
	private long alertTime;
	private short[] clipW;
	
	/**
	 * Rate of the last frame, for example 1000 / 40 ms = 25.
	 */
	private long fps;
	private long t1;
	private long t2;
	private long t3;
	protected SceneCanvas() {
        setFullScreenMode(true);
        self = this;
        delay = 33;    
        isRun = false; 
        isPause = false;
        // The Random is static, so it is created and seeded only by the first canvas.
        if (ran == null) { // 如果随机数对象未初换化
            ran = new Random(); // 创建随机对象
            ran.setSeed(System.currentTimeMillis());
        }
        // The real screen size goes to VKey. Field initializers run before this body, so
        // gameScreenWidth is already 240 when it is read below.
        width = (short) super.getWidth();   // 游戏画面宽度
        height = (short) super.getHeight(); // 游戏画面高度
        VKey.screenW = width;
        VKey.screenH = height;

        // The real screen size read above goes to VKey and is replaced here by the fixed 240x320
        // logical size. Only sizeChanged sets these fields again.
        width = gameScreenWidth;
        height = gameScreenHeight;
        // Every screen draws into this buffer, sized by VKey's full-screen dimensions, instead of
        // directly onto the display.
        gameScreenImg = Image.createImage(VKey.fullScreenWidth, VKey.fullScreenHeight);
        g = gameScreenImg.getGraphics();
	}
	short gameScreenWidth = 240;
	short gameScreenHeight = 320;
	/**
	 * Replaces the logical 240x320 size with the reported size and repaints at once.
	 */
	public void sizeChanged(int w, int h) {
	       width = (short)w;              // 修改游戏窗口宽度
	       height = (short)h;            // 修改游戏窗口高度     
	       VKey.screenW = w;
	       VKey.screenH = h;
	       repaint();
	       serviceRepaints();
	       
	}

	/**
	 * Returns the logical width, not the Canvas width; the constructor uses super.getWidth for the
	 * real value.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Alerts and messages are drawn only on frames where threadStep % time == 0; with 1 that is
	 * every frame.
	 */
	byte time = 1;
    /**
     * Frame counter that counts 0 to 126 and wraps.
     */
    short threadStep;
    short width;        // 游戏画面宽度
	short height;       // 游戏画面高度  
    /**
     * All input ends here, whether it comes from keys or from touch points mapped to actions.
     */
    protected void keyPressedEx( int gameAction)
    {
    	// Clearing alertPause here lets FIRE leave STATE_EXTERNAL even while a pausing alert is
    	// still queued.
    	if(state == STATE_EXTERNAL){
    		alertPause = false;
    	}
    	if(!alertPause){
        	if(!Tools.intArrContain(pressedKey, gameAction)){
        		    pressedKey = Tools.addToIntArr(pressedKey, gameAction);
            }
        	if (Config.alowDebug && gameAction==Canvas.KEY_STAR) {
				Config.debug = !Config.debug?true:false;
			}
        	// Uses the same lock as paint, so a handler never runs in the middle of drawing a
        	// frame.
        	synchronized (this) {
        		// An open message box takes input before the current screen's handler, except in
        		// STATE_EXTERNAL.
        		if (showMeg && meg != null && state!=STATE_EXTERNAL) {     //当前正在显示提示信息
        			meg.keyPressed(gameAction);
        		} else if (state == STATE_LOGO) {				// 加载画面
        			if (logo != null) {
        				logo.keyPressed(gameAction);
        			}
        		} else if (state == STATE_MENU) {			    // 菜单画面
        			if (menu != null) {           //当menu对象不为空
        				menu.keyPressed(gameAction);
        			}
        		} else if (state == STATE_PLAY) {	// 游戏界面
        			if (game != null) {
        				game.keyPressed(gameAction);
        		    }
        		}
        		else if(state == SceneCanvas.STATE_SOUND){       //确认是否播放音乐
                    if(gameAction==Canvas.FIRE || gameAction==Key.LEFT_SOFT){
                        // "Yes" sets the volume to half of VKey.maxVolume, for example 10 becomes
                        // 5; "No" sets it to 0. Both release the icon loaded for this screen.
                        Config.musicVolumn = (byte)(VKey.maxVolume/2);
                        Main.self.showMenu();
                        musicIcon=null;
                    }else if(gameAction==Key.RIGHT_SOFT){
                         Config.musicVolumn = 0;
                         Main.self.showMenu();
                         musicIcon=null;
                    }
                }else if(state == STATE_CHECK_PC){
                	// On this screen any action ends the MIDlet.
                	try {
						Main.self.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
                }else if(state == STATE_EXTERNAL){
                	if(gameAction==Canvas.FIRE ){
                		// FIRE restarts the music and returns to the state that was active
                		// before.
                		Main.self.playMusic(Main.musicpath, Main.musicloop, Config.musicVolumn);
                		state = preState;
            			pressedKey = null;
                	}
                }
        	}
    	}
    }

    protected void keyPressed(int keyCode) {
        // Raw key codes become game actions, so released keys match the actions stored in
        // pressedKey.
        int gameAction = Key.getGameKey(keyCode);
        keyPressedEx(gameAction);
    }
    protected void keyReleasedEx( int gameAction) {       
    	if(Tools.intArrContain(pressedKey, gameAction)){
		    pressedKey = Tools.removeNumberFromIntArr(pressedKey, gameAction);           
        }
    }
    protected void keyReleased(int keyCode) {      
    	int gameAction = Key.getGameKey(keyCode);
        keyReleasedEx(gameAction);
    }
    public void pointerPressed(int x, int y){
    	
    	if(state == STATE_PLAY && game != null){
    		// During play, a touch inside the 40x40 box at the top-left corner opens the input
    		// form, and handling continues.
    		if(Tools.checkBoxInter(0, 0, 40, 40, x, y, 0, 0)){
    			goToSetForm();
    		}
    	}
    	VKey.pointerPressed(x, y);
    	if(state == STATE_PLAY && game != null){
    		game.pointerPressed(x, y);
    		// While the game has an smsservice, the touch stops here and is not mapped to a
    		// soft-key command.
    		if(game.smsservice!=null)
    			return;
    	}
		// A result of 0 means the point hit no command area.
		int gameAction = MyTools.checkTouchedCmd(x,y);
		Print.printStr("gameAction=" + gameAction);
		if(gameAction!= 0)
			keyPressedEx(gameAction);
    	
    }
    public void pointerDragged(int x, int y){
    	VKey.pointerDragged(x, y);
    	if(state == STATE_PLAY && game != null){
    		game.pointerDragged(x, y);
    	}
    }
    public void pointerReleased(int x, int y){
    	VKey.pointerReleased(x, y);
    	if(state == STATE_PLAY && game != null){
    		game.pointerReleased(x, y);
    	}
    }
    
    /**
     * Each frame sleeps for whatever is left of delay. For example, a 12 ms paint is followed by a
     * 21 ms sleep, so fps = 1000/33 = 30. A 50 ms paint gets no sleep, so fps = 20. The t3 > t1
     * check avoids division by zero.
     */
    public void run() {    	
    	while(isRun) {
			if (!isPause) {
				t1 = System.currentTimeMillis();
				repaint();
				serviceRepaints();	
	            t2 = System.currentTimeMillis();
	            if(t2-t1<delay)  {
	                try {
	                    Thread.sleep(delay - (t2 - t1));
	                } catch (InterruptedException ie) {}
	            }
				t3 = System.currentTimeMillis();
				if (t3 > t1) {
					fps = 1000 / (t3 - t1); }
	            
			} else {	
	    		// 不执行游戏循环
	    		try {
	    			 // While paused, the loop only checks again every 2 seconds.
	    			 Thread.sleep(2000); 
	    		} catch (InterruptedException ie) {}
			}
    	}
		threadRunning = false;
    }
    public void start() {    	
        isRun = true;
    	if (thread == null && threadRunning == false ) {
    		thread = new Thread(this);    
    		thread.start();
    		threadRunning  = true;
    	} 		
    }
    public void stop() {
    }
    protected void hideNotify() {                       // 当手机挂起的时候
    	Main.self.pauseMusic();
    	isPause = true;
    }
	/**
	 * Clearing pressedKey stops actions held at hide time from staying recorded as held.
	 */
	protected void showNotify() {                     // 当手机恢复的时候
    	Main.self.playMusic();
    	isPause = false;
    	pressedKey = null;
	}
    
    public void showAlert (String text){
    	showAlert(text, false);
  	}
    public void showAlert (String text, boolean pause){
    	// The shorter overloads use the text's pixel width in Tools.myFont as the wrap width.
    	showAlert(text, pause, false, Tools.myFont.stringWidth(text));
    }
    public void showAlert (String text, boolean pause, boolean noRemoveAlertBytime){
    	showAlert(text, pause, noRemoveAlertBytime, Tools.myFont.stringWidth(text));
    }
    public void showAlert (String text, boolean pause, boolean noRemoveAlertBytime, int clipw){
    	showAlert(text, pause, noRemoveAlertBytime, clipw, false);
    }
    /**
     * Adds an alert to the queue. When noContinueAdd is true and an alert is already showing, the
     * text is dropped. The pause and no-timeout flags apply to the whole queue, and the timer
     * starts only when the queue goes from hidden to visible.
     */
    public void showAlert (String text, boolean pause, boolean noRemoveAlertBytime, int clipw, boolean noContinueAdd){
    	if(!noContinueAdd || !showAlert){
    		alertPause = pause;
        	alertStr = Tools.addToStrArr(alertStr, text);
        	clipW = Tools.addToShortArr(clipW, clipw);
        	noClearAlertBytime = noRemoveAlertBytime;
        	if(!showAlert){
        		showAlert = true;
        		alertTime = System.currentTimeMillis();
        	}
    	}
    }
    /**
     * With an animation, the text is drawn only on the last frame of the current action. Without
     * one, the first frame of each alert only wraps the text, and the boxed text appears from the
     * next frame on.
     */
    private void drawAlert(Graphics g){
		 if(showAlert){
            	if(alertAni!=null){
            		alertAni.setPosition(self.getWidth()/2, self.getHeight()/2);
                	alertAni.paint(g);
                	alertAni.nextFrame(false);
                	if(alertAni.getFrame()==alertAni.getFrameLength(alertAni.getActID())-1){
                		g.setColor(0x142867);
                		if(alertStr!=null && alertStr[0]!=null)
                			g.drawString(alertStr[0], self.getWidth()/2, self.getHeight()/2+Tools.FONT_ROW_SPACE/2, Graphics.BOTTOM|Graphics.HCENTER);
                	}
            	}else{
            		if(alertStr!=null && clipW!=null && alertStr[0]!=null){
            			if(showAlertArr == null){
            				if(clipW!=null)
            					showAlertArr = Tools.splitStr(alertStr[0],"#", clipW[0]);
            			}else{
            				if(clipW!=null){
            					int off = 18;
            					// The box is 18 px larger than the text in each direction and
            					// centred. For example, clipW 150 with two rows of 20 px gives
            					// 168x58 at (36,131) on a 240x320 screen.
            					int bgW = clipW[0]+off;
            					int bgH = showAlertArr.length*Tools.FONT_ROW_SPACE+off;
            					int bgX = (self.width-bgW)/2;
            					int bgY = (self.height-bgH)/2;
            					SystemPan.drawMessageBg(g, bgX, bgY, bgW, bgH);
            					g.setColor(0x351201);
            					for(int i=0;i<showAlertArr.length;i++){
            	    				g.drawString(showAlertArr[i], self.getWidth()/2, bgY+9+i*Tools.FONT_ROW_SPACE, Graphics.TOP|Graphics.HCENTER);
            	    			}
            				}
            			}
            		}
            	}
            	// After 500 ms the head alert is removed. If another one follows, its timer and
            	// animation restart; once the queue is empty, alertPause and showAlert are
            	// cleared.
            	if(!noClearAlertBytime){
            		if(System.currentTimeMillis()-alertTime>500){
            			alertStr = Tools.removeOneFromStrArr(alertStr, 0);
            			clipW =  Tools.removeOneFromShortArr(clipW, 0);
            			showAlertArr = null;
            			if(alertStr!=null){
            				alertTime = System.currentTimeMillis();
            				if(alertAni!=null)
            					alertAni.setFrame(0);
            			}else{
            				alertPause = false;
                			showAlert = false;
            			}
                	}
            	}
            }
    }
    /**
     * Drops every queued alert and the animation, and releases the input lock.
     */
    public void clearAlert(){
    	alertPause = false;
		showAlert = false;
		noClearAlertBytime = false;
		alertStr = null;
		alertAni = null;
		clipW = null;
		showAlertArr = null;
    }
 
    Image gameScreenImg;
    Graphics g;
	/**
	 * All screens draw into the buffer g; trueG is used only by VKey.drawVKpad at the end. The
	 * whole frame holds the same lock as keyPressedEx.
	 */
	protected void paint(Graphics trueG) {
		synchronized (this) {
			g.setFont(Tools.myFont);					 			
				if (state == STATE_LOGO) {				// 加载画面
					if (logo != null) {
						logo.paint(g);
					}						
				} else if (state == STATE_MENU) {			    // 菜单画面
					// The menu screen clears the soft-key touch areas each frame, so the ones set
					// by the sound screen do not carry over.
					MyTools.touchAreaOfLeftSoft = null;
	                MyTools.touchAreaOfRightSoft = null;
					
					if (menu != null) {           //当menu对象不为空
						menu.run(g);
					}
				} else if (state == STATE_PLAY) {		 	/**游戏执行**/								
					if (game != null) {
						try {
							game.run(g);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}					
				}
				else if(state == STATE_NONE){
					g.setColor(0);
	                g.fillRect(0, 0, self.getWidth(), self.getHeight());
				}
				else if(state == STATE_SOUND){       //确认是否播放音乐
                        g.setColor(0);
                        g.fillRect(0, 0, self.getWidth(), self.getHeight());
                        // The icon is loaded on the first frame and drawn from the next.
                        if(musicIcon == null){
	                	   musicIcon = Pool.getImageFromPool("/sys/musicIcon.png", 0);
	                    }else{
	                        	g.drawImage(musicIcon, self.getWidth()/2, self.getHeight()/2-Tools.FONT_ROW_SPACE-3, Graphics.HCENTER|Graphics.BOTTOM);
	                    }
	                    Tools.drawFontWithShadow(g, "是否开启音乐？", self.getWidth()/2, self.getHeight()/2, 0xffff00, 0x000000, Graphics.BOTTOM|Graphics.HCENTER);
	                    g.setColor(0xffff00);
	                    g.drawString("否", self.getWidth()-1, self.getHeight()-1, Graphics.BOTTOM|Graphics.RIGHT);
	                    g.drawString("是", 1, self.getHeight()-1, Graphics.BOTTOM|Graphics.LEFT);
	                    // Touch areas for the two soft labels, padded by 20 px. Both use the width
	                    // of "是" as the label width.
	                    MyTools.touchAreaOfLeftSoft = new short[]{1, (short)(self.getHeight()-1-Tools.FONT_ROW_SPACE-20), (short)(Tools.myFont.stringWidth("是")+20), (short)(Tools.FONT_ROW_SPACE+20)};
	                    MyTools.touchAreaOfRightSoft = new short[]{(short)(self.getWidth()-1-Tools.myFont.stringWidth("是")-20), (short)(self.getHeight()-1-Tools.FONT_ROW_SPACE-20), (short)(Tools.myFont.stringWidth("是")+20), (short)(Tools.FONT_ROW_SPACE+20)};

				}
				else if(state == STATE_CHECK_PC){
					g.setColor(0);
	                g.fillRect(0, 0, self.getWidth(), self.getHeight());
	                g.setColor(0xff0000);
	                g.drawString("支持正版!", self.getWidth()/2, self.getHeight()/2-Tools.FONT_ROW_SPACE, Graphics.BOTTOM|Graphics.HCENTER);
	                g.drawString("请在手机上", self.getWidth()/2, self.getHeight()/2, Graphics.BOTTOM|Graphics.HCENTER);
	                g.drawString("进行游戏", self.getWidth()/2, self.getHeight()/2+Tools.FONT_ROW_SPACE, Graphics.BOTTOM|Graphics.HCENTER);
				}
				else if(state == SceneCanvas.STATE_EXTERNAL){
					g.setColor(0);
	                g.fillRect(0, 0, self.getWidth(), self.getHeight());
	                g.setColor(0xffffff);
	                g.drawString("按5键/确定键继续", self.getWidth()>>1, self.getHeight()>>1, Graphics.BOTTOM|Graphics.HCENTER);

				}
				else if(state == STATE_specialNote){
					g.setColor(0);
	                g.fillRect(0, 0, self.getWidth(), self.getHeight());
	                g.setColor(0xffffff);
	                g.drawString("该游戏只能竖屏",self.getWidth()>>1, self.getHeight()>>1, Graphics.BOTTOM|Graphics.HCENTER);
	                // After 1800 ms, counted from specialNoteStartTime, the sound-choice screen is
	                // shown.
	                if(System.currentTimeMillis()-specialNoteStartTime>1800)
	                	Main.self.showSoundSet();
				}else if(state == STATE_StarShow){
					g.setColor(0);
	                g.fillRect(0, 0, self.getWidth(), self.getHeight());
	                // The images load on the first frame. After that, the name and the icon are
	                // stacked with an 8 px gap and centred vertically as one block.
	                if(gameName == null){
	                	   mIcon = Pool.getImageFromPool("/bin/logo2.png", 0);
	                	   gameName = Pool.getImageFromPool("/bin/namelogo.png", 0);
	                    }else{
	                    	int nameY = (self.getHeight()-(gameName.getHeight()+8+mIcon.getHeight()))/2;
	                    	g.drawImage(gameName,self.getWidth()/2,nameY,Graphics.HCENTER|Graphics.TOP);
	                    	g.drawImage(mIcon,self.getWidth()/2,gameName.getHeight()+nameY+8,Graphics.HCENTER|Graphics.TOP);
	                      }
	                // After 1800 ms the logo is shown and both images are released, so they are
	                // loaded again if this state returns.
	                if(System.currentTimeMillis()-starShowStartTime>1800){
	                	Main.self.showLogo();
	                	gameName =null;
	                	mIcon =null;
	                }
				}
				if(state!=SceneCanvas.STATE_EXTERNAL){
                	if(threadStep%time == 0){
                		paintMeg(g);// 输出提示语 	
                    	if(alertStr!=null && showAlert)
                    		drawAlert(g);
                	}
                		
                }
				
				// Resets the clip, since a screen's drawing may have narrowed it, before the debug
				// text and the buffer copy.
				g.setClip(0, 0, self.getWidth(), self.getHeight());  
				if(Config.debug){
					
					MyTools.drawTouchArea(g);
					g.setColor(0xff0000);
					// Free and total memory in KB, since >>10 divides by 1024.
					g.drawString("内存:"+(Runtime.getRuntime().freeMemory()>>10)+"/"+(Runtime.getRuntime().totalMemory()>>10), 2, self.getHeight()-2, Graphics.BOTTOM|Graphics.LEFT);
					g.drawString("FPS:"+fps, 2, self.getHeight()-Tools.FONT_ROW_SPACE-2, Graphics.BOTTOM|Graphics.LEFT);
				}
				VKey.drawVKpad(trueG,gameScreenImg);	
				threadStep ++;
				if(threadStep>=127){
					threadStep = 0;				
				}
				// shock switches between 0 and 3 whenever threadStep is a multiple of 4.
				if(threadStep%4==0){
					if(shock == 0)
						shock = 3;
					else shock = 0;
				}
					
					
		}
	}
	
	Alert noteAlert;
	/**
	 * A null or empty note is ignored. Otherwise the box is centred, 40 px narrower than the
	 * screen and four rows plus 10 px tall; for example, with 20 px rows on 240x320 it is placed
	 * at (20,115) with size 200x90. Screens 128 px wide or narrower use 5 px margins.
	 */
	public void showMeg(String note, byte showType,int operateType) {
		if(note!=null && !("".equals(note))){
			showMeg = true;
	    	if(meg == null)
	    		meg = new Message();             // 创建提示语值
	    	int x = 20;
	    	int w = width-40;
	    	int h = Tools.FONT_ROW_SPACE*4+10;
	    	int y = (height - h) / 2;
	    	if(width<=128){
	    		x = 5;
	    		w = width-10;
	    	}
			meg.setPosotion(x, y);					    // 设置提示语输出坐标及尺寸
			meg.setSize(w, h);
			meg.showMessage(note, showType);       			    // 设置提示语时的字符
			meg.operateType = (byte)operateType;
		}
	}    
	byte shock;
	private void paintMeg(Graphics g) {
		if (showMeg && meg != null) {
			meg.paint(g);
		}	
	}

    // 返回 [i, j) 区间内的随机整数
    public static int getRandomNumber(int i, int j) {
        // j must be greater than i; for (3,7) the result is abs % 4 + 3, which lies in 3..6. When
        // j == i, the % throws ArithmeticException.
        return Math.abs(ran.nextInt()) % (j - i) + i;
    }	

    //************************以下为输入弹窗程序*************************************//
	Form textForm;
	TextField text;
    /**
     * The form is built once and reused, so text typed earlier is still there when it opens again.
     */
    public void goToSetForm(){
    	if(textForm==null){
    		textForm = new Form("秘籍");
    		text = new TextField("", "", 15, TextField.ANY);
    		textForm.append(text);
    		textForm.addCommand(new Command("返回", Command.BACK, 1));
    		textForm.addCommand(new Command("确定", Command.OK, 1));
    		textForm.setCommandListener(this);
    	}
    	Main.disp.setCurrent(textForm);
    }
    
	/**
	 * Commands are matched by their label text. Pressing OK with empty text does nothing and the
	 * form stays open. A non-matching entry shows a 1.5 second alert, after which the display
	 * returns to the form. The matching entry returns to the canvas and, if a game exists, changes
	 * its scene and records a finished event.
	 */
	public void commandAction(Command c, Displayable d) {
		String cmd = c.getLabel();
		if(cmd.equals("确定")){
			if(text.getString() != null && !text.getString().equals(""))
				if(text.getString().equals("moonic")){
					Main.disp.setCurrent(self);
					if(self.game != null){
						self.game.changeScene((short)19, (byte)1);
						GameData.addFinishedEvent(1972);
					}
				}		
				else{
					noteAlert = new Alert("提示", null, null, AlertType.INFO);
					noteAlert.setString("秘籍错误");
					noteAlert.setTimeout(1500);
					Main.disp.setCurrent(noteAlert);
				}
		}else if(cmd.equals("返回")){
			Main.disp.setCurrent(self);
		}
	}
	private Image musicIcon;

	private Image mIcon;
	private Image gameName;
	/**
	 * paint compares these start times with the current time to end the two 1800 ms notice
	 * screens.
	 */
	long starShowStartTime;
	long specialNoteStartTime;
}
