/*
 * Holds the model names of supported Crosstour devices as string constants inside an annotation
 * type that declares no elements.
 */
package com.torbedex.crosstour.configure;

public @interface CrosstourSupportDevice {

    public static final String CROSSTOUR_CT8500 = "CT8500";
    public static final String CROSSTOUR_CT9000 = "CT9000";
    public static final String CROSSTOUR_CT9100 = "CT9100";
    public static final String CROSSTOUR_CT9500 = "CT9500";
    public static final String CROSSTOUR_CT9700 = "CT9700";
    public static final String CROSSTOUR_CT9900 = "CT9900";


}
