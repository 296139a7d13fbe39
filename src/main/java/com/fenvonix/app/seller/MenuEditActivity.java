/*
 * Loads an existing dish from the launch intent into a form, lets the seller change it, and starts
 * UpdateMenuTask after checks in submitMenu. onCreate copies the extras into menu and seeds typeId
 * and tasteId from it, so a dish that already has them passes the checks without choosing again.
 * It also shows the server image and looks up the type and taste names through the local DAOs;
 * with no extras the screen closes. A new picture comes from the camera (request 2) or the gallery
 * (request 3, recompressed to about 200 KB), and type and taste pickers use requests 5 and 6.
 * publish either starts MenuEditUploadImageTask with imagePath or calls submitMenu(null).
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvonix.app.db.MenuTasteDao;
import com.fenvonix.app.db.MenuTypeDao;
import com.fenvonix.app.model.MenuItem;
import com.fenvonix.app.model.MenuType;
import com.fenvonix.app.model.Order;
import com.fenvonix.app.seller.menutaste.MenuTasteListActivity;
import com.fenvonix.app.seller.menutype.MenuTypeListActivity;
import com.fenvonix.app.utils.CommonUtils;
import com.fenvonix.app.utils.KDLogger;
import com.fenvonix.app.utils.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 编辑菜品的主类
 */
public class MenuEditActivity extends BaseActivity implements View.OnClickListener {

    ImageView backImage;       // 返回按钮
    ImageView menuImage;       // 菜品图片
    TextView publishText;      // 发表
    EditText nameEdit;         // 菜品名称
    Spinner flagSpinner;       // 是否特色
    EditText priceEdit;        // 菜品单价
    EditText discountEdit;     // 会员折扣
    EditText remarkEdit;       // 菜品备注
    CheckBox recommendCheck;   // 是否推荐，true:是,false:否
    Button editButton;         // 发表
    Button cancelButton;       // 取消
    private TextView typeTipText;   // 分类提示
    private TextView tasteTipText;  // 口味提示
    
    boolean uploading = false;      // 是否正在提交数据
    boolean imageUploading = false;  // 是否正在上传图片
    /**
     * This is set only by a camera or gallery result. A server image shown in onCreate leaves it
     * null.
     */
    String imagePath = null;
    /** The camera's output file; it becomes imagePath only when the camera returns RESULT_OK. */
    private String cameraPath = null;
    /**
     * Built in onCreate from the intent extras. loadTypeName and loadTasteName read its ids, so
     * they must run after it is filled.
     */
    MenuItem menu = null;
    /**
     * Seeded from menu in onCreate and replaced by picker results; submitMenu refuses -1.
     */
    int typeId = -1;                //菜品分类
    int tasteId = -1;               //菜品口味

    /**
     * Built once with this activity; onClick passes it to showListDialog with the three choices at
     * positions 0 to 2.
     */
    private DialogInterface.OnClickListener imageDialogListener = new MenuEditChoiceListener(MenuEditActivity.this);

