/*
 * Places an emoji and a sticker through the picker, then works their corner icons by tapping at
 * box corners: top-left deletes, bottom-right scales and top-right flips. Each step compares
 * render(stickers) with an earlier render through changed, whose rectangle the test reads as the
 * area that differs, empty when nothing does. A drag with equal start and end acts as a tap.
 * tvCheck finally writes the drawing into the working file.
 */
package os.com.editing.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.galnovex.galleryapp.editor.activity.EditPhotoActivity;
import com.galnovex.galleryapp.editor.activity.EditorApp;

import org.junit.Test;

import os.com.editing.Extera.StickerView;
import os.com.editing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Emoji and stickers from the pack: place, scale, flip, delete, save. */
public class StickerTest extends EditorApp {

    /** Opens the picker, on the emoji or the sticker tab, and taps its first image. */
    private static void pick(EditPhotoActivity editor, int tab) {
        editor.findViewById(R.id.btn_add).performClick();
        editor.findViewById(tab).performClick();
        frame();
        // The picker's pager shows while choosing and hides once an image is tapped.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewpager).getVisibility());
        editor.findViewById(R.id.viewpager).findViewById(R.id.iv1).performClick();
        frame();
        assertEquals(View.GONE, editor.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void placeScaleFlipDeleteAndSaveStickers() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorSticker", "sticker.jpg", Color.GREEN));
        String temp = editor.getIntent().getStringExtra("inputUrl");
        openTool(editor, R.id.btn_edit_sticker);
        StickerView stickers = editor.findViewById(R.id.stickerview);
        // Offsetting a box corner by r aims at the centre of the icon drawn there.
        float r = iconRadius(stickers);
        Bitmap plain = render(stickers);

        pick(editor, R.id.tv_emoji);
        Rect box = changed(plain, render(stickers));
        assertFalse("the emoji is placed", box.isEmpty());
        drag(stickers, box.left + r, box.top + r, box.left + r, box.top + r);
        assertTrue("the delete icon removes it", changed(plain, render(stickers)).isEmpty());

        pick(editor, R.id.tv_sticker);
        Bitmap placed = render(stickers);
        box = changed(plain, placed);
        screenshot(editor, "editor_sticker");
        drag(stickers, box.right - r, box.bottom - r, box.right - r + 40, box.bottom - r + 40);
        Rect bigger = changed(plain, render(stickers));
        // Dragging the corner 40 px right and down must grow the box by more than 40 in each
        // direction.
        assertTrue("the scale icon enlarges it", bigger.width() > box.width() + 40 && bigger.height() > box.height() + 40);

        Bitmap before = render(stickers);
        drag(stickers, bigger.right - r, bigger.top + r, bigger.right - r, bigger.top + r);
        Bitmap flipped = render(stickers);
        assertFalse("the flip icon mirrors it", changed(before, flipped).isEmpty());
        // left and right sit a quarter width in from each side, mirror points about the centre
        // line, on a row in the lower half of the box; a mirrored sticker carries each pixel
        // across.
        int y = bigger.centerY() + bigger.height() / 4, left = bigger.left + bigger.width() / 4, right = bigger.right - bigger.width() / 4;
        assertEquals(before.getPixel(left, y), flipped.getPixel(right, y));
        assertNotEquals(before.getPixel(right, y), flipped.getPixel(right, y));

        editor.findViewById(R.id.tvCheck).performClick();
        await(() -> editor.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Bitmap saved = BitmapFactory.decodeFile(temp);
        // The saved file takes the sticker view's width, so it was redrawn from the view rather
        // than left as it was.
        assertEquals("the photo is drawn with its sticker", stickers.getWidth(), saved.getWidth());
    }
}
