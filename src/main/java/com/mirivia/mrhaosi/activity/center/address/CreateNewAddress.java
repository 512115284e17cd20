/*
 * Screen for creating a delivery address: it collects contact name, a sex flag, phone, a street or
 * community picked from a search dialog, and a detail address, then sends them to "addressBO"
 * through BusinessProcessor.asyncHandle. Province, city and area spinners load as a chain:
 * onCreate asks for provinces, picking a province fetches its cities, picking a city fetches its
 * areas, and the chosen area id scopes the street search. Every reply comes back in a Handler;
 * replies for a province, city or keyword that is no longer current are dropped. A successful save
 * finishes the activity with result code 1. The intent it returns names OrderConfirm or
 * AddressList, depending on the fromOrderConfirm extra.
 */
package com.mirivia.mrhaosi.activity.center.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import com.mirivia.mrhaosi.activity.ordering.OrderConfirm;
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
 * The form fields and the chain of spinner selections all live in this one activity's fields, and
 * the async handlers read them back when their replies arrive.
 */
public class CreateNewAddress extends BaseActivity {
    // 是否是从下单界面过来的
    private boolean fromOrderConfirm;
    // 联系人姓名输入框
    private EditText name_edit;
    // 联系人手机输入框
    private EditText tel_edit;
    // 街道与小区
    private TextView street_highRise;
    // 详细地址
    private EditText addr_edit;
    // 售后电话
    private TextView service_tel;
    /**
     * The two radio buttons drive sexFlag through the group's change listener set in initViews.
     */
    private RadioGroup group;
    private RadioButton contactSex_1;
    private RadioButton contactSex_0;
    private Button name_edit_clean;
    private Button tel_edit_clean;
    private Button addr_edit_clean;
    /**
     * Holds "1" or "0" and is sent to the server as is; it is set to "1" before the first button
     * is checked, so it is never null when saving.
     */
    private String sexFlag;
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    // 分级数据
    private List<Province> provinces;
    /**
     * Replaced only by a city reply that still matches provinceId; Spinner2Adapter reads this
     * field on every call.
     */
    private List<City> citys;
    private List<Area> areas;
    /**
     * Last search result list that was accepted, meaning its keyword still matched the search box
     * when it arrived.
     */
    private List<SearchDetail> SearchDetailList;
    /**
     * Latest selected province id; getCitys compares its own argument with this field to tell a
     * stale reply from a current one.
     */
    private String provinceId;
    /**
     * Latest selected city id, used by getAreas the same way provinceId is used by getCitys.
     */
    private String cityId;
    /**
     * Area id sent as the scope of every street search; showSearchDialog will not open until the
     * area spinner has a selection.
     */
    private String areaId;
    /**
     * Street the user picked in the search dialog. It is null at start and is reset to null
     * whenever an area is selected, and the save button refuses to submit while it is null.
     */
    private SearchDetail currentSearchDetail;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_address);
        // A missing extra counts as false, so the saved result then points back to the address
        // list.
        fromOrderConfirm = getIntent().getBooleanExtra("fromOrderConfirm", false);
        // initViews must run first because getProvinces and initEvents use the views and fields it
        // assigns.
        initViews();
        getProvinces();
        initEvents();
    }
    
    @Override
    protected void initViews() {
        // 头部信息
        ((TextView) findViewById(R.id.title)).setText("新增地址");
        // 左顶部退出按钮
        ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
        left_imgbtn.setImageResource(R.drawable.back_btn);
        // Closes the screen with the same slide-out animation used after saving and on the Back
        // key.
        left_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateNewAddress.this.finish();
                CreateNewAddress.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        left_imgbtn.setVisibility(View.VISIBLE);
        // 右上 保存按钮
        Button right_btn = (Button) findViewById(R.id.right_btn);
        right_btn.setText("保存");
        // Checks run in a fixed order and only the first failure is shown: name length, then
        // phone, then street choice, then detail address.
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交数据并且请求服务端保存
                if(name_edit.getText().toString().length() >= 2 && name_edit.getText().toString().length() <= 12){
                    if(!CheckUtil.checkPhone(tel_edit.getText().toString())){
                        showCommonToast("手机号码错误");
                    }else if (currentSearchDetail == null){
                        showCommonToast("请选择街道地址");
                    }else if (addr_edit.getText().length() == 0){
                        showCommonToast("请填写详细地址");
                    }else{
                        createNewAddress();
                    }
                }else{
                    showCommonToast("收货人姓名格式错误");
                }
            }
        });
        right_btn.setVisibility(View.VISIBLE);
        
        // 填写表单
        name_edit = (EditText) findViewById(R.id.name_edit);
        tel_edit = (EditText) findViewById(R.id.tel_edit);
        addr_edit = (EditText) findViewById(R.id.addr_edit);
        street_highRise = (TextView) findViewById(R.id.street_highRise);
        
        
        // 售后电话
        service_tel = (TextView) findViewById(R.id.service_tel);
        // Underlines the whole service number, from index 0 to its full length, so it reads as
        // tappable; the tap handler is added in initEvents.
        MyTextUtils.addUnderlineText(this, service_tel, 0, service_tel.getText().length());
        // 联系人性别
        group = (RadioGroup) findViewById(R.id.group);
        contactSex_1 = (RadioButton) findViewById(R.id.contactSex_1);
        contactSex_0 = (RadioButton) findViewById(R.id.contactSex_0);
        // Whichever button is checked after a change decides sexFlag; if neither is checked,
        // sexFlag keeps its last value.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
             @Override 
             public void onCheckedChanged(RadioGroup group, int checkedId) { 
                 if(contactSex_1.isChecked()){
                     sexFlag = "1";
                 }else if(contactSex_0.isChecked()){
                     sexFlag = "0";
                 }
             } 
        }); 
        // Default selection, set together with the checked button so the flag and the UI agree
        // before any user input.
        sexFlag = "1";
        contactSex_1.setChecked(true);
        // 联系人姓名清除按钮
        name_edit_clean = (Button) findViewById(R.id.name_edit_clean);
        // Clear buttons start hidden; the text watchers in initEvents show each one only while its
        // field has text.
        name_edit_clean.setVisibility(View.GONE);
        name_edit_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                name_edit.setText("");
            }
        });
        // 联系人电话清除按钮
        tel_edit_clean = (Button) findViewById(R.id.tel_edit_clean);
        tel_edit_clean.setVisibility(View.GONE);
        tel_edit_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tel_edit.setText("");
            }
        });
        // 地址清除按钮
        addr_edit_clean = (Button) findViewById(R.id.addr_edit_clean);
        addr_edit_clean.setVisibility(View.GONE);
        addr_edit_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addr_edit.setText("");
            }
        });
        
        // The three spinners get adapters only once their lists arrive from the server, so until
        // then they have no selection.
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        
    }
    
    // 获取省列表
    protected void getProvinces(){
        // Runs once from onCreate. The Handler is created on the UI thread, so the reply is
        // handled there and can touch views directly.
        BusinessProcessor.asyncHandle("addressBO",
                "getProvinces",
                new Object[] {},
                new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        ResultBean<List<Province>> result = (ResultBean<List<Province>>) msg.obj;
                        if(result.isSuccess()){
                            provinces = result.getData();
                            // Setting the adapter selects item 0. The selection listener then
                            // fetches cities for the first province, which starts the whole
                            // province, city and area chain.
                            spinner1.setAdapter(new Spinner1Adapter());
                            spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The field is stored before the request is sent, so the city
                                    // reply can later be checked against it.
                                    provinceId = provinces.get(position).getId();
                                    getCitys(provinceId);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {}
                            });
                        }else{
                            ErrorCodeEnum.showErrorMsg(result, CreateNewAddress.this);
                        }
                        // The loading dialog is dismissed on both success and failure.
                        dismissLoadingDialog();
                    }
        });
    }
    
    // 获取城市列表
    protected void getCitys(String provinceId){
        BusinessProcessor.asyncHandle("addressBO",
                "getCitys",
                new Object[] {provinceId},
                new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        // 已改选别的省：丢弃这个省的城市列表
                        if(!provinceId.equals(CreateNewAddress.this.provinceId)){
                            return;
                        }
                        ResultBean<List<City>> result = (ResultBean<List<City>>) msg.obj;
                        if(result.isSuccess()){
                            citys = result.getData();
                            // A new adapter resets the city spinner to its first item. That
                            // selection fetches areas for the first city, keeping areas in step
                            // with the new province.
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
                        }else{
                            // On failure the old city list and adapter stay in place.
                            ErrorCodeEnum.showErrorMsg(result, CreateNewAddress.this);
                        }
                    }
        });
    }
    
    // 获取城市区域列表
    protected void getAreas(String cityId){
        BusinessProcessor.asyncHandle("addressBO",
                "getAreas",
                new Object[] {cityId},
                new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        // 已改选别的城市：丢弃这个城市的区域列表
                        if(!cityId.equals(CreateNewAddress.this.cityId)){
                            return;
                        }
                        ResultBean<List<Area>> result = (ResultBean<List<Area>>) msg.obj;
                        if(result.isSuccess()){
                            areas = result.getData();
                            // The new adapter selects the first area, which runs the listener
                            // below and sets areaId.
                            spinner3.setAdapter(new Spinner3Adapter());
                            spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // A new area makes any street chosen earlier invalid, so its
                                    // label and currentSearchDetail are cleared and the user must
                                    // search again before saving.
                                    areaId = areas.get(position).getId();
                                    street_highRise.setText("");
                                    currentSearchDetail = null;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {}
                            });
                        }else{
                            ErrorCodeEnum.showErrorMsg(result, CreateNewAddress.this);
                        }
                    }
        });
    }

    @Override
    protected void initEvents(){
        // 选择街道
        street_highRise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        // 售后电话
        service_tel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Uri uri = Uri.parse("tel:" + getResources().getString(R.string.service_tel));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        
        // Each of the three watchers shows its clear button only while its own field is non-empty.
        name_edit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if("".equals(name_edit.getText().toString())){
                    name_edit_clean.setVisibility(View.GONE);
                }else{
                    name_edit_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s) {}
        });
        tel_edit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if("".equals(tel_edit.getText().toString())){
                    tel_edit_clean.setVisibility(View.GONE);
                }else{
                    tel_edit_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s) {}
        });
        addr_edit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if("".equals(addr_edit.getText().toString())){
                    addr_edit_clean.setVisibility(View.GONE);
                }else{
                    addr_edit_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 提交数据并且请求服务端保存
     */
    protected void createNewAddress(){
        // Called only after the save button's checks pass, so currentSearchDetail is non-null
        // here.
        showLoadingDialog(null);
        // Arguments are, in order: user id, session id, name, sex flag, phone, the chosen street's
        // id, and the detail address.
        BusinessProcessor.asyncHandle("addressBO",
                "addUserAddress",
                new Object[] {MyApplication.getCurrentUser().getUserId(),
                              MyApplication.getCurrentUser().getSessionId(),
                              name_edit.getText().toString(),
                              sexFlag,
                              tel_edit.getText().toString(),
                              currentSearchDetail.getId(),
                              addr_edit.getText().toString()
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResultBean<Address> result = (ResultBean<Address>) msg.obj;
                        if(result.isSuccess()){
                            Address data = result.getData();
                            Intent intent = null;
                            if(fromOrderConfirm){
                                intent = new Intent(CreateNewAddress.this, OrderConfirm.class);
                            }else{
                                intent = new Intent(CreateNewAddress.this, AddressList.class);
                            }
                            // Result code 1 is what the calling screen receives in
                            // onActivityResult. The intent's target class only tells it which flow
                            // the new address came from.
                            CreateNewAddress.this.setResult(1, intent);
                            CreateNewAddress.this.finish();
                            CreateNewAddress.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
                        }else{
                            // On failure the form stays open with its input kept, so the user can
                            // retry.
                            ErrorCodeEnum.showErrorMsg(result, CreateNewAddress.this);
                        }
                        // Runs on both branches so the loading dialog shown above is always
                        // closed.
                        dismissLoadingDialog();
                    }
        });
    }
    
    protected void showSearchDialog(){
        // 省市区列表还没加载好（或某一级为空）时无从搜索街道
        if(spinner2.getSelectedItemPosition() < 0 || spinner3.getSelectedItemPosition() < 0){
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        // Touches outside the dialog do not close it; only Cancel, Back, or picking a result does.
        dialog.setCanceledOnTouchOutside(false);
  
        View view = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_dialog_search_address, null);
        // 所在地
        TextView search_top_text = (TextView) view.findViewById(R.id.search_top_text);
        // Header reads province→city→area, built from the three current spinner positions.
        search_top_text.setText(provinces.get(spinner1.getSelectedItemPosition()).getProvince()+
                "→"+citys.get(spinner2.getSelectedItemPosition()).getCity()+
                "→"+areas.get(spinner3.getSelectedItemPosition()).getArea());
        
        // 搜索到的街道信息
        final LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
        // 搜索框
        final EditText search_edit = (EditText) view.findViewById(R.id.search_edit);
        // 等待框
        final ProgressBar wait_bar = (ProgressBar) view.findViewById(R.id.wait_bar);
        // The progress bar stays hidden until the first query is sent.
        wait_bar.setVisibility(View.GONE);
        // Every change that leaves the box non-empty sends a new community query for the current
        // text within areaId, so replies may arrive in any order.
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!"".equals(search_edit.getText().toString())){
                    // 提交搜索
                    wait_bar.setVisibility(View.VISIBLE);
                    final String keyword = search_edit.getText().toString();
                    BusinessProcessor.asyncHandle("addressBO",
                            "community",
                            new Object[] {keyword,
                                          areaId
                            },
                            new Handler() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void handleMessage(Message msg) {
                                    ResultBean<List<SearchDetail>> result = (ResultBean<List<SearchDetail>>) msg.obj;
                                    // 只显示与搜索框当前文字相符的结果
                                    if(result.isSuccess() && keyword.equals(search_edit.getText().toString())){
                                        // Old rows are removed first so the list shows only the
                                        // results for the current keyword.
                                        all_layout.removeAllViews();
                                        SearchDetailList = result.getData();
                                        for(final SearchDetail sd : SearchDetailList){
                                            TextView view = (TextView) getLayoutInflater().inflate(R.layout.radio_choose_time, null);
                                            // Each row shows the street followed by the high-rise
                                            // name, with no separator, and the same text becomes
                                            // the street label once picked.
                                            view.setText(sd.getStreet()+sd.getHighRise());
                                            // 点击选择街道
                                            view.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Picking a row closes the dialog and stores the
                                                    // item, which satisfies the street check in the save
                                                    // button.
                                                    dialog.dismiss();
                                                    street_highRise.setText(sd.getStreet()+sd.getHighRise());
                                                    currentSearchDetail = sd;
                                                }
                                            });
                                            all_layout.addView(view);
                                        }
                                        // An empty result adds one row that opens
                                        // ApplyAddressService instead of offering a choice.
                                        if(SearchDetailList.isEmpty()){
                                            // 没有找到小区：申请开通该地址
                                            TextView apply = (TextView) getLayoutInflater().inflate(R.layout.radio_choose_time, null);
                                            apply.setText("没有找到您的小区？申请开通");
                                            apply.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    startActivity(new Intent(CreateNewAddress.this, ApplyAddressService.class));
                                                }
                                            });
                                            all_layout.addView(apply);
                                        }
                                    }else if(!result.isSuccess()){
                                        ErrorCodeEnum.showErrorMsg(result, CreateNewAddress.this);
                                    }
                                    wait_bar.setVisibility(View.GONE);
                                }
                    });
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s) {}
        });
        // This local button belongs to the dialog layout and hides the activity field of the same
        // name. Clearing the text sends no query, because the watcher skips empty text.
        Button tel_edit_clean = (Button) view.findViewById(R.id.tel_edit_clean);
        tel_edit_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });
        // 取消
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // 将布局设置给Dialog  
        dialog.setContentView(view);
        // 获得dialog的window窗口
        Window dialogWindow = dialog.getWindow();
        // 获得窗口当前的属性
        WindowManager.LayoutParams dialogLp = dialogWindow.getAttributes();
        // 设置窗口宽度为充满全屏
        dialogLp.width = mScreenWidth;
        // 设置窗口位置靠近上面
        dialogWindow.setGravity(Gravity.TOP);
        // 将属性设置给窗口
        dialogWindow.setAttributes(dialogLp);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back or a cancel closes the dialog the same way the Cancel text does.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Back finishes the screen with the slide-out animation. The method returns false for every
     * key, Back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                CreateNewAddress.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
                break;
        }
        return false;
    }
    
    /**
     * Shows province names. Each view is inflated anew and convertView is ignored. BaseAdapter's
     * default drop-down view calls getView, so the drop-down list uses the same layout.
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
            // The id is just the position; callers use the position to index the list.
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
     * Shows city names from the citys field, read on each call.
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
     * Shows area names from the areas field; the listener set with this adapter maps a position to
     * areaId.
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
