// Stand-in for CharacterPickerView (cn.jeesoft.widget.pickerview): one column, or three linked ones
// (the second lists options2[first], the third options3[first][second]), each a single-choice list.
// A tap picks an entry, resets the columns after it and reports the positions.
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class CharacterPickerView extends FrameLayout implements AdapterView.OnItemClickListener {
    private final ListView[] columns = new ListView[3];
    private final int[] positions = new int[3];
    private List<String> options1;
    private List<List<String>> options2;
    private List<List<List<String>>> options3;
    private float textSize = 18;
    private OnOptionChangedListener listener;

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < 3; i++) {
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener(this);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        columns[1].setVisibility(options2 == null ? GONE : VISIBLE);
        columns[2].setVisibility(options3 == null ? GONE : VISIBLE);
        setCurrentPositions(0, 0, 0);
    }

    public void setMaxTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setCurrentPositions(int option1, int option2, int option3) {
        positions[0] = Math.max(option1, 0);
        positions[1] = Math.max(option2, 0);
        positions[2] = Math.max(option3, 0);
        show();
    }

    public void setOnOptionChangedListener(OnOptionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int column = 0;
        while (columns[column] != parent) {
            column++;
        }
        positions[column] = position;
        for (int i = column + 1; i < 3; i++) {
            positions[i] = 0;
        }
        show();
        if (listener != null) {
            listener.onOptionChanged(positions[0], positions[1], positions[2]);
        }
    }

    private void show() {
        fill(0, options1);
        if (options2 != null) {
            fill(1, options2.get(positions[0]));
        }
        if (options3 != null) {
            fill(2, options3.get(positions[0]).get(positions[1]));
        }
    }

    private void fill(int column, List<String> items) {
        columns[column].setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(textSize);
                return view;
            }
        });
        columns[column].setItemChecked(positions[column], true);
        columns[column].setSelection(positions[column]);
    }
}
