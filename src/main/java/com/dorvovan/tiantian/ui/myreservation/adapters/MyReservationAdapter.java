package com.dorvovan.tiantian.ui.myreservation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.dorvovan.tiantian.ui.home.adapters.ReservationAdapter;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

/**
 * Rows of the reservation lists, as on Home (month header, day and time, student, status; a tap
 * opens the detail). The join button stays on Home, whose listener handles the join reply.
 */
public class MyReservationAdapter extends ReservationAdapter {

	public MyReservationAdapter(Context context, ArrayList<GetReservationRes.list> listData) {
		super(context, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.findViewById(R.id.iv_join).setVisibility(View.GONE);
		return v;
	}
}
