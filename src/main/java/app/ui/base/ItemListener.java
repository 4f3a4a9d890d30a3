/*
 * Listener told when an item is added or removed, with its sender and identifier.
 */
package app.ui.base;

public abstract interface ItemListener<E, IdentifierType extends Object>
{
	void onItemAdded(Object sender,IdentifierType id,E item);
	void onItemRemoved(Object sender,IdentifierType id,E item);
}
