/**
 * Keys and touches of the walking map. Walking itself reads SceneCanvas.pressedKey in Game.input;
 * '1' and '3' (status shortcuts) and the debug keys are handled by Game.keyPressed.
 */
public final class GameController {

	/** Every key in walk mode, and the keys of a chat shown over the system panel. */
	public static void keyPressed(int gameAction) {
		Game game = SceneCanvas.self.game;
		if (game.inChating && game.chatBoard != null) {
			game.chatBoard.keyPressed(gameAction);
			return;
		}
		if (game.gameState != Game.GAME_WALK || game.eventManager == null
				|| game.eventManager.inEventAutoPlay) {
			return;
		}
		if (gameAction == 8) {
			// The NPC in front comes before the box; otherwise the event manager looks for a
			// manual event where the leader stands.
			if (game.inTreasureBoxArea && game.treasureBox != null && !game.inChatArea) {
				game.treasureBox.open();
			} else {
				game.eventManager.confirm = true;
			}
		} else if (gameAction == 55) {
			Config.freeScroll = true;
		} else if (gameAction == 57) {
			fly(game);
		} else if (gameAction == Key.LEFT_SOFT) {
			showStatusBoard(SystemPan.OP_CHOOSEMENU);
		} else if (gameAction == Key.RIGHT_SOFT) {
			// The setup page, which the menu's list does not reach.
			showStatusBoard(SystemPan.OP_SETUP_CHOOSE);
		}
	}

	/** The HUD buttons drawn by Game.drawShopIcon: status, shop (the setup page) and fly. */
	public static void pointPressed(int x, int y) {
		Game game = SceneCanvas.self.game;
		if (game.state != Game.STATE_GAMEING || game.gameState != Game.GAME_WALK
				|| SceneCanvas.self.showMeg || game.inChating || Game.button05 == null
				|| game.fadeeffect != null && game.fadeeffect.inFading()
				|| game.eventManager == null || game.eventManager.inEventAutoPlay) {
			return;
		}
		int w = Game.button05.getWidth() / 4;
		int h = Game.button05.getHeight() / 2;
		if (Tools.checkBoxInter(Game.statueButtonPosX, Game.statueButtonPosY, w, h, x, y, 0, 0)) {
			showStatusBoard(SystemPan.OP_CHOOSEMENU);
		} else if (Game.shopButton != null
				&& Tools.checkBoxInter(Game.shopButtonPosX, Game.shopButtonPosY,
						Game.shopButton.getWidth(), Game.shopButton.getHeight(), x, y, 0, 0)) {
			showStatusBoard(SystemPan.OP_SETUP_CHOOSE);
		} else if (Tools.checkBoxInter(Game.flyButtonPosX, Game.flyButtonPosY, w, h, x, y, 0, 0)) {
			fly(game);
		}
	}

	/**
	 * Takes off or lands once flight was bought; before that it offers the purchase. Game.teamStand
	 * plays the change of form.
	 */
	private static void fly(Game game) {
		if (Game.isChangeFlying || Game.isChangePeopleing) {
			return;
		}
		MySprite lead = GameData.teamRoles[GameData.firstRoleIndex];
		if (SmsPan.buyFlyTimes <= 0) {
			game.externalSms(SmsPan.smsAllType[17][0], "变身仙术“金翅大鹏”：化身大鹏自由翱翔，按9键或点击9标识开启、关闭。", 2,
					Game.GAME_WALK, SmsPan.buyBySms);
		} else if (!Game.inTaroma) {
			if (game.checkStartFly()) {
				lead.startFly(lead.xPosition, lead.yPosition, lead.currentDirect);
			}
		} else if (game.checkEndFly()) {
			Game.isChangePeopleing = true;
		}
	}

	/** Opens the system panel on opState for the team. */
	public static void showStatusBoard(int opState) {
		Game game = SceneCanvas.self.game;
		game.clearRes();
		game.systemPan = new SystemPan();
		SystemPan.roles = GameData.teamRoles;
		SystemPan.roleIndex = 0;
		SystemPan.opState = (byte) opState;
		game.systemPan.init();
		game.gameState = Game.GAME_STATUS;
	}
}
