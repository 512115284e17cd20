/*
 * Runs the user-centre tab: it inflates its layout once, wires row taps that open account screens
 * (or the login screen when nobody is logged in), and on every resume fills balance, counters and
 * a level badge from an asynchronous userBO call. The avatar flow chains activity results: a top
 * dialog starts a gallery pick or a camera capture, both results are sent to a crop activity, and
 * the cropped bitmap is written to one fixed file on external storage and shown. The photo field
 * is released in onPause and reloaded from that file in onResume. The host activity must implement
 * Fragment4CallBack, which onAttach enforces and onResume uses to switch to tab 0 for logged-out
 * users.
 */
package com.mirivia.mrhaosi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.AccountDetail;
import com.mirivia.mrhaosi.activity.center.MoreActivity;
import com.mirivia.mrhaosi.activity.center.Recharge;
import com.mirivia.mrhaosi.activity.center.address.AddressList;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyFreeLunchOrderActivity;
import com.mirivia.mrhaosi.activity.center.myfreelunchorder.MyPrizeActivity;
import com.mirivia.mrhaosi.activity.center.myorder.MyOrderActivity;
import com.mirivia.mrhaosi.activity.center.myredpacket.MyRedPacketActivity;
import com.mirivia.mrhaosi.activity.user.AccountSettings;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.entity.UserCenterData;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * When the system recreates the fragment it calls the no-argument constructor, so the values
 * passed through the three-argument constructor are not supplied on that path.
 */
@SuppressLint("ValidFragment")
public class Fragment3 extends BaseFragment {
	
	/**
	 * Filled by userCenterData on each resume while a user is logged in; my_login shows the
	 * username.
	 */
	private TextView my_login,user_account,fanqian,czz,have_num;
	/**
	 * Root view, inflated once and reused by later onCreateView calls, so listeners and filled
	 * texts survive view re-creation.
	 */
	private View mView;
	private CircleImageView head_image;
	/**
	 * The most recent avatar dialog; a new one is built on every tap of head_image, and
	 * onActivityResult dismisses it once a result returns.
	 */
	private Dialog head_image_dialog;
	private ImageView my_login_img;
	/**
	 * Saved in onCreateView so the czz and fanqian click handlers can inflate their web dialogs
	 * later.
	 */
	private LayoutInflater inflater;
	
	/* 头像文件 */
    private static final String IMAGE_FILE_NAME = "mrhaosi_header.jpg";
    /* 请求码 */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes route onActivityResult: both a gallery pick (0) and a camera capture (1) lead
     * on to a crop request (2).
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    /**
     * Bitmap currently shown in head_image; set from the crop result or from the saved file in
     * onResume, and recycled and nulled in onPause.
     */
    private Bitmap photo;
    
    
    /**
     * Host activities must implement this; onResume calls changeToFragment(0) when no user is
     * logged in.
     */
    public interface Fragment4CallBack {
		public void changeToFragment(int position);
	}
    private Fragment4CallBack mFragment4CallBack;
	
    public static Fragment3 newInstance(MyApplication myApplication, Activity activity, Context context){
    	return new Fragment3(myApplication, activity, context);
    }
    
    
    
    public Fragment3() {
	}
    
