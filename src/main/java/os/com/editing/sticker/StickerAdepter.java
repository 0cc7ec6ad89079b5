/*
 * Shows a caller-supplied list of drawable resource ids as sticker images in a RecyclerView and
 * reports a tapped image to SelectStickerListener by its row position. Rows are inflated from
 * item_sticker, and MyViewHolder finds the ImageView iv1 once, so each bind only sets the image
 * and attaches a click handler.
 */
package os.com.editing.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import os.com.editing.R;

public class StickerAdepter extends RecyclerView.Adapter<StickerAdepter.MyViewHolder> {
	private SelectStickerListener selectStickerListener;
	/**
	 * The constructor always swaps this empty list for the caller's list, so counts and images
	 * follow that list's contents at bind time.
	 */
	private ArrayList<Integer> integers = new ArrayList<>();

	public StickerAdepter(SelectStickerListener listener, ArrayList<Integer> drawableIds) {
		this.selectStickerListener = listener;
		this.integers = drawableIds;

	}

	@Override
	public int getItemCount() {
		return integers.size();
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
		try {
			// The entry is used as a drawable resource id; on failure the error is printed and a
			// recycled row keeps its old image.
			holder.image.setImageResource(integers.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Reports the index captured when this row was bound rather than the
						// drawable id, so the listener needs the same list to look it up.
						selectStickerListener.selectSticker(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
		return new MyViewHolder(view);
	}


	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView image;


		MyViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.iv1);
		}
	}

	interface SelectStickerListener {
		void selectSticker(int position);
	}
}
