/*
 * Lets the user pick one of five route-planning preferences and saves it under
 * "application_settting"/"route_plan". The stored value is a route mode code (1, 4, 2, 8 or 32),
 * not a row position. getRoutePlanItemId turns a code into a row index 0–4 for switchItem, and
 * onClick turns a tapped row back into a code in mRouteMode. onCreate builds the title bar and
 * rows, and onResume reloads the stored code and re-marks its row. Only the title-bar save button
 * writes mRouteMode back; the back button finishes without saving.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;

public class RoutePlanActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Row labels in on-screen order, where index i is the i-th row; onClick and both mapping
     * methods use fixed indices into this array, so reordering it would mislabel rows against
     * their codes.
     */
    public static final String[] routePlanArray = {
        "推荐",
        "最短距离",
        "最短时间",
        "最少收费",
        "躲避拥堵",
    };
    
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    
    /**
     * Index (0–4) of the checked row; it is updated on resume and on click, but the save path
     * reads only mRouteMode.
     */
    private int currentItem = 0;
    /**
     * Route mode code persisted by the save button; initUI, onResume and onClick keep it in step
     * with the checked row.
     */
    private int mRouteMode = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // the preference holds a route mode, not an item index
        mRouteMode = PreferUtil.getInt("application_settting", "route_plan");
        // A code outside the five known ones gives -1, which switchItem ignores, so the check
        // marks stay as they were.
        currentItem = getRoutePlanItemId(mRouteMode);
        switchItem(currentItem);
    }
    
    @Override
    public void handleEvent(InputEventBase event) {}
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_route_plan;
    }

    @Override
    public void addSwitchActivity(Activity activity) {}
    
    /**
     * Reverse of the mapping in onClick: code 1 → row 0, 4 → 1, 2 → 2, 8 → 3, 32 → 4, and any
     * other code returns -1.
     */
    private int getRoutePlanItemId(int routePlanMode) {
        int mode = -1;
        if (routePlanMode == 32)  mode = 4;
        else if (routePlanMode == 4)   mode = 1;
        else if (routePlanMode == 2)  mode = 2;
        else if (routePlanMode == 8)    mode = 3;
        else if (routePlanMode == 1)    mode = 0;
        return mode;
    }
    
    /**
     * Uses the same code-to-row mapping as getRoutePlanItemId but returns the row's label, e.g.
     * code 8 → routePlanArray[3]; an unknown code returns an empty string.
     */
    public static String getRoutePlanMode(int routePlanMode) {
        String mode = "";
        if (routePlanMode == 32)  mode = RoutePlanActivity.routePlanArray[4];
        else if (routePlanMode == 4)   mode = RoutePlanActivity.routePlanArray[1];
        else if (routePlanMode == 2)  mode = RoutePlanActivity.routePlanArray[2];
        else if (routePlanMode == 8)    mode = RoutePlanActivity.routePlanArray[3];
        else if (routePlanMode == 1)    mode = RoutePlanActivity.routePlanArray[0];
        return mode;
    }
    
    private void initTitleBar(){
        setTitle(R.string.setting_app_route_plan);
        setTitleLeftListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RoutePlanActivity.this.finish();
            }
        });
        
        // This listener is the only place that writes the preference, so leaving by the back
        // button discards any tap.
        setTitleRightText("保存");
        setTitleRightListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PreferUtil.saveInt("application_settting", "route_plan", mRouteMode);
                RoutePlanActivity.this.finish();
            }
        });
    }
    
    /**
     * The five image fields must be assigned before the final switchItem call, because switchItem
     * dereferences all of them.
     */
    private void initUI(){
        rl1 = (RelativeLayout) findViewById(R.id.route_plan_1_rl);
        rl1.setOnClickListener(this);
        
        rl2 = (RelativeLayout) findViewById(R.id.route_plan_2_rl);
        rl2.setOnClickListener(this);
        
        rl3 = (RelativeLayout) findViewById(R.id.route_plan_3_rl);
        rl3.setOnClickListener(this);
        
        rl4 = (RelativeLayout) findViewById(R.id.route_plan_4_rl);
        rl4.setOnClickListener(this);
        
        rl5 = (RelativeLayout) findViewById(R.id.route_plan_5_rl);
        rl5.setOnClickListener(this);
        
        tv1 = (TextView) findViewById(R.id.route_mode1);
        tv2 = (TextView) findViewById(R.id.route_mode2);
        tv3 = (TextView) findViewById(R.id.route_mode3);
        tv4 = (TextView) findViewById(R.id.route_mode4);
        tv5 = (TextView) findViewById(R.id.route_mode5);
        
        tv1.setText(routePlanArray[0]);
        tv2.setText(routePlanArray[1]);
        tv3.setText(routePlanArray[2]);
        tv4.setText(routePlanArray[3]);
        tv5.setText(routePlanArray[4]);
        
        image1 = (ImageView) findViewById(R.id.route_plan_iv_1);
        image2 = (ImageView) findViewById(R.id.route_plan_iv_2);
        image3 = (ImageView) findViewById(R.id.route_plan_iv_3);
        image4 = (ImageView) findViewById(R.id.route_plan_iv_4);
        image5 = (ImageView) findViewById(R.id.route_plan_iv_5);
        int routeMode = PreferUtil.getInt("application_settting", "route_plan");
        // keep the stored mode when saving without a new selection
        mRouteMode = routeMode;
        int article = getRoutePlanItemId(routeMode);
        switchItem(article);
    }
    
    /**
     * Shows one check image and hides the other four for item 0–4; any other value, such as -1
     * from an unknown code, matches no branch and changes nothing.
     */
    private void switchItem(int item) {
        if (item == 0) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image4.setVisibility(View.GONE);
            image5.setVisibility(View.GONE);
        } else if(item == 1) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.GONE);
            image4.setVisibility(View.GONE);
            image5.setVisibility(View.GONE);
        } else if (item == 2) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.VISIBLE);
            image4.setVisibility(View.GONE);
            image5.setVisibility(View.GONE);
        } else if (item == 3) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image4.setVisibility(View.VISIBLE);
            image5.setVisibility(View.GONE);
        } else if (item == 4) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image4.setVisibility(View.GONE);
            image5.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Each row sets the visible check and the code saved later: row 1 → 1, row 2 → 4, row 3 → 2,
     * row 4 → 8, row 5 → 32. Views are compared by identity, so only the five registered rows are
     * handled.
     */
    @Override
    public void onClick(View v) {
        if (v == rl1) {
            currentItem = 0;
            switchItem(0);
            mRouteMode = 1;
        } else if (v == rl2) {
            currentItem = 1;
            switchItem(1);
            mRouteMode = 4;
        } else if (v == rl3) {
            currentItem = 2;
            switchItem(2);
            mRouteMode = 2;
        } else if (v == rl4) {
            currentItem = 3;
            switchItem(3);
            mRouteMode = 8;
        } else if (v == rl5) {
            currentItem = 4;
            switchItem(4);
            mRouteMode = 32;
        }
    }

}
