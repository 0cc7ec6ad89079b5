/*
 * Flag view whose layout must contain the two ids looked up in the constructor; on each refresh
 * the picker passes the selected colour, shown as a swatch and as # plus its hex code.
 */
package os.com.editing.text;

import android.content.Context;
import android.widget.TextView;

import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

import os.com.editing.R;

/**
 * The flag over the colour picker's selector: a swatch of the colour and its hex code.
 */
public class CustomFlag extends FlagView {
    private final TextView colorCode;
    private final AlphaTileView colorLayout;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        colorCode = findViewById(R.id.flag_color_code);
        colorLayout = findViewById(R.id.flag_color_layout);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        colorCode.setText("#" + colorEnvelope.getHexCode());
        colorLayout.setPaintColor(colorEnvelope.getColor());
    }
}
