/*
 * Shows each one-to-one inquiry as a list row with its title, its local registration time and a
 * status label, and opens a detail screen when a row is tapped. The list passed to the constructor
 * is the data source for both getView and the click listener. Both of them turn the server's
 * fixed-layout time strings into local dates in the same way. The tap handler packs the title,
 * category, date, body, optional image URL and optional answer into Intent extras for
 * MyOneInquiryDetailActivity.
 */
package com.dorvovan.tiantian.ui.myoneinquiry.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetQnaListRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryDetailActivity;
import com.youji.TianTianTeacher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class OneInquiryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the caller's list reference, so the row
     * count and row contents follow whatever that list holds when the view is refreshed.
     */
    private ArrayList<GetQnaListRes.list> listData = new ArrayList<>();
    private ImageLoaderMgr imageLoaderMgr;

    public OneInquiryAdapter(Context context, ArrayList<GetQnaListRes.list> listData) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while the AdapterView itself
        // decides when to add the row.
        View view = inflater.inflate(R.layout.item_my_inquirylist_layout, parent, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvBody = view.findViewById(R.id.tvBody);
        TextView tvState = view.findViewById(R.id.tvState);

        tvTitle.setText(listData.get(position).getBqTitle());

        // 등록 시간(UTC)의 연/월/일/시/분을 읽어 현지 시간으로 변환
        long dd = DeviceMgr.convertUTCToLocalTime(new GregorianCalendar(Integer.valueOf(listData.get(position).getBqDtRegist().substring(0, 4)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(5, 7))-1, Integer.valueOf(listData.get(position).getBqDtRegist().substring(8, 10)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(11, 13)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(14, 16))).getTime().getTime());
        // dd is the converted registration instant. The registration string is read at fixed
        // offsets 0–4, 5–7, 8–10, 11–13 and 14–16, so it must have one separator character between
        // fields. The month is reduced by one because GregorianCalendar counts months from zero,
        // so "07" becomes 6.
        Date date_d = new Date(dd);
        // For a four-digit year the result is always 12 characters, which the fixed offsets below
        // rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String time_d = sdf.format(date_d);

        String year1 = time_d.substring(0, 4);
        String month1 = time_d.substring(4, 6);
        String day1 = time_d.substring(6, 8);
        String hour = time_d.substring(8, 10);
        String min = time_d.substring(10, 12);

        // Year, month and day are joined with localized label strings, followed by "HH:mm" and the
        // registration label. The resource strings therefore decide the visible separators.
        tvBody.setText(year1 + context.getString(R.string.my_teacher_info3_1) + month1 + context.getString(R.string.my_teacher_info3_2) + day1 + context.getString(R.string.my_teacher_info3_3) + " " + hour + ":" + min + " " + context.getString(R.string.umy_oneinquiry_add_date));

        // Only the exact status "RECEIPT" gets the receipt label and colour. Every other status
        // value is shown as answered.
        if (listData.get(position).getBqStatus().equals("RECEIPT")) {
            tvState.setText(context.getString(R.string.my_oneinquiry_list_receipt));
            tvState.setTextColor(context.getResources().getColor(R.color.select_btn_bg));
        } else {
            tvState.setText(context.getString(R.string.umy_oneinquiry_list_answer));
            tvState.setTextColor(context.getResources().getColor(R.color.select_btn_bg2));
        }

        // The listener captures the position at bind time and reads listData again on click, so it
        // sees the item that is at that index when the tap happens.
        view.setOnClickListener(new OnClickMore(position));
        return view;
    }

    /**
     * Click handler for one row. It rebuilds the display dates and forwards the item's fields to
     * the detail screen.
     */
    private class OnClickMore implements View.OnClickListener {
        int position;

        public OnClickMore(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // This is the same fixed-offset parse and local conversion used in getView for the
            // registration time.
            long d = DeviceMgr.convertUTCToLocalTime(new GregorianCalendar(Integer.valueOf(listData.get(position).getBqDtRegist().substring(0, 4)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(5, 7))-1, Integer.valueOf(listData.get(position).getBqDtRegist().substring(8, 10)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(11, 13)), Integer.valueOf(listData.get(position).getBqDtRegist().substring(14, 16))).getTime().getTime());
            Date date_d = new Date(d);
            // The "kk" pattern gives hours 1–24, but only the first eight characters (year, month,
            // day) are used below, so the hour style does not reach the extras.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");
            String time_d = sdf.format(date_d);

            String year1 = time_d.substring(0, 4);
            String month1 = time_d.substring(4, 6);
            String day1 = time_d.substring(6, 8);

            // ddate carries the date only, with the my_teacher_info3_4 label and no time of day.
            String date = year1 + context.getString(R.string.my_teacher_info3_1) + month1 + context.getString(R.string.my_teacher_info3_2) + day1 + context.getString(R.string.my_teacher_info3_3) + " " + context.getString(R.string.my_teacher_info3_4);

            Intent intent = new Intent(context, MyOneInquiryDetailActivity.class);
            intent.putExtra("dtitle", listData.get(position).getBqTitle());
            // The category name is resolved through the activity's static context from the item's
            // type code.
            intent.putExtra("dtype", ((MyOneInquiryActivity) ((MyOneInquiryActivity) MyOneInquiryActivity.context)).getCategory(listData.get(position).getBqType()));
            intent.putExtra("ddate", date);
            intent.putExtra("dbody", listData.get(position).getBqContent());
            // dimage is added only when a non-empty large image URL exists. Otherwise the detail
            // screen receives no image extra at all.
            if(listData.get(position).getBqFileNameUrl() != null && listData.get(position).getBqFileNameUrl().getLarge() != null && listData.get(position).getBqFileNameUrl().getLarge().length() > 0)
                intent.putExtra("dimage", listData.get(position).getBqFileNameUrl().getLarge());
            // Answer extras are sent only for items with a non-empty answer. The answer date is
            // parsed at the same fixed offsets from getBqDtAnswer and labelled with
            // my_teacher_info3_5.
            if(listData.get(position).getBqAnswer() != null && listData.get(position).getBqAnswer().length() > 0) {
                intent.putExtra("dabody", listData.get(position).getBqAnswer());


                long da = DeviceMgr.convertUTCToLocalTime(new GregorianCalendar(Integer.valueOf(listData.get(position).getBqDtAnswer().substring(0, 4)), Integer.valueOf(listData.get(position).getBqDtAnswer().substring(5, 7)) - 1, Integer.valueOf(listData.get(position).getBqDtAnswer().substring(8, 10)), Integer.valueOf(listData.get(position).getBqDtAnswer().substring(11, 13)), Integer.valueOf(listData.get(position).getBqDtAnswer().substring(14, 16))).getTime().getTime());
                Date date_da = new Date(da);
                SimpleDateFormat sdfa = new SimpleDateFormat("yyyyMMddkkmm");
                String time_da = sdfa.format(date_da);

                String year1a = time_da.substring(0, 4);
                String month1a = time_da.substring(4, 6);
                String day1a = time_da.substring(6, 8);

                String datea = year1a + context.getString(R.string.my_teacher_info3_1) + month1a + context.getString(R.string.my_teacher_info3_2) + day1a + context.getString(R.string.my_teacher_info3_3) + " " + context.getString(R.string.my_teacher_info3_5);

                intent.putExtra("dadate", datea);
            }
            // The activity is started from the adapter's context, the same context used for all
            // string lookups above.
            context.startActivity(intent);
        }
    }
}
