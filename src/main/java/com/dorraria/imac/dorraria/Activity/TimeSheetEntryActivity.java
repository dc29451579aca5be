/*
 * Lets a signed-in user record one timesheet entry. On start it fills the user name and today's
 * date from the "myDetails" preferences and fetches the customer list. Picking a customer resets
 * the later choices and posts for matters. Activities are requested only once the matter reply
 * arrives. Picking a matter posts for its tasks. Each fetch fills a pair of parallel lists: model
 * objects for the codes and "code - name" strings for the pickers, so a picker position indexes
 * both. The chosen codes are kept in shared string fields. Submit checks the field rules, then
 * those codes, then posts the entry with a bearer token read from the same preferences.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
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
import com.dorraria.imac.dorraria.Models.ActivityModel;
import com.dorraria.imac.dorraria.Models.CustomerModel;
import com.dorraria.imac.dorraria.Models.MatterModel;
import com.dorraria.imac.dorraria.Models.TaskModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.google.common.collect.Range;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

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

public class TimeSheetEntryActivity extends AppCompatActivity implements View.OnClickListener {
    EditText txtUserName, txtChargeableHours, txtChargeableMinutes, txtNonChargableHours, txtNonChargableMinutes, txtNote;
    TextView txtDate, cmbClient, cmbMatter, cmbActivity, cmbTask;
    Button btnSubmit, btnCancel;
    SharedPreferences sharedPreferences;
    /**
     * Codes of the current picks; an empty string means nothing is picked yet, and
     * spinner_validation reads these values rather than the on-screen labels.
     */
    String client = "", matter = "", activity = "", task = "";
    public SimpleArcDialog mDialog;
    /**
     * Each model list and the string list below it are filled in the same loop, so index i in
     * customerList is the label for customerModels.get(i); the picker callbacks rely on this to
     * turn a position into a code.
     */
    ArrayList<CustomerModel> customerModels = new ArrayList<>();
    ArrayList<MatterModel> matterModels = new ArrayList<>();
    ArrayList<TaskModel> taskModels = new ArrayList<>();
    ArrayList<ActivityModel> activityModels = new ArrayList<>();
    ArrayList<String> customerList = new ArrayList<>();
    ArrayList<String> matterList = new ArrayList<>();
    ArrayList<String> taskList = new ArrayList<>();
    ArrayList<String> activityList = new ArrayList<>();
    /**
     * Each picker is rebuilt on every tap, so it shows whatever its list holds at that moment,
     * including an empty list while a fetch is still pending.
     */
    SpinnerDialog spinnerClient, spinnerActivity, spinnerMatter, spinnerTask;
    private AwesomeValidation awesomeValidation;
    /**
     * Both are read from preferences in bindView; branch is sent with each submitted entry.
     */
    String employeeCode = "", branch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheet_entry);
        bindView();
    }

    /**
     * Does all screen setup: finds views, routes their taps to onClick, sets defaults, builds the
     * loading dialog, starts the customer fetch and registers the field rules used by
     * btnSubmitClick.
     */
    private void bindView() {
        txtUserName = (EditText) findViewById(R.id.txt_username);
        txtDate = (TextView) findViewById(R.id.txt_date);
        cmbClient = (TextView) findViewById(R.id.cmb_client);
        cmbMatter = (TextView) findViewById(R.id.cmb_matter);
        cmbActivity = (TextView) findViewById(R.id.cmb_activity);
        cmbTask = (TextView) findViewById(R.id.cmb_task);
        txtChargeableHours = (EditText) findViewById(R.id.txt_chargeable_hours);
        txtChargeableMinutes = (EditText) findViewById(R.id.txt_chargeable_minutes);
        txtNonChargableHours = (EditText) findViewById(R.id.txt_nonchargable_hours);
        txtNonChargableMinutes = (EditText) findViewById(R.id.txt_nonchargable_minutes);
        txtNote = (EditText) findViewById(R.id.txt_note);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        cmbClient.setOnClickListener(this);
        txtDate.setOnClickListener(this);
        cmbMatter.setOnClickListener(this);
        cmbTask.setOnClickListener(this);
        cmbActivity.setOnClickListener(this);


        // Starts with today's date; btnSubmitClick later passes this text through
        // Helper.convetDate before sending it.
        txtDate.setText(Helper.getTodaysDataDDMMYYYY());
        // The same "myDetails" store supplies the access token in every request header below.
        sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        branch = sharedPreferences.getString("Branch", "");
        txtUserName.setText(sharedPreferences.getString("UserName", ""));

        // The loading dialog is shown only while an entry is being submitted, and the callbacks of
        // callWebService dismiss it.
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        // Keeps the loader from being dismissed by a stray tap while the request is in flight.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Asynchronous; until the reply arrives the customer picker opens empty.
        loadCustomer();
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Closed range means both ends are allowed: 0 and 23 pass, 24 fails; minutes likewise
        // accept 0 to 59.
        awesomeValidation.addValidation(this, R.id.txt_chargeable_hours, Range.closed(0, 23), R.string.Hours);
        awesomeValidation.addValidation(this, R.id.txt_chargeable_minutes, Range.closed(0, 59), R.string.Minutes);
        // The pattern needs at least one non-whitespace character, so a note made only of spaces
        // or line breaks fails.
        awesomeValidation.addValidation(this, R.id.txt_note, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.note_error);
    }

    @Override
    public void onClick(View v) {
        // Only the seven views given this listener in bindView can arrive here.
        switch (v.getId()) {
            case R.id.btn_submit:
                btnSubmitClick();
                break;
            case R.id.cmb_client:
                clickClient();
                break;
            case R.id.txt_date:
                btnDateClick();
                break;
            case R.id.cmb_matter:
                clickMatter();
                break;
            case R.id.cmb_activity:
                clickActivity();
                break;
            case R.id.cmb_task:
                clickTask();
                break;
            case R.id.btn_cancel:
                finish();
                break;


        }
    }

    private void clickActivity() {
        // activityList is filled by loadActivity, which runs only after the matter reply for the
        // chosen customer, so this picker is empty until a customer is picked and both replies
        // have arrived.
        spinnerActivity = new SpinnerDialog(this, activityList, "Select or Search Activity", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerActivity.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                cmbActivity.setText(item);
                // The position is used directly as an index into activityModels, which holds the
                // code for the same row.
                activity = activityModels.get(position).getActivityCode();

            }
        });

        spinnerActivity.showSpinerDialog();
    }

    private void clickTask() {
        // taskList is refilled by loadTask each time a matter is picked.
        spinnerTask = new SpinnerDialog(this, taskList, "Select or Search Task", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerTask.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                cmbTask.setText(item);
                task = taskModels.get(position).getTaskCode();

            }
        });

        spinnerTask.showSpinerDialog();
    }

    private void clickMatter() {
        // matterList is refilled by loadMatter each time a customer is picked.
        spinnerMatter = new SpinnerDialog(this, matterList, "Select or Search matters", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerMatter.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                cmbMatter.setText(item);
                // Tasks belong to a matter, so any earlier task is dropped when the matter
                // changes.
                cmbTask.setText("Choose Task");
                task = "";

                // The name sent is the whole display label, e.g. code "M01" and name "Lease" give
                // MatterName "M01 - Lease".
                String name = matterList.get(position);
                Map<String, String> params = new HashMap<>();
                matter = matterModels.get(position).getMatterCode();
                params.put("MatterCode", matterModels.get(position).getMatterCode());
                params.put("MatterName", name);
                // loadTask clears the task lists at once, before its reply arrives.
                loadTask(params);
            }
        });

        spinnerMatter.showSpinerDialog();
    }

    /**
     * Picking a client clears matter, activity and task, then reloads matters and activities. A
     * stale matter, activity or task from the previous client can't be submitted.
     */
    private void clickClient() {
        // customerList is filled once by loadCustomer at startup.
        spinnerClient = new SpinnerDialog(this, customerList, "Select or Search customers", R.style.DialogAnimations_SmileWindow, "Close");
        spinnerClient.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                cmbClient.setText(item);
                cmbMatter.setText("Choose Matter");
                cmbActivity.setText("Choose Activity");
                cmbTask.setText("Choose Task");
                matter = "";
                activity = "";
                task = "";
                // As with matters, the name sent is the "code - name" label, not the bare name.
                String name = customerList.get(position);
                String code = customerModels.get(position).getCode();
                Map<String, String> params = new HashMap<>();
                params.put("CustomerCode", code);
                params.put("CustomerName", name);
                client = code;
                // loadMatter also triggers loadActivity with these same params after its reply, so
                // activities depend on the chosen customer too.
                loadMatter(params);

            }
        });

        spinnerClient.showSpinerDialog();
    }

    private void btnDateClick() {
        // Single-date mode with today preselected.
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        // The callback is set after show; it fires only later, when the user confirms or cancels.
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
                // In single mode only firstDate is given; the picked hours and minutes are copied
                // onto it before formatting.
                if (firstDate != null) {
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);
                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);
                        // The pattern comes from the timeFormat string resource, and the text
                        // written here is what btnSubmitClick converts.
                        String selectedDateStr = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault()).format(firstDate.getTime());
                        txtDate.setText(selectedDateStr);
                    }
                }
            }
        });
    }

    private void btnSubmitClick() {
        // validate() checks the rules from bindView, marks failing fields and returns false if any
        // fails, so nothing below runs.
        if (awesomeValidation.validate()) {
            // Appending "" turns the CharSequence into a String.
            String documentDate = Helper.convetDate(txtDate.getText() + "");
            String clientCode = client;
            String matterCode = matter;
            String activityCode = activity;
            String taskCode = task;
            String chargeableMinutes = txtChargeableMinutes.getText() + "";
            String chargeableHours = txtChargeableHours.getText() + "";
            String nonClientchargeableMinutes = txtNonChargableMinutes.getText() + "";
            String nonClientchargeableHours = txtNonChargableHours.getText() + "";
            String note = txtNote.getText() + "";

            Map<String, String> params = new HashMap<String, String>();
            // The stored user code is sent under the LawyerCode key.
            String UserCode = sharedPreferences.getString("UserCode", "");
            params.put("LawyerCode", UserCode);
            params.put("Date", documentDate);
            params.put("ClientCode", clientCode);
            params.put("MatterNumber", matterCode);
            params.put("ActivityCode", activityCode);
            params.put("Task", taskCode);
            params.put("TimeWorkedHours", chargeableHours);
            params.put("TimeWorkedMinutes", chargeableMinutes);
            // Non-chargeable time is sent as the fixed string "0", whatever the two non-chargeable
            // fields hold.
            params.put("NonChargeableHours", "0");
            params.put("NonchargeableMinutes", "0");
            params.put("Note", note);
            params.put("Branch", branch);

            // The pick checks run only after the field rules pass; both must succeed before
            // anything is sent.
            if (spinner_validation(client, matter, activity, task)) {
                mDialog.show();
                Log.d("s", String.valueOf(params));
                callWebService(params);
                // Submit stays disabled while the request is out. The error paths in
                // callWebService turn it back on, and a success dialog finishes the screen.
                btnSubmit.setEnabled(false);
            }

        }
    }

    /**
     * Checks client, then matter, then activity, then task. It stops at the first one that fails,
     * shows a single error dialog and returns false. It returns true only from the final else.
     * Example: client "C1" with matter "" shows "Select Matter" and returns false. A task is
     * needed only when taskModels is non-empty.
     */
    boolean spinner_validation(String client, String matter, String activity, String task) {
        boolean validStatus = false;
        if (client.equals("Choose Client")) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Client");
            sweetAlertDialog.show();
        } else if (client.length() == 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Client");
            sweetAlertDialog.show();
        } else if (matter.equals("Choose Matter")) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Matter");
            sweetAlertDialog.show();
        } else if (matter.length() == 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Matter");
            sweetAlertDialog.show();
        } else if (activity.equals("Choose Activity")) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Activity");
            sweetAlertDialog.show();
        } else if (activity.length() == 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Activity");
            sweetAlertDialog.show();
        } else if (task.equals("Choose Task")) {
            if (taskModels.size() > 0) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Select Task");
                sweetAlertDialog.show();
            }
        } else if (task.length() == 0 && taskModels.size() > 0) {
            // A task is only required when the selected matter has tasks
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Select Task");
            sweetAlertDialog.show();
        } else {
            validStatus = true;
        }
        return validStatus;
    }

    /**
     * Posts the entry with the given map as form parameters. On success or a non-"1" status, the
     * user's confirm closes the screen. On a parse failure or a network error, Submit is enabled
     * again.
     */
    void callWebService(final Map<String, String> params) {
        String url = Config.getBaseUrl(this) + "api/TimeSheet/Entry";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loader is dismissed first on every reply, before parsing can throw.
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            // A StatusCode of "1" means the entry was accepted. Any other value
                            // shows an error whose confirm also closes the screen, dropping the
                            // typed data.
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");

                                // Each DOCNO is read but not kept, so a response missing that
                                // field throws here and shows an error instead of the success
                                // dialog.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String docNumber = item.getString("DOCNO");
                                }
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("TimeSheet Created...");
                                sweetAlertDialog.show();
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("Something went wrong...");
                                sweetAlertDialog.show();
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Something went wrong...");
                            sweetAlertDialog.show();
                            // Unlike a non-"1" status, a parse failure leaves the screen open with
                            // Submit enabled for another try.
                            btnSubmit.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        // Submit is enabled again so the user can retry.
                        btnSubmit.setEnabled(true);
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when Volley builds the headers, so the current stored value is
                // used.
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * GET with DOCTYPE and BRANCH appended to the query string as given; each DOCNO in the reply
     * is read into a local and nothing is stored or shown.
     */
    void loadDocnumber(String DOCTYPE, String BRANCH) {
        String server_url = Config.getBaseUrl(this) + "api/TimeSheet/DocumentNumber?DOCTYPE=" + DOCTYPE + "&BRANCH=" + BRANCH;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String DOCNO = item.getString("DOCNO");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                        // Logs the HTTP response object, which may be null when no response was
                        // received.
                        Log.e("errror", "" + error.networkResponse);
                    }
                }) {
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Appends to the customer lists without clearing them; bindView calls it once, so each
     * customer appears once.
     */
    void loadCustomer() {

        String server_url = Config.getBaseUrl(this) + "api/TimeSheet/Customer";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String CustomerName = item.getString("CustomerName");
                                    String CustomerCode = item.getString("CustomerCode");
                                    CustomerModel cm = new CustomerModel(CustomerName, CustomerCode);
                                    customerModels.add(cm);
                                    // Label shown in the picker, e.g. code "C01" and name "Acme"
                                    // give "C01 - Acme".
                                    customerList.add(CustomerCode + " - " + CustomerName);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse error is only logged; rows added before the failing item
                            // stay in the lists.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                        Log.e("errror", "" + error.networkResponse);
                    }
                }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Clears the matter lists and the picked matter before sending, so the picker is empty while
     * the request is pending.
     */
    void loadMatter(final Map<String, String> params) {
        matterList.clear();
        matterModels.clear();
        matter = "";
        String server_url = Config.getBaseUrl(this) + "api/TimeSheet/Matter";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String MatterName = item.getString("MatterName");
                                    String MatterCode = item.getString("MatterCode");
                                    MatterModel mm = new MatterModel(MatterName, MatterCode);
                                    matterModels.add(mm);
                                    // The label and the model are added together to keep the two
                                    // lists index-aligned.
                                    matterList.add(MatterCode + " - " + MatterName);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any reply, even a non-"1" status or a parse error, but not
                        // after a network error, which leaves the activity list empty.
                        loadActivity(params);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // The customer code and label from clickClient go in the POST body.
                return params;
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Clears the picked task and both task lists before sending; while the list is empty,
     * spinner_validation does not ask for a task.
     */
    void loadTask(final Map<String, String> params) {
        task = "";
        taskList.clear();
        taskModels.clear();
        String server_url = Config.getBaseUrl(this) + "api/TimeSheet/Task";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String TaskName = item.getString("TaskName");
                                    String TaskCode = item.getString("TaskCode");
                                    TaskModel tm = new TaskModel(TaskName, TaskCode);
                                    taskModels.add(tm);
                                    // Same "code - name" label form as the other pickers, kept
                                    // aligned with taskModels.
                                    taskList.add(TaskCode + " - " + TaskName);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // Sends the matter code and label built in clickMatter.
                return params;
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Clears the activity lists at request time, so the activity picker is empty until this reply
     * arrives.
     */
    void loadActivity(final Map<String, String> params) {

        activityModels.clear();
        activityList.clear();
        String server_url = Config.getBaseUrl(this) + "api/TimeSheet/Activity";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("StatusCode");
                            if (status.equals("1")) {
                                JSONArray items = jsonObj.getJSONArray("ResponseData");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    String ActivityName = item.getString("ActivityName");
                                    String ActivityCode = item.getString("ActivityCode");
                                    ActivityModel am = new ActivityModel(ActivityName, ActivityCode);
                                    activityModels.add(am);
                                    // The label and model are added in the same step, so the
                                    // position from clickActivity maps to the right code.
                                    activityList.add(ActivityCode + " - " + ActivityName);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TimeSheetEntryActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText("Mobile Network Not Available");
                        sweetAlertDialog.show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // Receives the same customer params that loadMatter was given.
                return params;
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };


        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
