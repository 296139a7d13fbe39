/*
 * Collects a new dish from a form and, after checks in submitMenu, starts AddMenuTask with an
 * optional image URL. A picture comes from the camera (request 2) or the gallery (request 3). A
 * gallery pick is recompressed to about 200 KB and saved under the photo directory, and imagePath
 * holds the local file that publish may upload. Type and taste come from list screens whose
 * results (requests 4 and 5) set typeId and tasteId. publish opens a progress dialog, then either
 * starts MenuAddUploadImageTask with imagePath or calls submitMenu(null).
 */
package com.fenvonix.app.seller;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvonix.app.seller.menutaste.MenuTasteListActivity;
import com.fenvonix.app.seller.menutype.MenuTypeListActivity;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 新增菜品的主类
 */
public class MenuAddActivity extends BaseActivity implements View.OnClickListener {

    ImageView backImage;       // 返回按钮
    ImageView menuImage;       // 菜品图片
    TextView publishText;      // 发表
    EditText nameEdit;         // 菜品名称
    Spinner flagSpinner;       // 是否特色
    EditText priceEdit;        // 菜品单价
    EditText vipPriceEdit;     // 会员价格
    EditText discountEdit;     // 会员折扣
    EditText remarkEdit;       // 菜品备注
    CheckBox recommendCheck;   // 是否推荐，true:是,false:否
    Button publishButton;      // 发表
    Button cancelButton;       // 取消
    private TextView typeTipText;   // 分类提示
    private TextView tasteTipText;  // 口味提示

    /**
     * submitMenu returns early while uploading is true, and publish starts no new upload while
     * imageUploading is true.
     */
    boolean uploading = false;      // 是否正在提交数据
    boolean imageUploading = false;  // 是否正在上传图片
    /**
     * Local picture to upload. publish uploads it only while imageUploading is false and the image
     * view is visible.
     */
    String imagePath = null;
    /** The camera's output file; it becomes imagePath only when the camera returns RESULT_OK. */
    private String cameraPath = null;
    
    /**
     * -1 means nothing chosen yet; submitMenu refuses to submit until a picker result has replaced
     * it.
     */
    int typeId = -1;                //菜品分类
    int tasteId = -1;               //菜品口味
    
    /**
     * Built once with this activity; onClick passes it to showListDialog with the three choices at
     * positions 0 to 2.
     */
    private DialogInterface.OnClickListener imageDialogListener = new MenuAddChoiceListener(MenuAddActivity.this);
    
