/*
 * Bundles a query result: one details object and a list of items, both of type T. Both are stored
 * as given and exposed through getters and setters.
 */
package com.galderix.kit.bean;

import java.util.ArrayList;

public class ResultData<T> {

    //详细信息
    private T details;
    //查询到的集合信息
    private ArrayList<T> data;

    public ResultData(T details, ArrayList<T> data) {
        this.details = details;
        this.data = data;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public T getDetails() {
        return details;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    public void setDetails(T details) {
        this.details = details;
    }
}
