/*
 * Shows one DSC validity record per row from a caller-supplied list, and each row's popup menu
 * offers edit, delete or a move to the movement screen. Edit copies the tapped row into
 * adapter-wide fields. EditDscDialog then builds a prefilled dialog, and LoadDscClass fills its
 * class spinner from the server. On save the dates are checked and converted, and EditDsc posts
 * the fields. Delete posts only the row's validity id. After a successful edit or delete (flag
 * "0"), both call DscOwnerDetailsActivity.PostData with the context. Because the edit state lives
 * in shared fields, only one edit can be in progress at a time.
 */
package com.renlenia.dscmanagement.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.DscMovementActivity;
import com.renlenia.dscmanagement.activity.DscOwnerDetailsActivity;
import com.renlenia.dscmanagement.activity.MainActivity;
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

/**
 * Binds rows straight from dataSet and keeps no copy of its own, so changes to the caller's list
 * show only after updateList or another notify call.
 */
public class DscownerDataFragmentadapter extends RecyclerView.Adapter<DscownerDataFragmentadapter.MyViewHolder> {

    /**
     * Assigned from the constructor argument without copying, so the caller and the adapter share
     * the same list object.
     */
    private ArrayList<JsonDscOwnerDetailsData> dataSet;
    Context context;
    /**
     * Edit state for the row being edited. While the dialog is open, start and expire hold
     * dd-MM-yyyy text; just before EditDsc they are converted to yyyy-MM-dd. dscid follows the
     * spinner, and issuer_company is read from the text field on save.
     */
    String dscid = "",dsc_owner_id="",dsc_code="",start="",expire="",issuer_company="",dsc_validity_id="";
    /**
     * Spinner position of the row's class. Position 0 is the placeholder, so the class at server
     * array index i sits at position i + 1.
     */
    int selection =0;
    /**
     * Parallel to classNames, so one spinner position indexes both lists and maps a shown name
     * back to its class id.
     */
    ArrayList<JsonDscClassModel> dscClasses;

    ArrayList<String> classNames;
    /**
     * These dialog views are looked up again on every EditDscDialog call. The date and spinner
     * listeners write to them, so they always refer to the most recently built dialog.
     */
    TextInputEditText etissuercompany;
    Spinner spinnerdsc;

    private InputValidation inputValidation;
    private DatePickerDialog datePickerDialogstart,datePickerDialogend;
    AppCompatButton save;
    TextView eventstartdate,eventenddate;
    LinearLayout publishdate,expiredate;
    TextInputLayout tidsc,tiissuercompany,textInputLayoutevent_EndDate;

    /**
     * Caches the view lookups for one row so binding does not search the layout each time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainlayblog;
        ImageView more;
        TextView srno,dsccode,start,expire;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.mainlayblog = (LinearLayout) itemView.findViewById(R.id.mainlayblog);
            this.more = (ImageView) itemView.findViewById(R.id.more);

            this.srno = (TextView) itemView.findViewById(R.id.srno);
            this.dsccode = (TextView) itemView.findViewById(R.id.dsccode);
            this.start = (TextView) itemView.findViewById(R.id.start);
            this.expire = (TextView) itemView.findViewById(R.id.expire);
        }
    }

    public DscownerDataFragmentadapter(Context context, ArrayList<JsonDscOwnerDetailsData> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public DscownerDataFragmentadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dscownerdataadapter_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DscownerDataFragmentadapter.MyViewHolder holder, final int listPosition) {

        // The serial number is one-based: position 0 shows "1", position 4 shows "5".
        holder.srno.setText((listPosition + 1) + "");
        holder.dsccode.setText(dataSet.get(listPosition).getDscCode());
        holder.start.setText(dataSet.get(listPosition).getValidityStartDate());
        holder.expire.setText(dataSet.get(listPosition).getValidityEndDate());

        holder.mainlayblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the context so popupMenuStyle applies to this popup alone, leaving the
                // adapter's context unchanged.
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.popupMenuStyle);
                PopupMenu popup = new PopupMenu(ctw, holder.more);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.popupmenudsc, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:
                                // The edit dialog and EditDsc read these adapter fields instead of
                                // taking arguments, so they must be filled before EditDscDialog is
                                // called. Each edit overwrites them with the tapped row.
                                dsc_owner_id = dataSet.get(listPosition).getDscOwnerId();
                                dsc_code = dataSet.get(listPosition).getDscCode();
                                dscid = dataSet.get(listPosition).getDscClassId();
                                issuer_company = dataSet.get(listPosition).getIssuerCompany();
                                start = dataSet.get(listPosition).getValidityStartDate();
                                expire = dataSet.get(listPosition).getValidityEndDate();
                                dsc_validity_id = dataSet.get(listPosition).getDscValidityId();


                                Log.e("Value", dsc_owner_id + " dsc_owner_id");
                                Log.e("Value", dsc_code + " dsc_code");
                                Log.e("Value", dscid + " dscid");
                                Log.e("Value", issuer_company + " issuer_company");
                                Log.e("Value", start + " start");
                                Log.e("Value", expire + " expire");
                                Log.e("Value", dsc_validity_id + " dsc_validity_id");
                                EditDscDialog(context);
                                break;
                            case R.id.delete:
                                // Only the row's validity id reaches the server. The local dataSet
                                // is not changed here, so the row stays visible until the list is
                                // changed and notified elsewhere.
                                DeleteDsc(context, listPosition, dataSet.get(listPosition).getDscValidityId());
                                break;
                            case R.id.dscmov:

                                // Passes the row's identifiers as string extras; the receiving
                                // screen must read them with these same keys.
                                Intent intent=new Intent(context, DscMovementActivity.class);
                                intent.putExtra("dinstr", dataSet.get(listPosition).getDin());
                                intent.putExtra("dsccodestr", dataSet.get(listPosition).getDscCode());
                                intent.putExtra("owner_id", dataSet.get(listPosition).getDscOwnerId());
                                intent.putExtra("owner_name", dataSet.get(listPosition).getFirstName());
                                intent.putExtra("validity_id", dataSet.get(listPosition).getDscValidityId());
                                intent.putExtra("issuerdate", dataSet.get(listPosition).getValidityStartDate());
                                context.startActivity(intent);
                                break;
                        }
                        // Returning true consumes the click for every item id, including any id
                        // not matched above.
                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the live list size. If the caller adds or removes items, it must call updateList
        // before the next layout so the count and the rows stay in step.
        return dataSet.size();
    }

    /**
     * Shows a blocking progress dialog and posts dsc_validity_id to URLs.deleteDsc. A JSON reply
     * with flag "0" calls PostData. Any other flag does nothing visible, and unparsable JSON or a
     * network error shows a toast.
     */
    public void DeleteDsc(final Context c, Integer position, final String dsc_validity_id) {
        final ProgressDialog pDialog = new ProgressDialog(c);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Back cannot cancel the progress dialog, so it stays up until one of the two Volley
        // listeners dismisses it.
        pDialog.setCancelable(false);

        StringRequest myRequest = new StringRequest(Request.Method.POST,
                URLs.deleteDsc,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSON failure in the catch
                        // does not leave it on screen.
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String flag = jsonObject.getString("flag");
                            if (flag.equals("0")) {
                                DscOwnerDetailsActivity.PostData(c);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("dsc_validity_id", dsc_validity_id);
                return params;
            }
        };
        // Volley delivers the listener callbacks on the main thread, which lets them touch dialogs
        // and toasts directly.
        VolleySingleton.getRequestQueue(c).add(myRequest);

    }

