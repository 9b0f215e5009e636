/*
 * One-method callback that takes a title string; OfficesFragment calls a method with this name on
 * MainActivity.
 */
package com.qualavia.listener;

public interface HeaderViewSetter {
    public void setHeaderVisibility(String title);
}
