/*
 * Shows the current user's delivery addresses and lets them be managed: the list is fetched
 * asynchronously from the "addressBO" service and each entry becomes one inflated row inside
 * all_layout. Each row can be made the default address, edited, or deleted after a confirmation
 * dialog. When the fromOrderConfirm or fromMyPrize extra is set, tapping a row hands that address
 * back to the caller with result code 2 or 1 and closes the screen. addressList is the shared
 * state: a successful fetch replaces it, set-default and delete change it in place, and
 * initAllLayout rebuilds every row from it afterwards.
 */
package com.mirivia.mrhaosi.activity.center.address;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.ordering.OrderConfirm;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddressList extends BaseActivity {
	private LinearLayout all_layout;
	private TextView errorMsg;
	private ImageView errorImage;
	/**
	 * Assigned only in showLoadingImg; stopLoadingImg calls stop on it, so stopLoadingImg must
	 * never run before showLoadingImg has.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Both flags come from launch extras and decide whether tapping a row returns that address to
	 * the caller; when both are false, rows are not selectable.
	 */
	private boolean fromOrderConfirm;
	private boolean fromMyPrize;
	/**
	 * Row listeners look up addresses by position in this list, so each change to it is followed
	 * by initAllLayout to keep rows and positions matched.
	 */
	private List<Address> addressList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		fromOrderConfirm=getIntent().getBooleanExtra("fromOrderConfirm", false);
		fromMyPrize=getIntent().getBooleanExtra("fromMyPrize", false);
		initViews();
		initData();
		initEvents();
	}
	private void initData(){
		getUserAddressList();
	}
	private void initNormalViews(){
		errorMsg=(TextView)findViewById(R.id.errorMsg);
		errorImage=(ImageView)findViewById(R.id.errorImage);
		// The error image doubles as a retry button: it becomes clickable only after
		// stopLoadingImg, and after a successful load its whole error_layout is hidden.
		errorImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserAddressList();
			}
		});
		
		((TextView)findViewById(R.id.title)).setText("配送地址管理");
		ImageButton left_imgbtn=(ImageButton)findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressList.this.finish();
				AddressList.this.overridePendingTransition(
						R.anim.no_move,R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		ImageButton right_imgbtn=(ImageButton)findViewById(R.id.right_imgbtn);
		right_imgbtn.setImageResource(R.drawable.add_address);
		right_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AddressList.this, CreateNewAddress.class);
				// Request code 1 has no meaning of its own here, because onActivityResult only
				// looks at the result code.
				AddressList.this.startActivityForResult(intent, 1);
				AddressList.this.overridePendingTransition(
						R.anim.right_in,R.anim.no_move);
			}
		});
		right_imgbtn.setVisibility(View.VISIBLE);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch uses the result code, not the request code. A child that returns 1 or 2 causes
		// a full reload from the service; any other code, including a cancelled child, leaves the
		// list untouched.
		switch (resultCode) {
		case 1:
			initData();
			break;
		case 2:
			initData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void initViews() {
		initNormalViews();
		all_layout=(LinearLayout)findViewById(R.id.all_layout);
	}

	private void showLoadingImg(){
		findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		errorMsg.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		// The background must be replaced before getBackground is called, so the cast below gets
		// the frame animation and not the failure drawable.
		errorImage.setBackgroundResource(R.anim.waiting_anim);
		errorImage.setClickable(false);
		animationDrawable=(AnimationDrawable)errorImage.getBackground();
		animationDrawable.start();
	}
	private void stopLoadingImg(){
		errorImage.setBackgroundResource(R.drawable.loading_fail);
		errorImage.setClickable(true);
		errorMsg.setVisibility(View.VISIBLE);
		animationDrawable.stop();
	}
	
	private void getUserAddressList(){
		// Loading is shown before the call, and the handler calls stopLoadingImg on both success
		// and failure, so the animation always ends.
		showLoadingImg();
		BusinessProcessor.asyncHandle("addressBO", "userAddressList",
				new Object[]{
			MyApplication.getCurrentUser().getUserId(),
			MyApplication.getCurrentUser().getSessionId()
		}, new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<List<Address>> result=(ResultBean<List<Address>>) msg.obj;
				if(result.isSuccess()){
					findViewById(R.id.error_layout).setVisibility(View.GONE);
					addressList=result.getData();
					initAllLayout();
				}else{
					// On failure the message is written into errorMsg, which stopLoadingImg then
					// makes visible under the retry image.
					ErrorCodeEnum.showErrorMsg(result, AddressList.this, errorMsg);
				}
				stopLoadingImg();
			}
		});
	}
	private void initAllLayout(){
		// Every rebuild starts empty; without this, rows from earlier renders would stack up.
		all_layout.removeAllViews();
		for(int i=0;i<addressList.size();i++){
			// Each listener captures this position and reads addressList at click time, which only
			// stays correct because each change to the list triggers a rebuild.
			final int index=i;
			View view=getLayoutInflater().inflate(R.layout.address_item, null);
			
			ImageView is_main=(ImageView)view.findViewById(R.id.is_main);
			TextView is_main_text=(TextView)view.findViewById(R.id.is_main_text);
			// If both extras are true, the fromMyPrize block below replaces this listener, so the
			// row returns code 1 instead of 2.
			if(fromOrderConfirm){
				LinearLayout all_item=(LinearLayout)view.findViewById(R.id.all_item);
				all_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(AddressList.this, OrderConfirm.class);
						intent.putExtra("theChooseAddress", (Serializable)addressList.get(index));
						AddressList.this.setResult(2,intent);
						AddressList.this.finish();
						AddressList.this.overridePendingTransition(
								R.anim.no_move,R.anim.right_out);
					}
				});
			}
			if(fromMyPrize){
				LinearLayout all_item=(LinearLayout)view.findViewById(R.id.all_item);
				all_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(AddressList.this, OrderConfirm.class);
						intent.putExtra("theChooseAddress", (Serializable)addressList.get(index));
						AddressList.this.setResult(1,intent);
						AddressList.this.finish();
						AddressList.this.overridePendingTransition(
								R.anim.no_move,R.anim.right_out);
					}
				});
			}
			// The comparison is null-safe: only the exact string "1" marks the default, and null
			// or any other value shows the "set as default" state.
			if("1".equals(addressList.get(i).getIsmain())){
				is_main.setImageResource(R.drawable.radio_is_choose);
				is_main_text.setText("默认地址");
				is_main_text.setTextColor(getResources().getColor(R.color.orange));
			}else{
				is_main.setImageResource(R.drawable.radio_none);
				is_main_text.setText("设为默认地址");
				is_main_text.setTextColor(getResources().getColor(R.color.gray2));
			}
			view.findViewById(R.id.is_main_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultUserAddr(index);
				}
			});
			Button modify=(Button)view.findViewById(R.id.modify);
			modify.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(AddressList.this, ModifyAddress.class);
					intent.putExtra("theModifyAddress", (Serializable)addressList.get(index));
					AddressList.this.startActivityForResult(intent, 1);
					AddressList.this.overridePendingTransition(
							R.anim.right_in,R.anim.no_move);
				}
			});
			Button delete=(Button)view.findViewById(R.id.delete);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion needs confirmation: only the submit button calls delUserAddress,
					// and a touch outside the dialog does not dismiss it.
					final Dialog dialog=new Dialog(AddressList.this, R.style.my_dialog);
					dialog.setCanceledOnTouchOutside(false);
					View view=getLayoutInflater().inflate(R.layout.my_dialog_explain, null);
					((TextView)view.findViewById(R.id.msg)).setText("确定要删除该条配送地址?");
					Button submit=(Button)view.findViewById(R.id.submit);
					Button cancel=(Button)view.findViewById(R.id.cancel);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							delUserAddress(index);
						}
					});
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.show();
					dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				}
			});
			TextView name=(TextView)view.findViewById(R.id.name);
			name.setText(addressList.get(i).getContact());
			TextView tel=(TextView)view.findViewById(R.id.tel);
			tel.setText(addressList.get(i).getContactTel());
			TextView address=(TextView)view.findViewById(R.id.address);
			// The two parts are joined with no separator.
			address.setText(addressList.get(i).getFullAddr()+addressList.get(i).getAddr());
			all_layout.addView(view);
		}
	}
	/**
	 * Asks the service to make the address at index the default, then updates the flags locally
	 * instead of fetching the list again.
	 */
	protected void setDefaultUserAddr(final int index) {
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("addressBO", "setDefaultUserAddr",
				new Object[]{
			MyApplication.getCurrentUser().getUserId(),
			MyApplication.getCurrentUser().getSessionId(),
			addressList.get(index).getId()
		}, new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Map<String,String>> result=
						(ResultBean<Map<String,String>>) msg.obj;
				if(result.isSuccess()){
					// For example, with three addresses and index 1, the ismain values become "0",
					// "1", "0", so exactly one row shows as the default.
					for(int i=0;i<addressList.size();i++){
						if(i==index){
							addressList.get(i).setIsmain("1");
						}else{
							addressList.get(i).setIsmain("0");
						}
					}
					initAllLayout();
				}else{
					ErrorCodeEnum.showErrorMsg(result, AddressList.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Deletes the address at index on the server, then drops it from the local list instead of
	 * fetching the list again.
	 */
	protected void delUserAddress(final int index) {
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("addressBO", "delUserAddress",
				new Object[]{
			MyApplication.getCurrentUser().getUserId(),
			MyApplication.getCurrentUser().getSessionId(),
			addressList.get(index).getId()
		}, new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Map<String,String>> result=
						(ResultBean<Map<String,String>>) msg.obj;
				if(result.isSuccess()){
					// Removing an item shifts later entries down by one; the rebuild that follows
					// rebinds each row listener to its new position.
					addressList.remove(index);
					initAllLayout();
				}else{
					ErrorCodeEnum.showErrorMsg(result, AddressList.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void initEvents() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same slide-out transition as the title
		// bar's back button.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(
					R.anim.no_move,R.anim.right_out);
			break;
		}
		return false;
	}
}
