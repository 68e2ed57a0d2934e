/*
 * Fills one ListView row per UserTop with coins, level, name, avatar and a rank marker. Rows
 * follow the holder pattern: a view is inflated once, its child views are cached in a Holder
 * stored as the view's tag, and later calls reuse them. Ranks 1 to 3 show a rank image (img_top1
 * to img_top3) in ivTop, while any other rank shows its number in tvRanking. getItemViewType
 * groups rows by the same split, so the list recycles a view only into a row of the same rank
 * group.
 */
package vn.pellerio.bomgame.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;

import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.response.top.UserTop;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class TopUserAdapter extends BaseArrayAdapter<UserTop>{
    /**
     * Four view types, one each for ranks 1, 2 and 3 and one for every other rank. NUMBER_TYPE
     * must match this count, because getViewTypeCount reports it.
     */
    private static final int TYPE_TOP1 = 0;
    private static final int TYPE_TOP2 = 1;
    private static final int TYPE_TOP3 = 2;
    private static final int TYPE_TOP4 = 3;
    private static final int NUMBER_TYPE = 4;


    public TopUserAdapter(Context context) {
        super(context);
    }

    public TopUserAdapter(Context context, int resource, ArrayList<UserTop> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once.
        if(convertView == null){
            convertView = inflater.inflate(mResource, null);
            holder = new Holder();
            holder.ivTop = (ImageView) convertView.findViewById(R.id.ivTop);
            holder.tvRanking = (TextView) convertView.findViewById(R.id.tvRanking);
            holder.tvCoins = (TextView) convertView.findViewById(R.id.tvCoins);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.ivAvatar = (CircleImageNetworkView) convertView.findViewById(R.id.ivAvatar);
            holder.prLevel = (RoundCornerProgressBar) convertView.findViewById(R.id.prLevel);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        final UserTop userTop = getItem(position);
        // A null item leaves the row showing whatever the recycled view showed before.
        if (userTop != null){
            holder.tvCoins.setText(Utility.convertMoney(userTop.getPoint()));
            holder.tvLevel.setText(String.valueOf(userTop.getLevel()));
            holder.tvUserName.setText(userTop.getUsername());
            // The status line is cleared on every bind.
            holder.tvStatus.setText("");
            holder.ivAvatar.loadImage(getContext(), userTop.getAvatar());
            // Rank is cast to int before the switch. For example, rank 2 selects img_top2, while
            // rank 7 shows "7" in tvRanking.
            switch ((int) getItem(position).getRank()) {
                case 1 :
                    holder.ivTop.setVisibility(View.VISIBLE);
                    holder.ivTop.setImageResource(R.drawable.img_top1);
                    break;
                case 2 :
                    holder.ivTop.setVisibility(View.VISIBLE);
                    holder.ivTop.setImageResource(R.drawable.img_top2);
                    break;
                case 3 :
                    holder.ivTop.setVisibility(View.VISIBLE);
                    holder.ivTop.setImageResource(R.drawable.img_top3);
                    break;
                default:
                    // Visibility is only set here, never cleared. This works because views of the
                    // default type are reused only for other default-type rows.
                    holder.tvRanking.setVisibility(View.VISIBLE);
                    holder.tvRanking.setText(String.valueOf(userTop.getRank()));


            }
        }

        return convertView;
    }

    static class Holder{
        CircleImageNetworkView ivAvatar;
        ImageView ivTop;
        TextView tvUserName;
        TextView tvLevel;
        TextView tvCoins;
        TextView tvStatus;
        TextView tvRanking;
        RoundCornerProgressBar prLevel;
    }
    /**
     * Must bucket ranks the same way as the switch in getView. Otherwise a recycled view could
     * keep a rank image or number from another group.
     */
    public int getItemViewType(int position) {
        switch ((int) getItem(position).getRank()) {
            case 1 : return TYPE_TOP1;
            case 2 : return TYPE_TOP2;
            case 3 : return TYPE_TOP3;
            default: return TYPE_TOP4;
        }
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_TYPE;
    }
}
