/*
 * Shows one DSC owner's details and the DSCs recorded for that owner, and lets the user add a DSC,
 * open the owner in EditDscOwnerActivity, or delete the owner. onCreate takes dsc_owner_id from
 * the intent extras. It fills the owner header through LoadData and the DSC list through the
 * static PostData, both as Volley POSTs keyed by that id. AddDscDialog builds the add form, loads
 * the class choices with LoadDscClass and keeps the chosen values in fields. On save it hands them
 * to AddDsc, whose success reruns PostData. PostData works only through static fields (data,
 * adapter, reportclasswiserec, dsc_owner_id), so onCreate sets those up before it runs.
 */
package com.renlenia.dscmanagement.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.adapter.DscownerDataFragmentadapter;
import com.renlenia.dscmanagement.helpers.InputValidation;
import com.renlenia.dscmanagement.models.JsonDscClassModel;
import com.renlenia.dscmanagement.models.JsonDscOwnerDetailsData;
import com.renlenia.dscmanagement.utils.URLs;
import com.renlenia.dscmanagement.utils.VolleySingleton;
import com.google.android.material.textfield.TextInputEditText;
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

public class DscOwnerDetailsActivity extends AppCompatActivity {
    ImageView back, more;
    TextView name, companyname, email, mobile, din, location, dscin, dscout;
    /**
     * Rows of the DSC list. It is static so the static PostData can clear and refill it, and
     * onCreate replaces it with a new list on each creation. The adapter built in PostData is
     * given this same list object.
     */
    public static ArrayList<JsonDscOwnerDetailsData> data;
    /**
     * Adapter currently attached to reportclasswiserec. It stays null until PostData first parses
     * a nonempty array, which is why PostData checks it before calling updateList.
     */
    public static DscownerDataFragmentadapter adapter;
    public static RecyclerView reportclasswiserec;
    /**
     * Owner id sent as dsc_owner_id by every request in this class, set from the intent extras in
     * onCreate. Because it is static, it keeps its last value across instances of this activity.
     */
    public static String dsc_owner_id = "";
    LinearLayout adddsc;

