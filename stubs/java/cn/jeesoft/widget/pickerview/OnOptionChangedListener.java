// Stand-in for CharacterPickerView's OnOptionChangedListener.
package cn.jeesoft.widget.pickerview;

public interface OnOptionChangedListener {
    void onOptionChanged(int option1, int option2, int option3);
}
