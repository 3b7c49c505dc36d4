/*
 * Integer command codes held as compile-time constants; they run without gaps from 0x00 to 0x27,
 * then jump to 0x2E and 0x31. Because they are static final primitives, their values are copied
 * into using classes when those are compiled, so changing a code means recompiling them.
 */
package com.dratavo.cdb.skin.dataset;

public class CMD_TYPE {
    /**
     * Zero is also the default int, so a CommandInfo whose cmd was never assigned carries this
     * code.
     */
    public static final int CMD_NET_NONE				    = 0x00;

    /**
     * Each value appears once in this class; two names sharing a value could not be told apart by
     * the number alone.
     */
    public static final int CMD_NET_LOGIN					= 0x01;
    public static final int CMD_NET_SET_LIVE_INFO			= 0x02;
    public static final int CMD_NET_ALIVE					= 0x03;

    public static final int CMD_NET_LIVE_START				= 0x04;
    public static final int CMD_NET_LIVE_STOP				= 0x05;

    public static final int CMD_NET_FILE_LIST_REQUEST   	= 0x06;
    public static final int CMD_NET_NET_DOWNLOAD_START	    = 0x07;
    public static final int CMD_NET_NET_DOWNLOAD_STOP	    = 0x08;

    public static final int CMD_NET_FOLDER_LIST_REQUEST		= 0x09;

    public static final int CMD_NET_GSENSOR_EVENT_TRIGGERED	= 0x0a;
    public static final int CMD_NET_GSENSOR_EVENT_START		= 0x0b;
    public static final int CMD_NET_GSENSOR_EVENT_STOP		= 0x0c;
    public static final int CMD_NET_CAM_ALIVE				= 0x0d;

    public static final int CMD_NET_GET_USER_SETUP			= 0x0e;
    public static final int CMD_NET_SET_USER_SETUP			= 0x0f;
    public static final int CMD_NET_FILE_DELETE				= 0x10;
    public static final int CMD_NET_SD_FORMAT				= 0x11;
    public static final int CMD_NET_TIME_SYNC				= 0x12;

    public static final int CMD_NET_GET_SYS_VERSION			= 0x13;
    public static final int CMD_NET_FACTORY_DEFAULT			= 0x14;
    public static final int CMD_NET_GET_GSENSOR_DATA		= 0x15;
    public static final int CMD_NET_GET_VERSION			    = 0x16;
    public static final int CMD_NET_SET_WIFI_SETUP			= 0x17;

    public static final int CMD_NET_2CH_VIEW_CHANGE    		= 0x18;
    public static final int CMD_NET_SET_LBS_SETUP 	 		= 0x19;
    public static final int CMD_NET_LBS_START  			    = 0x1a;
    public static final int CMD_NET_LBS_STOP  			    = 0x1b;
    public static final int CMD_NET_LBS_DATA_SEND  			= 0x1c;
    public static final int CMD_NET_SET_LED_CONTROL			= 0x1d;
    public static final int CMD_NET_SET_MOISTURE_CONTROL	= 0x1e;
    public static final int CMD_NET_BUTTON_EVENT_TRIGGERED	= 0x1f;
    public static final int CMD_NET_SET_SENSOR_REGISTER_CONTROL	= 0x20;
    public static final int CMD_NET_SET_SHADING_VAL			= 0x21;
    public static final int CMD_NET_SET_SINGLE_FOCUS_CONTROL= 0x22;
    public static final int CMD_NET_SET_DIGITAL_ZOOM_CONTROL= 0x23;

    public static final int CMD_NET_SET_AUTO_FOCUS_CONTROL= 0x24;
    public static final int CMD_NET_START_SNAPSHOT= 0x25;
    public static final int CMD_NET_SET_MANUAL_FOCUS_CONTROL= 0x26;
    public static final int CMD_NET_GET_FOCUS_LOCATION_CONTROL= 0x27;
    /**
     * The numbering jumps here from 0x27 to 0x2E, and the next code is 0x31, so a code added after
     * 0x27 must not reuse either value.
     */
    public static final int CMD_NET_SET_CAPTURE_MODE  		= 0x2E;
    public static final int CMD_NET_SET_DATE_TIME_CONTROL  = 0x31;


}
