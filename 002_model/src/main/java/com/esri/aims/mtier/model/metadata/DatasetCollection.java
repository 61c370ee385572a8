/*
 * Keeps Dataset objects in a Vector in the order addDataset receives them, beside three paging
 * ints set one by one; size counts only the held datasets, so it can differ from total.
 */
package com.esri.aims.mtier.model.metadata;

import java.util.Vector;

/**
 * Dataset objects in the order added, with the paging values of the answer they came from.
 */
public class DatasetCollection {
    private Vector datasets = new Vector();
    private int numResults;
    private int startResult;
    private int total;

    public DatasetCollection() {
    }

    public void addDataset(Dataset dataset) {
        datasets.add(dataset);
    }

    /**
     * Casts the stored element back to Dataset; an index outside 0 to size()-1 makes Vector.get
     * throw ArrayIndexOutOfBoundsException.
     */
    public Dataset item(int index) {
        return (Dataset) datasets.get(index);
    }

    public int size() {
        return datasets.size();
    }

    public void setNumResults(int numResults) {
        this.numResults = numResults;
    }

    public void setStartResult(int startResult) {
        this.startResult = startResult;
    }

    public int getStartResult() {
        return startResult;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
