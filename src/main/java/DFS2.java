/*
 * Finds a route for a sprite box between two points by best-first search over nodes spaced one
 * step apart, and returns the waypoints as rows of shorts. exe creates a fresh instance and calls
 * getPath. getPath validates the inputs, then repeatedly takes the lowest-f node from the open
 * array, expands its neighbours through searchNode and moves it to the closed array, until a
 * node's square covers the destination. Obstacle tests centre a sprite-sized box on each point and
 * check it against the flat blocks array in groups of four. Static timers collect costs for
 * drawDebug.
 */
import javax.microedition.lcdui.Graphics;

public class DFS2
{
	private Node startNode;
	private Node endNode;
	/**
	 * Open and closed lists are plain arrays, grown and shrunk by copying; they start null for
	 * each instance and are matched by coordinates, not by identity.
	 */
	private Node[] openNodeArr;
	private Node[] closeNodeArr;
	private short nodeSize;

	private DFS2() {}

	/**
	 * Returns null when any check fails or when no node can be chosen. Otherwise it returns one
	 * row per waypoint, from the first step after the start through to the destination itself.
	 */
	private short[][] getPath( int srcX, int srcY, int dstX, int dstY, int nodeSize, short[] spriteBlock, short[] blocks, short[] searchArea, boolean iscross )
	{
		short[][] roads = null;
		if( spriteBlock == null )
		{
			System.out.println( "精灵碰撞框为空，无法寻路！" );
		}
		else if( searchArea == null )
		{
			System.out.println( "搜索范围为空，无法寻路！" );
		}
		else if( srcX <= searchArea[0] || srcY <= searchArea[1] ||
				srcX >= searchArea[0] + searchArea[2] || srcY >= searchArea[1] + searchArea[3] )
		{
			// Bounds are strict, so a point lying exactly on the search area's edge is rejected as
			// outside; the destination test below works the same way.
			System.out.println( "精灵在搜索范围之外，无法寻路！" );
		}
		else if( dstX <= searchArea[0] || dstY <= searchArea[1] ||
				dstX >= searchArea[0] + searchArea[2] || dstY >= searchArea[1] + searchArea[3] )
		{
			System.out.println( "终点在搜索范围之外，无法寻路！" );
		}
		else if( checkBlocks( getBlockBySpriteBlock( srcX, srcY, spriteBlock ), blocks ) )
		{
			System.out.println( "始节点不可用，无法寻路" );
		}
		else if( checkBlocks( getBlockBySpriteBlock( dstX, dstY, spriteBlock ), blocks ) )
		{
			System.out.println( "终节点不可用，无法寻路" );
		}
		else if( srcX == dstX && srcY == dstY )
		{
			System.out.println( "起点与终点相同，不需要寻路" );
		}
		else
		{
			// The timers are static, so they are reset for each search and afterwards hold only
			// this search's totals.
			time1 = 0;
			time2 = 0;
			// Example: a step of 0 with a 16x24 sprite box gives a step of 24.
			if( nodeSize > 0 )
				this.nodeSize = ( short )nodeSize;
			else
				this.nodeSize = ( short )Math.max( spriteBlock[2] , spriteBlock[3] );
			startNode = new Node( srcX, srcY );
			endNode   = new Node( dstX, dstY );
			Node bestNode;
			// The start node gets a g of 1 and an h equal to its Manhattan distance to the
			// destination.
			startNode.setFatherAndConsume( null, dstX, dstY );
			openNodeArr = addNodeToArr( openNodeArr, startNode );

			boolean run = true;
			while( run )
			{
				bestNode = getBestNode();
				if( bestNode == null )
				{
					System.out.println( "无法到达" );
					break;
				}
				if( Tools.checkBoxInter( dstX, dstY, 1, 1, bestNode.x - this.nodeSize / 2, bestNode.y - this.nodeSize / 2, this.nodeSize, this.nodeSize ) )
				{
					// Walks father links back from the reaching node and collects the destination
					// first; the start node, whose father is null, is left out. Example: S, A,
					// then B reaching gives [end, B, A], which is written out reversed as A, B,
					// end.
					Node[] tempArr = null;
					tempArr = addNodeToArr( tempArr, endNode );
					while( bestNode.father != null )
					{
						tempArr = addNodeToArr( tempArr, bestNode );
						bestNode = bestNode.father;
					}
					// 每个路径点：x, y, 节点宽高, 精灵碰撞框宽高
					roads = new short[tempArr.length][6];
					for( int i = 0; i < tempArr.length; i++ )
					{
						roads[i][0] = tempArr[ tempArr.length - i - 1 ].x;
						roads[i][1] = tempArr[ tempArr.length - i - 1 ].y;
						roads[i][2] = this.nodeSize;
						roads[i][3] = this.nodeSize;
						roads[i][4] = spriteBlock[2];
						roads[i][5] = spriteBlock[3];
					}
					System.out.println( "找到路径" );
					run = false;
				}
				else
				{
					long t1 = System.currentTimeMillis();
					// Up, down, left and right come first; the four diagonals are added only when
					// iscross is set.
					searchNode( bestNode, bestNode.x, bestNode.y - this.nodeSize, spriteBlock, blocks, searchArea );
					searchNode( bestNode, bestNode.x, bestNode.y + this.nodeSize, spriteBlock, blocks, searchArea );
					searchNode( bestNode, bestNode.x - this.nodeSize, bestNode.y, spriteBlock, blocks, searchArea );
					searchNode( bestNode, bestNode.x + this.nodeSize, bestNode.y, spriteBlock, blocks, searchArea );
					if( iscross )
					{
						searchNode( bestNode, bestNode.x - this.nodeSize, bestNode.y - this.nodeSize, spriteBlock, blocks, searchArea );
						searchNode( bestNode, bestNode.x + this.nodeSize, bestNode.y - this.nodeSize, spriteBlock, blocks, searchArea );
						searchNode( bestNode, bestNode.x - this.nodeSize, bestNode.y + this.nodeSize, spriteBlock, blocks, searchArea );
						searchNode( bestNode, bestNode.x + this.nodeSize, bestNode.y + this.nodeSize, spriteBlock, blocks, searchArea );
					}
					long t2 = System.currentTimeMillis();
					// The node is closed only after its neighbours are filed; removal from open
					// matches the first entry with the same coordinates.
					closeNodeArr = addNodeToArr( closeNodeArr, bestNode );
					openNodeArr  = removeNodeFromArr( openNodeArr, bestNode );
					long t3 = System.currentTimeMillis();
					time1 += t2 - t1;
					time2 += t3 - t2;
				}
			}
		}
		return roads;
	}

