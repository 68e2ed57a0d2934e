/*
 * Applies server JSON events to a MatchInfo and returns the same object. The events cover players
 * getting ready, being kicked or leaving, a new owner or next turn, and the full match state,
 * which is sized by a seat count per game type. The instance state is a set of parallel vectors
 * for private chat windows: one index links a window's group, message list, input, buttons and
 * destination user id, and parserChatPrivate appends incoming messages by that index. joinPlay
 * packs the match into a Bundle, opens the game's activity and finishes the current one. The
 * parsers catch and print their exceptions, so a malformed event can leave a match partly updated
 * instead of failing.
 */
package vn.pellerio.bomgame.playservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONObject;

import vn.pellerio.bomgame.model.GameId;
import vn.pellerio.bomgame.model.InviteInfo;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.object.ActivityInterface;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.LiengActivity;
import vn.pellerio.bomgame.ui.activity.game.SamActivity;
import vn.pellerio.bomgame.ui.activity.game.TienLenMienNamActivity;
import vn.pellerio.bomgame.ui.activity.game.XitoActivity;
import vn.pellerio.bomgame.ui.activity.game.XocDiaActivity;
import vn.pellerio.ivip.R;

public class UtilityService {

    Vector<EditText> inputChatPrivates;
    Vector<Button> sendPrivates;
    Vector<ImageButton> closeChatPrivates;
    Vector<ViewGroup> chatPrivateGroups;
    /**
     * Holds the user id at each chat-window index. parserChatPrivate matches source_uid against it
     * and writes to contentPrivateGroups at the same index, looping up to
     * chatPrivateGroups.size(), so these three vectors need at least that many entries in the same
     * order.
     */
    Vector<Long> destIds;
    Vector<LinearLayout> contentPrivateGroups;
    public ActivityInterface play;
    Activity activity;

    public static ViewGroup parent = null;

    /**
     * Keeps the caller's vector references rather than copies, so windows the caller adds later
     * are seen by parserChatPrivate.
     */
    public UtilityService(Vector<ViewGroup> chatPrivateGroups, Vector<LinearLayout> contentPrivateGroups,
                          Vector<EditText> inputChatPrivates, Vector<Button> sendPrivates, Vector<ImageButton> closeChatPrivates,
                          Vector<Long> destIds, Activity activity) {
        this.chatPrivateGroups = chatPrivateGroups;
        this.contentPrivateGroups = contentPrivateGroups;
        this.inputChatPrivates = inputChatPrivates;
        this.sendPrivates = sendPrivates;
        this.closeChatPrivates = closeChatPrivates;
        this.destIds = destIds;
        this.activity = activity;
    }

