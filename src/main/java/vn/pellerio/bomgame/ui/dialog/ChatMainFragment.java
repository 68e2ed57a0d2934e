/*
 * Runs the in-room chat panel. It reads a room id and earlier chat items from its arguments and
 * shows those items in a list. The player can type text or open a paged picker: page 0 goes with
 * the emoticon button and page 1 with the text button. Sending wraps the text with
 * BusinessMessage.chatInGame for the room and starts IVipService with it as an intent extra.
 * Incoming messages arrive through onChatListener, which shows the newest line or emoticon in a
 * speech bubble for 600 ms. Closing only hides the fragment tagged "Chatingame" in the activity's
 * support fragment manager.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.core.androidlibraly.customviews.EditText;
import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.ChatItem;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.service.ServiceUtil;
import vn.pellerio.bomgame.ui.adapter.ChatHistoryAdapter;
import vn.pellerio.bomgame.ui.adapter.ChatTypeAdapter;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * Create it through newInstance so that onCreate finds the room id. Without arguments, roomId
 * stays 0 and the history starts empty.
 */
public class ChatMainFragment extends AbsDialogFragment implements View.OnClickListener{

    private ListView lvChatHistory;
    private ViewPager vpChat;
    private ChatTypeAdapter typeAdapter;
    private ChatHistoryAdapter historyAdapter;
    private ArrayList<ChatItem> listHistory;
    private ImageView btnChatEmoticon, btnChatText;
    private EditText edChatContent;
    private TextView btnSend, tvHistoryChat;
    /**
     * These argument keys are shared by newInstance and onCreate. Changing only one side loses the
     * value.
     */
    private static final String ARG_DATA = "list_data";
    private static final String ARG_ROOM_ID = "roomId";
    /**
     * Room this chat belongs to. It is passed to each ChatTypeAdapter and into every chatInGame
     * message.
     */
    private int roomId;
    /**
     * Fetched in onCreate, so the keyboard calls in onViewCreated and onClick need onCreate to
     * have run first.
     */
    private InputMethodManager imm ;

    public ChatMainFragment() {
        // Required empty public constructor
    }

