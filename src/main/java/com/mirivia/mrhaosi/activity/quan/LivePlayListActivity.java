/*
 * Builds a grid of four live-camera tiles, two per row, from the parallel arrays imgs, titles and
 * playSources, and opens PlayActivity with the chosen tile's link as playUrl. Each tap shows a
 * loading dialog and asks BusinessProcessor asynchronously for appLiveVideoStatus of livePlayerBO.
 * The reply arrives at a Handler created in the click listener on the UI thread. Playback starts
 * only when the call succeeds and its switch value is "on"; off Wi-Fi a confirm dialog asks first.
 * Otherwise a maintenance toast or the mapped error message shows, and the loading dialog is
 * dismissed after every reply.
 */
package com.mirivia.mrhaosi.activity.quan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.DeviceInfo;

import java.util.Map;

public class LivePlayListActivity extends BaseActivity {
    /**
     * Reused for every tile image in turn; each use reads that image's own params first, so no
     * tile's height setting carries over to another.
     */
    private LinearLayout.LayoutParams lp;
    private LinearLayout allLayout;
    /**
     * Tile images, where index k matches titles[k] and playSources[k], so all three arrays need
     * the same order and at least four entries for the two rows built below.
     */
    private int[] imgs={R.drawable.lp_pr,R.drawable.lp_pl,R.drawable.lp_jy,R.drawable.lp_zf};
    //直播分享地址
    private String[] playSources={"http://www.iermu.com/view_share.php?shareid=SHARE_ID_1&uk=USER_KEY"
            ,"http://www.iermu.com/view_share.php?shareid=SHARE_ID_2&uk=USER_KEY"
            ,"http://www.iermu.com/view_share.php?shareid=SHARE_ID_3&uk=USER_KEY"
            ,"http://www.iermu.com/view_share.php?shareid=SHARE_ID_4&uk=USER_KEY"};
    /**
     * Row i shows titles[i*2] on the left and titles[i*2+1] on the right, so row 0 is 烹饪间 and 配料间,
     * and row 1 is 检测室 and 蒸饭间.
     */
    private String[] titles={"烹饪间","配料间","检测室","蒸饭间"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play_list);
        initViews();
        initEvents();
    }
    @Override
    protected void initViews() {
        //设置标题
        ((TextView) findViewById(R.id.title)).setText("视频直播");

        //设置返回
        ImageButton left_imgbtn=(ImageButton)findViewById(R.id.left_imgbtn);
        left_imgbtn.setImageResource(R.drawable.back_btn);
        left_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LivePlayListActivity.this.finish();
                LivePlayListActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
            }
        });
        left_imgbtn.setVisibility(View.VISIBLE);

        // Receives one inflated two-tile row per loop pass, appended in loop order.
        allLayout=(LinearLayout)findViewById(R.id.allLayout);

        // Two passes build four tiles; a higher count needs matching entries in all three arrays,
        // or imgs[i*2] throws ArrayIndexOutOfBoundsException.
        for (int i=0;i<2;i++){
            //加载要展示的布局
            View convertView=getLayoutInflater().inflate(R.layout.liveplayer_item,null);
            LinearLayout box1=(LinearLayout)convertView.findViewById(R.id.box1);
            ImageView box1_img=(ImageView)convertView.findViewById(R.id.box1_img);
            // The cast needs the image's parent in liveplayer_item to be a LinearLayout.
            lp=(LinearLayout.LayoutParams)box1_img.getLayoutParams();
            // Height is half of mScreenWidth less 42; with mScreenWidth 1080 that is (1080-42)/2 =
            // 519, with integer division dropping any half pixel.
            lp.height=(mScreenWidth-42)/2;
            box1_img.setLayoutParams(lp);
            box1_img.setBackgroundResource(imgs[i*2]);
            final TextView box1_title=(TextView)convertView.findViewById(R.id.box1_title);
            box1_title.setText(titles[i*2]);
            // Copied into a final local because the anonymous listeners below can only capture
            // final values.
            final int rowIndex=i;
            //给第一张图片 设置点击事件
            box1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the request and dismissed at the end of handleMessage on every
                    // branch.
                    showLoadingDialog(null);
                    // The status is fetched on each tap, not once at startup, so a switch turned
                    // off later still blocks playback.
                    BusinessProcessor.asyncHandle("livePlayerBO", "appLiveVideoStatus", new Object[0], new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Unchecked cast: the object in msg.obj is taken to be a ResultBean
                            // carrying a map of strings.
                            ResultBean<Map<String, String>> result = (ResultBean<Map<String, String>>) msg.obj;
                            if (result.isSuccess()) {
                                // Comparing from the literal side makes a missing switch key count
                                // as off instead of throwing.
                                if ("on".equals(result.getData().get("switch"))) {
                                    // Off Wi-Fi the user must confirm through a dialog; on Wi-Fi
                                    // the player opens directly.
                                    if(!DeviceInfo.isWifi(LivePlayListActivity.this)){
                                        final Dialog dialog = new Dialog(LivePlayListActivity.this, R.style.my_dialog);
                                        // Outside touches do not close it, so the dialog ends
                                        // through its buttons or the back key.
                                        dialog.setCanceledOnTouchOutside(false);
                                        View view = LivePlayListActivity.this.getLayoutInflater().inflate(R.layout.my_dialog_explain, null);
                                        ((TextView) view.findViewById(R.id.msg)).setText("建议在wifi网络环境下看直播");
                                        Button submit = (Button) view.findViewById(R.id.submit);
                                        submit.setText("看直播");
                                        Button cancel = (Button) view.findViewById(R.id.cancel);
                                        cancel.setText("取消");
                                        submit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //进入直播播放页
                                                Intent intent = new Intent(LivePlayListActivity.this, PlayActivity.class);
                                                // rowIndex*2 picks the left tile's link; for row 1
                                                // that is playSources[2], matching imgs[2] and
                                                // titles[2].
                                                intent.putExtra("playUrl", playSources[rowIndex*2]);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setContentView(view);
                                        dialog.show();
                                        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                                    }else{
                                        //进入直播播放页
                                        Intent intent = new Intent(LivePlayListActivity.this, PlayActivity.class);
                                        intent.putExtra("playUrl", playSources[rowIndex*2]);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Reached when the call succeeds but switch holds anything
                                    // other than "on", including no value.
                                    showCommonToast("视频直播正在维护中");
                                }
                            } else {
                                ErrorCodeEnum.showErrorMsg(result, LivePlayListActivity.this);
                            }
                            dismissLoadingDialog();
                        }
                    });

                }
            });

            // Looked up before the branch because it is needed either way: wired as the right tile
            // or hidden.
            LinearLayout box2=(LinearLayout)convertView.findViewById(R.id.box2);
            //i为5时不展示第二格
            if(i!=5){
                ImageView box2_img=(ImageView)convertView.findViewById(R.id.box2_img);
                lp=(LinearLayout.LayoutParams)box2_img.getLayoutParams();
                lp.height=(mScreenWidth-42)/2;
                box2_img.setLayoutParams(lp);
                // The right tile uses the odd index i*2+1, so row 0 shows imgs[1] and row 1 shows
                // imgs[3].
                box2_img.setBackgroundResource(imgs[i*2+1]);
                final TextView box2_title=(TextView)convertView.findViewById(R.id.box2_title);
                box2_title.setText(titles[i*2+1]);
                final int rowIndex2=i;
                //给第二张图片 设置点击事件
                box2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog(null);
                        BusinessProcessor.asyncHandle("livePlayerBO", "appLiveVideoStatus", new Object[0], new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ResultBean<Map<String, String>> result = (ResultBean<Map<String, String>>) msg.obj;
                                if (result.isSuccess()) {
                                    if ("on".equals(result.getData().get("switch"))) {
                                        if(!DeviceInfo.isWifi(LivePlayListActivity.this)){
                                            final Dialog dialog = new Dialog(LivePlayListActivity.this, R.style.my_dialog);
                                            dialog.setCanceledOnTouchOutside(false);
                                            View view = LivePlayListActivity.this.getLayoutInflater().inflate(R.layout.my_dialog_explain, null);
                                            ((TextView) view.findViewById(R.id.msg)).setText("建议在wifi网络环境下看直播");
                                            Button submit = (Button) view.findViewById(R.id.submit);
                                            submit.setText("看直播");
                                            Button cancel = (Button) view.findViewById(R.id.cancel);
                                            cancel.setText("取消");
                                            submit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //进入直播播放页
                                                    Intent intent = new Intent(LivePlayListActivity.this, PlayActivity.class);
                                                    // rowIndex2*2+1 picks the right tile's link; for row
                                                    // 0 that is playSources[1], matching imgs[1] and
                                                    // titles[1].
                                                    intent.putExtra("playUrl", playSources[rowIndex2*2+1]);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setContentView(view);
                                            dialog.show();
                                            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                                        }else{
                                            //进入直播播放页
                                            Intent intent = new Intent(LivePlayListActivity.this, PlayActivity.class);
                                            intent.putExtra("playUrl", playSources[rowIndex2*2+1]);
                                            startActivity(intent);
                                        }
                                    } else {
                                        showCommonToast("视频直播正在维护中");
                                    }
                                } else {
                                    ErrorCodeEnum.showErrorMsg(result, LivePlayListActivity.this);
                                }
                                dismissLoadingDialog();
                            }
                        });

                    }
                });
            }else{
                // INVISIBLE rather than GONE, so the empty box still takes up its space in the
                // row.
                box2.setVisibility(View.INVISIBLE);
            }
            // Added in loop order, so row 0 sits above row 1.
            allLayout.addView(convertView);
        }
    }
    @Override
    protected void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide-out as the title-bar button; false is returned for
        // every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LivePlayListActivity.this.finish();
                LivePlayListActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
                break;
        }
        return false;
    }
}
