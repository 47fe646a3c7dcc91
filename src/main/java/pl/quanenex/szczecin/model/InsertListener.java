/*
 * Abstract PropertyChangeListener that leaves propertyChange to subclasses and so gives these
 * listeners one common type.
 */
package pl.quanenex.szczecin.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class InsertListener implements PropertyChangeListener {
	@Override
	public abstract void propertyChange(PropertyChangeEvent evt);
}
