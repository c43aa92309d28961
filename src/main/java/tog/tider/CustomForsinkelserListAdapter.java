/*
 * Lists Forsinkelser items as rows that each show a heading and a comment. A fragment passes in a
 * finished list through setTasks. getView then fills each new or recycled row from that same list
 * by position.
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

public class CustomForsinkelserListAdapter extends ArrayAdapter<Forsinkelser> {
    private Context mContext;
	private List<Forsinkelser> items = new ArrayList<Forsinkelser>();
	private DateFormat dateFormat;

	public CustomForsinkelserListAdapter(Context context) {
		super(context, R.layout.listitemstasjon);
		mContext = context;
	}

	/**
	 * Keeps the given list as the row source and also copies its elements into the base adapter,
	 * whose count decides how many rows are requested. The list passed in earlier is emptied
	 * first, so each call needs a new list.
	 */
	public void setTasks(List<Forsinkelser> tasks) {
		items.clear();
		items = tasks;
		clear();
		addAll(tasks);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		if (convertView == null) {
			// The context given to the constructor must be a HoloEverywhere Activity, because its
			// layout inflater is reached through this cast.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.listitemforsinkelser, null);

			holder = new ViewHolder();
			holder.heading = (TextView) convertView
					.findViewById(R.id.listForsinkelserHeading);
			holder.comment = (TextView) convertView
					.findViewById(R.id.listForsinkelserComment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Forsinkelser task = items.get(position);
		holder.heading.setText(task.getHeading());
		holder.comment.setText(task.getComment());
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView heading;
		TextView comment;
	}
}
