/*
 * Supplies rows for a list widget from a Vector of AvatarObject, showing each object's
 * description, its cost and its bitmap. The cost is formatted by Utility.standardMoney, then
 * placed between a fixed label and Config.coinText. Each row view is inflated once and its child
 * views are cached in a ViewHolder stored as the view's tag. Recycled views reuse that holder, so
 * the view lookups are skipped. setData replaces the backing vector and tells the widget to
 * redraw.
 */
package vn.pellerio.bomgame.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.object.AvatarObject;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class AvartaAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Vector<AvatarObject> list;
	/**
	 * Shared by all getView calls and reassigned on each one, so it only ever refers to the row
	 * being bound at that moment.
	 */
	ViewHolder holder;

	String TAG = "AvartaAdapter";

	public AvartaAdapter(Context context, Vector<AvatarObject> list) {
		super();
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list reports zero rows, so the widget draws nothing instead of failing.
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.avatar_row, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) vi.findViewById(R.id.avtlist);
			holder.tvName = (TextView) vi.findViewById(R.id.name);
			holder.tvCost = (TextView) vi.findViewById(R.id.cost);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Any failure while binding, such as an index past the end of the vector, is only logged,
		// and the row keeps whatever a recycled view last showed.
		try {
			holder.tvName.setText(list.elementAt(position).description);
			holder.tvCost.setText("Giá: "
					+ Utility.standardMoney(list.elementAt(position).cost)
					+ Config.coinText);
			holder.ivImage.setImageBitmap(list.elementAt(position).getBitmap());
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() + " ");
		}

		return vi;
	}

	private class ViewHolder {
		TextView tvName, tvCost;
		ImageView ivImage;
	}

	public void setData(Vector<AvatarObject> data) {
		list = data;
		notifyDataSetChanged();
	}
}
