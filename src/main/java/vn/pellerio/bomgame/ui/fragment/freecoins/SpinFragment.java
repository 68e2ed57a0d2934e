/*
 * Runs a lucky-spin wheel whose prize amounts come from a string-array resource and fill both a
 * list and a cyclic wheel. While turns remain, each tap of the spin button plays a frame
 * animation, scrolls the wheel a random distance and uses one turn. A delayed callback on the
 * shared Handler then reads the wheel's current index, parses that entry as a number and sends a
 * free-money request for it. The turn count is loaded from GameConfigSession and decremented here.
 */
package vn.pellerio.bomgame.ui.fragment.freecoins;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.core.androidlibraly.customviews.TextView;

import java.util.ArrayList;
import java.util.Random;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.session.GameConfigSession;
import vn.pellerio.bomgame.ui.adapter.GiftFreeAdapter;
import vn.pellerio.bomgame.ui.fragment.AbsFragment;
import vn.pellerio.ivip.R;

public class SpinFragment extends AbsFragment implements View.OnClickListener {
    private ListView listView;
    private ImageView btnSpin;
    private TextView tvLuot;
    /**
     * Prize strings in resource order. One list backs both the list adapter and the wheel adapter,
     * and the wheel position indexes it when the prize is read.
     */
    private ArrayList<String> datas;
    private AbstractWheel wheel;
    private DayArrayAdapter wheelAdapter;

    private int countSpin;

    /**
     * Multiplied by 100 to get milliseconds. 30 gives a 3000 ms scroll and the same 3000 ms delay
     * before the prize is read, so the read is timed for the end of the scroll.
     */
    private int timeDefault = 30;
    private int sizeDefault = 100;
    /**
     * Both delayed prize callbacks are posted to this one Handler, so onDestroyView can remove
     * them together.
     */
    private Handler mHandler = new Handler();

    public static SpinFragment newInstance() {
        SpinFragment fragment = new SpinFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public SpinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Read in onCreate rather than onViewCreated, so a view recreated for the same instance
        // keeps the locally decremented count.
        countSpin = GameConfigSession.getInstance().getCountSpin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.listView);
        tvLuot = (TextView) getView().findViewById(R.id.tvLuot);
        wheel = (AbstractWheel) getView().findViewById(R.id.day);

        btnSpin = (ImageView) getView().findViewById(R.id.btnSpin);
        btnSpin.setOnClickListener(this);
        datas = new ArrayList<String>();

        for (String s : getResources().getStringArray(R.array.free_coins)) {
            datas.add(s);
        }
        GiftFreeAdapter freeAdapter = new GiftFreeAdapter(GameApplication.getAppContext(), R.layout.item_spin, datas);
        listView.setAdapter(freeAdapter);

        wheelAdapter = new DayArrayAdapter(GameApplication.getAppContext(), datas);
        wheel.setViewAdapter(wheelAdapter);

        // set the starting item

        wheel.setCurrentItem(wheelAdapter.getStartItem());

        // Disabled so the user cannot drag the wheel; only the scroll calls in onClick move it.
        // Cyclic lets a scroll of many steps wrap past the last item to the first.
        wheel.setEnabled(false);
        wheel.setCyclic(true);
        tvLuot.setText(String.format("X%d\nLượt", countSpin));

    }

    @Override
    public void onDestroyView() {
        // A turn still running when the screen goes ends here: its prize is not asked for.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSpin: {
                if (countSpin > 0) {
                    // Clearing to 0 first makes setBackgroundResource load the animation drawable
                    // again even though the resource id is the same, so the animation restarts
                    // from its first frame on each tap.
                    btnSpin.setBackgroundResource(0);
                    btnSpin.setBackgroundResource(R.drawable.spin_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) btnSpin.getBackground();
                    frameAnimation.start();
                    frameAnimation.setOneShot(true);
                    // Four full rounds plus a random 0 to size-1 items. With 16 prizes this is 64
                    // to 79 steps, and because the wheel is cyclic only the extra part moves the
                    // landing index from wherever the wheel last stopped.
                    int steps = (datas.size())*4+(new Random().nextInt(datas.size()));
                    wheel.scroll(steps, timeDefault*100);
                    // The turn is spent before the result is known, even if no prize request
                    // follows.
                    countSpin--;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //call server
                            try {
                                // Indexes 0 to 2 send no request. Above 13 the wheel moves again
                                // and is read only after that extra scroll; for example, landing
                                // on 14 with extraSteps 7 scrolls for 700 ms and reads the item
                                // then shown (index 21 modulo the list size).
                                if (wheel.getCurrentItem() > 2) {
                                    if (wheel.getCurrentItem() > 13) {
                                        // nextInt(10) gives 0 to 9, and anything below 5 is raised
                                        // to 5, so the extra move is 5 to 9 items and 5 comes up
                                        // six times in ten.
                                        int extraSteps = new Random().nextInt(10);
                                        if (extraSteps < 5) {
                                            extraSteps = 5;
                                        }
                                        wheel.scroll(extraSteps, extraSteps*100);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The item text is parsed as a long and sent as the
                                                // amount, along with the fixed arguments "" and 2.
                                                long money = Long.parseLong(datas.get(wheel.getCurrentItem()));
                                                sendRequest(BusinessMessage.getFreeMoney(money, "", 2).toString());
                                            }
                                        }, extraSteps*100);

                                    } else {
                                        long money = Long.parseLong(datas.get(wheel.getCurrentItem()));
                                        sendRequest(BusinessMessage.getFreeMoney(money, "", 2).toString());
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }, timeDefault*100);
                    // The label updates as soon as the turn is taken, not when the prize arrives.
                    tvLuot.setText(String.format("X%d\nLượt", countSpin));
                } else {
                    // With no turns left, only a toast appears: no animation, no scroll and no
                    // request.
                    Toast.makeText(GameApplication.getAppContext(), "Bạn đã hết lượt quay.", Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
        }
    }


    /**
     * Wheel adapter that inflates item_spin for each position and writes the prize text into
     * tvSpin. The base text view id is NO_RESOURCE and getItemText returns an empty string, so all
     * visible text is set in getItem.
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {
        // Count of wheel items to be shown
        private final int daysCount = 4;
        private ArrayList<String> datas;

        /**
         * Constructor
         */
        protected DayArrayAdapter(Context context, ArrayList<String> datas) {
            super(context, R.layout.item_spin, NO_RESOURCE);
            this.datas = datas;
        }

        /**
         * Get the wheel's starting item
         *
         * @return the starting item index
         */
        public int getStartItem() {
            // Index shown before the first spin.
            return 2;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tvPrize = (TextView) view.findViewById(R.id.tvSpin);
            ImageView ivTem = (ImageView) view.findViewById(R.id.ivTem);
            // A new random coin icon is picked each time the wheel asks for a view, so the same
            // prize can show a different icon when it scrolls back into sight.
            int random = new Random().nextInt(4);

            switch (random) {
                case 0:
                    ivTem.setBackgroundResource(R.drawable.icon_lucky_spin_coin1);
                    break;
                case 1:
                    ivTem.setBackgroundResource(R.drawable.icon_lucky_spin_coin2);
                    break;
                case 2:
                    ivTem.setBackgroundResource(R.drawable.icon_lucky_spin_coin3);
                    break;
                case 3:
                    ivTem.setBackgroundResource(R.drawable.icon_lucky_spin_coin4);
                    break;
            }


            tvPrize.setText(datas.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return datas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {

            return "";
        }
    }
}