    public static ChatMainFragment newInstance(int roomId, ArrayList<ChatItem> chatItems) {
        ChatMainFragment fragment = new ChatMainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        // The items travel as a parcelable list, so ChatItem has to stay Parcelable for this call
        // to compile.
        args.putParcelableArrayList(ARG_DATA, chatItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getInt(ARG_ROOM_ID);
            // This list read back from the arguments is handed straight to historyAdapter in
            // onViewCreated.
            listHistory = getArguments().getParcelableArrayList(ARG_DATA);
        } else {
            listHistory = new ArrayList<>();
        }
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvChatHistory  = (ListView) getView().findViewById(R.id.lvChatHistory);
        vpChat = (ViewPager) getView().findViewById(R.id.vpChat);
        btnChatEmoticon = (ImageView) getView().findViewById(R.id.btnChatEmoticon);
        btnChatText = (ImageView) getView().findViewById(R.id.btnChatText);
        edChatContent = (EditText) getView().findViewById(R.id.edChatContent);
        btnSend = (TextView) getView().findViewById(R.id.btnChatSend);
        tvHistoryChat = (TextView) getView().findViewById(R.id.tvHisoryChat);
        // An empty string goes in the last slot here; the private chat passes a user name in the
        // same slot.
        typeAdapter = new ChatTypeAdapter(getFragmentManager(),roomId,"");
        vpChat.setAdapter(typeAdapter);
        historyAdapter = new ChatHistoryAdapter(getActivity(), R.layout.item_chat_history, listHistory);
        lvChatHistory.setAdapter(historyAdapter);

        btnSend.setOnClickListener(this);
        btnChatEmoticon.setOnClickListener(this);
        btnChatText.setOnClickListener(this);
        getView().findViewById(R.id.btnClose).setOnClickListener(this);

        // Focus and keyboard are requested as soon as the view exists, so the panel opens in
        // text-entry mode.
        edChatContent.requestFocus();
        imm.showSoftInput(edChatContent, 0);
        edChatContent.setOnClickListener(this);

        vpChat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the emoticon button's icon in step with swipes. Page 0 shows the selected
                // icon and page 1 the plain one; any other page leaves the icon unchanged.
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
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm;
        FragmentTransaction fragmentTransaction;
        switch (v.getId()){
            case R.id.btnClose:
                // Close hides the tagged fragment instead of removing it, so it stays added and
                // keeps its state. The transaction is committed even when no fragment was found,
                // and then it changes nothing.
                Fragment chatFragment = getActivity().getSupportFragmentManager().findFragmentByTag("Chatingame");
                fm = getActivity().getSupportFragmentManager();
                fragmentTransaction = fm.beginTransaction();
                if(chatFragment != null && chatFragment.isAdded()) {
                    fragmentTransaction.hide(chatFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.btnChatEmoticon:
                // Both picker buttons hide the keyboard, show the pager and set a new adapter
                // before choosing a page. The pager therefore reopens on a fresh set of pages:
                // page 0 here, page 1 for the text button.
                imm.hideSoftInputFromWindow(edChatContent.getWindowToken(), 0);
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion_select);
                vpChat.setVisibility(View.VISIBLE);
                typeAdapter = new ChatTypeAdapter(getFragmentManager(),roomId,"");
                vpChat.setAdapter(typeAdapter);
                vpChat.setCurrentItem(0);
                break;
            case R.id.btnChatText:
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion);
                imm.hideSoftInputFromWindow(edChatContent.getWindowToken(), 0);
                vpChat.setVisibility(View.VISIBLE);
                typeAdapter = new ChatTypeAdapter(getFragmentManager(),roomId,"");
                vpChat.setAdapter(typeAdapter);
                vpChat.setCurrentItem(1);
                break;
            // Tapping the input switches back to typing: the keyboard is shown, the pager is
            // removed from layout with GONE, and the emoticon icon is reset.
            case R.id.edChatContent:
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion);
                imm.showSoftInput(edChatContent, 0);
                vpChat.setVisibility(View.GONE);
                break;
            case R.id.btnChatSend:
                imm.hideSoftInputFromWindow(edChatContent.getWindowToken(), 0);
                btnChatEmoticon.setImageResource(R.drawable.icon_emotion);
                // Non-empty text is sent and the box is cleared. An empty box makes the send
                // button act like close. Nothing here adds the sent text to the history list.
                if(!TextUtils.isEmpty(edChatContent.getText().toString())){
                    sendRequest(BusinessMessage.chatInGame(edChatContent.getText().toString(), roomId).toString());
                    edChatContent.setText("");
                }else{
                    Fragment chatFragmentToHide = getActivity().getSupportFragmentManager().findFragmentByTag("Chatingame");
                    fm = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fm.beginTransaction();
                    if(chatFragmentToHide != null && chatFragmentToHide.isAdded()) {
                        fragmentTransaction.hide(chatFragmentToHide);
                    }
                    fragmentTransaction.commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendRequest(String data) {
        // The outgoing message reaches IVipService under the extra key "response", with the action
        // string below. The log line only reports whether the service is running.
        Intent intent = new Intent(GameApplication.getAppContext(), IVipService.class);
        intent.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
        Bundle bundle = new Bundle();
        bundle.putString("response", data);
        intent.putExtras(bundle);
        getActivity().startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
        Log.e("SERVICE", "SERVICE " + ServiceUtil.isRunning(GameApplication.getAppContext(), IVipService.class));
    }

    /**
     * Shows only the newest message, in tvHistoryChat; lvChatHistory is not touched. If msg
     * matches an entry of ImageId.mEmoticonsTexts(), the bubble has no text and uses the emoId
     * image at the same index as its background; for example, the third entry uses emoId[2]. Any
     * other msg is shown as text on the talkbg background.
     */
    public void onChatListener(String userName, String msg){
        Log.e("onChatListener","onChatListener " + userName);
        ChatItem item = new ChatItem(userName, msg);
        tvHistoryChat.setVisibility(View.VISIBLE);
        if(ImageId.mEmoticonsTexts().contains(msg)){
            tvHistoryChat.setText("");
            tvHistoryChat.setBackgroundResource(ImageId.emoId[ImageId.mEmoticonsTexts().indexOf(msg)]);
        }else{
            tvHistoryChat.setBackgroundResource(R.drawable.talkbg);
            tvHistoryChat.setText(msg);
        }
        // Must run on a thread with a Looper, such as the main thread, because it creates a
        // Handler and touches views. Each call posts its own hide. So if a second message arrives
        // 400 ms after the first, the first call's hide at 600 ms removes the second bubble after
        // only 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvHistoryChat.setVisibility(View.GONE);
            }
        }, 600);
    }
}