    /**
     * Builds the edit dialog prefilled from the fields set in the edit menu case. The views are
     * looked up before LoadDscClass runs, because its response writes to spinnerdsc and tidsc.
     */
    public void EditDscDialog(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only the content layout's own drawing shows, not
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_dialogiadddsc);

        // The lists are recreated for each dialog. LoadDscClass also clears them, so both new and
        // reused lists start empty.
        inputValidation = new InputValidation(c);
        dscClasses = new ArrayList<>();
        classNames = new ArrayList<>();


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
        etissuercompany.setText(issuer_company);

        // The row's dates are shown as stored. Save parses them as dd-MM-yyyy, so a row date in
        // another format fails the check until that date is picked again.
        eventstartdate.setText(start);
        eventenddate.setText(expire);

        TextView title_dialog = (TextView) dialog.findViewById(R.id.title_dialog);
        title_dialog.setText("Edit Dsc");

        TextView close = (TextView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The pickers must exist before the click listeners below call show on them. Both open at
        // today's date, not at the prefilled dates.
        prepareDatePickerDialogstart(c);
        prepareDatePickerDialogend(c);
        // Asynchronous. Until the class list arrives and the spinner's listener fires, dscid keeps
        // the row's class id.
        LoadDscClass(c,dscid);

        publishdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialogstart.show();
            }
        });

        expiredate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialogend.show();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The issuer is read only at save time. The dates and dscid are kept current by
                // their own listeners.
                issuer_company = etissuercompany.getText().toString();
                // A failed check returns early with the dialog still open, so the user can correct
                // the field.
                if (!inputValidation.isInputString(dscid, tidsc, "Please fill out Dsc Field"))
                    return;
                Date date1 = null, date2 = null;
                try {
                    // Same pattern the date pickers write, so a freshly picked date always parses
                    // here.
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                    date1 = myFormat.parse(start);
                    date2 = myFormat.parse(expire);
                    // The end date is accepted when it is on or after the start date. If either
                    // string fails to parse, the catch refuses the save until both are picked.
                    if (date2.compareTo(date1) < 0) {
                        inputValidation.isInputString("", textInputLayoutevent_EndDate, "InValid End Date");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    inputValidation.isInputString("", textInputLayoutevent_EndDate, "InValid Date");
                    return;
                }

                // Converted only after validation passes, because the check above must parse
                // dd-MM-yyyy. For example, "05-01-<year>" becomes "<year>-01-05".
                start = ConvertToyear(start);
                expire = ConvertToyear(expire);

                // Dismissing does not clear the fields, so EditDsc still reads the converted
                // values.
                dialog.dismiss();
                EditDsc(c);
            }
        });
        dialog.show();
    }
    /**
     * Fills the class spinner from the server and preselects dsc_class_id. The lists and the
     * selection are reset first, so repeated calls don't pile up entries or keep an earlier row's
     * class.
     */
    public void LoadDscClass(final Context c, final String dsc_class_id) {
        dscClasses.clear();
        classNames.clear();
        selection = 0;
        // dscClasses and classNames are kept in step, so a spinner position indexes both lists. The
        // placeholder has an empty id, so choosing it clears dscid and makes the Dsc field fail on
        // save.
        dscClasses.add(new JsonDscClassModel("", "Select Doc Type"));
        classNames.add("Select Dsc");
        final ProgressDialog pDialog = new ProgressDialog(c);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        // A GET with a null body; the class list needs no parameters.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, URLs.getDscClass, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A missing "data" key throws inside the try, and the catch then shows
                            // a toast and closes the progress dialog.
                            JSONArray array = response.getJSONArray("data");
                            // With an empty array, the spinner gets no adapter and the progress
                            // dialog is just dismissed.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    dscClasses.add(new JsonDscClassModel(object.getString("dsc_class_id"), object.getString("dsc_class_name")));
                                    classNames.add(object.getString("dsc_class_name"));

                                    // The match is on class id. Example: if it is found at array
                                    // index 2, selection becomes 3 because of the placeholder. If
                                    // several entries match, the last one wins; if none match,
                                    // selection stays 0.
                                    if (dsc_class_id.equals(object.getString("dsc_class_id")))
                                        selection = (i+1);
                                }

                                if (classNames.size() > 0) {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, classNames);
                                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    spinnerdsc.setAdapter(adapter);
                                    // The listener also fires for the programmatic setSelection,
                                    // so after loading, dscid holds the matched class id, or ""
                                    // when the placeholder is selected.
                                    spinnerdsc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            ((TextView) view).setTextColor(Color.BLACK);
                                            tidsc.setErrorEnabled(false);
                                            dscid = dscClasses.get(i).getDsc_class_id();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                }
                                // Set after the adapter is attached, so the position refers to the
                                // new list.
                                spinnerdsc.setSelection(selection);
                            }
                            pDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                            Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                           }
                });
        VolleySingleton.getRequestQueue(c).add(jsonObjectRequest);
    }

    /**
     * Posts the shared edit fields to URLs.editDsc and calls PostData when the reply's flag is
     * "0". Volley calls getParams when it builds the body, after this method returns, so the
     * fields are read then and not at call time; starting another edit in between would change
     * what is sent.
     */
    public void EditDsc(final Context c) {
        final ProgressDialog pDialog = new ProgressDialog(c);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        StringRequest myRequest = new StringRequest(Request.Method.POST,
                URLs.editDsc,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        Log.e("editdsc",response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String flag = jsonObject.getString("flag");
                            // getString throws when "message" is absent, so such a reply lands in
                            // the catch even when flag is "0".
                            String message = jsonObject.getString("message");
                            if (flag.equals("0")) {
                                DscOwnerDetailsActivity.PostData(c);
                            }

                        } catch (JSONException e) {
                            Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(c, "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // The user id comes from the static MainActivity.user, which must be set before an
                // edit is saved.
                params.put("user_id", MainActivity.user.getUserId());
                params.put("dsc_owner_id", dsc_owner_id);
                params.put("dsc_code", dsc_code);
                params.put("dsc_class_id", dscid);
                params.put("issuer_company", issuer_company);
                params.put("publish_date", start);
                params.put("expiry_date", expire);
                params.put("dsc_validity_id", dsc_validity_id);

                return params;
            }

        };


        VolleySingleton.getRequestQueue(c).add(myRequest);

    }

    /**
     * The start picker writes into the start field and updates its label. Its initial date is
     * fixed at creation time to today.
     */
    private void prepareDatePickerDialogstart(Context c) {
        Calendar calendar = Calendar.getInstance();
        datePickerDialogstart = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence the +1. Day 5 of the first month builds
                // "5-1-<year>", and ConvertTodate pads it to "05-01-<year>".
                start = ConvertTodate(day + "-" + (month + 1) + "-" + year);
                eventstartdate.setText(start);
                // Dismissed explicitly inside the callback.
                datePickerDialogstart.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as the start picker, but it writes expire and the end-date label.
     */
    private void prepareDatePickerDialogend(Context c) {
        Calendar calendar = Calendar.getInstance();
        datePickerDialogend = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                expire = ConvertTodate(day + "-" + (month + 1) + "-" + year);
                eventenddate.setText(expire);
                datePickerDialogend.dismiss();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Normalizes a d-M-yyyy string to zero-padded dd-MM-yyyy by parsing and reformatting with one
     * pattern; parsing accepts single-digit day and month.
     */
    public static String ConvertTodate(String dtStart) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(date);
    }

    /**
     * Reads dd-MM-yyyy and writes the same day as yyyy-MM-dd, the form EditDsc sends as
     * publish_date and expiry_date.
     */
    public static String ConvertToyear(String dtStart) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    /**
     * Triggers a full rebind of every row. Call it after changing the list passed to the
     * constructor.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

}
