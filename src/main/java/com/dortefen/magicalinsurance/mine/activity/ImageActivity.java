/*
 * Shows a pager over the picture paths sent by the feedback screen, opened at the tapped index,
 * with a "current/total" title. A delete removes the current path from the local array, rebuilds
 * the adapter and posts a DeleteBean over RxBus so the feedback screen drops the same slot.
 * Deleting the last remaining path posts the event and closes the screen. Back, the done action
 * and a tap on any image all just finish.
 */
package com.dortefen.magicalinsurance.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.bean.DeleteBean;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ImageActivity extends BaseActivity{

    private ViewPager mViewPager;
    private LinearLayout mTitleImgBack;
    private TextView mTitleText;
    private TextView mTitleRightBut;
    private int mPosition;
    private String[] mImageurls ;
    private ImageView mImgDelete;
    private boolean isFirst=true;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The default of 1 is used only when no position extra is present.
        mPosition = intent.getIntExtra("position", 1);
        mImageurls = intent.getStringArrayExtra("imageurl");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_image;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        //修改状态栏背景色
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        //修改状态栏字体颜色
        BarUtils.setStatusTextColor(this, true);

        mTitleImgBack = findViewById(R.id.title_img_back);
        mTitleRightBut = findViewById(R.id.title_right_but);
        mViewPager = findViewById(R.id.view_pager);
        mImgDelete = findViewById(R.id.img_delete);
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setVisibility(View.VISIBLE);
        // Example: index 0 of three paths shows "1/3".
        mTitleText.setText((mPosition+1)+"/"+mImageurls.length);
        mTitleRightBut.setVisibility(View.VISIBLE);
        mTitleRightBut.setTextSize(14f);
        mTitleRightBut.setText("完成");
        mTitleRightBut.setTextColor(getResources().getColor(R.color.color_000000));
        ViewHelper.click(this,mTitleImgBack);
        ViewHelper.click(this,mTitleRightBut);
        ViewHelper.click(this,mImgDelete);

    }

    @Override
    public void doBusiness() {
        //设置切换page的间距
        final float density = this.getResources().getDisplayMetrics().density;
        // Converts 15dp to pixels; for example, density 3 gives a 45px gap between pages.
        mViewPager.setPageMargin((int) (15*density));
        //设置缓存的页面数量
        mViewPager.setOffscreenPageLimit(1);
        //设置适配器
        mViewPager.setAdapter(new MyAdapter(mImageurls));

        mViewPager.setCurrentItem(mPosition);
        //给viewPager添加page改变的监听事件
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first onPageScrolled call does not update mPosition, so the index from the
                // intent stays. Later calls take position, the leftmost visible page.
                if (!isFirst){
                    mPosition=position;
                }
                isFirst=false;
                // The title is rewritten on every scroll callback, not only when a new page
                // settles.
                mTitleText.setText((mPosition+1)+"/"+mImageurls.length);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    @Override
    public void onWidgetClick(View v) {
        if (v == null) {
            return;
        }

        // There is no return here, but the delete check below does not match these views.
        if (v == mTitleImgBack||v == mTitleRightBut) {
            finish();
        }

        if (v == mImgDelete) {
            if (mImageurls.length<1&&mImageurls.length==1) {
                return;
            }
            // Copies every path except the one at mPosition. Example: [a, b, c] with mPosition 1
            // gives [a, c].
            String[] newUrl = new String[mImageurls.length - 1];
            int j=0;
            for (int i = 0; i < mImageurls.length; i++) {
                if (mPosition!=i){
                    newUrl[j++] = mImageurls[i];
                }
            }
            mImageurls=newUrl;
            if (mImageurls.length == 0) {
                // A remaining count of 0 tells the receiver that nothing is left; mPosition still
                // holds the deleted index.
                DeleteBean deleteBean = new DeleteBean(mPosition, 0);
                RxBus.get().post(deleteBean);
                finish();
                return;
            }
            mViewPager.setAdapter(new MyAdapter(mImageurls));
            // The event carries the deleted index and the number of paths left, and is posted
            // after the pager has been rebuilt.
            DeleteBean deleteBean = new DeleteBean(mPosition, mImageurls.length);
            RxBus.get().post(deleteBean);
            // After any deletion the viewer returns to the first picture, not to a neighbour of
            // the deleted one.
            mPosition = 0;
            mViewPager.setCurrentItem(mPosition);
        }
    }

    public class MyAdapter extends PagerAdapter {

        /**
         * getCount reads data, while instantiateItem reads the activity's mImageurls. Every
         * setAdapter call passes the current mImageurls, so both refer to the same array.
         */
        private String[] data;

        public MyAdapter(String[] data) {
            this.data = data;

        }

        //返回多少个页面
        @Override
        public int getCount() {
            return data.length;
        }

        //用来对展示到底是view还是fragment判断的方法
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == o;
        }

        //创建page时候的方法
        //container : viewpager
        //position  当前创建page的位置
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // FIT_START scales the image to fit and aligns it to the top-left. The placeholder
            // shows while Glide loads the path.
            Glide.with(ImageActivity.this).load(mImageurls[position]).placeholder(R.drawable.image_error).into(imageView);
            container.addView(imageView);
            //给imageView添加点击事件

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    finish();
                }
            });
            return imageView;

        }

        //销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, which doubles as its key object.
            container.removeView((View) object);
        }
    }


}
