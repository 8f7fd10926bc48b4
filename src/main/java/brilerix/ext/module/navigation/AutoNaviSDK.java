/*
 * Declares an empty public class with no fields or methods.
 */
package brilerix.ext.module.navigation;

public class AutoNaviSDK {
}
