/*
 * Holds a profile JSON string from its arguments and renders it once the views exist.
 * onViewCreated looks up the views, wires the close button and passes the parsed string to
 * updateData. updateData can also be called later with a newer profile. It always stores the JSON,
 * so a later view creation shows it, and it fills the views only after they have been found.
 */
package vn.pellerio.bomgame.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

/**
 * A player's profile from the 1210 reply (name, level, cash "8", avatar), shown over the screen
 * as an embedded fragment.
 */
public class ProfileDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private static final String ARG_PROFILE = "profile";

    /**
     * Holds the latest profile as JSON text. Each updateData call replaces it, and it is parsed
     * again when the view is rebuilt.
     */
    private String mData;
    private CircleImageNetworkView ivAvatar;
    private TextView tvUserName;
    private TextView tvLevel;
    private TextView tvCoins;

    public static ProfileDialogFragment newInstance(String profile) {
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE, profile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = getArguments().getString(ARG_PROFILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivAvatar = (CircleImageNetworkView) view.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        tvCoins = (TextView) view.findViewById(R.id.tvCoins);
        view.findViewById(R.id.btnClose).setOnClickListener(this);
        try {
            // Bad or missing JSON is logged, and the views stay as inflated.
            updateData(new JSONObject(mData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateData(JSONObject profile) {
        // The JSON is saved before the view check, so an update that arrives before onViewCreated
        // is not lost.
        mData = profile.toString();
        // tvUserName stands in for all four views, because onViewCreated sets them together.
        if (tvUserName == null) {
            return;
        }
        // The opt getters never throw. A missing username shows as empty, a missing level shows as
        // Cấp 0, and a missing key "8" shows convertMoney(0).
        tvUserName.setText(profile.optString("username"));
        tvLevel.setText("Cấp " + profile.optInt("level"));
        tvCoins.setText(Utility.convertMoney(profile.optLong("8")));
        ivAvatar.loadImage(getActivity(), profile.optString("avatar"));
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click here removes the
        // fragment.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
