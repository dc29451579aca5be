/*
 * Shows the signed-in employee's own vacation requests for a date range, with a status drop-down
 * that narrows the list on the device. onCreate fills the dates with a window from 30 days back to
 * today, shows the wait dialog and calls loadStatus. Only when that request answers does it call
 * loadData with the employee code and dates. loadData refills vacationQueueModels, and
 * FilterStatus gives the adapter a filtered copy based on fstatus. Picking a new start or end date
 * sends the query again, while changing the status only filters rows already loaded.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Adapter.VacationListAdapter;
import com.dorraria.imac.dorraria.Models.StatusModel;
import com.dorraria.imac.dorraria.Models.VacationQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

public class VacationMyRequest extends AppCompatActivity implements View.OnClickListener {
    VacationListAdapter adapter;
    RecyclerView my_recycler_view;
    SharedPreferences sharedPreferences;
    /**
     * Read from the "myDetails" preferences in onCreate. It is empty if "EmpCode" was never
     * stored, and it is sent as EmployeeCode with every query.
     */
    String employeeCode = "";
    /**
     * Wait dialog, shown before each vacation query. It is dismissed by loadData's callbacks or by
     * loadStatus's error path.
     */
    public SimpleArcDialog mDialog;
    /**
     * Full, unfiltered rows of the latest query. The adapter is built on this same list instance,
     * but after each load it receives filtered copies through updateData.
     */
    ArrayList<VacationQueueModel> vacationQueueModels = new ArrayList<>();
    NiceSpinner cmbStatus;
    /**
     * Entry n here matches spinner position n+1, because statusList starts with a placeholder at
     * index 0.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    List<String> statusList = new LinkedList<>();
    TextView txt_start_date, txt_end_date;
    /**
     * Code of the chosen status. It is empty when the placeholder is selected or the lookup fails.
     */
    String filterStatusCode = "";
    /**
     * Name of the chosen status, used by FilterStatus. Empty means every row is kept.
     */
    String fstatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_history);
        cmbStatus = (NiceSpinner) findViewById(R.id.txt_doc_no);
        // Must run after cmbStatus is assigned, since it attaches statusList to that spinner.
        setupStatusDropDown();
        txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        txt_end_date = (TextView) findViewById(R.id.txt_end_date);
        txt_start_date.setOnClickListener(this);
        txt_end_date.setOnClickListener(this);
        my_recycler_view = findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        adapter = new VacationListAdapter(this, vacationQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        sharedPreferences = this.getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        // Tapping outside the dialog does not close it, so it stays up until a request callback
        // dismisses it.
        mDialog.setCanceledOnTouchOutside(false);


        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        // The first dismissal comes from loadData's response or error, or from loadStatus's error,
        // so the dialog spans both chained requests.
        mDialog.show();
        // Both TextViews are later read back and passed through Helper.convetDate to build the
        // query, so their text is the single source of the date range.
        txt_start_date.setText(Helper.subtractDays(30));
        txt_end_date.setText(Helper.getTodaysDataDDMMYYYY());
        // loadStatus chains into loadData, so this one call starts both requests in order.
        loadStatus();

    }

    private void setupStatusDropDown() {
        // The placeholder sits at index 0. loadStatus later appends the real status names after
        // it.
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);
        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Choose Status" placeholder, so statuses are shifted by one
                try {
                    // Maps the spinner position to statusModels by subtracting one. Position 2
                    // reads statusModels[1]. Position 0 gives index -1, which throws, and the
                    // catch clears both fields so every row is shown.
                    filterStatusCode = statusModels.get(i - 1).getStatusCode();
                    fstatus = statusModels.get(i - 1).getStatusName();
                } catch (Exception ex) {
                    filterStatusCode = "";
                    fstatus = "";
                }
                // Filters only the rows already loaded; no network request is made.
                FilterStatus(fstatus);
                Log.d("status", filterStatusCode + "hai");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts postParam as form fields, with a bearer token, to VacationDetailsEmployee. It clears
     * the rows and filters first, so the adapter shows an empty list while the request is pending.
     */
    void loadData(final Map<String, String> postParam) {
        vacationQueueModels.clear();
        FilterStatus(fstatus);
        String url = Config.getBaseUrl(this) + "api/Vacation/VacationDetailsEmployee";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses the dialog before parsing, so it closes even when the JSON is
                // malformed.
                mDialog.dismiss();
                try {
                    // Clearing again means that if two queries overlap, the last response replaces
                    // the rows instead of adding to them.
                    vacationQueueModels.clear();
                    JSONObject object = new JSONObject(response);
                    String statusCode = object.getString("StatusCode");
                    // Any StatusCode other than "1" leaves the list empty, and the adapter keeps
                    // the empty copy it got before the request.
                    if (statusCode.equals("1")) {
                        JSONArray array = object.getJSONArray("ResponseData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.getJSONObject(i);
                            // A missing key makes getString throw JSONException, which ends the
                            // loop. Rows added before that stay in vacationQueueModels, but the
                            // adapter is not updated.
                            String docNumber = tmp.getString("DocNumber");
                            String employeeName = tmp.getString("EmployeeName");
                            String date = tmp.getString("Date");
                            String status = tmp.getString("Status");
                            String employeeCode = tmp.getString("EmployeeCode");
                            String type = tmp.getString("Type");
                            String branch = tmp.getString("Branch");
                            String totaldays = tmp.getString("TotalDays");
                            String startDate = tmp.getString("StartDate");
                            String endDate = tmp.getString("EndDate");
                            vacationQueueModels.add(new VacationQueueModel(docNumber, employeeName, date, status, employeeCode, type, branch, 0, totaldays, startDate, endDate));
                        }
                        adapter.notifyDataSetChanged();
                        // Applies the current spinner selection to the new rows, so a status
                        // chosen before the reload still holds.
                        FilterStatus(fstatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as an HTTP error status, a timeout or no connection,
                // shows the same network message.
                mDialog.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(VacationMyRequest.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Mobile Network Not Available");
                pDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body.
                return postParam;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when the request is sent. If it was never stored, the header
                // becomes "Bearer " followed by nothing.
                SharedPreferences preferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = preferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Posts to StatusName with no body fields. It appends each returned status to both
     * statusModels and statusList without clearing them first; in the shown code it is called only
     * from onCreate.
     */
    void loadStatus() {
        String url = Config.getBaseUrl(this) + "api/Vacation/StatusName";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String statusCode = object.getString("StatusCode");
                    if (statusCode.equals("1")) {
                        JSONArray array = object.getJSONArray("ResponseData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.getJSONObject(i);
                            String statusName = tmp.getString("StatusName");
                            String statusCode1 = tmp.getString("StatusCode");

                            // statusModels and statusList are appended in the same order, which
                            // keeps the position minus one mapping used by the spinner listener.
                            statusModels.add(new StatusModel(statusName, statusCode1));
                            statusList.add(statusName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block even when parsing fails or StatusCode is not "1". The
                // vacation list still loads, just without status options.
                Map<String, String> postParam = new HashMap<>();
                postParam.put("EmployeeCode", employeeCode);
                postParam.put("StartDate", Helper.convetDate(txt_start_date.getText() + ""));
                postParam.put("EndDate", Helper.convetDate(txt_end_date.getText() + ""));
                loadData(postParam);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure loadData is never called, so the list stays empty until a date is
                // picked.
                mDialog.dismiss();
                SweetAlertDialog pDialog = new SweetAlertDialog(VacationMyRequest.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Mobile Network Not Available");
                pDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences preferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String token = preferences.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Keeps rows whose vacation status contains the given text, ignoring case, and passes them to
     * the adapter. For example, "approved" keeps "Approved" and also "Unapproved", while an empty
     * string keeps every row.
     */
    void FilterStatus(String status) {
        status = status.toLowerCase();
        ArrayList<VacationQueueModel> filteredList = new ArrayList<>();
        for (int i = 0; i < vacationQueueModels.size(); i++) {
            VacationQueueModel model = vacationQueueModels.get(i);
            String name = model.getVacationStatus().toLowerCase();
            if (status.equals("")) {
                filteredList.add(model);
            } else {
                if (name.contains(status)) {
                    filteredList.add(model);
                }
            }
        }
        adapter.updateData(filteredList);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Only the two date fields register this listener.
        switch (view.getId()) {
            case R.id.txt_start_date:
                clickStartDate();
                break;
            case R.id.txt_end_date:
                clickEndDate();
                break;
        }
    }

    /**
     * Opens a single-date picker starting at today. After a pick it rewrites the start date and
     * reloads with the unchanged end date.
     */
    private void clickStartDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
                // In single mode only firstDate should be set, so the text is updated only when
                // secondDate is null.
                if (firstDate != null) {

                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);

                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);

                        // Formats with the R.string.timeFormat pattern. This text is then read
                        // back below and passed to Helper.convetDate, so the two formats must
                        // agree.
                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String selectedTime = sdf.format(firstDate.getTime());
                        txt_start_date.setText(selectedTime);
                        // Shown again because loadData's callbacks dismiss it.
                        mDialog.show();
                        Map<String, String> postParam = new HashMap<>();
                        postParam.put("EmployeeCode", employeeCode);
                        // Both dates are read from the TextViews, so the end date keeps its
                        // earlier value.
                        postParam.put("StartDate", Helper.convetDate(txt_start_date.getText() + ""));
                        postParam.put("EndDate", Helper.convetDate(txt_end_date.getText() + ""));
                        loadData(postParam);
                    }
                }
            }
        });
    }

    /**
     * Mirrors clickStartDate, but writes the end-date field and reuses the current start date.
     */
    private void clickEndDate() {
        SlyCalendarDialog dialog = new SlyCalendarDialog();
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

                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);

                    if (secondDate == null) {
                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);

                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String selectedTime = sdf.format(firstDate.getTime());
                        txt_end_date.setText(selectedTime);
                        mDialog.show();
                        Map<String, String> postParam = new HashMap<>();
                        postParam.put("EmployeeCode", employeeCode);
                        postParam.put("StartDate", Helper.convetDate(txt_start_date.getText() + ""));
                        postParam.put("EndDate", Helper.convetDate(txt_end_date.getText() + ""));
                        loadData(postParam);
                    }
                }
            }

        });
    }

}
