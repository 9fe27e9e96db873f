/*
 * Binds the liked-teacher list to rows showing a name, a lesson count, a rating, a registration
 * date and a round avatar. getView fills the lesson count and rating through format strings from
 * resources. It then turns the UTC registration timestamp into a local year, month and day before
 * composing the date label. The adapter reads every row from the list it was given, so later
 * changes to that list appear once the view is redrawn.
 */
package com.dorvovan.tiantian.ui.myteacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetLikeTeacherRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyTeacherAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list, which is held by reference, not copied.
     */
    private ArrayList<GetLikeTeacherRes.list> listData = new ArrayList<GetLikeTeacherRes.list>();

    private Context context;
    private LayoutInflater inflater;
    private ImageLoaderMgr imageLoaderMgr;

    public MyTeacherAdapter(Context context, ArrayList<GetLikeTeacherRes.list> listData) {
        this.context = context;
        this.listData = listData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoaderMgr = ImageLoaderMgr.getInstance(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no view state
        // carries over from one position to another.
        convertView = inflater.inflate(R.layout.item_my_like_teacher_layout, parent, false);

        ImageView ivUser = convertView.findViewById(R.id.ivUser);
        TextView tvName = convertView.findViewById(R.id.tvName);
        TextView tvInfo1 = convertView.findViewById(R.id.tvInfo1);
        TextView tvInfo2 = convertView.findViewById(R.id.tvInfo2);
        TextView tvDate = convertView.findViewById(R.id.tvDate);

        tvName.setText(listData.get(position).getuName());
        tvInfo1.setText(String.format(context.getString(R.string.my_teacher_info1), listData.get(position).gettLessonCount()));
        tvInfo2.setText(String.format(context.getString(R.string.my_teacher_info2), listData.get(position).gettRating()));

        // ltDtRegist must hold year, month, day, hour and minute at positions 0-3, 5-6, 8-9,
        // 11-12 and 14-15, as in "yyyy-MM-dd HH:mm". A shorter string throws here.
        String sYear = listData.get(position).getLtDtRegist().substring(0, 4);
        String sMonth = listData.get(position).getLtDtRegist().substring(5, 7);
        String sDay = listData.get(position).getLtDtRegist().substring(8, 10);

        // GregorianCalendar months are 0-based, so "05" becomes 4. The UTC time of day is kept, so
        // the local day can differ from the one in the string.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(Integer.valueOf(sYear), Integer.valueOf(sMonth)-1, Integer.valueOf(sDay),
                Integer.valueOf(listData.get(position).getLtDtRegist().substring(11, 13)), Integer.valueOf(listData.get(position).getLtDtRegist().substring(14, 16)));
        // DeviceMgr shifts the millisecond value from UTC to the device's zone before it is read
        // again as a date.
        long changedTime = DeviceMgr.convertUTCToLocalTime(gregorianCalendar.getTime().getTime());
        Date date = new Date(changedTime);
        // The fixed-width yyyyMMdd pattern lets the next three substrings take year, month and day
        // by position; a local day 9 of month 5 ends the string in "0509", giving "05" and "09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String changedTimeString = sdf.format(date);
        sYear = changedTimeString.substring(0, 4);
        sMonth = changedTimeString.substring(4, 6);
        sDay = changedTimeString.substring(6, 8);

        // The label puts a resource suffix after each of the three parts, then a space and one
        // more resource string.
        tvDate.setText(sYear + context.getString(R.string.my_teacher_info3_1) + sMonth + context.getString(R.string.my_teacher_info3_2) + sDay + context.getString(R.string.my_teacher_info3_3) + " " + context.getString(R.string.my_teacher_info3_4));

        imageLoaderMgr.DisplayImageRound(listData.get(position).getUsProfileImgUrl().getThumb(), ivUser, R.drawable.avatar1);

        return convertView;
    }
}
