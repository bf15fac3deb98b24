/*
 * Places one scene object that is either a static image or an animation, each with a list of
 * rectangles, and can draw it, outline those rectangles, advance its frames and return the
 * rectangles at a world position. The constructor sets type, and every method switches on it. An
 * animated building can also draw mirror reflections of the team's sprites, clipped to its mirror
 * rectangles. getBlock translates stored rectangles to a position, and paint uses it to find those
 * mirror areas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 放置到场景中的建筑，可以自己实现paint,paintBlock,nextFrame等接口
 */

public final class Building {
    private Image img;
	/**
	 * Bounds as {left offset, top offset, width, height} from the anchor point; left null when the
	 * image or animation is null.
	 */
	public short[] size;
    public Animate ani;

    /**
     * Flat list of rectangles, four shorts each (x, y, width, height), relative to the anchor;
     * loops step by four.
     */
    private short block[];
    public String filename;

    public byte type;
    public static final byte TYPE_IMG = 0;
    public static final byte TYPE_ANI = 1;
    
    Image alphaImg;
    
    short[] aniBlock;
    boolean haveGetAniBlock;
    public short[] getSize() {
		return size;
	}
    public Building(Image img, short[] block) {
    	type=TYPE_IMG;
        this.img = img;
        this.block = block;
        if (this.img != null) {
            // Anchor sits at bottom centre, matching paint's HCENTER|BOTTOM: a 40x30 image gives
            // {-20, -30, 40, 30}.
            size = new short[] { (short)(-this.img.getWidth()/2), (short)(-this.img.getHeight()),
                    (short)this.img.getWidth(), (short)this.img.getHeight() };
        }
    }
    
    public Building(Animate ani, short[] block) {
        type=TYPE_ANI;
        this.ani = ani;
        if (this.ani != null) {
        	size = ani.av.getMaxSize();
        }
        this.block=block;
    }

