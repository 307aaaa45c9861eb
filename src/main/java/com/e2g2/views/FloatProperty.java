/*
 * Adapts android.util.Property to a primitive float setter: set unboxes the value and calls
 * setValue, which subclasses implement along with get; a null value throws when unboxed.
 */
package com.e2g2.views;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {
    
    public FloatProperty(final String name) {
        super(Float.class, name);
    }
    
    @Override
    public final void set(final T object, final Float value) {
        this.setValue(object, value.floatValue());
    }
    
    public abstract void setValue(T object, float value);
}
