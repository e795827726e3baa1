/*
 * Lets the user pick an alarm tone from a list. The bundled tone comes first, then the system
 * alarm tones. Tapping a row plays a three-second preview through AlarmRingPlayer. It writes the
 * position and name to both ringSettings and settings, and moves the check mark from the old row
 * to the new one. The confirm button keeps the choice. The cancel button puts back the position
 * and name the dialog opened with. List positions match playRing's numbering, because both read
 * the alarm-type RingtoneManager cursor in the same order after the bundled entry.
 */
package com.ixdano.alarm.clock.View;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.model.CurrentAlarm;
import com.ui.widget.effect.ClickEffect;

import java.util.ArrayList;
import java.util.List;

public class RingDialogFragment extends DialogFragment
{
    /**
     * Index 0 is the bundled tone, and index n is system alarm tone n-1.
     */
    private List<String> ringNames;
    /**
     * Remembered so that, on the next tap, the old row can be redrawn without its check mark.
     */
    private int selectedRing;
    private RingAdapter ringAdapter;
    private Alarm ringSettings;
    private CurrentAlarm settings;
    private LinearLayoutManager layoutManager;
    private int initialRing;
    private String initialRingName;
    private AlertDialog dialog;
    /**
     * One handler for all previews, so a new tap can drop the stop still pending from the previous
     * one.
     */
    private Handler previewHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Two separate objects from AlarmBuilder. The check mark compares against ringSettings,
        // and the cancel button restores settings, so each tap updates both.
        settings = new AlarmBuilder().buildCurrent(0);
        ringSettings = new AlarmBuilder().build(0);
        // selectedRing tracks the currently checked row; initialRing and initialRingName keep the
        // choice the dialog opened with.
        selectedRing = settings.ringPosition;
        initialRing = settings.ringPosition;
        initialRingName = settings.ring;
        ringNames = loadRingtones(getActivity());
        ringAdapter = new RingAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.ring, null);

        TextView no = (TextView) view.findViewById(R.id.no);
        TextView yes = (TextView) view.findViewById(R.id.ring_yes);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AlarmRingPlayer.stopRing();
                dialog.dismiss();
            }
        });

        // Cancelling stops any preview and puts back the choice the dialog opened with.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AlarmRingPlayer.stopRing();
                settings.setRingPosition(initialRing);
                settings.setRing(initialRingName);
                dialog.dismiss();
            }
        });

        RecyclerView ringList = (RecyclerView) view.findViewById(R.id.alarm_alarm_list);
        layoutManager = new LinearLayoutManager(getActivity());
        ringList.setLayoutManager(layoutManager);
        // Scrolls the current choice to the top of the list when the dialog opens.
        layoutManager.scrollToPositionWithOffset(settings.ringPosition, 0);
        ringList.setAdapter(ringAdapter);

        // setContentView comes after show, so the custom layout replaces the content the
        // AlertDialog puts in place when shown. Touches outside are ignored, so the user closes
        // the dialog with one of the buttons.
        dialog = new AlertDialog.Builder(getActivity(), R.style.DialogNoActionBar).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        return dialog;
    }

    private List<String> loadRingtones(Context context)
    {
        List<String> names = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringtoneManager.getCursor();

        // This fixed first entry stands for the bundled asset that playRing plays for position 0.
        names.add("Sweet morning");

        while (cursor.moveToNext())
            names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));

        return names;
    }

    private class RingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getActivity();
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.ring_list_item, parent, false);
            return new RingItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ((RingItemHolder)holder).bindRing(position);
        }

        @Override
        public int getItemCount() {
            return ringNames.size();
        }
    }

    private class RingItemHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout itemLayout;
        private TextView titleView;
        private ImageView iconView;

        public RingItemHolder(View itemView)
        {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.id_ring_item);
            titleView = (TextView) itemView.findViewById(R.id.ring_list_text);
            iconView = (ImageView) itemView.findViewById(R.id.ring_list_image);
            ClickEffect.apply(itemLayout);
        }

        private void bindRing(final int position)
        {
            String ring = ringNames.get(position);
            titleView.setText(ring);

            // The check mark is chosen by matching the name, not the position.
            if(ring.equals(ringSettings.ring))
                iconView.setImageResource(R.mipmap.add_alarm_dialog_p);
            else
                iconView.setImageResource(R.mipmap.add_alarm_dialog);

            itemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    // Any playing tone stops before the new preview starts. The preview uses a
                    // fixed volume of 7 and no crescendo.
                    AlarmRingPlayer.stopRing();
                    AlarmRingPlayer.playRing(RingDialogFragment.this.getActivity(), position, false, 7);

                    // 试听 3 秒后停止; a stop still pending from an earlier tap is dropped first
                    previewHandler.removeCallbacksAndMessages(null);
                    previewHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlarmRingPlayer.stopRing();
                        }
                    }, 3000);

                    ringSettings.setRingPosition(position);
                    ringSettings.setRing(ringNames.get(position));
                    settings.setRingPosition(position);
                    settings.setRing(ringNames.get(position));

                    // Redraws both the new row and the previously checked one. Tapping the checked
                    // row again redraws the same row twice.
                    ringAdapter.notifyItemChanged(position);
                    ringAdapter.notifyItemChanged(selectedRing);


                    selectedRing = position;
                }
            });
        }
    }
}
