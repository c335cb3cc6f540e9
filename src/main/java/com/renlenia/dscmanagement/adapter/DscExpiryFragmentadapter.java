/*
 * Lists JsonExpiryData records as cards that show an owner's mobile number, name, company, DSC
 * code and class, issuer and validity dates. RecyclerView creates holders from
 * dscexpiryadapter_layout and binds each position by writing labelled text into the holder's eight
 * TextViews. Tapping the mobile number opens the phone dialer with that number. setFilter swaps in
 * a new list of records and redraws every row, so it is how the shown records are changed after
 * the adapter is built.
 */
package com.renlenia.dscmanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.models.JsonExpiryData;

import java.util.ArrayList;

public class DscExpiryFragmentadapter extends RecyclerView.Adapter<DscExpiryFragmentadapter.MyViewHolder> {
    Context context;
    /**
     * Starts as the caller's list; after setFilter it is a private copy instead.
     */
    private ArrayList<JsonExpiryData> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayblog;
        TextView srno, firstname, companyname, dsccode, dscclass, issuercompany, issuedate, expirydate;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.mainlayblog = (LinearLayout) itemView.findViewById(R.id.mainlayblog);
            this.srno = (TextView) itemView.findViewById(R.id.srno);
            this.firstname = (TextView) itemView.findViewById(R.id.firstname);
            this.companyname = (TextView) itemView.findViewById(R.id.companyname);
            this.dsccode = (TextView) itemView.findViewById(R.id.dsccode);
            this.dscclass = (TextView) itemView.findViewById(R.id.dscclass);
            this.issuercompany = (TextView) itemView.findViewById(R.id.issuercompany);
            this.issuedate = (TextView) itemView.findViewById(R.id.issuedate);
            this.expirydate = (TextView) itemView.findViewById(R.id.expirydate);
        }
    }

    public DscExpiryFragmentadapter(Context context, ArrayList<JsonExpiryData> data)
    {
        this.context=context;
        this.dataSet=data;
    }

    @Override
    public DscExpiryFragmentadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dscexpiryadapter_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DscExpiryFragmentadapter.MyViewHolder holder, int listPosition) {
        // The srno view shows the mobile number, not a serial number, and is also the tap target
        // that dials it.
        holder.srno.setText(dataSet.get(listPosition).getMobile());
        holder.firstname.setText(dataSet.get(listPosition).getOwnerName());
        // Each label is prefixed in code, so a null getter result shows as the word "null" after
        // the label.
        holder.companyname.setText("Company Name : "+dataSet.get(listPosition).getCompanyName());
        holder.dsccode.setText("DSC Code : "+dataSet.get(listPosition).getDscCode());
        holder.dscclass.setText("DSC Class : "+dataSet.get(listPosition).getDscType());
        holder.issuercompany.setText("Issuer Company : "+dataSet.get(listPosition).getIssuerCompany());
        holder.issuedate.setText("Issue Date : "+dataSet.get(listPosition).getValidityStartDate());
        holder.expirydate.setText("Expiry Date : "+dataSet.get(listPosition).getValidityEndDate());

        // A new listener is set on every bind, so a recycled holder dials the number of the row it
        // now shows. The number is read from dataSet at click time using the position captured at
        // bind.
        holder.srno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, so the user must still press call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" +dataSet.get(listPosition).getMobile()));
                context.startActivity(dialIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    public void setFilter(ArrayList<JsonExpiryData> expiryList)
    {
        dataSet= new ArrayList<>();
        // Copies into a new list, so later changes to expiryList do not reach the adapter; an
        // empty list clears all rows, and a null argument throws in addAll.
        dataSet.addAll(expiryList);
        // Redraws every row, since the old and new lists are not compared item by item.
        notifyDataSetChanged();
    }
}
