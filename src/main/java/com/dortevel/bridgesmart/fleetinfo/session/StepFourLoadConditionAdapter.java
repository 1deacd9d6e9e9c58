/*
 * Binds a list of load-condition choices into RecyclerView rows. Each row shows a label, a GIF
 * that plays a single time, and a check mark. Rows are read from the parallel drawableIds and
 * labels lists by adapter position. The three static indices decide which rows show the check. A
 * tapped row's position is passed to the OnItemClickListener set on the adapter.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

public class StepFourLoadConditionAdapter extends RecyclerView.Adapter<StepFourLoadConditionAdapter.ItemHolder> {

    /**
     * Only used to show the toast when a row is tapped, so it must be assigned before any row can
     * be clicked.
     */
    public Context context;

    /**
     * Holds one GIF resource id per row, and its size sets the row count. labels therefore needs
     * at least as many entries, or binding throws ArrayIndexOutOfBoundsException.
     */
    public ArrayList<Integer> drawableIds;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public String[] labels;
    /**
     * These are static, so every adapter instance shares them. All three default to 0, which means
     * row 0 shows the check until they are assigned.
     */
    public static int underloadIndex,normalloadIndex,overloadIndex;
    public OnItemClickListener itemClickListener;

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_four_items, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.label.setText(labels[position]);
        // The check is reset first because holders are recycled. Without the reset, a row that
        // scrolled out with its check showing would keep it when rebound to another position.
        holder.checkImage.setVisibility(View.INVISIBLE);
        // The three tests are independent, so a row gets the check if its position matches any
        // index. For example, with the indices set to 0, 1 and 2, the first three rows are all
        // checked.
        if(position == underloadIndex)
        {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        if(position == normalloadIndex)
        {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        if(position == overloadIndex)
        {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        // Using the application context ties the load to the app's lifetime rather than to the
        // activity hosting the view.
        RequestBuilder<GifDrawable> requestBuilder
                = Glide.with(holder.image.getContext().getApplicationContext())
                .asGif()
                .load(drawableIds.get(position));

        // play the gif only once
        requestBuilder.listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set when the drawable is ready. Returning false lets Glide
                // still place it into the target view.
                resource.setLoopCount(1);
                return false;
            }
        });
        requestBuilder.into(holder.image);

    }

    @Override
    public int getItemCount() {
        // The row count follows drawableIds, not labels.
        return drawableIds.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        public ImageView image,checkImage;
        public TextView label;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.step_four_image_view);
            checkImage = itemView.findViewById(R.id.check_stepfour_img);
            label = itemView.findViewById(R.id.under_load_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, ""+v.getId(), Toast.LENGTH_LONG).show();
                    // getAdapterPosition gives the position at tap time, or
                    // RecyclerView.NO_POSITION (-1) while the holder is being updated, so the
                    // listener can receive -1.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
