/*
 * Feeds a ListView with fee-detail records, one row per element of the list handed to the
 * constructor. getView inflates a row and reads the record's start time from fixed character
 * positions. It passes that time through DeviceMgr, formats it, and fills the name, duration, fee,
 * avatar and a status label from string resources. The adapter holds the caller's list object
 * rather than its own, so an owner that appends to that same list and calls notifyDataSetChanged
 * gets the new rows without building another adapter.
 */
package com.dorvovan.tiantian.ui.invoicing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetFeeDetailListRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class InvoicingDetailsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list reference, so its size and contents always
     * track whatever the owner does to that list.
     */
    private ArrayList<GetFeeDetailListRes.list> listData = new ArrayList<>();
    private LayoutInflater inflater;

    private ImageLoaderMgr imageLoaderMgr;

    public InvoicingDetailsListAdapter(Context context, ArrayList<GetFeeDetailListRes.list> listData) {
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
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup vGroup) {
        View convertView = v;

        // A new row view is inflated on every call, so the passed-in view v has no effect on the
        // result.
        convertView = inflater.inflate(R.layout.list_invoicing_details_item, vGroup, false);

        ImageView iVI_User = convertView.findViewById(R.id.ivUser);
        TextView tVI_Date = convertView.findViewById(R.id.tvDate);
        TextView tVI_Name = convertView.findViewById(R.id.tvName);
        TextView tVI_Category = convertView.findViewById(R.id.tvCategory);
        TextView tVI_State = convertView.findViewById(R.id.tvState);
        TextView tVI_Pay = convertView.findViewById(R.id.tvPay);

        // The start time must have its digits at fixed offsets: year at 0–3, month at 5–6, day at
        // 8–9, hour at 11–12 and minute at 14–15, with one separator character between fields. A
        // value shorter than 16 characters throws. Calendar months are zero-based, hence the -1.
        // Seconds and anything after position 16 are dropped.
        Calendar gc = new GregorianCalendar(
                Integer.valueOf(listData.get(i).getrTimeStart().substring(0,4)),
                Integer.valueOf(listData.get(i).getrTimeStart().substring(5,7))-1,
                Integer.valueOf(listData.get(i).getrTimeStart().substring(8,10)),
                Integer.valueOf(listData.get(i).getrTimeStart().substring(11,13)),
                Integer.valueOf(listData.get(i).getrTimeStart().substring(14,16))
        );

        // The calendar is built in the device's default zone; its millisecond value goes through
        // convertUTCToLocalTime, and the returned millis are what get displayed.
        long localTime = DeviceMgr.convertUTCToLocalTime(gc.getTime().getTime());

        Date date = new Date(localTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String time = sdf.format(date);

        tVI_Date.setText(time);
        tVI_Name.setText(listData.get(i).getsUName());
        tVI_Category.setText(String.format(context.getString(R.string.invoicing_detail_list_minute), listData.get(i).getrDuration()));
        // A null fee shows a single dash instead of the formatted pay string.
        tVI_Pay.setText((listData.get(i).getrFee()!=null ? String.format(context.getString(R.string.invoicing_detail_list_pay), listData.get(i).getrFee()):"-"));

        // The avatar is loaded only when a non-empty thumbnail URL exists; otherwise the image
        // view keeps whatever the row layout gives it.
        if (listData.get(i).getsUsProfileImgUrl() != null && listData.get(i).getsUsProfileImgUrl().getThumb() != null && listData.get(i).getsUsProfileImgUrl().getThumb().length() > 0) {
            imageLoaderMgr.DisplayImageRound(listData.get(i).getsUsProfileImgUrl().getThumb(), iVI_User, R.drawable.avatar1);
        }

        // Exact matches only: "COMPLETE" maps to the success label, "CANCEL" to the cancelled
        // label, and any other value to the failure label.
        tVI_State.setText(
                (listData.get(i).getRsStatus().equals("COMPLETE") ? context.getString(R.string.invoicing_detail_list_state_s) :
                        listData.get(i).getRsStatus().equals("CANCEL") ? context.getString(R.string.my_reservationlist_type4) : context.getString(R.string.invoicing_detail_list_state_f))
        );

        return convertView;
    }

}
