/*
 * Scans a QR code and turns its content into an authorisation request. The camera opens only when
 * the activity is resumed and the preview surface exists. onResume initialises the camera directly
 * if hasSurface is already true, and otherwise waits for surfaceCreated. onPause stops the decode
 * handler and closes the camera, so the next resume rebuilds both. Decoded results arrive in
 * handleDecode, which beeps, vibrates, parses the text as JSON and launches AuthoriseReqActivity.
 * It passes the JSON's cId plus the authoriseType and menuTypeId taken from the starting intent.
 */
package com.fenvonix.app.seller;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonix.app.utils.KDLogger;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

// 扫描二维码
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback {
	/**
	 * Created in initCamera only after the camera driver opens, and set back to null in onPause;
	 * getHandler returns it as it stands, including null.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed
	 * and reset to false in initViews.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are reset to null on each resume and passed to the handler
	 * unchanged.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume: the beep plays only when the ringer mode is normal, while
	 * vibration is always switched on.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private int authoriseType;//授权类型
	private String menuTypeId;//授权的菜品分类ID
	private ImageView backImage;//退出图标

	/**
	 * If opening the camera throws, the method returns without creating a handler, so no decoding
	 * runs until a later resume or surface creation tries again.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps a repeated call from replacing a handler that is already running.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	// 对于处理后的结果，可以在此方法中拿到
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String text=result.getText();
		try {
			// The scanned text must be a JSON object with a string "cId". Any other text,
			// including JSON without that key, lands in the catch and shows a retry toast instead
			// of navigating.
			JSONObject authoriseJson = new JSONObject(text);
			Bundle bundle = new Bundle();
			bundle.putString("cId", authoriseJson.getString("cId"));//二维码中的cId
			bundle.putInt("authoriseType", authoriseType);//采用授权类型
			bundle.putString("menuTypeId", menuTypeId);//授权分类ID
			launchActivity(AuthoriseReqActivity.class, bundle,true);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(MipcaActivityCapture.this, "二维码信息有误，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void initBeepSound() {
		// Builds the player once. Later resumes reuse the existing player, and no player is built
		// while playBeep is false.
		if (playBeep && mediaPlayer == null) {
			// The hardware volume keys then control the system stream, the same stream the beep
			// plays on.
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed as soon as the player has its data source.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails the player is dropped, so playBeepAndVibrate quietly skips the
				// beep.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new CaptureCompletionListener(this);

	protected void initViews() {
		// Initialises CameraManager here so that the CameraManager.get() calls in onResume,
		// initCamera and onPause have something to work with.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		backImage=(ImageView) findViewById(R.id.commonTopBar_img_back);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(R.string.authoriseScan);
	}

	protected void bindListeners() {
		backImage.setOnClickListener(new CaptureCloseClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KDLogger.log("OnCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		Bundle bundle=getIntent().getExtras();
		// getInt yields 0 when the extras lack authoriseType.
		authoriseType=bundle.getInt("authoriseType");
		menuTypeId=bundle.getString("menuTypeId");
		initViews();
		bindListeners();
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			// Frees the beep player's native resources when the screen is destroyed.
			mediaPlayer.release();
		}
		super.onDestroy();
		KDLogger.log("onDestroy()");
	};

	protected void onPause() {
		super.onPause();
		KDLogger.log("onPause()");
		if (captureHandler != null) {
			// The handler is stopped and dropped before the camera driver closes; the next resume
			// builds a fresh one through initCamera.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		KDLogger.log("onResume()");
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
		// the next resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for surfaceCreated instead of using a surface
		// that is gone.
		hasSurface = false;
	}
}
