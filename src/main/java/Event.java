/**
 * Plain data holder with no behaviour; all fields are package-private.
 */
public final class Event
{
	short id;
	byte type;
	// area是人物满足触发条件的碰撞范围框
	// tempPosition用于标示事件触发时人物站立处的坐标
	short[] area;
	short[] focus;
	// enable标示事件是否可用
	boolean enable;
	// loop 标示事件是否可以重复执行
	boolean loop;
	// isAuto表示事件是否自动触发
	boolean isAuto;
	// name-事件名
	// chatSprite-事件发起人会话时头像
	// script-该事件的脚本内容
	String name;
	String[][] script;
	MySprite chatSprite;
	short[] tempPosition;
}
