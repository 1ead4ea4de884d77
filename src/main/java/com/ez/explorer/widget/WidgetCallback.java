/*
 * A package-private interface with no methods. Implementing it adds no behaviour.
 */
package com.ez.explorer.widget;

interface WidgetCallback {
}