    /**
     * Checks run in this order: network, busy flag, name, type, taste, price, discount. Each
     * failing check from the name onward shows its toast, closes the progress dialog that publish
     * opened and returns, so AddMenuTask starts only when all of them pass. imageUrl goes to the
     * task unchanged.
     */
    void submitMenu(String imageUrl) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.toast_network_error));
            return;
        }
        if (uploading) return;
        // A name must keep at least one character after trimming; "   " trims to length 0 and is
        // refused.
        if (nameEdit.getText() == null || nameEdit.getText().toString().trim().length() == 0) {
            showToast(getResources().getString(R.string.toast_name_is_null));
            dismissProgress();
            return;
        }
        
        if (typeId == -1) {
            showToast(getResources().getString(R.string.toast_type_is_unselect));
            dismissProgress();
            return;
        }
        if (tasteId == -1) {
            showToast(getResources().getString(R.string.toast_taste_is_unselect));
            dismissProgress();
            return;
        }
        
        // A price must be present and parse to zero or more. "12.5" passes. "-3" parses but is
        // below 0, and "abc" becomes -1 in the catch, so both get the invalid-price toast. Blank
        // text gets the missing-price toast instead.
        double price = 0;
        
        if (priceEdit.getText() != null&&priceEdit.getText().toString().trim().length() != 0) {
            try {
                price = Double.parseDouble(priceEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                price = -1; // text that is no number, such as ".", is refused as invalid
            }
            if (price < 0) {
                dismissProgress();
                showToast(getResources().getString(R.string.toast_price_is_invalid));
                return;
            }
        } else {
            showToast(getResources().getString(R.string.toast_price_is_null));
            dismissProgress();
            return;
        }
        
        // A discount is a fraction from 0 to 1 inclusive: "0.85", "0" and "1" pass, "1.2" fails
        // the upper bound, and "abc" becomes -1 and fails the lower one.
        double discount = 1;
        if (discountEdit.getText() != null&&discountEdit.getText().toString().trim().length() != 0) {
            try {
                discount = Double.parseDouble(discountEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                discount = -1; // text that is no number is refused as invalid
            }
            if (discount > 1 || discount < 0) {
                showToast(getResources().getString(R.string.toast_discount_is_invalid));
                dismissProgress();
                return;
            }
        } else {
            showToast(getResources().getString(R.string.toast_discount_is_null));
            dismissProgress();
            return;
        }

        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the serial default executor.
        new AddMenuTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
    }

    
    /**
     * 上传数据
     */
    private void publish() {
        // The network is checked before showProgress, so an offline tap leaves no progress dialog
        // open.
        if (!CommonUtils.isNetworkAvailable(MenuAddActivity.this)) {
            showToast(this.getResources().getString(R.string.toast_network_error));
            return;
        }
        this.showProgress(R.string.message_addMenuing);
        // Upload comes first only for a new local picture that is shown, with no upload running.
        // Otherwise the menu is submitted with no image URL.
        if (imagePath != null && !imageUploading && menuImage.getVisibility() == View.VISIBLE) {
            uploadImage();
            KDLogger.log("begin to upload menu image");
        } else {
            submitMenu(null);
        }
    }
    
    /**
     * 上传菜品图片
     */
    private void uploadImage() {
        (new MenuAddUploadImageTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
    }
    
    /**
     * 打开相机
     */
    void openCamera() {
        // The output file is fixed before launch so request 2 can take the photo from cameraPath. A
        // camera photo is shown as taken and skips the 200 KB recompression used for gallery
        // picks.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String path = CommonUtils.getPhotoDirectory(MenuAddActivity.this);
        // The file name is built from the current timestamp under the photo directory; request 2
        // later shows this same string and publish uploads it.
        cameraPath = path + "/" + CommonUtils.getCurrentTimestampString() + ".jpg";
        File file = new File(cameraPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 2);
    }

    /**
     * 打开相册
     */
    void openGallery() {
        // ACTION_PICK on the external images table returns a content URI, which request 3 turns
        // into a file path through a media store query.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    
    /**
     * 绑定view
     */
    protected void bindViews() {
        // This must run after setContentView, because findViewById returns null for an id that is
        // not in the inflated layout. It also sets the top bar's action text and title.
        backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
        menuImage= (ImageView) findViewById(R.id.addMenu_img_menuImage);
        publishText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
        publishText.setText(this.getResources().getString(R.string.publish));
        ((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(this.getResources().getString(R.string.MenuMaintain));
        typeTipText = (TextView) findViewById(R.id.addMenu_tv_menuTypeTip);
        tasteTipText = (TextView) findViewById(R.id.addMenu_tv_menuTasteTip);
        nameEdit = (EditText) findViewById(R.id.addMenu_et_menuName);
        flagSpinner = (Spinner) findViewById(R.id.addMenu_spinner_menuFlag);
        priceEdit = (EditText) findViewById(R.id.addMenu_et_menuPrice);
        vipPriceEdit = (EditText) findViewById(R.id.addMenu_et_menuVipPrice);
        discountEdit = (EditText) findViewById(R.id.addMenu_et_discount);
        remarkEdit = (EditText) findViewById(R.id.addMenu_et_menuRemark);
        recommendCheck = (CheckBox) findViewById(R.id.addMenu_cb_menuRecommend);
        publishButton = (Button) findViewById(R.id.addMenu_btn_publish);
        cancelButton = (Button) findViewById(R.id.addMenu_btn_cancel);
    }
    /**
     * 绑定监听
     */
    protected void bindListeners() {
        // Only these five views go to onClick; the type and taste rows are handled by layoutClick
        // and are not registered here.
        backImage.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        publishText.setOnClickListener(this);
    }
    
    /**
     * 点击事件
     */
    public void layoutClick(View view) {
        // Each picker gets the current id, or -1 if none is chosen yet. Its result comes back as
        // request 4 for the type or request 5 for the taste, matching the branches in
        // onActivityResult.
        if (view.getId() == R.id.addMenu_layout_menuType) {//菜品分类
            Bundle bundle = new Bundle();
            bundle.putInt("selectMenuTypeId", typeId);
            launchActivityForResult(MenuTypeListActivity.class, bundle,4);
        }else if (view.getId() == R.id.addMenu_layout_menuTaste){//菜品口味
            Bundle bundle = new Bundle();
            bundle.putInt("selectMenuTasteId",tasteId);
            launchActivityForResult(MenuTasteListActivity.class,bundle,5);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        KDLogger.log("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled result changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The camera wrote straight to cameraPath, so that file is shown and later uploaded
            // without recompression.
            imagePath = cameraPath;
            menuImage.setVisibility(View.VISIBLE);
            menuImage.setImageBitmap(CommonUtils.decodeSampledBitmapFromFile(imagePath));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Only the first row is read, because the picked URI names a single image.
            Uri uri = intent.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
            // The query names the columns, so positions 0 to 3 are id, path, size, name.
            cursor.moveToFirst();
            String imgNo = cursor.getString(0); // 图片编号
            imagePath = cursor.getString(1); // 图片文件路径
            String imgSize = cursor.getString(2); // 图片大小
            String imgName = cursor.getString(3); // 图片文件名
            cursor.close();
            
            // If decoding yields null, bitmap.compress throws inside the try and the catch clears
            // imagePath.
            Bitmap bitmap = CommonUtils.decodeSampledBitmapFromFile(imagePath);

            KDLogger.log("imgNo = " + imgNo + ",imgPath = " + imagePath + ","
                    + " imgSize = " + imgSize + ", imgName=" + imgName);
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Quality drops by 1 per pass until the size in whole kilobytes is at most 200, or
                // quality reaches 0. Integer division lets up to 205,823 bytes through: 205,824 /
                // 1024 = 201 loops again, while 205,823 / 1024 = 200 stops.
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // 压缩到200KB以内
                while (baos.toByteArray().length / 1024 > 200 && quality > 0) {
                    quality = quality - 1;
                    // 重置baos
                    baos.reset();
                    // 每次都减少1
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                
                byte[] buf = baos.toByteArray();
                String path = CommonUtils.getPhotoDirectory(MenuAddActivity.this);
                // imagePath briefly holds only the file name; writeBytesToFile takes directory and
                // name separately. On success it becomes the full path. On failure it is null and
                // the image is hidden, so publish will not upload it.
                imagePath = CommonUtils.getCurrentTimestampString() + ".jpg";
                if (CommonUtils.writeBytesToFile(buf, path, imagePath)) {
                    imagePath = path + "/" + imagePath;
                    menuImage.setVisibility(View.VISIBLE);
                    menuImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                } else {
                    imagePath = null;
                    menuImage.setVisibility(View.GONE);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                imagePath = null; // the picture could not be read, so publish will not upload it
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The bitmap is recycled whether compression worked or not. The view shows its own
                // bitmap from BitmapFactory.decodeFile, so what is displayed is not affected.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else if(requestCode == 5 && resultCode == RESULT_OK){
        	// A picker result carries an id and a display name. The name only fills the tip text;
        	// the id is what submitMenu checks against -1.
        	tasteId = intent.getExtras().getInt("menuTasteId");
        	tasteTipText.setText(intent.getExtras().getString("menuTasteName"));
        }else if(requestCode == 4 && resultCode == RESULT_OK){
        	typeId = intent.getExtras().getInt("menuTypeId");
        	typeTipText.setText(intent.getExtras().getString("menuTypeName"));
        }
    }
    @Override
    public void onClick(View view) {
        // The bottom button and the top-bar text both publish, and the cancel button and the back
        // arrow both finish the screen.
        if (view.getId() == R.id.addMenu_btn_publish) {//发表
            publish();
        }else if (view.getId() == R.id.addMenu_btn_cancel) {
            finish();
        } else if (view.getId() == R.id.addMenu_img_menuImage) {           
            showListDialog(null, new String[]{"拍照","相册","取消"}, imageDialogListener);
        } else if (view.getId() == R.id.threeViewtTopBar_img_back){
        	finish();
        } else if (view.getId() == R.id.threeViewtTopBar_tv_op){
        	publish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, and bindViews before bindListeners, which
        // would otherwise call setOnClickListener on null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menuadd_main);
        
        bindViews();
        bindListeners();
    }
}
