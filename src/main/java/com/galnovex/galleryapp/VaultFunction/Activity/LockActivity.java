/*
 * Runs the numeric PIN screen that guards the vault, and handles three flows through one
 * PasswordView listener: unlocking with the stored PIN, setting a first PIN by entering it twice,
 * and changing the PIN after checking the old one. The stored PIN is read again from
 * SharePrferenceHelper on every completed input, so removing it during a change moves the next
 * input into the set-new-PIN flow. A correct unlock goes through MainMiddleHelper, whose callback
 * opens VaultHomeActivity, while a first PIN opens it directly. The forgot-PIN link opens a
 * security-answer dialog only when both a PIN and a saved answer exist.
 */
package com.galnovex.galleryapp.VaultFunction.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.adshelper.AdConstants;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.keijumt.passwordview.ActionListener;
import com.keijumt.passwordview.PasswordView;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Utils.Constants;
import com.galnovex.galleryapp.VaultFunction.Utils.DialogHelper;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;

public class LockActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView mTxt_Title;
    private TextView text_1, text_2, text_3, text_4, text_5, text_6, text_7, text_8, text_9, text_0;
    private ImageView mIv_Erase;
    private PasswordView passwordView;
    /**
     * Read with a default of true, so when the flag has never been stored the title setup in
     * onCreate is skipped and the layout's own title stays.
     */
    private boolean isInstall;
    private SharePrferenceHelper sharePrferenceHelper;
    private String passwordLock;
    /**
     * Counts steps in the set-new-PIN flow: 0 waits for the first entry, 1 waits for the
     * confirmation.
     */
    private int passEnter = 0;
    private String storeNewPassword;
    private TextView mTxt_ForgotPassword;
    private Vibrator vibrate;
    private boolean passwordChange = false;

    @Override
    public void onClick(View v) {
        // Each digit key appends its own visible text, so the labels in the layout are also the
        // PIN characters.
        if (v.getId() == R.id.mIv_Erase) {
            passwordView.removeInputText();
        } else {
            passwordView.appendInputText(((TextView) v).getText().toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global.hideNavigationBar(this);
        setContentView(R.layout.v_activity_lock);
        sharePrferenceHelper = new SharePrferenceHelper(this);

        isInstall = sharePrferenceHelper.getBoolean(Constants.Install_First, true);
        passwordLock = sharePrferenceHelper.getStringPreference(Constants.PINLOCK);

        passwordChange = getIntent().getBooleanExtra("changePassword", false);


        mTxt_Title = findViewById(R.id.mTxt_Title);
        text_1 = findViewById(R.id.text_1);
        text_2 = findViewById(R.id.text_2);
        text_3 = findViewById(R.id.text_3);
        text_4 = findViewById(R.id.text_4);
        text_5 = findViewById(R.id.text_5);
        text_6 = findViewById(R.id.text_6);
        text_7 = findViewById(R.id.text_7);
        text_8 = findViewById(R.id.text_8);
        text_9 = findViewById(R.id.text_9);
        text_0 = findViewById(R.id.text_0);
        mIv_Erase = findViewById(R.id.mIv_Erase);
        passwordView = findViewById(R.id.passwordView);
        mTxt_ForgotPassword = findViewById(R.id.mTxt_ForgotPassword);


        text_0.setOnClickListener(this);
        text_1.setOnClickListener(this);
        text_2.setOnClickListener(this);
        text_3.setOnClickListener(this);
        text_4.setOnClickListener(this);
        text_5.setOnClickListener(this);
        text_6.setOnClickListener(this);
        text_7.setOnClickListener(this);
        text_8.setOnClickListener(this);
        text_9.setOnClickListener(this);
        mIv_Erase.setOnClickListener(this);

        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        if (!isInstall) {
            // The forgot link is hidden whenever there is no current PIN to recover, whether the
            // user is changing the PIN or none is stored yet.
            if (passwordChange) {
                mTxt_ForgotPassword.setVisibility(View.GONE);
                mTxt_Title.setText(getResources().getString(R.string.v_enter_your_old_pin));
            } else {
                if (passwordLock == null) {
                    Global.printLog("passwordLock", "onCreate: sc");
                    mTxt_ForgotPassword.setVisibility(View.GONE);
                    mTxt_Title.setText(getResources().getString(R.string.v_enter_your_new_pin));
                } else {
                    mTxt_ForgotPassword.setVisibility(View.VISIBLE);
                    mTxt_Title.setText(getResources().getString(R.string.v_enter_your_pin));
                }
            }
        }

        passwordView.setListener(new ActionListener() {
            @Override
            public void onCompleteInput(@NonNull String input) {

                // Read again here because changePassword removes the stored PIN, and the null
                // check below must see that.
                passwordLock = sharePrferenceHelper.getStringPreference(Constants.PINLOCK);

                if (passwordChange) {
                    changePassword(input);
                } else {

                    if (passwordLock == null) {
                        enterPasswordFirst(input);

                    } else {
                        if (passwordLock.equals(input)) {
                            passwordView.correctAnimation();
                            loadIntertitialAds();

                        } else {
                            vibrate.vibrate(400);
                            passwordView.incorrectAnimation();
                            Toast.makeText(LockActivity.this, getResources().getString(R.string.v_incorrect_password), Toast.LENGTH_SHORT).show();

                        }
                    }

                }

            }

            @Override
            public void onEndJudgeAnimation() {
                // Clears the entered digits once the correct or incorrect animation ends, ready
                // for the next attempt.
                passwordView.reset();

            }
        });


        mTxt_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (com.galnovex.galleryapp.Global.isFastClick()) {
                    return;
                }


                // Recovery needs both a stored PIN and a saved security answer, and each missing
                // piece gets its own toast.
                if (sharePrferenceHelper.getStringPreference(Constants.PINLOCK) != null) {
                    if (sharePrferenceHelper.getStringPreference("securityQuestionAnswer") != null) {
                        DialogHelper.SecurityAnswerChange securityAnswerChange = new DialogHelper.SecurityAnswerChange();
                        securityAnswerChange.show(getSupportFragmentManager(), securityAnswerChange.getTag());
                    } else {

                        Toast.makeText(LockActivity.this, getResources().getString(R.string.v_you_are_not_fill_security_answer), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LockActivity.this, getResources().getString(R.string.v_please_set_password), Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    private void enterPasswordFirst(@NonNull String input) {

        // The first entry is kept in storeNewPassword and the view is reset for the confirmation;
        // a mismatch on the second entry resets the counter to 0, so both entries must be typed
        // again.
        if (passEnter == 0) {
            mTxt_Title.setText(getResources().getString(R.string.v_enter_your_confirm_pin));
            storeNewPassword = input;
            passEnter += 1;
            passwordView.reset();

        } else if (passEnter == 1) {
            Global.printLog("TAG", "enterPasswordFirst: stored pin present " + (passwordLock != null));
            Global.printLog("TAG", "enterPasswordFirst: input length " + input.length());

            if (input.equals(storeNewPassword)) {
                // A matching confirmation clears the first-install flag and stores the PIN, so
                // later launches ask for it.
                sharePrferenceHelper.setBoolean(Constants.Install_First, false);
                sharePrferenceHelper.setStringPreference(Constants.PINLOCK, input);
                goToNext();

            } else {
                vibrate.vibrate(400);
                passwordView.incorrectAnimation();
                passEnter = 0;
                mTxt_Title.setText(getResources().getString(R.string.v_enter_your_new_pin));
                Toast.makeText(LockActivity.this, getResources().getString(R.string.v_incorrect_confirm_password), Toast.LENGTH_SHORT).show();
            }
        }


    }

    private void loadIntertitialAds() {
        // Navigation after a correct PIN happens only through this helper's onGoToNext callback,
        // not directly.
        new MainMiddleHelper(LockActivity.this, new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {

                goToNext();

            }
        }, true);
    }

    private void goToNext() {

        // When the hidden folder has no entries, Global is asked for the default hidden folder
        // before the vault home opens.
        if (Global.getHiddenFolder(this).listFiles().length == 0) {
            Global.getDefaultHiddenFolder(this);
        }

        startActivity(new Intent(LockActivity.this, VaultHomeActivity.class));
        // Finishing removes the lock screen, so Back from the vault home does not return to it.
        finish();
    }


    private void changePassword(@NonNull String input) {
        // A correct old PIN removes the stored PIN and clears passwordChange, so the next
        // completed input finds no PIN and enters the two-step new-PIN flow in enterPasswordFirst.
        if (passwordLock.equals(input)) {
            passwordView.correctAnimation();
            sharePrferenceHelper.removeData(Constants.PINLOCK);
            mTxt_Title.setText(getResources().getString(R.string.v_enter_your_new_pin));
            passwordChange = false;
        } else {
            vibrate.vibrate(400);
            passwordView.incorrectAnimation();
            Toast.makeText(LockActivity.this, getResources().getString(R.string.v_incorrect_password), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the isFromLinkAdClick flag was set before the app came back to the front, the flag
        // is cleared, AppOpenManager.isFromApp is set, and the vault opens without asking for the
        // PIN again.
        if (AdConstants.isFromLinkAdClick) {
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            goToNext();
        }
    }

}
