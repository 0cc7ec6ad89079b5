/*
 * Lets the user place emoji and sticker images over a photo read from a file path, then writes the
 * rendered result back to that same path. onCreateView binds the views, sets up the StickerView,
 * loads a scaled preview off the main thread, builds the image path groups in intilizationArray
 * and attaches two pager adapters. Each pager page holds a grid RecyclerView over one group, and
 * tapping a cell decodes that file into a DrawableSticker on the StickerView. The check button
 * locks the view and runs saveImage, which reports the path to OnStickerListener and then leaves
 * the screen. The enabled flag is shared by onClick and saveImage and blocks cancel and check
 * while a save runs.
 */
package os.com.editing.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import os.com.editing.Extera.BitmapStickerIcon;
import os.com.editing.Extera.DeleteIconEvent;
import os.com.editing.Extera.DrawableSticker;
import os.com.editing.Extera.FlipHorizontallyEvent;
import os.com.editing.Extera.StickerView;
import os.com.editing.Extera.TextSticker;
import os.com.editing.Extera.ZoomIconEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import os.com.editing.Main.Utils;
import os.com.editing.R;
import os.com.editing.fillter.FilterAdapter;

/**
 * The SelectStickerListener interfaces belong to the package-level EmojiAdepter and StickerAdepter
 * types. The inner classes with the same simple names, declared below, are separate grid adapters
 * that add stickers themselves and never call selectEmoji or selectSticker.
 */
public class StickerFragment extends Fragment implements View.OnClickListener, os.com.editing.sticker.EmojiAdepter.SelectStickerListener, os.com.editing.sticker.StickerAdepter.SelectStickerListener {


    /**
     * Bundle key under which create stores the image path and onCreateView reads it back.
     */
    private static final String INPUT_URL = "inputUrl";
    private StickerView stickerView;
    private TextSticker sticker;
    /**
     * Path of the image being edited: the preview is read from it and saveImage overwrites it. It
     * starts empty and is replaced by the argument in onCreateView, which sets it to null when the
     * key is absent.
     */
    public String path = "";
    /**
     * Set only by create or setOnStickerListener and never restored from the arguments bundle, so
     * only an instance built through those calls has one; saveImage checks it for null before use.
     */
    private OnStickerListener onStickerListener;
    /**
     * Container around the pager; it is hidden when an item is picked and shown again by the add
     * button.
     */
    RelativeLayout viewPagerLayout;
    /**
     * Receives the scaled bitmap loaded by showImage.
     */
    ImageView previewImage;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Resource ids looked up by position in selectEmoji and selectSticker; onCreateView clears it
     * before the groups are built.
     */
    ArrayList<Integer> drawableIds = new ArrayList<>();
    /**
     * Header buttons: cancel goes back and check saves, and both are ignored while enabled is
     * false.
     */
    ImageView cancelButton, checkButton;
    /**
     * Tabs that choose which pager adapter is shown; onClick tints the chosen one orange and the
     * other with Outline.
     */
    ImageView emojiTab, stickerTab;
    ViewPager viewPager;
    EmojiViewPagerAdapter emojiPagerAdapter;
    StickerViewPagerAdapter stickerPagerAdapter;
    /**
     * Shown whenever the picker is hidden; tapping it reopens the picker.
     */
    LinearLayout addButton;
    /**
     * One inner list of file paths per emoji pager page. intilizationArray fills it with four
     * groups in page order.
     */
    ArrayList<ArrayList<String>> emojiGroups = new ArrayList<>();
    /**
     * One inner list per sticker pager page: nine groups of six paths each, except the last, which
     * has seven.
     */
    ArrayList<ArrayList<String>> stickerGroups = new ArrayList<>();
    /**
     * Gate for the cancel and check buttons, cleared for the length of a save. It is a Boolean
     * that onClick unboxes, and it is only ever assigned true or false, so the unboxing never
     * meets null.
     */
    Boolean enabled = true;

    /**
     * Hands the close to the hosting activity's back handling. getActivity() is null once the
     * fragment is detached, so the call would throw then, and onClick's try catches it.
     */
    private void back() {
        getActivity().onBackPressed();
    }

