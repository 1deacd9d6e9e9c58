/*
 * Renders a fixed set of home menu rows in a RecyclerView, each showing a label and an icon taken
 * from two parallel arrays at the same index. The constructor replaces the default arrays with the
 * caller's arrays. The row count comes from the names array alone. Each view holder registers
 * itself as its row's click handler and passes the adapter position to the listener given at
 * construction.
 */
package com.dortevel.bridgesmart.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeViewHolder> {
   public String[] names={"Flexi Care","Green","Blue","Yellow"};
   public int[] iconResIds={R.drawable.ic_customer,R.drawable.ic_tbr__repository,R.drawable.ic_session,R.drawable.ic_calculator};
   public HomeAdapterClickListener clickListener;
    /**
     * The context argument is not stored. iconResIds needs at least as many entries as names,
     * because binding reads both arrays at the same position and getItemCount uses names.length;
     * with 4 names and 3 icons, binding row 3 throws.
     */
    public HomeListAdapter(Context context, String[] names, int[] iconResIds, HomeAdapterClickListener clickListener ){
        this.names=names;
        this.iconResIds=iconResIds;
        this.clickListener=clickListener;
    }
    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.home_bridgesmart_list_item,parent,false);
    return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {

        holder.nameView.setText(names[position]);
        // The icon is set as the view's background drawable, not as its image content.
        holder.iconView.setBackgroundResource(iconResIds[position]);

    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         public TextView nameView;
         public ImageView iconView;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.home_daycare_package_name);
            iconView=itemView.findViewById(R.id.home_daycare_package_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives only the position, not the name or icon. RecyclerView reports
            // NO_POSITION (-1) here while an adapter change is still pending.
            clickListener.onItemClick(getAdapterPosition());
        }
    }

public interface HomeAdapterClickListener{
        void onItemClick(int position);
}
}
