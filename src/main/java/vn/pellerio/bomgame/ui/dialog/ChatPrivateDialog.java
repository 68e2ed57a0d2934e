/*
 * Runs a private chat window that keeps one conversation per partner. mapChat holds each partner's
 * messages, listUser (shown through userChatAdapter) names the partners, and historyAdapter shows
 * the conversation with whoever is destUser. Picking a name in the user list swaps both the shown
 * conversation and the send target. Sending wraps the text with BusinessMessage.chatPrivate for
 * destUser and starts IVipService with it. Starting and incoming messages both pass through
 * onChatListener, which files each one under a partner. Close pops the fragment back stack.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.androidlibraly.customviews.EditText;
import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.ChatItem;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.service.ServiceUtil;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.adapter.ChatHistoryAdapter;
import vn.pellerio.bomgame.ui.adapter.ChatTypeAdapter;
import vn.pellerio.bomgame.ui.adapter.UserChatAdapter;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class ChatPrivateDialog extends AbsDialogFragment implements View.OnClickListener{

    private ListView lvChatHistory, lvUser;
    private ViewPager vpChat;
    private ChatTypeAdapter typeAdapter;
    private UserChatAdapter userChatAdapter;
    private ChatHistoryAdapter historyAdapter;
    /**
     * Maps each partner name to that partner's messages in arrival order. The user's own messages
     * are filed under whoever was destUser when they arrived.
     */
    private HashMap<String,ArrayList<ChatItem>> mapChat = new HashMap<>();
    /**
     * Backing list for userChatAdapter. Item clicks index into it by position.
     */
    private ArrayList<String> listUser = new ArrayList<>();
    private ImageView btnChatEmoticon;
    private EditText edChatContent;
    private TextView btnSend;
    private ArrayList<ChatItem> listHistory;
    private static final String ARG_DATA = "list_data";
    private static final String DEST_USER = "destUser";
    /**
     * Current partner. It is set from the arguments, then changed by clicks in the user list; each
     * send and each newly built picker adapter uses its value at that moment.
     */
    private String destUser;
    private InputMethodManager imm ;
    private LinearLayout linearLayout7;
    /**
     * Holds the picker. It starts GONE, the emoticon button shows it, and tapping the input hides
     * it again.
     */
    private FrameLayout containerChat;

    public ChatPrivateDialog(){
    }

    public static ChatPrivateDialog newInstance(String destUser, ArrayList<ChatItem> chatItems) {
        ChatPrivateDialog fragment = new ChatPrivateDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATA, chatItems);
        args.putString(DEST_USER, destUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, destUser stays null.
            listHistory = getArguments().getParcelableArrayList(ARG_DATA);
            destUser = getArguments().getString(DEST_USER);
        } else {
            listHistory = new ArrayList<>();
        }
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_private_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayout7 = (LinearLayout) getView().findViewById(R.id.linearLayout7);
        containerChat = (FrameLayout) getView().findViewById(R.id.containerChat);
        lvChatHistory  = (ListView) getView().findViewById(R.id.lvChatHistory);
        lvUser  = (ListView) getView().findViewById(R.id.lvChatUser);
        vpChat = (ViewPager) getView().findViewById(R.id.vpChat);
        btnChatEmoticon = (ImageView) getView().findViewById(R.id.btnChatEmoticon);
        edChatContent = (EditText) getView().findViewById(R.id.edChatContent);
        btnSend = (TextView) getView().findViewById(R.id.btnChatSend);
        // With no starting history, destUser is put in the user list (with no messages yet) at
        // once. Otherwise names join the list as onChatListener first sees them.
        if(listHistory.size() <= 0){
            listUser.add(destUser);
            mapChat.put(destUser, new ArrayList<ChatItem>());
        }
        // Passes 0 and destUser, where the in-room chat passes a room id and an empty string.
        typeAdapter = new ChatTypeAdapter(getFragmentManager(),0,destUser);
        vpChat.setAdapter(typeAdapter);
        // The visible history starts empty even when listHistory has items; those items are
        // replayed through onChatListener at the end of this method.
        historyAdapter = new ChatHistoryAdapter(GameApplication.getAppContext(), R.layout.item_chat_history, new ArrayList<ChatItem>());
        lvChatHistory.setAdapter(historyAdapter);
        // Built after the possible direct add above, so a starting destUser appears as the first
        // row.
        userChatAdapter = new UserChatAdapter(GameApplication.getAppContext(), R.layout.item_user_chat, listUser);
        lvUser.setAdapter(userChatAdapter);

        btnSend.setOnClickListener(this);
        btnChatEmoticon.setOnClickListener(this);
        getView().findViewById(R.id.btnClose).setOnClickListener(this);
        // The picker container starts hidden while focus and keyboard go to the input.
        containerChat.setVisibility(View.GONE);
        edChatContent.requestFocus();
        imm.showSoftInput(edChatContent, 0);
        edChatContent.setOnClickListener(this);

        vpChat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same icon sync as the in-room chat: page 0 selected icon, page 1 plain icon.
                switch (position){
                    case 0:
                        btnChatEmoticon.setImageResource(R.drawable.icon_emotion_select);
                        break;
                    case 1:
                        btnChatEmoticon.setImageResource(R.drawable.icon_emotion);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into listUser, so the rows must stay in listUser
                // order.
                String userName = listUser.get(position);
                // Shows the chosen user's stored messages and makes them the send target.
                historyAdapter.updateData(mapChat.get(userName));
                setDestUser(userName);
            }
        });

        // The replay runs last because onChatListener needs historyAdapter and userChatAdapter to
        // be built. Starting items from destUser or the current user appear in the history, and
        // each other sender gets a row.
        for (ChatItem item: listHistory) {
            onChatListener(item.getUserName(), item.getData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnClose:
                // Unlike the in-room chat, close pops the last back-stack entry of this fragment's
                // manager instead of hiding a tagged fragment.
                getFragmentManager().popBackStack();
                break;
            case R.id.btnChatEmoticon:
                imm.hideSoftInputFromWindow(edChatContent.getWindowToken(), 0);
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion_select);
                containerChat.setVisibility(View.VISIBLE);
                // Rebuilding the adapter here picks up any destUser chosen in the user list since
                // the view was created.
                typeAdapter = new ChatTypeAdapter(getFragmentManager(),0,destUser);
                vpChat.setAdapter(typeAdapter);
                vpChat.setCurrentItem(0);
                break;
            case R.id.edChatContent:
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion);
                imm.showSoftInput(edChatContent, 0);
                containerChat.setVisibility(View.GONE);
                break;
            case R.id.btnChatSend:
                // Empty text does nothing; non-empty text is sent to the current destUser and the
                // box is cleared. The keyboard stays open, and the sent text appears only if it
                // comes back through onChatListener.
                if(!TextUtils.isEmpty(edChatContent.getText().toString())){
                    sendRequest(BusinessMessage.chatPrivate(edChatContent.getText().toString(), destUser).toString());
                    edChatContent.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendRequest(String data) {
        Intent intent = new Intent(GameApplication.getAppContext(), IVipService.class);
        intent.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
        Bundle bundle = new Bundle();
        bundle.putString("response", data);
        intent.putExtras(bundle);
        getActivity().startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
        Log.e("SERVICE", "SERVICE " + ServiceUtil.isRunning(GameApplication.getAppContext(), IVipService.class));
    }

    /**
     * A message goes into the visible history only if it is from destUser or from the current
     * user. Every message goes into mapChat, and a partner seen for the first time is also added to
     * the user list.
     */
    public void onChatListener(String userName, String msg){
        Log.e("onChatListener","onChatListener " + userName);
        ChatItem item = new ChatItem(userName, msg);
        // The visible-history check uses destUser at the moment of arrival. For example, with
        // destUser "B", a message from "C" is filed but not shown.
        if(userName.equals(destUser) || userName.equals(GameSession.getInstance().getCurrentUser().getName())){
            historyAdapter.add(item);
            Log.e("onChatListener","onChatListener 1" + userName);
        }

        // Own messages are filed under the current partner. If that partner has no entry yet, one
        // is made and the partner is added to the user list, so the map and the list gain the name
        // together.
        if(userName.equals(GameSession.getInstance().getCurrentUser().getName())){
            if(mapChat.keySet().contains(getDestUser())){
                ArrayList<ChatItem> items = mapChat.get(getDestUser());
                items.add(item);
                mapChat.put(getDestUser(),items);
                Log.e("onChatListener","onChatListener 2" + items.size() + "  " + historyAdapter.getCount());
            }else {
                ArrayList<ChatItem> items = new ArrayList<>();
                items.add(item);
                mapChat.put(getDestUser(),items);
                userChatAdapter.add(getDestUser());
                Log.e("onChatListener","onChatListener 3" + userName);
            }
        }else{
            // Messages from anyone else are filed under the sender, who becomes a new user-list
            // row on their first message. For example, two messages from "C" give one "C" row and
            // a two-item list.
            if(mapChat.keySet().contains(item.getUserName())){
                ArrayList<ChatItem> items = mapChat.get(item.getUserName());
                items.add(item);
                mapChat.put(item.getUserName(),items);
                Log.e("onChatListener","onChatListener 4" + userName);
            }else {
                ArrayList<ChatItem> items = new ArrayList<>();
                items.add(item);
                mapChat.put(item.getUserName(),items);
                userChatAdapter.add(item.getUserName());
                Log.e("onChatListener","onChatListener 5" + userName);
            }
        }

    }

    public String getDestUser() {
        return destUser;
    }

    public void setDestUser(String destUser) {
        this.destUser = destUser;
    }
}
