// Stands in for antistatic.spinnerwheel.WheelVerticalView of the android-spinnerwheel library, which is not served:
// the wheel with its items stacked top to bottom.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getItemDimension(View item) {
        return item.getHeight();
    }

    @Override
    protected int getBaseDimension() {
        return getHeight();
    }

    @Override
    protected void placeItem(View item, float distance) {
        item.setTranslationY(distance);
    }
}
