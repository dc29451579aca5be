/*
 * Lets an employee fill in and send a leave request, with the type list, leave balance and day
 * counts for the chosen range filled in from a web API. bindView reads the employee's codes from
 * the "myDetails" preferences and starts a chain of requests: loadType, then loadBalanceDays, then
 * loadHolidays. Each request starts only after the previous one has replied. Picking either date
 * calls loadHolidays again with the new range. Submitting checks the note, the date order and the
 * type, then callWebService posts the form and closes the screen once the reply's dialog is
 * confirmed. The handlers share the view fields, the two type lists kept at matching positions,
 * and the chosen type in vactype.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.dorraria.imac.dorraria.Models.VactionTypeModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Acts as its own click listener; onClick sends each of the five clickable views to its handler by
 * view id.
 */
public class Vacation extends AppCompatActivity implements View.OnClickListener {

    Button btnSubmit,btnCancel;
    /**
     * The two dates and the type are plain TextViews, not EditTexts, so they change only through
     * the calendar and spinner dialogs opened on click.
     */
    TextView txtstartDate,txtendDate,cmbType;
    private AwesomeValidation awesomeValidation;


    /**
     * Progress dialog shown only while the submit request is running; it is dismissed by both the
     * success and the error listener of callWebService.
     */
    public SimpleArcDialog mDialog;
    /**
     * Display strings of the form "code - name" for the spinner, appended in the same loop as
     * vactionTypeModels so that index i in both lists describes the same type.
     */
    ArrayList<String> vacationTypeList = new ArrayList<>();
    public SpinnerDialog spinnerType;
    /**
     * Chosen leave type sent as "Type"; it stays empty until a spinner item is picked, and an
     * empty value makes vac_check block submission.
     */
    String vactype = "";
    /**
     * Read once in bindView; a missing preference key leaves the value empty, and that empty value
     * is then sent in every request.
     */
    String employeeCode = "",payCode = "",userCode = "",branch = "";
    SharedPreferences sharedPreferences;

    EditText txtuserName,txtbalanceDays,txtholiDays,txtweakends,txttotalDays,txtNote,txtdocNo,txtrequestDays;

