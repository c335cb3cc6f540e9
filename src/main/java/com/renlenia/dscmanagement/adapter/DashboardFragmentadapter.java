/*
 * Shows a list of JsonDashboardModel items as title and value rows in a RecyclerView. RecyclerView
 * takes the row count from getItemCount, builds holders through onCreateViewHolder, and fills them
 * by position in onBindViewHolder.
 */
package com.renlenia.dscmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.models.JsonDashboardModel;

import java.util.ArrayList;

public class DashboardFragmentadapter extends RecyclerView.Adapter<DashboardFragmentadapter.MyViewHolder> {
    Context context;
    /**
     * This is the caller's list object, not a copy, so its contents at bind time decide what is
     * shown.
     */
    private ArrayList<JsonDashboardModel> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayblog;
        TextView title,value;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            // Views are looked up once per holder, so the binding that runs on every reuse does no
            // view search.
            this.mainlayblog = (LinearLayout) itemView.findViewById(R.id.mainlayblog);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.value = (TextView) itemView.findViewById(R.id.value);
        }
    }

    public DashboardFragmentadapter(Context context, ArrayList<JsonDashboardModel> data)
    {
        this.context=context;
        this.dataSet=data;
    }

    @Override
    public DashboardFragmentadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with attachToRoot false sizes the row from the RecyclerView's layout
        // params and leaves it to RecyclerView to add the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboardadapter_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DashboardFragmentadapter.MyViewHolder holder, int listPosition) {
        // Both texts are set on every bind because a recycled holder still shows its previous row.
        holder.title.setText(dataSet.get(listPosition).getTitle());
        holder.value.setText(dataSet.get(listPosition).getValue());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
