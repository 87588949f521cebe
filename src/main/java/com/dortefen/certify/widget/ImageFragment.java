/*
 * A full-screen image preview stacked over the calling fragment. showImage stores the path in the
 * arguments, makes the caller the target with request code 789, and adds this fragment to the back
 * stack. onViewCreated shows either a drawable resource or a decoded image file from that path.
 * Tapping the image or pressing back pops the preview. The delete button pops it too, then reports
 * RESULT_OK to the target through onActivityResult.
 */
package com.dortefen.certify.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dortefen.certify.R;
import com.dortefen.certify.fragment.BaseFragment2;
import com.dortefen.certify.data.BitmapLoader;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ImageFragment extends BaseFragment2 {
    private ImageView imageView;
    private Button deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.certify_fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.img_thumb);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The preview is popped first, then the target is notified with the request code
                // from showImage and null data.
                popBackStack();
                Fragment fragment = getTargetFragment();
                fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        });

        String filePath = getArguments().getString("path");
        if (filePath.startsWith("drawable:///")) {
            int drawable = Integer.parseInt(filePath.replace("drawable:///", ""));
            imageView.setImageResource(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            deleteButton.setVisibility(View.GONE);
        } else {
            // Any other path is treated as a file path and decoded to the view's current width and
            // height.
            Bitmap bitmap = BitmapLoader.decodeBitmap(filePath, imageView.getWidth(), imageView.getHeight());
            imageView.setImageBitmap(bitmap);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popBackStack();
            }
        });
    }

    public void popBackStack() {
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public boolean onBackPressed() {
        popBackStack();
        // Returning true tells the host that the back press was consumed here.
        return true;
    }

    /**
     * Must run on a fresh instance whose caller is attached, since the caller's FragmentManager
     * performs the transaction.
     */
    public void showImage(Fragment caller, String filePath, View thumb) {
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        setArguments(bundle);
        setTargetFragment(caller, 789);
        FragmentTransaction fragmentTransaction = caller.getFragmentManager().beginTransaction();
        final int id = R.id.activity_certify;
        // Uses add rather than replace, so the caller stays underneath; the back-stack entry makes
        // a pop restore it.
        fragmentTransaction.add(id, ImageFragment.this, "image");
        fragmentTransaction.show(this);
        fragmentTransaction.addToBackStack("image");
        fragmentTransaction.commit();
    }
}
