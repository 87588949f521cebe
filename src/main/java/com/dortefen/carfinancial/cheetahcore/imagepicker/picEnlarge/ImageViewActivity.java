/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent. The
 * "imageurl" string array feeds an inline PagerAdapter, "position" picks the first page shown, and
 * "urlname" fills the title text. Each page is a new zoom-enabled PhotoView that Glide loads from
 * its URL. Tapping any image or the title back area finishes the activity.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.picEnlarge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortefen.carfinancial.cheetahcore.imagepicker.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ImageViewActivity extends Activity {
    private String[] imageurls;
    private ViewPager mPager;
    private int initialPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_image_view);
        Intent intent = getIntent();
        // If the extra is absent, the start index defaults to 1, not 0.
        initialPosition = intent.getIntExtra("position", 1);
        // The array must be present, because getCount reads its length as the page count.
        imageurls = intent.getStringArrayExtra("imageurl");
        String urlname = intent.getStringExtra("urlname");
        mPager = (ViewPager) findViewById(R.id.pager);
        LinearLayout titleback = (LinearLayout)findViewById(R.id.title_img_back);
        TextView picname = (TextView)findViewById(R.id.pic_name);
        picname.setText(urlname);
        // The gap between pages is 15dp converted to pixels, so a screen density of 2.0 gives a
        // 30px margin.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        // Keeps one page on each side of the current one; pages farther away are dropped through
        // destroyItem.
        mPager.setOffscreenPageLimit(1);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageurls.length;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(ImageViewActivity.this);
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image_error drawable is shown as a placeholder until the URL finishes
                // loading.
                Glide.with(ImageViewActivity.this)
                        .load(imageurls[position])
                        .placeholder(R.drawable.image_error)
                        .into(imageView);
                // The view is both added to the container and returned as the page key, so
                // isViewFromObject can match by identity and destroyItem can remove that same
                // view.
                container.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            finish();

                        }
                    });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,Object object) {
                container.removeView((View) object);
            }


            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view ==o;
            }
        };

// 设置适配器
        mPager.setAdapter(pagerAdapter);
// 设置默认显示的图片
        mPager.setCurrentItem(initialPosition);
        // The title back area closes the viewer, the same way a tap on an image does.
        titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                finish();
            }
        });
    }
}
