/*
 * Holds two lists of TimeItem entries, one for lunch and one for dinner, with no checks. Either
 * list is null until its setter runs, and both are stored by reference.
 */
package com.mirivia.mrhaosi.bo.entity;

import java.util.List;

public class MailTime {
    private List<TimeItem> lunchTimeList;

    private List<TimeItem> dinnerTimeList;

    public List<TimeItem> getLunchTimeList() {
        return lunchTimeList;
    }

    public void setLunchTimeList(List<TimeItem> lunchTimeList) {
        this.lunchTimeList = lunchTimeList;
    }

    public List<TimeItem> getDinnerTimeList() {
        return dinnerTimeList;
    }

    public void setDinnerTimeList(List<TimeItem> dinnerTimeList) {
        this.dinnerTimeList = dinnerTimeList;
    }
}
