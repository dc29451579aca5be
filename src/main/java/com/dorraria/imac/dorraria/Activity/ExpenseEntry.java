/*
 * Lets a signed-in user record an expense and post it to the server. The user picks a date, an
 * expense type and a category, and for type code "1" also a client and one of that client's
 * matters, then enters an amount and a note and can attach a photo. On start the screen reads the
 * user's codes from the "myDetails" preferences and requests customers, and it requests expense
 * types only once that customer response arrives. Picking a client loads its matters and picking a
 * type loads its categories, each through a Volley request that carries a bearer token. Each
 * picker keeps two parallel lists, display strings and models, so a tapped row index maps back to
 * the code that submission sends.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.dorraria.imac.dorraria.Models.CategoryModel;
import com.dorraria.imac.dorraria.Models.CustomerModel;
import com.dorraria.imac.dorraria.Models.ExpenseTypeModel;
import com.dorraria.imac.dorraria.Models.MatterModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Config;
import com.dorraria.imac.dorraria.Utils.Helper;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Holds the current picks as code strings in fields; the picker labels only show text, and
 * btnClickSubmit reads the fields, not the labels.
 */
public class ExpenseEntry extends AppCompatActivity implements View.OnClickListener {

    /**
     * The date and the four picker labels are TextViews that open dialogs when tapped rather than
     * taking typed input.
     */
    TextView txtDate, cmbtype, cmbmatter, cmbcategory, cmbclient;
    EditText txtTotalAmount, txtNote;
    ImageView imageView;
    Button btnUpload, btnSubmit, btnCancel;
    /**
     * Name of the camera temp file made by createImageFile; onActivityResult finds the photo again
     * by matching this name while listing external storage.
     */
    String tempImageName = "";
    /**
     * Image kept for upload after recompression at JPEG quality 50. It stays null until a camera
     * or gallery image decodes, and in that case getStringImage yields an empty string.
     */
    Bitmap bitmapFinalImage;

    /**
     * Each picker dialog is built anew on every tap, so it shows its list as that list stands at
     * that moment.
     */
    SpinnerDialog spinnerType, spinnerMatter, spinnerCategory, spinnerClient;

    /**
     * Blocking wait dialog shown while the entry is posted; it is set so that a touch outside does
     * not dismiss it.
     */
    public SimpleArcDialog mDialog;
    SharedPreferences sharedPreferences;

    /**
     * Display strings for the pickers. Each list is filled in the same order as the model list
     * beside it, so index i in one matches index i in the other.
     */
    ArrayList<String> categoryList = new ArrayList<>();
    ArrayList<String> matterList = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<>();

    ArrayList<MatterModel> matterModels = new ArrayList<>();
    ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    ArrayList<ExpenseTypeModel> expenseTypeModels = new ArrayList<>();

    /**
     * Codes of the current picks, empty until chosen. typecode gates the others: "1" makes client
     * and matter tappable and required, and "2" clears them.
     */
    String category = "";
    String matter = "";
    String typecode = "";
    /**
     * Set from the picked category's model; not part of the submitted parameters.
     */
    String expenseId = "";

    /**
     * Read from the "myDetails" preferences in bindView, and empty when a key is missing; client,
     * by contrast, is set by the customer picker.
     */
    String employeeCode = "";
    String payCode = "";
    String userCode = "";
    String branch = "";
    String client = "";

    /**
     * Holds the regex rules for the amount and note fields, added in bindView and checked first in
     * btnClickSubmit.
     */
    private AwesomeValidation awesomeValidation;