    /**
     * 提交菜品
     */
    void submitMenu(String imageUrl) {
        // Checks run in this order: network, busy flag, name, type, taste, price, discount. Each
        // failing check except the busy flag closes the progress dialog that publish opened, shows
        // its toast and returns, so UpdateMenuTask starts only when all of them pass.
        if (!CommonUtils.isNetworkAvailable(this)) {
            dismissProgress();
            showToast(getResources().getString(R.string.toast_network_error));
            return;
        }
        if (uploading) return;

        // A name must keep at least one character after trimming; a name of spaces only is
        // refused.
        if (nameEdit.getText() == null||nameEdit.getText().toString().trim().length() == 0) {
            dismissProgress();
            showToast(this.getResources().getString(R.string.toast_name_is_null));
            return;
        }
        
        if (typeId == -1) {
            dismissProgress();
            showToast(getResources().getString(R.string.toast_type_is_unselect));
            return;
        }
        if (tasteId == -1) {
            dismissProgress();
            showToast(getResources().getString(R.string.toast_taste_is_unselect));
            return;
        }
        
        double price = 0;
        
        // Blank price gets the missing-price toast, and parsing then decides the rest: "0" passes,
        // while "-1.5" and "x" (set to -1 in the catch) get the invalid-price toast.
        if (priceEdit.getText() == null||priceEdit.getText().toString().trim().length() == 0) {
            dismissProgress();
            showToast(this.getResources().getString(R.string.toast_price_is_null));
            return;
        }
        
        try {
            price = Double.parseDouble(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = -1; // text that is no number, such as ".", is refused as invalid
        }
        if (price < 0) {
            dismissProgress();
            showToast(this.getResources().getString(R.string.toast_price_is_invalid));
            return;
        }
        
        double discount = 1;
        // Blank discount is refused first. The parsed value must then lie from 0 to 1 inclusive,
        // so "0.9" passes and "9" fails.
        if (discountEdit.getText() == null||discountEdit.getText().toString().trim().length() == 0) {
            dismissProgress();
            showToast(this.getResources().getString(R.string.toast_discount_is_null));
            return;
        }
        
        try {
            discount = Double.parseDouble(discountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            discount = -1; // text that is no number is refused as invalid
        }
        if (discount > 1 || discount < 0) {
            showToast(this.getResources().getString(R.string.toast_discount_is_invalid));
            dismissProgress();
            return;
        }

        // imageUrl goes to the task unchanged. THREAD_POOL_EXECUTOR runs it in parallel instead of
        // queuing it on the serial default executor.
        new UpdateMenuTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
    }
    
    /**
     * 上传数据
     */
    private void publish() {
        // The network is checked before showProgress, so an offline tap opens no dialog.
        if (!CommonUtils.isNetworkAvailable(MenuEditActivity.this)) {
            showToast(this.getResources().getString(R.string.toast_network_error));
            return;
        }
        this.showProgress(R.string.message_addMenuing);
        // Upload runs only for a new local picture that is visible, with no upload running. An
        // existing server image alone goes straight to submitMenu with null.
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
        (new MenuEditUploadImageTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
    }
    
    /**
     * 打开相机
     */
    void openCamera() {
        // The target file is chosen before launch so request 2 can take it from cameraPath. Camera
        // photos are not recompressed like gallery picks.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String path = CommonUtils.getPhotoDirectory(MenuEditActivity.this);
        // The file name is built from the current timestamp under the photo directory; request 2
        // shows this same string and publish uploads it.
        cameraPath = path + "/" + CommonUtils.getCurrentTimestampString() + ".jpg";
        File file = new File(cameraPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 2);
    }
    
    /**
     * 打开相册
     */
    void openGallery() {
        // The picker returns a content URI, which request 3 resolves to a file path through a
        // media store query.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    /**
     * 绑定view
     */
    protected void bindViews() {
        // This must run after setContentView, because findViewById returns null for an id that is
        // not in the inflated layout. The top bar gets the edit-confirm text and title here.
        backImage = (ImageView) findViewById(R.id.threeViewtTopBar_img_back);
        menuImage= (ImageView) findViewById(R.id.editMenu_img_menuImage);
        publishText = (TextView) findViewById(R.id.threeViewtTopBar_tv_op);
        publishText.setText(this.getResources().getString(R.string.editConfirm));
        ((TextView) findViewById(R.id.threeViewtTopBar_tv_title)).setText(this.getResources().getString(R.string.menuEdit));
        nameEdit = (EditText) findViewById(R.id.editMenu_et_menuName);
        typeTipText = (TextView) findViewById(R.id.editMenu_tv_menuTypeTip);
        tasteTipText = (TextView) findViewById(R.id.editMenu_tv_menuTasteTip);
        flagSpinner = (Spinner) findViewById(R.id.editMenu_spinner_menuFlag);
        priceEdit = (EditText) findViewById(R.id.editMenu_et_menuPrice);
        discountEdit = (EditText) findViewById(R.id.editMenu_et_discount);
        remarkEdit = (EditText) findViewById(R.id.editMenu_et_menuRemark);
        recommendCheck = (CheckBox) findViewById(R.id.editMenu_cb_menuRecommend);
        editButton = (Button) findViewById(R.id.editMenu_btn_edit);
        cancelButton = (Button) findViewById(R.id.editMenu_btn_cancel);
    }
    /**
     * 绑定监听
     */
    protected void bindListeners() {
        // Only these five views go to onClick; the type and taste rows are handled by layoutClick.
        backImage.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        publishText.setOnClickListener(this);
    }
    
    /**
     * 点击事件
     */
    public void layoutClick(View view) {
        // Here the type picker uses request 5 and the taste picker request 6, and onActivityResult
        // matches these numbers. Changing one means changing its branch there too.
        if (view.getId() == R.id.editMenu_layout_menuType) {//菜品分类
            Bundle bundle = new Bundle();
            bundle.putInt("selectMenuTypeId", typeId);
            launchActivityForResult(MenuTypeListActivity.class, bundle,5);
        }else if (view.getId() == R.id.editMenu_layout_menuTaste){//菜品口味
            Bundle bundle = new Bundle();
            bundle.putInt("selectMenuTasteId",tasteId);
            launchActivityForResult(MenuTasteListActivity.class,bundle,6);
        }
        
    }
    
    /**
     * 显示菜品分类名称
     */
    private void loadTypeName(){
    	// Reads every row and stops at the first whose orderId equals menu.typeId, showing its
    	// orderNo. With no match the tip keeps whatever text it had.
    	MenuTypeDao menuTypeDao = new MenuTypeDao(this);
    	ArrayList<Order> list = (ArrayList<Order>) menuTypeDao.getAll();
    	for(Order t : list){
          if(t.orderId == menu.typeId){
        	  typeTipText.setText(t.orderNo);
        	  break;
          }
        }
    }
    
    /**
     * 显示菜品口味名称
     */
    private void loadTasteName(){
    	// Reads every row and stops at the first whose menuTypeId equals menu.tasteId, showing its
    	// menuTypeName. With no match the tip text is left unchanged.
    	MenuTasteDao menuTasteDao = new MenuTasteDao(this);
    	ArrayList<MenuType> list = (ArrayList<MenuType>) menuTasteDao.getAll();
    	for(MenuType t : list){
          if(t.menuTypeId == menu.tasteId){
        	  tasteTipText.setText(t.menuTypeName);
        	  break;
          }
        }
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        // Cancelled results leave all fields as they were.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The camera wrote straight to cameraPath, so that file is shown and uploaded without
            // recompression.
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

            KDLogger.log("imgNo = " + imgNo + ",imgPath = " + imagePath + ", imgSize = " + imgSize + ", imgName=" + imgName);
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Lowers JPEG quality one step per pass until length / 1024 is at most 200, or
                // quality reaches 0. A 205,823-byte result stops (200), while 205,824 bytes (201)
                // compresses again.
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
                String path = CommonUtils.getPhotoDirectory(MenuEditActivity.this);
                // Only the file name is held here: writeBytesToFile takes directory and name apart.
                // The full path is set on success. Failure nulls it and hides the view so nothing
                // is uploaded.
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
                // The bitmap is recycled on every path. The view holds a separate bitmap from
                // BitmapFactory.decodeFile, so the display is not affected.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else if(requestCode == 6 && resultCode == RESULT_OK){
        	// In this screen request 6 is the taste and 5 the type. The extras carry the id that
        	// submitMenu checks and the name for the tip text.
        	tasteId = intent.getExtras().getInt("menuTasteId");
        	tasteTipText.setText(intent.getExtras().getString("menuTasteName"));
        }else if(requestCode == 5 && resultCode == RESULT_OK){
        	typeId = intent.getExtras().getInt("menuTypeId");
        	typeTipText.setText(intent.getExtras().getString("menuTypeName"));
        }
       
    }
    @Override
    public void onClick(View view) {
        // The bottom edit button and the top-bar text both publish, and the cancel button and the
        // back arrow both finish the screen.
        if (view.getId() == R.id.editMenu_btn_edit) {//发表
            publish();
        }else if (view.getId() == R.id.editMenu_btn_cancel) {
            finish();
        } else if (view.getId() == R.id.editMenu_img_menuImage) {
            // The three choices at positions 0 to 2 are handled by imageDialogListener.
            showListDialog(null, new String[]{"拍照","相册","取消"}, imageDialogListener);
        } else if (view.getId() == R.id.threeViewtTopBar_img_back){
        	finish();
        } else if (view.getId() == R.id.threeViewtTopBar_tv_op){
            publish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before bindViews, and the views bound before bindListeners
        // and before the form is filled below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menuedit_main);
        bindViews();
        bindListeners();

        // All dish data comes from the extras, so without them there is nothing to edit and the
        // activity finishes.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            menu = new MenuItem();
            // Integer extras are read with getInt and string extras with getString. Price and
            // discount arrive as strings and go straight into the text fields.
            menu.id = bundle.getInt("menuId");
            menu.name = bundle.getString("name");
            menu.recommend = bundle.getInt("istj");
            menu.imageUrl = bundle.getString("imageUrl");
            menu.typeId = bundle.getInt("t_id");
            typeId = menu.typeId;
            menu.tasteId = bundle.getInt("taste");
            tasteId = menu.tasteId;
            menu.flag = bundle.getInt("flag");
            menu.price = bundle.getString("price");
            menu.discount = bundle.getString("discount");
            menu.remark = bundle.getString("remark");
            
            // A null value or the literal text "null" counts as no image, so the view keeps the
            // visibility set by its layout.
            if (menu.imageUrl != null && !"null".equals(menu.imageUrl)) {
                menuImage.setVisibility(View.VISIBLE);
                // The stored file name is joined to the configured server base under /images/, and
                // ImageLoader loads it into the view asynchronously.
                String url = ServerConfig.getServerUrl(this) + "/images/" + menu.imageUrl;
                ImageLoader.getInstance().displayImage(url, menuImage);
            }
        
            nameEdit.setText("" + menu.name);
            // Moves the cursor to the end of the loaded name.
            nameEdit.setSelection(nameEdit.getText().length());
            // flag is used as the spinner position, so 0 selects the first entry.
            flagSpinner.setSelection(menu.flag);
            priceEdit.setText("" + menu.price);
            discountEdit.setText("" + menu.discount);
            remarkEdit.setText("" + menu.remark);
            // Only 1 means recommended; any other value leaves the box unchecked.
            recommendCheck.setChecked(1 == menu.recommend);
            // Both lookups run only after menu is filled, because they compare its typeId and
            // tasteId.
            loadTypeName();
            loadTasteName();
        } else {
            finish();
        }
    }
}
