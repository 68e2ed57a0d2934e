package vn.pellerio.bomgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.androidlibraly.customviews.TextView;

import vn.pellerio.ivip.R;

/**
 * A screen with up to three tabs over a child container; childScreenType (1..3, from the argument
 * "child_screen_type") is the open tab. Subclasses label the tabs in initButtonTab and fill the
 * container in addScreen, which runs at start-up and on every tab click.
 */
public abstract class AbsActionFragment extends AbsFragment implements View.OnClickListener {
    protected TextView btnTab1;
    protected TextView btnTab2;
    protected TextView btnTab3;
    protected View llTab;
    protected int childScreenType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key also falls back to tab 1.
            childScreenType = getArguments().getInt("child_screen_type", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llTab = view.findViewById(R.id.llTab);
        btnTab1 = (TextView) view.findViewById(R.id.btnTab1);
        btnTab2 = (TextView) view.findViewById(R.id.btnTab2);
        btnTab3 = (TextView) view.findViewById(R.id.btnTab3);
        btnTab1.setOnClickListener(this);
        btnTab2.setOnClickListener(this);
        btnTab3.setOnClickListener(this);
        // Order matters: tabs are labelled, then marked selected, then the container is filled for
        // the current tab.
        initButtonTab();
        selectTab();
        addScreen();
    }

    public abstract void initButtonTab();

    /** Fills the container for childScreenType; the base has nothing to add. */
    protected void addScreen() {
    }

    /**
     * The child now in containerSetting, or null when addScreen has put nothing there.
     */
    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.containerSetting);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tabs 1 and 2 counts as tab 3, so a subclass that routes other clicks
        // here must handle them first.
        int type = v.getId() == R.id.btnTab1 ? 1 : v.getId() == R.id.btnTab2 ? 2 : 3;
        // Clicking the open tab does nothing, so addScreen does not run again for it.
        if (type == childScreenType) {
            return;
        }
        childScreenType = type;
        selectTab();
        addScreen();
    }

    private void selectTab() {
        // Exactly one tab is selected when childScreenType is 1 to 3; any other value selects
        // none.
        btnTab1.setSelected(childScreenType == 1);
        btnTab2.setSelected(childScreenType == 2);
        btnTab3.setSelected(childScreenType == 3);
    }
}
