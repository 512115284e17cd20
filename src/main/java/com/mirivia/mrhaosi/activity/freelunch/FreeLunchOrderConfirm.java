/*
 * Confirms a free-lunch order: it loads delivery data for the current user, lets the user pick an
 * address and a delivery date and time slot, and then submits the order. Loading runs from
 * onResume only while no data is held, and its result fills the shared fields dates, lunchTimeList
 * and freeLunchOrderConfirmMsg. The time dialog and createOrder both read those fields, so they
 * need a completed load first. The picked date and slot are kept as list indexes in dateflag and
 * timeflag. Address screens return through onActivityResult, and a successful order hands off to
 * FreeLunchOrderPay.
 */
package com.mirivia.mrhaosi.activity.freelunch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.activity.center.address.CreateNewAddress;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.FreeLunch;
import com.mirivia.mrhaosi.bo.entity.FreeLunchOrderConfirmMsg;
import com.mirivia.mrhaosi.bo.entity.TimeItem;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class FreeLunchOrderConfirm extends BaseActivity {
    /**
     * Server reply from the load; it stays null until the first load succeeds, and onResume uses
     * that null to decide whether to fetch again.
     */
    private FreeLunchOrderConfirmMsg freeLunchOrderConfirmMsg;
    private TextView errorMsg,address,send_msg,choose_time_text,fastmail_price;
    private ImageView errorImage;
    private LinearLayout address_layout,choose_time_layout;
    private AnimationDrawable animationDrawable;
    /**
     * Shared by the no-address dialog and the time dialog, so it holds whichever of the two was
     * built last; onActivityResult dismisses it through this field.
     */
    private Dialog dialog;
    private FreeLunch.Lunch lunch;
    private List<String> dates;
    private List<TimeItem> lunchTimeList;
    /**
     * dateflag and timeflag are the saved indexes into dates and lunchTimeList, and both start at
     * 0, so the first date and slot are checked the first time the picker opens; changeTimeflag
     * holds the slot picked while the dialog is open, before Save.
     */
    private int dateflag,timeflag,changeTimeflag;
    /**
     * Stays false until the time dialog's Save is pressed, and the submit button refuses to order
     * until then.
     */
    private boolean isChooseTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_lunch_order_confirm);
        // The lunch item must be passed as a serializable extra under "lunch"; it is read here for
        // its name and later for its id in createOrder.
        lunch = (FreeLunch.Lunch) getIntent().getSerializableExtra("lunch");
        ((TextView)findViewById(R.id.name)).setText(lunch.getName());
        // Views are bound before events are attached, because initEvents sets listeners on the
        // layouts found here.
        initViews();
        initEvents();
    }

    /**
     * 从网络获取数据
     */
    private void getOtherMsg() {
        // The waiting animation covers the screen through error_layout until the handler below
        // replies.
        showLoadingImg();
        // Runs in the background and posts its ResultBean to the handler as msg.obj; only the user
        // id and session id are sent.
        BusinessProcessor.asyncHandle("freeLunchBO", "freeLunchGoCreateOrder", new Object[]{
                        MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId()},
                new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        ResultBean<FreeLunchOrderConfirmMsg> result = (ResultBean) msg.obj;
                        if (result.isSuccess()) {
                            findViewById(R.id.error_layout).setVisibility(View.GONE);
                            freeLunchOrderConfirmMsg = result.getData();
                            // The returned pay password is written to the local user table and to
                            // the in-memory user, so later screens read the same value.
                            CurrentUserDbHelper db = new CurrentUserDbHelper(FreeLunchOrderConfirm.this);
                            db.update(freeLunchOrderConfirmMsg.getPayPassword(), MyApplication.getCurrentUser().getUserId());
                            db.close();
                            MyApplication.getCurrentUser().setPayPassword(freeLunchOrderConfirmMsg.getPayPassword());

                            fastmail_price.setText("¥"+freeLunchOrderConfirmMsg.getFastmailPrice());
                            if (freeLunchOrderConfirmMsg.getMessage() != null) {
                                send_msg.setText(freeLunchOrderConfirmMsg.getMessage());
                            } else {
                                send_msg.setText("");
                            }
                            dates = freeLunchOrderConfirmMsg.getDateList();
                            // Both lists are kept for the time dialog, which builds one radio
                            // button per entry and uses each position as the button id.
                            lunchTimeList = freeLunchOrderConfirmMsg.getMailTime().getLunchTimeList();

                            // A null full address means the user has none saved, so the no-address
                            // prompt takes the place of the address text.
                            if(freeLunchOrderConfirmMsg.getUserAddr().getFullAddr()==null){
                                showNoAddressDialog();
                            }else{
                                address.setText(freeLunchOrderConfirmMsg.getUserAddr().getFullAddr()+"\n"
                                        +freeLunchOrderConfirmMsg.getUserAddr().getContact()+"    "+
                                        freeLunchOrderConfirmMsg.getUserAddr().getContactTel());
                            }
                        } else {
                            // On failure error_layout stays visible, and stopLoadingImg below
                            // turns the image into a tappable retry.
                            ErrorCodeEnum.showErrorMsg(result, FreeLunchOrderConfirm.this, errorMsg);
                        }
                        // Called on both paths; after a success error_layout is already gone, so
                        // only the failure path shows the retry image.
                        stopLoadingImg();
                    }
                });
    }

    /**
     * 未添加地址dialog
     */
    protected void showNoAddressDialog() {
        // Kept in the field rather than a local so onActivityResult can dismiss it once an address
        // has been created.
        dialog = new Dialog(this, R.style.my_dialog);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_dialog_explain, null);
        ((TextView) view.findViewById(R.id.msg)).setText("亲，还没有添加过配送地址哦");
        Button submit = ((Button) view.findViewById(R.id.submit));
        submit.setText("添加地址");
        Button cancel = ((Button) view.findViewById(R.id.cancel));
        cancel.setText("取消");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FreeLunchOrderConfirm.this, CreateNewAddress.class);
                intent.putExtra("fromOrderConfirm", true);
                // Request code 1; onActivityResult switches on the result code, not on this
                // request code.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without an address the order cannot go ahead, so cancelling leaves the screen
                // entirely.
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        // Back on the dialog also closes the whole screen, the same as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * 初始化界面中的常规控件
     */
    private void initNormalViews() {
        errorMsg = (TextView) findViewById(R.id.errorMsg);
        errorImage = (ImageView) findViewById(R.id.errorImage);
        // Tapping the failure image retries the load; showLoadingImg makes it unclickable while a
        // request is running.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOtherMsg();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("订单确认");
        ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
        left_imgbtn.setImageResource(R.drawable.back_btn);
        left_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        left_imgbtn.setVisibility(View.VISIBLE);
    }

    private void showLoadingImg() {
        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        errorMsg.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        // The waiting_anim background is an animation drawable, and the cast below relies on that.
        errorImage.setBackgroundResource(R.anim.waiting_anim);
        errorImage.setClickable(false);
        animationDrawable = (AnimationDrawable) errorImage.getBackground();
        animationDrawable.start();
    }

    private void stopLoadingImg() {
        // Swapping in the failure image and making it clickable turns the loading view into the
        // retry control.
        errorImage.setBackgroundResource(R.drawable.loading_fail);
        errorImage.setClickable(true);
        errorMsg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
    }

    @Override
    protected void initViews() {
        initNormalViews();
        send_msg = (TextView) findViewById(R.id.send_msg);
        choose_time_text = (TextView) findViewById(R.id.choose_time_text);
        address = (TextView) findViewById(R.id.address);
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        fastmail_price = (TextView) findViewById(R.id.fastmail_price);
        choose_time_layout = (LinearLayout) findViewById(R.id.choose_time_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code from the address screens: 1 follows creating an address, and
        // 2 carries the address picked from the list.
        switch (resultCode) {
            case 1:
                // The dialog is closed through the shared field, then the load runs again to fetch
                // the new address along with the rest of the data.
                dialog.dismiss();
                getOtherMsg();
                break;
            case 2:
                if(freeLunchOrderConfirmMsg!=null) {
                    // The picked address replaces the loaded one, so createOrder sends its id.
                    freeLunchOrderConfirmMsg.setUserAddr((Address) data.getSerializableExtra("theChooseAddress"));
                    // This text adds getAddr after the full address, unlike the text set after
                    // loading.
                    address.setText(freeLunchOrderConfirmMsg.getUserAddr().getFullAddr() +
                            freeLunchOrderConfirmMsg.getUserAddr().getAddr() + "\n" +
                            freeLunchOrderConfirmMsg.getUserAddr().getContact() + "    " +
                            freeLunchOrderConfirmMsg.getUserAddr().getContactTel());
                }else{
                    // Without loaded data there is nothing to attach the address to, so a full
                    // reload runs instead.
                    getOtherMsg();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initEvents() {
        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeLunchOrderConfirm.this, AddressList.class);
                intent.putExtra("fromOrderConfirm", true);
                // Uses request code 1 like the create screen; the two are told apart only by the
                // result code each returns.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        });
        choose_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTimeDialog();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An order needs a saved date and slot, since createOrder indexes dates and
                // lunchTimeList with the saved flags.
                if(!isChooseTime){
                    showCommonToast("请选择配送时间");
                }else {
                    SharedConfig sc = new SharedConfig(FreeLunchOrderConfirm.this);
                    // Once the user has chosen "don't show again", the warning is skipped and the
                    // order goes straight to the server.
                    boolean isChecked = sc.GetConfig().getBoolean("noShowWorn",false);
                    if(isChecked){
                        createOrder();
                    }else{
                        noShowWornDialog();
                    }
                }
            }
        });
    }

    /**
     * 提醒dialog
     */
    protected void noShowWornDialog() {
        // A local dialog, so it never overwrites the shared dialog field.
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_dialog_explain3, null);
        ((TextView)view.findViewById(R.id.title)).setText("声明");
        TextView msg=((TextView) view.findViewById(R.id.msg));
        msg.setText("若填写的详细地址与搜选地址不符，我们将无法配送");
        Button submit=((Button) view.findViewById(R.id.submit));
        submit.setText("去支付");
        Button cancel=((Button) view.findViewById(R.id.cancel));
        cancel.setText("不再提示");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Only the pay button goes on to create the order.
                createOrder();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedConfig sc = new SharedConfig(FreeLunchOrderConfirm.this);
                // "Don't show again" saves the flag and closes the dialog without ordering, so the
                // user must tap submit again.
                sc.GetConfig().edit().putBoolean("noShowWorn", true).commit();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so back cannot close it; one of its two buttons must be used.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void showChooseTimeDialog() {
        // Begins from the saved slot so a cancelled dialog leaves the saved choice as it was.
        changeTimeflag = timeflag;
        dialog = new Dialog(this, R.style.my_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = getLayoutInflater().inflate(R.layout.my_dialog_choose_time, null);
        final RadioGroup radio_group1 = (RadioGroup) view.findViewById(R.id.radio_group1);
        final RadioGroup radio_group2 = (RadioGroup) view.findViewById(R.id.radio_group2);
        RadioButton rf;
        // The lists must already be loaded; with an empty list, getChildAt below returns null and
        // the cast check fails.
        for(int i=0;i<lunchTimeList.size();i++){
            rf = (RadioButton) getLayoutInflater().inflate(R.layout.radio_choose_time_item, null);
            rf.setText(lunchTimeList.get(i).getMinTime()+"-"+lunchTimeList.get(i).getMaxTime());
            // Each id is the item's index, so the checked id reads straight back as an index; for
            // example, picking the second slot gives id 1, which becomes timeflag 1.
            rf.setId(i);
            radio_group2.addView(rf);
        }
        radio_group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the pending index changes here; timeflag is updated on Save.
                changeTimeflag = checkedId;
            }
        });
        ((RadioButton)radio_group2.getChildAt(changeTimeflag)).setChecked(true);
        //加载日期itemview
        for(int i=0;i<dates.size();i++){
            rf = (RadioButton) getLayoutInflater().inflate(R.layout.radio_choose_time_item, null);
            rf.setText(dates.get(i));
            // Date buttons reuse the ids 0 to n-1, which is fine because each group is queried
            // only for its own children.
            rf.setId(i);
            radio_group1.addView(rf);
        }
        radio_group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any date change makes every slot visible, so all slots show for every date.
                for(int i=0;i<lunchTimeList.size();i++){
                    ((RadioButton) radio_group2.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
        });
        ((RadioButton)radio_group1.getChildAt(dateflag)).setChecked(true);

        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the pending choice; dateflag, timeflag and isChooseTime keep
                // their earlier values.
                dialog.dismiss();
            }
        });
        Button save = (Button) view.findViewById(R.id.save);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The checked ids are list indexes, set from the loop counters above.
                dateflag = radio_group1.getCheckedRadioButtonId();
                timeflag = radio_group2.getCheckedRadioButtonId();
                // The shown text is the date, four spaces, then the slot as min-max.
                choose_time_text.setText(dates.get(dateflag)+"    "+lunchTimeList.get(timeflag).getMinTime()+"-"+lunchTimeList.get(timeflag).getMaxTime());
                isChooseTime = true;
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogLp =  dialogWindow.getAttributes();
        // A full-screen-width sheet placed at the bottom of the window.
        dialogLp.width = mScreenWidth;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(dialogLp);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The parameter shadows the field, so this dismisses the dialog being cancelled.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下订单
     */
    private void createOrder() {
        // The goods string is the lunch id with a quantity of 1; an id of 42 gives "42_1".
        String goods = lunch.getId()+"_"+1;
        String orderTime,maxTime,minTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long oTime=0;
        try {
            // The chosen yyyy-MM-dd date is parsed at midnight in the device's default time zone
            // and sent as whole seconds since the epoch.
            oTime = sdf.parse(dates.get(dateflag)).getTime()/1000;
        } catch (ParseException e) {
            // If parsing fails, oTime stays 0, so "0" is sent as the order time.
            e.printStackTrace();
        }
        orderTime = String.valueOf(oTime);
        maxTime = lunchTimeList.get(timeflag).getMaxTime();
        minTime = lunchTimeList.get(timeflag).getMinTime();
        showLoadingDialog(null);
        // Needs freeLunchOrderConfirmMsg to hold an address, since its id is sent along with the
        // date and the chosen slot's bounds.
        BusinessProcessor.asyncHandle("freeLunchBO", "freeLunchCreateOrder", new Object[]{
                        MyApplication.getCurrentUser().getUserId(), MyApplication.getCurrentUser().getSessionId(),
                        goods,freeLunchOrderConfirmMsg.getUserAddr().getId(),orderTime,maxTime,minTime},
                new Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        ResultBean<Map<String, String>> result = (ResultBean) msg.obj;
                        if (result.isSuccess()) {
                            Intent intent = new Intent(FreeLunchOrderConfirm.this, FreeLunchOrderPay.class);
                            // The pay screen gets the order id and the price from the server's
                            // map, not a price worked out here.
                            intent.putExtra("orderId", result.getData().get("orderId"));
                            intent.putExtra("realPrice", result.getData().get("realPrice"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.no_move);
                            // The confirm screen closes after the handoff, so back from the pay
                            // screen skips it.
                            finish();
                        } else {
                            ErrorCodeEnum.showErrorMsg(result, FreeLunchOrderConfirm.this);
                        }
                        // Runs on both paths, so the loading dialog never stays up after a reply.
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        // Loads only while no data is held, so coming back from another screen keeps earlier picks
        // unless the first load failed.
        if(freeLunchOrderConfirmMsg==null)
        getOtherMsg();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen with the same slide-out used by the title bar's back
                // button.
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.right_out);
                break;
            default:
                break;
        }
        // Returns false for every key, so none is marked as handled here.
        return false;
    }
}