    TextInputEditText etissuercompany;
    TextInputLayout textInputLayoutevent_EndDate, tiissuercompany;
    private DatePickerDialog datePickerDialogstart, datePickerDialogend;
    /**
     * Chosen validity dates. They are held as dd/MM/yyyy for display and for the end-before-start
     * check, and the save handler rewrites both to yyyy-MM-dd just before AddDsc sends them.
     */
    String start = "", expire = "";
    Spinner spinnerdsc;
    TextInputLayout tidsc;
    TextView eventstartdate, eventenddate;
    LinearLayout publishdate, expiredate;
    private InputValidation inputValidation;
    /**
     * LoadDscClass fills dscClasses and classNames in step, so index i of each describes the same
     * class.
     */
    ArrayList<JsonDscClassModel> dscClasses;
    ArrayList<String> classNames;
    AppCompatButton save;
    /**
     * Read from the issuer field when save is tapped, and sent by AddDsc.
     */
    String issuer_company = "";
    /**
     * Owner values cached by LoadData, which the edit menu item forwards as extras. Until
     * LoadData's response arrives they are still empty strings.
     */
    String dsc_owner_name = "";
    String dinstr = "";
    String companynamestr = "";
    String mobilestr = "";
    String office_no = "";
    String emailstr = "";
    String remark = "";
    String locationstr = "";
    String dscinstr = "";
    String dscoutstr = "";
    String user_id = "";
    /**
     * Class id of the current spinner selection. AddDsc sends it as dsc_class_id, and the save
     * handler checks it before submitting.
     */
    String dscid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsc_owner_details);
        // A fresh list replaces the static one for this instance; PostData, called later in
        // onCreate, clears and fills it.
        data = new ArrayList<JsonDscOwnerDetailsData>();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the back icon also opens
                // MainActivity with the list extra.
                onBackPressed();
            }
        });
        more = findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper applies popupMenuStyle to the menu anchored on the more icon.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(DscOwnerDetailsActivity.this, R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, more);
                //Inflating the Popup using xml file
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.edit:
                                // Passes the cached owner values so the edit screen can start from
                                // them; the static dsc_owner_id goes along as well.
                                Intent i = new Intent(DscOwnerDetailsActivity.this, EditDscOwnerActivity.class);
                                i.putExtra("dsc_owner_id", dsc_owner_id);
                                i.putExtra("user_id", user_id);
                                i.putExtra("name", dsc_owner_name);
                                i.putExtra("din", dinstr);
                                i.putExtra("companyname", companynamestr);
                                i.putExtra("mobile", mobilestr);
                                i.putExtra("phone", office_no);
                                i.putExtra("email", emailstr);
                                i.putExtra("location", locationstr);
                                i.putExtra("remark", remark);
                                startActivity(i);
                                break;

                            case R.id.delete:
                                // The delete request is sent at once, and the activity finishes
                                // only when the server answers with flag 0.
                                DeleteOwner();
                                break;
                        }

                        // Returning true marks the click as handled for every item, including any
                        // matched by neither case.
                        return true;
                    }
                });
                //Showing the popup menu
                popupMenu.show();


            }
        });

        name = findViewById(R.id.name);
        companyname = findViewById(R.id.companyname);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        din = findViewById(R.id.din);
        location = findViewById(R.id.location);
        dscin = findViewById(R.id.dscin);
        dscout = findViewById(R.id.dscout);

        adddsc = findViewById(R.id.adddsc);
        adddsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDscDialog();
            }
        });


        // The layout manager has to be in place before PostData attaches an adapter, since a
        // RecyclerView without one lays out no rows.
        reportclasswiserec = (RecyclerView) findViewById(R.id.reportclasswiserec);
        reportclasswiserec.setLayoutManager(new LinearLayoutManager(this));

        // The owner header is loaded only when extras exist. Without them, dsc_owner_id keeps
        // whatever value the static field already holds.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            dsc_owner_id = mBundle.getString("dsc_owner_id");
            LoadData();
        }

        // The DSC list request runs whether or not extras were present, using the current
        // dsc_owner_id.
        PostData(DscOwnerDetailsActivity.this);

        // Focus is requested on the scroll view and it is scrolled to the top, so the screen opens
        // at its start rather than at a focused child further down.
        final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scorll);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
        scrollView.fullScroll(View.FOCUS_UP);        //this move to top
        scrollView.scrollTo(0, 0);

    }

    /**
     * Builds, without showing, the start-date picker, opened on today's date. The picker's month
     * is zero-based, hence month + 1, and ConvertTodate then zero-pads the text. For example, day
     * 5 and month index 2 give "5/3/" plus the year, which comes back as "05/03/" plus the year.
     */
    private void prepareDatePickerDialogstart() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialogstart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                start = (ConvertTodate(dayOfMonth + "/" + (month + 1) + "/" + year));

                eventstartdate.setText(start);
                datePickerDialogstart.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Works like the start picker but writes expire and eventenddate. It must exist before the
     * expiredate click handler can show it.
     */
    private void prepareDatePickerDialogend() {

        Calendar calendar = Calendar.getInstance();
        datePickerDialogend = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                expire = (ConvertTodate(dayOfMonth + "/" + (month + 1) + "/" + year));
                eventenddate.setText(expire);
                datePickerDialogend.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Parses and re-formats with the same dd/MM/yyyy pattern, which turns a one-digit day or month
     * into two digits.
     */
    public static String ConvertTodate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date2 = null;
        try {
            date2 = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputFormat.format(date2);
    }

    /**
     * Turns dd/MM/yyyy into yyyy-MM-dd: "05/03/" plus year Y becomes Y followed by "-03-05". The
     * save handler uses it to put the chosen dates into the form AddDsc sends.
     */
    public static String ConvertToyear(String date) {
        Date date2 = null;
        try {
            date2 = new SimpleDateFormat("dd/MM/yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date2);
    }

    /**
     * Sets both dates to today. A dialog saved without picking dates therefore sends equal start
     * and end dates, which the save check accepts.
     */
    public void getDate() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = Calendar.getInstance().getTime();

        start = inputFormat.format(date);
        eventstartdate.setText(start);
        expire = inputFormat.format(date);
        eventenddate.setText(expire);

    }

    /**
     * Fetches the owner's DSCs and rebuilds the list. It is static, so it runs without an
     * instance, and it takes its Context as a parameter for the progress dialog, adapter, toasts
     * and request queue.
     */
    public static void PostData(final Context context) {
        // The list is cleared before the request so that a refresh after AddDsc does not append
        // duplicates, and the attached adapter is told so that it shows no stale rows.
        data.clear();
        if (adapter != null) {
            adapter.updateList();
        }
        // Each request in this class creates its own progress dialog, and here every callback path
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Not cancelable, so the dialog stays until one of the callbacks dismisses it.
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getDscDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("adddsc", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            String message = obj.getString("message");
                            // Flag "0" is handled as success; any other flag hides the list.
                            if (flag.equals("0")) {
                                reportclasswiserec.setVisibility(View.VISIBLE);
                                JSONArray dataarry = obj.getJSONArray("data");
                                if (dataarry.length() != 0) {
                                    for (int i = 0; i < dataarry.length(); i++) {
                                        // Each key is read with getString, which throws
                                        // JSONException when the key is missing. That sends the
                                        // whole response to the catch branch, which hides the list
                                        // while rows already added stay in data.
                                        JSONObject dsc = dataarry.getJSONObject(i);
                                        data.add(new JsonDscOwnerDetailsData(dsc.getString("dsc_validity_id"),
                                                dsc.getString("user_id"), dsc.getString("dsc_owner_id"), dsc.getString("dsc_code"),
                                                dsc.getString("din"), dsc.getString("first_name"), dsc.getString("issuer_company"),
                                                dsc.getString("dsc_class_id"), dsc.getString("dsc_class_name"), dsc.getString("validity_start_date"),
                                                dsc.getString("validity_end_date")));
                                    }
                                    // A new adapter is attached only when rows were parsed. With
                                    // an empty array, the previously attached adapter stays in
                                    // place and shows the emptied list.
                                    if (data.size() > 0) {
                                        adapter = new DscownerDataFragmentadapter(context, data);
                                        reportclasswiserec.setAdapter(adapter);
                                        reportclasswiserec.smoothScrollToPosition(0);
                                    }
                                }
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                reportclasswiserec.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            reportclasswiserec.setVisibility(View.GONE);
                            Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        reportclasswiserec.setVisibility(View.GONE);
                        Toast.makeText(context, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", dsc_owner_id);


                return params;
            }
        };

        VolleySingleton.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Fetches the owner record and shows it in the header, also caching the values the edit menu
     * item passes on. If data holds more than one element, each one overwrites the same fields and
     * views, so the last one remains.
     */
    public void LoadData() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getDscOwnerView,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("adddsc", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            // With a nonzero flag, only the dialog is closed and the header keeps
                            // what it showed before.
                            if (flag.equals("0")) {
                                JSONArray dataarry = obj.getJSONArray("data");
                                if (dataarry.length() != 0) {
                                    for (int i = 0; i < dataarry.length(); i++) {
                                        JSONObject owner = dataarry.getJSONObject(i);
                                        dsc_owner_name = owner.getString("first_name");
                                        dinstr = owner.getString("din");
                                        companynamestr = owner.getString("company_name");
                                        mobilestr = owner.getString("mobile_no");
                                        office_no = owner.getString("office_no");
                                        emailstr = owner.getString("email");
                                        remark = owner.getString("remarks");
                                        locationstr = owner.getString("storage_location");
                                        // The in and out totals are stored and shown exactly as
                                        // the server sends them, without numeric parsing.
                                        dscinstr = owner.getString("total_in_dsc");
                                        dscoutstr = owner.getString("total_out_dsc");
                                        user_id = owner.getString("user_id");

                                        name.setText(dsc_owner_name);
                                        companyname.setText(companynamestr);
                                        email.setText(emailstr);
                                        mobile.setText(mobilestr);
                                        din.setText(dinstr);
                                        location.setText(locationstr);
                                        dscin.setText(dscinstr);
                                        dscout.setText(dscoutstr);
                                    }
                                }
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", dsc_owner_id);


                return params;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Builds and shows the add dialog. Each call inflates a new layout, rebinds the dialog view
     * fields to it, empties the class lists, resets both dates to today and requests the class
     * list again. As a result, the fields point at the views of the newest dialog.
     */
    public void AddDscDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_dialogiadddsc);
        inputValidation = new InputValidation(this);
        dscClasses = new ArrayList<JsonDscClassModel>();
        classNames = new ArrayList<String>();

        spinnerdsc = (Spinner) dialog.findViewById(R.id.spinnerdsc);
        eventstartdate = (TextView) dialog.findViewById(R.id.eventstartdate);
        eventenddate = (TextView) dialog.findViewById(R.id.eventenddate);
        publishdate = (LinearLayout) dialog.findViewById(R.id.publishdate);
        expiredate = (LinearLayout) dialog.findViewById(R.id.expiredate);
        save = (AppCompatButton) dialog.findViewById(R.id.save);
        tidsc = (TextInputLayout) dialog.findViewById(R.id.tidsc);
        tiissuercompany = (TextInputLayout) dialog.findViewById(R.id.tiissuercompany);
        textInputLayoutevent_EndDate = (TextInputLayout) dialog.findViewById(R.id.textInputLayoutevent_EndDate);
        etissuercompany = (TextInputEditText) dialog.findViewById(R.id.etissuercompany);

        TextView title_dialog = (TextView) dialog.findViewById(R.id.title_dialog);


        title_dialog.setText("Add Dsc");

        final TextView closetext = (TextView) dialog.findViewById(R.id.close);

        closetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Both pickers are created here, and getDate then fills both date views with today before
        // the dialog is shown.
        prepareDatePickerDialogstart();
        prepareDatePickerDialogend();
        getDate();
        // LoadDscClass needs dscClasses, classNames and spinnerdsc, which are created just above.
        LoadDscClass();

        publishdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogstart.show();

            }
        });
        expiredate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogend.show();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: class first, then dates, then conversion. A failed
                // check returns with the dialog still open and nothing sent.
                issuer_company = etissuercompany.getText().toString();

                if (!inputValidation.isInputString(dscid, tidsc, "Please fill out Dsc Field")) {
                    return;
                }

                // start and expire are still dd/MM/yyyy at this point. If parsing fails, the stack
                // trace is printed and the save goes on to conversion.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date strDate = sdf.parse(start);
                    Date strDate1 = sdf.parse(expire);
                    // reject an end date that lies before the start date
                    if (strDate1.compareTo(strDate) <= 0 && strDate.compareTo(strDate1) != 0) {
                        inputValidation.isInputString("", textInputLayoutevent_EndDate, "InValid End Date");
                        return;
                    }

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Conversion happens only after validation, because the comparison above parses
                // dd/MM/yyyy. AddDsc's params then read these yyyy-MM-dd values.
                start = ConvertToyear(start);
                expire = ConvertToyear(expire);

                // The dialog is closed before the request is sent. AddDsc reads dscid,
                // issuer_company, start and expire from fields, not from the dialog views.
                dialog.dismiss();
                AddDsc();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the DSC classes and fills the spinner. Both lists are first reset to just their
     * placeholder, so repeated calls do not stack classes from earlier requests.
     */
    public void LoadDscClass() {
        dscClasses.clear();
        classNames.clear();
        // Adding the placeholder to both lists in the same order keeps the spinner labels
        // (classNames) and the class ids (dscClasses) at matching positions. The spinner shows only
        // the classNames label.
        dscClasses.add(new JsonDscClassModel("", "Select Doc Type"));
        classNames.add("Select Dsc");
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        // GET with a null body; Volley delivers the response already parsed as a JSONObject. Only
        // the data array is read, with no flag check.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.getDscClass, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray dataarry = response.getJSONArray("data");
                            if (dataarry.length() != 0) {
                                for (int i = 0; i < dataarry.length(); i++) {
                                    JSONObject dscClass = dataarry.getJSONObject(i);
                                    dscClasses.add(new JsonDscClassModel(dscClass.getString("dsc_class_id"),
                                            dscClass.getString("dsc_class_name")));
                                    classNames.add(dscClass.getString("dsc_class_name"));
                                }

                                if (classNames.size() > 0) {
                                    // The adapter is given classNames, so spinner labels come from
                                    // that list while the ids come from dscClasses.
                                    ArrayAdapter aa = new ArrayAdapter(DscOwnerDetailsActivity.this, android.R.layout.simple_spinner_item, classNames);
                                    aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    //Setting the ArrayAdapter data on the Spinner
                                    spinnerdsc.setAdapter(aa);
                                    spinnerdsc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                                   int position, long arg3) {
                                            ((TextView) arg1).setTextColor(Color.BLACK);
                                            // Clears any error a failed save left on the class
                                            // field. The TextView cast just above relies on the
                                            // root of simple_spinner_item being a TextView.
                                            tidsc.setErrorEnabled(false);
                                            // Both lists get a placeholder at index 0 before the
                                            // server rows, so a spinner position indexes
                                            // dscClasses directly. The placeholder's id is empty,
                                            // so leaving it selected makes dscid empty and the Dsc
                                            // check in save stops the submit.
                                            dscid=dscClasses.get(position).getDsc_class_id();

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });
                                }

                            }
                            pDialog.dismiss();
                        } catch (Exception e) {
                            // Any exception during parsing lands here, including a missing key.
                            // Entries added before it stay in both lists, but no adapter is set on
                            // the spinner.
                            Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }
        );

        VolleySingleton.getRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * Posts the owner id to the delete endpoint. On flag 0 the activity finishes; any other flag
     * closes only the progress dialog and leaves the screen open.
     */
    public void DeleteOwner() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.deleteDscOwner,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("dscdetails", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            String message = obj.getString("message");

                            if (flag.equals("0")) {
                                // finish() does not go through onBackPressed, so this path does
                                // not start MainActivity.
                                DscOwnerDetailsActivity.this.finish();
                            }

                        } catch (JSONException e) {

                            Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", dsc_owner_id);


                return params;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the new DSC. On flag 0 it calls PostData with this activity, which clears and reloads
     * the list so the new row appears. Other flags and errors leave the list as it was.
     */
    public void AddDsc() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.addDsc,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("adddsc", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String flag = obj.getString("flag");
                            String message = obj.getString("message");

                            if (flag.equals("0")) {
                                PostData(DscOwnerDetailsActivity.this);
                            }

                        } catch (JSONException e) {

                            Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(DscOwnerDetailsActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The submitting user's id comes from MainActivity.user, not from the owner's
                // user_id cached by LoadData.
                params.put("user_id", MainActivity.user.getUserId());
                params.put("dsc_owner_id", dsc_owner_id);
                params.put("dsc_class_id", dscid);
                params.put("issuer_company", issuer_company);
                // The save handler has already converted start and expire to yyyy-MM-dd.
                params.put("publish_date", start);
                params.put("expiry_date", expire);

                return params;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("web_url", "list");
        startActivity(i);
    }
}
