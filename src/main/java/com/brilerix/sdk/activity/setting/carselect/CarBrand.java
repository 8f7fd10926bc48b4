/*
 * Shows the car brands read from the bundled database as a list sorted by pinyin, with a letter
 * side bar, and opens the model screen for the tapped brand. onCreate runs initTitleBar and then
 * initUI. initUI loads the brands through CarBrandDatabaseHelper and sorts them before it builds
 * the adapter, so list positions and mDataList indexes match. A tap passes the brand's id as the
 * "brandId" extra to CarModel and closes this screen.
 */
package com.brilerix.sdk.activity.setting.carselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.uiutils.CharacterParser;
import com.brilerix.sdk.utils.uiutils.PinyinComparator;
import com.brilerix.sdk.utils.uiutils.SideBar;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarBrand extends BaseActivity {

    // 车辆品牌列表
    private List<SortModel> mDataList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private BrandAdapter mAdapter;
    private ListView mCarBrandLv;

    private SideBar mLetterSideBar; 
    private TextView mLetterTv;  

    private File file;

    public static CarBrand mInstance = null;

    @Override
    public void addSwitchActivity(Activity activity) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Static handle to the most recently created instance. onDestroy clears it if it still points here.
        mInstance = this;
        initTitleBar();
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(R.string.setting_userinfo_car_brand);

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarBrand.this.finish();
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        pinyinComparator = new PinyinComparator();
               
        // side bar
        mLetterSideBar = (SideBar)findViewById(R.id.car_sidrbar); // 侧边栏
        mLetterTv = (TextView)findViewById(R.id.car_letter_tv); // 字母bar
        mLetterSideBar.setTextView(mLetterTv);
        
        // 滑动来设置首字母
        mLetterSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            
            @Override
            public void onTouchingLetterChanged(String s) {
                // Finds the first list position whose section matches the touched letter; -1 means
                // no brand starts with it, and the list is left where it is. mAdapter is read at
                // touch time, after initUI has assigned it.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCarBrandLv.setSelection(position);
                }
                
            }
        });
        
        // 车辆列表
        mCarBrandLv = (ListView)findViewById(R.id.car_brand_lv);
        mCarBrandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入二级界面，显示车辆型号
                Intent intent = new Intent(CarBrand.this, CarModel.class);
                // position can index mDataList directly because the adapter was built on this same
                // sorted list.
                int index = mDataList.get(position).getId();
                intent.putExtra("brandId", index);
                startActivity(intent);
                // Since this screen is closed, backing out of CarModel returns to whatever opened
                // CarBrand, not to the brand list.
                CarBrand.this.finish();
            }
        });

        // getBrandList returns an empty list, not null, when the database cannot be copied, and
        // the screen then shows no brands.
        mDataList = getBrandList();
        if (mDataList == null){
            return;
        }
        // 排序
        Collections.sort(mDataList, pinyinComparator);

        // 设置适配器
        mAdapter = new BrandAdapter(this, mDataList);
        mCarBrandLv.setAdapter(mAdapter);
    }

    /** 从数据中初始化车辆信息 */
    private List<SortModel> getBrandList() {
    	List<SortModel> brandList = new ArrayList<SortModel>();
        CarBrandDatabaseHelper dbHelper = new CarBrandDatabaseHelper(this);

        // copyAreaData is true when the database file already exists or the asset copy succeeds;
        // otherwise the empty list is returned instead of querying a missing file.
        if (dbHelper.copyAreaData()) {
        	brandList = dbHelper.getBrandList();
        }

        return brandList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.car_brand;
    }

    @Override
    public void handleEvent(InputEventBase event) {
    }
   
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
