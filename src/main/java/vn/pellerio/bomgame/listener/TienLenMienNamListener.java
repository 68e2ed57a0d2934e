package vn.pellerio.bomgame.listener;

/**
 * What a Tiến Lên table screen is told by TienLenService.
 */
public interface TienLenMienNamListener {

	void onNewTurn(boolean newRound);

	void onRejectTurn(int playerIndex);

	void onActionFight(int level);

	void onPerfectType(String type);
}
