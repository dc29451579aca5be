/*
 * Shows the signed-in employee's expense requests for a date range, with a local filter by status
 * and a running total. On creation it shows a loader and sets the range to the last 30 days. It
 * then fetches the status names and, once that call answers, fetches the expense list. Each date
 * pick refetches the list for the new range. The chosen status is applied in memory through
 * FilterStatus, so changing it never calls the server. Both requests send a bearer token read from
 * the "myDetails" preferences at send time.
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
import com.dorraria.imac.dorraria.Adapter.ExpenseMyRequestHistoryAdapter;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.Models.StatusModel;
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

public class ExpenseMyRequest extends AppCompatActivity implements View.OnClickListener{

    /**
     * Full, unfiltered rows from the last list response. The adapter is only handed filtered
     * copies built from it by FilterStatus.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels = new ArrayList<>();

    TextView txt_start_date, txt_end_date,txtespenseTotal;
    RecyclerView my_recycler_view;
    ExpenseMyRequestHistoryAdapter adapter;
    SimpleArcDialog mDialog;
    SharedPreferences sharedPreferences;
    /**
     * Read from preferences in onCreate; empty strings if the keys are absent.
     */
    String employeeCode = "";
    String userCode = "";
    /**
     * Kept in step with statusList: spinner position p maps to statusModels index p-1, because
     * statusList starts with the placeholder entry.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<StatusModel>();
    NiceSpinner cmbStatus;
    List<String> statusList = new LinkedList<String>();
    /**
     * Both set together by the spinner listener. Only fstatus, the status name, is used for
     * filtering.
     */
    String filterStatusCode = "";
    String fstatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_employee_view);

        txtespenseTotal = (TextView)findViewById(R.id.expense_total);

        txt_start_date = (TextView)findViewById(R.id.txt_start_date);
        txt_end_date = (TextView)findViewById(R.id.txt_end_date);

        txt_start_date.setOnClickListener(this);
        txt_end_date.setOnClickListener(this);

        cmbStatus = (NiceSpinner)findViewById(R.id.expense_status);
        // Runs before loadStatus, so the placeholder is entry 0 before any fetched status names
        // are appended.
        setupStatusDropDown();

        my_recycler_view = (RecyclerView) findViewById(R.id.recyclerContainer);
        my_recycler_view.setHasFixedSize(true);
        // The adapter starts with the same list object that loadData fills, so
        // notifyDataSetChanged can show its rows.
        adapter = new ExpenseMyRequestHistoryAdapter( this, expenseQueueModels);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);

        sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        userCode = sharedPreferences.getString("UserCode", "");

        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Shown before any request starts; loadData's listeners dismiss it, or loadStatus's error
        // listener does if the chain stops early.
        mDialog.show();



        // These defaults are read back from the text views and converted when loadStatus builds
        // the first list request.
        txt_start_date.setText(Helper.subtractDays(30));
        txt_end_date.setText(Helper.getTodaysDataDDMMYYYY());

        // Starts the chain: the status request, then the list request from its response listener.
        loadStatus();
    }


    private void setupStatusDropDown()
    {
        statusList.add("Choose Status");
        cmbStatus.attachDataSource(statusList);
        cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the "Choose Status" placeholder, which clears the filter
                try{
                    // For position 0 this is get(-1), which throws, so the catch resets both
                    // values. A position with no matching model also lands in the catch.
                    filterStatusCode = statusModels.get(position-1).getStatusCode();
                    fstatus = statusModels.get(position-1).getStatusName();
                }
                catch (Exception e)
                {
                    filterStatusCode = "";
                    fstatus = "";
                }
                // Only re-filters the rows already loaded; the date range and server data are
                // unchanged.
                FilterStatus(fstatus);
                Log.d("status",filterStatusCode+"hai");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Posts the given params to the expense list endpoint and rebuilds expenseQueueModels from the
     * response. Callers show mDialog first, because each listener dismisses it. The current
     * fstatus filter is reapplied after loading, so a chosen status survives a date change.
     */
    void loadData(final Map<String, String> params) {
        // The old rows and total are cleared on screen before the request. A failed or non-"1"
        // response therefore leaves an empty list.
        expenseQueueModels.clear();
        FilterStatus(fstatus);

        String url = Config.getBaseUrl(this) + "api/Expense/ExpenseList";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so a malformed body still closes the loader.
                        mDialog.dismiss();
                        double totalExpenseAmount = 0.0;

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            String statusCode = responseObject.getString("StatusCode");
                            // Any StatusCode other than "1" is ignored silently. The list and
                            // total stay empty.
                            if (statusCode.equals("1")) {
                                JSONArray responseArray = responseObject.getJSONArray("ResponseData");

                                for (int i = 0; i < responseArray.length(); i++) {

                                    JSONObject jsonObject = responseArray.getJSONObject(i);
                                    String book_number = jsonObject.getString("DocNo");
                                    String createddate = jsonObject.getString("Date");
                                    String status = jsonObject.getString("Status");
                                    Double expenseamount = jsonObject.getDouble("Amount");
                                    String expenceCategory = jsonObject.getString("Category");
                                    String type = jsonObject.getString("Type");
                                    String currentApprovalOrder = jsonObject.getString("WKFLW_APPROVAL_CURRENT_ORDER");
                                   // Sums every row regardless of status. For example, rows of
                                   // 100.0 and 50.5 give 150.5.
                                   totalExpenseAmount = totalExpenseAmount+expenseamount;
                                    String matter = jsonObject.getString("Matter");

                                    expenseQueueModels.add(new ExpenseQueueModel(book_number, createddate, expenceCategory, status,
                                            expenseamount, currentApprovalOrder, 0.0, matter,type));
                                }
                                adapter.notifyDataSetChanged();
                                // This unformatted sum is replaced at once by FilterStatus's
                                // formatted total for the visible rows only.
                                txtespenseTotal.setText(""+totalExpenseAmount);
                                FilterStatus(fstatus);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rows parsed before the bad field stay in expenseQueueModels, but
                            // FilterStatus is not rerun on this path.
                            txtespenseTotal.setText("0");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here; the list is already empty from the clear at
                // the start.
                mDialog.dismiss();
                txtespenseTotal.setText("0");
                SweetAlertDialog alertDialog = new SweetAlertDialog(ExpenseMyRequest.this, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Mobile Network Not Available");
                alertDialog.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map built by the caller is sent unchanged as the POST form body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when the request is sent, not when it is built, so a newer
                // stored token is used.
                SharedPreferences mPrefs =   getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String accessToken = mPrefs.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                return params;
            }
        };
        Helper.getRequestQueue(ExpenseMyRequest.this).add(stringRequest);
    }


    /**
     * Fetches status names for the spinner, then always starts the first list load from the
     * response listener. This happens even when StatusCode is not "1" or the JSON fails to parse.
     * Calling it again would append the statuses a second time, because neither list is cleared
     * first.
     */
    void loadStatus()
    {
        String url = Config.getBaseUrl(this) + "api/Vacation/StatusName";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        try
                        {
                            JSONObject root = new JSONObject(response);
                            // On any other StatusCode no statuses are added; the spinner keeps
                            // only the placeholder.
                            if(root.getString("StatusCode").equals("1"))
                            {
                                JSONArray array = root.getJSONArray("ResponseData");
                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject obj = array.getJSONObject(i);
                                    String statusName = obj.getString("StatusName");
                                    String statusCode = obj.getString("StatusCode");

                                    statusModels.add(new StatusModel(statusName,statusCode));
                                    // Appended after attachDataSource was given this list. Index i
                                    // here becomes spinner position i+1.
                                    statusList.add(statusName);

                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // The key repeats, so the map ends up holding userCode as EmployeeCode,
                        // the same value the date pickers send.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode", employeeCode);
                        params.put("EmployeeCode", userCode);
                        // Reads the default dates set in onCreate and converts them through
                        // Helper.convetDate before sending.
                        params.put("StartDate", Helper.convetDate(""+ txt_start_date.getText()));
                        params.put("EndDate",  Helper.convetDate(""+ txt_end_date.getText()));
                        loadData(params);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                {
                    // The loader shown in onCreate is closed here, as the list load that would
                    // close it is not made.
                    mDialog.dismiss();
                    SweetAlertDialog alertDialog = new SweetAlertDialog(ExpenseMyRequest.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("Mobile Network Not Available");
                    alertDialog.show();

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences mPrefs =   getSharedPreferences("myDetails", Context.MODE_PRIVATE);
                String accessToken = mPrefs.getString("access_token", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                return params;
            }
        };
        Helper.getRequestQueue(ExpenseMyRequest.this).add(stringRequest);

    }


    /**
     * Keeps rows whose status contains the given text, case-insensitively, hands them to the
     * adapter and shows their formatted sum. An empty status keeps every row. For example,
     * "approved" keeps both "Approved" and "Not Approved", because the match is a substring test.
     */
    void FilterStatus(String status)
    {
        // The argument must not be null; callers pass fstatus, which starts as "" and is never set
        // to null.
        status = status.toLowerCase();
        ArrayList<ExpenseQueueModel> filteredList = new ArrayList<>();
        for (int i = 0; i < expenseQueueModels.size(); i++) {
            final ExpenseQueueModel item = expenseQueueModels.get(i);

            String rowStatus = item.getStatus().toLowerCase();

            if (status.equals("")) {
                filteredList.add(item);
            } else if (rowStatus.contains(status)) {
                filteredList.add(item);
            }
        }

        // A new list is passed on each call, so expenseQueueModels keeps the full data for later
        // filters.
        adapter.updateData(filteredList);

        double ftotal = 0.0;
        for (int i=0;i<filteredList.size();i++)
        {
            ftotal += filteredList.get(i).getAmount();
        }
        // With no rows, as after the clear in loadData, this shows the formatted value of 0.0.
        txtespenseTotal.setText(Helper.formateDesibleValue(ftotal));
    }

    @Override
    public void onClick(View view) {
        // Only the two date views are registered with this listener in onCreate; other ids fall
        // through and do nothing.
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
     * Opens a single-date picker starting on today. A chosen date replaces the start date and
     * reloads the list for the range now shown in both fields.
     */
    private void clickStartDate() {
        final SlyCalendarDialog slyCalendar = new SlyCalendarDialog();

        // Single mode is why only a null secondDate is handled below; a range selection would be
        // ignored.
        slyCalendar.setSingle(true);
        slyCalendar.setStartDate(new Date());

        slyCalendar.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");

        slyCalendar.setCallback(new SlyCalendarDialog.Callback() {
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
                        // Formats with the app's timeFormat string, and the same text is then
                        // parsed by Helper.convetDate for the request.
                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());


                        String formate =sdf.format(firstDate.getTime());
                        txt_start_date.setText(formate);


                        // Reshown because loadData's listeners dismiss it; without this the next
                        // response would dismiss a loader that is not showing.
                        mDialog.show();


                        // The start and end are not compared, so a start later than the end is
                        // sent as picked.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode", userCode);
                        params.put("StartDate", Helper.convetDate(""+ txt_start_date.getText()));
                        params.put("EndDate",  Helper.convetDate(""+ txt_end_date.getText()));
                        loadData(params);
                    }

                }
            }
        });
    }

    /**
     * Works like clickStartDate, but writes the picked date into the end field; the start field is
     * re-read as it stands.
     */
    private void clickEndDate() {
        final SlyCalendarDialog slyCalendar = new SlyCalendarDialog();

        slyCalendar.setSingle(true);
        slyCalendar.setStartDate(new Date());

        slyCalendar.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");

        slyCalendar.setCallback(new SlyCalendarDialog.Callback() {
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



                        String formate =sdf.format(firstDate.getTime());
                        txt_end_date.setText(formate);


                        mDialog.show();


                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EmployeeCode", userCode);
                        params.put("StartDate", Helper.convetDate(""+ txt_start_date.getText()));
                        params.put("EndDate",  Helper.convetDate(""+ txt_end_date.getText()));
                        loadData(params);
                    }

                }
            }
        });
    }


}
