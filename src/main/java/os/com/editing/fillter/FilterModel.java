/*
 * Value holder for one filter row; apply reads its matrix when the row is tapped.
 */
package os.com.editing.fillter;

import android.graphics.ColorMatrix;

/**
 * One filter of the list: the colour matrix it applies.
 */
public class FilterModel {
    final ColorMatrix colorMatrix;

    FilterModel(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
