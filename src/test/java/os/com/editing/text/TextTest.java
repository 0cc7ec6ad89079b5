/*
 * Exercises the text tool, which opens with a DialogAdd for typing a text that is then placed as a
 * sticker on the StickerView. Helpers find that dialog among the fragments, count pixels in a box
 * by exact colour or as strong red, scroll a list so a row has a view, and search a view tree for
 * a class. The long test walks through add, font, colour, background, opacity, delete and return
 * in one editor. The other tests cover the dialog after a rotation, a save whose working file
 * cannot be written, and back pressed while the save runs.
 */
package os.com.editing.text;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.editor.activity.EditPhotoActivity;
import com.galnovex.galleryapp.editor.activity.EditorApp;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import os.com.editing.Extera.StickerView;
import os.com.editing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The text screen: add text (empty refused), font, colour, background, opacity, delete, save. */
public class TextTest extends EditorApp {

    /**
     * Only a DialogAdd whose dialog is showing counts; throwing when none is found makes each call
     * an assertion that the dialog is up.
     */
    private static Dialog addDialog(EditPhotoActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogAdd && ((DialogAdd) f).getDialog() != null && ((DialogAdd) f).getDialog().isShowing()) {
                return ((DialogAdd) f).getDialog();
            }
        }
        throw new AssertionError("no add-text dialog");
    }

    private static int count(Bitmap b, Rect box, int color) {
        int n = 0;
        // Bounds are half-open like Rect: the right and bottom edges are not counted.
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private static int reddish(Bitmap b, Rect box) {
        int n = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int p = b.getPixel(x, y);
                // Strong red only: the green photo (0, 255, 0) never passes, so the count grows
                // only where red text is drawn.
                if (Color.red(p) > 150 && Color.green(p) < 100 && Color.blue(p) < 100) n++;
            }
        }
        return n;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView keeps views only for laid-out rows, so without the scroll and frame the
        // holder lookup would give null.
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addTextStyleItDeleteItAndSave() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorText", "text.jpg", Color.GREEN));
        String temp = editor.getIntent().getStringExtra("inputUrl");
        openTool(editor, R.id.btn_edit_text);
        StickerView stickers = editor.findViewById(R.id.stickerview);
        Bitmap plain = render(stickers);

        Dialog add = addDialog(editor);
        // OK with the field empty sets the enter_name error and leaves the dialog open.
        add.findViewById(R.id.btn_ok).performClick();
        EditText name = add.findViewById(R.id.textView);
        // getError gives a CharSequence, or null when none is set, which String.valueOf turns into
        // text the assert can compare.
        assertEquals(editor.getString(R.string.enter_name), String.valueOf(name.getError()));
        assertTrue("an empty text is refused", add.isShowing());
        name.setText("Hello");
        add.findViewById(R.id.btn_ok).performClick();
        frame();
        Bitmap withText = render(stickers);
        Rect box = changed(plain, withText);
        assertFalse("the text is placed", box.isEmpty());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lv_sticker_menu).getVisibility());

        editor.findViewById(R.id.btn_fonts).performClick();
        frame();
        RecyclerView list = editor.findViewById(R.id.recycleview);
        // 12 fonts; the test picks row 7 and needs only that the rendering differs.
        assertEquals(12, list.getAdapter().getItemCount());
        row(list, 7).performClick();
        frame();
        Bitmap serif = render(stickers);
        assertFalse("the font changes", changed(withText, serif).isEmpty());
        // iv_save closes the panel and keeps the choice; the same button ends the background and
        // opacity steps.
        editor.findViewById(R.id.iv_save).performClick();
        frame();

        editor.findViewById(R.id.btn_color).performClick();
        frame();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is found by its class in the dialog's view tree.
        ColorPickerView palette = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        palette.selectByHsvColor(Color.RED);
        frame();
        screenshot(picker, "editor_text_colour");
        ((androidx.appcompat.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        frame();
        Bitmap red = render(stickers);
        // More than 20 extra strong-red pixels in the text's box compared with the serif render
        // show the colour took.
        assertTrue("the text turns red", reddish(red, box) > reddish(serif, box) + 20);

        editor.findViewById(R.id.btn_background).performClick();
        frame();
        // The same list now holds 22 backgrounds; the test expects row 6 to apply drawable g5.
        assertEquals(22, list.getAdapter().getItemCount());
        row(list, 6).performClick();
        frame();
        Bitmap g5 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.g5);
        // g5's centre pixel stands for its colour; the box is taken again from plain because the
        // background widens the changed area.
        int ground = g5.getPixel(g5.getWidth() / 2, g5.getHeight() / 2);
        Bitmap withGround = render(stickers);
        box = changed(plain, withGround);
        assertTrue("the background g5 shows", count(withGround, box, ground) > 200);
        editor.findViewById(R.id.iv_save).performClick();
        frame();
        screenshot(editor, "editor_text");

        editor.findViewById(R.id.btn_alpha).performClick();
        frame();
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(60);
        frame();
        // Faded by the seekbar, the background blends with the photo, so almost no pixel keeps
        // g5's exact colour.
        assertTrue("the sticker turns see-through", count(render(stickers), box, ground) < 20);
        editor.findViewById(R.id.iv_save).performClick();
        frame();

        float r = iconRadius(stickers);
        // Tapping the top-left icon deletes the text; the clean render and the visible btn_add
        // show the tool is back to adding.
        drag(stickers, box.left + r, box.top + r, box.left + r, box.top + r);
        assertTrue("the delete icon removes the text", changed(plain, render(stickers)).isEmpty());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_add).getVisibility());

        editor.findViewById(R.id.btn_add).performClick();
        frame();
        add = addDialog(editor);
        ((EditText) add.findViewById(R.id.textView)).setText("Saved");
        add.findViewById(R.id.btn_ok).performClick();
        frame();
        // Baseline at full opacity for the return check below.
        Bitmap opaque = render(stickers);
        editor.findViewById(R.id.btn_alpha).performClick();
        frame();
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(200);
        frame();
        // iv_return drops the unsaved opacity change, so the render must match the baseline.
        editor.findViewById(R.id.iv_return).performClick();
        frame();
        assertTrue("return gives the new text back its own opacity", changed(opaque, render(stickers)).isEmpty());
        editor.findViewById(R.id.tvCheck).performClick();
        await(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Bitmap saved = BitmapFactory.decodeFile(new File(temp).getPath());
        assertEquals("the photo is drawn with its text", stickers.getWidth(), saved.getWidth());
        // Not every pixel is pure green, so the text was drawn into the saved photo.
        assertTrue(count(saved, new Rect(0, 0, saved.getWidth(), saved.getHeight()), Color.GREEN) < saved.getWidth() * saved.getHeight());
    }

    /** Types a text in the dialog that opens with the screen and places it. */
    private static void placeText(EditPhotoActivity editor) {
        Dialog add = addDialog(editor);
        ((EditText) add.findViewById(R.id.textView)).setText("Hello");
        add.findViewById(R.id.btn_ok).performClick();
        frame();
    }

    @Test
    public void theAddDialogWorksAfterARotation() throws Exception {
        // The controller is kept so the activity can be recreated as on a rotation.
        ActivityController<EditPhotoActivity> controller = Robolectric.buildActivity(EditPhotoActivity.class,
                editFromViewer(photo("EditorText", "turn.jpg", Color.GREEN))).setup();
        idle();
        openTool(controller.get(), R.id.btn_edit_text);
        ((EditText) addDialog(controller.get()).findViewById(R.id.textView)).setText("Hello");
        // recreate destroys the activity and builds a new one from its saved state; the restored
        // DialogAdd must keep the typed text and still place it.
        EditPhotoActivity editor = controller.recreate().get();
        idle();
        Dialog add = addDialog(editor);
        assertEquals("Hello", ((EditText) add.findViewById(R.id.textView)).getText().toString());
        add.findViewById(R.id.btn_ok).performClick();
        frame();
        assertFalse("OK closes the dialog", add.isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lv_sticker_menu).getVisibility());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndStays() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorText", "fail.jpg", Color.GREEN));
        File temp = new File(editor.getIntent().getStringExtra("inputUrl"));
        openTool(editor, R.id.btn_edit_text);
        placeText(editor);
        // Swapping the working file for a folder of the same name makes the write fail; both steps
        // must succeed or the test would prove nothing.
        assertTrue("a folder takes the working copy's place", temp.delete() && temp.mkdir());
        editor.findViewById(R.id.tvCheck).performClick();
        await(() -> editor.getString(R.string.edit_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A back stack of 1 means the text screen is still on top after the failed save.
        assertEquals("the text screen stays open", 1, editor.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backDuringTheSaveLeavesOnlyTheTextScreen() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorText", "back.jpg", Color.GREEN));
        openTool(editor, R.id.btn_edit_text);
        placeText(editor);
        // A one-slot array lets the handler lambda record what it catches.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Anything uncaught on this thread is recorded instead of ending the run, so a crash from
        // the interrupted save shows up in the assert.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            editor.findViewById(R.id.tvCheck).performClick();
            // Back is pressed right after tvCheck, while the save may still be under way.
            editor.onBackPressed();
            // Half a second gives the save time to finish before the results are checked.
            Thread.sleep(500);
            frame();
        } finally {
            // The handler is put back even when an assert fails, so later tests see the usual one.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull("the app does not crash", crash[0]);
        // Back removed only the text screen; the editor itself stays open.
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse("the editor stays open", editor.isFinishing());
    }

    /**
     * Depth-first search, checking v itself first; returns the first match, or null when the tree
     * holds none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
