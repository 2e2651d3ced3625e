// Stand-in for a support-library-packaged multi-role class (android.support.v4.media), holding an API connection.
package android.support.v4.media;

/** Holds the API connection in t. */
public class h_2 {
    public Object t;
}
