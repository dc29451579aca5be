/*
 * Gives small shared helpers: one lazily built Volley request queue, today's date and a date some
 * days back as text, reordering of date strings between layouts, a status-to-colour mapping for a
 * TextView, and two-decimal number text. The date helpers work in the device's default time zone
 * and locale. The conversion helpers catch their own errors and return an empty string or 0.00
 * instead of throwing, so a caller must treat those values as failure.
 */
package com.dorraria.imac.dorraria.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorraria.imac.dorraria.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

public class Helper {

    /**
     * Shared by every caller of getRequestQueue and stays null until its first call.
     */
    private static RequestQueue requestQueue;

    /**
     * The app's one Volley queue, built on the application context when first asked for, so its
     * cache and network threads start once instead of once per request.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Builds today's date as dd-MM-yyyy by hand: Calendar.MONTH counts from zero, so one is added,
     * and a day or month below ten gets a leading zero, e.g. day 5 with zero-based month 2 gives
     * 05-03-yyyy. Unlike the other helpers it needs an instance.
     */
    public String getTodaysData() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        String dayString = day + "";
        String month1 = (month + 1) + "";

        if (day < 10) {
            dayString = "0" + day;
        }

        if ((month + 1) < 10) {
            month1 = "0" + (month + 1);
        }

        return dayString + "-" + (month1) + "-" + year;

    }


    /**
     * Same padding as getTodaysData, but ordered year first with slashes, giving yyyy/MM/dd.
     */
    public static String getTodaysDataYYYYMMDD() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        String dayString = day + "";
        String month1 = (month + 1) + "";

        if (day < 10) {
            dayString = "0" + day;
        }

        if ((month + 1) < 10) {
            month1 = "0" + (month + 1);
        }

        return year + "/" + (month1) + "/" + dayString;

    }

    /**
     * Reverses the first three dash-separated parts and joins them with slashes, so a-b-c becomes
     * c/b/a; parts beyond the third are dropped. Fewer than three parts, or a null input whose
     * exception is swallowed, give an empty string.
     */
    public static String convetDate(String date) {

        String usableDate = "";

        try {
            String[] splitedString = date.split("-");

            if (splitedString.length > 2) {
                usableDate = splitedString[2] + "/" + splitedString[1] + "/" + splitedString[0];
            }


        } catch (Exception ignored) {

        }

        return usableDate;


    }

    /**
     * Gives the same dd-MM-yyyy text as getTodaysData, here through SimpleDateFormat in the
     * default locale and time zone.
     */
    public static String getTodaysDataDDMMYYYY() {
        Calendar calendar = Calendar.getInstance();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate;

        Date currentTime = new Date(calendar.getTimeInMillis());
        strDate = sdf.format(currentTime);
        Log.d("DATE", "Date before 90 Days: " + strDate);

        return strDate;

    }


    /**
     * Reorders a month-first MM/dd/yyyy date into day-first dd/MM/yyyy, using java.time on API 26
     * or later and SimpleDateFormat below it. Text that does not parse has its message printed and
     * yields an empty string.
     */
    public static String convertDateFormat(String dateText) {

        String formattedDate = "";

        try {

            //"06/27/2018"


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) // If user's device supports API 26
            {
                LocalDate localDate = LocalDate.parse(dateText, DateTimeFormatter.ofPattern("MM/dd/yyyy"));
                formattedDate = localDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

            } else // Android Os "supports" API 5 ~ 25
            {
                Date date = new SimpleDateFormat("MM/dd/yyyy").parse(dateText);
                formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);

            }
        } catch (Exception e) {
            System.out.print(e.getLocalizedMessage());
        }

        return formattedDate;

    }


    /**
     * Steps the calendar back the given number of days, with Calendar carrying across month and
     * year ends, then formats as dd-MM-yyyy; a negative count moves forward instead.
     */
    public static String subtractDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate;

        Date currentTime = new Date(calendar.getTimeInMillis());
        strDate = sdf.format(currentTime);
        Log.d("DATE", "Date before 90 Days: " + strDate);

        return strDate;


    }


    /**
     * Lower-cases the status in the default locale and matches it against four known words; any
     * other text, including empty, leaves the view's current colour unchanged, and a null status
     * throws.
     */
    public static void changeTextColor(TextView textViewStatus, String viewText, Context context) {


        String status = viewText.toLowerCase();

        if (status.equals("approved")) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.statusApproved));
        } else if (status.equals("rejected")) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.statusReject));
        } else if (status.equals("processing")) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.statusProcessing));
        } else if (status.equals("pending")) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.statusPending));
        }


    }

    /**
     * Formats a number with two decimals in the default locale, e.g. 3.456 gives 3.46. A value
     * %.2f cannot take, such as an Integer or a String, throws a conversion exception that is
     * caught to give 0.00, while null formats as the text null.
     */
    public static String formateDesibleValue(Object value) {
        String formatedValue;
        try {
            formatedValue = String.format("%.2f", value);
        } catch (Exception e) {
            e.printStackTrace();
            formatedValue = "0.00";
        }
        return formatedValue;
    }


}
