/*
 * Lets the user pick the app language from a list and applies the choice. onCreate loads the list
 * from Global.getLanguagesList, finds the row whose code matches the stored AppLANG preference,
 * requests a native ad into adContainer, and gives the list to the inner LanguageAdapter. The
 * activity and the adapter share selectedPosition and selectedLanguage. Binding highlights the row
 * at selectedPosition and records its language, and a tap on a row rewrites both fields and
 * rebinds every row. The done button passes selectedLanguage to updateLanguage, which stores and
 * applies a changed code and opens MainActivity, while the back button only closes the screen.
 */
package com.galnovex.galleryapp.Activity.Privacy_Lang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.ads.bignative.BigNativeHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.galnovex.galleryapp.AppUpdate.Prefmanager;
import com.galnovex.galleryapp.Extera.MyLinearLayoutManager;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.Model.AppLanguages;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import java.util.ArrayList;

public class LanguageNewActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton, doneButton;
    RecyclerView languageList;
    LinearLayout recyclerContainer;
    ArrayList<AppLanguages> languages;
    Prefmanager prefManager;
    /**
     * Set either when the row at selectedPosition is bound or when a row is tapped; while it is
     * still null the done button does nothing.
     */
    AppLanguages selectedLanguage = null;
    /**
     * Index of the highlighted row; it stays 0, the first row, when no stored code matches.
     */
    int selectedPosition = 0;
    /**
     * Code read from the AppLANG preference; updateLanguage compares the chosen code against it,
     * ignoring case.
     */
    String selectedCode;
    FrameLayout adContainer;
    ShimmerFrameLayout adShimmer;

    private void setStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The flags written back on the previous line are replaced here, so the decor ends with
        // only immersive sticky mode and hidden navigation.
        decor.setSystemUiVisibility(flags);
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_new);
        setStatusBarColor();

        backButton = findViewById(R.id.mIvBack);
        doneButton = findViewById(R.id.mIvDone);
        TextView mTxtName = findViewById(R.id.mTxtName);
        MaterialToolbar mToolBar = findViewById(R.id.mToolBar);
        languageList = findViewById(R.id.recycler_Image);
        recyclerContainer = findViewById(R.id.mLLRecycler);
        this.adContainer = findViewById(R.id.mFlNative);
        this.adShimmer = findViewById(R.id.mFl_NativeShimmer);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        prefManager = new Prefmanager(this);
        selectedCode = prefManager.getStringPreference(Utils.AppLANG);
        languages = new ArrayList<>();

        boolean isFrist = prefManager.getBoolean(Utils.IsFirst, true);
        BigNativeHelper.showBgNativeAd(LanguageNewActivity.this, adContainer, adShimmer, R.layout.ad_unified_bg_native);
        backButton.setVisibility(View.VISIBLE);
        languages.addAll(Global.getLanguagesList(this));

        // Linear, case-insensitive search in which the first match wins, so a stored "FR" selects
        // a row coded "fr"; when Global.isEmptyStr reports the code empty or nothing matches,
        // selectedPosition keeps 0.
        if (!Global.isEmptyStr(selectedCode)) {
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).getCode().equalsIgnoreCase(selectedCode)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        Global.printLog("Lng==", " selPosition:: " + selectedPosition);

        // The list container is resized only when Global.isNetworkAvailable returns true;
        // otherwise it keeps the height from its layout.
        if (Global.isNetworkAvailable(this)) {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The height comes from the screen width: a display 1080 px wide gives (int)(1080 *
            // 0.90) = 972 px.
            int rHeight = (int) (size.x * 0.90);
            Global.printLog("rHeight", size.x + " :: " + rHeight);

            ViewGroup.LayoutParams params = recyclerContainer.getLayoutParams();
            params.height = rHeight;
            recyclerContainer.setLayoutParams(params);
        }

        LanguageAdapter mAdapter = new LanguageAdapter(this, languages);
        languageList.setLayoutManager(new MyLinearLayoutManager(this));
        languageList.setAdapter(mAdapter);
        // With no item animator, the full rebind after each tap moves the highlight at once,
        // without change animations.
        languageList.setItemAnimator(null);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvDone) {
            // Passes the shared selectedLanguage, which either binding or a tap has set.
            checkNUpdateLanguage(selectedLanguage);
        } else if (id == R.id.mIvBack) {
            finish();
        }
    }


    private void checkNUpdateLanguage(AppLanguages selectedLanguage) {

        if (selectedLanguage != null) {
            updateLanguage(selectedLanguage);
        }
    }

    private void updateLanguage(AppLanguages selectedLanguage) {

        Intent intent;
        // The compare ignores case, so choosing the current language again takes the else branch
        // and stores nothing.
        if (!selectedCode.equalsIgnoreCase(selectedLanguage.getCode())) {
            selectedCode = selectedLanguage.getCode();
            // A changed code is saved to AppLANG and handed to Utils.setLocale before MainActivity
            // is started.
            prefManager.setStringPreference(Utils.AppLANG, selectedCode);
            Utils.setLocale(this, selectedCode);
            intent = new Intent(this, MainActivity.class);

            boolean isFrist = prefManager.getBoolean(Utils.IsFirst, true);
            // On first run the IsFirst flag is cleared, so later changes take the else branch and
            // start MainActivity without transition animations.
            if (isFrist) {
                prefManager.setBoolean(Utils.IsFirst, false);
            } else {
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
            }
            startActivity(intent);
        } else {
            // When the language is unchanged, MainActivity opens only on first run, and IsFirst is
            // not cleared on this path; on later visits the screen just closes.
            boolean isFrist = prefManager.getBoolean(Utils.IsFirst, true);
            if (isFrist) {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
        // Every path through updateLanguage ends by finishing this activity.
        finish();
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

        ArrayList<AppLanguages> languages;

        public LanguageAdapter(Context mAct, ArrayList<AppLanguages> languages) {
            // Keeps the activity's own list reference, so getItemCount reports the size of that
            // list.
            this.languages = languages;
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @Override
        public void onBindViewHolder(LanguageAdapter.ViewHolder vh, int position) {
            if (position != RecyclerView.NO_POSITION) {
                try {
                    AppLanguages mlanguage = languages.get(position);
                    if (mlanguage != null) {
                        vh.nameText.setText(mlanguage.getLangName());
                        vh.flagImage.setImageResource(mlanguage.getFlag());

                        // The row at selectedPosition gets the selected background and white text
                        // and records its language, so Done works before any tap. Every other row
                        // is reset to the unselected look, which matters because row views are
                        // recycled.
                        if (position == selectedPosition) {
                            vh.langCard.setBackgroundResource(R.drawable.bg_lang_selected);
                            vh.nameText.setTextColor(getResources().getColor(R.color.white));
                            selectedLanguage = mlanguage;
                        } else {
                            vh.langCard.setBackgroundResource(R.drawable.bg_lang_unselected);
                            vh.nameText.setTextColor(getResources().getColor(R.color.On_Surface_v1));
                        }

                        // The card and the main layout get identical handlers, so a tap on either
                        // one selects the row. The captured position and language are copied into
                        // the activity fields, and notifyDataSetChanged rebinds every row to move
                        // the highlight.
                        vh.langCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedPosition = position;
                                selectedLanguage = mlanguage;
                                notifyDataSetChanged();
                            }
                        });

                        vh.mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedPosition = position;
                                selectedLanguage = mlanguage;
                                notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception while binding a row is printed, and that row keeps whatever it
                    // last showed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView flagImage;
            CardView langCard;
            TextView nameText;
            LinearLayout mainLayout;

            public ViewHolder(final View itemView) {
                super(itemView);

                flagImage = (ImageView) itemView.findViewById(R.id.mIvFlag);
                nameText = (TextView) itemView.findViewById(R.id.mTvName);
                langCard = (CardView) itemView.findViewById(R.id.mCard_lang);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.mLLMain);
            }
        }
    }
}
