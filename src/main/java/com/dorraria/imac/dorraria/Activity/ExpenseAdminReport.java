/*
 * Shows an expense report for administrators: entries for a date range are fetched from the server
 * and then narrowed on the device by employee name, status, matter and type. Startup runs a fixed
 * chain of requests, each started from the previous one's success callback: status names, then
 * users, then matters, then expense types, and finally the first report load. Each picker list is
 * kept index-aligned with a parallel model list, so a position picked from the text list reads the
 * matching model. Every report load and every filter change reruns the same four-stage filter over
 * the full row list. That filter hands the final rows to the adapter and recomputes the shown
 * total from them.
 */
package com.dorraria.imac.dorraria.Activity;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorraria.imac.dorraria.Adapter.ExpenseUserReportAdapter;
import com.dorraria.imac.dorraria.Models.EmployeeModel;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.Models.ExpenseTypeModel;
import com.dorraria.imac.dorraria.Models.MatterModel;
import com.dorraria.imac.dorraria.Models.StatusModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Serves as the click listener for the two date fields and the name, matter and type fields; the
 * status dropdown uses its own selection listener.
 */
public class ExpenseAdminReport extends AppCompatActivity implements View.OnClickListener{
  TextView txtStartdate,txtEndDate,txtexpensetotal,txtName,cmbType,cmbMatter;
  RecyclerView my_recycler_view;
  SharedPreferences sharedPreferences;
    /**
     * userCode is read from the "UserCode" preference in bindView and is what every report request
     * sends as EmployeeCode.
     */
    String employeeCode="",payCode="",userCode="";
    ExpenseUserReportAdapter adapter;
    /**
     * Holds every row of the last report load, unfiltered; the filter stages build new lists from
     * it and give only those to the adapter, so this list stays the full source for each
     * re-filter.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels=new ArrayList<>();
    SimpleArcDialog mDialog;
  NiceSpinner cmbStatus;
/**
 * employeeModels and employeeList grow in step, with an ALL entry at index 0 of both, so a picked
 * position indexes the matching model.
 */
SpinnerDialog employeeSpinner;ArrayList<EmployeeModel> employeeModels=new ArrayList<>();
  SpinnerDialog spinnerType,spinnerMatter;
  /**
   * expenseTypeModels and typeList are kept aligned the same way, each starting with an ALL entry.
   */
  ArrayList<ExpenseTypeModel> expenseTypeModels=new ArrayList<>();
  ArrayList<String> typeList=new ArrayList<>();
  ArrayList<String> employeeList=new ArrayList<>();
  /**
   * statusModels has no ALL entry while statusList starts with a placeholder, so dropdown position
   * p maps to statusModels index p-1.
   */
  ArrayList<StatusModel> statusModels=new ArrayList<>();

