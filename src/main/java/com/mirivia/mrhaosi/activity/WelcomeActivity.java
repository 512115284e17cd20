/*
 * Runs the splash screen: it asks the server whether a newer version exists and then shows an
 * update dialog or moves on. The version check runs through BusinessProcessor, and its result
 * handler picks a forced update, an optional update or goNext. goNext waits 500 ms and opens the
 * guide on first launch or the main screen otherwise. Choosing update downloads the package on a
 * background thread and passes it to the system installer, while download failures reach the main
 * thread through handler. Public static flags record whether this screen has been opened and
 * whether it is in the foreground.
 */
package com.mirivia.mrhaosi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.update.DownLoadManager;
import com.mirivia.mrhaosi.update.UpdateBean;
import com.mirivia.mrhaosi.utils.DeviceInfo;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.io.File;

public class WelcomeActivity extends InstrumentedActivity {
    /**
     * Public keys and an action string exposed as constants for other classes.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.mirivia.mrhaosi.MESSAGE_RECEIVED_ACTION";
    
    /**
     * Set to true on each onResume and never reset in this class, so it stays true for the rest of
     * the process.
     */
    public static boolean isOpen=false;
    public static boolean isForeground = false;
    /**
     * Message codes sent to handler, which shows a toast for DOWN_ERROR.
     */
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private UpdateBean updateBean;
    
    /**
     * Created on the main thread with the activity, so messages posted from the download thread
     * are handled on the UI thread, where a toast may be shown.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==DOWN_ERROR){
                Toast.makeText(WelcomeActivity.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welocome);
        initViews();
        initEvents();
        update();
    }
    
    protected void initViews() {
        
    }
    
    protected void initEvents() {
    
    }
    
    private void goNext() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                SharedConfig sc=new SharedConfig(WelcomeActivity.this);
                // isFirstOpen defaults to true, so a fresh install goes to the guide; the main
                // screen opens only once the stored value is false.
                Boolean isFirstOpen=sc.GetConfig().getBoolean("isFirstOpen",true);
                if(isFirstOpen){
                    Intent intent =new Intent(WelcomeActivity.this,GuideActivity.class);
                    startActivity(intent);
                    // finish drops the splash from the back stack so Back does not return to it.
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.no_move);
                }
                else{
                    Intent intent =new Intent(WelcomeActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.no_move);
                }
            }        
        }, 500);
    }
    private void update() {
        //检查更新
        BusinessProcessor.asyncHandle("updateBO", "update", new Object[] {DeviceInfo.versionName(this),}, new Handler() {
          @Override
          public void handleMessage(Message msg) {
              // Unchecked cast: the processor must deliver a ResultBean<UpdateBean> in msg.obj.
              ResultBean<UpdateBean> result=(ResultBean<UpdateBean>) msg.obj;
              if(result.isSuccess()){
                  updateBean=result.getData();
                  // A forced update takes priority over an optional one; a failed check falls
                  // through to goNext so the app still starts.
                  if(updateBean.isMustUpdate()){
                      showUpdataDialog(true);
                  }else if(updateBean.isNeedUpdate()){
                      showUpdataDialog(false);
                  }else{
                      goNext();
                  }
              }else{
                  goNext();
              }
          }
        });
    }
    protected void showUpdataDialog(final boolean isMustUpdate) {
        final Dialog dialog= new Dialog(this, R.style.my_dialog);
        // With outside touches and Back cancellation both disabled, the user has to press one of
        // the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_dialog_update, null);
        TextView title=(TextView) view.findViewById(R.id.title);
        if(isMustUpdate){
            title.setText("新版更新（更新了才能用）");
        }else{
            title.setText("新版更新");
        }
        StringBuilder sb=new StringBuilder();
        // updateInfo needs at least two entries: the first goes on its own line and the second is
        // split on '|', escaped because split takes a regex. "2.0" and "Faster|Fixes" give
        // "2.0\nFaster\nFixes\n".
        sb.append(updateBean.getUpdateInfo().get(0)+"\n");
        String [] msgs=updateBean.getUpdateInfo().get(1).split("\\|");
        for(int i=0;i<msgs.length;i++) {
            sb.append(msgs[i]+"\n");
        }
        TextView detail=(TextView) view.findViewById(R.id.detail);
        detail.setText(sb.toString());
        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setText("更新");
        Button cancel = (Button) view.findViewById(R.id.cancel);
        if(isMustUpdate){
            cancel.setText("退出");
        }else{
            cancel.setText("下次再更");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update dialog is not dismissed here; the progress dialog appears above it.
                downLoadApk();
            } 
        });
        cancel.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
                if(isMustUpdate)
                {
                    // Refusing a forced update ends the activity and terminates the process.
                    finish();
                    System.exit(0);
                }
                else
                {
                    dialog.dismiss();
                    goNext();
                }
            }  
           }); 
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }
    /**
      * 从服务器中下载APK
      */
    protected void downLoadApk() {  
        final ProgressDialog pd;
        pd = new ProgressDialog(this);  
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");  
        // Without mounted external storage the download is not started and no progress dialog
        // appears.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        }
        else{
            pd.show();
            new Thread(){
                    @Override
                    public void run() {
                        try {
                            // The progress dialog is passed to DownLoadManager along with the URL
                            // from the update data; the returned file is installed after a
                            // one-second pause.
                            File file = DownLoadManager.getFileFromServer(updateBean.getUpdateUrl(), pd);
                            sleep(1000);
                            installApk(file);
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            Message msg = new Message();
                            msg.what = DOWN_ERROR;
                            WelcomeActivity.this.handler.sendMessage(msg);
                            e.printStackTrace();
                            }
                        }
                }.start();
            }
    }
    
    /**
     * 安装apk
     */
    protected void installApk(File file) {  
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        // isForeground is true from here until onPause, so other classes can tell whether this
        // screen is visible.
        isOpen = true;
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
