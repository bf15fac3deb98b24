/*
 * Draws a break-up effect over a MyLayer. The owner's picture is clipped into strips, each drawn
 * shifted left or right by a growing offset, and strips vanish at random. The two-argument
 * constructor picks each strip's direction, paint draws and thins the strips, and move widens the
 * offset until it reaches half the owner's width, which hides the effect. Static helpers grow and
 * shrink effect arrays by copying.
 */
import javax.microedition.lcdui.Graphics;

public final class EcEffect
{
	// Splits the owner's image into horizontal strips that slide
	// left or right and randomly disappear.
	boolean visible;
	private byte splitH = 1;
	private final byte moveSpeed = 4;
	private short offx = 0;
	private short splitNum;
	private byte[] splitDir;//0: left, 1: right
	private boolean[] splitVisible;
	private MyLayer owner;

	public EcEffect()
	{
	}
	
	public EcEffect(MyLayer layer,boolean flag) {
		this.owner = layer;
		if(owner!=null) {
			// With a strip height of 1 there is one strip per pixel row of the owner.
			splitNum=(short)(owner.height/splitH);
			splitDir = new byte[splitNum];
			splitVisible = new boolean[splitNum];
			for(short i=0;i<splitNum;i++){
				splitDir[i]=(byte)MyTools.getRandInt(0, 1);//0~1
				splitVisible[i]=true;
			}
			visible = true;
		}
	}

	// ==============================================================
	public void paint( Graphics g )
	{
		if( visible == false )
			return;

		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipw = g.getClipWidth();
		int cliph = g.getClipHeight();
		if(Config.debug&&owner!=null) {
			g.setColor(0x0000FF);
			g.drawRect(owner.xPosition-owner.width/2, owner.yPosition-owner.height, owner.width, owner.height);
		}
		for(short i=0;owner!=null&&splitVisible!=null&&i<splitNum;i++){
			if(splitVisible[i]){
				int stripY=owner.yPosition-owner.height+i*splitH;
				if(Config.debug) {
					g.setColor(0xFF0000);
					g.drawRect(owner.xPosition-owner.width/2, stripY, owner.width, splitH);
				}
				g.setClip(owner.xPosition-owner.width/2, stripY, owner.width, splitH);
				if(owner.ani!=null){
					if(splitDir[i]==0){
						owner.ani.setPosition(owner.xPosition-offx, owner.yPosition);
						owner.ani.paint(g);
					}else if(splitDir[i]==1){
						owner.ani.setPosition(owner.xPosition+offx, owner.yPosition);
						owner.ani.paint(g);
					}
				}else{
					if(splitDir[i]==0)
						g.drawImage(owner.roleImg, owner.xPosition-offx, owner.yPosition, Graphics.HCENTER|Graphics.BOTTOM);
					else if(splitDir[i]==1)
						g.drawImage(owner.roleImg, owner.xPosition+offx, owner.yPosition, Graphics.HCENTER|Graphics.BOTTOM);
				}
			}
			// After a strip is drawn, getRandInt(0, 100) below 16 hides it, and hidden strips
			// never come back.
			if(splitVisible[i]&&MyTools.getRandInt(0, 100)<16){
				splitVisible[i] = false;
			}
		}
		// Restores the clip saved on entry, so later drawing is not confined to the last strip.
		g.setClip( clipx, clipy, clipw, cliph );
	}

	public void move()
	{
		if( owner != null )
		{
			offx += moveSpeed;
			short clearx=(short)(owner.width/2);
			// Example: an owner width of 40 gives a limit of 20, reached after five moves of 4.
			if(offx>=clearx)visible=false;
		}
	}

	public static EcEffect[] addToEcEffectArr( EcEffect[] ecEffectArr, EcEffect ecEffect )
	{
		EcEffect[] tmp;
		if( ecEffectArr == null )
		{
			tmp = new EcEffect[]{ ecEffect };
		}
		else
		{
			tmp = new EcEffect[ ecEffectArr.length + 1 ];
			System.arraycopy( ecEffectArr, 0, tmp, 0, ecEffectArr.length );
			tmp[ tmp.length - 1 ] = ecEffect;
		}
		return tmp;
	}

	public static EcEffect[] removeOneFromEcEffectArr( EcEffect[] ecEffectArr, int index )
	{
		EcEffect[] tmp;
		if( ecEffectArr == null || ecEffectArr.length == 1 )
			tmp = null;
		else
		{
			// Shifts in place on the passed array, then copies all but the last entry; a null or
			// single-element array returns null whatever the index.
			for( int i = index; i < ecEffectArr.length - 1; i++ )
			{
				ecEffectArr[i] = ecEffectArr[i + 1];
			}
			tmp = new EcEffect[ ecEffectArr.length - 1 ];
			System.arraycopy( ecEffectArr, 0, tmp, 0, ecEffectArr.length - 1 );
		}
		return tmp;
	}
}