    /**
     * The url goes into the arguments Bundle so onCreateView can read it. The listener is set
     * straight on the instance and is not part of the arguments.
     */
    public static StickerFragment create(String url, OnStickerListener onStickerListener) {
        StickerFragment fragment = new StickerFragment();
        fragment.setOnStickerListener(onStickerListener);
        Bundle args = new Bundle();
        args.putString(INPUT_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the whole screen on each call: binds views, configures the StickerView, starts the
     * preview load, refills the path groups and attaches new pager adapters. The preview load and
     * intilizationArray both use getActivity(), which is set by the time onCreateView runs.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        stickerView = view.findViewById(R.id.stickerview);
        previewImage = view.findViewById(R.id.images);
        loadingIndicator = view.findViewById(R.id.ivLoading);
        viewPagerLayout = view.findViewById(R.id.lv_viewpager);
        viewPager = view.findViewById(R.id.viewpager);

        TextView titleTV = view.findViewById(R.id.tvTitle);
        emojiTab = view.findViewById(R.id.tv_emoji);
        stickerTab = view.findViewById(R.id.tv_sticker);
        cancelButton = view.findViewById(R.id.tvCancel);
        checkButton = view.findViewById(R.id.tvCheck);
        cancelButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        emojiTab.setOnClickListener(this);

        addButton = view.findViewById(R.id.btn_add);
        int colorTextWhite = ContextCompat.getColor(getActivity(), R.color.theme_text_white);
        int colorWhite = ContextCompat.getColor(getActivity(), R.color.theme_text_white);
        int colorBlack = ContextCompat.getColor(getActivity(), R.color.colorBlack);
        // Each icon wraps a drawable and an int passed to BitmapStickerIcon, then gets an event
        // object of the matching kind. Only the three icons passed to setIcons below reach the
        // view, in the order delete, zoom, flip.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon heartIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_favorite_white_24dp), 2);
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // Unlocked at the start so stickers can be edited. onClick locks the view before a save,
        // and saveImage's onError unlocks it again.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Without arguments, path stays the empty string and no preview is loaded.
        if (getArguments() != null) {
            try {
                // getString returns null when the key is missing. Observable.just rejects null, so
                // showImage then throws and the catch below only prints the exception.
                path = getArguments().getString(INPUT_URL);
                showImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // emojiGroups and stickerGroups are emptied before they are refilled. A repeated
        // onCreateView on the same instance therefore rebuilds their pages rather than appending a
        // second set.
        drawableIds.clear();
        emojiGroups.clear();
        stickerGroups.clear();
        // Must run after the clears above and before the pager adapters are attached, because
        // setAdapter reads getCount, which is the size of the group lists.
        intilizationArray();
        emojiPagerAdapter = new EmojiViewPagerAdapter();
        stickerPagerAdapter = new StickerViewPagerAdapter();
        // The emoji pages are shown first; the tab clicks in onClick swap between the two adapters
        // made here.
        viewPager.setAdapter(emojiPagerAdapter);
        // Brings the picker back after an item tap hid it. Both the container and the pager are
        // made visible because the inner grid adapters hide both, while selectEmoji and
        // selectSticker hide only the container.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                   addButton.setVisibility(View.GONE);
                   viewPagerLayout.setVisibility(View.VISIBLE);
                   viewPager.setVisibility(View.VISIBLE);
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
        });
        return view;
    }

    /**
     * Reads the file through Utils.getBitmapSdcard and passes the result through Utils.scaleDown.
     * Any exception is printed and yields null. In RxJava 2 a null returned from map becomes a
     * NullPointerException sent to onError, so an unreadable file ends on showImage's error path.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = Utils.getBitmapSdcard(path);
            bitmap = Utils.scaleDown(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private void showImage() {
        // Loads the preview off the main thread. map runs getBitmap on the io scheduler, and
        // onNext, onError and onComplete run on the main thread, where the ImageView may be
        // touched. onSubscribe runs synchronously during subscribe, here on the main thread inside
        // onCreateView.
        Observable.just(path)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        return getBitmap(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        try {
                            // Because onSubscribe runs before the io work is scheduled, the
                            // indicator is up before getBitmap starts.
                            showLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        try {
                            // Observable.just emits a single value, so this runs at most once per
                            // showImage call.
                            previewImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // previewImage is left unchanged, and the error is neither shown nor
                        // logged here.
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // Reached only after a bitmap was emitted; onError hides the indicator
                            // when none was.
                            hideLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Renders the sticker view to a bitmap on the main thread and writes it back over the file at
     * path on the io thread, so the input image is replaced, not copied. The same path is then
     * handed to the listener, and the screen closes.
     */
    private void saveImage() {
        // Made final so the anonymous Function below can capture this bitmap; the io thread writes
        // exactly what was rendered at the time of the tap.
        final Bitmap finalBitmap = stickerView.createBitmap();
        // The path passes through map unchanged, so onNext receives the same string that was
        // written to.
        Observable.just(path).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // An error while writing is printed and passed on, so it ends in onError: the
                // listener is not called and the screen stays open.
                try {
                    // Runs on the io thread with s equal to path as it stood when saveImage
                    // subscribed.
                    Utils.saveBitmap(s, finalBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                return s;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        try {
                            // While false, the cancel and check buttons do nothing. This keeps a
                            // second save, or leaving the screen, from starting during the write.
                            // It is set back to true in onComplete or onError.
                            enabled = false;
                            showLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String next) {
                        try {
                            // onNext comes before onComplete, so the listener learns of the saved
                            // path before the screen closes. An exception thrown by the listener
                            // is printed and does not stop onComplete.
                            if (onStickerListener != null) {
                                try {
                                    onStickerListener.onStickerPhotoCompleted(next);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            hideLoading();
                            enabled = true;
                            stickerView.setLocked(false);
                            // Only the edit_save_failed string is shown; the Throwable itself is
                            // not logged.
                            Toast.makeText(getActivity(), R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        try {
                            hideLoading();
                            enabled = true;
                            // Reached only after a successful write, since a write error goes to
                            // onError instead. If the fragment is already detached, getActivity()
                            // is null and the catch prints the exception.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * The null check covers calls made before onCreateView has bound the indicator. smoothToShow
     * is the indicator's animated show.
     */
    private void showLoading() {
        try {
            if (loadingIndicator != null) {
                loadingIndicator.smoothToShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both streams call this from each terminal callback. RxJava delivers only one of onComplete
     * or onError per stream, so each stream hides the indicator once.
     */
    private void hideLoading() {
        try {
            if (loadingIndicator != null) {
                loadingIndicator.smoothToHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the listener given to create; whichever listener is set when saveImage's onNext
     * runs is the one called.
     */
    public void setOnStickerListener(OnStickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.tvCancel) {
                // While a save runs, enabled is false and the tap is dropped, not queued.
                if (enabled) {
                    back();
                }
            } else if (view.getId() == R.id.tvCheck) {
                if (enabled) {
                    // Locking stops further touch edits on the stickers while the rendered bitmap
                    // is produced. Stickers stay locked after this, because the screen closes when
                    // the save completes; a failed save unlocks them.
                    stickerView.setLocked(true);
                    saveImage();
                }
            } else if (view.getId() == R.id.tv_emoji) {
                // Orange marks the active tab and Outline the inactive one; only the tint changes.
                emojiTab.setColorFilter(getResources().getColor(R.color.orange));
                stickerTab.setColorFilter(getResources().getColor(R.color.Outline));
                // Both adapters are created once in onCreateView, so switching tabs reuses them
                // and the path lists are not rebuilt.
                viewPager.setAdapter(emojiPagerAdapter);
            } else if (view.getId() == R.id.tv_sticker) {
                stickerTab.setColorFilter(getResources().getColor(R.color.orange));
                emojiTab.setColorFilter(getResources().getColor(R.color.Outline));
                viewPager.setAdapter(stickerPagerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every emoji and sticker path under one folder: FilterAdapter.getFolder with the name
     * ZipData, plus the subpath filter_emoji/emoji. No file is opened here; the paths are read
     * only when a grid cell is bound or tapped. The four emoji groups hold 57, 31, 77 and 68
     * paths, and the nine sticker groups hold six each except the last, which holds seven,
     * covering ic_sticker1 to ic_sticker55.
     */
    public void intilizationArray(){
        ArrayList<String> list1=new ArrayList<>();
        ArrayList<String>list2=new ArrayList<>();
        ArrayList<String>list3=new ArrayList<>();
        ArrayList<String>list4=new ArrayList<>();
        try {
            String folder_main = "ZipData";
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity. The NullPointerException thrown here is caught
            // at the end, which leaves both group lists empty, so both pagers report zero pages.
            Objects.requireNonNull(activity);
            File folder = FilterAdapter.getFolder(activity, folder_main);
            // The File constructor joins the folder and the subpath with a separator, and toString
            // gives the resulting path, so each entry below is that folder, a slash and a file
            // name.
            String emojiFolder = new File(String.valueOf(folder),"filter_emoji/emoji").toString();

            // This list becomes page 0 of the emoji pager, ic_emoji1 to ic_emoji57.
            list1.add(emojiFolder+"/ic_emoji1.png");
        list1.add(emojiFolder+"/ic_emoji2.png");
        list1.add(emojiFolder+"/ic_emoji3.png");
        list1.add(emojiFolder+"/ic_emoji4.png");
        list1.add(emojiFolder+"/ic_emoji5.png");
        list1.add(emojiFolder+"/ic_emoji6.png");
        list1.add(emojiFolder+"/ic_emoji7.png");
        list1.add(emojiFolder+"/ic_emoji8.png");
        list1.add(emojiFolder+"/ic_emoji9.png");
        list1.add(emojiFolder+"/ic_emoji10.png");
        list1.add(emojiFolder+"/ic_emoji11.png");
        list1.add(emojiFolder+"/ic_emoji12.png");
        list1.add(emojiFolder+"/ic_emoji13.png");
        list1.add(emojiFolder+"/ic_emoji14.png");
        list1.add(emojiFolder+"/ic_emoji15.png");
        list1.add(emojiFolder+"/ic_emoji16.png");
        list1.add(emojiFolder+"/ic_emoji17.png");
        list1.add(emojiFolder+"/ic_emoji18.png");
        list1.add(emojiFolder+"/ic_emoji19.png");
        list1.add(emojiFolder+"/ic_emoji20.png");
        list1.add(emojiFolder+"/ic_emoji21.png");
        list1.add(emojiFolder+"/ic_emoji22.png");
        list1.add(emojiFolder+"/ic_emoji23.png");
        list1.add(emojiFolder+"/ic_emoji24.png");
        list1.add(emojiFolder+"/ic_emoji25.png");
        list1.add(emojiFolder+"/ic_emoji26.png");
        list1.add(emojiFolder+"/ic_emoji27.png");
        list1.add(emojiFolder+"/ic_emoji28.png");
        list1.add(emojiFolder+"/ic_emoji29.png");
        list1.add(emojiFolder+"/ic_emoji30.png");
        list1.add(emojiFolder+"/ic_emoji31.png");
        list1.add(emojiFolder+"/ic_emoji32.png");
        list1.add(emojiFolder+"/ic_emoji33.png");
        list1.add(emojiFolder+"/ic_emoji34.png");
        list1.add(emojiFolder+"/ic_emoji35.png");
        list1.add(emojiFolder+"/ic_emoji36.png");
        list1.add(emojiFolder+"/ic_emoji37.png");
        list1.add(emojiFolder+"/ic_emoji38.png");
        list1.add(emojiFolder+"/ic_emoji39.png");
        list1.add(emojiFolder+"/ic_emoji40.png");
        list1.add(emojiFolder+"/ic_emoji41.png");
        list1.add(emojiFolder+"/ic_emoji42.png");
        list1.add(emojiFolder+"/ic_emoji43.png");
        list1.add(emojiFolder+"/ic_emoji44.png");
        list1.add(emojiFolder+"/ic_emoji45.png");
        list1.add(emojiFolder+"/ic_emoji46.png");
        list1.add(emojiFolder+"/ic_emoji47.png");
        list1.add(emojiFolder+"/ic_emoji48.png");
        list1.add(emojiFolder+"/ic_emoji49.png");
        list1.add(emojiFolder+"/ic_emoji50.png");
        list1.add(emojiFolder+"/ic_emoji51.png");
        list1.add(emojiFolder+"/ic_emoji52.png");
        list1.add(emojiFolder+"/ic_emoji53.png");
        list1.add(emojiFolder+"/ic_emoji54.png");
        list1.add(emojiFolder+"/ic_emoji55.png");
        list1.add(emojiFolder+"/ic_emoji56.png");
        list1.add(emojiFolder+"/ic_emoji57.png");

        // Page 1 of the emoji pager: 31 hand images, which fill six rows in the six-column grid,
        // the last holding one.
        list2.add(emojiFolder+"/ic_emoji_hand1.png");
        list2.add(emojiFolder+"/ic_emoji_hand2.png");
        list2.add(emojiFolder+"/ic_emoji_hand3.png");
        list2.add(emojiFolder+"/ic_emoji_hand4.png");
        list2.add(emojiFolder+"/ic_emoji_hand5.png");
        list2.add(emojiFolder+"/ic_emoji_hand6.png");
        list2.add(emojiFolder+"/ic_emoji_hand7.png");
        list2.add(emojiFolder+"/ic_emoji_hand8.png");
        list2.add(emojiFolder+"/ic_emoji_hand9.png");
        list2.add(emojiFolder+"/ic_emoji_hand10.png");
        list2.add(emojiFolder+"/ic_emoji_hand11.png");
        list2.add(emojiFolder+"/ic_emoji_hand12.png");
        list2.add(emojiFolder+"/ic_emoji_hand13.png");
        list2.add(emojiFolder+"/ic_emoji_hand14.png");
        list2.add(emojiFolder+"/ic_emoji_hand15.png");
        list2.add(emojiFolder+"/ic_emoji_hand16.png");
        list2.add(emojiFolder+"/ic_emoji_hand17.png");
        list2.add(emojiFolder+"/ic_emoji_hand18.png");
        list2.add(emojiFolder+"/ic_emoji_hand19.png");
        list2.add(emojiFolder+"/ic_emoji_hand20.png");
        list2.add(emojiFolder+"/ic_emoji_hand21.png");
        list2.add(emojiFolder+"/ic_emoji_hand22.png");
        list2.add(emojiFolder+"/ic_emoji_hand23.png");
        list2.add(emojiFolder+"/ic_emoji_hand24.png");
        list2.add(emojiFolder+"/ic_emoji_hand25.png");
        list2.add(emojiFolder+"/ic_emoji_hand26.png");
        list2.add(emojiFolder+"/ic_emoji_hand27.png");
        list2.add(emojiFolder+"/ic_emoji_hand28.png");
        list2.add(emojiFolder+"/ic_emoji_hand29.png");
        list2.add(emojiFolder+"/ic_emoji_hand30.png");
        list2.add(emojiFolder+"/ic_emoji_hand31.png");

        // Page 2: 77 animal images. At six columns that makes 13 rows, the last holding five.
        list3.add(emojiFolder+"/ic_emoji_animal1.png");
        list3.add(emojiFolder+"/ic_emoji_animal2.png");
        list3.add(emojiFolder+"/ic_emoji_animal3.png");
        list3.add(emojiFolder+"/ic_emoji_animal4.png");
        list3.add(emojiFolder+"/ic_emoji_animal5.png");
        list3.add(emojiFolder+"/ic_emoji_animal6.png");
        list3.add(emojiFolder+"/ic_emoji_animal7.png");
        list3.add(emojiFolder+"/ic_emoji_animal8.png");
        list3.add(emojiFolder+"/ic_emoji_animal9.png");
        list3.add(emojiFolder+"/ic_emoji_animal10.png");
        list3.add(emojiFolder+"/ic_emoji_animal11.png");
        list3.add(emojiFolder+"/ic_emoji_animal12.png");
        list3.add(emojiFolder+"/ic_emoji_animal13.png");
        list3.add(emojiFolder+"/ic_emoji_animal14.png");
        list3.add(emojiFolder+"/ic_emoji_animal15.png");
        list3.add(emojiFolder+"/ic_emoji_animal16.png");
        list3.add(emojiFolder+"/ic_emoji_animal17.png");
        list3.add(emojiFolder+"/ic_emoji_animal18.png");
        list3.add(emojiFolder+"/ic_emoji_animal19.png");
        list3.add(emojiFolder+"/ic_emoji_animal20.png");
        list3.add(emojiFolder+"/ic_emoji_animal21.png");
        list3.add(emojiFolder+"/ic_emoji_animal22.png");
        list3.add(emojiFolder+"/ic_emoji_animal23.png");
        list3.add(emojiFolder+"/ic_emoji_animal24.png");
        list3.add(emojiFolder+"/ic_emoji_animal25.png");
        list3.add(emojiFolder+"/ic_emoji_animal26.png");
        list3.add(emojiFolder+"/ic_emoji_animal27.png");
        list3.add(emojiFolder+"/ic_emoji_animal28.png");
        list3.add(emojiFolder+"/ic_emoji_animal29.png");
        list3.add(emojiFolder+"/ic_emoji_animal30.png");
        list3.add(emojiFolder+"/ic_emoji_animal31.png");
        list3.add(emojiFolder+"/ic_emoji_animal32.png");
        list3.add(emojiFolder+"/ic_emoji_animal33.png");
        list3.add(emojiFolder+"/ic_emoji_animal34.png");
        list3.add(emojiFolder+"/ic_emoji_animal35.png");
        list3.add(emojiFolder+"/ic_emoji_animal36.png");
        list3.add(emojiFolder+"/ic_emoji_animal37.png");
        list3.add(emojiFolder+"/ic_emoji_animal38.png");
        list3.add(emojiFolder+"/ic_emoji_animal39.png");
        list3.add(emojiFolder+"/ic_emoji_animal40.png");
        list3.add(emojiFolder+"/ic_emoji_animal41.png");
        list3.add(emojiFolder+"/ic_emoji_animal42.png");
        list3.add(emojiFolder+"/ic_emoji_animal43.png");
        list3.add(emojiFolder+"/ic_emoji_animal44.png");
        list3.add(emojiFolder+"/ic_emoji_animal45.png");
        list3.add(emojiFolder+"/ic_emoji_animal46.png");
        list3.add(emojiFolder+"/ic_emoji_animal47.png");
        list3.add(emojiFolder+"/ic_emoji_animal48.png");
        list3.add(emojiFolder+"/ic_emoji_animal49.png");
        list3.add(emojiFolder+"/ic_emoji_animal50.png");
        list3.add(emojiFolder+"/ic_emoji_animal51.png");
        list3.add(emojiFolder+"/ic_emoji_animal52.png");
        list3.add(emojiFolder+"/ic_emoji_animal53.png");
        list3.add(emojiFolder+"/ic_emoji_animal54.png");
        list3.add(emojiFolder+"/ic_emoji_animal55.png");
        list3.add(emojiFolder+"/ic_emoji_animal56.png");
        list3.add(emojiFolder+"/ic_emoji_animal57.png");
        list3.add(emojiFolder+"/ic_emoji_animal58.png");
        list3.add(emojiFolder+"/ic_emoji_animal59.png");
        list3.add(emojiFolder+"/ic_emoji_animal60.png");
        list3.add(emojiFolder+"/ic_emoji_animal61.png");
        list3.add(emojiFolder+"/ic_emoji_animal62.png");
        list3.add(emojiFolder+"/ic_emoji_animal63.png");
        list3.add(emojiFolder+"/ic_emoji_animal64.png");
        list3.add(emojiFolder+"/ic_emoji_animal65.png");
        list3.add(emojiFolder+"/ic_emoji_animal66.png");
        list3.add(emojiFolder+"/ic_emoji_animal67.png");
        list3.add(emojiFolder+"/ic_emoji_animal68.png");
        list3.add(emojiFolder+"/ic_emoji_animal69.png");
        list3.add(emojiFolder+"/ic_emoji_animal70.png");
        list3.add(emojiFolder+"/ic_emoji_animal71.png");
        list3.add(emojiFolder+"/ic_emoji_animal72.png");
        list3.add(emojiFolder+"/ic_emoji_animal73.png");
        list3.add(emojiFolder+"/ic_emoji_animal74.png");
        list3.add(emojiFolder+"/ic_emoji_animal75.png");
        list3.add(emojiFolder+"/ic_emoji_animal76.png");
        list3.add(emojiFolder+"/ic_emoji_animal77.png");

        // Page 3: 68 fd images, 12 rows in the six-column grid, with two in the last.
        list4.add(emojiFolder+"/ic_emoji_fd1.png");
        list4.add(emojiFolder+"/ic_emoji_fd2.png");
        list4.add(emojiFolder+"/ic_emoji_fd3.png");
        list4.add(emojiFolder+"/ic_emoji_fd4.png");
        list4.add(emojiFolder+"/ic_emoji_fd5.png");
        list4.add(emojiFolder+"/ic_emoji_fd6.png");
        list4.add(emojiFolder+"/ic_emoji_fd7.png");
        list4.add(emojiFolder+"/ic_emoji_fd8.png");
        list4.add(emojiFolder+"/ic_emoji_fd9.png");
        list4.add(emojiFolder+"/ic_emoji_fd10.png");
        list4.add(emojiFolder+"/ic_emoji_fd11.png");
        list4.add(emojiFolder+"/ic_emoji_fd12.png");
        list4.add(emojiFolder+"/ic_emoji_fd13.png");
        list4.add(emojiFolder+"/ic_emoji_fd14.png");
        list4.add(emojiFolder+"/ic_emoji_fd15.png");
        list4.add(emojiFolder+"/ic_emoji_fd16.png");
        list4.add(emojiFolder+"/ic_emoji_fd17.png");
        list4.add(emojiFolder+"/ic_emoji_fd18.png");
        list4.add(emojiFolder+"/ic_emoji_fd19.png");
        list4.add(emojiFolder+"/ic_emoji_fd20.png");
        list4.add(emojiFolder+"/ic_emoji_fd21.png");
        list4.add(emojiFolder+"/ic_emoji_fd22.png");
        list4.add(emojiFolder+"/ic_emoji_fd23.png");
        list4.add(emojiFolder+"/ic_emoji_fd24.png");
        list4.add(emojiFolder+"/ic_emoji_fd25.png");
        list4.add(emojiFolder+"/ic_emoji_fd26.png");
        list4.add(emojiFolder+"/ic_emoji_fd27.png");
        list4.add(emojiFolder+"/ic_emoji_fd28.png");
        list4.add(emojiFolder+"/ic_emoji_fd29.png");
        list4.add(emojiFolder+"/ic_emoji_fd30.png");
        list4.add(emojiFolder+"/ic_emoji_fd31.png");
        list4.add(emojiFolder+"/ic_emoji_fd32.png");
        list4.add(emojiFolder+"/ic_emoji_fd33.png");
        list4.add(emojiFolder+"/ic_emoji_fd34.png");
        list4.add(emojiFolder+"/ic_emoji_fd35.png");
        list4.add(emojiFolder+"/ic_emoji_fd36.png");
        list4.add(emojiFolder+"/ic_emoji_fd37.png");
        list4.add(emojiFolder+"/ic_emoji_fd38.png");
        list4.add(emojiFolder+"/ic_emoji_fd39.png");
        list4.add(emojiFolder+"/ic_emoji_fd40.png");
        list4.add(emojiFolder+"/ic_emoji_fd41.png");
        list4.add(emojiFolder+"/ic_emoji_fd42.png");
        list4.add(emojiFolder+"/ic_emoji_fd43.png");
        list4.add(emojiFolder+"/ic_emoji_fd44.png");
        list4.add(emojiFolder+"/ic_emoji_fd45.png");
        list4.add(emojiFolder+"/ic_emoji_fd46.png");
        list4.add(emojiFolder+"/ic_emoji_fd47.png");
        list4.add(emojiFolder+"/ic_emoji_fd48.png");
        list4.add(emojiFolder+"/ic_emoji_fd49.png");
        list4.add(emojiFolder+"/ic_emoji_fd50.png");
        list4.add(emojiFolder+"/ic_emoji_fd51.png");
        list4.add(emojiFolder+"/ic_emoji_fd52.png");
        list4.add(emojiFolder+"/ic_emoji_fd53.png");
        list4.add(emojiFolder+"/ic_emoji_fd54.png");
        list4.add(emojiFolder+"/ic_emoji_fd55.png");
        list4.add(emojiFolder+"/ic_emoji_fd56.png");
        list4.add(emojiFolder+"/ic_emoji_fd57.png");
        list4.add(emojiFolder+"/ic_emoji_fd58.png");
        list4.add(emojiFolder+"/ic_emoji_fd59.png");
        list4.add(emojiFolder+"/ic_emoji_fd60.png");
        list4.add(emojiFolder+"/ic_emoji_fd61.png");
        list4.add(emojiFolder+"/ic_emoji_fd62.png");
        list4.add(emojiFolder+"/ic_emoji_fd63.png");
        list4.add(emojiFolder+"/ic_emoji_fd64.png");
        list4.add(emojiFolder+"/ic_emoji_fd65.png");
        list4.add(emojiFolder+"/ic_emoji_fd66.png");
        list4.add(emojiFolder+"/ic_emoji_fd67.png");
        list4.add(emojiFolder+"/ic_emoji_fd68.png");

        // The order of adding fixes the page order, because EmojiViewPagerAdapter indexes this
        // list directly by pager position.
        emojiGroups.add(list1);
        emojiGroups.add(list2);
        emojiGroups.add(list3);
        emojiGroups.add(list4);

        // Sticker files live in the same folder as the emoji files. They are split six to a list,
        // so each sticker page shows two full rows in its three-column grid.
        ArrayList<String> list5  =new ArrayList<>();
        ArrayList<String> list6  =new ArrayList<>();
        ArrayList<String> list7  =new ArrayList<>();
        ArrayList<String> list8  =new ArrayList<>();
        ArrayList<String> list9  =new ArrayList<>();
        ArrayList<String> list10  =new ArrayList<>();
        ArrayList<String> list11  =new ArrayList<>();
        ArrayList<String> list12  =new ArrayList<>();
        ArrayList<String> list13  =new ArrayList<>();
        list5.add(emojiFolder+"/ic_sticker1.png");
        list5.add(emojiFolder+"/ic_sticker2.png");
        list5.add(emojiFolder+"/ic_sticker3.png");
        list5.add(emojiFolder+"/ic_sticker4.png");
        list5.add(emojiFolder+"/ic_sticker5.png");
        list5.add(emojiFolder+"/ic_sticker6.png");
        list6.add(emojiFolder+"/ic_sticker7.png");
        list6.add(emojiFolder+"/ic_sticker8.png");
        list6.add(emojiFolder+"/ic_sticker9.png");
        list6.add(emojiFolder+"/ic_sticker10.png");
        list6.add(emojiFolder+"/ic_sticker11.png");
        list6.add(emojiFolder+"/ic_sticker12.png");
        list7.add(emojiFolder+"/ic_sticker13.png");
        list7.add(emojiFolder+"/ic_sticker14.png");
        list7.add(emojiFolder+"/ic_sticker15.png");
        list7.add(emojiFolder+"/ic_sticker16.png");
        list7.add(emojiFolder+"/ic_sticker17.png");
        list7.add(emojiFolder+"/ic_sticker18.png");
        list8.add(emojiFolder+"/ic_sticker19.png");
        list8.add(emojiFolder+"/ic_sticker20.png");
        list8.add(emojiFolder+"/ic_sticker21.png");
        list8.add(emojiFolder+"/ic_sticker22.png");
        list8.add(emojiFolder+"/ic_sticker23.png");
        list8.add(emojiFolder+"/ic_sticker24.png");
        list9.add(emojiFolder+"/ic_sticker25.png");
        list9.add(emojiFolder+"/ic_sticker26.png");
        list9.add(emojiFolder+"/ic_sticker27.png");
        list9.add(emojiFolder+"/ic_sticker28.png");
        list9.add(emojiFolder+"/ic_sticker29.png");
        list9.add(emojiFolder+"/ic_sticker30.png");
        list10.add(emojiFolder+"/ic_sticker31.png");
        list10.add(emojiFolder+"/ic_sticker32.png");
        list10.add(emojiFolder+"/ic_sticker33.png");
        list10.add(emojiFolder+"/ic_sticker34.png");
        list10.add(emojiFolder+"/ic_sticker35.png");
        list10.add(emojiFolder+"/ic_sticker36.png");
        list11.add(emojiFolder+"/ic_sticker37.png");
        list11.add(emojiFolder+"/ic_sticker38.png");
        list11.add(emojiFolder+"/ic_sticker39.png");
        list11.add(emojiFolder+"/ic_sticker40.png");
        list11.add(emojiFolder+"/ic_sticker41.png");
        list11.add(emojiFolder+"/ic_sticker42.png");
        list12.add(emojiFolder+"/ic_sticker43.png");
        list12.add(emojiFolder+"/ic_sticker44.png");
        list12.add(emojiFolder+"/ic_sticker45.png");
        list12.add(emojiFolder+"/ic_sticker46.png");
        list12.add(emojiFolder+"/ic_sticker47.png");
        list12.add(emojiFolder+"/ic_sticker48.png");
        // The last page takes seven images, ic_sticker49 to ic_sticker55, so its grid has three
        // rows with one item in the last.
        list13.add(emojiFolder+"/ic_sticker49.png");
        list13.add(emojiFolder+"/ic_sticker50.png");
        list13.add(emojiFolder+"/ic_sticker51.png");
        list13.add(emojiFolder+"/ic_sticker52.png");
        list13.add(emojiFolder+"/ic_sticker53.png");
        list13.add(emojiFolder+"/ic_sticker54.png");
        list13.add(emojiFolder+"/ic_sticker55.png");


        // Nine sticker pages, which StickerViewPagerAdapter reads by position 0 to 8.
        stickerGroups.add(list5);
        stickerGroups.add(list6);
        stickerGroups.add(list7);
        stickerGroups.add(list8);
        stickerGroups.add(list9);
        stickerGroups.add(list10);
        stickerGroups.add(list11);
        stickerGroups.add(list12);
        stickerGroups.add(list13);

    }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void selectEmoji(int position){
        try {
            viewPagerLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Drawable drawable = ContextCompat.getDrawable(activity, drawableIds.get(position));
            stickerView.addSticker(new DrawableSticker(drawable));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void selectSticker(int position){
        try {
            viewPagerLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), drawableIds.get(position));
            stickerView.addSticker(new DrawableSticker(drawable));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Pager adapter with one page per stickerGroups entry. Each page is an inflated
     * item_recycleview whose RecyclerView shows that group's paths.
     */
    public class StickerViewPagerAdapter extends RecyclePagerAdapter<StickerViewPagerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recycleview, container, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A new StickerAdepter is made on every bind, so a recycled page holder drops the grid
            // of the page it showed before.
            holder.recyclerView.setAdapter(new StickerAdepter(stickerGroups.get(position)));
        }

        @Override
        public int getCount() {
            // 9 after a successful intilizationArray, 0 if it failed.
            return stickerGroups.size();
        }

        class ViewHolder extends RecyclePagerAdapter.ViewHolder {
            RecyclerView recyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recycleview);
                // Three columns, so a six-path sticker group fills two rows.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }
        }
    }
    /**
     * Same structure as the sticker pager, but over emojiGroups and with six columns per row.
     */
    public class EmojiViewPagerAdapter extends RecyclePagerAdapter<EmojiViewPagerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recycleview, container, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                holder.recyclerView.setAdapter(new EmojiAdepter(emojiGroups.get(position)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // 4 after a successful intilizationArray, 0 if it failed.
            return emojiGroups.size();
        }

        class ViewHolder extends RecyclePagerAdapter.ViewHolder {
            RecyclerView recyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recycleview);
                // Six columns, so the 57 paths of page 0 take ten rows: nine full and one of
                // three.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            }
        }
    }

    /**
     * Grid adapter over one sticker group. It keeps a reference to the list passed in, not a copy,
     * so it reads the same strings held in stickerGroups.
     */
    public class StickerAdepter extends RecyclerView.Adapter<StickerAdepter.MyViewHolder> {
        ArrayList<String> items = new ArrayList<>();

        StickerAdepter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            try {
                // A plain file path parses to a Uri without a scheme, which ImageView then reads
                // as a file path.
                holder.imageView.setImageURI(Uri.parse(items.get(position)));
            }catch (Exception e){
                e.printStackTrace();
            }

            // A new listener is set on each bind, replacing the one from this holder's previous
            // position. position is captured at bind time, and the group lists are not altered
            // after intilizationArray, so it keeps pointing at the same path.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hides both the container and the pager so the canvas is free for the new
                        // sticker; the add button brings both back.
                        viewPagerLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        // The file is decoded again here instead of reusing the cell's image. Each
                        // tap makes a new Drawable, and so a separate sticker, even for the same
                        // path.
                        Drawable drawable = Drawable.createFromPath(items.get(position));
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // item_sticker is the cell layout; its ImageView with id iv1 is the only view the
            // holder uses.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv1);
            }
        }
    }
    /**
     * Same as StickerAdepter except for the item_emoji cell layout; it is used by the six-column
     * emoji pages.
     */
    public class EmojiAdepter extends RecyclerView.Adapter<EmojiAdepter.MyViewHolder> {
        ArrayList<String> items = new ArrayList<>();

        EmojiAdepter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            try {
                holder.imageView.setImageURI(Uri.parse(items.get(position)));
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewPagerLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        // As in StickerAdepter, every tap adds another sticker, so repeated taps
                        // on one emoji stack copies on the view.
                        Drawable drawable = Drawable.createFromPath(items.get(position));
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both cell layouts must contain an ImageView with id iv1, which MyViewHolder looks
            // up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv1);
            }
        }
    }

}
