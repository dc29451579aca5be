/*
 * Offers two report cards, opening VacationAdminUserReport or VacationHistory. The admin card is
 * hidden unless the stored isAdmin flag is true.
 */
package com.dorraria.imac.dorraria.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.dorraria.imac.dorraria.R;

public class VacationReportSubMenu extends AppCompatActivity implements View.OnClickListener {
    CardView cardAdmin, cardUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacation_report_sub_menu);
        cardAdmin = (CardView) findViewById(R.id.vacation_admin_report);
        cardUser = (CardView) findViewById(R.id.vacation_user_report);
        cardUser.setOnClickListener(this);
        cardAdmin.setOnClickListener(this);
        SharedPreferences preferences = getSharedPreferences("myDetails", Context.MODE_PRIVATE);
        // Defaults to false, so a missing flag hides the admin card.
        boolean isAdmin = preferences.getBoolean("isAdmin", false);
        if (isAdmin == false) {
            // GONE removes the card from the layout, so its listener cannot fire even though it
            // stays registered.
            cardAdmin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vacation_admin_report:
                clickAdminReport();
                break;
            case R.id.vacation_user_report:
                clickUserReport();
                break;
        }
    }

    private void clickAdminReport() {
        startActivity(new Intent(VacationReportSubMenu.this, VacationAdminUserReport.class));
    }

    private void clickUserReport() {
        startActivity(new Intent(VacationReportSubMenu.this, VacationHistory.class));
    }
}
