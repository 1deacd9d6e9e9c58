/*
 * Shows customer search results in a RecyclerView, one row per customer record. Each row has the
 * name, company, email, phone, city, session count and a one-line fleet summary. setCustomers
 * replaces the whole list and redraws every row, and binding reads only from that list. A row
 * click passes only its adapter position to the listener given at construction.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.customerlist.Datum;
import com.dortevel.bridgesmart.bean.addcustomer.FleetInfo;

import java.util.ArrayList;
import java.util.List;

public class AddCustomersearchAdapter extends RecyclerView.Adapter<AddCustomersearchAdapter.CustomerViewHolder> {
    /**
     * The list starts empty, so getItemCount returns 0 before the first setCustomers call.
     * setCustomers stores the caller's list reference; if that reference is null, getItemCount
     * throws.
     */
    public List<Datum> customers = new ArrayList<>();
    public AddcustomerAdapterClickListener listener;
    /**
     * Overwritten on every bind and used only within that bind.
     */
    public List<FleetInfo> fleetInfoList;
    public AddCustomersearchAdapter(AddcustomerAdapterClickListener listener) {
        this.listener = listener;
    }
    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.addserarch_customer_list_item, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        holder.nameView.setText(customers.get(position).getFirstName());
        holder.companyView.setText(customers.get(position).getCompanyName());
        fleetInfoList= customers.get(position).getFleetInfo();
        String fleetInfoText="No Fleet Information Available";
        // Only the first FleetInfo entry is used; a null or empty list keeps the fallback text.
        // For example, 12 vehicles, demand "40" and brand "X" give "<b>Fleet Info</b>: Total
        // Vehicles: 12, Average Tyre Demand: 40, Brands: X". A null field appears as the word
        // "null".
        if(fleetInfoList!=null &&fleetInfoList.size()!=0)
        {
            String quantity=fleetInfoList.get(0).getTotalNoOfVehicles();
             fleetInfoText= "<b>Fleet Info</b>: Total Vehicles: "+quantity;
             String fleetavg=fleetInfoList.get(0).getAvgTyreDemand();
             fleetInfoText=fleetInfoText+", Average Tyre Demand: "+fleetavg;
            String fleetbrand=fleetInfoList.get(0).getBrandInUse();
            fleetInfoText=fleetInfoText+", Brands: "+fleetbrand;

        }
        // Html.fromHtml renders the bold label. The field values are inserted without escaping, so
        // any markup in them is rendered too.
        holder.fleetInfoView.setText(Html.fromHtml(fleetInfoText));
        holder.emailView.setText(customers.get(position).getEmail());
        holder.mobileView.setText(customers.get(position).getTelephone());
        holder.locationView.setText(customers.get(position).getCity());
        holder.sessionCountView.setText(customers.get(position).getSessionCount());

    }

    public void setCustomers(List<Datum> customers) {
        this.customers = customers;
        // notifyDataSetChanged rebinds every row and plays no per-item animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView, companyView, fleetInfoView, mobileView, emailView, locationView,sessionCountView;
        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            sessionCountView=itemView.findViewById(R.id.add_customer_total_session_number_text);
            nameView = itemView.findViewById(R.id.add_customer_name_item_text);
           companyView = itemView.findViewById(R.id.add_company_name_item_text);
            fleetInfoView = itemView.findViewById(R.id.add_customer_fleetnfo_item_text);
            mobileView = itemView.findViewById(R.id.add_customer_mobile_nob_text);
            emailView = itemView.findViewById(R.id.add_customer_emailid_text);
            locationView = itemView.findViewById(R.id.add_customer_locationname_text);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The listener receives only the position, which can be NO_POSITION while an adapter
            // update is pending.
            listener.onItemClick(getAdapterPosition());
        }
    }
    public interface AddcustomerAdapterClickListener {
        void onItemClick(int position);
    }
}
