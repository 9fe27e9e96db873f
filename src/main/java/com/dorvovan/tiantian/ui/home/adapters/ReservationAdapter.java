/*
 * Fills a list of reservations, one row per entry. Each row converts the lesson start from UTC to
 * local time for a year-month header and a day-and-time line, loads the profile thumbnail, and
 * maps the status code to a label and colour. It shows a join button only while the current time
 * lies strictly between the lesson's start and end. The header is hidden when the previous row has
 * the same local year and month, so headers only group consecutive rows. Tapping a row opens the
 * reservation detail screen with the record's rIdx, and tapping join starts a
 * WorkGetTeacherJoinSig for it.
 */
package com.dorvovan.tiantian.ui.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetReservationRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.works.teacher.WorkGetTeacherJoinSig;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;
import com.youji.TianTianTeacher.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReservationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoaderMgr imageLoaderMgr;
	/**
	 * Replaced by the constructor with the caller's list, which is kept by reference rather than
	 * copied.
	 */
	private ArrayList<GetReservationRes.list> listData = new ArrayList<GetReservationRes.list>();
	
	public ReservationAdapter(Context context, ArrayList<GetReservationRes.list> listData) {
		
		this.context = context;
		this.listData = listData;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoaderMgr = ImageLoaderMgr.getInstance(context);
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
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on each call, and convertView is ignored.
		convertView = inflater.inflate(R.layout.item_home_hometab_reservation_layout, parent, false);
		
		TextView tvHomeDateYYMM = convertView.findViewById(R.id.tvHomeDateYYMM);
		TextView tvHomeDateDDTime = convertView.findViewById(R.id.tvHomeDateDDTime);
		ImageView ivProfile = convertView.findViewById(R.id.ivProfile);
		TextView tvHomeScoreName = convertView.findViewById(R.id.tvHomeScoreName);
		TextView tvHomeTeacherName = convertView.findViewById(R.id.tvHomeTeacherName);
		TextView tvHomeClassTime = convertView.findViewById(R.id.tvHomeClassTime);
		TextView tvStatus = convertView.findViewById(R.id.tvStatus);
		ImageView ivJoin = convertView.findViewById(R.id.iv_join);
		
		
		//date
		
		GregorianCalendar utc = null;
		// rTimeStart is cut at fixed offsets: 0-4 year, 5-7 month, 8-10 day, 11-13 hour and 14-16
		// minute. The string must therefore follow a yyyy-MM-dd HH:mm layout, or Integer.valueOf
		// or substring throws. One is subtracted from the month because GregorianCalendar counts
		// months from zero, so a month field of 03 becomes index 2.
		utc = new GregorianCalendar(Integer.valueOf(listData.get(position).getrTimeStart().substring(0, 4)), 
										(Integer.valueOf(listData.get(position).getrTimeStart().substring(5, 7))-1),
										Integer.valueOf(listData.get(position).getrTimeStart().substring(8, 10)), 
										Integer.valueOf(listData.get(position).getrTimeStart().substring(11, 13)), 
										Integer.valueOf(listData.get(position).getrTimeStart().substring(14, 16)));
		
		// The calendar is built in the device's default zone and then shifted by
		// convertUTCToLocalTime, and the shifted millis are what the row displays.
		long convert = DeviceMgr.convertUTCToLocalTime( utc.getTime().getTime() );
		
	
		Date d = new Date(convert);
		// This pattern always yields twelve characters, so the substrings below split at fixed
		// offsets. "HH" gives hours 0 to 23, so midnight shows as "00".
		SimpleDateFormat sdfNow =
				new SimpleDateFormat("yyyyMMddHHmm");
		
		String text = sdfNow.format(d);
		 
		 String yyyy = text.substring(0, 4);
		 String mm = text.substring(4, 6);
		 String dd = text.substring(6, 8);
		 String hh = text.substring(8, 10);
		 String minu = text.substring(10, 12);
		
		 // The first row has no predecessor, so it always shows the header.
		 if(position>0)
		 {
			 GregorianCalendar utc2 = null;
				// The previous row's start goes through the same parsing and conversion, so both
				// rows are compared in the same local time.
				utc2 = new GregorianCalendar(Integer.valueOf(listData.get(position-1).getrTimeStart().substring(0, 4)), 
												(Integer.valueOf(listData.get(position-1).getrTimeStart().substring(5, 7))-1),
												Integer.valueOf(listData.get(position-1).getrTimeStart().substring(8, 10)), 
												Integer.valueOf(listData.get(position-1).getrTimeStart().substring(11, 13)), 
												Integer.valueOf(listData.get(position-1).getrTimeStart().substring(14, 16)));
				
				long convert2 = DeviceMgr.convertUTCToLocalTime( utc2.getTime().getTime() );
				
			
				Date d2 = new Date(convert2);
				// Only the year and month of text2 are compared, so this pattern's hour field does
				// not change the result.
				SimpleDateFormat sdfNow2 =
						new SimpleDateFormat("yyyyMMddkkmm");
				
				String text2 = sdfNow2.format(d2);
				 
				 String yyyy2 = text2.substring(0, 4);
				 String mm2 = text2.substring(4, 6);
				 String dd2 = text2.substring(6, 8);
				 String hh2 = text2.substring(8, 10);
				 String minu2 = text2.substring(10, 12);
			
			 // hide the year/month header when the previous item is in the same month
			 if(yyyy.equals(yyyy2) && mm.equals(mm2)){
				 tvHomeDateYYMM.setVisibility(View.GONE);
			} 
			 else {
				 tvHomeDateYYMM.setVisibility(View.VISIBLE);
			}
		}
		 
		 else { tvHomeDateYYMM.setVisibility(View.VISIBLE); }
	
		
		 
		tvHomeDateYYMM.setText(yyyy+"."+mm);		
		// Integer.valueOf drops the day's leading zero, so a day of 05 is shown as 5, while hour
		// and minute keep two digits.
		tvHomeDateDDTime.setText(String.format(context.getResources().getString(R.string.home_hometab_day), Integer.valueOf(dd))+" "+hh+":"+minu);
		
		// If the image object is null or its thumbnail is null or empty, nothing is loaded and the
		// ImageView keeps whatever the layout gives it.
		if (listData.get(position).getsUsProfileImgUrl() != null){
						
				if ( listData.get(position).getsUsProfileImgUrl().getThumb() != null &&
						listData.get(position).getsUsProfileImgUrl().getThumb().length() > 0 )
					imageLoaderMgr.DisplayImageRound( listData.get(position).getsUsProfileImgUrl().getThumb(), ivProfile, R.drawable.avatar1);
				
		}
		
		tvHomeScoreName.setText(listData.get(position).getSbmTitle());
		tvHomeTeacherName.setText("ㆍ"+listData.get(position).getsUName());
		tvHomeClassTime.setText("ㆍ"+String.format(context.getResources().getString(R.string.home_hometab_time), Integer.valueOf(listData.get(position).getrDuration())));
		
		
		convertView.setOnClickListener(new OnClickMore(position));		
		
		
		// draft must not be null, since equals is called on it. COMPLETE gets its own colour,
		// FAIL, MISS and CANCEL share one, and the remaining listed codes share the waiting
		// colour. An unlisted code leaves the layout's text and also takes the waiting colour.
		String draft = listData.get(position).getRsStatus();
		int state_color = 0;
		
		  if (draft.equals("COMPLETE"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type4));
			   state_color = context.getResources().getColor(R.color.reservation_list_c_text_bg);
			 
			  
		  }else if (draft.equals("FAIL"))
		  {
			  	tvStatus.setText(context.getString(R.string.my_reservationlist_list_type5));
			  	state_color = context.getResources().getColor(R.color.bottombar_nor);
			  
		  }else if (draft.equals("MISS"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type6));
			   state_color = context.getResources().getColor(R.color.bottombar_nor);
			  
		  }else if (draft.equals("CANCEL"))
		  {
			  tvStatus.setText(context.getString(R.string.my_reservationlist_list_type3));
			  state_color = context.getResources().getColor(R.color.bottombar_nor);
			 
		  }else if (draft.equals("NOTASSIGNED") || draft.equals("WAITING"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type7));
			   state_color = context.getResources().getColor(R.color.reservation_list_w_text_bg);
			  
		  }else if (draft.equals("SSTANDBY") || draft.equals("TSTANDBY") || draft.equals("STANDBY"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type8));
			   state_color = context.getResources().getColor(R.color.reservation_list_w_text_bg);
			  
		  }else if (draft.equals("RUNNING"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type9));
			   state_color = context.getResources().getColor(R.color.reservation_list_w_text_bg);
			  
		  }else if (draft.equals("SEND") || draft.equals("TEND"))
		  {
			   tvStatus.setText(context.getString(R.string.my_reservationlist_list_type10));
			   state_color = context.getResources().getColor(R.color.reservation_list_w_text_bg);
			  
		  }else{
			  
			  state_color = context.getResources().getColor(R.color.reservation_list_w_text_bg);
		  }
		  
		  
		  
		  tvStatus.setTextColor(state_color);
		  
		  
		// The current time is shifted from local time to UTC because the start and end strings
		// below are parsed without any conversion.
		long time = DeviceMgr.convertLocalTimeToUTC(System.currentTimeMillis());

		  // SimpleDateFormat parses in the device's default time zone, and the string must match
		  // this pattern up to the seconds.
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  
		  long time_st=0;
		  long time_end=0;
		  
		try {
			time_st = sdf.parse(listData.get(position).getrTimeStart()).getTime();
			time_end = sdf.parse(listData.get(position).getrTimeEnd()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
			// the join button is only shown while the lesson is in progress
			if ((time-time_st)>0 && (time_end-time)>0) {
				
				ivJoin.setVisibility(View.VISIBLE);
				ivJoin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The click only starts the work with this row's rIdx, and the adapter
						// does nothing with its outcome.
						new WorkGetTeacherJoinSig(listData.get(position).getrIdx()).start();
					}
				});
				
				
			} else {
				
				ivJoin.setVisibility(View.GONE);
					
			}
		return convertView;
	}
	
	private class OnClickMore implements View.OnClickListener {

		int position;
		
		public OnClickMore(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			 Intent intent = new Intent(context, MyReservationDatailActivity.class);
			  
			 // The record is read at tap time by the stored position, so a list changed since
			 // binding sends that index's current rIdx.
			 intent.putExtra("rIdx", listData.get(position).getrIdx());
			 
			 context.startActivity(intent);
			
		}		  
		  }

}
