package com.jaltaren.moveo.calendar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated from the manifest; the permission name carries the application package prefix.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.jaltaren.moveo.calendar.MAPS_RECEIVE";
    }
}
