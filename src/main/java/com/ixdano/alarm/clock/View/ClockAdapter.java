/*
 * Shows the alarm list as rows and lets each row's switch turn its alarm on or off. getView fills
 * a recycled row from one Alarm: a zero-padded time, an AM/PM label with its own colour, the
 * weekday labels for repeat days, and the switch icon. Disabled rows are drawn at half opacity.
 * Tapping the switch changes the Alarm in the list, schedules or cancels it through
 * AlarmScheduler, and saves it with AlarmDao. Taps and long taps on the rest of the row go to the
 * ClockItemListener, if one is set.
 */
package com.ixdano.alarm.clock.View;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.client.Analytics;
import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.MainActivity;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;

import java.util.List;

public class ClockAdapter  extends BaseAdapter
{
    /**
     * Stays null until setItemListener is called, and both row handlers check for null, so without
     * a listener row taps and long taps do nothing beyond consuming the long tap.
     */
    private ClockItemListener itemListener = null;
    /**
     * Rows hold no copies of these Alarm objects; the switch handler changes them in place, so a
     * later redraw shows the new enable state.
     */
    private List<Alarm> alarms;
    private Context context;

    public ClockAdapter(MainActivity mainActivity, int layout, List<Alarm> alarms) {
        this.context = mainActivity;
        this.alarms = alarms;
    }

    public void setItemListener(ClockItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only swaps the reference. A BaseAdapter redraws after notifyDataSetChanged, so callers call
     * that as well. The row handlers read this field when tapped, so they look up the position in
     * the new list.
     */
    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the row's place in the list and not a
        // particular alarm.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Alarm alarm = (Alarm) getItem(position);
        ClockViewHolder holder;
        // Children are looked up once, when the row is first inflated, and kept in the tag.
        // Recycled rows reuse the holder, which is why every field below is set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clock_adpter_item, null);

            holder = new ClockViewHolder();
            holder.wholeLayout = (RelativeLayout) convertView.findViewById(R.id.id_alarm_list_whole);
            holder.enableIcon = (ImageView) convertView.findViewById(R.id.id_alarm_list_enable);
            holder.timeText = (TextView) convertView.findViewById(R.id.id_alarm_list_time);
            holder.ampmText = (TextView) convertView.findViewById(R.id.id_alarm_list_between);
            holder.sunText = (TextView) convertView.findViewById(R.id.id_alarm_list_sun);
            holder.monText = (TextView) convertView.findViewById(R.id.id_alarm_list_mon);
            holder.tueText = (TextView) convertView.findViewById(R.id.id_alarm_list_tue);
            holder.wedText = (TextView) convertView.findViewById(R.id.id_alarm_list_wed);
            holder.thuText = (TextView) convertView.findViewById(R.id.id_alarm_list_thu);
            holder.friText = (TextView) convertView.findViewById(R.id.id_alarm_list_fri);
            holder.satText = (TextView) convertView.findViewById(R.id.id_alarm_list_sat);

            convertView.setTag(holder);
        } else {
            holder = (ClockViewHolder) convertView.getTag();
        }

        // Each part gets a leading zero below ten, so hour 7 and minute 5 give "07:05". The hour
        // is shown as stored, so hour 13 shows "13:xx" with the PM label.
        int hour = alarm.hour;
        int min = alarm.minute;
        String hh, mm;
        if(hour >= 10)
            hh = hour + "";
        else
            hh = "0" + hour;

        if(min >= 10)
            mm = min + "";
        else
            mm = "0" + min;

        holder.timeText.setText(hh + ":" + mm);

        // GONE, unlike INVISIBLE, frees the space, so the labels for the repeat days close up
        // against each other.
        setViewVisible(holder.sunText, alarm.sunday);
        setViewVisible(holder.monText, alarm.monday);
        setViewVisible(holder.tueText, alarm.tuesday);
        setViewVisible(holder.wedText, alarm.wednesday);
        setViewVisible(holder.thuText, alarm.thursday);
        setViewVisible(holder.friText, alarm.friday);
        setViewVisible(holder.satText, alarm.saturday);

        final ClockViewHolder finalHolder = holder;
        // Both branches set the icon and the opacity, so a recycled row never keeps the look of
        // the alarm it showed before.
        if (alarm.enable) {
            System.out.println("闹钟开关已开");
            holder.enableIcon.setImageResource(R.mipmap.clock_open);
            holder.showRow(holder);
        } else {
            System.out.println("闹钟开关已开");
            holder.dimRow(holder);
            holder.enableIcon.setImageResource(R.mipmap.clock_close);
        }

        // Hours 12 and above get "PM" in colour A2, and lower hours get "AM" in A1.
        if(hour >= 12)
        {
            int color = ContextCompat.getColor(context, R.color.A2);
            holder.ampmText.setText("PM");
            holder.ampmText.setTextColor(color);
        }
        else
        {
            int color = ContextCompat.getColor(context, R.color.A1);
            holder.ampmText.setText("AM");
            holder.ampmText.setTextColor(color);
        }

        // The switch changes the Alarm object held in the list, so later redraws show the new
        // state without reloading. Both branches save it with AlarmDao.update after the scheduler
        // call.
        holder.enableIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换闹钟开关，并更新保存的数据
                if (alarm.enable) {
                    alarm.setEnable(false);

                    //设置闹钟开关闭
                    finalHolder.enableIcon.setImageResource(R.mipmap.clock_close);
                    finalHolder.dimRow(finalHolder);
                    AlarmScheduler.cancel(context, alarm.id);
                } else {
                    alarm.setEnable(true);

                    //设置闹钟开关开
                    finalHolder.enableIcon.setImageResource(R.mipmap.clock_open);
                    AlarmScheduler.schedule(context, alarm);
                    finalHolder.showRow(finalHolder);
                }
                AlarmDao.update(context, alarm);
                Analytics.logEvent("闹钟开关", "点击次数", "", 1);
            }
        });

        // The alarm is looked up again at tap time from the current list, not taken from the one
        // bound when the row was drawn.
        holder.wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(alarms.get(position));
                }
            }
        });

        // Returning true consumes the long press, so no ordinary click is delivered after it.
        holder.wholeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final Alarm alarm = alarms.get(position);
                if (itemListener != null) {
                    itemListener.onItemLongClick(alarm);
                }

                return true;
            }
        });

        return convertView;
    }

    private void setViewVisible(View view, boolean repeat) {
        view.setVisibility(repeat ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches one row's child views. showRow and dimRow change the opacity of the holder they are
     * passed: 1.0 for enabled and 0.5 for disabled.
     */
    class ClockViewHolder {
        private RelativeLayout wholeLayout;
        ImageView enableIcon;
        TextView timeText;
        TextView ampmText;
        TextView sunText;
        TextView monText;
        TextView tueText;
        TextView wedText;
        TextView thuText;
        TextView friText;
        TextView satText;

        public void showRow(ClockViewHolder holder){
            holder.wholeLayout.setAlpha(1.0f);
        }

        public void dimRow(ClockViewHolder holder){
            holder.wholeLayout.setAlpha(0.5f);
        }
    }

    /**
     * Callbacks get the Alarm object held in the adapter's list, not a copy made by the adapter.
     */
    public interface ClockItemListener
    {
        void onItemClick(Alarm alarm);

        void onItemLongClick(Alarm alarm);
    }
}
