/*
 * Lists the certificates that expire within a chosen date range. Start and end default to today
 * and seven days ahead. Both are held as dd-MM-yyyy strings in start and expire, and two date
 * pickers change them. Submit checks that both are present, then PostData sends them as yyyy-MM-dd
 * along with the user id. A successful reply replaces the list contents. A non-zero flag, bad JSON
 * or a network error shows the no-record view instead.
 */
package com.renlenia.dscmanagement.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.adapter.DscExpiryFragmentadapter;
import com.renlenia.dscmanagement.helpers.InputValidation;
import com.renlenia.dscmanagement.models.JsonExpiryData;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DscExpiryFragment extends Fragment {
    /**
     * A single vertical list. norecord takes its place when a search fails or returns a non-zero
     * flag.
     */
    RecyclerView reportclasswiserec;
    TextView norecord;

    /**
     * The rows shown by the adapter. The list is cleared on every successful reply before it is
     * refilled.
     */
    ArrayList<JsonExpiryData> data;

    /**
     * Stays null until the first reply that yields rows, so the clear step checks it before
     * notifying.
     */
    DscExpiryFragmentadapter adapter;


    AppCompatButton submit;
    TextView eventenddate, eventstartdate;
    private InputValidation inputValidation;
    /**
     * The input validator posts its error messages onto these two layouts.
     */
    TextInputLayout textInputLayoutevent_Date, textInputLayoutevent_EndDate;
    private DatePickerDialog datePickerDialogstart, datePickerDialogend;

    /**
     * Both strings are kept day-first with zero padding. getDate replaces the empty initial values
     * before submit can run.
     */
    String start = "", expire = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dscexpiry, container, false);
        inputValidation = new InputValidation(getActivity());
        MainActivity.toolbarTitle.setText("Dsc Expiry");
        MainActivity.settings.setVisibility(View.GONE);
        data = new ArrayList<JsonExpiryData>();


        eventstartdate = view.findViewById(R.id.eventstartdate);
        eventenddate = view.findViewById(R.id.eventenddate);
        textInputLayoutevent_Date = view.findViewById(R.id.textInputLayoutevent_Date);
        textInputLayoutevent_EndDate = view.findViewById(R.id.textInputLayoutevent_EndDate);

        submit = view.findViewById(R.id.submit);

        reportclasswiserec = view.findViewById(R.id.reportclasswiserec);
        norecord = view.findViewById(R.id.norecord);

        reportclasswiserec.setLayoutManager(new LinearLayoutManager(getContext()));

        // The pickers are built before the click listeners that show them, so a tap never finds a
        // null dialog.
        prepareDatePickerDialogstart();
        prepareDatePickerDialogend();
        eventstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 datePickerDialogstart.show();

            }
        });
        eventenddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerDialogend.show();
            }
        });

        // Runs after the text views are found, because it writes the default range into them.
        getDate();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit stops at the first empty date, so an empty end date is reported only once
                // the start date is present.
                if(!inputValidation.isInputString(start,textInputLayoutevent_Date,"Enter Start Date")){

                    return;
                }

               if(!inputValidation.isInputString(expire,textInputLayoutevent_EndDate,"Enter End Date")){

                   return;
               }

                    // start and expire stay in dd-MM-yyyy; the request sends them as yyyy-MM-dd
                    Log.e("Expiry", ConvertToyear(start) + " start");
                    Log.e("Expiry", ConvertToyear(expire) + " expire");

                    // PostData reads start and expire later, at the moment Volley builds the
                    // request body, not at the moment of this click.
                    PostData();
            }
        });

        return view;
    }

    /**
     * The picker opens on the date at which it was built. A pick replaces start and the visible
     * text.
     */
    private void prepareDatePickerDialogstart() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialogstart = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, hence the +1. Day 5 with month index 2 gives
                // "5-3-<year>", which ConvertTodate pads to "05-03-<year>".
                start = ConvertTodate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                eventstartdate.setText(start);

                datePickerDialogstart.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }


    /**
     * The same formatter is used for both defaults, so they match the dd-MM-yyyy form that the
     * pickers produce and that ConvertToyear parses.
     */
    public void getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        Date myDate = cal.getTime();
        // default range: today until 7 days ahead
        cal.add(Calendar.DATE, 7);
        Date newDate = cal.getTime();
        start = dateFormat.format(myDate);
        eventstartdate.setText(start);
        expire = dateFormat.format(newDate);
        eventenddate.setText(expire);
    }

    /**
     * Mirrors the start picker, but writes into expire and the end-date text.
     */
    private void prepareDatePickerDialogend() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialogend = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                expire = ConvertTodate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                eventenddate.setText(expire);

                datePickerDialogend.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Parses and re-formats with one day-first pattern, which turns unpadded picker output into
     * the zero-padded form.
     */
    public static String ConvertTodate(String myDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = dateFormat.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(date);
    }


    /**
     * Shows a blocking spinner, posts the range and user id, then either fills the list or
     * switches to the no-record view.
     */
    public void PostData() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);


        // Both listeners run on the main thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getAllExpiryDscList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();
                        // A reply after the user has left this section has nothing to show.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.e("Expiry", response);

                        try {

                            JSONObject jsonObjectassigned = new JSONObject(response);

                            String flag = jsonObjectassigned.getString("flag");

                            if (flag.equals("0")) {
                                norecord.setVisibility(View.GONE);
                                reportclasswiserec.setVisibility(View.VISIBLE);
                                // Old rows are cleared and the adapter notified before refilling,
                                // so a new search never shows rows from a previous range, even
                                // when it returns none.
                                data.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                JSONArray jsonArrayassigned = jsonObjectassigned.getJSONArray("data");
                                // A flag of "0" with an empty array leaves the list visible but
                                // empty, with the no-record view hidden.
                                if (jsonArrayassigned.length() != 0) {
                                    for (int i = 0; i < jsonArrayassigned.length(); i++) {
                                        JSONObject jsonObjectassigneddata = jsonArrayassigned.getJSONObject(i);

                                        // Each row needs all nine keys. A missing one throws
                                        // JSONException and ends in the no-record view with a
                                        // toast.
                                        data.add(new JsonExpiryData(jsonObjectassigneddata.getString("sr_no"), jsonObjectassigneddata.getString("owner_name"), jsonObjectassigneddata.getString("company_name"), jsonObjectassigneddata.getString("mobile"), jsonObjectassigneddata.getString("dsc_code"), jsonObjectassigneddata.getString("dsc_type"), jsonObjectassigneddata.getString("issuer_company"), jsonObjectassigneddata.getString("validity_start_date"), jsonObjectassigneddata.getString("validity_end_date")));

                                    }
                                    if (data.size() > 0) {
                                        // A new adapter is built each time over the same data
                                        // list.
                                        adapter = new DscExpiryFragmentadapter(getActivity(), data);

                                        reportclasswiserec.setAdapter(adapter);
                                    }

                                }
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                // A non-zero flag hides the list but does not clear data, so
                                // earlier rows stay in memory.
                                norecord.setVisibility(View.VISIBLE);
                                reportclasswiserec.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            norecord.setVisibility(View.VISIBLE);
                            reportclasswiserec.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP failure lands here. The dialog is dismissed before the
                        // attachment check.
                        pDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        norecord.setVisibility(View.VISIBLE);
                        reportclasswiserec.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Each date is converted day-first to year-first here, when the request body is
                // built.
                params.put("from_date", ConvertToyear(start));
                params.put("to_date", ConvertToyear(expire));
                params.put("user_id", MainActivity.user.getUserId());

                return params;
            }
        };
        VolleySingleton.getRequestQueue(getActivity()).add(stringRequest);

    }


    /**
     * Reformats a day-first string year-first: "05-03-<year>" becomes "<year>-03-05".
     */
    public static String ConvertToyear(String myDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = dateFormat.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newdate = new SimpleDateFormat("yyyy-MM-dd");

        return newdate.format(date);
    }


    /**
     * Replaces whatever the host activity's framelay container holds with the given fragment.
     * commit schedules the change rather than running it immediately, and getActivity() must be
     * non-null.
     */
    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelay, fragment);
        fragmentTransaction.commit();
    }
}
