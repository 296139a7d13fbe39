/*
 * Settings screen for the seller's shop. It shows the app version and the current logo, and opens
 * the sub-screens for average cost, specialities, cuisines and about-us. A new logo comes either
 * from the camera or from the gallery. A gallery image is recompressed to at most about 100 KB and
 * written to the photo directory. In both cases logoPath ends up holding the file to upload, and
 * the top-bar op button sends it through ImageUploadTask. onResume reruns each time the screen
 * returns, so it re-reads the business settings from SettingsPrefs and shows the op button only
 * while a logo is waiting.
 */
package com.fenvonix.app.seller;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;
import com.fenvonix.app.utils.SettingsPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class KDSettingsActivity extends BaseActivity implements View.OnClickListener{

	private CheckBox softwareUpdateBox;
	private TextView versionNameText;
	
	private ImageView backButton;
	TextView opButton;
	
	//上传LOGO
	private DisplayImageOptions displayOptions;
	private ImageView logoImage;
	/**
	 * Logo file waiting for upload. A photo taken sets it to the camera's file; a gallery pick sets
	 * it to a recompressed copy. Null means nothing to upload, and onResume then hides the op button.
	 */
	String logoPath = null;
	/** The camera's output file; it becomes logoPath only when the camera returns RESULT_OK. */
	private String cameraPath = null;
	/**
	 * While true, submitLogo dismisses its progress and returns without starting another upload;
	 * this class only reads the flag.
	 */
	boolean logoPending = false;
	/**
	 * Handles the three-choice logo dialog shown by clickLayout and is built with this activity so
	 * it can act on it.
	 */
	private DialogInterface.OnClickListener logoDialogListener = new SettingsDialogClickListener(this);
	
	//经营设置
	private TextView averageCostText;
	private TextView specialisedText;
	private TextView cuisinesText;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Shared by both logo sources in initViews: images are cached in memory and on disk,
		// rotated by their EXIF data and drawn with a corner radius of 200.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.build();
		initViews();
		bindListeners();
	}
	
	/**
	 * Returns an empty string when the package lookup throws or the name is null or empty, so the
	 * version text is never set to null.
	 */
	private String getVersionName(){
		
		String versionName = "";
		
		try {
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            versionName = pinfo.versionName;
            if(versionName == null || versionName.length() <= 0){
				return "";
			}
        } catch (Exception e) {
            KDLogger.error("KDSettingsActivity", "Exception：" + e.getMessage());
        }
		return versionName;
    }
	
	
	private void openAboutUs() {
		launchActivity(AboutUsActivity.class, false);
	}
	
	private void openAverageCostSettings() {
		launchActivity(AverageCostModifyActivity.class, false);
	}
	private void openSpecialisedSettings() {
		launchActivity(SpecialisedModifyActivity.class, false);
	}
	private void openCuisinesSettings() {
		launchActivity(CuisinesModifyActivity.class, false);
	}
	
	
	/**
	 * 更新logo
	 */
	private void submitLogo() {
		// The network check comes before the progress dialog, so offline taps show only a toast.
		if(!CommonUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.toast_network_error));
			return;
		}
		showProgress(R.string.message_addMenuing);
		// Progress is already showing here, so this early exit must dismiss it.
		if(logoPath == null || logoPending){
			dismissProgress();
			return;
		}
		uploadLogo();
	}
	
	private void uploadLogo() {
		// The thread pool executor lets the upload run in parallel with other tasks instead of
		// queuing on the default serial executor.
		new ImageUploadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	logoPath);
	}
	
	/**
	 * Stores the timestamped target path in cameraPath before launching, because the camera writes
	 * to that file through EXTRA_OUTPUT and returns no path. onActivityResult adopts it under
	 * request code 3.
	 */
	final void captureLogo() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final String photoDirectoryPath = CommonUtils.getPhotoDirectory(this);
		final String photoFullPath = photoDirectoryPath + "/" + CommonUtils.getCurrentTimestampString() + ".jpg";
		cameraPath = photoFullPath;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFullPath)));
		startActivityForResult(intent, 3);
	}

	/**
	 * Request code 4 routes the picked image to the gallery branch of onActivityResult.
	 */
	final void pickLogoFromGallery() {
		final Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 4);
	}

	
	protected void initViews() {
		versionNameText = (TextView) findViewById(R.id.settings_tv_versionName);
		backButton = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
		versionNameText.setText(getVersionName());
		((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(getResources().getString(R.string.systemSettings));
		softwareUpdateBox = (CheckBox) findViewById(R.id.settings_cb_softwareUpdate);
		logoImage = (ImageView) findViewById(R.id.settings_img_logo);
		averageCostText = (TextView) findViewById(R.id.kdSettings_tv_averageCost);
		specialisedText = (TextView) findViewById(R.id.kdSettings_tv_specialised);
		cuisinesText = (TextView) findViewById(R.id.kdSettings_tv_cuisines);
		opButton = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
		opButton.setText(getResources().getString(R.string.uploadLogo));
		
		//load logo image from server or drawable
		String logoFileName = SettingsPrefs.getString(this,"key_logo");
		// A stored literal "null" means no logo has been uploaded, so the bundled drawable is
		// shown. Otherwise the file name is appended to the server's /images/ path.
		if("null".equals(logoFileName)){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.tab_me_on, logoImage, displayOptions);
		}else{
			ImageLoader.getInstance().displayImage(ServerConfig.getServerUrl(this)+"/images/"+logoFileName, logoImage, displayOptions);
		}
	}

	protected void bindListeners() {
		backButton.setOnClickListener(this);
		opButton.setOnClickListener(this);
	}
	
	/**
	 * Dispatches by view id. The software-update row only toggles its checkbox, and the logo row
	 * opens the camera/gallery/cancel dialog.
	 */
	public void clickLayout(View v) {
		if (v.getId() == R.id.kdSettings_layout_aboutUs) {
			openAboutUs();
		}else if (v.getId() == R.id.kdSettings_layout_averageCost) {
			openAverageCostSettings();
		}else if (v.getId() == R.id.settings_layout_softwareUpdate) {
			softwareUpdateBox.setChecked(!softwareUpdateBox.isChecked());
		}else if (v.getId() == R.id.kdSettings_layout_cuisines) {
			openCuisinesSettings();
		}else if (v.getId() == R.id.kdSettings_layout_specialised) {
			openSpecialisedSettings();
		}else if (v.getId() == R.id.kdSettings_layout_logo) {
			showListDialog("更换店面LOGO", new String[]{"拍照","相册","取消"}, logoDialogListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the capture is cancelled, logoPath keeps its earlier value, so an older pending logo
		// is not lost.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			logoPath = cameraPath;
			Bitmap bm = CommonUtils.decodeSampledBitmapFromFile(logoPath);
			logoImage.setImageBitmap(bm);
		}else if (requestCode == 4 && resultCode == RESULT_OK) {
			// The query names the columns, so positions 0 to 3 are id, path, size, name.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();  
			Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
			cursor.moveToFirst();
			String imgNoStr = cursor.getString(0); // 图片编号  
			logoPath = cursor.getString(1); // 图片文件路径  
			String imgSizeStr = cursor.getString(2); // 图片大小  
			String imgNameStr = cursor.getString(3); // 图片文件名  
			cursor.close();
			Bitmap bitmap = CommonUtils.decodeSampledBitmapFromFile(logoPath);
			KDLogger.log("imgNo = "+imgNoStr+",imgPath = "+logoPath+", imgSize = "+imgSizeStr+", imgName="+imgNameStr);
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// Example of the loop below: quality starts at 100 and drops by 1 per pass until
				// the byte count divided by 1024 is at most 100. Because of integer division,
				// 103,000 bytes gives 100 and is accepted.
				bitmap.compress(CompressFormat.JPEG, 100, out);
				int options = 100;
				//大于100k的图片 都要压缩  
				while(out.toByteArray().length / 1024 > 100) { 
					options--;
					out.reset(); 
					bitmap.compress(CompressFormat.JPEG, options, out); 
				}
				byte[] bytes = out.toByteArray();
				String parentPath = CommonUtils.getPhotoDirectory(this);
				// logoPath briefly holds only the file name. On success it becomes the full path;
				// on failure it becomes null, so onResume hides the op button and submitLogo does
				// nothing.
				logoPath = CommonUtils.getCurrentTimestampString()+".jpg";
				if(CommonUtils.writeBytesToFile(bytes, parentPath, logoPath)){
					logoPath = parentPath+"/"+logoPath;
					Bitmap bm = BitmapFactory.decodeFile(logoPath);
					logoImage.setImageBitmap(bm);
				}else{
					logoPath = null;
				}
				
			} catch (Exception e) {
                e.printStackTrace();  
            } finally {  
                if(out != null) {
                	try {
                		out.close();
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
                // Recycling here is safe for the display, because on success the view shows a
                // separate bitmap decoded from the written file.
                if(bitmap != null) {
                	bitmap.recycle();
                }
            }  
		}	
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.threeViewtTopBar_img_back){
			finish();
		}else if(v.getId() == R.id.threeViewtTopBar_tv_op){
			submitLogo();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The op button stays visible only while a logo is pending.
		if (logoPath != null) {
			opButton.setVisibility(View.VISIBLE);
		}else{
			opButton.setVisibility(View.INVISIBLE);
		}
		// Rerunning on resume shows the values saved by the modify screens opened from this one.
		averageCostText.setText("￥"+SettingsPrefs.getString(this,"key_averagecost"));
		specialisedText.setText(SettingsPrefs.getString(this,"key_specialised"));
		int cuisinesIndex = SettingsPrefs.getInt(this,"key_cuisines");
		// A value of -1 means no cuisine has been chosen. Any other value is used as an index into
		// the cuisines_entries array.
		if(cuisinesIndex != -1){
			cuisinesText.setText(this.getResources().getStringArray(R.array.cuisines_entries)[cuisinesIndex]);
		}
	}
}
