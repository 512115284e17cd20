package com.mirivia.mrhaosi.zxing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.activity.freelunch.AdvertActivity;

import java.io.IOException;

/**
 * 扫二维码：相机预览的每一帧交给解码线程，认出二维码后带着内容打开广告页
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/** 解码结果回到主线程 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				Intent intent = new Intent(CaptureActivity.this, AdvertActivity.class);
				intent.putExtra("qrcode", (String) msg.obj);
				startActivity(intent);
				finish();
			} else if (msg.what == R.id.decode_failed && camera != null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			private final QRCodeReader reader = new QRCodeReader();

			@Override
			public void handleMessage(Message msg) {
				String text = decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				handler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text).sendToTarget();
			}
		};
	}

	private static String decode(QRCodeReader reader, byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private void startCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (IOException | RuntimeException e) {
			stopCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
