// Stands in for antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter of the android-spinnerwheel library, which
// is not served: makes the view of each wheel item from an item layout and puts the item's text in it.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    /** No layout (the item is a plain TextView) or no text view id (the item's root is the text view, if it is one). */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResourceId == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        View textView = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(getItemText(index));
        }
        return view;
    }
}
