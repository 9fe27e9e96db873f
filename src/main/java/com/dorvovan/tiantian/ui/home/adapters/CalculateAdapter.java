/*
 * Supplies a list view with one row per monthly fee record. Each row shows the year and month, the
 * amount, three counts and a paid or ready state, and tapping it opens the invoicing details
 * screen for that month. getView builds the row from listData, and the private click listener
 * reads the same list again when tapped.
 */
package com.dorvovan.tiantian.ui.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetFeeMonthListRes;
import com.dorvovan.tiantian.ui.invoicing.activity.InvoicingDetailsActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class CalculateAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the caller's own list and keeps it by
	 * reference, so changes the caller makes to that list show up here.
	 */
	private ArrayList<GetFeeMonthListRes.list> listData = new ArrayList<GetFeeMonthListRes.list>();

	public CalculateAdapter(Context context, ArrayList<GetFeeMonthListRes.list> listData) {
		
		this.context = context;
		this.listData = listData;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		// A new row is inflated on every call, and the recycled convertView is never reused.
		convertView = inflater.inflate(R.layout.item_calculate_layout, parent, false);
		
		TextView tvDate = convertView.findViewById(R.id.tvDate);
		TextView tvPay = convertView.findViewById(R.id.tvPay);
		TextView tvCount1 = convertView.findViewById(R.id.tvCount1);
		TextView tvCount2 = convertView.findViewById(R.id.tvCount2);
		TextView tvCount3 = convertView.findViewById(R.id.tvCount3);
		TextView tvState = convertView.findViewById(R.id.tvState);

		// cmDate needs at least six characters: the first four are read as the year and the next
		// two as the month, each followed by its localized suffix. A shorter string throws.
		tvDate.setText(listData.get(position).getCmDate().substring(0, 4)+
								context.getString(R.string.home_schedule_date1)+" "+
								listData.get(position).getCmDate().substring(4, 6)+
								context.getString(R.string.home_schedule_date2));
		
		tvPay.setText(String.format(context.getString(R.string.home_calculatetab_list_pay), listData.get(position).getCtAmount()));
		tvCount1.setText(listData.get(position).getCtCount());
		tvCount2.setText(listData.get(position).getCtCountPay());
		tvCount3.setText(listData.get(position).getCtCountUnpay());
		
		// Only the exact status PAYED counts as paid; any other value, including lower case, gets
		// the ready text and colour.
		if (listData.get(position).getCtStatus().equals("PAYED"))
		  {
			
			  tvState.setText(context.getString(R.string.home_calculatetab_payed));
			 tvState.setTextColor(context.getResources().getColor(R.color.select_btn_bg2));
			  
		  }else{ 	
			  		
			      tvState.setText(context.getString(R.string.home_calculatetab_ready));
		  		  tvState.setTextColor(context.getResources().getColor(R.color.btn_res));
		  		  }
		  
		// The listener stores the position, not the record, so the month it sends is whatever sits
		// at that index when the row is tapped.
		convertView.setOnClickListener(new OnClickMore(position)); 				
		
		return convertView;
	}	
	private class OnClickMore implements View.OnClickListener {

		int position;
		
		public OnClickMore(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {

		
			 Intent intent = new Intent(context, InvoicingDetailsActivity.class);
			  
			 intent.putExtra("cmDate", listData.get(position).getCmDate());
			 
			 context.startActivity(intent);
			
		}		  
		  }

}
