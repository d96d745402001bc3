/*
 * Serializable holder for five public strings: a plan, its content, a title and two connect-button
 * labels.
 */
package com.syvinor.kidsongslcv.model;

import java.io.Serializable;

public class ActiveInternetInfo implements Serializable {

    public String mActiveInternetPlan;
    public String mActiveInternetPlanContent;
    public String mActiveInternetTittle;
    public String mActiveInternetConnectBtn1Txt;
    public String mActiveInternetConnectBtn2Txt;

}
