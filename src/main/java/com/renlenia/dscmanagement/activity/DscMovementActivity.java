/*
 * Shows the movement records for one DSC owner's certificate validity and starts the screen that
 * adds a new movement. onCreate copies the owner, validity and display values from the launching
 * intent into static fields. PostData then posts owner_id and validity_id to the movement-list
 * endpoint and fills the shared list and adapter from the JSON reply. The fields, views and list
 * are static, so PostData can run without an instance, but onCreate must first bind the views and
 * create the list. Both back paths finish this screen and then open the owner details screen for
 * the same owner.
 */
package com.renlenia.dscmanagement.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.adapter.DscownerMovementadapter;
import com.renlenia.dscmanagement.models.JsonDscMovementData;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DscMovementActivity extends AppCompatActivity {
    ImageView back, add;
    /**
     * These static views are set in onCreate and written by PostData's callbacks, so they point at
     * the views of the instance whose onCreate ran last.
     */
    public static TextView title, din,dsccode, norecord;
    public static RecyclerView reportclasswiserec;
    /**
     * Created empty in each onCreate and cleared by PostData before each load; every adapter built
     * here wraps this same list.
     */
    public static ArrayList<JsonDscMovementData> data;
    public static DscownerMovementadapter adapter;
    /**
     * Values from the launching intent, kept static so that the static PostData and the add button
     * can read them. Each one is an empty string until onCreate reads a bundle.
     */
    public static String dinstr = "", dsccodestr = "",owner_id = "",owner_name="",validity_id="",issuerdate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsc_movement);

        // This must run before PostData, which clears this list and then fills it.
        data = new ArrayList<>();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands every value this screen holds to the add screen, so it can work with the
                // same owner and validity.
                Intent movedetails = new Intent(DscMovementActivity.this, AddDscMovementActivity.class);
                Log.e("Test", owner_name);
                movedetails.putExtra("owner_id", owner_id);
                movedetails.putExtra("owner_name", owner_name);
                movedetails.putExtra("dinstr", dinstr);
                movedetails.putExtra("dsccodestr", dsccodestr);
                movedetails.putExtra("validity_id", validity_id);
                movedetails.putExtra("issuerdate", issuerdate);

                // CLEAR_TOP closes any activities above an existing add screen in the task.
                // NO_HISTORY keeps the add screen off the back stack once the user leaves it.
                movedetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                movedetails.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(movedetails);
            }
        });

        title = findViewById(R.id.title);
        din = findViewById(R.id.din);
        dsccode = findViewById(R.id.dsccode);

        norecord = findViewById(R.id.norecord);
        reportclasswiserec = findViewById(R.id.reportclasswiserec);
        // The list is laid out vertically, and it gets an adapter only once PostData receives
        // rows.
        reportclasswiserec.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dinstr = bundle.getString("dinstr");
            dsccodestr = bundle.getString("dsccodestr");
            owner_id = bundle.getString("owner_id");
            owner_name = bundle.getString("owner_name");
            validity_id = bundle.getString("validity_id");
            // The add and edit screens return here without the issue date, so the one already
            // held is kept.
            issuerdate = bundle.getString("issuerdate", issuerdate);

            din.setText(dinstr);
            dsccode.setText(dsccodestr);

            // The request runs only when extras were passed; din and dsccode are shown before the
            // reply arrives.
            PostData(DscMovementActivity.this);
        } else {
            // Without extras there is no owner to query, so the empty-state view is shown and no
            // request is sent.
            norecord.setVisibility(View.VISIBLE);
            reportclasswiserec.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared list, blocks the screen with a dialog, then posts owner_id and
     * validity_id. Only a flag of "0" with rows fills the list; every other outcome shows the
     * empty-state view. Volley delivers both callbacks on the main thread, so they can touch the
     * views directly.
     */
    public static void PostData(Context context) {
        // Cleared before each load so a repeated call does not append duplicates to the rows
        // already held, and the attached adapter is told so that it shows no stale rows.
        data.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        // Volley reads the POST body from getParams below when it sends the request, so it uses
        // the owner_id and validity_id held at that moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getDscMovementList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    String flag = obj.getString("flag");
                    String message = obj.getString("message");

                    // A flag of "0" with a data array of two rows shows the list with two items.
                    // The same flag with an empty array shows the empty-state view instead.
                    if (flag.equals("0")) {

                        norecord.setVisibility(View.GONE);
                        reportclasswiserec.setVisibility(View.VISIBLE);

                        JSONArray array = obj.getJSONArray("data");

                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);

                                // Each row must carry every key named here. getString throws
                                // JSONException for a missing key, which lands in the catch below;
                                // any rows already added stay in the list.
                                data.add(new JsonDscMovementData(json.getString("dsc_movement_tran_id"), json.getString("dsc_owner_id"), json.getString("dsc_validity_id"),
                                        json.getString("mobile_no"), json.getString("taken_by"), json.getString("given_by"),json.getString("status_id"),
                                        json.getString("status_name"),json.getString("movement_date"),  json.getString("movement_time"), json.getString("reason_id"),
                                        json.getString("reason_name"), json.getString("remarks"), json.getString("otp")));
                            }

                            if (data.size() > 0) {
                                // A new adapter is built for each load over the same list,
                                // replacing the one PostData notified at the start.
                                adapter = new DscownerMovementadapter(context, data);
                                reportclasswiserec.setAdapter(adapter);
                            }
                        } else {
                            norecord.setVisibility(View.VISIBLE);
                            reportclasswiserec.setVisibility(View.GONE);
                        }

                        pDialog.dismiss();

                    } else {
                        pDialog.dismiss();

                        norecord.setVisibility(View.VISIBLE);
                        reportclasswiserec.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();

                    norecord.setVisibility(View.VISIBLE);
                    reportclasswiserec.setVisibility(View.GONE);
                    Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or error status shows the same empty-state view as a non-zero
                // flag, plus a toast.
                pDialog.dismiss();
                norecord.setVisibility(View.VISIBLE);
                reportclasswiserec.setVisibility(View.GONE);
                Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Both values are sent as form fields and come from the static values that
                // onCreate set.
                params.put("owner_id", owner_id);
                params.put("validity_id", validity_id);

                return params;
            }
        };

        // The request is queued on the shared request queue, and PostData returns at once. The
        // result arrives later through the two callbacks above.
        VolleySingleton.getRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first. The owner details screen then opens for the same
        // owner, passed as dsc_owner_id.
        Intent dscownerdetails = new Intent(this, DscOwnerDetailsActivity.class);
        dscownerdetails.putExtra("dsc_owner_id", owner_id);
        startActivity(dscownerdetails);
    }
}
