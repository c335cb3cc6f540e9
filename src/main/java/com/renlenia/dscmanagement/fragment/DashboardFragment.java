/*
 * Shows certificate counts for the signed-in user, but only after checking the package end date
 * stored on the host activity's static user. If that date is still ahead of the current moment,
 * LoadDashboard posts the user id and fills three count labels and two horizontal lists from the
 * reply. Otherwise a dialog offers to open the payment screen. Any failed or malformed reply
 * resets the counts to "0" and shows a short toast. The host activity's static toolbar title,
 * settings view and user are shared with this class.
 */
package com.renlenia.dscmanagement.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.activity.PaymentActivity;
import com.renlenia.dscmanagement.adapter.DashboardFragmentadapter;
import com.renlenia.dscmanagement.adapter.DashboarddscFragmentadapter;
import com.renlenia.dscmanagement.models.JsonDashboardModel;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;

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

public class DashboardFragment extends Fragment {

    /**
     * Both lists scroll horizontally and get rows only from the dashboard reply.
     */
    RecyclerView reportclasswiserec, dscexpirerec;

    /**
     * Created empty in onCreateView and appended to by the response handler, one model per
     * class-wise entry or expiry entry.
     */
    ArrayList<JsonDashboardModel> jsonreportclasswise, jsondscexpire;

    /**
     * Replaced by a new instance on each reply that yields at least one expiry row.
     */
    DashboardFragmentadapter expireadapter;
    /**
     * Filled from total_dsc_in, total_dsc_out and total_dsc_exp, or set to "0" on any failure
     * path.
     */
    TextView dscin, dscout, dscexpire;

    DashboarddscFragmentadapter classwiseadapter;

