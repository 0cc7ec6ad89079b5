/*
 * Lets the user lay text stickers over a picture loaded from the path in the arguments, style the
 * selected sticker's font, colour, background and transparency, and write the flattened result
 * back over that same file. onCreateView loads the picture on the io thread and at once opens the
 * text dialog. The style buttons swap the bottom menu for a list or slider that previews each
 * change live; return restores a value captured when the panel opened, and save keeps the preview.
 * textSticker is the sticker every style action works on, hasSticker tells the add button whether
 * to flatten first, and enabled is cleared while saveImage runs so onClick ignores clicks.
 */
package os.com.editing.text;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import os.com.editing.Extera.BitmapStickerIcon;
import os.com.editing.Extera.FlipHorizontallyEvent;
import os.com.editing.Extera.StickerIconEvent;
import os.com.editing.Extera.StickerView;
import os.com.editing.Extera.TextSticker;
import os.com.editing.Extera.ZoomIconEvent;
import os.com.editing.Main.Utils;
import os.com.editing.R;

/**
 * Acts as the click listener for the style, cancel, check, return and save buttons, and as the
 * icon event of the delete icon, through onActionUp.
 */
public class TextFragment extends Fragment implements View.OnClickListener, StickerIconEvent {
    ImageView mainImage;
    ImageView cancelButton;
    ImageView checkButton;
    /**
     * The sticker the style buttons act on; it is null until the first dialog returns text, so the
     * style handlers either check it or rely on the catch around them.
     */
    TextSticker textSticker;
    /**
     * Overwritten from the arguments in onCreateView; saveImage writes to this same path, so the
     * source file is replaced by the edited picture.
     */
    String imagePath = "";
    /**
     * True once a sticker has been added and false again after the delete icon removes it; the add
     * button reads it to decide whether to ask about flattening first.
     */
    Boolean hasSticker = false;
    /**
     * Cleared from the start of a save until that save succeeds or fails; while it is false,
     * onClick ignores every button routed to it.
     */
    Boolean enabled = true;
    LinearLayout addButton;
    LinearLayout stickerMenu;
    private StickerView stickerView;
    LinearLayout fontsButton;
    LinearLayout colorButton;
    LinearLayout backgroundButton;

    LinearLayout alphaButton;

    ImageView fontIcon;
    ImageView colorIcon;
    ImageView backgroundIcon;
    ImageView alphaIcon;
    ImageView returnButton;
    ImageView saveButton;

    TextView fontLabel;
    TextView colorLabel;
    TextView backgroundLabel;
    TextView alphaLabel;

    RecyclerView recyclerView;
    AVLoadingIndicatorView loadingIndicator;

    AppCompatSeekBar alphaSeekBar;
    /**
     * typeface, drawable and alpha hold the sticker's value captured when the font, background or
     * alpha panel opens; save overwrites them and return writes them back to textSticker.
     */
    Typeface typeface;
    int textColor;
    Drawable drawable;
    /**
     * Starts fully opaque at 255, the top of the seek bar's range set in onCreateView.
     */
    int alpha = 255;

    /**
     * Key under which create stores the image path and onCreateView reads it back.
     */
    private static final String INPUT_URL = "inputUrl";

    /**
     * Set by create directly rather than through the arguments, so an instance the system
     * recreates holds null here and saveImage then skips the callback.
     */
    private OnTextListener onTextListener;

    /**
     * Closes the screen through the activity's back handling; the first text dialog calls it when
     * it is cancelled.
     */
    private void back() {
        getActivity().onBackPressed();
    }

