// Stands in for antistatic.spinnerwheel.AbstractWheel of the android-spinnerwheel library, which is not served:
// a wheel of items from an adapter, turned from code by scroll(items, time), with the current item at its centre.
package antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.IdentityHashMap;
import java.util.Map;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends FrameLayout {
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    /** How far (in items, -0.5 to 0.5) the wheel has turned past the current item. */
    private float offset;
    private ValueAnimator scroller;
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /** The items on show, with their place (in items) from the centre. */
    private final Map<View, Float> shown = new IdentityHashMap<View, Float>();
    private int shownHalf = 1;

    public AbstractWheel(Context context) {
        super(context);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Size of one item along the wheel, in pixels (0 before layout). */
    protected abstract int getItemDimension(View item);

    /** Size of the wheel along its turning direction, in pixels. */
    protected abstract int getBaseDimension();

    /** Moves an item to its place, given in pixels from the centre. */
    protected abstract void placeItem(View item, float distance);

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        itemViews.clear();
        removeAllViews();
        shown.clear();
        updateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index past either end of a wheel that is not cyclic is clamped to the first or last item
     * here. The library's setCurrentItem returns and leaves the wheel where it is instead.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        moveTo(index, 0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        updateItems();
    }

    /**
     * Turns the wheel by the given number of items over time milliseconds, slowing down; the current item follows the
     * item at the centre, and the wheel stops with the item that many places on as its current item.
     */
    public void scroll(final int items, int time) {
        if (scroller != null) {
            scroller.cancel();
        }
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        final int start = currentItem;
        scroller = ValueAnimator.ofFloat(0, items);
        scroller.setDuration(time);
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float turned = (Float) animation.getAnimatedValue();
                int passed = Math.round(turned);
                moveTo(start + passed, turned - passed);
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveTo(start + items, 0);
            }
        });
        scroller.start();
    }

    private void moveTo(int index, float offset) {
        int count = viewAdapter.getItemsCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            index = index < 0 ? 0 : count - 1;
            offset = 0;
        }
        currentItem = index;
        this.offset = offset;
        updateItems();
    }

    private View itemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, this);
            itemViews.put(index, view);
        }
        return view;
    }

    private void updateItems() {
        shown.clear();
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            for (int i = -shownHalf; i <= shownHalf; i++) {
                int index = currentItem + i;
                if (cyclic && count > 0) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = itemView(index);
                if (!shown.containsKey(view)) {
                    shown.put(view, i - offset);
                }
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!shown.containsKey(getChildAt(i))) {
                removeViewAt(i);
            }
        }
        for (View view : shown.keySet()) {
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        placeItems();
    }

    private void placeItems() {
        for (Map.Entry<View, Float> entry : shown.entrySet()) {
            placeItem(entry.getKey(), entry.getValue() * getItemDimension(entry.getKey()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeItems();
        // Show as many items as fit, plus one each side for the turning.
        int itemSize = shown.isEmpty() ? 0 : getItemDimension(shown.keySet().iterator().next());
        int half = itemSize > 0 ? getBaseDimension() / itemSize / 2 + 1 : 1;
        if (half != shownHalf) {
            shownHalf = half;
            post(new Runnable() {
                @Override
                public void run() {
                    updateItems();
                }
            });
        }
    }
}
