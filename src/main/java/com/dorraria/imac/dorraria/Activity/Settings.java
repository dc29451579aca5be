/*
 * Lets the user view and change the server base URL kept under "BaseUrl" in the "myDetails"
 * preferences. The field is filled with the stored value, and on submit the text is validated,
 * saved, and confirmed in a dialog. Confirming that dialog returns to LogIn.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.dorraria.imac.dorraria.R;

public class Settings extends AppCompatActivity {


    EditText txturl;
    Button save;
    private AwesomeValidation awesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        txturl = findViewById(R.id.txtUrl);
        save = findViewById(R.id.btn_submit);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern only requires at least one non-whitespace character somewhere. "   " fails,
        // but " x " passes, and the URL format itself is not checked.
        awesomeValidation.addValidation(this, R.id.txtUrl, ".*\\S+.*", R.string.base_url);
        SharedPreferences sharedPreferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        // One editor is made here and reused for every save during the screen's life.
        final SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        String url = sharedPreferences.getString("BaseUrl", "");
        txturl.setText(url);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is saved only once validation passes, so blank input never replaces
                // the stored URL.
                final SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(Settings.this, SweetAlertDialog.SUCCESS_TYPE);
                if (awesomeValidation.validate()) {
                    // The text is stored exactly as typed, with no trimming. apply writes
                    // asynchronously, so the call returns before the value reaches disk.
                    preferencesEditor.putString("BaseUrl",""+txturl.getText());
                    preferencesEditor.apply();
                    sweetAlertDialog1.setTitleText("Base Url Updated...");
                    sweetAlertDialog1.show();
                    sweetAlertDialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(Settings.this, LogIn.class);
                            // With CLEAR_TOP, if LogIn is already in the back stack, the
                            // activities above it, this screen included, are finished. Otherwise a
                            // new LogIn is started on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                }
            }
        });
    }
}