    public Fragment3(MyApplication myApplication, Activity activity, Context context) {
		super(myApplication, activity, context);
	}
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// Inflation and listener wiring happen only on the first call; initViews must run before
    	// initEvents because initEvents uses head_image.
    	if (mView==null) {
			this.inflater = inflater;
			mView = inflater.inflate(R.layout.fragment3, container, false);
			initViews();
			initEvents();
		}
    	// A view can have only one parent, so the cached view is removed from its previous
    	// container before being returned; adding it again while still attached would throw
    	// IllegalStateException.
    	ViewGroup parent = (ViewGroup) mView.getParent(); 
        if(parent!=null){ 
            parent.removeView(mView); 
        }
		return mView;
	}
    
    
	protected void initViews() {
		((TextView)mView.findViewById(R.id.title)).setText("");
		// The settings button in the title bar opens MoreActivity with the same slide-in animation
		// used by every screen launched here.
		final ImageButton right_imgbtn = (ImageButton) mView.findViewById(R.id.right_imgbtn);
		right_imgbtn.setImageResource(R.drawable.setting);
		right_imgbtn.setVisibility(View.VISIBLE);
		right_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MoreActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		
		head_image = (CircleImageView) mView.findViewById(R.id.head_image);
		my_login = (TextView) mView.findViewById(R.id.my_login);
		my_login_img = (ImageView) mView.findViewById(R.id.my_login_img);
		user_account = (TextView) mView.findViewById(R.id.user_account);
		fanqian = (TextView) mView.findViewById(R.id.fanqian);
		czz = (TextView) mView.findViewById(R.id.czz);
		have_num = (TextView) mView.findViewById(R.id.have_num);
        
	}
	
	/**
	 * Decodes the file at the given path and returns null when it cannot be opened
	 * (FileNotFoundException is an IOException) or when BitmapFactory cannot decode it; onResume
	 * relies on that null to show the default picture.
	 */
	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
        }
        return bitmap;
    }
	
	protected void initEvents() {
		mView.findViewById(R.id.my_login_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AccountSettings.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		
		// A fresh dialog and layout are created on each tap, replacing the reference kept in
		// head_image_dialog.
		head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				head_image_dialog = new Dialog(getActivity(),
						R.style.my_dialog);
				head_image_dialog.setCanceledOnTouchOutside(true);
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater
						.inflate(R.layout.choose_head_image_dialog, null);
				Button btn1 = (Button) view
						.findViewById(R.id.btn1);
				Button btn2 = (Button) view
						.findViewById(R.id.btn2);
				
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Gallery pick: the chosen image comes back as a content Uri in
						// data.getData(), handled under IMAGE_REQUEST_CODE.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
			            intent.addCategory(Intent.CATEGORY_OPENABLE);  
			            intent.setType("image/*");  
			            startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				});
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断存储卡是否可以用，可用进行存储
						if (isSdcardExisting()) {
							// The camera writes the full photo to the fixed file from getImageUri
							// via EXTRA_OUTPUT, so the result Intent is not read; onActivityResult
							// rebuilds the same Uri to find it.
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可用，存储照片文件
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
									getImageUri());
							intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
									0);
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
						} else {
							// Shown when external storage is not mounted, since the capture output
							// file could not be written.
							Toast.makeText(v.getContext(), "请插入sd卡", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				
				head_image_dialog.setContentView(view);
				Window dialogWindow = head_image_dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// Full screen width (mScreenWidth from the base class) with top gravity, so the
				// chooser drops from the top of the screen.
				lp.width = mScreenWidth;
				dialogWindow.setGravity(Gravity.TOP);
				dialogWindow.setAttributes(lp);
				head_image_dialog.getWindow().setWindowAnimations(
						R.style.dialogWindowAnim3);
				head_image_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				head_image_dialog.show();
			}
		});
		
		
		// Each account row below follows the same gate: with no current user it opens
		// LoginActivity, otherwise its own screen; the check runs at tap time, so logging in later
		// changes the target without rewiring.
		mView.findViewById(R.id.recharge_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, Recharge.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		mView.findViewById(R.id.toUseraccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, AccountDetail.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		mView.findViewById(R.id.toMyAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, AddressList.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		mView.findViewById(R.id.toMyRedPacket).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, MyRedPacketActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		mView.findViewById(R.id.toMyOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, MyOrderActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		
		mView.findViewById(R.id.toFreeLunchOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, MyFreeLunchOrderActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		mView.findViewById(R.id.toMyPrize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getCurrentUser()==null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}else {
					Intent intent = new Intent(mActivity, MyPrizeActivity.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});
		
		
		// Opens a rules page in a web dialog that ignores outside touches, so it closes only
		// through its cancel button; the fanqian row below does the same with another page.
		mView.findViewById(R.id.czz_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mActivity,R.style.my_dialog);
				dialog.setCanceledOnTouchOutside(false);
				View view = inflater.inflate(
						R.layout.my_dialog_web, null);
				// JavaScript and zoom controls are enabled, and MyWebViewClient keeps link
				// navigation inside this WebView.
				WebView mWebView = (WebView) view.findViewById(R.id.mWebView);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebChromeClient(new MyWebChromeClient());                      //设置WebChromeClient类
		        mWebView.setWebViewClient(new MyWebViewClient()); 
				mWebView.loadUrl("http://www.app-host.example/app/Weixin/Rules/level.html");	
				//设置缩放适应屏幕
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				
				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				// Window animations are applied after show(), using a different style from the
				// avatar chooser.
				dialog.getWindow().setWindowAnimations(
						R.style.dialogWindowAnim);
			}
		});
		
		
		mView.findViewById(R.id.fanqian_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mActivity,R.style.my_dialog);
				dialog.setCanceledOnTouchOutside(false);
				View view = inflater.inflate(
						R.layout.my_dialog_web, null);
				WebView mWebView = (WebView) view.findViewById(R.id.mWebView);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebChromeClient(new MyWebChromeClient());                      //设置WebChromeClient类
		        mWebView.setWebViewClient(new MyWebViewClient()); 
				mWebView.loadUrl("http://www.app-host.example/app/Weixin/Rules/fanqian.html");	
				//设置缩放适应屏幕
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				
				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				dialog.getWindow().setWindowAnimations(
						R.style.dialogWindowAnim);
			}
		});
		
	}
	
	
	
	/**
	 * Returns true only for MEDIA_MOUNTED; a read-only mount or a missing card yields false.
	 */
	private boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    
    /**
     * One fixed file in the external storage root serves as camera output, crop input after
     * capture, save target and the source reloaded in onResume, so a new avatar overwrites the
     * previous one.
     */
    private Uri getImageUri()
    {
        return Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), IMAGE_FILE_NAME));
    }
	
	/**
     * 处理返回的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 页面被重建后（如进程被回收）选图对话框已不存在
    	if (head_image_dialog != null) {
    		// Closes the avatar chooser whatever the result, including a cancelled pick or
    		// capture.
    		head_image_dialog.dismiss();
    	}
    	Context context = getActivity();
        // Any result other than RESULT_OK, such as the user backing out of the gallery or camera,
        // returns here, so super.onActivityResult is not reached for those.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			//从相册选取照片切割
			resizeImage(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			//拍照完成切割照片
			if (isSdcardExisting()) {
	            // After capture the image sits in the fixed file, which is passed to crop only if
	            // storage is still mounted.
	            resizeImage(getImageUri());
	        } else {
	            Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
	                    Toast.LENGTH_LONG).show();
	        }
			break;
		case RESIZE_REQUEST_CODE:
			//切割完成
			if (data != null) {
                showResizeImage(data);
            }
			break;
		default:
			break;
		}
        
        // Runs only for RESULT_OK results, after the switch above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 处理图片的裁减
     * @param uri
     */
    public void resizeImage(Uri uri) {
        // Crop request for a 1:1 square scaled to 150 by 150 pixels; return-data true makes the
        // result carry the bitmap itself under the "data" extra rather than a file, and the result
        // returns with RESIZE_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);//设置crop=true有效，输出图片的宽高
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 显示裁减的图片
     * @param data
     */
    private void showResizeImage(Intent data) {
        // With no extras nothing changes and the previous avatar stays.
        Bundle extras = data.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            //保存裁减过的图片
            saveBitmap();
            head_image.setImageBitmap(photo);
        }
    }
    
    /**
     * Needs photo to be non-null; the old file is deleted and rewritten, and write errors are only
     * printed, leaving the on-screen avatar unchanged.
     */
    public void saveBitmap() {
        File f = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            photo.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast at attach time so onResume can call the callback without a type check.
		if (!(activity instanceof Fragment4CallBack)) {
			throw new IllegalStateException("Fragment4所在的Activity必须实现Fragment4CallBack接口");
		}
		this.mFragment4CallBack = (Fragment4CallBack) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped on detach so the fragment does not keep the activity reachable.
		this.mFragment4CallBack = null;
	}

	
	@Override
	public void onPause() {
		// The cropped or loaded bitmap is released on every pause; onResume decodes it again from
		// the saved file.
		if(photo!=null){
			// 先换下头像控件里的图，免得它在恢复前重绘已回收的图片；onResume会重新读入
			head_image.setImageResource(R.drawable.default_head_photo);
			photo.recycle();
			photo = null;
			System.gc();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Reloads the avatar from the saved file on each resume; when there is no file or it
		// cannot be decoded, the default head photo is shown.
		photo = getLocalBitmap(getImageUri().getPath());
        if(photo!=null){
            head_image.setImageBitmap(photo);
        }else {
        	head_image.setImageResource(R.drawable.default_head_photo);
        }
		// Logged in: show the username and refresh the counters. Logged out: switch the host back
		// to tab 0 and open the login screen.
		if (MyApplication.getCurrentUser()!=null) { 
			my_login.setText(MyApplication.getCurrentUser().getUsername());//username
			userCenterData();
		}else {
			mFragment4CallBack.changeToFragment(0);
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.right_in, R.anim.no_move);
		}
		super.onResume();
	}
	
	
	/**
	 * Calls userBO.userCenterData with the current user's id and session id; the Handler is
	 * created on the calling thread (the main thread from onResume), so handleMessage updates the
	 * views on the UI thread.
	 */
	private void userCenterData(){
		BusinessProcessor.asyncHandle("userBO", "userCenterData" , 
				new Object[]{MyApplication.getCurrentUser().getUserId(),MyApplication.getCurrentUser().getSessionId()},
				new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// On an unsuccessful result nothing is updated and the views keep their previous
				// values.
				ResultBean<UserCenterData> result = (ResultBean<UserCenterData>) msg.obj;
				if (result.isSuccess()) {
					// A null balance shows "0.00"; a null growth value shows "0", while the other
					// amount falls back to "0.00".
					if (result.getData().getBalance()!=null) {
						 user_account.setText(result.getData().getBalance());
					}else {
						 user_account.setText("0.00");
					}
					if (result.getData().getMakedinner()!=null) {
						fanqian.setText(result.getData().getMakedinner());
					}else {
						fanqian.setText("0.00");
					}
					if (result.getData().getGrowupval()!=null) {
						czz.setText(result.getData().getGrowupval());
					}else {
						czz.setText("0");
					}
					// The monthly count is inserted into a fixed label, e.g. a count of 3 yields
					// the label with 3 between its two halves.
					have_num.setText("当月可领"+result.getData().getHaveNum()+"份");
					// Level ids 1 to 6 pick the badges v_1 to v_6; any other number leaves the
					// badge unchanged, and a null or non-numeric id makes parseInt throw
					// NumberFormatException.
					switch (Integer.parseInt(result.getData().getLevelId())) {
					case 1:
						my_login_img.setImageResource(R.drawable.v_1);
						break;
					case 2:
						my_login_img.setImageResource(R.drawable.v_2);
						break;
					case 3:
						my_login_img.setImageResource(R.drawable.v_3);
						break;
					case 4:
						my_login_img.setImageResource(R.drawable.v_4);
						break;
					case 5:
						my_login_img.setImageResource(R.drawable.v_5);
						break;
					case 6:
						my_login_img.setImageResource(R.drawable.v_6);
						break;

					}
				}
			}
		});
	}
	
	
	
	
	/**
	 * Passes progress through to the default client without extra handling.
	 */
	private class MyWebChromeClient extends WebChromeClient {  
	      
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {  
	        super.onProgressChanged(view, newProgress);  
	    }  
	}   

	
	private class MyWebViewClient extends WebViewClient {  
	    // 点击WebView上的链接时，在当前WebView中加载新页面
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        // Returning true after loading the URL in the same view keeps navigation inside the
	        // dialog instead of handing links to another app.
	        view.loadUrl(url);      // 这里不需要自己进行Intent处理.    
	        return true;  
	    }  
	  
	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,  
	            SslError error) {  
	        // Cancelling refuses the connection, so a page whose certificate fails validation is
	        // not shown.
	        handler.cancel();  //拒绝无效证书  
	    }  
	  
	    // 这个方法在WebView开始加载页面时候被调用
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	        super.onPageStarted(view, url, favicon);  
	        showProgress();  
	    }  
	  
	    private void showProgress() {  
	    }  
	  
	    private void dismissProgress() {  
	    }  
	  
	    // 页面加载完成时调用
	    @Override
	    public void onPageFinished(WebView view, String url) {  
	        super.onPageFinished(view, url);  
	        dismissProgress();  
	    }  
	}
	
}
