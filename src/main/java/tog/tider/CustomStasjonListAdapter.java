/*
 * Shows Stasjon items in a list, one row per item, with heading, track and comment. A finished
 * list goes in through setTasks. getView reuses a recycled row's cached text views or inflates a
 * new row, then fills it by position.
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

public class CustomStasjonListAdapter extends ArrayAdapter<Stasjon> {
    private Context mContext;
	private List<Stasjon> items = new ArrayList<Stasjon>();
	private DateFormat dateFormat;

	public CustomStasjonListAdapter(Context context) {
		super(context, R.layout.listitemstasjon);
		mContext = context;
	}

	/**
	 * The previous list is emptied and replaced, and the base adapter gets a copy of the elements
	 * so its count matches. Pass a new list on each call.
	 */
	public void setTasks(List<Stasjon> tasks) {
		items.clear();
		items = tasks;
		clear();
		addAll(tasks);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		// Only a newly inflated row pays for the three findViewById lookups. Recycled rows read
		// the holder from their tag.
		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.listitemstasjon, null);

			holder = new ViewHolder();
			
			holder.heading = (TextView) convertView
					.findViewById(R.id.listStasjonHeading);
			holder.spor = (TextView) convertView
					.findViewById(R.id.listStasjonSpor);
			holder.comment = (TextView) convertView
					.findViewById(R.id.listStasjonComment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Stasjon task = items.get(position);
		holder.heading.setText(task.getHeading());
		holder.spor.setText(task.getSpor());
		holder.comment.setText(task.getComment());
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView heading;
		TextView spor;
		TextView comment;
	}
}
