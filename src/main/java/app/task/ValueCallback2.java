/*
 * Single-method consumer that receives one value of type E.
 */
package app.task;

public interface ValueCallback2<E> {

	void accept(E value);
}
