/*
 * Plain stand-in for the host framework that loads the channel plug-in: the pay plug-in contract.
 */
package com.obnetia.framework.plugin;

import com.obnetia.framework.bean.DcPayParam;

public interface IPayPlugin {

    void pay(DcPayParam param);
}
