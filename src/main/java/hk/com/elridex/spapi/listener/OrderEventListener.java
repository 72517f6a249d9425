/*
 * Empty callback interface for order events; it declares no methods.
 */
package hk.com.elridex.spapi.listener;

public interface OrderEventListener {
}
