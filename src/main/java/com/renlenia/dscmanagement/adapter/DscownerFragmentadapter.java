/*
 * Binds a list of DSC owner records to RecyclerView rows, showing the first name plus labelled
 * company, email, mobile and DIN, and opens DscOwnerDetailsActivity with the row's owner id when
 * the row layout is tapped. setFilter replaces the backing list with a new list holding the given
 * items and redraws every row.
 */
package com.renlenia.dscmanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.DscOwnerDetailsActivity;
import com.renlenia.dscmanagement.models.JsonDscOwnerData;

import java.util.ArrayList;

public class DscownerFragmentadapter extends RecyclerView.Adapter<DscownerFragmentadapter.MyViewHolder> {
    /**
     * Used to start the details activity from a row tap, so it must be a context that can start
     * activities.
     */
    Context context;
    private ArrayList<JsonDscOwnerData> dataSet;

    /**
     * The caller's list is kept by reference, so later changes to it show up only after a notify
     * call or a rebind.
     */
    public DscownerFragmentadapter(Context context,ArrayList<JsonDscOwnerData> data) {
        this.context = context;
        dataSet=data;
    }

    public  static  class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayblog;
        TextView name,companyname,email,mobile,din;
        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayblog = itemView.findViewById(R.id.mainlayblog);
            name = itemView.findViewById(R.id.name);
            companyname = itemView.findViewById(R.id.companyname);
            email = itemView.findViewById(R.id.email);
            mobile = itemView.findViewById(R.id.mobile);
            din = itemView.findViewById(R.id.din);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.dscowneradapter_layout, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int listPosition) {
         // String concatenation turns a null field into the text "null", so a missing company
         // shows as "Company Name : null"; setText of a null first name shows empty.
         holder.name.setText(dataSet.get(listPosition).getFirst_name());
        holder.companyname.setText("Company Name : "+dataSet.get(listPosition).getCompany_name());
        holder.email.setText("Email : "+dataSet.get(listPosition).getEmail());
        holder.mobile.setText("Mobile : "+dataSet.get(listPosition).getMobile_no());
        holder.din.setText("DIN : "+dataSet.get(listPosition).getDin());
        holder.mainlayblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent i=new Intent(context, DscOwnerDetailsActivity.class);
              // The owner id is read when the row is tapped, using the position captured when the
              // row was bound.
              i.putExtra("dsc_owner_id",dataSet.get(listPosition).getDsc_owner_id());
              context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Copies pl into a fresh list, so later changes to pl or to the constructor's list no longer
     * affect the rows; an empty pl shows zero rows and a null pl throws in addAll.
     */
    public void setFilter(ArrayList<JsonDscOwnerData> pl) {
        dataSet = new ArrayList<>();
        dataSet.addAll(pl);
        notifyDataSetChanged();
    }
}
