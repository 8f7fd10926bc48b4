/*
 * Flow: onCreate reads the brand id, then initTitleBar and initUI build the list, and a tap calls
 * sendCarInfo and then finish. mOldBrandId and mOldModelId are the state shared between the click
 * listener and the callbacks of the handler field. The list itself comes from
 * CarBrandDatabaseHelper through getModelList.
 */
package com.brilerix.sdk.activity.setting.carselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.AreaDatabaseHelper;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Second step of car selection: lists the models of the brand passed as "brandId". Picking one
 * stores it and sends it to the server; a refusal or failure puts the previous choice back.
 */
public class CarModel extends BaseActivity {

    // 车辆型号列表
    private ModelAdapter mAdapter;
    private ListView mModelLv;
    private AreaDatabaseHelper mDatabaseHelper;

    /**
     * -1 stays when the Intent has no "brandId"; mModelId is set only when a row is tapped.
     */
    private int mBrandId = -1, mModelId = -1; // 车辆品牌ID，型号ID
    /**
     * The account values captured just before a tap overwrites them; handler reads them back to
     * undo the change.
     */
    private int mOldBrandId, mOldModelId;

    private File file;

    @Override
    public void addSwitchActivity(Activity activity) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mBrandId = intent.getIntExtra("brandId", -1);
        }

        initTitleBar();
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(R.string.setting_userinfo_car_brand);

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarModel.this.finish();
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mModelLv = (ListView)findViewById(R.id.car_model_lv);
        mModelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The adapter's item is a CarInfo from getModelList, so modelId is the database Id
            	// of the tapped row.
            	CarInfo carInfo = (CarInfo)mAdapter.getItem(position);
                mModelId = carInfo.modelId;
                // These are read before the account fields are overwritten, otherwise the undo in
                // handler would restore the new choice instead of the old one.
                mOldBrandId = AccountInformation.getInstance().detailInfo.mCarBrand;
                mOldModelId = AccountInformation.getInstance().detailInfo.mCarModel;
                sendCarInfo(mBrandId, mModelId);
        		// The account fields are set at once, so the screen returned to shows the choice;
        		// handler puts the previous ones back if the server does not store it.
        		AccountInformation.getInstance().detailInfo.mCarBrand = mBrandId;
        		AccountInformation.getInstance().detailInfo.mCarModel = mModelId;
                // Finishing returns past the brand screen, because CarBrand closed itself when it
                // started this activity.
                CarModel.this.finish();
            }
        });

        // mBrandId may still be -1 here, in which case the query asks for models with BrandId=-1.
        List<CarInfo> dataList = getModelList(mBrandId);

        mAdapter = new ModelAdapter(this, dataList);
        mModelLv.setAdapter(mAdapter);
    }

    /**
     * Shows either a success toast or the server's reason. Network errors show a failure message.
     */
    IPackageRespHandler handler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			// mResult tells whether the server accepted the pair; when it did not, mReason carries
			// the text shown to the user.
			CommonResultResp resp = (CommonResultResp)entity;
			if (resp.mResult){
				Toast.makeText(CarModel.this, "车型设置成功！", Toast.LENGTH_SHORT).show();
			} else {
				AccountInformation.getInstance().detailInfo.mCarBrand = mOldBrandId;
				AccountInformation.getInstance().detailInfo.mCarModel = mOldModelId;
				Toast.makeText(CarModel.this, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
			AccountInformation.getInstance().detailInfo.mCarBrand = mOldBrandId;
			AccountInformation.getInstance().detailInfo.mCarModel = mOldModelId;
			Toast.makeText(CarModel.this, "车型设置失败！", Toast.LENGTH_SHORT).show();
		}
	};
	
    private void sendCarInfo(int brandId, int modelId) {

    	Log.i("BaseActivity", "model = " + modelId);
    	// Passes handler so the outcome of this request reaches onResp or onException.
    	SettingEventHandler.getInstance().setCarInfo((IPackageRespHandler) handler, brandId, modelId);
    }

    /**
     * 根据车辆品牌ID，获取车辆型号
     * 
     * @param brandId 车辆品牌ID
     */
    public List<CarInfo> getModelList(int brandId) {
    	List<CarInfo> modelList = new ArrayList<CarInfo>();
        CarBrandDatabaseHelper dbHelper = new CarBrandDatabaseHelper(this);

        // When the database cannot be copied, the empty list stands and the adapter shows no
        // models.
        if (dbHelper.copyAreaData()) {
        	modelList = dbHelper.getModelList(brandId);
        }
        return modelList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.car_model;
    }

	@Override
	public void handleEvent(InputEventBase event) {
	}
}
