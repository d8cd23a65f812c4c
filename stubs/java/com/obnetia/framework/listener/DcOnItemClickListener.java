/*
 * Plain stand-in for the host framework that loads the channel plug-in: its item click listener.
 */
package com.obnetia.framework.listener;

public interface DcOnItemClickListener {

    void onClick(String item, int position);
}
