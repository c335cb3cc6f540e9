/*
 * Displays JsonDashboardModel items as title and value rows, using the dashboardadapterdsc_layout
 * row layout. The adapter holds the list it is given, sizes the RecyclerView from it, and copies
 * each item's title and value into a reused holder when RecyclerView binds a position.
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

public class DashboarddscFragmentadapter extends RecyclerView.Adapter<DashboarddscFragmentadapter.MyViewHolder> {
    Context context;
    /**
     * Holds the list reference passed to the constructor without copying it, so outside changes
     * show after the next bind.
     */
    private ArrayList<JsonDashboardModel> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayblog;
        TextView title,value;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            // The three lookups run once per inflated row rather than once per bind.
            this.mainlayblog = (LinearLayout) itemView.findViewById(R.id.mainlayblog);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.value = (TextView) itemView.findViewById(R.id.value);
        }
    }

    public DashboarddscFragmentadapter(Context context, ArrayList<JsonDashboardModel> data)
    {
        this.context=context;
        this.dataSet=data;
    }

    @Override
    public DashboarddscFragmentadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the returned view itself, and parent is
        // still given so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboardadapterdsc_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DashboarddscFragmentadapter.MyViewHolder holder, int listPosition) {
        // Overwrites both fields each time, so a reused holder never keeps text from an earlier
        // position.
        holder.title.setText(dataSet.get(listPosition).getTitle());
        holder.value.setText(dataSet.get(listPosition).getValue());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
