/*
 * Builds the "more" settings screen: a back button, a version label, a push on/off switch stored
 * through SharedConfig, entries that open other screens, a bottom share sheet and an update check.
 * onCreate calls initViews before initEvents because initEvents uses pushBtn, which initViews
 * looks up. The update flow runs in a fixed order. update() asks the "updateBO" business object on
 * a background path and stores the returned UpdateBean. showUpdataDialog lists its notes,
 * downLoadApk fetches the package on a worker thread, and installApk hands the file to the system
 * installer. Download failures reach the UI thread as messages on the handler field.
 */
package com.mirivia.mrhaosi.activity.center;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.user.LoginActivity;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.share.WeixinShareUtile;
import com.mirivia.mrhaosi.update.DownLoadManager;
import com.mirivia.mrhaosi.update.UpdateBean;
import com.mirivia.mrhaosi.utils.DeviceInfo;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.io.File;

public class MoreActivity extends BaseActivity {
	/**
	 * Filled only by a successful update check; showUpdataDialog and downLoadApk read it, so they
	 * are only reached after update() has set it.
	 */
	private UpdateBean updateBean;
	private TextView versionName;
	/**
	 * Message codes that downLoadApk posts to the handler field.
	 */
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private Button pushBtn;
	/**
	 * In-memory copy of the "push" preference, so each click can flip it without reading
	 * SharedConfig again.
	 */
	private Boolean push;
	private SharedConfig sc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Must follow initViews, because the push switch and the other listeners are wired to
		// views that initViews looks up.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("更多");
		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MoreActivity.this.finish();
				MoreActivity.this.overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(View.VISIBLE);
		pushBtn = (Button) findViewById(R.id.pushBtn);
		versionName = (TextView) findViewById(R.id.versionName);
		// Same version name that update() sends to the server for comparison.
		versionName.setText("当前版本:V" + DeviceInfo.versionName(MoreActivity.this));
	}

	@Override
	protected void initEvents() {
		sc = new SharedConfig(MoreActivity.this);
		// 获取推送状态
		push = sc.GetConfig().getBoolean("push", true);
		if (push) {
			pushBtn.setBackgroundResource(R.drawable.more_push_open);
		} else {
			pushBtn.setBackgroundResource(R.drawable.more_push_close);
		}
		// 推送开关
		pushBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click changes four things together: the field, the stored preference
				// (commit writes it before returning), the button image and the JPush state. This
				// keeps the switch image correct the next time onCreate reads the preference.
				if (push) {
					push = false;
					sc.GetConfig().edit().putBoolean("push", false).commit();
					pushBtn.setBackgroundResource(R.drawable.more_push_close);
					// 关闭推送
					JPushInterface.stopPush(getApplicationContext());
				} else {
					push = true;
					sc.GetConfig().edit().putBoolean("push", true).commit();
					pushBtn.setBackgroundResource(R.drawable.more_push_open);
					// 恢复推送
					JPushInterface.resumePush(getApplicationContext());

				}
			}
		});
		// 去看看
		findViewById(R.id.moreApp).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, MoreWebViewActivity.class);
				startActivity(intent);
				MoreActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_move);

			}
		});

		// 检查更新
		findViewById(R.id.newVersion).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});

		// 常见问题及意见反馈
		findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user this opens LoginActivity instead of feedback, and without
				// the slide-in animation.
				if (MyApplication.getCurrentUser() == null) {
					Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
					startActivity(intent);
					MoreActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_move);
				}
			}
		});

		// 关于我们
		findViewById(R.id.aboutUs).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, AboutUsActivity.class);
				startActivity(intent);
				MoreActivity.this.overridePendingTransition(R.anim.right_in, R.anim.no_move);
			}
		});
		// 分享
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog and share helper are built on every click; both share options use
				// this one helper instance.
				final Dialog dialog = new Dialog(MoreActivity.this, R.style.my_dialog);
				dialog.setCanceledOnTouchOutside(true);
				View view = getLayoutInflater().inflate(R.layout.my_dialog_share, null);
				LinearLayout weixin_hy_layout = (LinearLayout) view.findViewById(R.id.weixin_hy_layout);
				LinearLayout weixin_pyq_layout = (LinearLayout) view.findViewById(R.id.weixin_pyq_layout);
				final WeixinShareUtile shareUtil = new WeixinShareUtile(MoreActivity.this);
				weixin_hy_layout.setOnClickListener(new OnClickListener() {// 微信好友
							@Override
							public void onClick(View v) {
								// Both share targets get the same title, text, launcher icon and
								// link; a false return from the helper only shows a toast.
								boolean b = shareUtil
										.weiXinShare(
												"豪斯先生，您的健康饮食助手",
												"豪斯先生每天10万份免费午餐进杭城，健康美食齐汇聚，还能扫码抽豪礼！",
												BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
												"http://www.shop.example/app/Weixin");
								if (!b) {
									showCommonToast("安装了微信才可以分享哦");
								}
							}
						});
				weixin_pyq_layout.setOnClickListener(new OnClickListener() {// 朋友圈
							@Override
							public void onClick(View v) {
								boolean b = shareUtil
										.pengYouQuan(
												"豪斯先生，您的健康饮食助手",
												"豪斯先生每天10万份免费午餐进杭城，健康美食齐汇聚，还能扫码抽豪礼！",
												BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),
												"http://www.shop.example/app/Weixin");
								if (!b) {
									showCommonToast("安装了微信才可以分享哦");
								}
							}
						});

				Button cancel = (Button) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);

				// The window is adjusted after the content is set. The width becomes mScreenWidth
				// and gravity becomes bottom, so the dialog shows as a full-width sheet along the
				// bottom edge.
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				p.width = mScreenWidth; // 宽度设置为屏幕宽度
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.setAttributes(p);
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				// Covers back-key cancels and outside touches (enabled above); both simply dismiss
				// the sheet.
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}

	/**
	 * 检查更新
	 */
	private void update() {
		// The loading dialog is dismissed at the end of the response handler in every branch.
		showLoadingDialog("检测新版本信息...");
		// The current version name is the only argument. The Handler is created here on the UI
		// thread, so handleMessage runs there and may touch views.
		BusinessProcessor.asyncHandle("updateBO", "update", new Object[] { DeviceInfo.versionName(MoreActivity.this) },
				new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						ResultBean<UpdateBean> result = ((ResultBean<UpdateBean>) msg.obj);
						if (result.isSuccess()) {
							updateBean = result.getData();
							// The update dialog opens only when the server marks an update as
							// needed; otherwise a toast says the app is current. Failures are
							// turned into a message by ErrorCodeEnum.
							if (updateBean.isNeedUpdate()) {
								showUpdataDialog();
							} else {
								showCommonToast("已经是最新版本");
							}
						} else {
							ErrorCodeEnum.showErrorMsg(result, MoreActivity.this);
						}
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 显示更新提示对话框
	 */
	protected void showUpdataDialog() {
		final Dialog dialog = new Dialog(MoreActivity.this, R.style.my_dialog);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.my_dialog_update, null);
		// 标题
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("新版更新");
		// 详情
		StringBuilder sb = new StringBuilder();
		// Joins every note with a trailing newline; for example, notes ["a", "b"] become "a\nb\n".
		for (int i = 0; i < updateBean.getUpdateInfo().size(); i++) {
			sb.append(updateBean.getUpdateInfo().get(i) + "\n");
		}
		TextView detail = (TextView) view.findViewById(R.id.detail);
		detail.setText(sb);

		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setText("更新");

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText("下次再更");

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts before this dialog closes; downLoadApk shows its own
				// progress dialog.
				downLoadApk();
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		// The dialog is neither cancelable nor closed by outside touches, so only the two buttons
		// close it.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * 下载APK包（带进度条）
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(MoreActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// External storage must be mounted. If it is not, SDCARD_NOMOUNTED is posted, no progress
		// dialog appears and no download starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			handler.sendMessage(msg);
		} else {
			pd.show();
			// 由于是从网络下载文件，所以建议使用子线程去完成，否则，很可能导致ANR
			new Thread() {
				public void run() {
					try {
						// DownLoadManager gets the progress dialog so it can report progress while
						// downloading. After a one-second pause the file goes to installApk. Any
						// exception dismisses the dialog and posts DOWN_ERROR, so the toast is
						// shown from the UI thread, not this worker.
						File file = DownLoadManager.getFileFromServer(updateBean.getUpdateUrl(), pd);
						sleep(1000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
					} catch (Exception e) {
						pd.dismiss();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Created on the UI thread during field initialisation; of the two codes, only DOWN_ERROR
	 * produces a toast.
	 */
	private Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWN_ERROR) {
				showCommonToast("下载新版本失败");
			}
		}
	};

	/**
	 * 安装新的apk包
	 * 
	 * @param file
	 *            带安装的apk包
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type and a file URI asks the system installer
		// to open the downloaded file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back key closes the screen with the same slide-out animation as the title-bar back
		// button.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;

		default:
			break;
		}
		return false;
	}
}
