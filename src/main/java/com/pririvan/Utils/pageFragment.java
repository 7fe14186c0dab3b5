/*
 * Shows delivery rows in a pager page. create stores the list and resets a start counter in static
 * fields shared by every instance, and onStart builds an EfficientAdapter over that list or shows
 * the empty view. Each row sums load amounts, colours itself from transport type and status, and
 * opens a call screen or DeliveryDetail on tap.
 */
package com.pririvan.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvan.Call;
import com.pririvan.JsonData.DataArrDelivery;
import com.pririvan.R;
import com.pririvan.Activity.DeliveryDetail;

import java.util.ArrayList;

public class pageFragment extends Fragment {

	static ArrayList<DataArrDelivery> _data;
	static ListView lv;
	static EfficientAdapter _Efficient = null;
	/**
	 * Counts onStart calls since the last create, which resets it to 0; each onStart adds one at
	 * its end.
	 */
	static int count;
	
	public pageFragment() {

	}

	/**
	 * The list is kept in a static field, so the latest create call sets the list every existing
	 * fragment reads in onStart.
	 */
	public static pageFragment create( ArrayList<DataArrDelivery> data, Activity _this) {
	    Log.d(null,"create");
		pageFragment fragment = new pageFragment();
		_data = data;
		count = 0;
		return fragment;
	}
	
	/**
	 * Does nothing until onStart has made an adapter; afterward it notifies and re-attaches the
	 * newest adapter to the newest ListView.
	 */
	public static void refresh()
	{
	    if(_Efficient != null)
        {
            Log.d(null, "refresh");
            _Efficient.notifyDataSetChanged();
            lv.setAdapter(_Efficient);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(null,"onCreate");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    Log.d(null,"onCreateView");
		return inflater.inflate(
				R.layout.fragment_page, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(null,"onStart");
		Log.d(null,"data : " + _data.size());
		Log.d(null,"count : " + count);
		// The shared list is emptied on the second start after create()
		if(count == 1)
		{
		    _data.clear();
		}
		// An empty list, including one just cleared above, hides the ListView and shows the
		// android.R.id.empty text instead.
		if (_data.size() > 0) {
			lv = (ListView) getView().findViewById(R.id.lv);
			_Efficient = new EfficientAdapter(getActivity(),_data);
			lv.setAdapter(_Efficient);
		}
		else
		{
		    lv = (ListView) getView().findViewById(R.id.lv);
		    lv.setVisibility(View.GONE);
		    ((TextView)getView().findViewById(android.R.id.empty)).setVisibility(View.VISIBLE);
		}
		count++;
	}

	static class EfficientAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		ArrayList<DataArrDelivery> _data;
		Context _context;

		public EfficientAdapter(Context context, ArrayList<DataArrDelivery> data) {
			mInflater = LayoutInflater.from(context);
			_context = context;
			_data = data;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return _data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when the list offers none to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.delivery_row, null);
			}

			LinearLayout llType = (LinearLayout) convertView
					.findViewById(R.id.llType);
			TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
			TextView tvSangHo = (TextView) convertView
					.findViewById(R.id.tvSangHo);
			TextView tvEnterprise = (TextView) convertView
					.findViewById(R.id.tvEnterprise);
			TextView tvCount = (TextView) convertView
					.findViewById(R.id.tvCount);
			TextView tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			Button btnTell = (Button) convertView.findViewById(R.id.btnTell);

			tvAddress.setSelected(true);

			final DataArrDelivery item = _data.get(position);
			
			// Sums the load amounts, each of which must parse as an integer; entries "3" and "5"
			// give 8, shown in tvCount.
			int itemCount = 0;
			for (int i = 0; i < item.JeokJaeRang.size(); i++) {
				itemCount += Integer.parseInt(item.JeokJaeRang.get(i));
			}

			if (item.UnSongType.get(0) != null
					&& item.UnSongType.get(0).length() > 0) {
				int UnsongType = Integer.parseInt(item.UnSongType.get(0));
				// Type 2 uses the same background as type 1
				if (UnsongType == 2) {
					UnsongType = 1;
				}
				Log.d(null, "UnsongType : " + UnsongType);
				// The resource array is indexed from zero, so type 1 or 2 picks index 0 and type 3
				// picks index 2.
				llType.setBackgroundResource(Operation.UnsongType_id[UnsongType - 1]);
			}
			Log.d(null, "Status : " + item.Status);
			// Status "50" replaces the type background set above with white and uses black text;
			// other statuses keep white text on the type background.
			if (item.Status.get(0).equals("50")) {
				llType.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tvType.setTextColor(Color.parseColor("#000000"));
			} else {
				tvType.setTextColor(Color.parseColor("#FFFFFF"));
			}
			tvType.setText(item.UnSongTypeName.get(0));
			tvSangHo.setText(item.MaeChul_SangHo.get(0));
			tvEnterprise.setText(item.MaeChul_DanGa_Name.get(0));
			tvCount.setText(String.format("%s", itemCount));
			tvAddress.setText(item.EndAddress.get(0));
			
			btnTell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(_context, Call.class);
					// Only the first phone number is passed to Call as "tell"; the cast below
					// needs _context to be an Activity, which onStart supplies via getActivity().
					intent.putExtra("tell", item.JuSunSa_PhoneNum.get(0));
					_context.startActivity(intent);
					((Activity)_context).overridePendingTransition(R.anim.fade_in,R.anim.hold );
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(null, "seq : " + item.seq.get(0) + " / Group : "
							+ item.Group_Seq.get(0));
					Bundle bundle = new Bundle();
					DataArrDelivery data = _data.get(position);
					// DeliveryDetail gets the whole item as a Serializable under "data", plus its
					// first seq and group values and mode 0.
					bundle.putSerializable("data", data);
					Intent intent = new Intent(_context, DeliveryDetail.class);
					intent.putExtra("seq",item.seq.get(0));
					intent.putExtra("group",item.Group_Seq.get(0));
					intent.putExtras(bundle);
					intent.putExtra("mode", 0);
					_context.startActivity(intent);
					((Activity)_context).overridePendingTransition(R.anim.fade_in,R.anim.hold );
				}
			});

			return convertView;
		}
	}
}
