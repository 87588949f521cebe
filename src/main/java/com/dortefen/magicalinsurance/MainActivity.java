/*
 * Entry screen that, on its first resume, hands the phone, location, camera and storage permission
 * groups to PermissionAdapter along with a Runnable that binds a push alias from the Android ID
 * and then navigates to the "/home/index" route through ARouter. Every resume also re-reads the
 * is_login flag. initData adapts the screen, hides the status bar and registers a location
 * listener that stores latitude and longitude of non-null fixes under the "device" KV instance and
 * reports and logs failures.
 */
package com.dortefen.magicalinsurance;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.location.LocationUtil;
import com.dortefen.financia.cheetahcore.location.api.LocationListener;
import com.dortefen.financia.cheetahcore.location.bean.LocationBean;
import com.dortefen.financia.cheetahcore.loglib.CLog;
import com.dortefen.financia.cheetahcore.permission.PermissionHelper;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.base.api.ICloseSlide;
import com.dortefen.financia.cheetahextension.utils.BarUtils;
import com.dortefen.financia.cheetahextension.utils.DeviceUtils;
import com.dortefen.financia.cheetahextension.utils.ScreenAdapterUtil;
import com.dortefen.magicalinsurance.biz_common.permission.PermissionAdapter;
import com.dortefen.wbpush.Push;

public class MainActivity extends BaseActivity implements ICloseSlide {

    PermissionAdapter permissionAdapter;
    boolean isLogin;

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ScreenAdapterUtil.screenAdapt(this);
        BarUtils.setStatusBarVisibility(this, false);
        LocationUtil.setLocationListener(new MyLocationListener());
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read before the early return so the flag is refreshed on every resume, not just the
        // first.
        isLogin = KV.getInstance("login").getBoolean("is_login");
        // The adapter field doubles as a once-only guard: after the first resume creates it, later
        // resumes return here and never request permissions or navigate again.
        if (permissionAdapter != null) {
            return;
        }
        permissionAdapter = new PermissionAdapter();
        permissionAdapter.adapter(this, new Runnable() {
            @Override
            public void run() {
                // The alias is computed only when this Runnable runs, so it reflects the PHONE
                // grant state at that moment.
                String uuid = getUUID();
                Push.getInstance().bindAlias(uuid);
                ARouter.getInstance().build("/home/index").navigation();
            }
        }, null, "android.permission-group.PHONE",
                "android.permission-group.LOCATION",
                "android.permission-group.CAMERA",
                "android.permission-group.STORAGE");

    }

    /**
     * 获取唯一标识串
     */
    private String getUUID() {
        return DeviceUtils.getAndroidID(PermissionHelper.isGranted(this, "android.permission-group.PHONE"));
    }

    /**
     * 定位监听类
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocating() {

        }

        @Override
        public void onLocationSuccess(LocationBean result) {
            // A null result writes nothing, leaving any earlier coordinates in place.
            if (result != null) {
                KV.getInstance("device").put("latitude",result.getLatitude());
                KV.getInstance("device").put("longitude",result.getLongitude());
            }
        }

        @Override
        public void onLocationFailed(int errorCode) {
            JRReporter.reportCRT("cheetah","定位失败");
            CLog.e("定位失败");
        }
    }
}
