// Stand-in for the AwesomeValidation library (com.basgeekball.awesomevalidation), which no registry serves.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks EditText fields against a regex (whole text) or an integer range. validate() sets the
 * error text on each failing field, clears it on each passing one, and says whether all passed.
 */
public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorTextRes) {
        rules.add(new Rule(activity, viewId, Pattern.compile(regex), null, errorTextRes));
    }

    public void addValidation(Activity activity, int viewId, Range<Integer> range, int errorTextRes) {
        rules.add(new Rule(activity, viewId, null, range, errorTextRes));
    }

    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            EditText field = (EditText) rule.activity.findViewById(rule.viewId);
            boolean passes = rule.passes(field.getText().toString());
            field.setError(passes ? null : rule.activity.getString(rule.errorTextRes));
            valid &= passes;
        }
        return valid;
    }

    /** One field's check: either a pattern or an integer range. */
    private static final class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final Range<Integer> range;
        final int errorTextRes;

        Rule(Activity activity, int viewId, Pattern pattern, Range<Integer> range, int errorTextRes) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.range = range;
            this.errorTextRes = errorTextRes;
        }

        boolean passes(String text) {
            if (pattern != null) {
                return pattern.matcher(text).matches();
            }
            try {
                return range.contains(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
