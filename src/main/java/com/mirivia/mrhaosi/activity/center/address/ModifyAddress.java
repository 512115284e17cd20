/*
 * Edits a saved delivery address that arrives in the starting intent under "theModifyAddress". The
 * contact fields are filled from it, and then provinces, cities and areas load as a chain of async
 * BusinessProcessor calls. Each result handler installs an adapter and a selection listener on its
 * spinner, and that listener starts the next level's load. While isFirstInit is true, each level
 * preselects the address's stored id. A street search dialog sets searchId, and Save validates the
 * form, sends modifyUserAddress and returns the updated Address with result code 2.
 */
package com.mirivia.mrhaosi.activity.center.address;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.Area;
import com.mirivia.mrhaosi.bo.entity.City;
import com.mirivia.mrhaosi.bo.entity.Province;
import com.mirivia.mrhaosi.bo.entity.SearchDetail;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.CheckUtil;
import com.mirivia.mrhaosi.utils.MyTextUtils;

import java.util.List;

/**
 * 修改地址
 * 
 */
public class ModifyAddress extends BaseActivity {
	/**
	 * Community id sent on save. It starts as the stored address's id, is replaced by a picked
	 * search result, and is emptied when the area changes after the initial load; an empty value
	 * blocks saving.
	 */
	private String searchId;
	private TextView service_tel,street_highRise;
	private RadioGroup group;
	private RadioButton contactSex_1,contactSex_0;
	private EditText name_edit,tel_edit,addr_edit;
	private Button name_edit_clean,tel_edit_clean,addr_edit_clean;
	
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	
	/**
	 * Either "1" or "0", mirroring which of contactSex_1 and contactSex_0 is checked; sent as the
	 * contact's sex.
	 */
	private String sexFlag;
	/**
	 * The address being edited. It supplies the initial field values, the ids used to preselect
	 * each spinner level, and the id sent with the modification.
	 */
	private Address ad;
	
	/**
	 * True from onCreate until the first area selection. While true, each loaded level selects its
	 * stored id and the street text keeps the stored full address instead of being cleared.
	 */
	private boolean isFirstInit;
	/**
	 * Backing lists for the three spinner adapters, replaced on each successful load; a spinner
	 * position indexes directly into its list.
	 */
	private List<Province> provinces;
	private List<City> citys;
	private List<Area> areas;
	/**
	 * Latest street results shown in the search dialog.
	 */
	private List<com.mirivia.mrhaosi.bo.entity.SearchDetail> SearchDetailList;
	private SearchDetail currentSearchDetail;
	
