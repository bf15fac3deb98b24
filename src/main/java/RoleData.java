/**
 * The kept record of one recruited role, in the team or not: its level and growth (statusData and
 * lvUpAddData, laid out as in MySprite) and, for the leader, the position a load puts it back to.
 */
public final class RoleData {
	short id;
	int[] statusData;
	int[] lvUpAddData;
	short xPosition, yPosition;
	byte currentDirect;

	public RoleData(int id) {
		this.id = (short) id;
	}
}
