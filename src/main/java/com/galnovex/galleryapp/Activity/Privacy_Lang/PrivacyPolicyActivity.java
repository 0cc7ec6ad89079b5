/*
 * Shows the privacy screen. Its start button opens LanguageNewActivity and closes this screen, and
 * mPrivacyclick opens CC.POLICY_LINK through an ACTION_VIEW intent.
 */
package com.galnovex.galleryapp.Activity.Privacy_Lang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.adshelper.ads.open.AppOpenManager;
import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;

public class PrivacyPolicyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.activity_privacy1);
        MaterialButton mBtnStart = (MaterialButton) findViewById(R.id.mBtnStart);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findNextActivity();
            }
        });

    }

    public void mPrivacyclick(View v) {
        // Acts only for the view with id mTxtPrivacy and ignores any other view passed in.
        if (v.getId() == R.id.mTxtPrivacy) {
            // AppOpenManager.isFromApp is set to true before the external viewer opens.
            AppOpenManager.isFromApp = true;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(CC.POLICY_LINK));
            startActivity(i);
        }
    }

    public void findNextActivity() {
        // The caller is a click handler that already runs on the UI thread, so runOnUiThread runs
        // the block at once. Finishing afterwards takes this screen off the back stack, so
        // pressing back on the language screen does not return here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PrivacyPolicyActivity.this, LanguageNewActivity.class);
                startActivity(intent);
                PrivacyPolicyActivity.this.finish();
            }
        });
    }

}
