/*
 * Stand-in for the scheme registry of Android's own Apache HttpClient, which DefaultHttpClient uses when it is made
 * without one. Here httpclient 4.5 plays that client, but the platform (android-all) brings its own
 * org.apache.http.conn.ssl.SSLSocketFactory, the 4.0 kind (a LayeredSocketFactory), which 4.5's registry cannot use
 * for https. As on Android, https gets the platform's SSLSocketFactory (its certificate and host checks), through the
 * Scheme constructor that takes such a factory. Only the member the app reaches.
 */
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class SchemeRegistryFactory {
    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
