/*
 * Lists benefits as numbered rows. Each row is tinted with one of four colors in turn and is
 * linked to the next row by a dotted line, which the last row hides. The holder finds its views
 * once, and binding sets the number, the text and the row color.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;

import java.util.List;

public class ProductBenefitAdapter extends RecyclerView.Adapter<ProductBenefitAdapter.BenefitViewHolder> {

    public List<Benefit> benefits;
    /**
     * These are color resource ids, not color values; onBindViewHolder resolves them with
     * ContextCompat.getColor.
     */
    public final int[] colors = new int[]{R.color.product_benefit_First_Color,R.color.product_benefit_Second_Color,R.color.product_benefit_Third_Color,R.color.product_benefit_Fourth_Color};

    public ProductBenefitAdapter(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_benefit_items, parent, false);
        return new BenefitViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        holder.dotLineImage.setVisibility(View.GONE);
        // position % 4 cycles through the palette: position 5 gives colors[1], so the second and
        // sixth rows share a color.
        int rowColor = ContextCompat.getColor(holder.text.getContext().getApplicationContext(), colors[position % 4]);
        holder.circleText.setBackgroundTintList(ColorStateList.valueOf(rowColor));

        // The label is "0" followed by the one-based position: position 0 shows "01", position 8
        // shows "09" and position 9 shows "010".
        holder.circleText.setText("0"+(position+1));
        holder.text.setText(benefits.get(position).getBenefit());
        // Only the final row hides the connector, since nothing follows it. The view must also be
        // set back to VISIBLE here, because a recycled holder may still carry GONE from an earlier
        // last row.
        holder.dotLineImage.setVisibility(benefits.size()-1 == position ? View.GONE : View.VISIBLE);
        // The same resolved color tints the circle, the card and the dots, so the whole row reads
        // as one color.
        holder.colorCard.setCardBackgroundColor(rowColor);
        holder.dotsImage.setColorFilter(rowColor);
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    public class BenefitViewHolder extends RecyclerView.ViewHolder {
        public TextView text, circleText;
        public ImageView dotsImage,dotLineImage;
        public CardView colorCard;
        public BenefitViewHolder(@NonNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.product_benefit_text);
            colorCard = itemView.findViewById(R.id.view_colorfull);
            circleText = itemView.findViewById(R.id.bottom_circle);
            dotsImage = itemView.findViewById(R.id.dots_imageview);
            dotLineImage = itemView.findViewById(R.id.product_dot_line);
        }
    }
}