	// 在OPEN表中找到估价函数值最小的节点
	private Node getBestNode()
	{
		Node bestNode = null;
		// Strict less-than keeps the earliest of nodes with equal f. A node whose f is 9999 or
		// more is never chosen, so if only such nodes remain the result is null and getPath
		// reports no route.
		short bestF = 9999;
		for( int i = 0; openNodeArr != null && i < openNodeArr.length; i++ )
		{
			Node node = openNodeArr[i];
			if( node.f < bestF )
			{
				bestF    = node.f;
				bestNode = node;
			}
		}
		return bestNode;
	}

	/**
	 * Each coordinate is filed at most once: if it is already open or closed the call returns. A
	 * node therefore keeps the father it was first found from, and its g is never lowered. Points
	 * outside the area or colliding still go to closed, so they are not tried again.
	 */
	private void searchNode( Node father, int x, int y, short[] spriteBlock, short[] blocks, short[] searchArea )
	{
		for( int i = 0; openNodeArr != null && i < openNodeArr.length; i++ )
			if( openNodeArr[i].x == x && openNodeArr[i].y == y ) return;
		for( int i = 0; closeNodeArr != null && i < closeNodeArr.length; i++ )
			if( closeNodeArr[i].x == x && closeNodeArr[i].y == y ) return;
		Node node    = new Node( x, y );
		node.setFatherAndConsume( father, endNode.x, endNode.y );
		// 在搜索范围内且无碰撞的节点加入OPEN表，否则加入CLOSE表
		if( checkPointBlocks( x, y, searchArea ) && !checkBlocks( getBlockBySpriteBlock( x, y, spriteBlock ), blocks ) )
			openNodeArr = addNodeToArr( openNodeArr, node );
		else
			closeNodeArr = addNodeToArr( closeNodeArr, node );
	}

	/**
	 * Centres a box of the sprite's width and height on the point and ignores the sprite's own
	 * offset; e.g. point (50, 60) with a 16x24 box gives {42, 48, 16, 24}.
	 */
	private short[] getBlockBySpriteBlock( int currentNodeX, int currentNodeY, short[] spriteBlock )
	{
		return new short[]{ ( short )( currentNodeX - spriteBlock[2] / 2 ), ( short )( currentNodeY - spriteBlock[3] / 2 ), spriteBlock[2], spriteBlock[3] };
	}

	/**
	 * Returns a new array one longer with the node appended, and a null array yields a
	 * single-element array; each add copies the whole array.
	 */
	private Node[] addNodeToArr( Node[] arr, Node node )
	{
		Node[] nodeArr = null;
		if( arr == null )
		{
			nodeArr = new Node[1];
			nodeArr[0] = node;
		}
		else
		{
			nodeArr = new Node[arr.length + 1];
			System.arraycopy( arr, 0, nodeArr, 0, arr.length );
			nodeArr[ nodeArr.length - 1 ] = node;
		}
		return nodeArr;
	}

