/*
 * Offers a fixed set of 22 background drawables as a selectable list, marking the chosen row with
 * a border color and reporting the chosen drawable's resource id through OngetBGListener.
 * Selection state lives in the adapter's selectedPosition, which starts at 0, so the first
 * background shows selected before any tap. A tap in MyViewHolder sets selectedPosition, calls the
 * listener, and then redraws every row, so each bound row runs updateBorderColor again against the
 * new selection. Both border colors are resolved once from the context in the constructor.
 */
package os.com.editing.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import os.com.editing.R;

public class BGAdepter extends RecyclerView.Adapter<BGAdepter.MyViewHolder> {
	private ArrayList<Integer> integers = new ArrayList<>();
	/**
	 * Index of the bordered row: 0 at start, afterwards the index of the last tapped row.
	 */
	private int selectedPosition = 0;
	private OngetBGListener ongetBGListener;
	private int SelectedColor;
	private int DeSelectedColor;

	BGAdepter(Context ctx, OngetBGListener listener) {
		this.ongetBGListener = listener;
		integers.add(R.drawable.g);
		integers.add(R.drawable.g0);
		integers.add(R.drawable.g1);
		integers.add(R.drawable.g2);
		integers.add(R.drawable.g3);
		integers.add(R.drawable.g4);
		integers.add(R.drawable.g5);
		integers.add(R.drawable.g6);
		integers.add(R.drawable.g7);
		integers.add(R.drawable.g8);
		integers.add(R.drawable.g9);
		integers.add(R.drawable.g10);
		integers.add(R.drawable.g11);
		integers.add(R.drawable.g12);
		integers.add(R.drawable.g13);
		integers.add(R.drawable.g14);
		integers.add(R.drawable.g15);
		integers.add(R.drawable.g16);
		integers.add(R.drawable.g17);
		integers.add(R.drawable.g18);
		integers.add(R.drawable.g19);
		integers.add(R.drawable.g20);


		// Resolved once here so binding never touches resources; colorPrimary borders the selected
		// row and colormain borders the others.
		SelectedColor = ContextCompat.getColor(ctx, R.color.colorPrimary);
		DeSelectedColor = ContextCompat.getColor(ctx, R.color.colormain);

	}

	@Override
	public int getItemCount() {
		return integers.size();
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
		try {
			holder.image.setImageResource(integers.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Needed on every bind because a recycled holder still carries the border color of the
			// row it showed before.
			holder.updateBorderColor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg, parent, false);
		return new MyViewHolder(view);
	}


	public interface OngetBGListener {
		void getBGImage(int drawableId);
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		RoundedImageView image;


		MyViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.iv1);

			LinearLayout item = itemView.findViewById(R.id.item);

			// The whole row, not only the image, takes the tap.
			itemView.setOnClickListener(this);
		}

		void updateBorderColor() {
			try {
				// getAdapterPosition gives this holder's current index, so after a tap on row 5
				// only the holder at index 5 gets SelectedColor.
				if (selectedPosition == getAdapterPosition()) {

					try {
						image.setBorderColor(SelectedColor);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					try {
						image.setBorderColor(DeSelectedColor);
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
				// Passes the drawable resource id, not the position. With no adapter position (-1),
				// get throws and is caught, leaving selectedPosition at -1 so no item is bordered.
				ongetBGListener.getBGImage(integers.get(selectedPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the listener call failed, so the borders still redraw to match
			// selectedPosition.
			selectionBtn();
		}
	}

	private void selectionBtn() {
		try {
			// Rebinds every row, because the previously selected index is not kept and both the
			// old and the new row must change their border.
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
