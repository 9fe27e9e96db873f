/*
 * Lists the teacher's free times in a ListView. Each row shows the start as date, weekday and
 * time, and the end as time only. The row's change button opens FreeTimeCalendarActivity with the
 * free time's id and status true, which selects the picker's update mode.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The teacher's coming free times. The change button of a row opens the date picker in update mode
 * for that free time (extras reservationId and status).
 */
public class FreeTimeAdapter extends BaseAdapter {
    Context context;
    List<FreeTime> freeTimes;

    public FreeTimeAdapter(Context context, List<FreeTime> freeTimes) {
        this.context = context;
        this.freeTimes = freeTimes;
    }

    @Override
    public int getCount() {
        return freeTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return freeTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is given; recycled rows are
            // refilled below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_freetime_item, parent, false);
        }
        final FreeTime freeTime = freeTimes.get(position);
        ((TextView) convertView.findViewById(R.id.freetimeText)).setText(new SimpleDateFormat("yyyy.MM.dd (E) HH:mm").format(freeTime.getStartTime())
                + " ~ " + new SimpleDateFormat("HH:mm").format(freeTime.getEndTime()));
        // The listener is set again on every bind, so a recycled row edits the free time now shown
        // in it, not the one it showed before.
        convertView.findViewById(R.id.freetimeChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FreeTimeCalendarActivity.class);
                intent.putExtra("reservationId", freeTime.getId());
                intent.putExtra("status", true);
                // Context here may be any Context, not only an Activity; starting an activity from
                // a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
