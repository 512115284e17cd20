/*
 * Lets the user write a suggestion, shows a character count and submits the text. The submit
 * button rejects text shorter than 5 characters. submit then checks connectivity and, one second
 * after showing a loading dialog, thanks the user, clears the field and sends the text
 * asynchronously. The request is sent only when a user is logged in, and a failed reply shows the
 * error and puts the text back.
 */
package com.mirivia.mrhaosi.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.BaseActivity;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;
import com.mirivia.mrhaosi.enums.ErrorCodeEnum;
import com.mirivia.mrhaosi.utils.NetWorkUtils;

/**
 * 编辑建议界面
 * 
 */
public class FeedbackActivity extends BaseActivity {
	/**
	 * Created with the activity on the main thread, so the delayed submit work runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private EditText et_content;
	private TextView tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("建 议");

		ImageButton left_imgbtn = (ImageButton) findViewById(R.id.left_imgbtn);
		left_imgbtn.setImageResource(R.drawable.back_btn);
		left_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		});
		left_imgbtn.setVisibility(Button.VISIBLE);

		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("提交");
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts raw characters with spaces included, so five spaces pass the check.
				if (et_content.getText().toString().length() < 5) {
					showCommonToast("提交的建议不能少于5个有效字符");
				} else {
					submit();
				}
			}
		});
		right_btn.setVisibility(Button.VISIBLE);

		et_content = (EditText) findViewById(R.id.et_content);

		tv_num = (TextView) findViewById(R.id.tv_num);
	}

	/**
	 * Upper limit on the suggestion length, enforced in afterTextChanged.
	 */
	private static final int num = 140;

	@Override
	protected void initEvents() {
		et_content.addTextChangedListener(new TextWatcher() {

			// Holds the text from onTextChanged so afterTextChanged can check its length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The second setText overwrites the first, so the label ends up showing the typed
				// length, for example "12" for 12 characters.
				int number = num - s.length();
				tv_num.setText("" + number);
				tv_num.setText(s.length() + "");
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				// Over 140 characters, the range from one before the selection start to the
				// selection end is deleted. Calling setText then runs this watcher again, and at
				// 140 characters the branch is not taken, which stops the recursion.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
			}
		});

		et_content.setFocusable(true);
	}

	private void submit() {
		showLoadingDialog("正在提交建议...");
		if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
			// The 1000 ms delay keeps the loading dialog visible before the user is thanked.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// read the text before the field is cleared
					final String content = et_content.getText().toString();
					showCommonToast("感谢您的宝贵建议^-^!");
					et_content.setText("");
					dismissLoadingDialog();
					// Without a logged-in user, the field is still cleared and thanked, but
					// nothing is sent.
					if (MyApplication.getCurrentUser() != null) {
						BusinessProcessor.asyncHandle(
								"userBO",
								"suggestion",
								new Object[] {String.valueOf(MyApplication.getCurrentUser().getUserId()),
									MyApplication.getCurrentUser().getSessionId(),
									content},
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										ResultBean<?> result = (ResultBean<?>) msg.obj;
										if (!result.isSuccess()) {
											// 提交失败：提示并把建议放回输入框
											ErrorCodeEnum.showErrorMsg(result, FeedbackActivity.this);
											// Puts back the text captured before the field was
											// cleared, so the user can retry.
											et_content.setText(content);
										}
									}
						});
					}
				}
			}, 1000);
		} else {
			// With no network the dialog is closed right away and the typed text is left in place.
			dismissLoadingDialog();
			showCommonToast("当前网络不可用,请检查");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.no_move, R.anim.right_out);
			break;
		}
		return false;
	}

}
