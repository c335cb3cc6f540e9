/*
 * Lists DSC movement records (mobile, taken by, given by, reason, status, date) and gives each row
 * a popup menu behind its more icon. Edit packs the row's fields, together with selection values
 * held in static fields of DscMovementActivity, into an intent for EditDscMovementActivity. Delete
 * posts the row's movement transaction id to the delete endpoint and, when the reply's flag is
 * "0", calls DscMovementActivity.PostData to reload the list. The adapter never removes the row
 * from its own list; the screen only changes through that reload.
 */
package com.renlenia.dscmanagement.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.DscMovementActivity;
import com.renlenia.dscmanagement.activity.EditDscMovementActivity;
import com.renlenia.dscmanagement.models.JsonDscMovementData;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DscownerMovementadapter extends RecyclerView.Adapter<DscownerMovementadapter.MyViewHolder> {
    /**
     * Used for the popup theme, the progress dialog, toasts and starting activities;
     * ProgressDialog needs a context that can host a window, such as an Activity.
     */
    Context context;
    private ArrayList<JsonDscMovementData> dataSet;

    public DscownerMovementadapter(Context context,ArrayList<JsonDscMovementData> data) {
        this.context = context;
        dataSet=data;
    }

    public  static  class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayblog;
        ImageView more;
        TextView  mobile,takenby,givenby,status,movdate,reason;
        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayblog = itemView.findViewById(R.id.mainlayblog);
            more = itemView.findViewById(R.id.more);
            mobile = itemView.findViewById(R.id.mobile);
            takenby = itemView.findViewById(R.id.takenby);
            givenby = itemView.findViewById(R.id.givenby);
            status = itemView.findViewById(R.id.status);
            movdate = itemView.findViewById(R.id.movdate);
            reason = itemView.findViewById(R.id.reason);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.dscmovementadapter_layout, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int listPosition) {
        // Each field is read from the item at the bound position; a null value shows as empty
        // text.
        holder.mobile.setText(dataSet.get(listPosition).getMobileNo());
        holder.takenby.setText(dataSet.get(listPosition).getTakenBy());
        holder.givenby.setText(dataSet.get(listPosition).getGivenBy());
        holder.reason.setText(dataSet.get(listPosition).getReasonName());
        holder.status.setText(dataSet.get(listPosition).getStatusName());
        holder.movdate.setText(dataSet.get(listPosition).getMovementDate());
        holder.mainlayblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Wrapping the context applies popupMenuStyle to this popup only, leaving the
                // activity's own theme unchanged.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.popupMenuStyle);

                // Anchored to the more icon so the menu opens next to the row that was tapped.
                final PopupMenu popupMenu = new PopupMenu(ctw, holder.more);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every branch returns true, so any menu item, including unlisted ones,
                        // counts as handled.
                        switch (item.getItemId()) {

                            case R.id.edit:
                                Intent i = new Intent(context, EditDscMovementActivity.class);
                                i.putExtra("owner_id",dataSet.get(listPosition).getDscOwnerId());
                                // These four extras come from static fields of DscMovementActivity
                                // rather than from the row, so they carry whatever that activity
                                // last stored.
                                i.putExtra("dinstr", DscMovementActivity.dinstr);
                                i.putExtra("dsccodestr", DscMovementActivity.dsccodestr);
                                i.putExtra("validity_idstr", DscMovementActivity.validity_id);
                                i.putExtra("owner_idstr", DscMovementActivity.owner_id);
                                i.putExtra("validity_id",dataSet.get(listPosition).getDscValidityId());
                                i.putExtra("dsc_movement_tran_id",dataSet.get(listPosition).getDscMovementTranId());
                                // The row's status id travels under the key "radio"; the edit
                                // screen must read it by that key.
                                i.putExtra("radio",dataSet.get(listPosition).getStatusId());
                                i.putExtra("mobileno", dataSet.get(listPosition).getMobileNo());
                                i.putExtra("conotp",dataSet.get(listPosition).getOtp());
                                i.putExtra("takenby",dataSet.get(listPosition).getTakenBy());
                                i.putExtra("start",dataSet.get(listPosition).getMovementDate());
                                i.putExtra("starttime",dataSet.get(listPosition).getMovementTime());
                                i.putExtra("givenby",dataSet.get(listPosition).getGivenBy());
                                i.putExtra("reasonid",dataSet.get(listPosition).getReasonId());
                                i.putExtra("remark",dataSet.get(listPosition).getRemarks());
                                // CLEAR_TOP reuses an existing EditDscMovementActivity in the task
                                // and clears activities above it; NO_HISTORY keeps the edit screen
                                // out of the back stack once the user leaves it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                context.startActivity(i);
                                return true;
                            case R.id.delete:
                                // The delete request is keyed only by the movement transaction id
                                // read from the bound row.
                                DeleteMovement(context,listPosition,dataSet.get(listPosition).getDscMovementTranId());
                                return true;
                            default:
                                return true;
                        }
                    }
                });


                //displaying the popup
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Shows a blocking progress dialog, sends a form POST with dsc_movement_tran_id, and on
     * success hands the refresh to DscMovementActivity.PostData; every reply path dismisses the
     * dialog first.
     */
    public void DeleteMovement(final Context context, final Integer listPosition,final String dsc_movement_tran_id) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Made non-cancelable so the back key cannot close it; it stays up until the response or
        // error listener dismisses it.
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.deleteDscMovement,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        // The raw reply is logged at error level under the tag "dscdetails".
                        Log.e("dscdetails",response);
                        try {
                            JSONObject j=new JSONObject(response);
                            // Only the string "0" triggers the reload; any other flag value leaves
                            // the list as is with no message, and a missing "flag" key throws
                            // JSONException into the toast below.
                            if(j.getString("flag").equals("0")){
                                DscMovementActivity.PostData(context);
                            }
                        } catch (JSONException e) {
                            // Reached when the reply is not valid JSON or lacks the flag field.
                            Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog closes and a toast is shown; the
                        // request is not retried here.
                        pDialog.dismiss();
                        Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dsc_movement_tran_id", dsc_movement_tran_id);
                return params;
            }
        };
        // Every call goes through the app's one request queue.
        VolleySingleton.getRequestQueue(context).add(stringRequest);
    }
}
