/*
 * Adapts a list of DeviceItem entries to simple_list_item_1 text rows, each showing its device's
 * name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrilix.bluemic.media.DeviceItem;

import java.util.List;

/**
 * The device chooser's rows: one per bonded device, showing its name.
 */
public final class DeviceListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DeviceItem> items;

    public DeviceListAdapter(Context context, List<DeviceItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a click's id equals the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, since every row is the same single TextView layout;
        // new rows are inflated against parent without being attached.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items.get(position).device.getName());
        return view;
    }
}
