/*
 * A cancellable bottom sheet that offers an exit action above a large native ad. onCreateView
 * inflates the exit layout and wires the exit text to dismiss the sheet, finish every activity in
 * the task affinity and end the process. It then asks BigNativeHelper to fill the ad container,
 * passing the shimmer view and an exit-specific ad layout. Any exception during this setup is
 * printed, and the view is still returned. The remaining lifecycle overrides only call the
 * superclass.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.adshelper.ads.bignative.BigNativeHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galnovex.galleryapp.R;

public class ExitBottomSheet extends BottomSheetDialogFragment {

    TextView exitText;
    FrameLayout nativeAdContainer;
    ShimmerFrameLayout nativeAdShimmer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.bottomsheet_exit, viewGroup, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            exitText = view.findViewById(R.id.mTxt_Exit);
            nativeAdContainer = view.findViewById(R.id.mFlNative);
            nativeAdShimmer = view.findViewById(R.id.mFl_NativeShimmer);
            exitText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ExitBottomSheet.this.dismiss();
                    Log.e("ExitDialog", "onClick: ");
                    ExitBottomSheet.this.getActivity().finishAffinity();
                    // Ends the process at once instead of waiting for the finished activities to
                    // be torn down.
                    System.exit(0);
                }
            });
            // The ad request runs last, so a failure inside it still leaves the exit action wired.
            BigNativeHelper.showBgNativeAd(getActivity(), nativeAdContainer, nativeAdShimmer, R.layout.ad_unified_bg_native_exit);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This runs outside the try, so the transparent background is applied even when setup
        // failed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
