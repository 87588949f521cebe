/*
 * Supplies the guide pager with one inflated image view per resource ID. It attaches the shared
 * click listener to the last page only. Each page is added to the container when it is created and
 * removed when it is destroyed, and the view itself is the page's key object.
 */
package com.dortefen.magicalinsurance.index;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.financia.cheetahcore.picturelib.Clide;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<Integer> mDataList;
    private View.OnClickListener go;

    public GuidePagerAdapter(List<Integer> mDataList, View.OnClickListener go) {
        this.mDataList = mDataList;
        this.go = go;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, not an exception.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and added to the container later, in its own step.
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_guide_item, null);
        ImageView iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
        Clide.display(container.getContext(), iv_img, mDataList.get(position), null);
        // With three images, only position 2 gets the listener, so tapping the final image does
        // the same as the go button.
        if (position == mDataList.size() - 1) {
            iv_img.setOnClickListener(go);
        }
        container.addView(inflate);

        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

}
