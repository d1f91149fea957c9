/*
 * Holds a single tree-view option string, which stays null until set.
 */
package com.jalsania.ppp.det.model;

public class UserOptionsVO {

    private String treeView;

    public String getTreeView() {
        return treeView;
    }

    public void setTreeView(String treeView) {
        this.treeView = treeView;
    }
}
