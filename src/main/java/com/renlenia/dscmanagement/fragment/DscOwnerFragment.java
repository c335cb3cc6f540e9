/*
 * Shows the current user's DSC owners with a live search box. data holds the full list parsed from
 * the last reply. filter() copies the matching owners into a new list for the adapter, so data
 * itself is never narrowed. onResume reloads from the portal and then reapplies the search, so an
 * owner added on AddDscOwnerActivity appears on return. The fragment uses MainActivity's static
 * header views and user, so it needs a MainActivity that has set them.
 */
package com.renlenia.dscmanagement.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.AddDscOwnerActivity;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.adapter.DscownerFragmentadapter;
import com.renlenia.dscmanagement.models.JsonDscOwnerData;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's DSC owners from URLs.getDscOwnerList. The list loads again each time the
 * fragment is shown, and the search text filters it through the adapter's setFilter.
 */
public class DscOwnerFragment extends Fragment {
    RecyclerView reportclasswiserec;
    TextView norecord;
    EditText search;
    /**
     * The full, unfiltered list of the last load. The adapter gets this same list at creation and
     * filtered copies after that.
     */
    ArrayList<JsonDscOwnerData> data = new ArrayList<>();
    DscownerFragmentadapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dscowner, container, false);
        // MainActivity's static views are non-null only after its onCreate has bound them.
        MainActivity.toolbarTitle.setText("Dsc Owners");
        MainActivity.settings.setVisibility(View.GONE);
        norecord = view.findViewById(R.id.norecord);
        search = view.findViewById(R.id.search);
        reportclasswiserec = view.findViewById(R.id.reportclasswiserec);
        reportclasswiserec.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DscownerFragmentadapter(getActivity(), data);
        reportclasswiserec.setAdapter(adapter);

        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddDscOwnerActivity.class));
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume also covers a return from AddDscOwnerActivity. Each resume shows a
        // new progress dialog and sends a new request.
        LoadData();
    }

    /** Shows the owners whose name, company, email, mobile or DIN holds the search text. */
    void filter() {
        // Lowercasing with Locale.ROOT makes the match ignore case the same way in any device
        // locale. An empty query is contained in every string, so all owners show.
        String query = search.getText().toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<JsonDscOwnerData> filtered = new ArrayList<>();
        for (JsonDscOwnerData owner : data) {
            // Joining the fields with spaces lets a query span two fields. Example: first name
            // "Ravi" and company "Ravi Traders" give "ravi ravi traders ...", and typing " TRAD "
            // matches through the company.
            String text = (owner.getFirst_name() + " " + owner.getCompany_name() + " " + owner.getEmail() + " "
                    + owner.getMobile_no() + " " + owner.getDin()).toLowerCase(Locale.ROOT);
            if (text.contains(query)) {
                filtered.add(owner);
            }
        }
        adapter.setFilter(filtered);
    }

    public void LoadData() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getDscOwnerList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        // The fragment may have been detached while the request ran. In that case
                        // only the dialog is closed, and no view or list is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // Cleared before parsing, so a non-"0" flag or a failed parse leaves no
                        // owners from the previous load.
                        data.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any other flag leaves the list empty with no message, and the
                            // no-record text shows.
                            if (obj.getString("flag").equals("0")) {
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    // A missing key throws and ends the loop. Owners parsed before
                                    // the bad row stay, later rows are dropped, and a toast shows.
                                    data.add(new JsonDscOwnerData(o.getString("dsc_owner_id"), o.getString("first_name"),
                                            o.getString("company_name"), o.getString("email"), o.getString("mobile_no"), o.getString("din")));
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }
                        // Visibility follows the full list, not the filtered one, so a search with
                        // no match shows an empty list without the no-record text.
                        norecord.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                        // Applies the current search text to the fresh list and hands the result
                        // to the adapter.
                        filter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the request body, so MainActivity.user must still be
                // non-null at that point; logout sets it to null.
                params.put("user_id", MainActivity.user.getUserId());
                return params;
            }
        };
        VolleySingleton.getRequestQueue(getActivity()).add(stringRequest);
    }
}
