/**
 * Holds enemy definitions loaded once from /bin/enemy.txt into parallel static arrays that share
 * one row index, plus instance fields for a single enemy. Each tab-separated row gives the number,
 * name, body path, ten base stats in columns 3 to 12 addressed by the EN_ constants, then item,
 * equipment and skill lists. getEnNumberIndex loads on demand and maps an enemy number to its row,
 * and clearData drops the tables so the next lookup reloads them.
 */
public final class Enemy
{
	// en_num-enemy number
	// en_name-enemy name
	// en_body_path
	// en_base_data-enemy's base data
	// en_it_arr-items
	// en_it_rnd_arr-item's probability
	// en_eq_arr-equipments which the enemy will drop
	// en_eq_rnd_arr-equipment's probability
	// en_sk_arr-skill
	static short[] enNumArr;
	static String[] enNameArr;
	static String[] enBodyPathArr;
	static int[][] enBaseDataArr;
	static short[][] enItArr;
	static short[][] enItRndArr;
	static short[][] enEqArr;
	static short[][] enEqRndArr;
	static short[][][] enSkArr;
	static String enAtkScript=null;

	static byte enDataLen = 10;
	static final byte EN_HP = 0;
	static final byte EN_HPMAX = 1;
	static final byte EN_MP = 2;
	static final byte EN_MPMAX = 3;
	static final byte EN_ATK = 4;
	static final byte EN_DEF = 5;
	static final byte EN_SPEED = 6;
	static final byte EN_EXP = 7;
	static final byte EN_MONEY = 8;
	static final byte EN_LV = 9;

	int[] enBaseData;
	short[] enIt;
	short[] enItRnd;
	short[] enEq;
	short[] enEqRnd;
	String enBodyPath;
	short[][] enSk;

	public static void readEnemyData()
	{
		if( enNameArr == null )
		{
			String enemyFile = Tools.readUTFFile( "/bin/enemy.txt" );
			// clearData does not reset the attack script, so it is read only on the first load.
			if( enAtkScript==null )
				enAtkScript = Tools.getSubString( enemyFile, "attack:", "attackEnd" );
			String[][] allEnemyData = Tools.getStrLineArrEx2( enemyFile, "enemy:", "end", null, "\t" );
			if( allEnemyData != null )
			{
				int len=allEnemyData.length;
				enBaseDataArr = new int[len][];
				enItArr       = new short[len][];
				enItRndArr    = new short[len][];
				enEqArr       = new short[len][];
				enEqRndArr    = new short[len][];
				enSkArr       = new short[len][][];
				for( short i = 0; i < allEnemyData.length; i++ )
				{
					enNumArr      = Tools.addToShortArr( enNumArr, Tools.str2short( allEnemyData[i][0] ) );
					enNameArr     = Tools.addToStrArr( enNameArr, allEnemyData[i][1] );
					enBodyPathArr = Tools.addToStrArr( enBodyPathArr, allEnemyData[i][2] );
					enBaseDataArr[i] = new int[ enDataLen ];
					for( int r = 0; r < enDataLen; r++ )
						enBaseDataArr[i][r] = Tools.str2int( allEnemyData[i][r + 3] );
					// A value of -1 or 0 means no list, and the row's entry stays null; the
					// matching probabilities in columns 14 and 16 are read only when the list is
					// present.
					if( !allEnemyData[i][13].equals( "-1" ) && !allEnemyData[i][13].equals( "0" ) )
					{
						enItArr[i]    = Tools.splitStrToShortArr( allEnemyData[i][13], "," );
						enItRndArr[i] = Tools.splitStrToShortArr( allEnemyData[i][14], "," );
					}
					if( !allEnemyData[i][15].equals( "-1" ) && !allEnemyData[i][15].equals( "0" ) )
					{
						enEqArr[i]    = Tools.splitStrToShortArr( allEnemyData[i][15], "," );
						enEqRndArr[i] = Tools.splitStrToShortArr( allEnemyData[i][16], "," );
					}
					// Rows shorter than 18 columns have no skill column and keep a null skill
					// entry.
					if( allEnemyData[i].length < 18 )
						continue;
					if( !allEnemyData[i][17].equals( "-1" ) && !allEnemyData[i][17].equals( "0" ) )
					{
						// Skills are split first on | and then on commas, giving one short array
						// per group.
						enSkArr[i] = MyTools.splitStrToShortArr2( allEnemyData[i][17], "|", "," );
					}
				}
			}
		}
	}

	public static short getEnNumberIndex( int enemy )
	{
		readEnemyData();
		short index = -1;
		// Returns -1 for numbers of 0 or below, for unknown numbers, or when no data was loaded;
		// e.g. enemy 5 stored in row 2 returns 2.
		for( short i = 0; enemy > 0 && enNumArr != null && i < enNumArr.length; i++ )
		{
			if( enNumArr[i] == enemy )
			{
				index = i;
				break;
			}
		}
		return index;
	}

	public static void clearData()
	{
		enNumArr      = null;
		enEqRndArr    = null;
		enEqArr       = null;
		enItRndArr    = null;
		enItArr       = null;
		enBodyPathArr = null;
		enNameArr     = null;
		enBaseDataArr = null;
		enSkArr       = null;
	}
}
