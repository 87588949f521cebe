/*
 * Shows a gallery of images whose URLs, starting index and caption come from the launching
 * Intent's "imageurl", "position" and "urlname" extras. A ViewPager builds each page on demand as
 * a PhotoView filled by Glide. Tapping an image or the title area closes the screen.
 */
package com.dortefen.financia.picenlarge;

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
import com.dortefen.wmda.autobury.WmdaAgent;

public class ImageViewActivity extends Activity {
    private ViewPager mPager;
    private String[] imageurls;
    private int initialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_lib);
        final Intent intent = getIntent();
        // Defaults to index 1, which is the second image, when the extra is absent.
        initialPosition = intent.getIntExtra("position", 1);
        imageurls = intent.getStringArrayExtra("imageurl");
        String urlName = intent.getStringExtra("urlname");
        mPager = (ViewPager) findViewById(R.id.picenlarge_image_pager_lib);
        LinearLayout title = (LinearLayout) findViewById(R.id.picenlarge_title_img_back_lib);
        TextView name = (TextView) findViewById(R.id.picenlarge_pic_name_lib);
        name.setText(urlName);
        float density = this.getResources().getDisplayMetrics().density;
        // Converts 15 dp to pixels and truncates the result; for example, density 2.75 gives
        // 41.25, which is stored as 41.
        int side = (int) (15 * density);//页间距
        mPager.setPageMargin(side);
        // Keeps one page on each side of the current one attached, so a neighbour is already
        // loaded when the user swipes.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageurls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(ImageViewActivity.this);
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder drawable is shown until the image at this index finishes
                // loading.
                Glide.with(ImageViewActivity.this).load(imageurls[position]).placeholder(R.drawable.picenlarge_image_error).into(imageView);
                container.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        finish();
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Called after setAdapter, because ViewPager ignores a current-item change while it has no
        // adapter.
        mPager.setCurrentItem(initialPosition);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
    }
}