  List<String> statusList = new LinkedList<>();
  /**
   * Current filter values, where an empty string lets a stage pass every row; filterStatusCode is
   * set alongside fstatus, but the status stage matches against fstatus.
   */
  String filterStatusCode = "",fstatus="",fname="";
  ArrayList<String> matterList=new ArrayList<>();
  ArrayList<MatterModel> matterModels=new ArrayList<>();
  /**
   * Matter and type filter names; an empty value means that stage keeps all rows.
   */
  String fMatterName = "",fTypeName="";
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expense_admin_report);
        // All setup, including the start of the request chain, happens in bindView.
        bindView();
    }

    /**
     * Finds the views and seeds the date range, then binds the adapter to the full row list and
     * reads the stored codes. It prepares the progress dialog last and then starts the lookup
     * chain with loadStatus.
     */
    private void bindView() {
      txtStartdate=(TextView) findViewById(R.id.expense_startdate);
      txtEndDate=(TextView) findViewById(R.id.expense_enddate);
      txtexpensetotal=(TextView) findViewById(R.id.expense_total);
      txtName=findViewById(R.id.name);
      cmbStatus=(NiceSpinner) findViewById(R.id.status);
      cmbMatter=findViewById(R.id.expense_matter);
      cmbType=findViewById(R.id.expense_type);
      // The placeholder must be attached before loadStatus appends status names, so that it stays
      // at position 0.
      setupStatusDropDown();
      txtStartdate.setOnClickListener(this);
      cmbMatter.setOnClickListener(this);
      cmbType.setOnClickListener(this);
      txtEndDate.setOnClickListener(this);
      txtName.setOnClickListener(this);
      // The two text fields are the only store of the chosen range; every report request reads
      // them back, so these defaults are what the first load uses.
      txtStartdate.setText(Helper.subtractDays(30));
      txtEndDate.setText(Helper.getTodaysDataDDMMYYYY());
      my_recycler_view = (RecyclerView) findViewById(R.id.recyclerContainer);
      my_recycler_view.setHasFixedSize(true);

      // The adapter starts over the full list; after that the filter stages give it filtered
      // copies through updateData.
      adapter = new ExpenseUserReportAdapter(this,expenseQueueModels);

      my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      my_recycler_view.setAdapter(adapter);
      // This is the same "myDetails" file that each request's getHeaders reads the access token
      // from.
      sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
       employeeCode=sharedPreferences.getString("EmpCode","");

       String branch =sharedPreferences.getString("Branch", "") ;
      userCode =sharedPreferences.getString("UserCode", "") ;
       // Shown by loadData and dismissed in both of its callbacks; the outside-touch setting keeps
       // a tap from hiding it during a load.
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

      // Starts the chain loadStatus, loadName, loadMatter, loadType, which ends in the first
      // loadData.
      loadStatus();
    }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.expense_startdate:
        txtClickStartDate();
        break;
      case R.id.expense_enddate:
        txtClickEndDate();
        break;
      case R.id.name:
        txtClickName();
        break;
      case R.id.expense_matter:
        clickMatter();
        break;
      case R.id.expense_type:
        clickType();
        break;

    }
  }

  /**
   * Builds a fresh dialog on each tap over the current employeeList, so users loaded after startup
   * are included. Position 0 clears the name filter; any other position takes the employee name
   * from the model at that index. Either way the whole filter chain reruns.
   */
  private void txtClickName() {
    employeeSpinner= new SpinnerDialog(ExpenseAdminReport.this, employeeList,"Select or Search employee", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
    employeeSpinner.bindOnSpinerListener(new OnSpinerItemClick() {
      @Override
      public void onClick(String item, int position) {
        if(position==0){
          txtName.setText("ALL");
          fname="";
          FilterEmployeeName(fname);
        }else {
          // Only the name becomes the filter, not the "name - code" text shown in the list, and it
          // is matched as a case-insensitive substring.
          txtName.setText(employeeModels.get(position).getEmployeeName());
          fname=employeeModels.get(position).getEmployeeName();
          FilterEmployeeName(fname);
 }


      }
    });
    employeeSpinner.showSpinerDialog();
  }

  /**
   * The list shows "code - name", but only the matter name is kept as the filter and matched as a
   * substring against each row's matter.
   */
  private void clickMatter() {
    spinnerMatter= new SpinnerDialog(ExpenseAdminReport.this, matterList,"Select or Search matter", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
    spinnerMatter.bindOnSpinerListener(new OnSpinerItemClick() {
      @Override
      public void onClick(String item, int position) {
        // Any exception from the model lookup is swallowed, so the report keeps its previous
        // matter filter.
        try{
         if(position==0){
           cmbMatter.setText("ALL");
           fMatterName="";
           FilterEmployeeName(fname);
         } else {
           cmbMatter.setText(item);
           String matterName=matterModels.get(position).getMaterName();
           String matterCode=matterModels.get(position).getMatterCode();
           fMatterName=matterName;
           FilterEmployeeName(fname);
         }

        }catch (Exception e){

        }
      }
    });
    spinnerMatter.showSpinerDialog();
  }

  /**
   * Mirrors clickMatter for expense types: position 0 clears fTypeName, and otherwise the type
   * name of the model at that index becomes the filter.
   */
  private void clickType() {
    spinnerType= new SpinnerDialog(ExpenseAdminReport.this, typeList,"Select or Search type", R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
    spinnerType.bindOnSpinerListener(new OnSpinerItemClick() {
  @Override
  public void onClick(String item, int position) {
    try{
      if(position==0){
        cmbType.setText("ALL");
        fTypeName="";
        FilterEmployeeName(fname);
      } else {
        cmbType.setText(item);
        String typeName=expenseTypeModels.get(position).getTypeName();
        String typeCode=expenseTypeModels.get(position).getTypeCode();
        fTypeName=typeName;
        FilterEmployeeName(fname);
      }

    }catch (Exception e){

    }
  }
    });
    spinnerType.showSpinerDialog();
  }

  /**
   * Last lookup in the chain. The ALL entries are added before the request so index 0 exists even
   * when the request fails. Once a response arrives, this method starts the first report load with
   * the current date fields.
   */
  void loadType() {
    expenseTypeModels.add(new ExpenseTypeModel("ALL",""));
    typeList.add("ALL");
    String baseurl = Config.getBaseUrl(this);
    String url =  baseurl+ "api/Expense/Type";

    StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {

                try {
                  JSONObject object = new JSONObject(response);
                  String stscode = object.getString("StatusCode");

                  // A StatusCode other than "1" adds nothing past ALL, but the chain still goes on
                  // to loadData.
                  if (stscode.equals("1")) {

                    JSONArray respArray = object.getJSONArray("ResponseData");

                    for (int i = 0; i < respArray.length(); i++) {
                      JSONObject jsonObject = respArray.getJSONObject(i);
                      String typeName=jsonObject.getString("TypeName");
                      String typeCode=jsonObject.getString("TypeCode");

                      expenseTypeModels.add(new ExpenseTypeModel(typeCode,typeName));
                      typeList.add(typeName);

                        }
                      }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                 // Sits outside the try, so it also runs after a JSON error; only a network error
                 // stops the chain.
                 Map<String, String> params = new HashMap<>();
                params.put("EmployeeCode", userCode);
                  params.put("StartDate", Helper.convetDate(txtStartdate.getText() + ""));
                  params.put("EndDate", Helper.convetDate(txtEndDate.getText() + ""));
                  loadData(params);
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // A network error shows this alert and ends the chain, so the first report load never
        // starts.
        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseAdminReport.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Mobile Network Not Available");

        dialog.show();
      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        SharedPreferences sp = getSharedPreferences("myDetails", MODE_PRIVATE);
        String token = sp.getString("access_token", "");


        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        return params;
      }
    };

    // Every request goes through the app's one queue.
    RequestQueue requestQueue = Helper.getRequestQueue(this);
    requestQueue.add(request);
  }
  /**
   * Third step of the chain; on any response it continues with loadType.
   */
  void loadMatter() {
    matterModels.add(new MatterModel("ALL",""));
    matterList.add("ALL");
    String baseurl = Config.getBaseUrl(this);
    String url =  baseurl+ "api/TimeSheet/AllMatter";

    StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {

                try {
                  JSONObject object = new JSONObject(response);
                  String stscode = object.getString("StatusCode");

                  if (stscode.equals("1")) {

                    JSONArray respArray = object.getJSONArray("ResponseData");

                    for (int i = 0; i < respArray.length(); i++) {
                      JSONObject jsonObject = respArray.getJSONObject(i);
                      String matterName=jsonObject.getString("MatterName");
                      String matterCode=jsonObject.getString("MatterCode");
                      matterModels.add(new MatterModel(matterName,matterCode));
                      // Keeps name and code separately in the model but shows them together; the
                      // filter later uses only the name.
                      matterList.add(matterCode + " - " +matterName);
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                loadType();
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseAdminReport.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Mobile Network Not Available");
        dialog.show();
      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        SharedPreferences sp = getSharedPreferences("myDetails", MODE_PRIVATE);
        String token = sp.getString("access_token", "");
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        return params;
      }
    };

    RequestQueue requestQueue = Helper.getRequestQueue(this);
    requestQueue.add(request);
  }
  /**
   * Second step of the chain, started by loadStatus; on any response it continues with loadMatter.
   */
  void loadName() {
    employeeModels.add(new EmployeeModel("ALL",""));
    employeeList.add("ALL");

    String baseurl = Config.getBaseUrl(this);
    String url =  baseurl+ "api/Vacation/UserList";

    StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {

                try {
                  JSONObject object = new JSONObject(response);
                  String stscode = object.getString("StatusCode");

                  if (stscode.equals("1")) {

                    JSONArray respArray = object.getJSONArray("ResponseData");

                    for (int i = 0; i < respArray.length(); i++) {
                      JSONObject jsonObject = respArray.getJSONObject(i);
                      String employeeName=jsonObject.getString("EmployeeName");
                      String employeeCode=jsonObject.getString("EmployeeCode");

                      employeeModels.add(new EmployeeModel(employeeName,employeeCode));
                      // Shown as "name - code", while the model keeps both fields apart for the
                      // name filter.
                      employeeList.add(employeeName+" - "+employeeCode);

                        }
                      }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
               loadMatter();
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseAdminReport.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Mobile Network Not Available");
        dialog.show();
      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        SharedPreferences sp = getSharedPreferences("myDetails", MODE_PRIVATE);
        String token = sp.getString("access_token", "");


        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        return params;
      }
    };

    RequestQueue requestQueue = Helper.getRequestQueue(this);

    requestQueue.add(request);
  }

  /**
   * Sets up the status dropdown with a "Choose Status" placeholder; loadStatus fills in the real
   * names after it.
   */
  private void setupStatusDropDown() {
    statusList.add("Choose Status");

    cmbStatus.attachDataSource(statusList);
    cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          try{
            // Uses the offset from the placeholder: position 2 reads statusModels[1]. Position 0
            // gives index -1, get throws, and the catch clears both values, so the placeholder
            // means no status filter.
            filterStatusCode = statusModels.get(position-1).getStatusCode();
            fstatus = statusModels.get(position-1).getStatusName();

          }catch (Exception e){
            filterStatusCode = "";
            fstatus = "";

          }
        // Reruns the full filter chain so the new status applies together with the other three
        // filters.
        FilterEmployeeName(fname);
        Log.d("status",filterStatusCode+"hai");
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * First step of the chain; it adds no ALL entry because the dropdown already has its
   * placeholder. On any response it continues with loadName.
   */
  void loadStatus() {
    String baseurl = Config.getBaseUrl(this);
    String url =  baseurl+ "api/Vacation/StatusName";

    StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {

                try {
                  JSONObject object = new JSONObject(response);
                  String stscode = object.getString("StatusCode");

                  if (stscode.equals("1")) {

                    JSONArray respArray = object.getJSONArray("ResponseData");

                    for (int i = 0; i < respArray.length(); i++) {
                      JSONObject jsonObject = respArray.getJSONObject(i);
                      String statusName=jsonObject.getString("StatusName");
                      String statusCode=jsonObject.getString("StatusCode");

                      statusModels.add(new StatusModel(statusName,statusCode));
                      // Appended after the placeholder, which is what makes the position-1 mapping
                      // in the selection listener hold.
                      statusList.add(statusName);

                        }
                      }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              loadName();
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseAdminReport.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Mobile Network Not Available");
        dialog.show();
      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        SharedPreferences sp = getSharedPreferences("myDetails", MODE_PRIVATE);
        String token = sp.getString("access_token", "");


        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + token);
        return params;
      }
    };

    RequestQueue requestQueue = Helper.getRequestQueue(this);

    requestQueue.add(request);
  }
  /**
   * Opens a single-date calendar on today; a confirmed pick replaces the end date and reloads the
   * report.
   */
  private void txtClickEndDate() {

    final SlyCalendarDialog dialog = new SlyCalendarDialog();
    dialog.setSingle(true);
    dialog.setStartDate(new Date());
    dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
    dialog.setCallback(new SlyCalendarDialog.Callback() {
      @Override
      public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        // Acts only when a first date exists and no second date does, the single-pick case;
        // cancelling leaves the field and report as they were.
        if (firstDate != null) {
          firstDate.set(Calendar.HOUR_OF_DAY, hours);
          firstDate.set(Calendar.MINUTE, minutes);
          if (secondDate == null) {
            firstDate.set(Calendar.HOUR_OF_DAY, hours);
            firstDate.set(Calendar.MINUTE, minutes);
            // Formats with the app's R.string.timeFormat in the device locale; that text is then
            // parsed back by Helper.convetDate for the request.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
            String text = simpleDateFormat.format(firstDate.getTime());
            txtEndDate.setText(text);
            // Both bounds are rebuilt from the text fields, so the start date keeps whatever it
            // showed before.
            Map<String, String> params = new HashMap<>();
            params.put("EmployeeCode", userCode);
            params.put("StartDate", Helper.convetDate(txtStartdate.getText() + ""));
            params.put("EndDate", Helper.convetDate(txtEndDate.getText() + ""));
            loadData(params);

          }


        }
      }
      @Override
      public void onCancelled() {
      }
    });
  }
  /**
   * Same as txtClickEndDate but writes the start field; the end bound is read back unchanged from
   * its text field.
   */
  private void txtClickStartDate() {

    final SlyCalendarDialog dialog = new SlyCalendarDialog();
    dialog.setSingle(true);
    dialog.setStartDate(new Date());
    dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
    dialog.setCallback(new SlyCalendarDialog.Callback() {
      @Override
      public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        if (firstDate != null) {
          firstDate.set(Calendar.HOUR_OF_DAY, hours);
          firstDate.set(Calendar.MINUTE, minutes);
          if (secondDate == null) {
            firstDate.set(Calendar.HOUR_OF_DAY, hours);
            firstDate.set(Calendar.MINUTE, minutes);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
            String text = simpleDateFormat.format(firstDate.getTime());
            txtStartdate.setText(text);
            Map<String, String> params = new HashMap<>();
            params.put("EmployeeCode", userCode);
            params.put("StartDate", Helper.convetDate(txtStartdate.getText() + ""));
            params.put("EndDate", Helper.convetDate(txtEndDate.getText() + ""));
            loadData(params);

          }


        }
      }

      @Override
      public void onCancelled() {
      }
    });
  }

    /**
     * Clears the visible rows and total before the request, so old results never show next to a
     * new date range, while loading or after a load that brings none.
     */
    void loadData(Map<String, String> params) {
      // The progress dialog is shown before the list is cleared, and the response callbacks
      // dismiss it.
      mDialog.show();
      expenseQueueModels.clear();
      // With the list empty, the chain gives the adapter an empty list and sets the total from 0.
      FilterEmployeeName(fname);
      String baseurl = Config.getBaseUrl(this);
      String url =  baseurl+ "api/Expense/ExpenseAdminReport";

      StringRequest request = new StringRequest(Request.Method.POST, url,
              new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                  // Dismissed first, so the dialog closes on every response, including a non-"1"
                  // status or an unparsable body.
                  mDialog.dismiss();
                  try {
                    JSONObject object = new JSONObject(response);
                    String stscode = object.getString("StatusCode");

                    if (stscode.equals("1")) {

                      JSONArray respArray = object.getJSONArray("ResponseData");
                     // Sums all returned amounts before filtering; for rows of 10.5 and 20 this
                     // gives 30.5.
                     double ttl=0.00;

                        for (int i = 0; i < respArray.length(); i++) {
                          JSONObject jsonObject = respArray.getJSONObject(i);
                          String expenseId=jsonObject.getString("DocNo");
                          String empName=jsonObject.getString("EmployeeName");
                          String expDate=jsonObject.getString("Date");
                          String status=jsonObject.getString("Status");
                          // getDouble throws JSONException for a non-numeric amount, which ends
                          // the loop and lands in the catch.
                          Double amount=jsonObject.getDouble("Amount");
                          String type=jsonObject.getString("Type");
                          String wflwuslevl=jsonObject.getString("WorkFlowUserLevel");
                          String currentorder=jsonObject.getString("WKFLW_Current_Order");
                          String exptype=jsonObject.getString("ExpenseType");
                          String matter=jsonObject.getString("Matter");
                          // Read as 0 when empty or not a number; the value is not used.
                          int wkflwCurrent=jsonObject.optInt("WKFLW_Current_Order");

                          expenseQueueModels.add(new ExpenseQueueModel(expenseId,
                                  expDate,type,status,amount,empName,wflwuslevl,exptype,matter));
                          ttl+=amount;


                    }
                        // The raw unfiltered sum shows only briefly: FilterEmployeeName below
                        // overwrites it with the formatted sum of the rows that pass the filters.
                        txtexpensetotal.setText(ttl + "");
                        adapter.notifyDataSetChanged();
                        // Applies the current name, status, matter and type filters to the fresh
                        // rows.
                        FilterEmployeeName(fname);

                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the total shows "0".
                    txtexpensetotal.setText("0");

                  }

                }
              }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          mDialog.dismiss();
          SweetAlertDialog dialog = new SweetAlertDialog(ExpenseAdminReport.this, SweetAlertDialog.ERROR_TYPE);
          dialog.setTitleText("Mobile Network Not Available");
          dialog.show();
          // A network failure also resets the total, after the alert.
          txtexpensetotal.setText("0");

        }
      }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
          // The map built by the caller is sent as the form body: EmployeeCode, StartDate and
          // EndDate.
          return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          SharedPreferences sp = getSharedPreferences("myDetails", MODE_PRIVATE);
          String token = sp.getString("access_token", "");


          Map<String, String> params = new HashMap<>();
          params.put("Authorization", "Bearer " + token);
          return params;
        }
      };

      RequestQueue requestQueue = Helper.getRequestQueue(this);
      requestQueue.add(request);
    }

  /**
   * First of four chained stages: name, status, matter, type. Each stage keeps a row when its
   * filter value is empty or when the row's field, lowercased, contains the lowercased value. Each
   * stage passes its result to the next, and the later stages read their filter values from the
   * fields.
   */
  void FilterEmployeeName(String value) {
    String filtername =value.toLowerCase();
    ArrayList<ExpenseQueueModel> listFilter = new ArrayList<>();
    for (int i = 0; i < expenseQueueModels.size(); i++) {
      ExpenseQueueModel userModel = expenseQueueModels.get(i);
      String suserName = userModel.getEmployeeName().toLowerCase();

      // The empty check uses the raw value, and an empty filter keeps every row whatever its name.
      if(value.equals("")){
        listFilter.add(userModel);
      }else if (suserName.contains(filtername)) {
        listFilter.add(userModel);
      }
    }

    FilterStatus(fstatus,listFilter);

  }

  /**
   * Second stage: it matches each row's status text against the chosen status name, then hands off
   * to the matter stage with fMatterName.
   */
  void FilterStatus(String value, ArrayList<ExpenseQueueModel> list) {
  String filterName = value.toLowerCase();
  ArrayList<ExpenseQueueModel> listFilter = new ArrayList<>();
  for (int i = 0; i < list.size(); i++) {
    ExpenseQueueModel userModel = list.get(i);
    String status = userModel.getStatus().toLowerCase();

    if(value.equals("")){
      listFilter.add(userModel);
    } else if (status.contains(filterName)) {
      listFilter.add(userModel);
    }
  }
    FilterMatter(fMatterName,listFilter);
  }
  /**
   * Third stage: it matches the row's matter against the chosen matter name and then calls the
   * type stage.
   */
  void FilterMatter(String value,ArrayList<ExpenseQueueModel> listFilter) {
    String filterName = value.toLowerCase();
    ArrayList<ExpenseQueueModel> list = new ArrayList<>();
    for (int i = 0; i < listFilter.size(); i++) {
      ExpenseQueueModel userModel = listFilter.get(i);
      String matter = userModel.getMatter().toLowerCase();

      if(value.equals("")){
        list.add(userModel);
      } else if (matter.contains(filterName)) {
        list.add(userModel);
      }
    }
    // This intermediate list is replaced almost at once, because FilterType gives the adapter the
    // final list.
    adapter.updateData(list);
    FilterType(fTypeName,list);
  }

  /**
   * Final stage: it filters by type, gives the result to the adapter and recomputes the total from
   * the shown rows only.
   */
  void FilterType(String value,ArrayList<ExpenseQueueModel> listFilter) {
  String filterName = value.toLowerCase();
  ArrayList<ExpenseQueueModel> list = new ArrayList<>();
  for (int i = 0; i < listFilter.size(); i++) {
    ExpenseQueueModel userModel = listFilter.get(i);
    String type = userModel.getType().toLowerCase();

    if(value.equals("")){
      list.add(userModel);
    } else if (type.contains(filterName)) {
      list.add(userModel);
    }
  }
  adapter.updateData(list);
  // Example: if rows of 10.5, 20 and 4.5 reach this stage and two of them pass with 10.5 and 4.5,
  // the total is 15.0. That sum is formatted by Helper.formateDesibleValue.
  double ttl= 0;
    for (int i = 0; i < list.size(); i++) {
      ExpenseQueueModel userModel = list.get(i);
      ttl = ttl + userModel.getAmount();
    }
    txtexpensetotal.setText(Helper.formateDesibleValue(ttl));
  }



  }
