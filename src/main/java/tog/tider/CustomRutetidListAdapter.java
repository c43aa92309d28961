/*
 * Shows timetable results in a list, one row per Rutetid, with departure, track, arrival and
 * duration. A fragment passes in a finished list through setTasks. getView fills new or recycled
 * rows from that same list by position.
 */
package tog.tider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.TextView;

public class CustomRutetidListAdapter extends ArrayAdapter<Rutetid> {
    private Context mContext;
	private List<Rutetid> items = new ArrayList<Rutetid>();
	private DateFormat dateFormat;

	public CustomRutetidListAdapter(Context context) {
		super(context, R.layout.listitemrutetid);
		mContext = context;
	}

	/**
	 * Keeps the list for getView and copies its elements into the base adapter, which reports the
	 * row count. The list from the previous call is emptied first, so callers pass a new list each
	 * time.
	 */
	public void setTasks(List<Rutetid> tasks) {
		items.clear();
		items = tasks;
		clear();
		addAll(tasks);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		// A new row is inflated and its four text views are looked up once. They are kept in a
		// ViewHolder on the row's tag, so a recycled row gets them back without calling
		// findViewById again.
		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.listitemrutetid, null);

			holder = new ViewHolder();
			holder.avgang = (TextView) convertView
					.findViewById(R.id.listRutetidAvgang);
			holder.spor = (TextView) convertView
					.findViewById(R.id.listRutetidSpor);
			holder.ankomst = (TextView) convertView
					.findViewById(R.id.listRutetidAnkomst);
			holder.varighet = (TextView) convertView
					.findViewById(R.id.listRutetidVarighet);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the list set by setTasks, which holds the same elements in the same
		// order as the base adapter's copy.
		Rutetid task = items.get(position);
		holder.avgang.setText(task.getAvgang());
		holder.spor.setText(task.getSpor());
		holder.ankomst.setText(task.getAnkomst());
		holder.varighet.setText(task.getVarighet());
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView avgang;
		TextView spor;
		TextView ankomst;
		TextView varighet;
	}
}
