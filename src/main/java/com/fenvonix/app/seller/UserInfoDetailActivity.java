/*
 * Profile screen that shows the head picture, nickname, address and email kept in SettingsPrefs,
 * and links to the screens that change them. A new picture comes from the camera through request 3
 * or from the gallery through request 4. onActivityResult stores that file in picPath and previews
 * it, and the following onResume shows the upload op once picPath is set. submitPic passes picPath
 * to PicUploadTask on the thread pool. picUploading is read here but never set in this class.
 */
package com.fenvonix.app.seller;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 个人资料：头像、昵称、地址、邮箱和授权。A new head picture is taken or picked, previewed, and
 * uploaded through the top-bar op.
 */
public class UserInfoDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	TextView opText;
	private ImageView headPicView;
	private TextView nickNameView;
	private TextView addressView;
	private TextView emailView;
	/**
	 * Built in onCreate before initViews, which passes it to ImageLoader for the head picture.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Picture file waiting for upload; null means nothing to upload.
	 */
	String picPath = null;
	/** The camera's output file; it becomes picPath only when the camera returns RESULT_OK. */
	private String cameraPath = null;
	/**
	 * submitPic reads this to keep a second upload from starting while one is running.
	 */
	boolean picUploading = false;

	/**
	 * 上传头像
	 */
	private void submitPic() {
		// Checks the network before anything else, so a missing file with no network still shows
		// the network toast.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.toast_network_error);
			return;
		}
		// A missing file or an upload still running starts nothing.
		if (picPath == null || picUploading) {
			return;
		}
		// The progress dialog is shown before the task starts, so it is on screen for the whole
		// upload.
		showProgress(R.string.profile_message_uploadPicing);
		new PicUploadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, picPath);
	}

	void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to this path through EXTRA_OUTPUT; request 3 reads it back.
		cameraPath = CommonUtils.getPhotoDirectory(this) + "/" + CommonUtils.getCurrentTimestampString() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		// Request code 3 matches the camera branch of onActivityResult.
		startActivityForResult(intent, 3);
	}

	void pickPhoto() {
		// Request code 4 matches the gallery branch, which looks up the picked item's file path
		// through the content resolver.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
	}

	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(R.string.profile_userInfoDetail);
		opText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opText.setText(R.string.profile_uploadPic);
		headPicView = (ImageView) findViewById(R.id.userInfoDetail_img_headPic);
		nickNameView = (TextView) findViewById(R.id.userInfoDetail_tv_nickName);
		addressView = (TextView) findViewById(R.id.userInfoDetail_tv_address);
		emailView = (TextView) findViewById(R.id.userInfoDetail_tv_email);

		String headFileName = SettingsPrefs.getString(this, "key_login_pic");
		if (headFileName == null || "null".equals(headFileName)) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tab_me_on, headPicView, displayOptions);
		} else {
			// Any other value is a file name loaded from the server's /images/ path with the
			// rounded, cached display options.
			ImageLoader.getInstance().displayImage(ServerConfig.getServerUrl(this) + "/images/" + headFileName, headPicView, displayOptions);
		}
	}

	protected void bindListeners() {
		backImage.setOnClickListener(this);
		opText.setOnClickListener(this);
		findViewById(R.id.userInfoDetail_layout_headPic).setOnClickListener(this);
		findViewById(R.id.userInfoDetail_layout_nickName).setOnClickListener(this);
		findViewById(R.id.userInfoDetail_layout_address).setOnClickListener(this);
		findViewById(R.id.userInfoDetail_layout_email).setOnClickListener(this);
		findViewById(R.id.userInfoDetail_layout_authorise).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.threeViewtTopBar_img_back) {
			finish();
		} else if (v.getId() == R.id.threeViewtTopBar_tv_op) {
			submitPic();
		} else if (v.getId() == R.id.userInfoDetail_layout_headPic) {
			// Items 0 to 2 are camera, gallery and cancel; UserInfoDetailChoiceListener receives
			// the index.
			showListDialog("更换头像", new String[] { "拍照", "相册", "取消" }, new UserInfoDetailChoiceListener(this));
		} else if (v.getId() == R.id.userInfoDetail_layout_nickName) {
			launchActivity(RoleNameModifyActivity.class, false);
		} else if (v.getId() == R.id.userInfoDetail_layout_address) {
			launchActivity(AddressModifyActivity.class, false);
		} else if (v.getId() == R.id.userInfoDetail_layout_email) {
			launchActivity(EmailModifyActivity.class, false);
		} else if (v.getId() == R.id.userInfoDetail_layout_authorise) {
			// Items 0 and 1 open screens through UserInfoDetailAuthoriseListener, and index 2,
			// cancel, matches neither of its tests.
			showListDialog("授权", new String[] { "厨房", "服务员", "取消" }, new UserInfoDetailAuthoriseListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera leaves picPath unchanged, so an earlier picture can still be
		// uploaded.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			picPath = cameraPath;
			// Only the preview is down-sampled; the camera file itself stays in picPath
			// uncompressed.
			headPicView.setImageBitmap(CommonUtils.decodeSampledBitmapFromFile(picPath));
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// The query names the columns, so positions 0 to 3 are id, path, size, name.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
			cursor.moveToFirst();
			String imgNoStr = cursor.getString(0); // 图片编号
			picPath = cursor.getString(1); // 图片文件路径
			String imgSizeStr = cursor.getString(2); // 图片大小
			String imgNameStr = cursor.getString(3); // 图片文件名
			cursor.close();
			// Down-sampled decode, so the recompressed copy is made from the smaller bitmap, not
			// the original file.
			Bitmap bitmap = CommonUtils.decodeSampledBitmapFromFile(picPath);
			KDLogger.log("imgNo = " + imgNoStr + ",imgPath = " + picPath + ", imgSize = " + imgSizeStr + ", imgName=" + imgNameStr);
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// A null bitmap from an unreadable file throws here and is caught below, which
				// leaves picPath at the gallery file's path.
				bitmap.compress(CompressFormat.JPEG, 100, out);
				int options = 100;
				//大于100k的图片 都要压缩
				while (out.toByteArray().length / 1024 > 100) {
					options--;
					out.reset();
					bitmap.compress(CompressFormat.JPEG, options, out);
				}
				// Copies out the final encoding before the stream is closed and the bitmap
				// recycled in finally.
				byte[] bytes = out.toByteArray();
				String parentPath = CommonUtils.getPhotoDirectory(this);
				// The copy gets a new timestamp name in the photo directory. picPath becomes the
				// full path only if the write succeeds, and null otherwise.
				picPath = CommonUtils.getCurrentTimestampString() + ".jpg";
				if (CommonUtils.writeBytesToFile(bytes, parentPath, picPath)) {
					picPath = parentPath + "/" + picPath;
					// This preview decodes the written copy at full size, unlike the camera
					// branch's sampled decode.
					headPicView.setImageBitmap(BitmapFactory.decodeFile(picPath));
				} else {
					picPath = null;
				}
			} catch (Exception e) {
				// Any failure before the write leaves picPath at the gallery path read from the
				// cursor.
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Recycled only after compression is done; the previews decode their own bitmaps
				// from files, so they do not use this one.
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_detail);
		// Caches in memory and on disk, and the displayer rounds the picture with radius 200.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the op shows as soon as a picture is ready.
		opText.setVisibility(picPath != null ? View.VISIBLE : View.INVISIBLE);
		// Reread on every resume, so values changed while another screen was on top show here.
		nickNameView.setText(SettingsPrefs.getString(this, "key_login_rolename"));
		addressView.setText(SettingsPrefs.getString(this, "key_login_address"));
		emailView.setText(SettingsPrefs.getString(this, "key_login_email"));
	}
}
