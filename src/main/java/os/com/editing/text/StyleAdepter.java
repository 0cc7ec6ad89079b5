/*
 * Lists system font styles as a selectable list in which each row previews its own typeface, and
 * reports the tapped one through OnGetTypeFaceListener. The constructor builds the typeface list
 * and resolves the colors; binding applies the row's typeface and then updateStyle, which sets the
 * background and text color by comparing the row's adapter position with selectedPosition. A tap
 * sets selectedPosition, passes the Typeface object itself rather than an index to the listener,
 * and redraws every row.
 */
package os.com.editing.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import os.com.editing.R;

public class StyleAdepter extends RecyclerView.Adapter<StyleAdepter.MyViewHolder> {
	private ArrayList<Typeface> typefaces = new ArrayList<>();
	/**
	 * Starts at 0, so the plain sans-serif row shows selected before any tap.
	 */
	private int selectedPosition = 0;
	private int unselectedTextColor, deselectcolor;
	private OnGetTypeFaceListener onGetTypeFaceListener;

	StyleAdepter(Context ctx, OnGetTypeFaceListener listener) {
		this.onGetTypeFaceListener = listener;
		// Unselected rows take this text color; the selected row uses black.
		unselectedTextColor = ContextCompat.getColor(ctx, R.color.colormain);
		deselectcolor = ContextCompat.getColor(ctx, R.color.colorSelect);
		// The 12 system font styles: three families, each plain, bold, italic and bold italic.
		for (String family : new String[]{"sans-serif", "serif", "monospace"}) {
			// Typeface.NORMAL through BOLD_ITALIC are 0 to 3, so each family adds four entries;
			// for example, index 5 is serif bold.
			for (int style = Typeface.NORMAL; style <= Typeface.BOLD_ITALIC; style++) typefaces.add(Typeface.create(family, style));
		}
	}

	@Override
	public int getItemCount() {
		return typefaces.size();
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


		try {
			holder.title.setTypeface(typefaces.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs after the typeface is set, so a recycled row also resets the background and
			// color left from its previous position.
			holder.updateStyle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent, false);
		return new MyViewHolder(view);
	}

	public interface OnGetTypeFaceListener {
		void getTypeface(Typeface type);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public RelativeLayout layout;
		public TextView title;

		MyViewHolder(View itemView) {
			super(itemView);
			layout = itemView.findViewById(R.id.item_lv);
			title = itemView.findViewById(R.id.item_tv);
			itemView.setOnClickListener(this);
		}

		void updateStyle() {
			try {
				if (selectedPosition == getAdapterPosition()) {

					try {

						// The selected row gets the textviewstyleselected background together with
						// black text.
						layout.setBackgroundResource(R.drawable.textviewstyleselected);
						title.setTextColor(Color.BLACK);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					try {
						layout.setBackgroundResource(R.drawable.textviewstyle);
						title.setTextColor(unselectedTextColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onClick(View v) {
			try {
				selectedPosition = getAdapterPosition();

				// If getAdapterPosition returns -1, get throws, the listener is skipped, and after
				// the redraw no row is highlighted.
				onGetTypeFaceListener.getTypeface(typefaces.get(selectedPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Called outside the try, so the rows redraw even when the listener throws.
			selectionBtn();
		}
	}

	private void selectionBtn() {
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