	/**
	 * Ids of the current selection at each level. The city and area handlers compare their own
	 * request id against these to drop replies for a level the user has already left.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_address);
		// Precondition: the intent must carry an Address under this key, because the next line
		// dereferences it.
		ad = (Address) getIntent().getSerializableExtra("theModifyAddress");
		searchId = ad.getCommunityId();
			
		// Set before any load starts because every result handler reads it.
		isFirstInit = true;
		initViews();
		// Runs after initViews because its handler uses spinner1, which initViews assigns;
		// initEvents likewise needs the views found there.
		getProvinces();
		initEvents();

	}

	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.title)).setText("修改地址");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move,R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("保存");
		right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows a toast and stops: a name of 2
				// to 12 characters, a phone accepted by CheckUtil, a chosen street (non-empty
				// searchId), and a non-empty detail address. For example, a one-character name
				// stops at the first check.
				if (name_edit.getText().toString().length()<2||name_edit.getText().toString().length()>12) {
					showCommonToast("收货人姓名格式错误");
					return;
				}else if (!CheckUtil.checkPhone(tel_edit.getText().toString())) {
					showCommonToast("手机号码错误");
					return;
				}else if("".equals(searchId)){
					showCommonToast("请选择街道地址");
					return;
				}else if(addr_edit.getText().length()==0){
					showCommonToast("请填写详细地址");
					return;
				}
				modifyAddress();
			}
		});
		right_btn.setVisibility(View.VISIBLE);
		name_edit = (EditText) findViewById(R.id.name_edit);
		tel_edit = (EditText) findViewById(R.id.tel_edit);
		addr_edit = (EditText) findViewById(R.id.addr_edit);
		service_tel = (TextView) findViewById(R.id.service_tel);
		MyTextUtils.addUnderlineText(this, service_tel, 0, service_tel.getText().length());
		street_highRise = (TextView) findViewById(R.id.street_highRise);
		group = (RadioGroup) findViewById(R.id.group);
		contactSex_1 = (RadioButton) findViewById(R.id.contactSex_1);
		contactSex_0 = (RadioButton) findViewById(R.id.contactSex_0);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (contactSex_1.isChecked()) {
					sexFlag = "1";
				} else if (contactSex_0.isChecked()) {
					sexFlag = "0";
				}
			}
		});
		// Defaults to "1" first, so a stored sex that is neither "1" nor "0" leaves the first
		// button checked.
		sexFlag = "1";
		contactSex_1.setChecked(true);
		// The text watchers are added later in initEvents, so these calls do not reveal the clear
		// buttons; they stay hidden until the user edits a field.
		name_edit.setText(ad.getContact());
		tel_edit.setText(ad.getContactTel());
		street_highRise.setText(ad.getFullAddr());
		addr_edit.setText(ad.getAddr());
		if("1".equals(ad.getContactSex())){
			sexFlag = "1";
			contactSex_1.setChecked(true);
		}else if("0".equals(ad.getContactSex())){
			sexFlag = "0";
			contactSex_0.setChecked(true);
		}
		
		name_edit_clean = (Button) findViewById(R.id.name_edit_clean);
		name_edit_clean.setVisibility(View.GONE);
		name_edit_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name_edit.setText("");
			}
		});
		tel_edit_clean = (Button) findViewById(R.id.tel_edit_clean);
		tel_edit_clean.setVisibility(View.GONE);
		tel_edit_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tel_edit.setText("");
			}
		});
		addr_edit_clean = (Button) findViewById(R.id.addr_edit_clean);
		addr_edit_clean.setVisibility(View.GONE);
		addr_edit_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addr_edit.setText("");
			}
		});
		
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		
	}

	protected void getProvinces() {
		// Handler() created here binds to the calling thread's looper, the main thread, so
		// handleMessage can touch views directly.
		BusinessProcessor.asyncHandle("addressBO", "getProvinces", new Object[]{}, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResultBean<List<Province>> result = (ResultBean<List<Province>>) msg.obj;
				if(result.isSuccess()){
					provinces = result.getData();
					// The new adapter reads the provinces list just assigned, so the list must be
					// replaced before this call.
					spinner1.setAdapter(new Spinner1Adapter());
					spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// provinceId is recorded before requesting cities so that the city
							// handler's stale check compares against this choice.
							provinceId = provinces.get(position).getId();
							getCitys(provinceId);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					// If no province matches the stored id, the spinner keeps its default first
					// entry.
					if(isFirstInit){
						for(int i=0;i<provinces.size();i++){
							if(provinces.get(i).getId().equals(ad.getProvinceId())){
								spinner1.setSelection(i);
								break;
							}
						}
					}
				}else{
					ErrorCodeEnum.showErrorMsg(result, ModifyAddress.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	protected void getCitys(String provinceId) {
		BusinessProcessor.asyncHandle("addressBO", "getCitys", new Object[]{provinceId}, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 已改选别的省：丢弃这个省的城市列表
				if(!provinceId.equals(ModifyAddress.this.provinceId)){
					return;
				}
				ResultBean<List<City>> result = (ResultBean<List<City>>) msg.obj;
				if(result.isSuccess()){
					// Assigned before the adapter is built, because Spinner2Adapter reads citys on
					// every call.
					citys = result.getData();
					spinner2.setAdapter(new Spinner2Adapter());
					spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							cityId = citys.get(position).getId();
							getAreas(cityId);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					// Still true at this point, because only the first area selection clears the
					// flag.
					if(isFirstInit){
						for(int i=0;i<citys.size();i++){
							if(citys.get(i).getId().equals(ad.getCityId())){
								// Selecting the stored city fires the listener above, which loads
								// that city's areas.
								spinner2.setSelection(i);
								break;
							}
						}
					}
				}else{
					ErrorCodeEnum.showErrorMsg(result, ModifyAddress.this);
				}
				
			}
		});
	}
	
	protected void getAreas(String cityId) {
		BusinessProcessor.asyncHandle("addressBO", "getAreas", new Object[]{cityId}, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 已改选别的城市：丢弃这个城市的区域列表
				if(!cityId.equals(ModifyAddress.this.cityId)){
					return;
				}
				ResultBean<List<Area>> result = (ResultBean<List<Area>>) msg.obj;
				if(result.isSuccess()){
					areas = result.getData();
					spinner3.setAdapter(new Spinner3Adapter());
					spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The first area selection after loading keeps the stored full address
							// and ends the initial phase. Any later area selection clears the
							// street text and searchId, so Save refuses until a new street is
							// picked for that area.
							areaId = areas.get(position).getId();
							if(isFirstInit){
								street_highRise.setText(ad.getFullAddr());
								isFirstInit = false;
							}else{
								street_highRise.setText("");
								searchId = "";
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					// Preselects the stored area; this selection is what ends isFirstInit in the
					// listener above.
					if(isFirstInit){
						for(int i=0;i<areas.size();i++){
							if(areas.get(i).getId().equals(ad.getAreaId())){
								spinner3.setSelection(i);
								break;
							}
						}
					}
				}else{
					ErrorCodeEnum.showErrorMsg(result, ModifyAddress.this);
				}
			}
		});
	}
	
	@Override
	protected void initEvents() {
		// Tapping the street text opens the search dialog, which is the only place searchId gets a
		// new non-empty value.
		street_highRise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		service_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL with a tel: URI opens the dialer with the service number filled in,
				// without placing the call.
				Uri uri = Uri.parse("tel:"+getResources().getString(R.string.service_tel));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		
		// Each watcher shows its field's clear button only while the field has text.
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
		addr_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(addr_edit.getText().toString())){
					addr_edit_clean.setVisibility(View.GONE);
				}else{
					addr_edit_clean.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	protected void modifyAddress() {
		// The loading dialog shown here is dismissed in the handler on both success and failure.
		showLoadingDialog(null);
		// Arguments are the user id, session id, name, sex flag, phone, community id (searchId),
		// detail address and the edited address's id.
		BusinessProcessor.asyncHandle("addressBO", "modifyUserAddress", new Object[]{MyApplication.getCurrentUser().getUserId(),MyApplication.getCurrentUser().getSessionId(), 
				name_edit.getText().toString(),sexFlag,tel_edit.getText().toString(),searchId,addr_edit.getText().toString(),ad.getId()}, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResultBean<Address> result = (ResultBean<Address>) msg.obj;
				if(result.isSuccess()){
					// The returned Address is a local that shadows the field, so the field ad
					// still holds the original.
					Address ad = result.getData();
					Intent intent = new Intent(ModifyAddress.this, AddressList.class);
					intent.putExtra("modifyAddress", ad);
					// Hands the server's updated Address back to the caller under "modifyAddress"
					// with result code 2, then closes with the same slide-out animation as the
					// back button.
					setResult(2,intent);
					finish();
					overridePendingTransition(R.anim.no_move,R.anim.right_out);
				}else{
					ErrorCodeEnum.showErrorMsg(result, ModifyAddress.this);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	protected void showSearchDialog() {
		// 省市区列表还没加载好（或某一级为空）时无从搜索街道
		if(spinner2.getSelectedItemPosition() < 0 || spinner3.getSelectedItemPosition() < 0){
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.my_dialog_search_address, null);
		TextView search_top_text = (TextView) view.findViewById(R.id.search_top_text);
		// Builds a "Province→City→Area" header from the three spinners' current positions; the
		// guard above ensures the city and area positions are valid.
		search_top_text.setText(provinces.get(spinner1.getSelectedItemPosition()).getProvince()+"→"
				+citys.get(spinner2.getSelectedItemPosition()).getCity()+"→"+areas.get(spinner3.getSelectedItemPosition()).getArea());
		final LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
		final EditText search_edit = (EditText) view.findViewById(R.id.search_edit);
		final ProgressBar wait_bar = (ProgressBar) view.findViewById(R.id.wait_bar);
		wait_bar.setVisibility(View.GONE);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke clears the shown results, and a non-empty text starts a new
				// community search scoped to the current areaId.
				all_layout.removeAllViews();
				if(!"".equals(search_edit.getText().toString())){
					wait_bar.setVisibility(View.VISIBLE);
					// The keyword is captured so the reply can be matched to the current text. For
					// example, typing "ab" sends "a" and then "ab"; if the "a" reply arrives after
					// the box reads "ab", the check below skips it.
					final String keyword = search_edit.getText().toString();
					BusinessProcessor.asyncHandle("addressBO", "community", 
							new Object[]{keyword,areaId}, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							ResultBean<List<SearchDetail>> result = (ResultBean<List<SearchDetail>>) msg.obj;
							// 只显示与搜索框当前文字相符的结果，旧搜索的结果不再追加
							if(result.isSuccess() && keyword.equals(search_edit.getText().toString())){
								SearchDetailList = result.getData();
								// Each result becomes a tappable row showing its street followed
								// by its high-rise name.
								for(final SearchDetail sd:SearchDetailList){
									TextView radio_choose_time = (TextView) getLayoutInflater().inflate(R.layout.radio_choose_time, null);
									radio_choose_time.setText(sd.getStreet()+sd.getHighRise());
									radio_choose_time.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Picking a row closes the dialog, shows the street
											// text and sets searchId, which satisfies Save's
											// street check.
											dialog.dismiss();
											street_highRise.setText(sd.getStreet()+sd.getHighRise());
											currentSearchDetail = sd;
											searchId = currentSearchDetail.getId();
										}
									});
									all_layout.addView(radio_choose_time);
								}
								
							}else if(!result.isSuccess()){
								ErrorCodeEnum.showErrorMsg(result, ModifyAddress.this);
							}
							wait_bar.setVisibility(View.GONE);
						}
					});
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		//清空地址
		Button tel_edit_clean = (Button) view.findViewById(R.id.tel_edit_clean);
		tel_edit_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search_edit.setText("");
			}
		});
		//取消
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialogLp = dialogWindow.getAttributes();
		// The dialog spans mScreenWidth and is pinned to the top of the screen.
		dialogLp.width = mScreenWidth;
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setAttributes(dialogLp);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move,R.anim.right_out);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Each getView inflates a fresh spinner_item row (convertView is not reused) and shows the
	 * province name; the item id is just the position.
	 */
	public class Spinner1Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return provinces.size();
		}
		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.spinner_item, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(provinces.get(position).getProvince());
			return view;
		}
	}

	/**
	 * Same as Spinner1Adapter, over citys, showing each city name.
	 */
	public class Spinner2Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return citys.size();
		}
		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.spinner_item, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(citys.get(position).getCity());
			return view;
		}
	}
	
	/**
	 * Same pattern again, over areas, showing each area name.
	 */
	public class Spinner3Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return areas.size();
		}
		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.spinner_item, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(areas.get(position).getArea());
			return view;
		}
	}
	
}
