/*
 * Builds a two-page pager of chat shortcuts, each page a fragment created from its index and the
 * chat target. Each page fragment stores page, roomId and userName in its arguments and reads them
 * back in onCreate. In onCreateView it draws either an emoticon grid or a white-text list and
 * registers itself as the click listener. A tap reads the tapped item's string and hands it to
 * sendRequest, inherited from AbsFragment, as an in-game or private chat message.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.ImageId;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;

/**
 * The two pages under a chat box: page 0 the emoticons, page 1 the quick texts. A tap sends the
 * emoticon's code or the text at once, to the room when roomId is set (in a match), otherwise to
 * userName. A state pager, so a new adapter with another target builds new pages.
 */
public class ChatTypeAdapter extends FragmentStatePagerAdapter {
    /**
     * The chat target stays fixed for this adapter's life, and every page it creates gets the same
     * pair.
     */
    private int roomId;
    private String userName;

    public ChatTypeAdapter(FragmentManager fm, int roomId, String userName) {
        super(fm);
        this.roomId = roomId;
        this.userName = userName;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call. All of its state travels through the arguments, so
        // it never refers back to this adapter.
        return ChatPageFragment.newInstance(position, roomId, userName);
    }

    @Override
    public int getCount() {
        // The count is fixed at two. Position 0 is the emoticon grid, and any other position,
        // which here is only 1, is the quick-text list.
        return 2;
    }

    public static class ChatPageFragment extends AbsFragment implements AdapterView.OnItemClickListener {
        /**
         * These are the items of page 1. Each is sent word for word as chat text when tapped.
         */
        private static final String[] QUICK_TEXTS = {
                "Chào cả nhà!", "Nhanh lên nào!", "Đánh hay quá!", "Hôm nay đỏ quá!",
                "Xin lỗi, mạng chậm.", "Chơi thêm ván nữa nhé!", "Cảm ơn!", "Tạm biệt!"};
        private int page;
        private int roomId;
        private String userName;

        /**
         * The values go into a Bundle, so a fragment the system re-creates gets the same page and
         * target back.
         */
        static ChatPageFragment newInstance(int page, int roomId, String userName) {
            ChatPageFragment fragment = new ChatPageFragment();
            Bundle args = new Bundle();
            args.putInt("page", page);
            args.putInt("roomId", roomId);
            args.putString("userName", userName);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments is set by newInstance. onCreate runs before onCreateView, so page is
            // known when the view type is chosen.
            page = getArguments().getInt("page");
            roomId = getArguments().getInt("roomId");
            userName = getArguments().getString("userName");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final float density = getResources().getDisplayMetrics().density;
            AbsListView view;
            if (page == 0) {
                GridView grid = new GridView(getActivity());
                // Sizes are given in dp and multiplied by density with truncation. At density 1.5
                // a column is 72 px and each cell is 66 px.
                grid.setColumnWidth((int) (48 * density));
                grid.setNumColumns(GridView.AUTO_FIT);
                // Resource id 0 is never inflated, because getView below never calls super. The
                // strings serve only as the items that onItemClick reads back.
                grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, ImageId.mEmoticonsTexts()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled cells are always ImageViews built here, so the cast holds.
                        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                        image.setLayoutParams(new AbsListView.LayoutParams((int) (44 * density), (int) (44 * density)));
                        // The icon is looked up by the same index as the text item. emoId must
                        // therefore have at least as many entries as the emoticon texts, in the
                        // same order.
                        image.setImageResource(ImageId.emoId[position]);
                        return image;
                    }
                });
                view = grid;
            } else {
                view = new ListView(getActivity());
                view.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, QUICK_TEXTS) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The root of simple_list_item_1 is a TextView, so the view from super can
                        // be cast and recoloured.
                        TextView text = (TextView) super.getView(position, convertView, parent);
                        text.setTextColor(Color.WHITE);
                        return text;
                    }
                });
            }
            view.setBackgroundColor(0xFF37474F);
            // Both page types are AbsListView subclasses, so this fragment handles taps for either
            // one.
            view.setOnItemClickListener(this);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This returns the adapter's string at position: the emoticon text on page 0, or the
            // quick text on page 1.
            String text = (String) parent.getItemAtPosition(position);
            // Only a positive roomId counts as in-game. A roomId of 0 with a userName set sends a
            // private message to userName.
            if (roomId > 0) {
                sendRequest(BusinessMessage.chatInGame(text, roomId).toString());
            } else {
                sendRequest(BusinessMessage.chatPrivate(text, userName).toString());
            }
        }
    }
}
