// Stand-in for the SpinnerDialog library (in.galaxyofandroid.spinerdialog), which no registry serves.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searchable pick list: a dialog with the title, a search box that narrows the list
 * (case-insensitive contains), the list and a close button. A pick reports the item's position
 * in the list given to the constructor, whatever the search shows.
 */
public class SpinnerDialog {

    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private final int animationStyle;
    private final String closeText;
    private OnSpinerItemClick onSpinerItemClick;

    /** style is a window-animation style, applied to the dialog's window. */
    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, int style, String closeText) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.animationStyle = style;
        this.closeText = closeText;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    /** Shows the items the list holds now (callers fill it asynchronously). */
    public void showSpinerDialog() {
        final List<String> shownItems = new ArrayList<>(items);
        // positions.get(i) is the position in shownItems of the i-th row on screen.
        final List<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        narrow(shownItems, "", positions, adapter);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText search = new EditText(activity);
        search.setHint("Search");
        layout.addView(search);

        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button close = new Button(activity);
        close.setText(closeText);
        layout.addView(close);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .create();
        dialog.getWindow().setWindowAnimations(animationStyle);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                narrow(shownItems, s.toString(), positions, adapter);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                int position = positions.get(row);
                if (onSpinerItemClick != null) {
                    onSpinerItemClick.onClick(shownItems.get(position), position);
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /** Puts into the adapter the items containing query, and their positions into positions. */
    private static void narrow(List<String> all, String query, List<Integer> positions, ArrayAdapter<String> adapter) {
        String needle = query.toLowerCase(Locale.getDefault());
        positions.clear();
        adapter.clear();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).toLowerCase(Locale.getDefault()).contains(needle)) {
                positions.add(i);
                adapter.add(all.get(i));
            }
        }
    }
}
