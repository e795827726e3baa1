/*
 * Stand-in for the scroll wheel of an outside wheel-picker library. It is a ListView showing
 * wheelSize rows of equal height; the middle row is the selected one. The data is shown through a
 * BaseWheelAdapter, repeated when it loops, or with blank rows before and after it so that the
 * first and the last item can reach the middle. When a scroll comes to rest, or a row is tapped,
 * the nearest row is moved to the middle and the listener is told its index in the data and its
 * item.
 */
package com.tooltem.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tooltem.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {
    /** How many times a looping wheel repeats its data. */
    private static final int LOOP_ROUNDS = 1000;

    /** Row style: colours c (other rows) and d (middle row), text sizes in sp e and f, alpha g of the other rows. */
    public static class d {
        public int c;
        public int d;
        public int e;
        public int f;
        public float g = 1f;
    }

    /** Told the index in the data and the item that the wheel settles on. */
    public interface b {
        void a(int position, Object item);
    }

    private int wheelSize = 3;
    private boolean loop;
    private d style;
    private int itemHeight;
    private List data;
    private BaseWheelAdapter wheelAdapter;
    private b listener;
    /** Adapter position of the middle row, -1 before the first selection. */
    private int selectedPosition = -1;
    /** Top row that the next layout must show: a first layout out of touch mode drops an earlier selection. */
    private int pendingTop = -1;
    private final Rows rows = new Rows();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    // The top row counts as scrolled off once more than half of it is hidden.
                    int top = getFirstVisiblePosition();
                    if (-getChildAt(0).getTop() > itemHeight / 2) {
                        top++;
                    }
                    settle(top + wheelSize / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settle(position);
            }
        });
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        refresh();
    }

    public void setStyle(d style) {
        this.style = style;
        // Rows are tall enough for the larger of the two text sizes.
        itemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Math.max(style.e, style.f),
                getResources().getDisplayMetrics()) * 1.4f);
        refresh();
    }

    public void setWheelData(List data) {
        this.data = data;
        refresh();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        refresh();
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        this.wheelAdapter = adapter;
        refresh();
    }

    public void setOnWheelItemSelectedListener(b listener) {
        this.listener = listener;
    }

    /** Puts item index of the data in the middle row, without telling the listener. */
    public void setListViewSelection(int index) {
        if (data == null || data.isEmpty()) {
            return;
        }
        selectedPosition = positionOf(index);
        pendingTop = selectedPosition - wheelSize / 2;
        setSelection(pendingTop);
        rows.notifyDataSetChanged();
    }

    /** The index in the data of the middle row. */
    private int selectedIndex() {
        return indexOf(selectedPosition);
    }

    private void refresh() {
        if (wheelAdapter == null || data == null) {
            return;
        }
        int selected = selectedIndex();
        wheelAdapter.setData(data);
        setAdapter(rows);
        if (selected >= 0) {
            setListViewSelection(selected);
        }
    }

    @Override
    protected void layoutChildren() {
        if (pendingTop >= 0) {
            setSelection(pendingTop);
        }
        super.layoutChildren();
        if (getChildCount() > 0) {
            pendingTop = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    /** Moves the row at this adapter position, or the nearest item, to the middle and tells the listener. */
    private void settle(int position) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int index = indexOf(position);
        if (index < 0) {
            index = position < wheelSize / 2 ? 0 : data.size() - 1;
        }
        setListViewSelection(index);
        if (listener != null) {
            listener.a(index, data.get(index));
        }
    }

    /** Adapter position of an index in the data; a looping wheel uses the copy in the middle. */
    private int positionOf(int index) {
        return loop ? LOOP_ROUNDS / 2 * data.size() + index : index + wheelSize / 2;
    }

    /** Index in the data of an adapter position, or -1 for a blank row. */
    private int indexOf(int position) {
        if (data == null || data.isEmpty() || position < 0) {
            return -1;
        }
        if (loop) {
            return position % data.size();
        }
        int index = position - wheelSize / 2;
        return index < data.size() ? index : -1;
    }

    /** Styles a row: the middle row in colour d at size f, the others in colour c at size e and alpha g. */
    private void applyStyle(View row, boolean middle) {
        if (style == null) {
            return;
        }
        row.setAlpha(middle ? 1f : style.g);
        TextView text = findText(row);
        if (text != null) {
            text.setTextColor(middle ? style.d : style.c);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, middle ? style.f : style.e);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The list's rows: the data through the wheel adapter, repeated or with blank rows around it. */
    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            int size = data == null ? 0 : data.size();
            if (size == 0) {
                return 0;
            }
            return loop ? size * LOOP_ROUNDS : size + wheelSize / 2 * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = indexOf(position);
            return index < 0 ? null : data.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return indexOf(position) < 0 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = indexOf(position);
            View row;
            if (index < 0) {
                row = convertView != null ? convertView : new View(getContext());
            } else {
                row = wheelAdapter.getView(index, convertView, parent);
                applyStyle(row, position == selectedPosition);
            }
            row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            return row;
        }
    }
}
