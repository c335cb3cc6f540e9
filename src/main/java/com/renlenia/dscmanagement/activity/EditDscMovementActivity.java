/*
 * Shows a form for editing one stored DSC movement, filled from the launching Intent's extras, and
 * posts the edited record to the server. onCreate copies the extras into string fields and the
 * form, starts two asynchronous loads, and wires the date and time pickers and the save, OTP-send
 * and OTP-verify buttons. LoadReasons fills the reason spinner and preselects the passed reason
 * id. getLastMovement stores the latest movement date, which save uses as a lower bound for the
 * chosen date. The string fields are the shared state: the click handlers write them, and the
 * getParams of each request reads them when it is sent.
 */
package com.renlenia.dscmanagement.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.helpers.InputValidation;
import com.renlenia.dscmanagement.models.JsonReason;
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

public class EditDscMovementActivity extends AppCompatActivity {
    TextView title, din, dsccode, eventstartdate, in_time;
    TextInputLayout timobilno, ticonfimotp, titakenby, tidate, titime, tigivenby, tiremark, tidsc;
    TextInputEditText etmobileno, etconotp, ettakenby, etgivenby, etremark;
    AppCompatButton save, sendme, verify;
    ImageView back;
    RadioGroup blog_radiogroup;
    RadioButton in, out;
    Spinner spinnerdsc;
    /**
     * Display names for the spinner, kept index-aligned with reasons, where index 0 is the "Select
     * Reason" placeholder in both lists.
     */
    ArrayList<String> reasonNames;
    ArrayList<JsonReason> reasons;
    /**
     * Identity of the record being edited, taken from the extras and passed back to
     * DscMovementActivity on success or back.
     */
    String dinstr = "", dsccodestr = "", owner_id = "", validity_id = "", dsc_movement_tran_id = "";
    /**
     * start holds the chosen date as dd-MM-yyyy, and movementdate holds the same date as
     * yyyy-MM-dd, set only on save. lastmovementdate stays empty until getLastMovement succeeds,
     * and while it is empty the date check is skipped.
     */
    String lastmovementdate = "", reasonid = "", starttime = "", start = "", movementdate = "";
    /**
     * radio is the status sent to the server: "1" for In and "2" for Out. It is read from the
     * extras and rewritten on each save.
     */
    String mobileno = "", conotp = "", takenby = "", givenby = "", remark = "", radio = "0";
    private DatePickerDialog datePickerDialogstart;
    private RadioButton checkedStatus;
    /**
     * Only used to seed the time picker with the current time.
     */
    private int mHour, mMinute;
    /**
     * Spinner position of the reason to preselect. It is 0 for the placeholder and is not reset
     * between LoadReasons calls.
     */
    int selection = 0;
    private InputValidation inputValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dsc_movement);

        reasonNames = new ArrayList<>();
        reasons = new ArrayList<>();


        inputValidation = new InputValidation(EditDscMovementActivity.this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title = (TextView) findViewById(R.id.title);
        din = (TextView) findViewById(R.id.din);
        dsccode = (TextView) findViewById(R.id.dsccode);
        spinnerdsc = (Spinner) findViewById(R.id.spinnerdsc);
        tidsc = (TextInputLayout) findViewById(R.id.tidsc);
        eventstartdate = (TextView) findViewById(R.id.eventstartdate);
        in_time = (TextView) findViewById(R.id.in_time);
        blog_radiogroup = (RadioGroup) findViewById(R.id.blog_radiogroup);
        in = (RadioButton) findViewById(R.id.in);
        out = (RadioButton) findViewById(R.id.out);

        timobilno = (TextInputLayout) findViewById(R.id.timobilno);
        ticonfimotp = (TextInputLayout) findViewById(R.id.ticonfimotp);
        titakenby = (TextInputLayout) findViewById(R.id.titakenby);
        tidate = (TextInputLayout) findViewById(R.id.tidate);
        titime = (TextInputLayout) findViewById(R.id.titime);
        tigivenby = (TextInputLayout) findViewById(R.id.tigivenby);
        tiremark = (TextInputLayout) findViewById(R.id.tiremark);

        etmobileno = (TextInputEditText) findViewById(R.id.etmobileno);
        etconotp = (TextInputEditText) findViewById(R.id.etconotp);
        ettakenby = (TextInputEditText) findViewById(R.id.ettakenby);
        etgivenby = (TextInputEditText) findViewById(R.id.etgivenby);
        etremark = (TextInputEditText) findViewById(R.id.etremark);

        save = (AppCompatButton) findViewById(R.id.save);
        sendme = (AppCompatButton) findViewById(R.id.sendme);
        verify = (AppCompatButton) findViewById(R.id.verify);

        // Without extras, neither LoadReasons nor getLastMovement runs, so the spinner gets no
        // adapter and reasonid stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            din.setText(extras.getString("dinstr"));
            dsccode.setText(extras.getString("dsccodestr"));
            dinstr = extras.getString("dinstr");
            dsccodestr = extras.getString("dsccodestr");
            owner_id = extras.getString("owner_id");
            validity_id = extras.getString("validity_id");
            dsc_movement_tran_id = extras.getString("dsc_movement_tran_id");
            radio = extras.getString("radio");
            mobileno = extras.getString("mobileno");
            conotp = extras.getString("conotp");
            takenby = extras.getString("takenby");
            start = extras.getString("start");
            starttime = extras.getString("starttime");
            givenby = extras.getString("givenby");
            reasonid = extras.getString("reasonid");
            remark = extras.getString("remark");


            etmobileno.setText(mobileno);
            etconotp.setText(conotp);
            ettakenby.setText(takenby);
            etgivenby.setText(givenby);
            etremark.setText(remark);
            eventstartdate.setText(start);
            in_time.setText(starttime);

            // Runs asynchronously, and reasonid is passed so the matching row can be preselected
            // when the list arrives.
            LoadReasons(reasonid);


            // "1" checks In; any other value checks Out.
            if (radio.equals("1")) {
                in.setChecked(true);
                out.setChecked(false);
            } else {
                out.setChecked(true);
                in.setChecked(false);
            }


            // This request runs alongside LoadReasons, and each shows its own progress dialog.
            // Until its response sets lastmovementdate, a save skips the date comparison.
            getLastMovement();

        }

        // This runs after the extras block and keeps the starttime passed in. Only without one
        // does the time start at the current 24-hour time.
        prepareDatePickerDialogstart();
        // The dialog is built once in prepareDatePickerDialogstart and reused, so it reopens on
        // the last date picked.
        eventstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialogstart.show();
            }
        });


        // The picker opens at the current time, not at the stored starttime. Its 12-hour display
        // still reports hourOfDay as 0 to 23.
        in_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Get Current Time
                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditDscMovementActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Neither part is zero-padded, so 09:05 is stored as "9:5". This differs
                        // from the HH:mm form that prepareDatePickerDialogstart writes.
                        starttime = hourOfDay + ":" + minute;
                        in_time.setText(starttime);
                    }
                }, mHour, mMinute, false);
                timePickerDialog.show();

            }
        });


        // Reads every field into its member string, maps the checked radio button to a status
        // code, validates, and only then calls SendData.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileno = etmobileno.getText().toString();
                conotp = etconotp.getText().toString();
                takenby = ettakenby.getText().toString();
                givenby = etgivenby.getText().toString();
                remark = etremark.getText().toString();

                // Only the labels "In" and "Out" change radio. Any other label leaves the value
                // from the extras or from the previous save.
                int selectedId = blog_radiogroup.getCheckedRadioButtonId();
                checkedStatus = (RadioButton) findViewById(selectedId);
                if (checkedStatus.getText().toString().equals("In"))
                    radio = "1";
                else if (checkedStatus.getText().toString().equals("Out"))
                    radio = "2";

                // When the length is not 10, an empty string is passed to isInputString so its
                // message is shown on timobilno; a false result ends the save.
                if (mobileno.length() != 10) {
                    if (!inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                        return;
                    }
                }
                // The checks run in this order, and the first false result returns, so later
                // fields are not checked on that tap.
                if (!inputValidation.isInputString(takenby, titakenby, "Please fill out Taken By Field")) {
                    return;
                }
                if (!inputValidation.isInputString(start, tidate, "Please fill out Start Date Field")) {
                    return;
                }
                if (!inputValidation.isInputString(starttime, titime, "Please fill out Start Time Field")) {
                    return;
                }
                if (!inputValidation.isInputString(givenby, tigivenby, "Please fill out Givenby Field")) {
                    return;
                }
                // reasonid is the id of the currently selected spinner row. The placeholder row
                // gives an empty id, and onNothingSelected gives "0".
                if (!inputValidation.isInputString(reasonid, tidsc, "Please fill out Select Reason Field")) {
                    return;
                }
                if (!inputValidation.isInputString(remark, tiremark, "Please fill out Remark Field")) {
                    return;
                }

                // The picked date is converted to yyyy-MM-dd before the check below, because that
                // pattern is used to parse both dates and the same value is sent as movement_date.
                // ConvertToyear reads its input as dd-MM-yyyy, so start itself keeps that form for
                // another save.
                movementdate = ConvertToyear(start);

                // The check rejects only a chosen date strictly before the last movement date; the
                // same day passes. If either date fails to parse, the error is only logged and the
                // save goes on.
                if (!lastmovementdate.equals("")) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = simpleDateFormat.parse(movementdate);
                        Date date2 = simpleDateFormat.parse(lastmovementdate);
                        if (date2.compareTo(date1) > 0) {
                            tidate.setError("Movement Date must be a greater than last movement Date");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                // movementdate and the other fields are already set here, because getParams reads
                // them when the request is sent.
                SendData();
            }
        });


        // Requests an OTP for the typed number after it passes the non-empty and 10-character
        // checks. The OTP field is not touched.
        sendme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileno = etmobileno.getText().toString();

                if (!inputValidation.isInputString(mobileno, timobilno, "Enter Mobile No")) {
                    return;
                }
                if (mobileno.length() != 10) {
                    if (!inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                        return;
                    }
                }
                GenerateOtp();

            }
        });


        // Verify repeats the mobile checks and also requires a non-empty OTP before VerifyOtp.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileno = etmobileno.getText().toString();

                if (!inputValidation.isInputString(mobileno, timobilno, "Enter Mobile No")) {
                    return;
                }
                if (mobileno.length() != 10) {
                    if (!inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                        return;
                    }
                }

                conotp = etconotp.getText().toString();
                if (!inputValidation.isInputString(conotp, ticonfimotp, "Enter Otp")) {
                    return;
                }

                VerifyOtp();

            }
        });
    }

    /**
     * Re-orders a dd-MM-yyyy date into yyyy-MM-dd, the form used for the date check and for
     * movement_date, so "05-03-yyyy" becomes "yyyy-03-05".
     */
    public static String ConvertToyear(String dt) {
        SimpleDateFormat date_in = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = date_in.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    /**
     * Resets both lists to just the placeholder, fetches all reasons with a GET request, and
     * appends each id and name at matching indexes. The row whose id equals reasonid is remembered
     * for preselection.
     */
    public void LoadReasons(final String reasonid) {

        reasons.clear();
        reasonNames.clear();
        // The placeholder carries an empty id, so position N in reasonNames always maps to the id
        // at position N in reasons.
        reasons.add(new JsonReason("", "Select Reason"));
        reasonNames.add("Select Reason");


        final ProgressDialog pDialog = new ProgressDialog(EditDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, URLs.getAllReason, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty data array leaves the spinner as it was, with no adapter
                            // set here, and only dismisses the dialog.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    reasons.add(new JsonReason(jsonObject.getString("dsc_outward_id"), jsonObject.getString("dsc_outward_reason")));
                                    reasonNames.add(jsonObject.getString("dsc_outward_reason"));
                                    // i + 1 skips the placeholder, so a match at the third server
                                    // entry (i = 2) gives spinner position 3. With no match,
                                    // selection keeps its earlier value.
                                    if (reasonid.equals(jsonObject.getString("dsc_outward_id")))
                                        selection = i + 1;
                                }

                                if (reasons.size() > 0) {
                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(EditDscMovementActivity.this, android.R.layout.simple_spinner_item, reasonNames);
                                    spinnerArrayAdapter.setDropDownViewResource
                                            (R.layout.spinner_dropdown_item);
                                    spinnerdsc.setAdapter(spinnerArrayAdapter);
                                    spinnerdsc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            ((TextView) view).setTextColor(Color.BLACK);
                                            tidsc.setErrorEnabled(false);
                                            // Reads the id at the same position as the spinner
                                            // row. This works only because reasonNames and reasons
                                            // are filled in lockstep.
                                            EditDscMovementActivity.this.reasonid = reasons.get(position).getDscOutwardId();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parentView) {
                                            // Sets the reason id to "0" when the spinner reports
                                            // no selection.
                                            EditDscMovementActivity.this.reasonid = "0";
                                        }

                                    });
                                }
                                // The listener is attached before this call, so the selection
                                // change can update reasonid to the preselected row's id.
                                spinnerdsc.setSelection(selection);
                            }

                            pDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        });
        // Each call goes through the app's one request queue.
        VolleySingleton.getRequestQueue(EditDscMovementActivity.this).add(req);

    }


    //Calender..
    private void prepareDatePickerDialogstart() {
        // Fills starttime with the current HH:mm only when the extras gave none, and the label
        // always shows the result.
        Calendar calendar = Calendar.getInstance();
        Date cc = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String formattedDate = df.format(cc);
        if (TextUtils.isEmpty(starttime)) {
            starttime = formattedDate;
        }
        in_time.setText(starttime);

        // The dialog opens on today's date, and its listener writes start and the date label.
        datePickerDialogstart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, hence +1. The result is in d-M-yyyy form, and
                // ConvertTodate pads it to dd-MM-yyyy, the form that save converts from, so
                // "5-3-yyyy" becomes "05-03-yyyy".
                String dd = dayOfMonth + "-" + (month + 1) + "-" + year;
                start = ConvertTodate(dd);
                eventstartdate.setText(start);

                datePickerDialogstart.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Dates after the current moment cannot be picked.
        datePickerDialogstart.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    /**
     * Sets start and the label to today, with slashes (dd/MM/yyyy) rather than the dashes the
     * picker writes.
     */
    public void getDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        start = df.format(date);
        eventstartdate.setText(start);

    }

    /**
     * Parses and re-formats with the same dd-MM-yyyy pattern, which only normalises the padding.
     */
    public static String ConvertTodate(String dt) {
        SimpleDateFormat date_in = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = date_in.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_in.format(date);
    }


    /**
     * Posts the edited movement and reads a JSON reply with "flag" and "message". On flag "0" it
     * returns to the movement list; otherwise it shows the message. The progress dialog is
     * dismissed before the reply is parsed.
     */
    public void SendData() {

        final ProgressDialog pDialog = new ProgressDialog(EditDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest req = new StringRequest(Request.Method.POST, URLs.editDscMovement, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Dsc_Mov", response);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    String message = jsonObject.getString("message");
                    // Only flag "0" counts as success. Any other flag, a JSON error or a network
                    // error shows a toast and keeps every field as entered, for another try.
                    if (flag.equals("0")) {

                        // The same extras as onBackPressed, so the list screen reopens for this
                        // DSC. owner_name is sent the given-by value.
                        Intent intent = new Intent(EditDscMovementActivity.this, DscMovementActivity.class);
                        intent.putExtra("dinstr", dinstr);
                        intent.putExtra("dsccodestr", dsccodestr);
                        intent.putExtra("owner_id", owner_id);
                        intent.putExtra("owner_name", givenby);
                        intent.putExtra("validity_id", validity_id);
                        // CLEAR_TOP drops activities above an existing DscMovementActivity.
                        // NO_HISTORY keeps the started screen out of the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);

                    } else {
                        Toast.makeText(EditDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_movement_tran_id", dsc_movement_tran_id);
                params.put("dsc_owner_id", owner_id);
                params.put("dsc_validity_id", validity_id);
                params.put("mobile_no", mobileno);
                params.put("otp", conotp);
                params.put("taken_by", takenby);
                params.put("reason_id", reasonid);
                params.put("given_by", givenby);
                // Sent as yyyy-MM-dd from ConvertToyear. movement_time goes as starttime stands,
                // either HH:mm or the unpadded picker form.
                params.put("movement_date", movementdate);
                params.put("movement_time", starttime);
                params.put("status", radio);
                params.put("remarks", remark);
                // The user id comes from the static user on MainActivity, so that object must be
                // set before any request here is sent.
                params.put("user_id", MainActivity.user.getUserId());
                return params;
            }
        };

        VolleySingleton.getRequestQueue(EditDscMovementActivity.this).add(req);

    }

    /**
     * Asks the server to send an OTP for the owner, DIN and mobile number. Both flag outcomes just
     * toast the server's message.
     */
    public void GenerateOtp() {
        final ProgressDialog pDialog = new ProgressDialog(EditDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest req = new StringRequest(Request.Method.POST, URLs.otpGenerate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Dsc_Mov", response);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    String message = jsonObject.getString("message");
                    if (flag.equals("0")) {

                        Toast.makeText(EditDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(EditDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", owner_id);
                params.put("din", dinstr);
                params.put("mobile_no", mobileno);
                params.put("user_id", MainActivity.user.getUserId());
                return params;
            }
        };

        VolleySingleton.getRequestQueue(EditDscMovementActivity.this).add(req);

    }

    /**
     * Sends the typed OTP for checking and only toasts the outcome. Nothing is stored, so save
     * sends conotp as typed whatever this returned.
     */
    public void VerifyOtp() {
        final ProgressDialog pDialog = new ProgressDialog(EditDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest req = new StringRequest(Request.Method.POST, URLs.verifyOtp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Dsc_Mov", response);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    String message = jsonObject.getString("message");
                    if (flag.equals("0")) {

                        Toast.makeText(EditDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(EditDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", owner_id);
                params.put("din", dinstr);
                params.put("mobile_no", mobileno);
                params.put("user_id", MainActivity.user.getUserId());
                params.put("otp", conotp);
                return params;
            }
        };

        VolleySingleton.getRequestQueue(EditDscMovementActivity.this).add(req);

    }

    /**
     * Finishes this screen through super, then opens the movement list with the same extras and
     * flags as a successful save. The back icon in the layout also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(EditDscMovementActivity.this, DscMovementActivity.class);
        intent.putExtra("dinstr", dinstr);
        intent.putExtra("dsccodestr", dsccodestr);
        intent.putExtra("owner_id", owner_id);
        intent.putExtra("owner_name", givenby);
        intent.putExtra("validity_id", validity_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }


    /**
     * Posts the validity id and, on flag "0", keeps the movement_date of the last element in the
     * data array. With three entries, the third entry's date wins.
     */
    public void getLastMovement() {
        final ProgressDialog pDialog = new ProgressDialog(EditDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest req = new StringRequest(Request.Method.POST, URLs.getLastMovement, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("last_Mov", response);
                // The dialog closes before parsing, and a non-zero flag or an empty array leaves
                // lastmovementdate unchanged and shows nothing.
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    if (flag.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Overwritten on each pass, so only the final entry's date remains
                                // for the save check.
                                lastmovementdate = jsonObject1.getString("movement_date");
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(EditDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_validity_id", validity_id);

                return params;
            }
        };

        VolleySingleton.getRequestQueue(EditDscMovementActivity.this).add(req);

    }

}