    /**
     * Only the first getNumPlayer() entries are checked, and every one whose id equals uid is
     * marked ready. An unknown uid leaves info unchanged, and a missing uid key throws inside the
     * try and is only printed.
     */
    public static MatchInfo setUserReady(JSONObject value, MatchInfo info) {
        try {
            long uid = value.getLong("uid");
            int length = info.getNumPlayer();
            for (int i = 0; i < length; i++) {
                if (info.getPlayer().get(i).getId() == uid) {
                    info.getPlayer().get(i).setIsReady(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Method: ParserKickOut, parser json và delete user bị kick ra ngoài bàn
     */
    public static MatchInfo ParserKickOut(MatchInfo matchInfo, JSONObject value, Activity activity) {
        try {
            String matchMessage = "Bạn bị chủ bàn đá ra ngoài";
            // idmatch stays 0 when matchId is absent, so such an event only applies to a match
            // whose id is 0.
            long idmatch = 0;
            if (value.has("message")) {
                matchMessage = value.getString("message");
            }
            if (value.has("matchId")) {
                idmatch = value.getLong("matchId");
            }
            if (value.has("uid")) {
                if (matchInfo.getMatchId() == idmatch) {
                    long uid = value.getLong("uid");
                    // The kicked uid is compared with the player at this client's own seat
                    // (getPos()). On a match the message is shown and the activity closes instead
                    // of the list being edited.
                    if (uid == matchInfo.getPlayer().get(matchInfo.getPos()).getId()) {
                        Toast.makeText(activity, matchMessage, Toast.LENGTH_LONG).show();
                        activity.finish();
                    } else if (matchInfo.getNumPlayer() > 1) {
                        for (int i = 0; i < matchInfo.getNumPlayer(); i++) {
                            if (uid == matchInfo.getPlayer().get(i).getId()) {
                                matchInfo.deletePlayer(uid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }

    public static MatchInfo parserMatchCancel(JSONObject value, MatchInfo matchInfo) {
        // uid_cancel keeps -1 when the event has no uid, and the lookups below then run with -1.
        long uid_cancel = -1;
        try {
            if (value.has("uid")) {
                uid_cancel = value.getLong("uid");
            }
            // Key "8" carries a cash value that is written into the session's current user and
            // passed to handleUserInfo.
            if (value.has("8")) {
                UserInfo mUser = GameSession.getInstance().getCurrentUser();
                mUser.setCash(value.getLong("8"));
                GameSession.getInstance().handleUserInfo(mUser);
            }
            // A positive "12" becomes the next player id and resets beginUid to -1. Zero, negative
            // or absent values leave the turn as it was.
            if (value.has("12") && value.getLong("12") > 0) {
                matchInfo.setNextId(value.getLong("12"));
                matchInfo.setBeginUid(-1);
            }
            if (value.has("newOwner") && value.getLong("newOwner") > 0) {
                matchInfo.setRoomOwnerId(value.getLong("newOwner"));
                // isOwner is raised only when the new owner id equals the logged-in user's id.
                if (matchInfo.getRoomOwnerId() == GameSession.getInstance().getCurrentUser().getId()) {
                    matchInfo.setIsOwner(true);
                }
            }
            // While a match is running the leaving player keeps its seat and is flagged out.
            // Before the start it is removed from the list.
            if (matchInfo.isStartedMatch()) {
                matchInfo.getPlayerFromID(uid_cancel).setIsOut(true);
                System.out.println("set out là true!" + matchInfo.getPlayerFromID(uid_cancel).getUserName());
            } else {
                System.out.println("delete khỏi bàn!");
                matchInfo.deletePlayer(uid_cancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }

    /**
     * Works like parserMatchCancel, but it has no cash update and always removes the player,
     * whether or not the match has started.
     */
    public static MatchInfo parserMatchXocDiaCancel(JSONObject value, MatchInfo matchInfo) {
        try {
            long uid_cancel = -1;
            if (value.has("uid")) {
                uid_cancel = value.getLong("uid");
            }
            if (value.has("12") && value.getLong("12") > 0) {
                matchInfo.setNextId(value.getLong("12"));
                matchInfo.setBeginUid(-1);
            }
            if (value.has("newOwner") && value.getLong("newOwner") > 0) {
                matchInfo.setRoomOwnerId(value.getLong("newOwner"));
                if (matchInfo.getRoomOwnerId() == GameSession.getInstance().getCurrentUser().getId()) {
                    matchInfo.setIsOwner(true);
                }
            }
            // Deletes at most once and returns at once, so the index loop never continues over a
            // list that deletePlayer has just changed. An unmatched uid leaves the players as they
            // were.
            for (int i = 0; i < matchInfo.getNumPlayer(); i++) {
                if (matchInfo.getPlayer().get(i).getId() == uid_cancel) {
                    System.out.println("delete khỏi bàn!");
                    matchInfo.deletePlayer(uid_cancel);
                    return matchInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }

    /**
     * Shows a table chat line over the sender's seat. The first player whose username equals the
     * event's username selects text[j], so text must hold one view per listed player in the same
     * order. With no username nothing is shown, and with no message the bubble is empty.
     */
    public static void parserChat(JSONObject value, LinearLayout layout, final ViewGroup groupChat,
                                  Activity activity, TextView[] text, Animation rejectAnimation, MatchInfo matchInfo) {
        try {

            String text_message = "";
            if (value.has("message")) {
                text_message = value.getString("message");
            }
            if (value.has("username")) {
                String userName = value.getString("username");
                for (int j = 0; j < matchInfo.getNumPlayer(); j++) {
                    if (matchInfo.getPlayer().get(j).getUserName().compareTo(userName) == 0) {
                        System.out.println();
                        text[j].setTextColor(0xff360000);
                        text[j].setText(text_message);
                        text[j].setVisibility(View.VISIBLE);
                        text[j].startAnimation(rejectAnimation);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parserChatPrivate(JSONObject value, Activity activity) {
        try {

            String text_message = "";
            String userName = "";
            if (value.has("message")) {
                text_message = value.getString("message");
            }
            if (value.has("username")) {
                userName = value.getString("username");
            }
            // source_uid is read with getLong, so an event without it throws before any window is
            // touched.
            long uid = value.getLong("source_uid");

            for (int i = 0; i < chatPrivateGroups.size(); i++) {
                if (destIds.elementAt(i) == uid) {
                    TextView ip = new TextView(activity);
                    ip.setTextColor(0xff360000);
                    ip.setText(userName + ":" + text_message);
                    // Once a window holds more than 20 lines, the oldest (index 0) is removed
                    // before the new line is added, so the list settles at 21 children: 21 becomes
                    // 20, then 21 again.
                    if (contentPrivateGroups.elementAt(i).getChildCount() > 20) {
                        contentPrivateGroups.elementAt(i).removeViewAt(0);
                    }
                    contentPrivateGroups.elementAt(i).addView(ip);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parserInvite(JSONObject value) {
        try {
            InviteInfo info = new InviteInfo();
            // Fields are read in order, so a missing key throws and leaves the later fields unset.
            info.level = value.getInt("level");
            info.sourceName = value.getString("source_username"); // Tên người invite
            info.minBet = value.getLong("28"); // Tiền cược
            info.roomName = value.getString("name"); // Tên bàn
            // Room names longer than five characters are cut to their first five, for example
            // "Phong VIP" becomes "Phong".
            if (info.roomName.length() > 5) {
                info.roomName = info.roomName.substring(0, 5);
            }
            info.roomId = value.getLong("id"); // ID bàn
            info.zone = value.getInt("zone");
            info.sourceId = value.getLong("source_uid"); // UserID người invite
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupUserInfo(TextView txtName, TextView txtMoney, ImageView avatar, int position) {
    }

    /**
     * A game id that no case matches skips setMatchInfoFull and returns a freshly built MatchInfo
     * that was never filled from value.
     */
    public static MatchInfo parserMatchFullInfo(int gameId, JSONObject value) {
        MatchInfo info = new MatchInfo();
        try {
            // second argument is the number of seats for the game type
            switch (gameId) {
                case GameId.ID_ZONE_BACAY:
                    info.setMatchInfoFull(value, 8);
                    break;
                case GameId.ID_ZONE_XITO:
                    info.setMatchInfoFull(value, 5);
                    break;
                case GameId.ID_ZONE_POKER:
                    info.setMatchInfoFull(value, 6);
                    break;
                case GameId.ID_ZONE_PHOM:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_TIENLEN:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_COTUONG:
                    info.setMatchInfoFull(value, 2);
                    break;
                case GameId.ID_ZONE_TIENLEN_DEM_LA:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_TIENLEN_MIENNAM:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_BAUCUA:
                    info.setMatchInfoFull(value, 6);
                    break;
                case GameId.ID_ZONE_BAISAM:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_LIENG:
                    info.setMatchInfoFull(value, 6);
                    break;
                case GameId.ID_ZONE_MAUBINH:
                    info.setMatchInfoFull(value, 4);
                    break;
                case GameId.ID_ZONE_XOCDIA:
                    info.setMatchInfoFull(value, 32);
                    break;
                case GameId.ID_ZONE_TIENLEN_MIEN_BAC:
                    info.setMatchInfoFull(value, 4);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static void joinPlay(int gameId, Activity activity, MatchInfo matchInfo) {
        Intent i = null;
        try {
            Bundle bundle = new Bundle();
            // Only a call from SamActivity starts from the current intent's extras, so data that
            // screen received is carried over. Other callers start from an empty Bundle.
            if (activity instanceof SamActivity) {
                bundle = activity.getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
            }
            bundle.putParcelable("match_info", matchInfo);
            bundle.putInt("game_id", gameId);
            switch (gameId) {
                case GameId.ID_ZONE_XITO:
                    i = new Intent(activity, XitoActivity.class);
                    i.putExtras(bundle);
                    break;
                // The TienLen, counted-cards, southern and northern variants all open
                // TienLenMienNamActivity, which tells them apart by the "game_id" extra.
                case GameId.ID_ZONE_TIENLEN:
                    i = new Intent(activity, TienLenMienNamActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_TIENLEN_DEM_LA:
                    i = new Intent(activity, TienLenMienNamActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_TIENLEN_MIENNAM:
                    i = new Intent(activity, TienLenMienNamActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_BAISAM:
                    i = new Intent(activity, SamActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_LIENG:
                    i = new Intent(activity, LiengActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_XOCDIA:
                    i = new Intent(activity, XocDiaActivity.class);
                    i.putExtras(bundle);
                    break;
                case GameId.ID_ZONE_TIENLEN_MIEN_BAC:
                    i = new Intent(activity, TienLenMienNamActivity.class);
                    i.putExtras(bundle);
                    break;
                default:
                    break;
            }
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target in the task
            // by closing the activities above it. Finishing the caller afterwards keeps Back from
            // returning to it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
