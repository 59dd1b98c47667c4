// Stand-in for PickTime's DatePickDialog (com.codbking.widget): a dialog with a number picker for
// each field its DateType names (starting from now, years within the limit), the date in the
// message format above them, and an OK button that hands the Date to OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickDialog extends Dialog implements NumberPicker.OnValueChangeListener {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[5];
    private int yearLimit = 10;
    private DateType type = DateType.TYPE_ALL;
    private String format = "yyyy-MM-dd HH:mm";
    private OnChangeLisener changeLisener;
    private OnSureLisener sureLisener;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String format) {
        this.format = format;
    }

    public void setOnChangeLisener(OnChangeLisener changeLisener) {
        this.changeLisener = changeLisener;
    }

    public void setOnSureLisener(OnSureLisener sureLisener) {
        this.sureLisener = sureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(getContext());
        root.addView(message);
        LinearLayout row = new LinearLayout(getContext());
        root.addView(row);
        int year = calendar.get(Calendar.YEAR);
        int[][] ranges = {{year - yearLimit, year + yearLimit}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < 5; i++) {
            if ((type.fields & 1 << i) != 0) {
                pickers[i] = new NumberPicker(getContext());
                pickers[i].setMinValue(ranges[i][0]);
                pickers[i].setMaxValue(ranges[i][1]);
                pickers[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                pickers[i].setOnValueChangedListener(this);
                row.addView(pickers[i]);
            }
        }
        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sureLisener.onSure(calendar.getTime());
            }
        });
        root.addView(sure);
        setContentView(root);
        onValueChange(null, 0, 0);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 5; i++) {
            if (pickers[i] != null && i != 2) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (pickers[2] != null) {
            pickers[2].setMaxValue(max);
            day = pickers[2].getValue();
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
        message.setText(new SimpleDateFormat(format).format(calendar.getTime()));
        if (changeLisener != null) {
            changeLisener.onChanged(calendar.getTime());
        }
    }
}
