// Stand-in for PickTime's DateType: which of year, month, day, hour and minute the dialog picks
// (bit i = field i).
package com.codbking.widget.bean;

public enum DateType {
    TYPE_ALL(31), TYPE_HM(24);

    public final int fields;

    DateType(int fields) {
        this.fields = fields;
    }
}
