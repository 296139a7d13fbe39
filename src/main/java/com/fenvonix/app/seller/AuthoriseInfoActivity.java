/*
 * Displays a QR code that carries the id and name of the menu type passed in the launching intent,
 * together with the stored login token. onCreate reads the extras first, because initViews uses
 * the name as the title. generateQrCode runs last, because it draws into contentImage.
 */
package com.fenvonix.app.seller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonix.app.utils.QrCodeUtils;
import com.fenvonix.app.utils.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthoriseInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private int menuTypeId;
    private String menuTypeName;
    private ImageView contentImage;
    private Bitmap qrBitmap;

    /**
     * Encodes the keys tid, t_token and t_name as compact JSON text. org.json drops a key whose
     * value is null, so a missing token or name leaves that key out of the code.
     */
    private void generateQrCode() {
        String token = SettingsPrefs.getString(this, "key_login_token");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", menuTypeId);
            jsonObject.put("t_token", token);
            jsonObject.put("t_name", menuTypeName);
            qrBitmap = QrCodeUtils.createQrCode(jsonObject.toString());
            contentImage.setImageBitmap(qrBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.commonTopBar_img_back);
        ((TextView) findViewById(R.id.commonTopBar_tv_title)).setText(menuTypeName + "");
        contentImage = (ImageView) findViewById(R.id.authoriseInfo_img_content);
    }

    protected void bindListeners() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commonTopBar_img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authoriseinfo);
        // Extras are required, since getExtras returns null without them and the reads below would
        // throw; a missing menuTypeId reads as 0.
        Bundle bundle = getIntent().getExtras();
        menuTypeId = bundle.getInt("menuTypeId");
        menuTypeName = bundle.getString("menuTypeName");
        initViews();
        bindListeners();
        generateQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap.
        contentImage.setImageBitmap(null);
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }
}
