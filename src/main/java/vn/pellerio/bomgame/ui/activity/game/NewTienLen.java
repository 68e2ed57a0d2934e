/*
 * Runs a four-seat card game table screen on top of BaseGame. onCreate reads the match info and
 * game id from the launching intent, binds the views and click handlers, and onResume joins the
 * match. Server events arrive through the process* callbacks; each one updates the shared
 * mMatchInfo, often by replacing it with the result of a TienLenService or UtilityService parser,
 * then refreshes seats, the hand frame, the table and the buttons. The player's own actions (play,
 * pass, lose-card notice) are built as BusinessMessage requests and sent with sendRequest.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.listener.TienLenMienNamListener;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.CardSelect;
import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.playservice.TienLenService;
import vn.pellerio.bomgame.playservice.UtilityService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.BaseGame;
import vn.pellerio.bomgame.ui.activity.home.Room;
import vn.pellerio.bomgame.ui.view.GroupAttackCardView;
import vn.pellerio.bomgame.ui.view.GroupFrameCardView;
import vn.pellerio.bomgame.ui.view.PerfectCardView;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.ivip.R;

public class NewTienLen extends BaseGame implements TienLenMienNamListener,
		android.view.View.OnClickListener {

	protected TextView btnSortCard;
	protected TextView danh, boLuot;
	protected ImageView chat;
	InputMethodManager imm;

	/**
	 * Seat views; onCreate adds them to playerViews with the local player at index 0, and
	 * mapPlayer turns a uid into an index in that list.
	 */
	private PlayerView playerView1, playerView2, playerView3, playerViewMe;
	private PerfectCardView ivPerfectCardView;
	public static final String tienlenTag = "TIENLEN_TAG";
	private ImageView ivAction;
	/**
	 * Screen width in pixels, captured once in onCreate.
	 */
	int width;

	/**
	 * Seat count passed to setMaxPlayer on resume and to setupIndexPlayer when players join or
	 * leave.
	 */
	public final static int MAX_PLAYER = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, so this stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tienlen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Without extras, mMatchInfo and mGameId keep whatever the base class holds; game_id falls
		// back to -1 when absent.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mMatchInfo = (MatchInfo) extras.getParcelable("match_info");
			defaultMinBet = mMatchInfo.getMinBet();
			mGameId = extras.getInt("game_id", -1);
		}
		mUserInfo = GameSession.getInstance().getCurrentUser();
		// Static parent view used by UtilityService, so it points at whichever table screen ran
		// onCreate most recently.
		UtilityService.parent = (ViewGroup) findViewById(R.id.tienlenparent);
		flMain = (FrameLayout) findViewById(R.id.rlMainAction);
		flMainAttack = (GroupAttackCardView) findViewById(R.id.rlMainAttackCard);
		frameCardView = (GroupFrameCardView) findViewById(R.id.mGroupFrameCardView);
		/**
		 * Status perfect card
		 */
		ivPerfectCardView = (PerfectCardView) findViewById(R.id.ivPerfectVIew);
		findViewById(R.id.btnPlayShop).setOnClickListener(this);

		exit = (ImageView) findViewById(R.id.btnPlayExit);
		ready = (TextView) findViewById(R.id.btnPlayReady);
		danh = (TextView) findViewById(R.id.btnAttackCard);
		boLuot = (TextView) findViewById(R.id.btnNextTurn);
		chat = (ImageView) findViewById(R.id.btnPlayChat);
		btnSortCard = (TextView) findViewById(R.id.btnSortCard);
		titleText = (TextView) findViewById(R.id.tvPlayRoom);
		minBetText = (TextView) findViewById(R.id.tvPlayCoins);
		ivAction = (ImageView) findViewById(R.id.ivAction);

		// init player view
		playerViewMe = (PlayerView) findViewById(R.id.mPlayerMe);
		playerView1 = (PlayerView) findViewById(R.id.mPlayer1);
		playerView2 = (PlayerView) findViewById(R.id.mPlayer2);
		playerView3 = (PlayerView) findViewById(R.id.mPlayer3);

		// Insertion order fixes each seat's index: 0 is the local player, 1 to 3 are the other
		// seats.
		playerViews.add(playerViewMe);
		playerViews.add(playerView1);
		playerViews.add(playerView2);
		playerViews.add(playerView3);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		width = getWindowManager().getDefaultDisplay().getWidth();

		setupListener();
		activity = NewTienLen.this;
		// Starting hand size; processMatchGetPoker copies it into every player's hand count before
		// parsing the dealt cards.
		setNumberHand(13);
		SoundMan.pauseMusic();
	}

	Activity activity;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen joins the match again.
		setMaxPlayer(MAX_PLAYER);
		joinMatch();
	}

	@Override
	public String getTitleGame() {
		if (mGameId == GameId.ID_ZONE_TIENLEN_DEM_LA) {
			return "TLMN-DL";
		}
		return "TLMN";
	}

	/**
	 * Only hides the soft keyboard tied to the chat button's window; any exception is printed and
	 * ignored.
	 */
	public void sendContentChat() {
		try {
			imm.hideSoftInputFromWindow(chat.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupListener() {
		ready.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ready();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitConfirm();
			}
		});
		danh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				danh();
			}
		});

		boLuot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boLuot();

			}
		});
		btnSortCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sorting needs dealt cards, so the click does nothing before a deal.
				if (mMatchInfo.getMyCard() != null)
					frameCardView.sortCard(mMatchInfo.getMyCard());
			}
		});
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatInGame();
			}
		});
		setupFloatingActionView();
	}

	public void chat(String _content) {
		sendRequest(BusinessMessage.chatOnRoom(0, mMatchInfo.getMatchId(),
				_content).toString());
	}

	/**
	 * Joins the selected cards with '#', for example cards 5, 18 and 31 give "5#18#31#" and then
	 * "5#18#31" after the trailing separator is cut. With no selection the string stays empty, the
	 * length check fails and no request is sent. The final false marks a play, not a pass.
	 */
	public void danh() {
		try {
			String card = "";
			ArrayList<CardSelect> myCards = frameCardView.getListCardSelect();
			if (myCards != null) {
				for (int i = 0; i < myCards.size(); i++) {
					card += myCards.get(i).getCard() + "#";
				}
			}
			if (card.length() > 1) {
				card = card.substring(0, card.length() - 1);
				Log.i(tienlenTag, "card:" + card);
				sendRequest(BusinessMessage.TienlenTurn(mUserInfo.getId(),
						mMatchInfo.getMatchId(), card, Config.reqTime,
						false).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a turn with no cards and the pass flag set to true.
	 */
	public void boLuot() {
		sendRequest(BusinessMessage.TienlenTurn(mUserInfo.getId(),
				mMatchInfo.getMatchId(), null, Config.reqTime, true)
				.toString());
	}

	@Override
	protected void setupButtonState() {
		super.setupButtonState();
		try {
			// Play and pass show only for a seated non-observer in a started match whose uid is
			// the next one to act or the round starter. Play becomes INVISIBLE and keeps its
			// space, while pass becomes GONE.
			if (!mMatchInfo.getPlayer().get(mMatchInfo.getPos()).isObserve()
					&& mMatchInfo.isStartedMatch()) {
				if (mMatchInfo.getNextId() == mUserInfo.getId()
						|| mMatchInfo.getBeginUid() == mUserInfo.getId()) {
					danh.setVisibility(View.VISIBLE);
					boLuot.setVisibility(View.VISIBLE);
				} else {
					danh.setVisibility(View.INVISIBLE);
					boLuot.setVisibility(View.GONE);
				}
			} else {
				danh.setVisibility(View.INVISIBLE);
				boLuot.setVisibility(View.GONE);
			}
			// sort card
			btnSortCard
					.setVisibility(mMatchInfo.isStartedMatch() ? View.VISIBLE
							: View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// isBack comes from BaseGame and decides whether the exit confirmation follows the default
		// back handling.
		if (isBack)
			exitConfirm();
	}

	@Override
	public void processMatchJoined(JSONObject jdata) {
		SoundMan.getInstance().playSound(SoundMan.SOUND_JOIN);
		mMatchInfo.addPlayer(jdata);
		setupIndexPlayer(MAX_PLAYER);
		setupFloatingActionView();
	}

	@Override
	public void processMatchReady(JSONObject jdata) {
		mMatchInfo = UtilityService.setUserReady(jdata, mMatchInfo);
		SoundMan.getInstance().playSound(SoundMan.SOUND_READY);
		setupReadyAll();
		try {
			long uid = jdata.getLong("uid");
			// The ready button is hidden only when the ready event is for the local player.
			if (uid == mUserInfo.getId()) {
				this.ready.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processMatchGetPoker(JSONObject jdata) {
		if (jdata.has("matchId")) {
			try {
				mMatchInfo.setRoomName(jdata.getString("matchId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SoundMan.getInstance().playSound(SoundMan.SOUND_PASSCARD);
		int size = mMatchInfo.getNumPlayer();
		// Resets every player's hand count to the starting size before the parser reads the new
		// deal.
		for (int i = 0; i < size; i++) {
			mMatchInfo.getPlayer().get(i).setNumHand(getNumberHand());
		}
		mMatchInfo = TienLenService.parserPoker(mMatchInfo, jdata);

		processGetPoker(mMatchInfo);
		// nextId is cleared before startMatch and beginUid only after it, so startMatch still sees
		// who begins the round.
		mMatchInfo.setNextId(-1);
		startMatch();
		mMatchInfo.setBeginUid(-1);
	}

	@Override
	public synchronized void processMatchTurn(JSONObject jdata) {
		Log.e("processMatchTurn", jdata.toString());
		long uid = 0;

		try {
			// The acting uid is under key "3"; if it is missing, uid stays 0 and matches no
			// player.
			uid = jdata.getLong("3");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mMatchInfo = TienLenService.parserMatchTurn(mMatchInfo, jdata,
				playerViews, mapPlayer, this);

		// Cards fly to the table only within a round. If the local player played and still has a
		// selection, the selected cards move from the hand; otherwise they move from the acting
		// player's seat.
		if (!mMatchInfo.isNewRound() && mMatchInfo.getCards() != null) {
			if (uid == mUserInfo.getId() && frameCardView.getListCardSelect() != null && frameCardView.getListCardSelect().size() > 0) {
				moveAttackCardMe(frameCardView.getListCardSelect());
			} else {
				moveAttackCard(uid);
			}
		}
		// The local hand is rebuilt only after the local player's own turn.
		if (uid == mUserInfo.getId()) {
			initMyCardFrame(false, mMatchInfo);
		}
		progressLoseCard(jdata);
		newTurnMatch();
	}

	@Override
	public void processMatchKickOut(JSONObject jdata) {
		try {
			// Events without newOwner are ignored.
			if (jdata.has("newOwner")) {
				long uid = jdata.getLong("uid");
				long newOwner = jdata.getLong("newOwner");
				// A positive newOwner means ownership passed on. The message then depends on
				// whether the local player is the new owner, the old owner who lost the seat for
				// not starting, or someone else.
				if (newOwner > 0) {
					mMatchInfo.getPlayerFromID(newOwner).setIsReady(false);
					mMatchInfo.setRoomOwnerId(newOwner);
					if (newOwner == mMatchInfo.getPlayer()
							.get(mMatchInfo.getPos()).getId()) {
						mMatchInfo.setIsOwner(true);
						Toast.makeText(activity,
								"Bạn đã trở thành chủ bàn mới!",
								Toast.LENGTH_LONG).show();
					} else if (uid == mMatchInfo.getPlayer()
							.get(mMatchInfo.getPos()).getId()) {
						Toast.makeText(
								activity,
								"Bạn đã mất quyền chủ bàn vì không bắt đầu ván!",
								Toast.LENGTH_LONG).show();
						mMatchInfo.setIsOwner(false);
						setupFloatingActionView();
					} else {
						Toast.makeText(
								activity,
								"Chủ bàn mới là: "
										+ mMatchInfo
												.getPlayerFromID(newOwner)
												.getUserName(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					// When the local player is kicked, the room list opens with the same game id
					// and this screen finishes. The seat reset and player removal below still run.
					if (uid == mUserInfo.getId()) {
						Intent intent = new Intent(NewTienLen.this, Room.class);
						intent.putExtra("game_id", mGameId);
						startActivity(intent);
						finish();
					}
					showToast(jdata.getString("msg"));
					playerViews.get(mapPlayer.get(uid)).resetView();
					mMatchInfo.deletePlayer(uid);
				}
				setupHome();
				setupButtonReady();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processMatchOut(JSONObject jdata) {
		mMatchInfo = UtilityService
				.ParserKickOut(mMatchInfo, jdata, activity);
		setupIndexPlayer(MAX_PLAYER);
	}

	@Override
	public void processMatchEnd(JSONObject jdata) {
		Log.e("JSON", jdata.toString());
		SoundMan.getInstance().playSound(SoundMan.SOUND_END_MATCH);
		// The parser runs first so the seat views show end-of-match state before the winner is
		// read.
		mMatchInfo = TienLenService.parserMatchEnd(mMatchInfo, mGameId, jdata,
				playerViews, mapPlayer, this);
		long idWin = 0;
		try {
			idWin = jdata.getLong("idWin");
			// A positive uidTurn replaces idWin. For example, idWin 7 with uidTurn 12 makes 12 the
			// winner.
			if (jdata.has("uidTurn")) {
				long uidTurn = jdata.getLong("uidTurn");
				if (uidTurn > 0) {
					idWin = uidTurn;
				}
			}
			// The winner's hand is empty, so the local card frame is cleared and redrawn with zero
			// cards.
			if (idWin == mUserInfo.getId()) {
				mMatchInfo.setMyCard(null);
				mMatchInfo.setMyNumCard(0);
				initMyCardFrame(false, mMatchInfo);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs even when parsing failed, using whichever winner id was read last (0 if none).
		moveAttackCard(idWin);
		endMatch();
	}

	@Override
	public void processMatchCancel(JSONObject jdata) {
		Log.e("processMatchCancel", jdata.toString());
		mMatchInfo = UtilityService.parserMatchCancel(jdata, mMatchInfo);
		if (jdata.has("uid")) {
			try {
				long uid = jdata.getLong("uid");
				// The local player's own cancel leaves for the room list; another player's cancel
				// is handled on the table.
				if (uid == mUserInfo.getId()) {
					Intent intent = new Intent(NewTienLen.this, Room.class);
					intent.putExtra("game_id", mGameId);
					startActivity(intent);
					finish();
				} else {
					cancelMatch(uid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * This and the following empty handlers leave those events without any effect on this screen.
	 */
	@Override
	public void processMatchChat(JSONObject jdata) {

	}

	@Override
	public void processMatchStart(JSONObject jdata) {

	}

	@Override
	public void processMatchGetFriend(JSONObject jdata) {

	}

	@Override
	public void processMatchGetFreeFriend(JSONObject jdata) {

	}

	@Override
	public void processMatchChatPrivate(JSONObject jdata) {

	}

	@Override
	public void processGetWaitingList(JSONObject jdata) {

	}

	@Override
	public void processMatchNew(JSONObject jdata) {

	}

	@Override
	public void processMatchJoin(JSONObject jdata) {
		super.processMatchJoin(jdata);
	}

	@Override
	public void onNewTurn(boolean isNewRound) {
		// Only a new round clears the cards on the table; an ordinary turn keeps them stacked.
		if (isNewRound) {
			flMain.removeAllViews();
			flMainAttack.reset();
		}

	}

	@Override
	public void onRejectTurn(int playerIndex) {

	}

	@Override
	public void onActionFight(int actionType) {
		// Only action type 4 shows an icon; other types are ignored.
		switch (actionType) {
		case 4:
			handleActionFight(R.drawable.icon_tuquy);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPerfectType(String perfectCard) {
		ivPerfectCardView.setVisibility(View.VISIBLE);
		ivPerfectCardView.updateCard(perfectCard);
		// Resizes the view's existing layout params to the size the perfect-card view reports for
		// the current cards.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPerfectCardView.getLayoutParams();
		params.width = ivPerfectCardView.getMyWidth();
		params.height = ivPerfectCardView.getMyHeight();
		handleActionFight(R.drawable.icon_tuquy);
	}

	public Activity getActivity() {
		return this;
	}

	public void setFinish() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
		Log.v("",
				getClass().getSimpleName() + "call gc "
						+ Runtime.getRuntime().freeMemory());
	}

	/**
	 * Shows the icon for one 800 ms run of the click animation. The fill is not kept, and the view
	 * is hidden again when the animation ends.
	 */
	private void handleActionFight(int resource) {
		ivAction.setVisibility(View.VISIBLE);
		ivAction.setImageResource(resource);
		Animation itemAnim = AnimationUtils.loadAnimation(
				GameApplication.getAppContext(), R.anim.image_click);
		itemAnim.setDuration(800);
		itemAnim.setFillAfter(false);
		itemAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivAction.setVisibility(View.GONE);
			}
		});
		ivAction.startAnimation(itemAnim);
	}

	@Override
	public void onClick(View v) {
		// Only the shop button is registered with this listener; the other buttons use their own
		// handlers.
		switch (v.getId()) {
		case R.id.btnPlayShop:
			AddMoneyIngame();
			break;
		}
	}

	/**
	 * Key "1" is checked first. Event 10 re-reads the dealt cards from this turn message and
	 * redraws the hand. Only when "1" is absent does key "13" carry a card count for uid "12". If
	 * that uid is the local player and the local hand count is larger, for example 5 against 3, a
	 * lose-turn request with an empty card string is sent.
	 */
	private void progressLoseCard(JSONObject jData) {
		// player lose card
		if (jData.has("1")) {
			try {
				int event = jData.getInt("1");
				if (event == 10) {
					mMatchInfo = TienLenService.parserPoker(mMatchInfo, jData);
					initMyCardFrame(false, mMatchInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (jData.has("13")) {// 13 check lose card
			try {
				int cardCount = jData.getInt("13");
				long uid = jData.getLong("12");
				if (uid == mUserInfo.getId()) {
					Player player = mMatchInfo.getPlayerFromID(mUserInfo
							.getId());
					if (player.getNumHand() > cardCount) {
						sendRequest(BusinessMessage.TienlenTurnLose(
								mUserInfo.getId(), mMatchInfo.getMatchId(), "",
								Config.reqTime, false).toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
