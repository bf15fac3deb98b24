import javax.microedition.lcdui.Canvas;

/**
 * The battle's keys: directions move in the menu, the lists and among the targets, confirm (FIRE
 * or the left soft key) chooses, the right soft key goes back. Keys are ignored while the battle
 * loads and while its acts play.
 */
final class BattleController
{
	static void keyPressed(int gameAction)
	{
		Battle battle = SceneCanvas.self.game.battle;
		if (battle == null || !battle.loaded)
			return;
		boolean confirm = gameAction == Canvas.FIRE || gameAction == Key.LEFT_SOFT;
		boolean back = gameAction == Key.RIGHT_SOFT;
		boolean dir = gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
		if (battle.state == Battle.ST_COMMAND)
		{
			if (dir)
			{
				battle.menuPan.itemAction(gameAction, true);
				battle.menuIndex = (byte) battle.menuPan.selectedIndex;
			}
			else if (confirm)
			{
				battle.chooseCommand();
			}
			else if (back)
			{
				battle.prevRole();
			}
		}
		else if (battle.state == Battle.ST_SKILL || battle.state == Battle.ST_ITEM)
		{
			ScrollPan pan = battle.state == Battle.ST_SKILL ? battle.skillPan : battle.itemPan;
			if (dir)
			{
				pan.itemAction(gameAction, true);
			}
			else if (confirm)
			{
				battle.chooseFromList();
			}
			else if (back)
			{
				battle.state = Battle.ST_COMMAND;
			}
		}
		else if (battle.state == Battle.ST_TARGET)
		{
			if (gameAction == Canvas.UP || gameAction == Canvas.LEFT)
			{
				battle.moveTarget(-1);
			}
			else if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT)
			{
				battle.moveTarget(1);
			}
			else if (confirm)
			{
				battle.confirmTarget();
			}
			else if (back)
			{
				battle.cancelTarget();
			}
		}
		else if (battle.state == Battle.ST_RESULT)
		{
			if (confirm)
			{
				battle.resultConfirm();
			}
			else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN)
			{
				battle.resultText.upDownByPage(gameAction);
			}
		}
	}
}
