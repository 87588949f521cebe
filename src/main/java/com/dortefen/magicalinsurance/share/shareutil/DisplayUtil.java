/*
 * Shows ShareDialog and turns a tapped item code into a ShareInfoBean that
 * ShareHelper.clickToshare sends. showSharePopu routes each code to setData, which fills the bean.
 * Depending on the image flag and the code, setData either fetches the thumbnail on a background
 * pool or uses it as given, then shares on the UI thread and dismisses the dialog. The dialog and
 * ShareHelper are kept in fields shared by these steps, so onActivityResult forwards only after
 * setData has run.
 */
package com.dortefen.magicalinsurance.share.shareutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortefen.magicalinsurance.share.ShareHelper;
import com.dortefen.magicalinsurance.share.bean.ShareInfoBean;
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener;
import com.dortefen.magicalinsurance.share.dialog.ShareDialog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DisplayUtil {

    /**
     * Set by setData from ShareHelper.getInstance; it stays null until the first item is tapped,
     * which onActivityResult checks.
     */
    ShareHelper shareHelper;
    /**
     * Replaced by every showSharePopu or getDialog(Activity) call; setData dismisses whatever
     * dialog is stored here, so it must be non-null by the time a share starts.
     */
    public ShareDialog dialog;

    /**
     * 弹出分享框
     */
    public void showSharePopu(final Activity activity, final String title, final String url, final String shareDesc, final String thumbnail, final int shared_icon, final boolean isImg) {
        dialog = new ShareDialog(activity);
        // Every argument except pos is fixed when the popup opens; pos is the item code from the
        // dialog.
        dialog.setOnDialogViewClickListener(new DialogViewClickListener() {
            @Override
            public void onClick(int pos) {
                setData(activity, url, shareDesc, thumbnail, title, shared_icon, pos, isImg);
            }
        });
        dialog.show();
    }

    /**
     * 获得分享的dialog对象
     */
    public ShareDialog getDialog(final Activity activity) {
        // Returns a dialog with no listener attached, so the caller must wire clicks itself.
        dialog = new ShareDialog(activity);
        return dialog;
    }

    /**
     * 根据点击的不同按钮，初始化分享数据
     */
    public void setData(final Activity activity, final String url, final String desc, final String thumbnail, final String title, final int shared_icon, int pos, final boolean isImg) {
        // A new bean is built for each tap; the background tasks capture it and fill it before
        // clickToshare reads it on the UI thread.
        shareHelper = ShareHelper.getInstance(activity);
        final int type = pos;
        final ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.setIsImg(isImg);
        shareInfoBean.setAapName(getAppName(activity));
        shareInfoBean.setImgIcon(shared_icon);
        shareInfoBean.setTitle(title);
        // For image shares, a thumbnail starting with http is fetched twice: once saved to a local
        // file whose path becomes imgUrl, and once scaled into a bitmap. Any other thumbnail is
        // passed on unchanged as imgUrl. thumbnail must be non-null here, because startsWith runs
        // before the emptiness test inside the task.
        if (isImg) {
            if (thumbnail.startsWith("http")) {
                // Each background path builds its own pool of three threads;
                // allowCoreThreadTimeOut lets those threads end after one idle second.
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(thumbnail)) {
                            String imgUrl = ImgUtil.netPicToBmpForImg(thumbnail);
                            shareInfoBean.setImgUrl(imgUrl);
                            Bitmap bitmap = ImgUtil.netPicToBmpForIcon(thumbnail);
                            shareInfoBean.setBitmap(bitmap);
                        } else {
                            shareInfoBean.setImgUrl(null);
                            shareInfoBean.setBitmap(null);
                        }
                        // Sharing and dismissing move back to the UI thread because both touch the
                        // dialog and other views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareHelper.clickToshare(activity, shareInfoBean, type);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                // A non-http thumbnail is shared at once on the calling thread, with no bitmap
                // set.
                shareInfoBean.setImgUrl(thumbnail);
                shareHelper.clickToshare(activity, shareInfoBean, type);
                dialog.dismiss();
            }
        } else {
            shareInfoBean.setUrl(url);
            shareInfoBean.setDesc(desc);
            // For link shares, codes 513, 517 and 514 get only a bitmap decoded from the
            // thumbnail, and the other codes (515 and 516 from the dialog) get only a saved file
            // path. An empty or null thumbnail sets that field to null and the share still goes
            // ahead.
            if (type == 513 || type == 517 || type == 514) {
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(thumbnail)) {
                            Bitmap bitmap = ImgUtil.netPicToBmpForIcon(thumbnail);
                            shareInfoBean.setBitmap(bitmap);
                        } else {
                            shareInfoBean.setBitmap(null);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareHelper.clickToshare(activity, shareInfoBean, type);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(thumbnail)) {
                            String imgUrl = ImgUtil.netPicToBmpForImg(thumbnail);
                            shareInfoBean.setImgUrl(imgUrl);
                        } else {
                            shareInfoBean.setImgUrl(null);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareHelper.clickToshare(activity, shareInfoBean, type);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 获取应用程序名称
     */
    private String getAppName(Context context) {
        // Reads the label resource from this package's own PackageInfo; a label given as a plain
        // string leaves labelRes at 0, getString then throws, and the method prints the error and
        // returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ShareDialog getDialog() {
        return dialog;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any item was tapped are dropped.
        if (shareHelper == null) {
            return;
        }
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
