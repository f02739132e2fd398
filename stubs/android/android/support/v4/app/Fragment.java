/*
 * Stand-in for the support library's Fragment: the fragment base l under its public name.
 */
package android.support.v4.app;

public class Fragment extends l {
}
