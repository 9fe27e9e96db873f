package com.dorvovan.tiantian.ui.myreservation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

/**
 * Rows of one day's reservations. The screen header shows the date, so the month header is hidden.
 */
public class MyReservationDayAdapter extends MyReservationAdapter {

	public MyReservationDayAdapter(Context context, ArrayList<GetReservationRes.list> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.findViewById(R.id.tvHomeDateYYMM).setVisibility(View.GONE);
		return v;
	}
}
