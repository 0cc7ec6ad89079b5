/*
 * Lets the user set up a vault security question and answer, or check an existing pair before
 * recovering the PIN or replacing the question. onCreate reads two intent flags that choose the
 * mode. It fills a spinner whose position 0 is a disabled hint, then wires the Next button either
 * to store the answer, question text and position in preferences or to compare them with the
 * stored values. The spinner listener keeps selectedPositionQues current and the Next handler
 * reads it, so index 0 always means no question was chosen. A separate button captures the window
 * as a JPEG and offers it through a share chooser.
 */
package com.galnovex.galleryapp.VaultFunction.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.adshelper.ads.open.AppOpenManager;
import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Utils.Constants;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.LegacyCompatFileProvider;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SecurityQueActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Replaced in onCreate by getQuestionList. Its indexes match spinner positions, so a stored
     * position maps back into this list.
     */
    List<String> questionList = new ArrayList<>();
    private Spinner mSp_SecurityQue;
    private EditText mEdt_Answer;
    /**
     * Written only by onItemSelected. It starts at 0, the hint entry, so Next refuses until a real
     * question is picked.
     */
    private int selectedPositionQues = 0;
    private MaterialButton mBtn_Next, mBtn_TakeSnap;
    private TextView mTxt_subTitle;
    private ImageView mIv_Back;
    private SharePrferenceHelper sharePrferenceHelper;
    /**
     * When true, the Next button checks the input against stored values instead of saving it. It
     * is forced true when changeSecurityQues is set, and cleared after a successful check in that
     * mode so the next press saves.
     */
    private boolean passwordChange = false;
    private boolean changeSecurityQues = false;

    /**
     * Copies the decor view's drawing cache into a new bitmap before turning the cache off, so the
     * bitmap does not depend on the cache afterwards. It writes the bitmap at full JPEG quality
     * into internal storage, then shares it through a content URI. Each stage shows the same error
     * toast on failure, and the share stage runs only if the write succeeded.
     */
    private void TakeSnap() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        // The file name is fixed, so each new snapshot overwrites the previous one.
        File tmpFile = new File(getFilesDir()+"/img11.jpg");
        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.somthin_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Uri uri = LegacyCompatFileProvider.getUri(SecurityQueActivity.this, tmpFile);
            Intent shareInt = new Intent(Intent.ACTION_SEND);
            shareInt.setType("*/*");
            shareInt.putExtra(Intent.EXTRA_STREAM, uri);
            // Set just before the chooser starts, so the flag is already true when the other
            // activity opens.
            AppOpenManager.isFromApp = true;
            startActivity(Intent.createChooser(shareInt, "Share IMAGE"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.somthin_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the spinner entries from string resources. Index 0 is the hint and indexes 1 to 6 are
     * the questions, so a position saved by this screen lies between 1 and 6.
     */
    public static List<String> getQuestionList(Context context) {
        List<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.v_select_your_question));
        list.add(context.getResources().getString(R.string.v_q1));
        list.add(context.getResources().getString(R.string.v_q2));
        list.add(context.getResources().getString(R.string.v_q3));
        list.add(context.getResources().getString(R.string.v_q4));
        list.add(context.getResources().getString(R.string.v_q5));
        list.add(context.getResources().getString(R.string.v_q6));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(SecurityQueActivity.this);
        setContentView(R.layout.v_activity_security_que1);
        mSp_SecurityQue = findViewById(R.id.mSp_SecurityQue);
        mEdt_Answer = findViewById(R.id.mEdt_Answer);
        mBtn_Next = findViewById(R.id.mBtn_Next);
        mTxt_subTitle = findViewById(R.id.mTxt_subTitle);
        mIv_Back = findViewById(R.id.mIv_Back);
        mBtn_TakeSnap = findViewById(R.id.mBtn_TakeSnap);
        sharePrferenceHelper = new SharePrferenceHelper(SecurityQueActivity.this);
        // "changePassword" opens in check mode for PIN recovery, and "changeSecurityQues" opens in
        // check-then-replace mode. With neither extra, the screen does first-time setup.
        passwordChange = getIntent().getBooleanExtra("changePassword", false);
        changeSecurityQues = getIntent().getBooleanExtra("changeSecurityQues", false);
        questionList = SecurityQueActivity.getQuestionList(SecurityQueActivity.this);

        mSp_SecurityQue.setPrompt("hhgv cnjdxckjdshc");
        mSp_SecurityQue.setOnItemSelectedListener(SecurityQueActivity.this);

        // isEnabled stops the hint row from being picked in the drop-down. getDropDownView greys
        // only that row, while getView gives the closed spinner the normal colour for every
        // position, including the hint.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questionList) {
            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color
                    tv.setTextColor(getResources().getColor(R.color.Outline));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.On_Background));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setTextAppearance(int) exists only from API 23, so older devices keep the
                    // layout's default style.
                    tv.setTextAppearance(R.style.TextAppearance_MyApp_BodyMedium);
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.On_Background));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tv.setTextAppearance(R.style.TextAppearance_MyApp_BodyMedium);
                }
                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSp_SecurityQue.setAdapter(spinnerAdapter);
        // In either check mode the stored position is preselected, and onItemSelected then reports
        // it into selectedPositionQues, so the user only has to type the answer.
        if (passwordChange || changeSecurityQues) {
            if (changeSecurityQues) {
                // Routes the old-question check through the check branch of the Next handler.
                passwordChange = true;
                mTxt_subTitle.setText(getResources().getString(R.string.v_enter_old_security));
            }
            int savedPosition = sharePrferenceHelper.getIntPreference("securityquestionposition");
            mSp_SecurityQue.setSelection(savedPosition);
        }
        mBtn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a real question, then a non-empty answer, then the mode.
                // For example, position 0 with text typed still shows the select-question-first
                // message.
                if (selectedPositionQues != 0) {
                    String answer = mEdt_Answer.getText().toString();
                    if (answer.length() != 0) {
                        // Setup path: stores the answer, position and question text, then opens
                        // LockActivity and finishes, so going back does not return here.
                        if (!passwordChange) {
                            sharePrferenceHelper.setStringPreference("securityQuestionAnswer", answer);
                            sharePrferenceHelper.setIntPreference("securityquestionposition", selectedPositionQues);
                            sharePrferenceHelper.setStringPreference("securityquestion", questionList.get(selectedPositionQues));

                            startActivity(new Intent(SecurityQueActivity.this, LockActivity.class));
                            finish();
                        } else {
                            String savedAnswer = sharePrferenceHelper.getStringPreference("securityQuestionAnswer");
                            int queSelectPossition = sharePrferenceHelper.getIntPreference("securityquestionposition");
                            // The question position must match before the answer is compared. The
                            // comparison uses exact, case-sensitive equals, so "Abc" against a
                            // stored "abc" fails.
                            if (selectedPositionQues == queSelectPossition) {
                                if (answer.equals(savedAnswer)) {
                                    if (changeSecurityQues) {
                                        // Clears all three keys and drops to setup mode on the
                                        // same screen. The spinner keeps its current selection, so
                                        // pressing Next without changing it stores the same
                                        // question with the new answer.
                                        sharePrferenceHelper.removeData("securityQuestionAnswer");
                                        sharePrferenceHelper.removeData("securityquestion");
                                        sharePrferenceHelper.removeData("securityquestionposition");
                                        passwordChange = false;
                                        mEdt_Answer.setText("");
                                        mTxt_subTitle.setText(getResources().getString(R.string.v_set_security));
                                    } else {
                                        // Recovery path: appends the stored PINLOCK preference
                                        // value to the message and closes the screen.
                                        Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.v_your_password) + sharePrferenceHelper.getStringPreference(Constants.PINLOCK), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.v_your_answer_is_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.v_select_right_question), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.v_please_add_answer_first), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SecurityQueActivity.this, getResources().getString(R.string.v_select_question_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mIv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtn_TakeSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeSnap();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Global.printLog("SelectedItem", "..." + position);
        // Also called for the initial hint selection at position 0, which keeps Next rejecting
        // until a real question is chosen.
        selectedPositionQues = position;

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
