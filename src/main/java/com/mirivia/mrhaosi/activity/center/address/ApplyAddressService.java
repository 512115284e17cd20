/*
 * Collects an address, a contact name and a phone number, and submits them to the "addressBO"
 * service's "applyAddress" operation. Each field has a clear button whose visibility a TextWatcher
 * keeps in step with whether the field is empty. initViews must run before initEvents, because the
 * watchers and the submit handler use the fields that initViews looks up. On success a dialog that
 * cannot be cancelled confirms the request, and its button closes the screen. On failure the error
 * goes through ErrorCodeEnum. In both cases the loading dialog is dismissed.
 */
package com.mirivia.mrhaosi.activity.center.address;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;

import java.util.Map;

public class ApplyAddressService extends BaseActivity{
	private EditText address_edit;
	private EditText name_edit;
	private EditText tel_edit;
	private Button address_edit_clean;
	private Button name_edit_clean;
	private Button tel_edit_clean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_address_service);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.title)).setText("申请开通地址");
		ImageButton left_imgbtn=(ImageButton)findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ApplyAddressService.this.finish();
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		
		address_edit=(EditText)findViewById(R.id.address_edit);
		address_edit_clean=(Button)findViewById(R.id.address_edit_clean);
		// Clear buttons start hidden, and the watchers in initEvents show them once their field
		// has text.
		address_edit_clean.setVisibility(View.GONE);
		address_edit_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the field's watcher, which hides this button again.
				address_edit.setText("");
			}
		});
		name_edit=(EditText)findViewById(R.id.name_edit);
		name_edit_clean=(Button)findViewById(R.id.name_edit_clean);
		name_edit_clean.setVisibility(View.GONE);
		name_edit_clean.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name_edit.setText("");
			}
		});
		tel_edit=(EditText)findViewById(R.id.tel_edit);
		tel_edit_clean=(Button)findViewById(R.id.tel_edit_clean);
		tel_edit_clean.setVisibility(View.GONE);
		tel_edit_clean.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel_edit.setText("");
			}
		});
	}

	@Override
	protected void initEvents() {
		address_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check reads the field's current text rather than the callback arguments; an
				// empty field hides its clear button and any text shows it.
				if("".equals(address_edit.getText().toString())){
					address_edit_clean.setVisibility(View.GONE);
				}else{
					address_edit_clean.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		name_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(name_edit.getText().toString())){
					name_edit_clean.setVisibility(View.GONE);
				}else{
					name_edit_clean.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		tel_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(tel_edit.getText().toString())){
					tel_edit_clean.setVisibility(View.GONE);
				}else{
					tel_edit_clean.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyAddress();
			}
		});
	}
	/**
	 * Sends the three fields' text in order address, name, phone, exactly as typed and with no
	 * local checks, so an empty field is still submitted and any rejection comes back in the
	 * result.
	 */
	private void applyAddress(){
		showLoadingDialog(null);
		BusinessProcessor.asyncHandle("addressBO", "applyAddress",
				new Object[]{
			address_edit.getText().toString(),
			name_edit.getText().toString(),
			tel_edit.getText().toString()
		}, new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Map<String,String>> result=
						(ResultBean<Map<String,String>>) msg.obj;
				if(result.isSuccess()){
					final Dialog dialog = new Dialog(ApplyAddressService.this, R.style.my_dialog);
					// Touching outside the dialog and pressing back (setCancelable below) are both
					// disabled, so the only way out of the dialog is its button, which also
					// finishes the activity.
					dialog.setCanceledOnTouchOutside(false);
					View view = getLayoutInflater().inflate(
							R.layout.my_dialog_explain2, null);
					((TextView) view.findViewById(R.id.msg)).setText("申请开通地址成功，该地址开通后，我们会第一时间短信通知您");
					Button submit = (Button) view.findViewById(R.id.submit);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ApplyAddressService.this.finish();
							dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.setCancelable(false);
					dialog.show();
					dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				}else{
					ErrorCodeEnum.showErrorMsg(result, ApplyAddressService.this);
				}
				// Runs after both branches, so the loading dialog shown by applyAddress is always
				// closed.
				dismissLoadingDialog();
			}
		});
	}
}
