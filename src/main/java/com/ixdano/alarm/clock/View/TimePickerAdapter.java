/*
 * Provides the rows of a wheel picker: each item string from the base adapter's items list goes
 * into one text view in a thin Roboto font. layoutType 1 selects the time row layout, and any
 * other value selects the AM/PM row layout.
 */
package com.ixdano.alarm.clock.View;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pameyla.alarm.clock.R;
import com.tooltem.wheelview.adapter.BaseWheelAdapter;

public class TimePickerAdapter extends BaseWheelAdapter<String>
{
    private Context context;
    private int layoutType;

    public TimePickerAdapter(Context context, int layoutType)
    {
        this.context = context;
        this.layoutType = layoutType;
    }

    @Override
    protected View getItemView(int index, View convertView, ViewGroup parent) {

        PickerItemHolder holder;
        // A holder in the tag caches the text view. The layout choice and the font are set only
        // when a view is first inflated, and recycled views keep them.
        if(convertView == null)
        {
            holder = new PickerItemHolder();

            // 1：时间列表布局，其他：上午/下午列表布局
            if(layoutType == 1)
                convertView = LayoutInflater.from(context).inflate(R.layout.time_picker_item_list, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.noon_picker_item_list, null);

            holder.textView = (TextView) convertView.findViewById(R.id.item_name);

            // The typeface is created from the asset each time a new row view is inflated.
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            holder.textView.setTypeface(typeFace);

            convertView.setTag(holder);
        }
        else
            holder = (PickerItemHolder) convertView.getTag();

        // index selects from the items list held by BaseWheelAdapter.
        holder.textView.setText(items.get(index));

        return convertView;
    }

    static class PickerItemHolder
    {
        TextView textView;
    }
}
