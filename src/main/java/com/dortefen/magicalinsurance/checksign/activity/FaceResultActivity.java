/*
 * Shows the outcome of a face check as either a success panel or a failure panel with the message
 * text. A result of 1 schedules a jump to the "/CheckSign/check_info" page three seconds later.
 * Any other result waits for the jump button, which opens "/CheckSign/check_face" again and closes
 * this screen. Both paths post "showLayout" on RxBus first. The screen also closes when a "FINISH"
 * event arrives, which InfoActivity posts as it opens. initView reads result and msg, so it relies
 * on the inject call in initData having filled them.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.checksign.R;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Route(path = "/CheckSign/face_result")
public class FaceResultActivity extends BaseActivity {


    private BackBarView mCheckFaceResultBack;

    private View mFaceResultSuccess;

    private View mFaceResultFail;

    private TextView mJumpBut;

    private TextView mFaceErrorMsg;


    /**
     * Only the value 1 counts as success; any other value, including the default 0 when the extra
     * is missing, shows the failure panel.
     */
    @Autowired
    public int result;

    /**
     * May be null when the extra is missing; it is shown as given in the error text view.
     */
    @Autowired
    public String msg;

    private LoadingDialog loadingDialog;

    /**
     * Created only on the success path, and kept so that onDestroy can cancel a jump that is still
     * pending.
     */
    private ScheduledExecutorService pool;

    private void assignViews() {
        mCheckFaceResultBack = (BackBarView) findViewById(R.id.check_face_result_back);
        mFaceResultSuccess = (View) findViewById(R.id.face_result_success);
        mFaceResultFail = (View) findViewById(R.id.face_result_fail);
        mJumpBut = (TextView) findViewById(R.id.jump_but);
        mFaceErrorMsg = (TextView) findViewById(R.id.face_error_msg);
        ViewHelper.click(this, mJumpBut);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RxBus.get().register(this);
        // Fills result and msg from the intent extras, and initView depends on these values.
        ARouter.getInstance().inject(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_face_result;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        assignViews();
        mCheckFaceResultBack.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                FaceResultActivity.this.finish();
            }
        });
        mFaceErrorMsg.setText(msg);
        // The delayed navigation is scheduled before the success panel is shown, so the
        // three-second countdown starts as the result appears.
        if (result == 1) {
            jumpPage();
            showResult(true);
        } else {
            showResult(false);
        }
    }

    private void showResult(boolean isSuccess) {
        mFaceResultFail.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mFaceResultSuccess.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {
        if (view.getId() == R.id.jump_but) {
            // Posts the same "showLayout" event as the delayed jump, then goes back to the face
            // check page and closes this screen.
            RxBus.get().post("showLayout", "b");
            ARouter.getInstance().build("/CheckSign/check_face").navigation();
            finish();
        }
    }

    /**
     * Runs on a one-thread scheduled pool. Calling shutdown right after schedule still lets the
     * delayed task run under the executor's default policy, and the thread ends afterwards. Only
     * shutdownNow in onDestroy drops the task if it has not yet fired.
     */
    private void jumpPage() {
        //创建一个线程池
        pool = new ScheduledThreadPoolExecutor(1);
        Runnable command = new Runnable() {
            public void run() {
                RxBus.get().post("showLayout", "b");
                ARouter.getInstance().build("/CheckSign/check_info").navigation();
            }
        };
        // 3秒后执行command中的操作
        pool.schedule(command, 3, TimeUnit.SECONDS);
        //关闭线程池
        pool.shutdown();

    }

    /**
     * Runs on the main thread for the "FINISH" tag. InfoActivity posts that tag in its initView,
     * so arriving at the info page closes this result screen.
     */
    @Subscribe(
            tags = {
                    @Tag("FINISH")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void Suicide(String param) {
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData so the bus holds no reference to a destroyed
        // activity.
        RxBus.get().unregister(this);
        if (pool != null) {
            // Cancels a navigation that is still waiting, so a screen closed within the three
            // seconds does not open the info page.
            pool.shutdownNow();
        }
    }

}