	/**
	 * 该函数会遍历查找 到参数对应点的点 并将其清除
	 **/
	private Node[] removeNodeFromArr( Node[] arr, Node node )
	{
		// A single-element array is taken to hold the node, and null is returned.
		if( arr == null || arr.length == 1 ) return null;
		Node[] nodeArr  = null;
		short index = -1;
		for( short i = 0; i < arr.length; i++ )
		{
			if( arr[i].x == node.x && arr[i].y == node.y )
			{
				index = i;
				break;
			}
		}
		if( index >= 0 )
		{
			// Shifting is done in place on the passed array before the shorter copy is made; with
			// no match, the same array is returned unchanged.
			for( int i = index; i < arr.length - 1; i++ )
			{
				arr[i] = arr[i + 1];
			}
			nodeArr = new Node[arr.length - 1];
			System.arraycopy( arr, 0, nodeArr, 0, arr.length - 1 );
		}
		else
			nodeArr = arr;
		return nodeArr;
	}

	// ********************** 以下为使用部分 ********************** //

	// srcX, srcY: 起点坐标
	// dstX, dstY: 终点坐标
	// nodeSize决定寻路的粒度，该值越小，寻路的精度越高，但寻路点过多会消耗较多的时间；不大于0时取精灵碰撞框宽高的较大值
	// spriteBlock无偏移，该碰撞框相对于精灵自身的坐标
	// blocks地图碰撞框集合
	// searchArea寻路范围
	// iscross是否同时搜索斜向
	public static short[][] exe( int srcX, int srcY, int dstX, int dstY, int nodeSize, short[] spriteBlock, short[] blocks, short[] searchArea, boolean iscross )
	{
		// Each call uses a new instance, so open and closed arrays never carry over between
		// searches.
		return new DFS2().getPath( srcX, srcY, dstX, dstY, nodeSize, spriteBlock, blocks, searchArea, iscross );
	}

	public static short[][] exe( int srcX, int srcY, int dstX, int dstY, short[] spriteBlock, short[] blocks, short[] searchArea, boolean iscross )
	{
		// Passes a step of 0, so getPath uses the larger side of the sprite box.
		return new DFS2().getPath( srcX, srcY, dstX, dstY, 0, spriteBlock, blocks, searchArea, iscross );
	}

	/**
	 * A search node: its grid position, cost so far g, estimate h, total f, and the node it was
	 * reached from.
	 */
	class Node
	{
		private short x;
		private short y;
		private short g;
		private short h;
		private short f;
		private Node father;
		// g()是参数的定值，人为定制
		private static final byte spendG = 1;
		private static final byte spendH = 1;

		public Node( int x, int y )
		{
			this.x = ( short )x;
			this.y = ( short )y;
		}

		/**
		 * g grows by one per step whatever the step size, while h is the Manhattan distance in
		 * pixels, so h dominates f. Example: a father with g 2, node (100, 100) and target (140,
		 * 130) give g 3, h 70 and f 73. Results are cast to short.
		 */
		public void setFatherAndConsume( Node father, int targetX, int targetY )
		{
			this.father = father;
			int g  = this.father!=null ? this.father.g :0;
			g += spendG;
			this.g = ( short )g;
			this.h = ( short )( ( Math.abs( this.x - targetX ) + Math.abs( this.y - targetY ) ) * spendH );
			this.f = ( short )( this.g + this.h );
		}
	}

	/**
	 * Wraps the point as a zero-size box {x, y, 0, 0}; getPath uses it to keep neighbours inside
	 * the search area.
	 */
	private static boolean checkPointBlocks( int x, int y, short[] box )
	{
		short[] point = new short[ 4 ];
		point[0] = ( short )x;
		point[1] = ( short )y;
		return checkBlocks( point, box );
	}

	/**
	 * check whether two blocks are intersected.
	 * @param box1
	 * @param box2
	 * @return is intersected
	 */
	private static boolean checkBlocks( short[] box1, short[] box2 )
	{
		boolean result = false;
		if( box1 == null || box2 == null ) return result;
		// Both arrays are read as x, y, width, height groups, and a trailing group of fewer than
		// four values is ignored. The break leaves only the inner loop, but once the result is
		// true it stays true. A null array gives false.
		for( int i = 0; i < box1.length - 3; i += 4 )
		{
			for( int j = 0; j < box2.length - 3; j += 4 )
			{
				if( Tools.checkBoxInter
				( box1[i], box1[i + 1], box1[i + 2], box1[i + 3],
				  box2[j], box2[j + 1], box2[j + 2], box2[j + 3] ) )
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Draws the three timers in white, one text row each, from the top-left corner.
	 */
	public static void drawDebug( Graphics g )
	{
		g.setColor( 16777215 );
		g.drawString( time1 + "", 0, 0, Graphics.LEFT | Graphics.TOP );
		g.drawString( time2 + "", 0, Tools.FONT_ROW_SPACE, Graphics.LEFT | Graphics.TOP );
		g.drawString( time3 + "", 0, Tools.FONT_ROW_SPACE * 2, Graphics.LEFT | Graphics.TOP );
	}

	/**
	 * time1 sums the milliseconds spent expanding neighbours and time2 the milliseconds spent
	 * updating the lists, over all iterations of the latest search.
	 */
	private static long time1, time2, time3;
}
