package com.jd.wxsq.jzcollocation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.wxsq.jztool.ImageLoader;

/**
 * One page of the photo browsers (clothes detail, my matches, goods matches): the picture at the
 * given uri, fitted into the page. With finishOnClick a tap on the picture closes the browser.
 */
public class ImageDetailFragment extends Fragment {
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_FINISH_ON_CLICK = "finishOnClick";

    public static ImageDetailFragment newInstance(String imageUrl, boolean finishOnClick) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putBoolean(ARG_FINISH_ON_CLICK, finishOnClick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bundle args = getArguments();
        ImageLoader.getInstance().displayImage(args.getString(ARG_IMAGE_URL), imageView);
        if (args.getBoolean(ARG_FINISH_ON_CLICK)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        return imageView;
    }
}
