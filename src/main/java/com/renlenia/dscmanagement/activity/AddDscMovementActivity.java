/*
 * Records one in or out movement for the record whose identifiers arrive as intent extras, and
 * posts it to the server. On start the screen asks the server for the record's last movement,
 * loads the reason list into the spinner, and fills in today's date and the current time. The save
 * handler checks the form against the issue date and the last movement date, then SendData posts
 * every field. The send and verify buttons each post the mobile number for an OTP step on their
 * own. After a successful save, or on back, the screen opens DscMovementActivity with the same
 * identifiers.
 */
package com.renlenia.dscmanagement.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class AddDscMovementActivity extends AppCompatActivity {


    ImageView back;
    /**
     * These are filled from the extras and the server. issuerdate is parsed as dd-MM-yyyy during
     * the save checks. lastmovementdate is parsed as yyyy-MM-dd and stays empty until
     * getLastMovement stores a reply. reasonid holds the id of the spinner's current reason.
     */
    String dinstr = "", dsccodestr = "", owner_id = "", validity_id = "", lastmovementdate = "", issuerdate = "", reasonid = "";
    TextView title, din, dsccode, eventstartdate, in_time;
    /**
     * radio is the status code that gets posted: "1" for In and "2" for Out, set from the checked
     * button on save. start holds the chosen date as dd-MM-yyyy. starttime holds the time text
     * exactly as it is posted.
     */
    String starttime = "", start = "", mobileno = "", conotp = "", takenby = "", givenby = "", remark = "", radio = "0", owner_name = "";
    /**
     * start as yyyy-MM-dd, the form that the last-movement check parses and that is posted.
     */
    String movementdate = "";
    TextInputLayout tidsc, tidate, titime, tigivenby, timobilno, ticonfimotp, titakenby, tiremark;
    TextInputEditText etmobileno, etconotp, ettakenby, etgivenby, etremark;
    AppCompatButton save, sendme, verify;
    Spinner spinnerdsc;
    /**
     * reasonNames is the list the spinner adapter shows. A spinner position therefore indexes it
     * and reasons alike.
     */
    ArrayList<String> reasonNames;
    ArrayList<JsonReason> reasons;
    private InputValidation inputValidation;
    private DatePickerDialog datePickerDialogstart;
    /**
     * These only seed the time picker with the current hour and minute when it opens.
     */
    private int mHour, mMinute;
    RadioGroup blog_radiogroup;
    private RadioButton checkedStatus;
    RadioButton in, out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dsc_movement);

        reasonNames = new ArrayList<>();
        reasons = new ArrayList<>();

        inputValidation = new InputValidation(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // Out is the default status. A later getLastMovement reply may switch the buttons to match
        // the last recorded status.
        out.setChecked(true);


        Bundle bundle = getIntent().getExtras();
        // Without extras, every identifier stays empty and no last-movement lookup is made. The
        // last-movement check on save is then skipped.
        if (bundle != null) {

            din.setText(bundle.getString("dinstr"));
            dsccode.setText(bundle.getString("dsccodestr"));

            dinstr = bundle.getString("dinstr");
            dsccodestr = bundle.getString("dsccodestr");
            owner_id = bundle.getString("owner_id");
            validity_id = bundle.getString("validity_id");
            issuerdate = bundle.getString("issuerdate");
            Log.e("last_Mov", issuerdate + " issuerdate");
            // The lookup runs asynchronously. A save made before its reply arrives sees an empty
            // lastmovementdate and skips that check.
            getLastMovement();
        }

        LoadReasons();
        prepareDatePickerDialogstart();
        // getDate sets start to today. The form is therefore valid for the date check even if the
        // picker is never opened.
        getDate();

        eventstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogstart.show();
            }
        });

        in_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens at the current time, not at a time chosen earlier.
                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddDscMovementActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // The parts are not zero-padded, so hour 9 and minute 5 give
                                // "9:5". The default set in prepareDatePickerDialogstart gives
                                // "09:05" for the same time.
                                starttime = hourOfDay + ":" + minute;
                                in_time.setText(starttime);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();


            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobileno = etmobileno.getText().toString();
                conotp = etconotp.getText().toString();
                takenby = ettakenby.getText().toString();
                givenby = etgivenby.getText().toString();
                remark = etremark.getText().toString();

                // The status is taken from the checked button's text. Text other than "In" or
                // "Out" leaves radio at its earlier value.
                int selectedId = blog_radiogroup.getCheckedRadioButtonId();
                checkedStatus = (RadioButton) findViewById(selectedId);
                if (checkedStatus.getText().toString().equals("In")) {

                    radio = "1";
                } else if (checkedStatus.getText().toString().equals("Out")) {
                    radio = "2";
                }


                // The validator is asked to flag the field only when the entered number does not
                // have exactly 10 characters. In that case the save stops here.
                if (mobileno.length() != 10 && !inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                    return;
                }

                if (!inputValidation.isInputString(takenby, titakenby, "Please fill out Taken By Field")) {
                    return;
                }

                // start holds dd-MM-yyyy, matching the parse format below.
                if (!inputValidation.isInputString(start, tidate, "Please fill out Start Date Field")) {
                    return;
                } else {
                    // the movement date must not be before the issue date


                    try {
                        // Both dates use the dd-MM-yyyy form. With issuerdate 10-03-Y and start
                        // 09-03-Y, end_date is later, compareTo returns a positive value, and the
                        // save stops. A start equal to or after the issue date goes on.
                        SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy");
                        Date start_date = dtf.parse(start);
                        Date end_date = dtf.parse(issuerdate);

                        int statusdate = end_date.compareTo(start_date);
                        if (statusdate > 0) {
                            Log.e("last_Mov", " less");
                            tidate.setError("Please Enter Valid End Date");
                            return;
                        } else if (start_date.compareTo(end_date) == 0) {
                            Log.e("last_Mov", " equal");

                        } else {
                            Log.e("last_Mov", " grater");

                        }


                    } catch (ParseException e) {
                        Log.e("last_Mov", " catch");
                        e.printStackTrace();
                    }


                }

                if (!inputValidation.isInputString(starttime, titime, "Please fill out Start Time Field")) {
                    return;
                }

                if (!inputValidation.isInputString(givenby, tigivenby, "Please fill out Givenby Field")) {
                    return;
                }

                // While the "Select Reason" placeholder is selected, reasonid is "" from its
                // JsonReason. The save stops until a real reason is chosen.
                if (!inputValidation.isInputString(reasonid, tidsc, "Please fill out Select Reason Field")) {
                    return;
                }

                if (!inputValidation.isInputString(remark, tiremark, "Please fill out Remark Field")) {
                    return;
                }


                // movementdate holds start as yyyy-MM-dd, while start keeps dd-MM-yyyy for another
                // save. For example, day 5, month 3 of year Y goes from "05-03-Y" to "Y-03-05".
                movementdate = ConvertToyear(start);
                Log.e("last_Mov", movementdate + " start");
                Log.e("last_Mov", lastmovementdate + " lastmovementdate");
                // An empty lastmovementdate means no earlier movement was stored, so any date that
                // passed the issue-date check is accepted.
                if (!lastmovementdate.equals("")) {


                    try {

                        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
                        Date start_date = dtf.parse(movementdate);
                        Date last_date = dtf.parse(lastmovementdate);

                        // Only a last movement date strictly after the new date is rejected. A
                        // movement on the same day as the last one passes.
                        int statusdate = last_date.compareTo(start_date);
                        if (statusdate > 0) {
                            tidate.setError("Movement Date must be a greater than last movement Date");
                            return;
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }


                // This runs only after every check above has passed. SendData reads the fields
                // assigned in this handler.
                SendData();

            }
        });

        // The send button needs only a non-empty 10-character mobile number before it requests an
        // OTP.
        sendme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobileno = etmobileno.getText().toString();
                if (!inputValidation.isInputString(mobileno, timobilno, "Enter Mobile No")) {
                    return;
                }

                if (mobileno.length() != 10 && !inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                    return;
                }

                GenerateOtp();
            }
        });


        // The verify button repeats the mobile checks and also needs a non-empty OTP. Its result
        // is only shown to the user, and save posts conotp again on its own.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mobileno = etmobileno.getText().toString();
                if (!inputValidation.isInputString(mobileno, timobilno, "Enter Mobile No")) {
                    return;
                }

                if (mobileno.length() != 10 && !inputValidation.isInputString("", timobilno, "Enter Valid Mobile No")) {
                    return;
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
     * The text is parsed as dd-MM-yyyy and re-formatted as yyyy-MM-dd. This is the form compared
     * against lastmovementdate and posted as movement_date.
     */
    public static String ConvertToyear(String date_) {
        Date date = null;
        try {
            date = new SimpleDateFormat("dd-MM-yyyy").parse(date_);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return new SimpleDateFormat("yyyy-MM-dd").format(date);

    }

    /**
     * Clearing both lists first keeps them aligned if this is called again. The server reply
     * appends after the placeholder.
     */
    public void LoadReasons() {
        reasons.clear();
        reasonNames.clear();
        // The placeholder goes in both lists at index 0 so that reasons and reasonNames stay
        // aligned and one spinner position indexes both.
        reasons.add(new JsonReason("", "Select Reason"));
        reasonNames.add("Select Reason");
        final ProgressDialog pDialog = new ProgressDialog(AddDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        // A GET with no body. The reply is expected to hold a "data" array of objects with
        // dsc_outward_id and dsc_outward_reason.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.getAllReason, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray jsonArray = response.getJSONArray("data");
                    // The spinner gets an adapter only when the server returns at least one
                    // reason. Otherwise it stays empty and reasonid stays "".
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject object = jsonArray.getJSONObject(i);

                            // Each reason is appended to both lists in the same order, so index
                            // i+1 in either list refers to server entry i.
                            reasons.add(new JsonReason(object.getString("dsc_outward_id"), object.getString("dsc_outward_reason")));
                            reasonNames.add(object.getString("dsc_outward_reason"));
                        }

                        if (reasons.size() > 0) {
                            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(AddDscMovementActivity.this, android.R.layout.simple_spinner_item, reasonNames);
                            stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinnerdsc.setAdapter(stringArrayAdapter);


                            // Setting the adapter makes the spinner report position 0, the
                            // placeholder. That sets reasonid to "" until the user picks a reason.
                            spinnerdsc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    ((TextView) view).setTextColor(Color.BLACK);
                                    tidsc.setErrorEnabled(false);


                                    // The position is used directly on reasons because it lines up
                                    // with reasonNames, which the adapter displays.
                                    reasonid = reasons.get(position).getDscOutwardId();
                                }


                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                    reasonid = "0";
                                }
                            });
                        }
                    }

                    // A missing "data" key or field lands in the catch below, which shows a toast
                    // and still dismisses the dialog.
                    pDialog.dismiss();

                } catch (Exception e) {

                    Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        });

        // The request is queued, and the dialog stays up until one of the two listeners dismisses
        // it.
        VolleySingleton.getRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * This builds the date picker once, and also seeds the time field with the current time.
     */
    private void prepareDatePickerDialogstart() {
        Calendar calendar = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        // The default start time uses the 24-hour HH field, so 14:30 shows as "14:30".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        starttime = sdf.format(date);
        in_time.setText(starttime);

        // The picker opens on today. onDateSet delivers a zero-based month.
        datePickerDialogstart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is shifted from zero-based to calendar numbering. For example, March
                // arrives as 2 and becomes 3.
                month++;

                String date = dayOfMonth + "-" + month + "-" + year;

                // Round-tripping through ConvertTodate pads the parts. Day 5 of month 3 in year Y
                // goes from "5-3-Y" to "05-03-Y".
                start = ConvertTodate(date);

                eventstartdate.setText(start);
                datePickerDialogstart.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        // Dates after now cannot be picked, so a movement can never be dated in the future.
        datePickerDialogstart.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * This sets start and the date field to today in the dd-MM-yyyy form that the save checks
     * parse.
     */
    public void getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        Date enddate = c.getTime();
        start = sdf.format(enddate);
        eventstartdate.setText(start);
    }

    /**
     * This parses and formats with the same dd-MM-yyyy pattern, so single-digit days and months
     * come back zero-padded.
     */
    public static String ConvertTodate(String date_) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = sdf1.parse(date_);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf1.format(date);

    }

    /**
     * This posts the validated form as request parameters. The reply's flag decides whether to
     * leave the screen or show the server's message.
     */
    public void SendData() {


        final ProgressDialog pDialog = new ProgressDialog(AddDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        // The reply is read as a string and parsed here, so a non-JSON body reaches the
        // JSONException branch rather than the error listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.addDscMovement,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("Dsc_Mov", response);


                        pDialog.dismiss();

                        try {

                            JSONObject jsonObject = new JSONObject(response);


                            String flag = jsonObject.getString("flag");
                            final String message = jsonObject.getString("message");


                            // "0" means the movement was saved. Any other flag shows the server
                            // message.
                            if (flag.equals("0")) {


                                // The same identifiers received in the extras are passed back so
                                // the list screen can reload that record.
                                Intent i = new Intent(AddDscMovementActivity.this, DscMovementActivity.class);


                                i.putExtra("dinstr", dinstr);
                                i.putExtra("dsccodestr", dsccodestr);
                                i.putExtra("owner_id", owner_id);
                                i.putExtra("owner_name", owner_name);
                                i.putExtra("validity_id", validity_id);
                                // CLEAR_TOP reuses an existing DscMovementActivity in the task by
                                // removing the screens above it. NO_HISTORY keeps the new one off
                                // the back stack once the user leaves it.
                                i.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                startActivity(i);


                            } else {
                                // Any non-zero flag keeps every field as entered, so the user can
                                // correct one and save again.
                                Toast.makeText(AddDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {

                            // A reply that is not the expected JSON keeps the fields too.
                            Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dsc_owner_id", owner_id);
                params.put("dsc_validity_id", validity_id);

                params.put("mobile_no", mobileno);
                params.put("otp", conotp);
                params.put("taken_by", takenby);
                params.put("reason_id", reasonid);
                params.put("given_by", givenby);
                // This is the yyyy-MM-dd value set just before SendData in the save handler, not
                // start.
                params.put("movement_date", movementdate);
                // This is sent either as "HH:mm" from the default or as unpadded "H:m" from the
                // picker.
                params.put("movement_time", starttime);
                params.put("status", radio);
                // The user id comes from the static user on MainActivity, which must already be
                // set before this screen sends.
                params.put("user_id", MainActivity.user.getUserId());
                params.put("remarks", remark);


                return params;
            }
        };

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * This asks the server to send an OTP for the owner, DIN and mobile number. The result is only
     * shown as a toast.
     */
    public void GenerateOtp() {


        final ProgressDialog pDialog = new ProgressDialog(AddDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.otpGenerate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("Dsc_Mov", response);
                        pDialog.dismiss();

                        try {

                            JSONObject jsonObject = new JSONObject(response);


                            String flag = jsonObject.getString("flag");
                            final String message = jsonObject.getString("message");


                            // Both branches show the server's message, so success and refusal look
                            // the same apart from the text.
                            if (flag.equals("0")) {


                                Toast.makeText(AddDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();


                            } else {

                                Toast.makeText(AddDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {


                            Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                pDialog.dismiss();
                Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            // These are the same identifiers VerifyOtp sends, minus the OTP, so both calls refer
            // to the same owner and number.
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

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * This posts the entered OTP with the same identifiers for checking. Nothing here records
     * whether it matched.
     */
    public void VerifyOtp() {


        final ProgressDialog pDialog = new ProgressDialog(AddDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.verifyOtp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.e("Dsc_Mov", response);
                        pDialog.dismiss();

                        try {

                            JSONObject jsonObject = new JSONObject(response);


                            String flag = jsonObject.getString("flag");
                            final String message = jsonObject.getString("message");


                            // As in GenerateOtp, the flag does not change what happens. Only the
                            // server's message is shown.
                            if (flag.equals("0")) {


                                Toast.makeText(AddDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();


                            } else {

                                Toast.makeText(AddDscMovementActivity.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {


                            Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                pDialog.dismiss();
                Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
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

        VolleySingleton.getRequestQueue(this).add(stringRequest);
    }

    /**
     * This fetches the record's last movement by validity id, then stores its date and status for
     * the save checks and the radio buttons.
     */
    public void getLastMovement() {


        Log.e("last_Mov", validity_id);
        final ProgressDialog pDialog = new ProgressDialog(AddDscMovementActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.getLastMovement, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("last_Mov", response);
                pDialog.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");

                    // A non-zero flag leaves lastmovementdate empty, so the save skips the
                    // last-movement check.
                    if (flag.equals("0")) {


                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            // Each entry overwrites the previous one, so when the array holds
                            // several, the last entry's date and status are kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject object = jsonArray.getJSONObject(i);


                                // This is expected in yyyy-MM-dd form, since the save handler
                                // parses it with that pattern.
                                lastmovementdate = object.getString("movement_date");
                                radio = object.getString("status");
                                // Status "1" checks In. Any other value checks Out, matching the
                                // codes the save handler posts.
                                if (radio.equals("1")) {
                                    in.setChecked(true);
                                    out.setChecked(false);
                                } else {
                                    out.setChecked(true);
                                    in.setChecked(false);
                                }

                            }
                        }


                    }

                } catch (JSONException e) {
                    // A parse failure shows a toast. The dialog was already dismissed at the top
                    // of onResponse.
                    Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                pDialog.dismiss();
                Toast.makeText(AddDscMovementActivity.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The last movement is looked up by validity id alone.
                params.put("dsc_validity_id", validity_id);

                return params;
            }
        };

        VolleySingleton.getRequestQueue(AddDscMovementActivity.this).add(stringRequest);


    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen, and the list screen is then started with the
        // same extras as after a successful save.
        super.onBackPressed();

        Intent i = new Intent(AddDscMovementActivity.this, DscMovementActivity.class);


        i.putExtra("dinstr", dinstr);
        i.putExtra("dsccodestr", dsccodestr);
        i.putExtra("owner_id", owner_id);
        i.putExtra("owner_name", owner_name);
        i.putExtra("validity_id", validity_id);
        i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(i);
    }
}