    /**
     * Inflates the layout, updates the host's shared toolbar, wires the two lists, then either
     * loads the dashboard or shows the payment prompt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // getActivity() is dereferenced here, so this only works while the fragment is attached.
        MainActivity.toolbarTitle.setText(getActivity().getString(R.string.dashboard));
        MainActivity.settings.setVisibility(View.GONE);
        jsonreportclasswise = new ArrayList<JsonDashboardModel>();
        jsondscexpire = new ArrayList<JsonDashboardModel>();

        dscin = view.findViewById(R.id.dscin);
        dscout = view.findViewById(R.id.dscout);
        dscexpire = view.findViewById(R.id.dscexpire);
        reportclasswiserec = view.findViewById(R.id.reportclasswiserec);
        dscexpirerec = view.findViewById(R.id.dscexpirerec);

        // Each RecyclerView gets its own LayoutManager, because one manager instance cannot be
        // attached to two views.
        LinearLayoutManager linearLayoutclasswise = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        reportclasswiserec.setLayoutManager(linearLayoutclasswise);

        LinearLayoutManager linearLayoutexpire = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dscexpirerec.setLayoutManager(linearLayoutexpire);

        // The day-first string is built only for the log lines below.
        SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy");
        Date ddsss = new Date();
        String current = sdfs.format(ddsss);
        // The stored end date is read month first, unlike the day-first pattern used for display.
        SimpleDateFormat sdff = new SimpleDateFormat("MM/dd/yyyy");

        Date startd = new Date();
        try {
            // Parsing yields midnight at the start of the end date, so by the time that day
            // arrives the compare below already fails and the package counts as expired.
            startd = sdff.parse(MainActivity.user.getPackage_end_date());

            String start = sdfs.format(startd);

            Log.e("Response", current + "");
            Log.e("Response", start + "");

            // The dashboard is only loaded while the package end date lies in the future
            if (startd.compareTo(ddsss) > 0) {
                LoadDashboard();
            } else {
                // The dialog cannot be dismissed by tapping outside it or pressing back. "Yes"
                // opens PaymentActivity with the user id and type id, and "No" just closes it. In
                // both cases the counts keep their layout defaults.
                new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle).setMessage("Package is Expired! Make Payment").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                intent.putExtra("userid", MainActivity.user.getUserId());
                                intent.putExtra("usertypeid", MainActivity.user.getUserTypeId());
                                startActivity(intent);
                            }
                        }).setNegativeButton("No", null).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Parses and re-formats with the same day-first pattern, so single-digit days or months come
     * back zero-padded.
     */
    private String ConvertDate(String datee) {
        String output = "";
        SimpleDateFormat sdfmt2 = new SimpleDateFormat("dd/MM/yyyy");

        Date dateendexp = null;
        try {
            dateendexp = sdfmt2.parse(datee);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdfmt1 = new SimpleDateFormat("dd/MM/yyyy");
        output = sdfmt1.format(dateendexp);
        return output;
    }

    private String getDateTime() {
        String date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/mm/yyyy");
        Calendar cal = Calendar.getInstance();
        Date myDate = cal.getTime();
        cal.add(Calendar.DATE, 7);
        Date newDate = cal.getTime();
        date = dateFormat.format(myDate);
        dateFormat.format(newDate);
        return date;
    }


    /**
     * Shows a blocking progress dialog and posts the user id. On reply it fills the labels and
     * lists. Each listener dismisses the dialog itself.
     */
    public void LoadDashboard() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        // With cancel turned off, the back key cannot close the spinner, so only the response or
        // error listener removes it.
        pDialog.setCancelable(false);


        // Volley builds the POST form body from getParams below and calls the listeners on the
        // main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getDashboardData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("dash", response);
                        // The dialog is dismissed before the attachment check, so the spinner does
                        // not stay up when the fragment has gone.
                        pDialog.dismiss();
                        // A reply after the user has left this section has nothing to show.
                        if (getActivity() == null) {
                            return;
                        }

                        try {

                            JSONObject jsonObjectdashboard = new JSONObject(response);

                            String flag = jsonObjectdashboard.getString("flag");
                            String message = jsonObjectdashboard.getString("message");

                            // A flag of "0" means success. Any other flag zeroes the counts and
                            // shows the server's message.
                            if (flag.equals("0")) {

                                JSONArray jsonArraydashboard = jsonObjectdashboard.getJSONArray("data");
                                // Every element of data overwrites the three labels, so with
                                // several elements the last one's counts show, while the lists
                                // gain rows from all of them.
                                for (int i = 0; i < jsonArraydashboard.length(); i++) {
                                    JSONObject jsonObjectdashboarddata = jsonArraydashboard.getJSONObject(i);
                                    dscin.setText(jsonObjectdashboarddata.getString("total_dsc_in"));
                                    dscout.setText(jsonObjectdashboarddata.getString("total_dsc_out"));
                                    dscexpire.setText(jsonObjectdashboarddata.getString("total_dsc_exp"));


                                    // Each class-wise entry becomes a model of dsc_type and
                                    // total_dsc.
                                    JSONArray jsonArraydashboardreportclasswise = jsonObjectdashboarddata.getJSONArray("dsc_class_wise_report");
                                    for (int j = 0; j < jsonArraydashboardreportclasswise.length(); j++) {
                                        JSONObject jsonObjectdashboardreport = jsonArraydashboardreportclasswise.getJSONObject(j);

                                        jsonreportclasswise.add(new JsonDashboardModel(jsonObjectdashboardreport.getString("dsc_type"), jsonObjectdashboardreport.getString("total_dsc")));
                                    }
                                    // An adapter is only attached when there is at least one row,
                                    // so an empty array leaves the list without an adapter.
                                    if (jsonreportclasswise.size() > 0) {
                                        classwiseadapter = new DashboarddscFragmentadapter(getActivity(), jsonreportclasswise);

                                        reportclasswiserec.setAdapter(classwiseadapter);

                                    }


                                    // Expiry entries carry title and value keys and go to the
                                    // second horizontal list.
                                    JSONArray jsonArraydashboarddscexpire = jsonObjectdashboarddata.getJSONArray("dsc_expire_in_30_days");
                                    for (int j = 0; j < jsonArraydashboarddscexpire.length(); j++) {
                                        JSONObject jsonObjectdashboardreport = jsonArraydashboarddscexpire.getJSONObject(j);

                                        jsondscexpire.add(new JsonDashboardModel(jsonObjectdashboardreport.getString("title"), jsonObjectdashboardreport.getString("value")));
                                    }
                                    if (jsondscexpire.size() > 0) {
                                        expireadapter = new DashboardFragmentadapter(getActivity(), jsondscexpire);

                                        dscexpirerec.setAdapter(expireadapter);

                                    }


                                }
                            } else {
                                dscin.setText("0");
                                dscout.setText("0");
                                dscexpire.setText("0");

                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {

                            // This is reached when the body is not JSON or a required key is
                            // missing. Rows added before the failing key stay in the lists.
                            dscin.setText("0");
                            dscout.setText("0");
                            dscexpire.setText("0");

                            Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure lands here. The labels are reset even if the
                        // fragment is already detached.
                        dscin.setText("0");
                        dscout.setText("0");
                        dscexpire.setText("0");
                        pDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", MainActivity.user.getUserId());

                return params;
            }
        };
        // Every call goes through the app's one request queue.
        VolleySingleton.getRequestQueue(getActivity()).add(stringRequest);

    }
}