    /**
     * Parsed type entries, index-aligned with vacationTypeList so a spinner position can be mapped
     * back to a model.
     */
    ArrayList<VactionTypeModel> vactionTypeModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_request);
        bindView();
    }

    private void bindView() {
        txtuserName = (EditText) findViewById(R.id.txt_username);
        txtbalanceDays = (EditText) findViewById(R.id.txt_balance_days);
        txtstartDate = (TextView) findViewById(R.id.txt_start_date);
        txtendDate = (TextView) findViewById(R.id.txt_end_date);
        txtrequestDays = (EditText) findViewById(R.id.txt_requested_days);
        txtweakends  = (EditText) findViewById(R.id.txt_weekend);
        txtholiDays  = (EditText) findViewById(R.id.txt_holidays);
        txttotalDays  = (EditText) findViewById(R.id.txt_total);
        cmbType  = (TextView) findViewById(R.id.cmb_type);
        txtNote = (EditText) findViewById(R.id.txt_note);
        btnSubmit = (Button) findViewById (R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnSubmit.setOnClickListener( this );
        btnCancel.setOnClickListener( this );
        txtstartDate.setOnClickListener( this );
        txtendDate.setOnClickListener( this );
        cmbType.setOnClickListener( this );
        // Both dates start as today, so the first holiday lookup in the loadType chain covers a
        // single-day range.
        txtstartDate.setText(Helper.getTodaysDataDDMMYYYY());
        txtendDate.setText(Helper.getTodaysDataDDMMYYYY());


        // Same preference file that getHeaders later reads the access token from.
        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode","");
        branch =  sharedPreferences.getString("Branch","");
        payCode =  sharedPreferences.getString("PayCode","");
        userCode =  sharedPreferences.getString("UserCode","");
        // Only queues the request; the balance and day-count fields are filled later by the
        // response chain, after bindView has returned.
        loadType();
        txtuserName.setText(sharedPreferences.getString("UserName",""));

        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        // Keeps the wait dialog from closing on a stray tap while the submit request is still
        // pending.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern needs at least one non-whitespace character, so an empty or whitespace-only
        // note fails and validate() in btnClickSubmit returns false.
        awesomeValidation.addValidation(this, R.id.txt_note, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.note_error);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                btnClickSubmit();
                break;
            case R.id.btn_cancel:
                btnClickCancel();
                break;
            case R.id.cmb_type:
                showTypeDialouge();
                break;
            case R.id.txt_end_date:
                txtEndDateClick();
                break;
            case R.id.txt_start_date:
                txtStartDateClick();
                break;

        }
    }

    private void showTypeDialouge() {



        // A new dialog is built on each open from the current vacationTypeList, so the list is
        // empty until loadType has replied, and types that arrive later appear the next time it
        // opens.
        spinnerType = new SpinnerDialog(Vacation.this,vacationTypeList,"Select or Search type", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
        spinnerType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                // The label shows the "code - name" string, while the value stored for submission
                // comes from the model at the same position.
                cmbType.setText(item);
                try{
                    vactype  = vactionTypeModels.get(position).getTypeName();

                }catch(Exception ex){
                    vactype  = "";
                }

            }
        });

        spinnerType.showSpinerDialog();


    }

    private void txtEndDateClick() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        // Single-date mode, so the picker returns one date and secondDate is null; only that null
        // branch updates the field.
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {

                if (firstDate != null) {

                    // The picker's chosen hour and minute are applied before formatting with
                    // R.string.timeFormat.
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);

                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);

                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String time = sdf.format(firstDate.getTime());
                        // The new end date is shown first, so the request below and later submits
                        // read the updated text.
                        txtendDate.setText(time);

                        // Day counts are fetched again for the range from the current start text
                        // to the new end date; the reply overwrites the four count fields.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("empCode",employeeCode);
                        params.put("startDate",Helper.convetDate(txtstartDate.getText()+""));
                        params.put("endDate",Helper.convetDate(time));
                        params.put("paycode",payCode);
                        loadHolidays(params);
                    }

                }


            }
        });

    }

    private void txtStartDateClick() {

        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        // Same flow as txtEndDateClick, but it updates the start field and pairs it with the
        // current end text.
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {

                if (firstDate != null) {

                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);

                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);

                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String time = sdf.format(firstDate.getTime());

                        txtstartDate.setText(time);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("empCode",employeeCode);
                        // The freshly formatted start date and the end field's text both go
                        // through Helper.convetDate before they are sent.
                        params.put("startDate",Helper.convetDate(time));
                        params.put("endDate",Helper.convetDate(txtendDate.getText()+""));
                        params.put("paycode",payCode);
                        loadHolidays(params);
                    }

                }


            }
        });




    }

    private void btnClickCancel() {
        // Closes the screen without sending anything; no request is queued from here.
        finish();
    }

    private void btnClickSubmit() {
        // Runs the note rule first; when it fails, the library marks the field and nothing else
        // happens.
        if(awesomeValidation.validate()) {
            String userName = txtuserName.getText()+"";
            String balanceDays = txtbalanceDays.getText()+"";
            String startDate = txtstartDate.getText()+"";
            String endDate = txtendDate.getText()+"";
            String requestDays = txtrequestDays.getText()+"";
            String weekendDays = txtweakends.getText()+"";
            String holidays = txtholiDays.getText()+"";
            String totalDays = txttotalDays.getText()+"";
            String type = vactype;
            String note = txtNote.getText()+"";

            // A start date after the end date shows an error dialog and stops here; a date that
            // can't be parsed also stops here, but without a dialog.
            if(!CheckDates(startDate,endDate))
                return;

            // Both strings parsed as dd-MM-yyyy in CheckDates, so each split has at least three
            // parts; a string shaped dd-MM-yyyy becomes yyyy/MM/dd, with the parts in reverse
            // order joined by slashes.
            String[] from = startDate.split("-");
            String fromDate = from[2]+"/"+from[1]+"/"+from[0];
            String[] to = endDate.split("-");
            String toDate = to[2]+"/"+to[1]+"/"+to[0];

            // The counts are sent as the text currently shown, i.e. the last values written by
            // loadBalanceDays and loadHolidays.
            Map<String, String> params = new HashMap<String, String>();
            params.put("ID","sample string 1");
            params.put("EmployeeCode",employeeCode);
            params.put("Date", Helper.getTodaysDataYYYYMMDD());
            params.put("BalanceDays",balanceDays);
            params.put("StartDate",fromDate);
            params.put("EndDate",toDate);
            params.put("RequestedDays",requestDays);
            params.put("WeekendDays",weekendDays);
            params.put("Holidays",holidays);
            params.put("TotalDays",totalDays);
            params.put("Type",type);
            params.put("Note",note);
            params.put("UserCode",userCode);
            params.put("Branch",branch);

            // Type is checked last, so a missing type is reported only after the note and dates
            // pass.
            if(vac_check(vactype)){
                mDialog.show();
                callWebService(params);
                // The button stays disabled until the request fails at network level or its reply
                // cannot be parsed as JSON. A reply with StatusCode "1" or any other code finishes
                // the screen when its dialog is confirmed.
                btnSubmit.setEnabled(false);
            }

        }


    }

    /**
     * Returns false and shows an error dialog when the type is empty or equals the literal "Choose
     * Type"; any other value is accepted as is.
     */
    boolean vac_check(String value) {
        if(value.equals("Choose Type")){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Vacation Type");
            sweetAlertDialog.show();
            return false;
        }else if(value.length() == 0){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Vacation Type");
            sweetAlertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Parses both strings as dd-MM-yyyy and returns true when the first is before or equal to the
     * second; equal dates, a one-day request, count as valid.
     */
    public boolean CheckDates(String d1,String d2)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy");
        boolean b = false;
        try {
            // Dates parse to midnight, so comparison is by day; the second parse is only reached
            // when the first test is false.
            if(dateFormat.parse(d1).before(dateFormat.parse(d2)))
            {
                b = true;//If start date is before end date
            }
            else if(dateFormat.parse(d1).equals(dateFormat.parse(d2)))
            {
                b = true;//If two dates are equal
            }
            else
            {
                // Only this branch shows a dialog; false is also returned when either string fails
                // to parse.
                b = false; //If start date is after the end date
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("please select valid date");
                sweetAlertDialog.show();
            }
        } catch (ParseException e) {
            // On a ParseException b keeps its initial false, so btnClickSubmit stops without any
            // message to the user.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Posts the request form as form parameters from getParams, adds a bearer token header, and
     * reports the outcome in a SweetAlert dialog.
     */
    void callWebService(final Map<String, String> params){

        String URL = Config.getBaseUrl(this)+"api/Vacation/vacationRequest";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the wait dialog closes whatever the reply contains.
                mDialog.dismiss();
                try {
                        JSONObject jObj = new JSONObject(response);
                        String responseStatus = jObj.getString("StatusCode");
                        // Only StatusCode "1" counts as success; a missing StatusCode or
                        // ResponseData throws JSONException and goes to the catch block.
                        if (responseStatus.equals("1")) {
                            JSONArray jsonArray = jObj.getJSONArray("ResponseData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String docNo = object1.getString("DOCNO");
                            }

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("Request Created...");
                            sweetAlertDialog.show();
                            // The listener is attached after show(), so finish() runs only when
                            // the user confirms the dialog.
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                        }else{
                            // A non-success code still ends the screen on confirm, so the user
                            // must reopen it to try again.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Something went wrong...");
                            sweetAlertDialog.show();
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                        }
                }catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that isn't valid JSON leaves the screen open with the
                                // button usable again, so the same form can be resent.
                                btnSubmit.setEnabled(true);
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Something went wrong...");
                                sweetAlertDialog.show();
                            }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                                mDialog.dismiss();
                                // A network-level failure also re-enables submit and keeps the
                                // screen open.
                                btnSubmit.setEnabled(true);
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                                sweetAlertDialog.show();

            }
        }){

            @Override
            protected Map<String, String> getParams()
                    throws com.android.volley.AuthFailureError {
                // Returns the map built in btnClickSubmit; the request holds it, so later edits to
                // the form don't change what is sent.
                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read from preferences when Volley asks for headers, not when the
                // request is built, and an absent token gives the header "Bearer " with nothing
                // after it.
                SharedPreferences pref = Vacation.this.getSharedPreferences("myDetails", MODE_PRIVATE);
                String accessToken = pref.getString("access_token","");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+accessToken);
                return headers;
            }
        };
        // The app's one queue runs requests on several threads, so requests made from different
        // calls are not ordered against each other.
        RequestQueue queue = Helper.getRequestQueue(this);
        queue.add(strReq);

    }

    /**
     * Fetches a document number with a GET whose DOCTYPE and BRANCH are joined into the query
     * string without encoding; it sends no body and no Authorization header.
     */
    void loadDocnumber(String doctype,String branchCode){

        String URL = Config.getBaseUrl(this)+"api/TimeSheet/DocumentNumber?DOCTYPE="+doctype+"&BRANCH="+branchCode;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                        JSONObject jObj = new JSONObject(response);
                        String responseStatus = jObj.getString("StatusCode");
                        if (responseStatus.equals("1")) {
                            JSONArray jsonArray = jObj.getJSONArray("ResponseData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String docNo = object1.getString("DOCNO");
                                // Each array element overwrites the field, so the last DOCNO wins;
                                // an empty array or a status other than "1" leaves the field
                                // unchanged.
                                txtdocNo.setText(docNo);
                            }
                        }
                }catch (JSONException e) {
                                e.printStackTrace();
                            }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                                sweetAlertDialog.show();
                                // Logs the raw network response, which is null when no HTTP reply
                                // arrived, for example on a timeout.
                                Log.e("errror",error.networkResponse+"");

            }
        }){};
        RequestQueue queue = Helper.getRequestQueue(this);
        queue.add(strReq);

    }

    /**
     * Posts without a body, so only the bearer header identifies the caller; each successful reply
     * appends to both type lists, which are never cleared, so running it twice would duplicate
     * entries.
     */
    void loadType() {
        String URL = Config.getBaseUrl(this) + "api/Vacation/Type";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    String responseStatus = jObj.getString("StatusCode");
                    if (responseStatus.equals("1")) {
                        JSONArray jsonArray = jObj.getJSONArray("ResponseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            String name = object1.getString("TypeName");
                            String code = object1.getString("TypeCode");
                            // Adding to both lists in the same step is what keeps their indices
                            // aligned for the spinner lookup.
                            vactionTypeModels.add(new VactionTypeModel(name,code));
                            vacationTypeList.add(code+" - "+name);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The next request is made even after a parse failure or a non-"1" status, so the
                // balance still loads when the type list is empty; only a network error ends the
                // chain here.
                String currentDate = Helper.getTodaysDataYYYYMMDD();
                // The balance is asked for as of today, in the yyyyMMdd-style helper format, not
                // for the selected start date.
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("startDate",currentDate);
                params1.put("empCode",employeeCode);
                loadBalanceDays(params1);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();

            }
        }) {


            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences pref = Vacation.this.getSharedPreferences("myDetails", MODE_PRIVATE);
                String accessToken = pref.getString("access_token", "");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        RequestQueue queue = Helper.getRequestQueue(this);
        queue.add(strReq);
    }

    /**
     * Fetches the remaining leave balance, then always chains into loadHolidays after the reply is
     * handled.
     */
    void loadBalanceDays(final Map<String, String> params){

        String URL = Config.getBaseUrl(this)+"api/Vacation/Balance";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                        JSONObject jObj = new JSONObject(response);
                        String responseStatus = jObj.getString("StatusCode");
                        if (responseStatus.equals("1")) {
                            JSONArray jsonArray = jObj.getJSONArray("ResponseData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String bDays = object1.getString("VacationBalance");
                                // Each element overwrites the field, so only the last element's
                                // VacationBalance stays visible.
                                txtbalanceDays.setText(bDays);
                            }
                        }
                }catch (JSONException e) {
                                e.printStackTrace();
                            }

                // Uses the date fields' current text, which is today's date on first load unless
                // the user has already picked dates.
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("empCode",employeeCode);
                params1.put("startDate",Helper.convetDate(txtstartDate.getText()+""));
                params1.put("endDate",Helper.convetDate(txtendDate.getText()+""));
                params1.put("paycode",payCode);
                loadHolidays(params1);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();

            }
        }){

            @Override
            protected Map<String, String> getParams()
                    throws com.android.volley.AuthFailureError {
                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences pref = Vacation.this.getSharedPreferences("myDetails", MODE_PRIVATE);
                String accessToken = pref.getString("access_token","");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+accessToken);
                return headers;
            }
        };
        RequestQueue queue = Helper.getRequestQueue(this);
        queue.add(strReq);

    }

    /**
     * Fetches the day counts for a range and writes them into four fields; it is called from the
     * balance chain and from both date pickers.
     */
    void loadHolidays(final Map<String, String> params){

        String URL = Config.getBaseUrl(this)+"api/Vacation/Holidays";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                        JSONObject jObj = new JSONObject(response);
                        String responseStatus = jObj.getString("StatusCode");
                        // Any status other than "1", or a parse error, leaves the previous counts
                        // on screen without telling the user.
                        if (responseStatus.equals("1")) {
                            JSONArray jsonArray = jObj.getJSONArray("ResponseData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String totalDays = object1.getString("Total_days");
                                String requestDays = object1.getString("RequestDays");
                                String holiday = object1.getString("Holidays");
                                String weekend = object1.getString("WeekDays");
                                // Fields are written from each element in turn, so with several
                                // elements the last one's four values are shown and later sent by
                                // btnClickSubmit.
                                txttotalDays.setText(totalDays);
                                txtrequestDays.setText(requestDays);
                                txtholiDays.setText(holiday);
                                txtweakends.setText(weekend);
                                
                            }
                        }
                }catch (JSONException e) {
                                e.printStackTrace();
                            }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Vacation.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Mobile Network Not Available");
                sweetAlertDialog.show();
            }
        }){

            // Returns the caller's map, holding empCode, startDate, endDate and paycode, as form
            // parameters.
            @Override
            protected Map<String, String> getParams()
                    throws com.android.volley.AuthFailureError {
                return params;
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences pref = Vacation.this.getSharedPreferences("myDetails", MODE_PRIVATE);
                String accessToken = pref.getString("access_token","");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+accessToken);
                return headers;
            }
        };
        RequestQueue queue = Helper.getRequestQueue(this);
        queue.add(strReq);

    }

    private void setupTypeDropDown() {

    }
}
