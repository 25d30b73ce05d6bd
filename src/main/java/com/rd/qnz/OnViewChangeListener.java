/*
 * Callback contract through which a component reports that its view changed, passing a single int.
 */
package com.rd.qnz;

public interface OnViewChangeListener {           
    public void OnViewChange(int view);  
}