    /**
     * Customer picker lists, filled once by loadCustomer; each display entry has the form "code -
     * name".
     */
    ArrayList<CustomerModel> customerModels = new ArrayList<>();
    ArrayList<String> customerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindView looks up views, or every findViewById would
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_entry);
        bindView();

    }

    /**
     * Wires views and listeners, reads the stored user codes, prepares the wait dialog and
     * validators, and starts the customer request, which in turn starts the type request.
     */
    private void bindView() {
        txtDate = findViewById(R.id.txt_date);
        cmbtype = findViewById(R.id.cmb_type);
        cmbmatter = findViewById(R.id.cmb_matter);
        cmbcategory = findViewById(R.id.cmb_category);
        cmbclient = findViewById(R.id.client);
        txtTotalAmount = findViewById(R.id.txt_total);
        imageView = findViewById(R.id.img);
        txtNote = findViewById(R.id.txt_note);

        btnUpload = findViewById(R.id.btn_upload);
        btnSubmit = findViewById(R.id.btn_submit);
        btnCancel = findViewById(R.id.btn_cancel);


        btnUpload.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        txtDate.setOnClickListener(this);
        cmbtype.setOnClickListener(this);
        cmbmatter.setOnClickListener(this);
        cmbclient.setOnClickListener(this);
        cmbcategory.setOnClickListener(this);

        // Starts with today's date; btnClickSubmit later splits this text on hyphens and reverses
        // the three parts.
        txtDate.setText(Helper.getTodaysDataDDMMYYYY());


        // Every code here defaults to an empty string when the key is absent, and the empty value
        // is then sent as-is in the entry.
        sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
        employeeCode = sharedPreferences.getString("EmpCode", "");
        branch = sharedPreferences.getString("Branch", "");
        payCode = sharedPreferences.getString("PayCode", "");
        userCode = sharedPreferences.getString("UserCode", "");


        // Starts the chained loads: customers first, then types once that response arrives.
        loadCustomer();

        // Configured here but only shown from btnClickSubmit and callWebService.
        mDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please wait..");
        mDialog.setConfiguration(configuration);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });


        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // Amount must be digits with at most two decimals after a dot or comma: "12", "12.5" and
        // "12,50" pass, while "12.555", "" and "-3" fail.
        awesomeValidation.addValidation(this, R.id.txt_total, "[0-9]+([,.][0-9]{1,2})?", R.string.total_amount);
        // The note must contain at least one non-whitespace character, so a blank or spaces-only
        // note fails.
        awesomeValidation.addValidation(this, R.id.txt_note, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.note_error);

        // Starts at "0", which matches the amount pattern, so an untouched amount is submitted as
        // zero.
        txtTotalAmount.setText("0");

    }

    @Override
    public void onClick(View v) {
        // Client and matter taps do nothing until a type with code "1" is picked, because only
        // that type uses them.
        switch (v.getId()) {
            case R.id.btn_cancel:
                btnClickCancel();
                break;
            case R.id.btn_submit:
                btnClickSubmit();
                break;
            case R.id.btn_upload:
                btnClickUpload();
                break;
            case R.id.client:
                if (typecode.equals("1"))
                    clickClient();
                break;
            case R.id.cmb_category:
                clickCategory();
                break;
            case R.id.cmb_matter:
                if (typecode.equals("1"))
                    clickMatter();
                break;
            case R.id.cmb_type:
                clickType();
                break;
            case R.id.txt_date:
                txtClickDate();
                break;
        }
    }

    /**
     * Picking a row stores that customer's code, clears any earlier matter because matters belong
     * to one customer, and requests the new customer's matters.
     */
    private void clickClient() {

        spinnerClient = new SpinnerDialog(this, customerList, "Select or Search customers", R.style.DialogAnimations_SmileWindow, "Close");// With 	Animation
        spinnerClient.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                try {
                    cmbclient.setText(item);
                    // Matter is cleared before the new load so a matter chosen under the previous
                    // customer cannot be submitted with this one.
                    cmbmatter.setText("Choose Matter");
                    matter = "";
                    // customerList entries read "code - name", so the CustomerName parameter
                    // carries that joined label, not the bare name.
                    String customerName = customerList.get(position);
                    String customerCode = customerModels.get(position).getCode();

                    Map<String, String> params = new HashMap<>();
                    params.put("CustomerCode", customerCode);
                    params.put("CustomerName", customerName);

                    client = customerCode;

                    loadMatter(params);
                } catch (Exception e) {
                    // When the index has no model, client stays empty, and spinner_validation then
                    // rejects a type "1" entry.
                    client = "";
                }

            }
        });
        spinnerClient.showSpinerDialog();
    }

    /**
     * GETs the customer list and appends each row to customerModels and customerList in step. The
     * lists are not cleared first, so each call adds its rows again.
     */
    void loadCustomer() {
        String url = Config.getBaseUrl(this) + "api/TimeSheet/Customer";

        StringRequest strreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            // Only StatusCode "1" fills the lists; any other status leaves them
                            // empty, and the client picker then has no rows.
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);

                                    String CustomerName = object.getString("CustomerName");
                                    String CustomerCode = object.getString("CustomerCode");
                                    customerModels.add(new CustomerModel(CustomerName, CustomerCode));
                                    customerList.add(CustomerCode + " - " + CustomerName);


                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Types are requested after any customer response, even one that fails to
                        // parse; a network error ends the chain and leaves the type list empty.
                        loadType();


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();

                        // Only the network response object is logged, which is null when the error
                        // carries no server response.
                        Log.e("errror", "" + error.networkResponse);
                    }
                }
        ) {
            // The token is read from preferences on each request, so a token saved after this
            // screen opened is still used.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }


        };
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.add(strreq);

    }


    /**
     * Maps the tapped row back to categoryModels for the category code and its ExpenseId; the list
     * has rows only after a type is picked and its categories load.
     */
    private void clickCategory() {
        spinnerCategory = new SpinnerDialog(this, categoryList, "Select or Search category", R.style.DialogAnimations_SmileWindow, "Close");// With 	Animation
        spinnerCategory.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                cmbcategory.setText(item);
                String categoryName = categoryList.get(position);
                try {

                    String categoryCode = categoryModels.get(position).getCode();
                    expenseId = categoryModels.get(position).getExpenseId();
                    category = categoryCode;
                } catch (Exception e) {
                    // An index with no model leaves category empty, so spinner_validation then
                    // asks for a category.
                    category = "";
                }

            }
        });
        spinnerCategory.showSpinerDialog();
    }

    /**
     * Matter codes come from matterModels at the tapped index; the list has rows only after a
     * client pick has loaded them.
     */
    private void clickMatter() {
        spinnerMatter = new SpinnerDialog(this, matterList, "Select or Search matter", R.style.DialogAnimations_SmileWindow, "Close");// With 	Animation
        spinnerMatter.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                cmbmatter.setText(item);

                try {
                    String matterName = matterList.get(position);
                    matter = matterModels.get(position).getMatterCode();
                } catch (Exception e) {
                    // A missing model leaves matter empty, which spinner_validation rejects for
                    // type "1".
                    matter = "";
                }


            }
        });
        spinnerMatter.showSpinerDialog();
    }

    /**
     * Stores the picked type's code, drops any client and matter for code "2", and requests that
     * type's categories, which resets the chosen category until a new one is picked.
     */
    private void clickType() {
        spinnerType = new SpinnerDialog(this, typeList, "Select or Search type", R.style.DialogAnimations_SmileWindow, "Close");// With 	Animation
        spinnerType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                cmbtype.setText(item);


                //2 not mandatory consider as one
                try {
                    String type = typeList.get(position);
                    typecode = expenseTypeModels.get(position).getTypeCode();
                    if (typecode.equals("2")) {
                        matter = "";
                        client = "";
                        cmbmatter.setText("Choose Matter");
                        cmbclient.setText("Choose Client");
                    }
                    Map<String, String> params = new HashMap<>();
                    // The category service is keyed by the type code, sent under the name
                    // ExpenseID.
                    params.put("ExpenseID", typecode);

                    loadCategory(params);
                } catch (Exception e) {

                }

            }
        });
        spinnerType.showSpinerDialog();
    }

    /**
     * Opens a single-date calendar starting today. A pick is formatted with the timeFormat string
     * resource and replaces the date text, and cancelling keeps the old text.
     */
    private void txtClickDate() {
        final SlyCalendarDialog dialog = new SlyCalendarDialog();
        dialog.setSingle(true);
        dialog.setStartDate(new Date());
        dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        dialog.setCallback(new SlyCalendarDialog.Callback() {
            @Override
            public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {

                if (firstDate != null) {

                    // The dialog's hours and minutes are copied onto the date, so a timeFormat
                    // that shows time displays them.
                    firstDate.set(Calendar.HOUR_OF_DAY, hours);
                    firstDate.set(Calendar.MINUTE, minutes);

                    // Only a single date is used; a range with a second date leaves the text
                    // unchanged.
                    if (secondDate == null) {

                        firstDate.set(Calendar.HOUR_OF_DAY, hours);
                        firstDate.set(Calendar.MINUTE, minutes);

                        // Convert date
                        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
                        String dateString = dateFormat.format(firstDate.getTime());

                        // Set data on view

                        txtDate.setText(dateString);
                    }
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private void btnClickUpload() {
        selectImage();

    }


    private void btnClickCancel() {
        // Closes the screen without sending anything; picks and the image are discarded with it.
        finish();
    }

    /**
     * Runs the field validators first, then builds the form, then checks the picker codes. Only
     * when both checks pass is the entry sent and the button disabled, so a second tap cannot post
     * it again.
     */
    private void btnClickSubmit() {
        if (awesomeValidation.validate()) {
            String date = "" + txtDate.getText();
            String amount = "" + txtTotalAmount.getText();

            String note = "" + txtNote.getText();

            // Splits the date text on hyphens and reverses the parts: "dd-MM-yyyy" becomes
            // "yyyy/MM/dd". The text needs at least three hyphen-separated parts for this to work.
            String dates[] = date.split("-");
            date = dates[2] + "/" + dates[1] + "/" + dates[0];

            // When no image was chosen this is an empty string, and the Image parameter is sent
            // empty.
            String Image = getStringImage(bitmapFinalImage);

            Map<String, String> params = new HashMap<>();
            params.put("LawyerCode", employeeCode);
            params.put("Date", date);

            params.put("TypeValue", typecode);
            // Matter and client are empty for type "2", since clickType clears them.
            params.put("MatterNumber", matter);

            params.put("CategoryCode", category);
            params.put("TotalAmount", amount);

            params.put("Image", Image);
            params.put("Note", note);

            params.put("UserCode", userCode);
            params.put("Branch", branch);
            params.put("ClientCode", client);

            // Checked after the form is built, so a failed check simply drops the map and leaves
            // the button enabled.
            if (spinner_validation(typecode, matter, category)) {
                mDialog.show();
                callWebService(params);
                btnSubmit.setEnabled(false);
            }

        }

    }

    /**
     * Checks picks in order type, matter, client, category, shows an error dialog for the first
     * one missing and returns false. Matter and client count only when typecode is "1", and client
     * is read from the field, not a parameter. Example: type "2" with no matter or client but a
     * chosen category returns true.
     */
    boolean spinner_validation(String typecode, String matter, String category) {
        boolean status = false;

        if (typecode.equals("Choose Type")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Type");
            dialog.show();
        } else if (typecode.length() == 0) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Type");
            dialog.show();
        } else if (matter.equals("Choose Matter") && typecode.equals("1")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Matter");
            dialog.show();
        } else if (matter.length() == 0 && typecode.equals("1")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Matter");
            dialog.show();
        } else if (client.equals("Choose Client") && typecode.equals("1")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Client");
            dialog.show();
        } else if (client.length() == 0 && typecode.equals("1")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Client");
            dialog.show();
        } else if (category.equals("Choose Category")) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Caategory");
            dialog.show();
        } else if (category.length() == 0) {
            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Select Category");
            dialog.show();
        } else {
            status = true;
        }


        return status;

    }

    /**
     * Offers the camera as request code 1 and the gallery as request code 2; onActivityResult
     * tells the two results apart by these codes.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {

                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = createImageFile();
                        // The camera app writes the full photo into f through this content URI;
                        // the authority string must match the app's FileProvider authority for
                        // getUriForFile to succeed.
                        Uri photoURI = FileProvider.getUriForFile(ExpenseEntry.this, "com.dorraria.imac.dorraria.provider", f);
                        // Lets the receiving camera app open the content URI it is given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


                    startActivityForResult(intent, 2);

                } else if (options[item].equals("Cancel")) {
                    // Cancel only closes the chooser; any earlier image stays.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Creates an empty, uniquely named temp*.jpg in the external storage root and records its name
     * so that onActivityResult can find the file once the camera returns.
     */
    private File createImageFile() throws IOException {

        File f = File.createTempFile("temp", ".jpg", new File(Environment.getExternalStorageDirectory().getPath()));
        tempImageName = f.getName();
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves any earlier image and preview in place.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                // Starts as the storage directory and is swapped for the temp file when a name
                // matches. If none matches, decoding the directory gives null, compress then
                // throws into the inner catch, and the earlier image stays.
                File f = new File(Environment.getExternalStorageDirectory().getPath());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals(tempImageName)) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    String tempImagePath = Environment.getExternalStorageDirectory().getPath();
                    // The temp file is removed once decoded; the photo is kept instead as img.jpg
                    // in the same directory, which FileOutputStream overwrites on each capture.
                    f.delete();
                    OutputStream fOut = null;
                    File file = new File(tempImagePath, "img.jpg");
                    file.createNewFile();
                    try {
                        fOut = new FileOutputStream(file);

                        // A quality 85 copy is written to img.jpg, and a separate quality 50 copy
                        // made in memory and decoded again becomes bitmapFinalImage, while the
                        // preview shows the decoded photo itself.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        bitmapFinalImage = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));


                        imageView.setImageBitmap(bitmap);
                        fOut.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed on every path, including a photo that did not decode.
                        if (fOut != null) {
                            fOut.close();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (requestCode == 2) {

                // The gallery pick is resolved to a file path through the DATA column; when that
                // path gives no image, the picture is read through its URI instead.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                if (thumbnail == null) {
                    // A provider that gives no file path still serves the image through its URI.
                    try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                        thumbnail = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (thumbnail == null) {
                        return;
                    }
                }
                // Re-encode at lower quality before keeping it for upload
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, out);
                Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
                bitmapFinalImage = decoded;


                imageView.setImageBitmap(decoded);


            }

        }
    }


    /**
     * Encodes at JPEG quality 100 and then Base64 DEFAULT, which breaks the text into lines. A
     * null bitmap throws in compress, and the catch then returns the empty string.
     */
    public String getStringImage(Bitmap bmp) {
        String encodedImage = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        } catch (Exception exception) {

        }


        return encodedImage;
    }


    /**
     * Scales the image to fit both sides within maxImageSize while keeping its aspect ratio, using
     * the smaller of the two ratios. Example: 4000x3000 with 1000 gives min(0.25, 0.333) = 0.25,
     * so 1000x750. Images smaller than the limit are scaled up.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }


    /**
     * Clears the matter lists before the request, so the previous customer's matters disappear at
     * once. The response then fills both lists in step from the customer code and label sent as
     * form parameters.
     */
    void loadMatter(final Map<String, String> params) {
        matterModels.clear();
        matterList.clear();

        String url = Config.getBaseUrl(this) + "api/TimeSheet/Matter";
        StringRequest strreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            // Only StatusCode "1" adds matters; any other status leaves the matter
                            // picker empty for this customer.
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);

                                    String MatterName = object.getString("MatterName");
                                    String MatterCode = object.getString("MatterCode");
                                    matterModels.add(new MatterModel(MatterName, MatterCode));
                                    matterList.add(MatterCode + " - " + MatterName);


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
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();


                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.add(strreq);

    }


    /**
     * GETs the document number for a document type and branch passed in the query string, and
     * parses each DOCNO row of a StatusCode "1" response.
     */
    void loadDocnumber(String DOCTYPE, String BRANCH) {
        String url = Config.getBaseUrl(this) + "api/TimeSheet/DocumentNumber?DOCTYPE=" + DOCTYPE + "&BRANCH=" + BRANCH;


        StringRequest strreq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);

                                    String DOCNO = object.getString("DOCNO");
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
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();

                        Log.e("errror", "" + error.networkResponse);
                    }
                }
        ) {
        };
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.add(strreq);

    }

    /**
     * Resets the category lists and the chosen category before the request, so a category from the
     * previous type can never be sent with the new one.
     */
    void loadCategory(final Map<String, String> params) {
        categoryList.clear();
        categoryModels.clear();
        category = "";


        String url = Config.getBaseUrl(this) + "api/Expense/Category";
        StringRequest strreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);
                                    String CategoryName = object.getString("CategoryName");
                                    String CategoryCode = object.getString("CategoryCode");
                                    String ExpenseId = object.getString("ExpenseId");
                                    categoryModels.add(new CategoryModel(CategoryCode, CategoryName, ExpenseId));
                                    // The picker shows category names only, unlike the client and
                                    // matter pickers, which show codes too.
                                    categoryList.add(CategoryName);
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
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // A newer type's request replaces one still in flight, so only its categories fill the lists.
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.cancelAll(categoryList);
        strreq.setTag(categoryList);
        requestQueue.add(strreq);

    }


    /**
     * POSTs with no body parameters and appends each type to expenseTypeModels and typeList in
     * step; like loadCustomer, it does not clear the lists first.
     */
    void loadType() {

        String url = Config.getBaseUrl(this) + "api/Expense/Type";

        StringRequest strreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);

                                    String TypeName = object.getString("TypeName");
                                    String TypeCode = object.getString("TypeCode");
                                    expenseTypeModels.add(new ExpenseTypeModel(TypeCode, TypeName));
                                    // Only type names are shown; clickType reads the code from
                                    // expenseTypeModels at the same index.
                                    typeList.add(TypeName);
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
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }


        };
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.add(strreq);

    }

    /**
     * Posts the entry as form parameters. A StatusCode "1" response shows success and any other
     * status shows an error, and both close the screen on confirm. Parse and network errors keep
     * the screen open with submit enabled again.
     */
    void callWebService(final Map<String, String> params) {
        mDialog.show();

        String url = Config.getBaseUrl(this) + "api/Expense/Entry";
        StringRequest strreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJSON) {
                        // The wait dialog is dismissed before parsing; a malformed response
                        // shows an error and enables the button again.
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObjectTemp = new JSONObject(responseJSON);
                            // The DOCNO of each returned row is read in the loop below; only the
                            // status decides which dialog appears.
                            if (jsonObjectTemp.getString("StatusCode").equals("1")) {
                                JSONArray ResponseData = jsonObjectTemp
                                        .getJSONArray("ResponseData");
                                for (int i = 0; i < ResponseData.length(); i++) {
                                    JSONObject object = ResponseData.getJSONObject(i);
                                    String DOCNO = object.getString("DOCNO");


                                }
                                SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("Expense Created...");
                                dialog.show();

                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                            } else {
                                SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText("Something went wrong...");
                                dialog.show();

                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("Something went wrong...");
                            dialog.show();
                            btnSubmit.setEnabled(true);
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SweetAlertDialog dialog = new SweetAlertDialog(ExpenseEntry.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Mobile Network Not Available");
                        dialog.show();

                        mDialog.dismiss();
                        // A network error re-enables submit, allowing a retry with the same
                        // parameters.
                        btnSubmit.setEnabled(true);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("myDetails", MODE_PRIVATE);
                String token = sharedPreferences.getString("access_token", "");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };


        // A 30 second timeout allows for the Base64 image in the body; no retry is made, so a slow
        // server can't receive the entry twice.
        strreq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Helper.getRequestQueue(ExpenseEntry.this);
        requestQueue.add(strreq);


    }

}