    /**
     * Builds the fragment with its image path in the arguments bundle and the listener set on the
     * instance; onCreateView only loads an image when these arguments are present.
     */
    public static TextFragment create(String inputUrl, OnTextListener onTextListener) {
        TextFragment fragment = new TextFragment();
        fragment.setOnTextListener(onTextListener);
        Bundle args = new Bundle();
        args.putString(INPUT_URL, inputUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the file and shrinks it with Utils.scaleDown. Any failure is logged and yields null,
     * and RxJava 2's map turns a null result into an error, so showImage then only hides the
     * indicator and leaves the image empty.
     */
    private Bitmap getBitmap(String path) {
        try {
            Bitmap bitmap = Utils.getBitmapSdcard(path);
            return Utils.scaleDown(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Does nothing if the indicator has not been bound from the layout.
     */
    private void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.smoothToHide();
        }
    }

    /**
     * Renders the sticker view into one bitmap on the main thread and writes it over the input file
     * at imagePath on the io thread. The listener receives that path only when the file was
     * written; a failed write ends in onError, which keeps the screen open and says so.
     */
    private void saveImage(){
        try {
            // Rendered before subscribing, so the view is read on the calling thread and only the
            // finished bitmap is handed to the io thread.
            final Bitmap resultBitmap = stickerView.createBitmap();
            // Runs the write on the io thread and delivers the result on the main thread, where
            // the view fields and the listener are touched.
            Observable
                    .just(imagePath)
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String path) throws Exception {
                            // The rethrow is what sends a failed write to onError; returning the
                            // path after a swallowed exception would report success.
                            try {
                                Utils.saveBitmap(path, resultBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                            return path;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // onSubscribe runs on the subscribing thread before the map starts on the io
                    // thread, so the buttons are locked for the whole write.
                    enabled = false;
                    showLoading();
                }

                @Override
                public void onNext(String path) {
                    // A listener exception is caught here so the sequence still reaches
                    // onComplete, which hides the indicator, re-enables clicks and leaves the
                    // screen.
                    try {
                        if (onTextListener != null) {
                            onTextListener.onTextPhotoCompleted(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Re-enabling clicks keeps the edit open, so the user can press Check again.
                    hideLoading();
                    enabled = true;
                    // getActivity can be null once the fragment is detached, so the toast is shown
                    // only while the fragment is still added.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                    hideLoading();
                    enabled = true;
                    // Leaves the screen only after the listener has been handed the saved path,
                    // unless the user has already left it with back.
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures of createBitmap or of building the chain; then no save starts and
            // enabled stays true.
            e.printStackTrace();
        }
    }

    /**
     * Loads the image named by imagePath off the main thread and shows it in mainImage, the
     * picture the stickers sit on; the indicator covers the load.
     */
    private void showImage() {
        Observable
                .just(imagePath)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String path) {
                        return getBitmap(path);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The indicator is hidden again on both completion and error, so a failed load
                // does not leave it spinning.
                showLoading();
            }

            @Override
            public void onNext(Bitmap result) {

                try {
                    mainImage.setImageBitmap(result);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    private void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.smoothToShow();
        }
    }

    /**
     * Highlights one bottom-menu entry in the Primary colour and greys the other three with
     * colorSelect; 0 is font, 1 colour, 2 alpha and 3 background, and any other value changes
     * nothing. For example, the background button passes 3, which tints backgroundIcon and
     * backgroundLabel Primary and the font, colour and alpha entries select.
     */
    @SuppressLint("ResourceAsColor")
    public void mSelectionMenu(int i) {
        try {
            // ContextCompat needs the activity; if the fragment is detached this throws, and the
            // outer catch leaves the tints as they were.
            int primary = ContextCompat.getColor(getActivity(), R.color.Primary);
            int select = ContextCompat.getColor(getActivity(), R.color.colorSelect);
            if (i == 0) {
                try {
                    fontIcon.setColorFilter(primary);
                    colorIcon.setColorFilter(select);
                    backgroundIcon.setColorFilter(select);
                    alphaIcon.setColorFilter(select);

                    fontLabel.setTextColor(primary);
                    colorLabel.setTextColor(select);
                    backgroundLabel.setTextColor(select);
                    alphaLabel.setTextColor(select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (i == 1) {
                try {
                    fontIcon.setColorFilter(select);
                    colorIcon.setColorFilter(primary);
                    backgroundIcon.setColorFilter(select);
                    alphaIcon.setColorFilter(select);

                    fontLabel.setTextColor(select);
                    colorLabel.setTextColor(primary);
                    backgroundLabel.setTextColor(select);
                    alphaLabel.setTextColor(select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (i == 2) {
                try {
                    fontIcon.setColorFilter(select);
                    colorIcon.setColorFilter(select);
                    backgroundIcon.setColorFilter(select);
                    alphaIcon.setColorFilter(primary);

                    fontLabel.setTextColor(select);
                    colorLabel.setTextColor(select);
                    backgroundLabel.setTextColor(select);
                    alphaLabel.setTextColor(primary);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (i == 3) {
                try {

                    fontIcon.setColorFilter(select);
                    colorIcon.setColorFilter(select);
                    backgroundIcon.setColorFilter(primary);
                    alphaIcon.setColorFilter(select);

                    fontLabel.setTextColor(select);
                    colorLabel.setTextColor(select);
                    backgroundLabel.setTextColor(primary);
                    alphaLabel.setTextColor(select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, starts loading the image, wires the sticker icons and buttons, and ends by
     * opening the text dialog, so the user is asked for text as soon as the screen appears.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text, container, false);
        stickerView = v.findViewById(R.id.stickerview);
        stickerMenu = v.findViewById(R.id.lv_sticker_menu);
        fontsButton = v.findViewById(R.id.btn_fonts);
        colorButton = v.findViewById(R.id.btn_color);
        backgroundButton = v.findViewById(R.id.btn_background);
        alphaButton = v.findViewById(R.id.btn_alpha);
        recyclerView = v.findViewById(R.id.recycleview);
        alphaSeekBar = v.findViewById(R.id.seekBar);
        loadingIndicator = v.findViewById(R.id.ivLoading);

        fontIcon = v.findViewById(R.id.iv_menu_button_font);
        colorIcon = v.findViewById(R.id.iv_menu_button_color);
        backgroundIcon = v.findViewById(R.id.iv_menu_button_bg);
        alphaIcon = v.findViewById(R.id.iv_menu_button_alpha);

        fontLabel = v.findViewById(R.id.tv_menu_button_font);
        colorLabel = v.findViewById(R.id.tv_menu_button_color);
        backgroundLabel = v.findViewById(R.id.tv_menu_button_bg);
        alphaLabel = v.findViewById(R.id.tv_menu_button_alpha);

        mainImage = v.findViewById(R.id.images);
        TextView textView = v.findViewById(R.id.tvTitle);
        cancelButton = v.findViewById(R.id.tvCancel);
        checkButton = v.findViewById(R.id.tvCheck);
        returnButton = v.findViewById(R.id.iv_return);
        saveButton = v.findViewById(R.id.iv_save);
        // Without arguments imagePath stays empty and no image is loaded.
        if (getArguments() != null) {
            imagePath =  getArguments().getString(INPUT_URL);
            showImage();
        }

        // The delete icon reports to this fragment, whose onActionUp removes the selected sticker;
        // scale and flip use ready-made events.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(this);

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp), 2);


        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));

        // setLocked(false) here and in the flatten path's getText pairs with the setLocked(true)
        // done just before flattening.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        addButton = v.findViewById(R.id.btn_add);
        // This listener does not read enabled, unlike the buttons routed to onClick.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With a live sticker the user is first asked whether to keep it; yes flattens
                    // it into the base image before asking for new text, and no only closes the
                    // question.
                    if(hasSticker){
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getResources().getString(R.string.save_cur_sticker));
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    getResources().getString(R.string.yes),

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // Locks the view, renders it with its stickers into
                                                // mainImage and only then removes them, so the
                                                // earlier text survives only as pixels and can no
                                                // longer be restyled; removing first would render
                                                // without them.
                                                stickerView.setLocked(true);
                                                mainImage.setImageBitmap(stickerView.createBitmap());
                                                stickerView.removeAllStickers();
                                                dialog.cancel();
                                                DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
                                                    // Nothing is undone on cancel: the stickers stay
                                                    // flattened into mainImage and the view stays locked
                                                    // until a later getText unlocks it.
                                                    @Override
                                                    public void Oncancle(Dialog d) {

                                                    }

                                                    @Override
                                                    public void getText(Dialog d, String s) {
                                                        try {
                                                            // Unlocks the view that the flatten step locked,
                                                            // before the new sticker is added.
                                                            stickerView.setLocked(false);
                                                            textSticker =new TextSticker(getActivity());
                                                            textSticker.setText(s);
                                                            // textColor is reset to 0 for the new sticker; the
                                                            // colour picker later stores the chosen colour there.
                                                            textSticker.setTextColor(Color.BLACK);
                                                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                                            // Caps the text size at 30 and fits the text with
                                                            // resizeText; the same setup is repeated in the two
                                                            // other getText handlers.
                                                            textSticker.setMaxTextSize(30);
                                                            textSticker.resizeText();
                                                            textColor = 0;
                                                            stickerView.addSticker(textSticker);
                                                            // From here the add button is hidden and the style
                                                            // menu shown, until the delete icon reverses both in
                                                            // onActionUp.
                                                            hasSticker = true;
                                                            addButton.setVisibility(View.GONE);
                                                            stickerMenu.setVisibility(View.VISIBLE);
                                                            d.dismiss();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Uses the empty tag that onCreateView looks up to
                                                // reattach a restored dialog.
                                                dialogAdd.show(getFragmentManager(), "");

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        // Without a live sticker the dialog opens directly and its text becomes
                        // the new textSticker; cancelling it does nothing.
                        DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
                            @Override
                            public void Oncancle(Dialog d) {

                            }

                            @Override
                            public void getText(Dialog d, String s) {
                                try {
                                    textSticker =new TextSticker(getActivity());
                                    textSticker.setText(s);
                                    textSticker.setTextColor(Color.BLACK);
                                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                    textSticker.setMaxTextSize(30);
                                    textSticker.resizeText();
                                    textColor = 0;
                                    stickerView.addSticker(textSticker);
                                    hasSticker = true;
                                    addButton.setVisibility(View.GONE);
                                    stickerMenu.setVisibility(View.VISIBLE);
                                    d.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        dialogAdd.show(getFragmentManager(), "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        fontsButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        alphaButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The range 0 to 255 matches the values kept in the alpha field. The starting position of
        // 112 is set before the listener is attached, so it touches no sticker.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(112);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Applies each position straight to textSticker as a live preview, whether or not the
            // user moved the bar; before any sticker exists textSticker is null and the catch
            // absorbs the failure.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    textSticker.setAlpha(progress);
                    // Each style change in this class is followed by replace, so the view takes up
                    // the modified sticker.
                    stickerView.replace(textSticker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // This first dialog mainly differs from the add-button ones in its cancel, which leaves
        // the whole screen through back().
        DialogAdd dialogAdd = new DialogAdd(new DialogAdd.addOntextSticker() {
            @Override
            public void Oncancle(Dialog d) {
                back();
            }

            @Override
            public void getText(Dialog d, String s) {
                try {
                    textSticker =new TextSticker(getActivity());
                    textSticker.setText(s);
                    textSticker.setTextColor(Color.BLACK);
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.setMaxTextSize(30);
                    textColor = 0;
                    stickerView.addSticker(textSticker);
                    textSticker.resizeText();
                    hasSticker = true;
                    addButton.setVisibility(View.GONE);
                    stickerMenu.setVisibility(View.VISIBLE);
                    d.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // After a recreation the system has already restored the add dialog, with the text typed
        // so far but no listener; it takes this one instead of a second dialog being shown.
        Fragment restored = getFragmentManager().findFragmentByTag("");
        // Every dialogAdd.show in this class uses the empty tag, so any restored DialogAdd is
        // found by this lookup.
        if (restored instanceof DialogAdd) {
            ((DialogAdd) restored).textListener = dialogAdd.textListener;
        } else {
            dialogAdd.show(getFragmentManager(), "");
        }
        return v;
    }

    public void onClick(View v) {
        if (enabled) {
            // Fonts: the current typeface is kept for return, then a horizontal font list is shown
            // whose picks restyle the sticker at once.
            if (v.getId() == R.id.btn_fonts) {
                try {
                    mSelectionMenu(0);
                    if (textSticker != null) {
                        typeface = textSticker.getTypeface();
                        try {
                            StyleAdepter styleAdepter = new StyleAdepter(getActivity(), new StyleAdepter.OnGetTypeFaceListener() {
                                public void getTypeface(Typeface typeface) {
                                    try {
                                        textSticker.setTypeface(typeface);
                                        stickerView.replace(textSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            try {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(styleAdepter);
                                // Swaps the style menu for the list and Cancel and Check for
                                // Return and Save; the background and alpha branches do the same
                                // swap, and return and save undo it.
                                stickerMenu.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                returnButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.GONE);
                                checkButton.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.btn_color) {
                try {
                    // Colour has no captured value and no panel: the picker's own Select and
                    // Cancel buttons decide, and the colour is applied only on Select.
                    mSelectionMenu(1);
                    if (textSticker != null) {
                        try {
                            // Builds the picker with alpha and brightness bars and a flag view
                            // from layout_flag; it opens over the screen, so the return and save
                            // buttons are not involved.
                            ColorPickerDialog.Builder colorPickerDialog = new ColorPickerDialog.Builder(getActivity(), 5);
                            colorPickerDialog.setTitle(getResources().getString(R.string.color_dialog));
                            colorPickerDialog.getColorPickerView().setFlagView(new CustomFlag(getActivity(), R.layout.layout_flag));
                            colorPickerDialog.setPositiveButton(getResources().getString(R.string.select), new ColorEnvelopeListener() {
                                public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                                    try {
                                        textSticker.setTextColor(colorEnvelope.getColor());
                                        textColor = colorEnvelope.getColor();
                                        stickerView.replace(textSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            colorPickerDialog.setNegativeButton(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            try {
                                                dialogInterface.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            colorPickerDialog.attachAlphaSlideBar(true);
                            colorPickerDialog.attachBrightnessSlideBar(true);
                            colorPickerDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.btn_background) {
                // Background: the current drawable is kept for return, then the backgrounds are
                // listed, and each pick applies at once as a preview.
                mSelectionMenu(3);
                if (textSticker != null) {
                    drawable = textSticker.getDrawable();
                    BGAdepter bGAdepter = new BGAdepter(getActivity(), new BGAdepter.OngetBGListener() {
                        public void getBGImage(int drawableId) {
                            try {
                                // The R.drawable.g entry sets R.drawable.none and skips
                                // resizeText; every other entry sets the chosen drawable and
                                // refits the text to it.
                                if (R.drawable.g == drawableId) {
                                    try {
                                        textSticker.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.none));
                                        stickerView.replace(textSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        textSticker.setDrawable(ContextCompat.getDrawable(getActivity(), drawableId));
                                        textSticker.resizeText();
                                        stickerView.replace(textSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(bGAdepter);
                        stickerMenu.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        checkButton.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        returnButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.btn_alpha) {
                // Alpha: the current alpha is kept for return, and the slider replaces the list
                // and menus.
                mSelectionMenu(2);
                if (textSticker != null) {
                    alpha = textSticker.getAlpha();
                    try {
                        recyclerView.setVisibility(View.GONE);
                        stickerMenu.setVisibility(View.GONE);
                        addButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        checkButton.setVisibility(View.GONE);
                        alphaSeekBar.setVisibility(View.VISIBLE);
                        returnButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.tvCancel) {
                // Cancel leaves the screen without writing the file.
                getActivity().onBackPressed();
            } else if (v.getId() == R.id.tvCheck) {
                try {
                   // saveImage clears enabled itself once its chain starts, so later clicks are
                   // ignored until it finishes.
                   saveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.iv_return) {
                if (enabled) {
                    try {

                        // The adapter size tells which list is shown: 22 backgrounds, 12 fonts
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            // Example: open fonts, pick a face, press return; the adapter has 12
                            // items, so the typeface captured when fonts opened is set back on
                            // textSticker.
                            if (recyclerView.getAdapter().getItemCount() == 22) {
                                if (drawable != null) {
                                    try {
                                        textSticker.setDrawable(drawable);
                                        stickerView.replace(textSticker);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (recyclerView.getAdapter().getItemCount() == 12) {
                                try {
                                    textSticker.setTypeface(typeface);
                                    stickerView.replace(textSticker);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (alphaSeekBar.getVisibility() == View.VISIBLE) {
                            // With the slider open, the alpha captured when it opened replaces the
                            // previewed one.
                            try {
                                textSticker.setAlpha(alpha);
                                stickerView.replace(textSticker);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Whatever was shown, the panel then closes and the style menu returns with
                    // Cancel and Check.
                    try {
                        returnButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        alphaSeekBar.setVisibility(View.GONE);
                        stickerMenu.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.iv_save) {
                try {
                    // The adapter size tells which list is shown: 22 backgrounds, 12 fonts
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        // Opening a list or the slider snapshots the sticker's value into drawable,
                        // typeface or alpha; the save button keeps the value now showing (background
                        // drawable, typeface or seek bar alpha) there. The return button later
                        // writes that snapshot back, so the live previews can be undone. The item
                        // counts must stay in step with BGAdepter and StyleAdepter. If either list
                        // changes size, neither save nor return recognises it, and the preview
                        // stays applied.
                        try {
                            if (recyclerView.getAdapter().getItemCount() == 22) {
                                try {
                                    drawable = textSticker.getDrawable();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (recyclerView.getAdapter().getItemCount() == 12) {
                                try {
                                    typeface = textSticker.getTypeface();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (alphaSeekBar.getVisibility() == View.VISIBLE) {
                        try {
                            // The slider position is already on the sticker through
                            // onProgressChanged, so save has nothing to apply and only records the
                            // position.
                            alpha = alphaSeekBar.getProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (enabled) {
                        try {
                            returnButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            alphaSeekBar.setVisibility(View.GONE);
                            stickerMenu.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                            checkButton.setVisibility(View.VISIBLE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Touch-down and move on the delete icon need no action; only the release removes the sticker.
     */
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
    }

    /**
     * Runs when the delete icon is released: it hides every style panel, brings back the add
     * button, clears hasSticker and removes the selected sticker from the view passed in, which
     * shadows the field of the same name. The two steps are caught separately, so the removal
     * still happens if a view update fails.
     */
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        try {
            recyclerView.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.GONE);
            stickerMenu.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            hasSticker = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stickerView.removeCurrentSticker();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Replaces any listener set before; create calls it before returning the fragment.
     */
    public void setOnTextListener(OnTextListener onTextListener) {
        this.onTextListener = onTextListener;
    }


}
