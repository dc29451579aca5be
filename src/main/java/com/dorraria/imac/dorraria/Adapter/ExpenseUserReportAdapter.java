/*
 * Shows expense entries as report cards in a RecyclerView and opens ExpenseSingleView for the
 * tapped one. It reuses the expense_pending_cardview layout: onCreateViewHolder wraps each card in
 * an ItemRowHolder that finds its views once. onBindViewHolder fills them from the
 * ExpenseQueueModel at the position, adding the employee name, the upper-cased matter and a second
 * type line. The entry list is the shared state: the constructor keeps the caller's list, and
 * updateData replaces it with a copy before redrawing every row.
 */
package com.dorraria.imac.dorraria.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraria.imac.dorraria.Activity.ExpenseSingleView;
import com.dorraria.imac.dorraria.Models.ExpenseQueueModel;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.Utils.Helper;

import java.util.ArrayList;

public class ExpenseUserReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to show; null counts as an empty list in getItemCount.
     */
    ArrayList<ExpenseQueueModel> expenseQueueModels;
    Context mContext;

    public ExpenseUserReportAdapter(Context context, ArrayList<ExpenseQueueModel> expenseQueueModels) {
        this.mContext = context;
        this.expenseQueueModels = expenseQueueModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_pending_cardview, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpenseQueueModel expenseQueueModel = this.expenseQueueModels.get(position);
        // The cast is valid since this adapter has a single holder type.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

        // Fixed labels with no space, so amount 120 shows as "SR120" and document 77 as "Doc
        // No:77".
        itemRowHolder.txtprice.setText("SR" + expenseQueueModel.getAmount());
        itemRowHolder.txtdocno.setText("Doc No:" + expenseQueueModel.getDocNo());
        itemRowHolder.txtstatus.setText(expenseQueueModel.getStatus());

        Helper.changeTextColor(itemRowHolder.txtstatus, expenseQueueModel.getStatus(), mContext);

        itemRowHolder.txtdate.setText("Date:" + expenseQueueModel.getDate());
        itemRowHolder.txttype.setText(expenseQueueModel.getExpenseType());
        itemRowHolder.txtUserName.setText(expenseQueueModel.getEmployeeName());
        // Matter is upper-cased for display only, so "abc-12" shows as "ABC-12"; getMatter must
        // not return null here, as toUpperCase would throw. The extras below still carry the
        // original text.
        itemRowHolder.txtMatter.setText(expenseQueueModel.getMatter().toUpperCase());
        // expense_type2 shows getType, while txttype above shows getExpenseType.
        itemRowHolder.txtType2.setText(expenseQueueModel.getType());

        // Set again on every bind so a recycled card opens the entry currently bound to it.
        itemRowHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the same five extras under the same keys as
                // ExpenseMyRequestHistoryAdapter: docno, matter, Category, Date and Type.
                Intent intent = new Intent(mContext, ExpenseSingleView.class);
                intent.putExtra("docno", expenseQueueModel.getDocNo());
                intent.putExtra("matter", expenseQueueModel.getMatter());
                intent.putExtra("Category", expenseQueueModel.getExpenseType());
                intent.putExtra("Date", expenseQueueModel.getDate());
                intent.putExtra("Type", expenseQueueModel.getType());
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != expenseQueueModels ? expenseQueueModels.size() : 0);
    }


    /**
     * Copies the entries into a new list, so the caller's list is not shared afterwards;
     * viewModels must not be null. notifyDataSetChanged rebinds all visible rows.
     */
    public void updateData(ArrayList<ExpenseQueueModel> viewModels) {
        expenseQueueModels = new ArrayList<>();
        expenseQueueModels.addAll(viewModels);
        notifyDataSetChanged();
    }


    /**
     * Caches the nine views of the card, including expense_type2, which ExpenseQueueAdapter's
     * holder does not look up.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView txtdate;
        protected TextView txtstatus;
        protected TextView txtdocno;
        protected TextView txttype;
        protected TextView txtprice;
        protected TextView txtUserName;
        protected TextView txtMatter;
        protected CardView cardView;
        protected TextView txtType2;



        public ItemRowHolder(View view) {
            super(view);
            this.txtdate = (TextView) view.findViewById(R.id.expense_date);
            this.txtstatus = (TextView) view.findViewById(R.id.expense_status);
            this.txtdocno = (TextView) view.findViewById(R.id.expense_doc);
            this.txttype = (TextView) view.findViewById(R.id.expense_type);
            this.txtprice = (TextView) view.findViewById(R.id.expense_amount);
            this.txtUserName = (TextView) view.findViewById(R.id.txt_expense_userName);
            this.txtMatter = (TextView) view.findViewById(R.id.txtMatter);
            this.cardView = (CardView) view.findViewById(R.id.card_reqted_history);
            this.txtType2 = (TextView) view.findViewById(R.id.expense_type2);

        }

    }


}
