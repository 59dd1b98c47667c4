/*
 * Shows a fixed array of question strings as a clickable RecyclerView list, with one inflated row
 * per array entry at the same index. A tap on a row hands the view and its adapter position to the
 * inherited item-click listener, if one is set.
 */
package com.velvilia.IHome.adapter.question;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;

public class QuestionAdapter extends BaseRecyclerViewAdapter {

    /**
     * This array is held by reference, and its length fixes the item count, so index i is always
     * row i.
     */
    private String[] questions;
    private final LayoutInflater inflater;

    public QuestionAdapter(Context context, String[] questions) {
        super(context);
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(inflater.inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder)holder).tvQuestion.setText(questions[position]);
        }
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    private class QuestionViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {

        private TextView tvQuestion;

        public QuestionViewHolder(View view) {
            super(view);
            tvQuestion = view.findViewById(R.id.tv_question);
            // The whole row is the click target; no long-click listener is registered here, and
            // onLongClick returns false in any case.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) if the row is being removed or laid out again
            // when the tap lands.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
