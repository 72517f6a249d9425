package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.fulbright.android.elridex.fbsptraderprohd.R;

import java.util.List;

/**
 * Shows ActionItems as rows of icon and title; each row's tag is its ActionViewHolder, which
 * tells the click handler the row's action id.
 */
public class ActionListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ActionItem> items;

    /** The list is read at each draw, so changes show after notifyDataSetChanged. */
    public ActionListAdapter(Context context, List<ActionItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getActionId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.row_action, parent, false);
            row.setTag(new ActionViewHolder(row));
        }
        ((ActionViewHolder) row.getTag()).bind(items.get(position));
        return row;
    }

    /** The views of one row and the action it stands for. */
    public static class ActionViewHolder {
        private final ImageView icon;
        private final TextView title;
        private int actionId;

        ActionViewHolder(View row) {
            icon = (ImageView) row.findViewById(R.id.actionIcon);
            title = (TextView) row.findViewById(R.id.actionTitle);
        }

        void bind(ActionItem item) {
            actionId = item.getActionId();
            icon.setImageResource(item.getIconRes());
            title.setText(item.getTitle());
        }

        public int getActionId() {
            return actionId;
        }
    }
}
