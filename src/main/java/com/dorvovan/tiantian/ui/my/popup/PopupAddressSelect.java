/*
 * Shows a centered, dimmed, non-cancelable dialog that lets the user drill through a three-level
 * address tree and hands the chosen names to the address-editing activity. The constructor sorts
 * the flat response into three lists by depth, and the list starts on the top level. Tapping a row
 * filters the next level by parent index and swaps in a new adapter one level deeper. The header
 * text views act as breadcrumbs: they hold the names picked so far and, when tapped, step back to
 * an earlier level. A pick at the deepest level passes three names back and dismisses.
 */
package com.dorvovan.tiantian.ui.my.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetCodeAddressRes;
import com.dorvovan.tiantian.ui.my.activities.MyInfo_EditAddressActivity;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class PopupAddressSelect extends Dialog {
	private Context context;

	/**
	 * The responseDept lists hold every entry of one depth; viewingDept2 and viewingDept3 hold
	 * only the children of the current selection and are rebuilt on each pick.
	 */
	private ArrayList<GetCodeAddressRes.list> response, responseDept1, responseDept2, responseDept3, viewingDept2, viewingDept3;

	private TextView tvMAinInfo1, tvMAinInfo2, tvMAinInfo3, tvSubInfo;

	private UserSelectAdapter adapter;
	private ListView listview;

	/**
	 * Depth the dialog is showing, with 0 as the top level; tapping a header resets it.
	 */
	private int deptPosition;

	public PopupAddressSelect(Context context, ArrayList<GetCodeAddressRes.list> response) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		this.response = response;

		responseDept1 = new ArrayList<GetCodeAddressRes.list>();
		responseDept2 = new ArrayList<GetCodeAddressRes.list>();
		responseDept3 = new ArrayList<GetCodeAddressRes.list>();

		deptPosition = 0;

		// Buckets entries by their depth string in their original order; depths other than "0",
		// "1" and "2" are dropped. For example, entries with depths 0, 2, 1 land in responseDept1,
		// responseDept3 and responseDept2. Calling equals on each depth means a null depth throws.
		for(int i = 0; i < this.response.size(); i++) {
			if(this.response.get(i).getAddrDepth().equals("0")) {
				responseDept1.add(this.response.get(i));
			} else if(this.response.get(i).getAddrDepth().equals("1")) {
				responseDept2.add(this.response.get(i));
			} else if(this.response.get(i).getAddrDepth().equals("2")) {
				responseDept3.add(this.response.get(i));
			}
		}

		initComponent();
	}

	private void initComponent() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		// The fresh params replace the window attributes, so setLayout must come after; otherwise
		// their default match-parent size would override the wrap-content size.
		getWindow().setAttributes(lp);

		getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(R.layout.popup_my_address_select);
		// Back and outside taps don't close the dialog; only ivClose or a final pick does.
		setCancelable(false);

		tvMAinInfo1 = findViewById(R.id.tvMAinInfo1);
		tvMAinInfo2 = (TextView) findViewById(R.id.tvMAinInfo2);
		tvMAinInfo3 = (TextView) findViewById(R.id.tvMAinInfo3);
		tvSubInfo = (TextView) findViewById(R.id.tvSubInfo);
		
		listview = findViewById(R.id.listview);
		adapter = new UserSelectAdapter(context, responseDept1, deptPosition);
		listview.setAdapter(adapter);

		findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tvMAinInfo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the top level and hides both deeper breadcrumbs, so the user re-picks
				// from scratch.
				deptPosition = 0;

				tvSubInfo.setText(getContext().getResources().getString(R.string.my_myinfo_edit_address_popup_dept2));

				adapter = new UserSelectAdapter(context, responseDept1, deptPosition);
				listview.setAdapter(adapter);

				tvMAinInfo1.setText(context.getString(R.string.my_myinfo_edit_address_popup_selecting));
				tvMAinInfo2.setText(context.getString(R.string.my_myinfo_edit_address_popup_selecting));

				tvMAinInfo1.setVisibility(View.VISIBLE);
				tvMAinInfo2.setVisibility(View.GONE);
				tvMAinInfo3.setVisibility(View.GONE);
			}
		});

		tvMAinInfo2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back to the second level, reusing viewingDept2 as filtered by the last
				// top-level pick.
				deptPosition = 1;

				tvSubInfo.setText(getContext().getResources().getString(R.string.my_myinfo_edit_address_popup_dept3));

				adapter = new UserSelectAdapter(context, viewingDept2, deptPosition);
				listview.setAdapter(adapter);

				tvMAinInfo2.setText(context.getString(R.string.my_myinfo_edit_address_popup_selecting));

				tvMAinInfo2.setVisibility(View.VISIBLE);
				tvMAinInfo3.setVisibility(View.GONE);
			}
		});
	}

	class UserSelectAdapter extends BaseAdapter {
		private int deptPosition;

		private ArrayList<GetCodeAddressRes.list> viewResponse;

		private LayoutInflater inflater = null;
		private Context context;

		public UserSelectAdapter(Context context, ArrayList<GetCodeAddressRes.list> viewResponse, int deptPosition) {
			this.context = context;
			this.viewResponse = viewResponse;
			this.deptPosition = deptPosition;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return viewResponse.size();
		}

		@Override
		public Object getItem(int position) {
			return viewResponse.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Recycled rows are reused, so the text and click listener below are set on every call
			// to match the current position.
			if (v == null) {
				v =  inflater.inflate(R.layout.item_my_address_select_layout, parent, false);
			}

			View llItem = v.findViewById(R.id.llItem);
			TextView tvEName = v.findViewById(R.id.tvEName);
			TextView tvName = v.findViewById(R.id.tvName);

			// The initial is the first character of the pinyin, which therefore must be non-empty,
			// since substring(0, 1) throws on an empty string.
			tvEName.setText(viewResponse.get(position).getAddrPinyin().substring(0, 1));
			tvName.setText(viewResponse.get(position).getAddrName());
			llItem.setOnClickListener(new OnClickSelect(deptPosition ,position));

			return v;
		}

		/**
		 * Each row's listener captures the depth its adapter was built for and the row's position.
		 */
		private class OnClickSelect implements View.OnClickListener {
			int deptPosition, position;

			public OnClickSelect(int deptPosition, int position) {
				this.deptPosition = deptPosition;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// The listener advances its own copy of the depth and passes it to the new
				// adapter, so the rows that adapter builds carry the next depth; the dialog's
				// deptPosition field is not changed here.
				if(deptPosition == 0) {	//시 선택
					deptPosition = 1;
					viewingDept2 = new ArrayList<GetCodeAddressRes.list>();
					
					String addrIdx = viewResponse.get(position).getAddrIdx();
					
					// Keeps only second-level entries whose parent index equals the picked entry's
					// index; for example, picking index "11" keeps those with parent "11".
					for(int i = 0; i < responseDept2.size(); i++) {
						if(responseDept2.get(i).getAddrParentIdx().equals(addrIdx)) {
							viewingDept2.add(responseDept2.get(i));
						}
					}

					tvSubInfo.setText(getContext().getResources().getString(R.string.my_myinfo_edit_address_popup_dept2));
					// The picked name is stored in the first breadcrumb, which the final step
					// reads back as the first address part.
					tvMAinInfo1.setText(viewResponse.get(position).getAddrName());
					tvMAinInfo2.setVisibility(View.VISIBLE);

					adapter = new UserSelectAdapter(context, viewingDept2, deptPosition);
					listview.setAdapter(adapter);
				} else if(deptPosition == 1) {	//구 선택
					deptPosition = 2;
					viewingDept3 = new ArrayList<GetCodeAddressRes.list>();
					
					String addrIdx = viewResponse.get(position).getAddrIdx();
					
					// Same parent-index filter, one level down.
					for(int i = 0; i < responseDept3.size(); i++) {
						if(responseDept3.get(i).getAddrParentIdx().equals(addrIdx)) {
							viewingDept3.add(responseDept3.get(i));
						}
					}

					tvSubInfo.setText(getContext().getResources().getString(R.string.my_myinfo_edit_address_popup_dept3));
					tvMAinInfo2.setText(viewResponse.get(position).getAddrName());
					tvMAinInfo3.setVisibility(View.VISIBLE);

					adapter = new UserSelectAdapter(context, viewingDept3, deptPosition);
					listview.setAdapter(adapter);
				} else if(deptPosition == 2) {	//동 선택
					((MyInfo_EditAddressActivity)MyInfo_EditAddressActivity.context).setAddress(
							tvMAinInfo1.getText().toString(), 
							tvMAinInfo2.getText().toString(), 
							viewResponse.get(position).getAddrName()
							);
					
					dismiss();
				}
			}

		}
	}

}