    public void paint(Graphics g, int x, int y) {
        switch (type) {
        case TYPE_IMG:
            if (img != null) {
                g.drawImage(img, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
            break;
        case TYPE_ANI:
            if (ani != null) {
                ani.xPosition = (short)x;
                ani.yPosition = (short)y;
                ani.paint(g);

			    // Reflections are drawn only when a team exists, the mirror options are on and the
			    // first team member is not in the sky.
			    if(SpriteLayer.self.teamRoles!=null && Config.cutAvImg==0 && Config.useGlassMirror && !SpriteLayer.self.teamRoles[0].inSky){
					// Mirror rectangles in screen coordinates, since getBlock adds x and y to each
					// stored offset.
					short []arr=getBlock(x,y,SpriteLayer.mirrorBlockType);
					if(arr!=null){
						MyLayer sortSp[]=null;
						if(SpriteLayer.self.teamRoles.length>1){
							// Sorting a copy keeps the order of teamRoles itself unchanged.
							sortSp=new MyLayer[SpriteLayer.self.teamRoles.length];
							for(int i=0;i<SpriteLayer.self.teamRoles.length;i++)sortSp[i]=SpriteLayer.self.teamRoles[i];
							SpriteLayer.self.sortSprite(sortSp,1);
						}else{
							sortSp=SpriteLayer.self.teamRoles;
						}
						for(int i=0;i<sortSp.length;i++){
							MyLayer sp=sortSp[i];
			                if (sp.visible) {
								// 镜中倒影使用的动作
								int actID = SpriteLayer.getMirrorAct(sp.ani.getActID());
								int xx=sp.xPosition;
								// Reflects about the building's base line: a sprite at yPosition
								// 90 with y = 100 is drawn at 110.
								int yy=y*2-sp.yPosition;
								
								int ww=sp.ani.getMaxSize()[2];
								int hh=sp.ani.getMaxSize()[3];
								int lx=sp.ani.getMaxSize()[0];
								int ly=sp.ani.getMaxSize()[1];
								
								// Stopping at length-3 visits only complete groups of four.
								for(int j=0;j<arr.length-3;j+=4){
									// Draws only where the sprite's largest frame box, placed at
									// the reflected point, overlaps a mirror rectangle.
									if(Tools.checkBoxInter(arr[j],arr[j+1],arr[j+2],arr[j+3],xx+lx,yy+ly,ww,hh)){
										// The current clip is saved so it can be restored after
										// clipping to the mirror area.
										int clipx = g.getClipX();
										int clipy = g.getClipY();
										int clipw = g.getClipWidth();
										int cliph = g.getClipHeight();
										g.setClip(arr[j],arr[j+1],arr[j+2],arr[j+3]);
										
										if(Config.useAlphaMirror){
											if(sp.ani.av.imgInMirror==null){
												// Mirror images are built on first use and then
												// reused.
												sp.ani.av.createAlphaPics(80, 2);
											}
											sp.ani.av.useWhichImg=2;
										}
										int frame=sp.ani.getFrame();		
										// The mirror action can have fewer frames than the current
										// one, so the frame is clamped to its last index.
										if (frame > sp.ani.getFrameLength(actID)-1) {
			                            frame = sp.ani.getFrameLength(actID)-1;
			                            }
										sp.ani.av.paint(g, actID, frame, xx, yy,false);
										
										// Reset so later normal painting uses the regular images
										// again.
										sp.ani.av.useWhichImg=0;
										g.setClip(clipx,clipy,clipw,cliph);
									}
								}
			                }
			            }
					}
				}
            }
            break;
        default:
            break;
        }
    }

    public void paintBlock(Graphics g, int x, int y) {
        g.setColor(0xff0000);

        switch (type) {
        case TYPE_IMG:

            for (int i = 0; block != null && i < block.length; i += 4) {
                g.drawRect(x + block[i], y + block[i + 1], block[i + 2], block[i + 3]);
            }
            break;
        case TYPE_ANI:
            // Stored rectangles take priority; the animation outlines its own only when there are
            // none.
            if (block != null) {
                for (int i = 0; block != null && i < block.length; i += 4) {
                    g.drawRect(x + block[i], y + block[i + 1], block[i + 2], block[i + 3]);
                }
            } else if (ani != null) {
            	ani.xPosition = (short)x;
            	ani.yPosition = (short)y;
                ani.paintBlock(g);
            }
            break;
        default:
            break;
        }
    }

    // case animation. animate it
    public void nextFrame(boolean loop) {
        // Image buildings have no frames, so this does nothing for them.
        if (type != TYPE_ANI || ani == null) {
            return;
        }
        ani.nextFrame(loop);
    }

    public void setFrame(int frame) {
        if (type != TYPE_ANI || ani == null) {
            return;
        }
        ani.setFrame(frame);
    }

    // logic block
    public short[] getBlock(int posx, int posy, int block_type) {
    	// Returns a new array whose x and y entries are shifted by the position while widths and
    	// heights stay the same; returns null when no rectangles apply.
    	short[] returnBlock=null;
        switch (type) {
        case TYPE_IMG:
        	if(img!=null && block!=null){
        		// Copies so the stored relative rectangles stay unchanged: {-10, -20, 20, 20} at
        		// (100, 200) becomes {90, 180, 20, 20}.
        		returnBlock = new short[block.length];
        		System.arraycopy(block,0,returnBlock,0,block.length);
        		for(int i=0;i<returnBlock.length;i+=4){
        			returnBlock[i]+=posx;
        			returnBlock[i+1]+=posy;
        		}
        	}
        	break;
        case TYPE_ANI:
            break;
        default:
            return returnBlock;
        }
        
		// Block types 0 and 1 use the stored rectangles; other types fall through to the
		// animation's data.
		if (block != null && (block_type==1 ||
				block_type==0)) {
			returnBlock = new short[block.length];
			System.arraycopy(block,0,returnBlock,0,block.length);
			for(int i=0;i<returnBlock.length;i+=4){
				returnBlock[i]+=posx;
				returnBlock[i+1]+=posy;
			}
			return returnBlock;
        }else if (ani != null) {
                // Rectangles from the animation's frame data at this position.
                returnBlock = ani.av.getRectBox(0, 0, posx, posy, block_type);
        }
        return returnBlock;
    }

    public void playAnimate() {
        // Unlike nextFrame, this always loops.
        if (type != TYPE_ANI || ani == null) return;
        ani.nextFrame(true);
    }


}
