/*
 * Backs a list of FAQ entries in which at most one row is expanded at a time. getView builds each
 * row from the entry's title, body and optional large image, and shows the llMore section only for
 * the row whose position matches the shared sleectPosition. A row tap toggles that index through
 * OnClickMore and refreshes the whole list, so every row re-reads it on redraw.
 */
package com.dorvovan.tiantian.ui.myfaq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetFaqListRes;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
    private ImageLoaderMgr imageLoaderMgr;
    /**
     * The constructor replaces this empty list with the caller's list reference, so changes the
     * caller makes to that list show up after the next refresh.
     */
    private ArrayList<GetFaqListRes.list> listData = new ArrayList<>();
    /**
     * Each row gets its own listener holding that row's position, so a tap knows which entry to
     * expand or collapse.
     */
    private class OnClickMore implements View.OnClickListener {

        int position;

        public OnClickMore(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded item collapses it, otherwise it becomes the expanded one
            sleectPosition = (sleectPosition == position) ? -1 : position;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds -1 when no row is expanded; -1 never matches a position because positions start at 0.
     */
    private int sleectPosition = -1;

    public FAQAdapter(Context context, ArrayList<GetFaqListRes.list> listData) {
        this.context = context;
        this.listData = listData;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each visibility
        // below is set from scratch from sleectPosition and the entry's data.
        View view = inflater.inflate(R.layout.item_my_faq_layout, parent, false);

        TextView tvName = view.findViewById(R.id.tvName);
        view.findViewById(R.id.ivMore);
        View llMore = view.findViewById(R.id.llMore);

        TextView tvBody = view.findViewById(R.id.tvBody);

        ImageView ivBody = view.findViewById(R.id.ivBody);
        if (sleectPosition == position) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }

        tvName.setText(listData.get(position).getBfTitle());
        tvBody.setText(listData.get(position).getBfContent());
        // The image is shown only when the large URL exists and is non-empty; otherwise it is GONE
        // so it takes no space in the row.
        if (listData.get(position).getBfFileNameUrl() != null
                && listData.get(position).getBfFileNameUrl().getLarge() != null
                && listData.get(position).getBfFileNameUrl().getLarge().length() > 0) {
            ivBody.setVisibility(View.VISIBLE);
            imageLoaderMgr.DisplayImage(listData.get(position).getBfFileNameUrl().getLarge(), ivBody);
        } else {
            ivBody.setVisibility(View.GONE);
        }

        view.setOnClickListener(new OnClickMore(position));
        return view;
	}

}
