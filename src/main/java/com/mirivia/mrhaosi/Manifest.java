/*
 * Declares the app's own push-message permission name as a string constant, for code that refers
 * to it.
 */
package com.mirivia.mrhaosi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mirivia.mrhaosi.permission.JPUSH_MESSAGE";
    }
}
