/*
 * Shows the seven weekdays as a toggle list and turns the chosen days into JSON fields for a time
 * rule. The constructor seeds the isSelected array from a rule's day fields. Binding reads that
 * array to pick the check or uncheck icon, and each row click flips its entry and redraws the
 * list. getWeekData reads the same array, so its string reflects every toggle made since
 * construction.
 */
package com.velvilia.IHome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean_result.TimeRuleCreated;

public class WeekSelectedAdapter extends BaseRecyclerViewAdapter {
    /**
     * Labels run Monday to Sunday. Index i here matches index i in isSelected and case i in
     * getWeekData, so reordering one means reordering all three.
     */
    private String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private boolean[] isSelected = new boolean[]{false, false, false, false, false, false, false};
    private final LayoutInflater inflater;

    public WeekSelectedAdapter(Context context, TimeRuleCreated.TimeRule bean) {
        super(context);
        inflater = LayoutInflater.from(context);
        // A null rule leaves every day unselected. Otherwise a day counts as selected when its
        // field is non-null and non-empty, whatever its text.
        if (bean != null) {
            isSelected[0] = !TextUtils.isEmpty(bean.mon);
            isSelected[1] = !TextUtils.isEmpty(bean.tues);
            isSelected[2] = !TextUtils.isEmpty(bean.wed);
            isSelected[3] = !TextUtils.isEmpty(bean.thurs);
            isSelected[4] = !TextUtils.isEmpty(bean.fri);
            isSelected[5] = !TextUtils.isEmpty(bean.sat);
            isSelected[6] = !TextUtils.isEmpty(bean.sun);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeekViewHolder(inflater.inflate(R.layout.item_time_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeekViewHolder) {
            WeekViewHolder h = (WeekViewHolder) holder;
            h.tv1.setText(weeks[position]);
            h.rightImg.setImageResource(isSelected[position] ? R.mipmap.pop_time_check : R.mipmap.pop_time_uncheck);
        }
    }

    @Override
    public int getItemCount() {
        // Always seven rows, one per weekday.
        return weeks.length;
    }

    private class WeekViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        TextView tv1;
        ImageView rightImg;

        WeekViewHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
            rightImg = itemView.findViewById(R.id.right_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // The listener is told before the toggle, so if it reads the adapter it still sees the
            // old selection.
            if (mClickListener != null) {
                mClickListener.onItemClick(v, getAdapterPosition());
            }
            isSelected[getAdapterPosition()] = !isSelected[getAdapterPosition()];
            // Redraws every row, not just the clicked one.
            notifyDataSetChanged();
        }
    }

    // Appends a JSON field per selected day with the given time and closes the object
    public String getWeekData(String hhmm) {
        StringBuilder sb = new StringBuilder();
        // Fields come out in Monday-to-Sunday order, whatever order the days were clicked in.
        for (int i = 0; i < isSelected.length; i++) {
            if (isSelected[i]) {
                switch (i) {
                    case 0:
                        sb.append(",\"mon\":\"").append(hhmm).append("\"");
                        break;
                    case 1:
                        sb.append(",\"tues\":\"").append(hhmm).append("\"");
                        break;
                    case 2:
                        sb.append(",\"wed\":\"").append(hhmm).append("\"");
                        break;
                    case 3:
                        sb.append(",\"thurs\":\"").append(hhmm).append("\"");
                        break;
                    case 4:
                        sb.append(",\"fri\":\"").append(hhmm).append("\"");
                        break;
                    case 5:
                        sb.append(",\"sat\":\"").append(hhmm).append("\"");
                        break;
                    case 6:
                        sb.append(",\"sun\":\"").append(hhmm).append("\"");
                        break;
                }
            }
        }
        // Example: with Monday and Wednesday selected and hhmm "08:30", the result is
        // ,"mon":"08:30","wed":"08:30"}. Because of the leading comma, it only forms a full object
        // when appended to text that opens one and already holds a field. With no day selected,
        // only "}" is returned. hhmm is inserted without escaping.
        return sb.append("}").toString();
    }

}
