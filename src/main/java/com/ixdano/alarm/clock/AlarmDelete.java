/*
 * Confirmation screen for deleting one alarm by id. The yes button cancels the alarm through
 * AlarmScheduler, deletes its record through AlarmDao, returns RESULT_OK and closes. The no and
 * close buttons just close.
 */
package com.ixdano.alarm.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;

public class AlarmDelete extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ID = "id";
    private int alarmId;

    private TextView yesButton;
    private TextView noButton;
    private ImageView closeButton;



    public static Intent newIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmDelete.class);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete);

        // Falls back to id 0 when the extra is absent; the value is passed unchanged to both the
        // scheduler and the DAO.
        alarmId = getIntent().getIntExtra(EXTRA_ID, 0);//通过ID找到具体的闹钟对象


        noButton = (TextView) findViewById(R.id.no);
        yesButton = (TextView) findViewById(R.id.yes);
        closeButton = (ImageView) findViewById(R.id.cha);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.yes) {
            //点击取消闹钟的提示
            AlarmScheduler.cancel(getApplicationContext(), alarmId);//取消定闹钟
            AlarmDao.delete(this, alarmId);//删除闹钟
            setResult(RESULT_OK);
            finish();
        } else {
            finish();//结束当前activity
        }
    }
}
