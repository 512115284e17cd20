/*
 * Shows a list of products as grid cells with image, name, price and a badge for the count stored
 * in the shopping-cart database. Each cell's button calls ShopCarDbHelper.changeData with the
 * product and 1, writes getKindCount into the cart TextView passed to the constructor, then
 * re-reads the badge. Tapping anywhere else in the cell opens ProductDetailsActivity with the
 * product id. Cart state is read only from the database, so changeUi opens and closes a helper on
 * every bind and click.
 */
package com.mirivia.mrhaosi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.ordering.ProductDetailsActivity;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.db.ShopCarDbHelper;
import com.mirivia.mrhaosi.utils.ImageLoaderUtil;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter{
	private List<Product> data = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private int mScreenWidth;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams lp2;
	private TextView cartNum;
	private ShopCarDbHelper db;
	private Cursor myCursor;
	
	/**
	 * width is used as the screen width; image areas are sized from it in getView.
	 */
	public MyGridViewAdapter(Context context,List<Product> data,int width,TextView cartNum){
		this.data = data;
		this.context = context;
		this.mScreenWidth = width;
		this.cartNum  = cartNum;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return  data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Inflation, view lookups and image sizing happen only for new cells; recycled cells get
		// the Holder back from the view tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.get = (Button) convertView.findViewById(R.id.get);
			holder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
			lp = (LinearLayout.LayoutParams) holder.img_layout.getLayoutParams();
			// The image area is one third of the width wide-screen independent, e.g. a width of
			// 1080 gives a 360 px tall image area.
			lp.height = mScreenWidth / 3;
			holder.img_layout.setLayoutParams(lp);
			holder.isGetCount = (TextView) convertView.findViewById(R.id.isGetCount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The badge is refreshed on every bind because a recycled cell may still show another
		// product's count.
		changeUi(holder.isGetCount, position);
		ImageLoaderUtil.instance().displayRemoteImage(data.get(position).getHttpMobImg(), holder.img, R.drawable.loading_default);
		holder.name.setText(data.get(position).getName());
		holder.price.setText(data.get(position).getFlexiblePrice());
		// Listeners are set again on every bind so they capture this position rather than the one
		// the recycled cell last showed.
		holder.get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				db = new ShopCarDbHelper(context);
				db.changeData(data.get(position), 1);
				// The count is read before close, while the helper is still open.
				cartNum.setText(String.valueOf(db.getKindCount()));
				db.close();
				// Re-reading the row after changeData makes the badge show the updated value.
				changeUi(holder.isGetCount, position);
			}
		});
		
		// 跳到商品详情界面
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailsActivity.class);
				intent.putExtra("id", data.get(position).getId());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		return convertView;
	}
	
	/**
	 * 改变UI
	 */
	private void changeUi(TextView view,int position){
		db = new ShopCarDbHelper(context);
		myCursor = db.select(data.get(position).getId());
		// No row for this product id hides the badge; INVISIBLE keeps its space so the cell layout
		// does not shift.
		if(myCursor.getCount() == 0){
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			// The cursor starts before the first row, so it must move before getString; the fourth
			// column of that row is shown.
			myCursor.moveToNext();
			view.setText(myCursor.getString(3));
		}
		myCursor.close();
		db.close();
	}
	
	/**
	 * Caches a cell's child views so rebinding avoids repeated findViewById calls.
	 */
	private class Holder{
		TextView name;
		TextView price;
		ImageView img;
		RelativeLayout img_layout;
		Button get;
		TextView isGetCount;
	}
}
